/*
 * Checks the entity, table and dictionary wrappers on a new drawing that newFile makes after
 * start. Each test creates entities through MxLibDraw, wraps their ids and checks geometry with
 * worked numbers. Types that MxLibDraw doesn't make come from reopen, which rewrites a saved
 * drawing's text and opens it again, so those tests rest on that text format and on selection
 * order.
 */
package com.LandaRex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class DatabaseTest extends AppTestBase {
    /**
     * Tolerance for every double comparison in this class.
     */
    private static final double E = 1e-9;

    /**
     * A point in the XY plane: z must be 0 within E.
     */
    private static void assertPoint(double x, double y, McGePoint3d p) {
        assertArrayEquals(new double[] {x, y, 0}, new double[] {p.x, p.y, p.z}, E);
    }

    /**
     * Types and values that only drawings bring: the drawing is written in the stand-in's text
     * form, an object of it gets another type and more values, and the drawing is opened again.
     * Answers model space's entities.
     */
    private static long[] reopen(long id, String type, String... vals) throws Exception {
        // Each call overwrites the same edit.dwg in the work directory.
        Path file = new File(LandaRexActivity.getWorkDir(), "edit.dwg").toPath();
        MxFunction.writeFile(file.toString());
        String text = new String(Files.readAllBytes(file));
        // (?m) lets ^ and $ match at line ends, so only the whole line "O id type n1 n2" for this
        // id matches; the two numbers are kept as groups.
        Matcher m = Pattern.compile("(?m)^O " + id + " \\S+ (\\d+) (\\d+)$").matcher(text);
        assertTrue(m.find());
        String added = vals.length == 0 ? "" : "\n" + String.join("\n", vals);
        // The type word is replaced, n1 is kept and n2 is raised by the number of added lines,
        // which go right after it. For example, with two values "O 7 T 3 0" becomes "O 7
        // McDbAttribute 3 2" followed by both lines.
        text = text.substring(0, m.start()) + "O " + id + " " + type + " " + m.group(1) + " "
                + (Integer.parseInt(m.group(2)) + vals.length) + added + text.substring(m.end());
        Files.write(file, text.getBytes());
        // Opening replaces the current drawing, and callers take the entities from the returned
        // array by position.
        MxFunction.openFile(file.toString());
        MrxDbgSelSet all = new MrxDbgSelSet();
        // allSelect gathers model space's entities, and the array keeps their selection order.
        all.allSelect();
        long[] ids = new long[all.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = all.at(i);
        return ids;
    }

    @Test
    public void commonEntityData() {
        start();
        MxFunction.newFile();
        // drawLine returns the new entity's id, and the wrapper holds only that id.
        McDbLine line = new McDbLine(MxLibDraw.drawLine(0, 0, 10, 5));
        assertEquals("McDbLine", line.getTypeName());
        assertTrue(line.assertWriteEnabled());
        // 0 means there is no extension dictionary yet; creating one succeeds once, and a second
        // call is refused because it exists.
        assertEquals(0, line.extensionDictionary());
        assertTrue(line.createExtensionDictionary());
        assertFalse(line.createExtensionDictionary());
        assertEquals("McDbDictionary", MxFunction.getTypeName(line.extensionDictionary()));
        MxLibDraw.addLayer("b");
        assertTrue(line.setLayerName("b"));
        assertEquals("b", line.layerName());
        // A record built from a name looks up that layer, and its id must equal the one the line
        // now refers to.
        assertEquals(new McDbLayerTableRecord("b").m_lId, line.layer());
        assertTrue(line.setLayer(new McDbLayerTableRecord("0").m_lId));
        assertEquals("0", line.layerName());
        // An unknown name and the id of a non-layer object, here the line itself, are both
        // refused.
        assertFalse(line.setLayerName("none"));
        assertFalse(line.setLayer(line.m_lId));
        assertTrue(line.setDrawOrder(3));
        assertEquals(3, line.drawOrder());
        MxResbuf rb = new MxResbuf();
        rb.addString("app");
        rb.addDouble(2.5);
        // The leading string names the application; reading by that name returns both items, and
        // any other name gives an empty buffer.
        assertTrue(line.setXData(rb));
        MxResbuf back = line.xData("app");
        assertEquals(2, back.getCount());
        assertEquals(2.5, back.atDouble(1), E);
        assertTrue(line.xData("other").isEmpty());
        McGePoint3d min = new McGePoint3d(), max = new McGePoint3d();
        assertTrue(line.getGeomExtents(min, max));
        // The line from (0,0) to (10,5) has its extents end at that far corner.
        assertPoint(10, 5, max);
        MxLibDraw.addTextStyle1("t2", "txt.shx", "", 1);
        assertTrue(line.setTextStyleName("t2"));
        assertEquals(new McDbTextStyleTableRecord("t2").m_lId, line.textStyle());
        assertTrue(line.setTextStyle(new McDbTextStyleTableRecord("Standard").m_lId));
        assertEquals("Standard", line.textStyleName());
        MxLibDraw.addLinetype("dot", ".", 1);
        assertTrue(line.setLinetypeName("dot"));
        assertEquals("dot", line.linetypeName());
        // The id saved here lets setLinetype restore "dot" after switching to Continuous, without
        // using the name.
        long dot = line.linetype();
        assertTrue(line.setLinetypeName("Continuous"));
        assertTrue(line.setLinetype(dot));
        assertEquals("dot", line.linetypeName());
    }

    @Test
    public void erasedUnknownAndEmpty() {
        start();
        MxFunction.newFile();
        McDbLine line = new McDbLine(MxLibDraw.drawLine(0, 0, 1, 0));
        // The wrapper keeps its id after deletion, and every query then answers null, false, zero
        // or the origin instead of throwing.
        MxFunction.deleteObject(line.m_lId);
        assertNull(line.getTypeName());
        assertFalse(line.assertWriteEnabled());
        assertFalse(line.createExtensionDictionary());
        assertEquals(0, line.getStartPoint().distanceTo(new McGePoint3d()), E);
        assertNull(line.getSamplePoints(1));
        assertNull(line.getClosestPointTo(new McGePoint3d()));
        assertFalse(line.getGeomExtents(new McGePoint3d(), new McGePoint3d()));
        assertNull(line.layerName());
        // A circle wrapper over a line's id reads radius 0, answering a wrong type like a missing
        // object.
        assertEquals(0, new McDbCircle(line.m_lId).getRadius(), E);
        // a result buffer without an application name is no extended data
        McDbLine other = new McDbLine(MxLibDraw.drawLine(0, 0, 1, 0));
        // Both an empty buffer and one whose first item is not a string are refused.
        assertFalse(other.setXData(new MxResbuf()));
        MxResbuf noName = new MxResbuf();
        noName.addLong(1);
        assertFalse(other.setXData(noName));
        // A line has no fit data, so a spline wrapper over it gets null even when the output
        // arrays are null.
        assertNull(new McDbSpline(other.m_lId).getFitData(null, null));
        McDbPolyline pl = new McDbPolyline(MxLibDraw.drawCircle(0, 0, 1));
        // The id is a circle's, so polyline calls on it fail and count no vertices.
        assertFalse(pl.addVertexAt(new McGePoint3d()));
        assertEquals(0, pl.numVerts());
    }

    @Test
    public void curves() {
        start();
        MxFunction.newFile();
        McDbLine line = new McDbLine(MxLibDraw.drawLine(0, 0, 10, 0));
        assertPoint(0, 0, line.getStartPoint());
        // Four samples are asked for, and only the last two are pinned: (8,0) and the end point
        // (10,0).
        McGePoint3d[] samples = line.getSamplePoints(4);
        assertEquals(4, samples.length);
        assertPoint(8, 0, samples[2]);
        assertPoint(10, 0, samples[3]);
        // The foot of the perpendicular from (4,3) to the x axis is (4,0).
        assertPoint(4, 0, line.getClosestPointTo(new McGePoint3d(4, 3, 0)));
        assertEquals(0, line.getArea(), E);
        // Moving the start keeps the end where it was, and moving the end keeps the start.
        line.setStartPoint(new McGePoint3d(2, 0, 0));
        assertPoint(10, 0, line.getEndPoint());
        line.setEndPoint(new McGePoint3d(12, 0, 0));
        assertPoint(2, 0, line.getStartPoint());
        // The side point picks the side: (5,-3) is below the line, so distance 1 moves the start
        // from (2,0) to (2,-1).
        McDbLine offset = new McDbLine(line.getOffsetCurvesEx(1, new McGePoint3d(5, -3, 0))[0]);
        assertPoint(2, -1, offset.getStartPoint());
        // one entity, one start point: the curve's keeps z too
        line.setStartPoint(new McGePoint3d(2, 0, 4));
        line.setEndPoint(new McGePoint3d(12, 0, 2));
        McDbCurve curve = new McDbCurve(line.m_lId);
        assertEquals(4, curve.getStartPoint().z, E);
        assertEquals(2, curve.getEndPoint().z, E);
        // (7,1) projects to x 7, halfway from x 2 to x 12, so z, running from 4 to 2, is 3 there.
        assertEquals(3, curve.getClosestPointTo(new McGePoint3d(7, 1, 0)).z, E);
        McDbCircle circle = new McDbCircle(MxLibDraw.drawCircle(0, 0, 2));
        // Radius 2 gives area π·2² = 4π, and the start point lies at angle 0, at (2,0).
        assertEquals(4 * Math.PI, circle.getArea(), E);
        assertPoint(2, 0, circle.getStartPoint());
        assertPoint(0, 2, circle.getClosestPointTo(new McGePoint3d(0, 5, 0)));
        // A side point outside grows the radius by the distance, 2 + 1 = 3; one inside shrinks it
        // to 1; distance 5 inward would leave 2 − 5 < 0, so null.
        assertEquals(3, new McDbCircle(circle.getOffsetCurvesEx(1, new McGePoint3d(5, 0, 0))[0]).getRadius(), E);
        assertEquals(1, new McDbCircle(circle.getOffsetCurvesEx(1, new McGePoint3d(0.5, 0, 0))[0]).getRadius(), E);
        assertNull(circle.getOffsetCurvesEx(5, new McGePoint3d()));
        circle.setRadius(3);
        circle.setCenter(new McGePoint3d(1, 1, 0));
        assertEquals(3, circle.getRadius(), E);
        assertPoint(1, 1, circle.getCenter());
        // Bulge tan(π/8) is the tangent of a quarter of π/2, so this is a quarter circle of radius
        // 2 about the origin from (2,0) to (0,2).
        McDbArc arc = new McDbArc(MxLibDraw.drawArc(2, 0, 0, 2, Math.tan(Math.PI / 8)));
        assertPoint(2, 0, arc.getStartPoint());
        assertPoint(0, 2, arc.getEndPoint());
        // The quarter sector π·2²/4 = π less the triangle 2·2/2 = 2 cut off by the chord.
        assertEquals(Math.PI - 2, arc.getArea(), E);
        // (3,-3) lies at angle −π/4, outside the sweep, so the nearest point is the start (2,0).
        assertPoint(2, 0, arc.getClosestPointTo(new McGePoint3d(3, -3, 0)));
        assertEquals(3, new McDbArc(arc.getOffsetCurvesEx(1, new McGePoint3d(3, 3, 0))[0]).getRadius(), E);
        arc.setStartAngle(1);
        arc.setEndAngle(2);
        arc.setRadius(5);
        assertEquals(1, arc.getStartAngle(), E);
        assertEquals(2, arc.getEndAngle(), E);
        assertPoint(0, 0, arc.getCenter());
        arc.setCenter(new McGePoint3d(1, 0, 0));
        assertEquals(5, arc.getRadius(), E);
        // Center (1,1), major axis (4,0) and ratio 0.5 give semi-axes 4 and 2, so the area is
        // π·4·2 = 8π.
        McDbEllipse ellipse = new McDbEllipse(MxLibDraw.drawEllipse(1, 1, 4, 0, 0.5));
        assertPoint(1, 1, ellipse.center());
        assertEquals(4, ellipse.majorAxis().x, E);
        assertEquals(0.5, ellipse.radiusRatio(), E);
        assertEquals(Math.PI * 8, ellipse.getArea(), E);
        assertTrue(ellipse.setCenter(new McGePoint3d(0, 0, 0)));
        ellipse.setRadiusRatio(0.25);
        ellipse.setStartAngle(0.5);
        ellipse.setEndAngle(1.5);
        // Ratio 0.25 of the major length 4 makes the minor axis length 1 along y.
        assertEquals(1, ellipse.minorAxis().y, E);
        assertEquals(0.5, ellipse.startAngle(), E);
        assertEquals(1.5, ellipse.endAngle(), E);
        // an elliptical arc closed by its chord
        assertEquals(2 * (1 - Math.sin(1)), ellipse.getArea(), E);
        // Offsetting this ellipse gives null.
        assertNull(ellipse.getOffsetCurvesEx(1, new McGePoint3d()));
    }

    @Test
    public void polylines() {
        start();
        MxFunction.newFile();
        MxLibDraw.pathMoveTo(0, 0);
        MxLibDraw.pathLineTo(10, 0);
        // The path makes (0,0)-(10,0); both addVertexAt calls append, giving
        // (0,0),(10,0),(10,10),(0,10).
        McDbPolyline pl = new McDbPolyline(MxLibDraw.drawPathToPolyline());
        assertTrue(pl.addVertexAt(new McGePoint3d(10, 10, 0)));
        assertTrue(pl.addVertexAt(new McGePoint3d(0, 10, 0), 1, 2, 0));
        assertEquals(4, pl.numVerts());
        // Those four vertices trace a 10 by 10 square, so the area is 100 before closing.
        assertEquals(0, pl.getArea() - 100, E);
        pl.setClosed(true);
        assertTrue(pl.isClosed());
        // Once closed, the end point is the first vertex again.
        assertPoint(0, 0, pl.getEndPoint());
        // Offset 1 towards (5,5), the inside, gives the square from (1,1) to (9,9), whose area is
        // 8·8 = 64.
        McDbPolyline in = new McDbPolyline(pl.getOffsetCurvesEx(1, new McGePoint3d(5, 5, 0))[0]);
        assertPoint(1, 1, in.getPointAt(0));
        assertPoint(9, 9, in.getPointAt(2));
        assertEquals(64, in.getArea(), E);
        // a bulge of 1 on the last side makes it a half circle outwards
        assertTrue(pl.setBulgeAt(3, 1));
        assertEquals(1, pl.getBulgeAt(3), E);
        assertEquals(100 + Math.PI * 25 / 2, pl.getArea(), E);
        // (-20,5) is nearest the half circle's apex, (-5,5).
        assertPoint(-5, 5, pl.getClosestPointTo(new McGePoint3d(-20, 5, 0)));
        assertTrue(pl.setPointAt(1, new McGePoint3d(20, 0, 0)));
        assertPoint(20, 0, pl.getPointAt(1));
        assertTrue(pl.setWidthsAt(1, 3, 4));
        assertArrayEquals(new double[] {3, 4}, pl.getWidthsAt(1), E);
        // A constant width overrides the per-vertex widths 3 and 4 set just before it.
        pl.setConstantWidth(2);
        assertEquals(2, pl.getConstantWidth(), E);
        assertArrayEquals(new double[] {2, 2}, pl.getWidthsAt(1), E);
        // Removing index 1 leaves (0,0),(10,10),(0,10).
        assertTrue(pl.removeVertexAt(1));
        assertEquals(3, pl.numVerts());
        // out of range
        assertFalse(pl.removeVertexAt(3));
        assertFalse(pl.setPointAt(-1, new McGePoint3d()));
        assertFalse(pl.setBulgeAt(5, 1));
        assertFalse(pl.setWidthsAt(5, 1, 1));
        assertNull(pl.getWidthsAt(5));
        assertEquals(0, pl.getBulgeAt(5), E);
        assertPoint(0, 0, pl.getPointAt(5));
        // one vertex is the start and the end
        assertTrue(pl.removeVertexAt(0) && pl.removeVertexAt(0));
        assertPoint(0, 10, pl.getStartPoint());
        assertPoint(0, 10, pl.getEndPoint());
    }

    @Test
    public void splines() {
        start();
        MxFunction.newFile();
        MxLibDraw.pathMoveTo(0, 0);
        MxLibDraw.pathLineTo(1, 1);
        // The spline starts from the path's two points; setFitData replaces them with three fit
        // points, degree 2 and tolerance 0.01.
        McDbSpline spline = new McDbSpline(MxLibDraw.drawPathToSpline());
        McGePoint3d[] fit = {new McGePoint3d(0, 0, 0), new McGePoint3d(1, 2, 0), new McGePoint3d(3, 3, 0)};
        assertTrue(spline.setFitData(fit, 2, 0.01));
        // getFitData fills degree and tolerance into these one-element arrays.
        int[] degree = new int[1];
        double[] tol = new double[1];
        McGePoint3d[] back = spline.getFitData(degree, tol);
        assertEquals(3, back.length);
        assertPoint(1, 2, back[1]);
        assertEquals(2, degree[0]);
        assertEquals(0.01, tol[0], E);
        // A fit-data spline has no NURBS data, so null comes back.
        assertNull(spline.getNurbsData(new int[1], new boolean[1], new boolean[1], new boolean[1], new ArrayList<>(),
                new ArrayList<>(), new double[1], new double[1]));
        // Three control points, five knots, three weights, degree 3, rational, not closed and
        // periodic. The flags come back in one-element arrays, and the knots and weights fill the
        // lists.
        assertTrue(spline.setNurbsData(0, 3, true, false, true, fit, new double[] {0, 0, 1, 1, 2}, new double[] {1, 2, 1}, 1e-4, 1e-5));
        boolean[] rational = new boolean[1], closed = new boolean[1], periodic = new boolean[1];
        List<Double> knots = new ArrayList<>(), weights = new ArrayList<>();
        double[] ktol = new double[1], ctol = new double[1];
        McGePoint3d[] ctrl = spline.getNurbsData(degree, rational, closed, periodic, knots, weights, ktol, ctol);
        assertEquals(3, ctrl.length);
        assertPoint(3, 3, ctrl[2]);
        assertEquals(3, degree[0]);
        assertTrue(rational[0] && !closed[0] && periodic[0]);
        assertEquals(Arrays.asList(0.0, 0.0, 1.0, 1.0, 2.0), knots);
        assertEquals(Arrays.asList(1.0, 2.0, 1.0), weights);
        assertEquals(1e-4, ktol[0], E);
        assertEquals(1e-5, ctol[0], E);
        // NURBS data makes it a control-point spline
        assertNull(spline.getFitData(degree, tol));
    }

    @Test
    public void hatchesFromADrawing() throws Exception {
        start();
        MxFunction.newFile();
        long id = MxLibDraw.drawLine(0, 0, 1, 1);
        // The line's record is retyped as McDbHatch; it is the only entity, so it is index 0.
        McDbHatch hatch = new McDbHatch(reopen(id, "McDbHatch")[0]);
        assertEquals("McDbHatch", hatch.getTypeName());
        // With no loops, the hatch can't be evaluated.
        assertFalse(hatch.evaluateHatch());
        // Loops take flat x,y pairs with one bulge per vertex, and the triangle's empty bulge
        // array is accepted too.
        assertTrue(hatch.appendLoop(1, new double[] {0, 0, 10, 0, 10, 10, 0, 10}, new double[] {0, 0, 0, 0}));
        assertTrue(hatch.appendLoop(2, new double[] {2, 2, 4, 2, 4, 4}, new double[0]));
        assertEquals(2, hatch.numLoops());
        assertEquals(2, hatch.loopTypeAt(1));
        McDbHatch.LoopData loop = hatch.getLoopAt(0);
        assertEquals(1, loop.loopType);
        assertEquals(4, loop.vertices.length);
        assertEquals(10, loop.vertices[2].y, E);
        // the triangle is an island
        assertEquals(98, hatch.getArea(), E);
        loop.vertices[2].y = 20;
        loop.vertices[3].y = 20;
        // The edited vertices count once setLoopAt stores them, making the square 10 by 20: 200 −
        // 2 = 198.
        assertTrue(hatch.setLoopAt(0, loop));
        assertEquals(198, hatch.getArea(), E);
        // a loop inside the island: counted again when normal, left out with the island when outer
        assertTrue(hatch.appendLoop(0, new double[] {3.5, 2.5, 3.9, 2.5, 3.9, 2.9}, new double[0]));
        assertEquals(198.08, hatch.getArea(), E);
        hatch.setHatchStyle(1);
        // Style 1 leaves out the island and everything in it, giving 198; style 2 fills the whole
        // outer loop, giving 200.
        assertEquals(198, hatch.getArea(), E);
        hatch.setHatchStyle(2);
        assertEquals(200, hatch.getArea(), E);
        assertTrue(hatch.evaluateHatch());
        // Removing index 1 of three loops leaves two, so index 2 is then out of range, as is 3 for
        // set, get and loopTypeAt (−1).
        assertTrue(hatch.removeLoopAt(1));
        assertEquals(2, hatch.numLoops());
        assertFalse(hatch.removeLoopAt(2));
        assertFalse(hatch.setLoopAt(3, loop));
        assertNull(hatch.getLoopAt(3));
        assertEquals(-1, hatch.loopTypeAt(3));
        assertTrue(hatch.removeAllLoop());
        assertEquals(0, hatch.numLoops());
        // With the name SOLID, isSolid turns true; ANSI31 is not solid.
        assertTrue(hatch.setPattern(1, "ANSI31"));
        assertEquals(1, hatch.patternType());
        assertEquals("ANSI31", hatch.patternName());
        assertFalse(hatch.isSolid());
        assertTrue(hatch.setPattern(1, "SOLID"));
        assertTrue(hatch.isSolid());
        assertTrue(hatch.setPatternAngle(0.5));
        assertTrue(hatch.setPatternScale(2));
        assertTrue(hatch.setPatternSpace(3));
        assertTrue(hatch.setHatchStyle(1));
        assertEquals(0.5, hatch.patternAngle(), E);
        assertEquals(2, hatch.patternScale(), E);
        assertEquals(3, hatch.patternSpace(), E);
        assertEquals(1, hatch.hatchStyle());
        // The five scalars and the dash array come back as one flat array, scalars first; index 1
        // doesn't exist, so it gives null.
        assertTrue(hatch.addPatternDefinition(0.1, 1, 2, 3, 4, new double[] {0.5, -0.25}));
        assertEquals(1, hatch.numPatternDefinitions());
        assertArrayEquals(new double[] {0.1, 1, 2, 3, 4, 0.5, -0.25}, hatch.getPatternDefinitionAt(0), E);
        assertNull(hatch.getPatternDefinitionAt(1));
        assertTrue(hatch.clearPatternDefinition());
        assertEquals(0, hatch.numPatternDefinitions());
    }

    @Test
    public void textsMTextsAndAttributes() throws Exception {
        start();
        MxFunction.newFile();
        McDbText text = new McDbText(MxLibDraw.drawText(1, 2, 3, "abc"));
        assertPoint(1, 2, text.position());
        assertTrue(text.setPosition(new McGePoint3d(4, 5, 0)));
        assertTrue(text.setAlignmentPoint(new McGePoint3d(6, 7, 0)));
        assertTrue(text.setHeight(4));
        assertTrue(text.setTextString("xyz"));
        // The modes read back as ints: kTextCenter as 1 and kTextTop as 3.
        assertTrue(text.setHorizontalMode(McDbText.TextHorzMode.kTextCenter));
        assertTrue(text.setVerticalMode(McDbText.TextVertMode.kTextTop));
        assertPoint(4, 5, text.position());
        assertPoint(6, 7, text.alignmentPoint());
        assertEquals(4, text.height(), E);
        assertEquals("xyz", text.textString());
        assertEquals(1, text.horizontalMode());
        assertEquals(3, text.verticalMode());
        long mtextId = MxLibDraw.drawText(0, 0, 1, "m");
        // The text drawn earlier is index 0, so the retyped one is index 1.
        McDbMText mtext = new McDbMText(reopen(mtextId, "McDbMText")[1]);
        assertEquals("McDbMText", mtext.getTypeName());
        assertEquals("m", mtext.contents());
        assertTrue(mtext.setLocation(new McGePoint3d(1, 1, 0)));
        assertTrue(mtext.setWidth(20));
        assertTrue(mtext.setTextHeight(2));
        // kMiddleCenter reads back as 5.
        assertTrue(mtext.setAttachment(McDbMText.AttachmentPoint.kMiddleCenter));
        assertTrue(mtext.setContents("a\nb"));
        assertPoint(1, 1, mtext.location());
        assertEquals(20, mtext.width(), E);
        assertEquals(2, mtext.textHeight(), E);
        assertEquals(5, mtext.attachment());
        assertEquals("a\nb", mtext.contents());
        // the text survives the stand-in's text form with its line break
        long[] ids = reopen(mtext.m_lId, "McDbAttribute", "V constant 68 0 1 1 -1", "V preset 68 0 1 1 -1");
        McDbAttribute attr = new McDbAttribute(ids[1]);
        assertEquals("a\nb", attr.textString());
        assertTrue(attr.isConstant());
        assertTrue(attr.isPreset());
        assertFalse(attr.isVerifiable());
        assertTrue(attr.setTag("TAG"));
        assertTrue(attr.setInvisible(true));
        assertEquals("TAG", attr.tagConst());
        assertTrue(attr.isInvisible());
    }

    @Test
    public void blocksAndReferences() throws Exception {
        start();
        MxFunction.newFile();
        McDbBlockTable blocks = MxFunction.getCurrentDatabase().getBlockTable();
        // add returns the new record's id, and 0 for a name already present.
        McDbBlockTableRecord door = new McDbBlockTableRecord(blocks.add("door"));
        assertEquals(0, blocks.add("door"));
        assertTrue(blocks.has("door"));
        assertEquals(door.m_lId, blocks.getAt("door"));
        // Two records in all, door and one the new drawing already has; getAll(false) counts the
        // same here.
        assertEquals(2, blocks.getAll().length);
        assertEquals(2, blocks.getAll(false).length);
        assertEquals("door", door.getName());
        assertTrue(door.setOrigin(new McGePoint3d(1, 0, 0)));
        assertPoint(1, 0, door.origin());
        long line = MxLibDraw.drawLine(1, 0, 3, 0);
        long clone = door.addCloneEntity(line);
        assertArrayEquals(new long[] {clone}, door.getAllEntity());
        assertEquals("McDbLine", MxFunction.getTypeName(clone));
        McDbBlockReference ref = new McDbBlockReference(MxLibDraw.drawBlockReference(10, 10, "door", 2, Math.PI / 2));
        McGePoint3d min = new McGePoint3d(), max = new McGePoint3d();
        assertTrue(ref.getGeomExtents(min, max));
        // Block point (3,0) less the origin (1,0) is (2,0). Scaled by 2 it is (4,0), turned π/2 it
        // is (0,4), and placed at (10,10) it is (10,14).
        assertPoint(10, 14, max);
        McGeMatrix3d m = ref.blockTransform();
        // blockTransform maps the same point to the same place.
        assertPoint(10, 14, m.transformBy(new McGePoint3d(3, 0, 0)));
        assertTrue(ref.setPosition(new McGePoint3d(0, 0, 0)));
        assertTrue(ref.setScaleFactors(1, 1, 1));
        assertTrue(ref.setRotation(0));
        assertPoint(0, 0, ref.position());
        // Putting the saved matrix back restores position (10,10), scale 2 and rotation π/2 after
        // they were reset.
        assertTrue(ref.setBlockTransform(m));
        assertPoint(10, 10, ref.position());
        assertArrayEquals(new double[] {2, 2, 2}, ref.scaleFactors(), E);
        assertEquals(Math.PI / 2, ref.rotation(), E);
        // a mirror keeps a negative x scale
        McGeMatrix3d mirror = new McGeMatrix3d();
        mirror.set(0, 0, -1);
        mirror.set(0, 3, 1);
        assertTrue(ref.setBlockTransform(mirror));
        assertArrayEquals(new double[] {-1, 1, 1}, ref.scaleFactors(), E);
        assertTrue(ref.blockTransform().isEqualTo(mirror));
        long other = blocks.add("window");
        assertTrue(ref.setBlockTableRecord(other));
        assertEquals(other, ref.blockTableRecord());
        // A line's id is not a block record, so it is refused.
        assertFalse(ref.setBlockTableRecord(line));
        // attributes and external references come from drawings
        long attr = MxLibDraw.drawText(0, 0, 1, "v");
        // One added line carries the text's id. After reopening, the text is ids[2] and is the
        // reference's only attribute.
        long[] ids = reopen(ref.m_lId, "McDbBlockReference", "V # 73 " + attr + " 0 -1");
        McDbBlockReference back = new McDbBlockReference(ids[1]);
        assertEquals(1, back.getAllAttribute().length);
        assertEquals(ids[2], back.getAllAttribute()[0]);
        // The door record gains two value lines; the path value x.dwg sits on the line after its
        // header.
        reopen(MxFunction.getCurrentDatabase().getBlockTable().getAt("door"), "McDbBlockTableRecord", "V xref 68 0 1 1 -1", "V path 83 0 0 5\nx.dwg");
        McDbBlockTableRecord xref = new McDbBlockTableRecord(MxFunction.getCurrentDatabase().getBlockTable().getAt("door"));
        assertTrue(xref.isFromExternalReference());
        assertEquals("x.dwg", xref.pathName());
        // getAllEntity(true) still finds the cloned line in the block.
        assertEquals(1, xref.getAllEntity(true).length);
    }

    @Test
    public void layersAndTextStyles() {
        start();
        MxFunction.newFile();
        McDbLayerTable layers = MxFunction.getCurrentDatabase().getLayerTable();
        MxLibDraw.addLayer("a");
        assertTrue(layers.has("a"));
        assertFalse(layers.has("b"));
        // getAll counts layer 0 and a.
        assertEquals(2, layers.getAll().length);
        assertEquals(2, layers.getAll(false).length);
        McDbLayerTableRecord a = new McDbLayerTableRecord(layers.getAt("a"));
        assertEquals("a", a.getName());
        assertTrue(a.setName("b"));
        // Renaming to a name already in use, here 0, fails.
        assertFalse(a.setName("0"));
        assertEquals(a.m_lId, new McDbLayerTableRecord("b").m_lId);
        // After the rename, the old name finds nothing and gives id 0.
        assertEquals(0, new McDbLayerTableRecord("a").m_lId);
        assertTrue(a.setIsOff(true));
        assertTrue(a.isOff());
        McDbTextStyleTable styles = MxFunction.getCurrentDatabase().getTextStyleTable();
        // A new drawing has one text style, Standard, using txt.shx.
        assertEquals(1, styles.getAll().length);
        assertEquals(1, styles.getAll(false).length);
        McDbTextStyleTableRecord st = new McDbTextStyleTableRecord(styles.getAt("Standard"));
        assertTrue(styles.has("Standard"));
        assertEquals("Standard", st.getName());
        assertEquals("txt.shx", st.fileName());
        assertTrue(st.setName("S2"));
        // After renaming, the same record is found under S2.
        assertEquals(st.m_lId, new McDbTextStyleTableRecord("S2").m_lId);
        assertTrue(st.setIsShapeFile(true));
        assertTrue(st.setTextSize(2.5));
        assertTrue(st.setFlagBits(4));
        assertTrue(st.isShapeFile());
        assertEquals(2.5, st.textSize(), E);
        assertEquals(4, st.flagBits());
        // Setting a file name whose font is missing from fonts/ makes that file exist again, and
        // setting the big font name does the same.
        File font = new File(LandaRexActivity.getWorkDir(), "fonts/txt.shx");
        assertTrue(font.delete());
        assertTrue(st.setFileName("txt.shx"));
        assertTrue(font.exists());
        assertTrue(font.delete());
        assertTrue(st.setBigFontFileName("txt.shx"));
        assertTrue(font.exists());
        assertEquals("txt.shx", st.bigFontFileName());
        // Name, bold, italic, charset 134 and pitch and family 2 come back together in one Font.
        assertTrue(st.setFont("Arial", true, false, 134, 2));
        McDbTextStyleTableRecord.Font f = st.getFont();
        assertEquals("Arial", f.sName);
        assertTrue(f.bold);
        assertFalse(f.italic);
        assertEquals(134, f.charset);
        assertEquals(2, f.pitchAndFamily);
    }

    @Test
    public void dictionaries() {
        start();
        MxFunction.newFile();
        McDbDictionary dict = new McDbDictionary(MxFunction.getNamedObjectsDictionary());
        // addRecord gives a nonzero id, and for a name already present it returns that record
        // instead of adding one.
        long rec = dict.addRecord("mine");
        assertNotEquals(0, rec);
        assertEquals(rec, dict.addRecord("mine"));
        assertEquals(rec, dict.getAt("mine"));
        assertTrue(dict.has("mine"));
        assertEquals("mine", dict.getName(rec));
        // The dictionary's own id is not one of its records, so getName gives null.
        assertNull(dict.getName(dict.m_lId));
        dict.addRecord("two");
        assertEquals(2, dict.getSize());
        assertEquals(2, dict.getAll().length);
        assertTrue(dict.remove("mine"));
        // A second remove finds nothing and returns false.
        assertFalse(dict.remove("mine"));
        assertFalse(dict.has("mine"));
        assertEquals(1, dict.getSize());
        // The removed record keeps its id and reads as an empty dictionary.
        assertEquals(0, new McDbDictionary(rec).getSize());
    }
}
