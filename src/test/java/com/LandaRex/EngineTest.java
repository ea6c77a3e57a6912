/*
 * Drives MxFunction, MxLibDraw, MxResbuf and MxTestJava through the started app, checking results
 * against worked numbers, printed lines, the Android log and the calls list. The zoom tests and
 * the tap positions in drawingViewInput rest on a drawing view of 320 by 470 pixels. Some tests
 * depend on files in the work directory, such as fonts/txt.shx and mxcode.bin, being present when
 * they start.
 */
package com.LandaRex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EngineTest extends AppTestBase {
    /**
     * Tolerance for double comparisons.
     */
    private static final double E = 1e-9;

    /**
     * Compares an entity's extents in 2D as min x, min y, max x, max y.
     */
    private static void assertExtents(double x1, double y1, double x2, double y2, long id) {
        McGePoint3d min = new McGePoint3d(), max = new McGePoint3d();
        assertTrue(new McDbEntity(id).getGeomExtents(min, max));
        assertArrayEquals(new double[] {x1, y1, x2, y2}, new double[] {min.x, min.y, max.x, max.y}, E);
    }

    @Test
    public void documentsWriteOpenAndTrackChanges() throws Exception {
        App app = start();
        String file = LandaRexActivity.getWorkDir() + "/a.dwg";
        MxFunction.newFile();
        // A new drawing starts unmodified; drawing and deleting mark it modified, and a successful
        // write clears the flag.
        assertFalse(MxFunction.isModifyed());
        long line = MxLibDraw.drawLine(0, 0, 10, 0);
        MxFunction.setxDataString(line, "my key", "v");
        MxFunction.deleteObject(MxLibDraw.drawCircle(0, 0, 1));
        assertTrue(MxFunction.isModifyed());
        assertTrue(MxFunction.writeFile(file));
        assertFalse(MxFunction.isModifyed());
        MxFunction.newFile();
        // opening asks for the fonts of its text styles that fonts/ lacks
        File font = new File(LandaRexActivity.getWorkDir(), "fonts/txt.shx");
        assertTrue(font.delete());
        MxFunction.openFile(file);
        // Opening brought the deleted font file back.
        assertTrue(font.exists());
        assertEquals(file, MxFunction.currentFileName());
        MrxDbgSelSet all = new MrxDbgSelSet();
        assertTrue(all.allSelect());
        // The circle was deleted before writing, so only the line was saved, with its end point
        // and extended data.
        assertEquals(1, all.size());
        assertEquals("McDbLine", MxFunction.getTypeName(all.at(0)));
        assertEquals(10, new McDbLine(all.at(0)).getEndPoint().x, E);
        assertEquals("v", MxFunction.getxDataString(all.at(0), "my key"));
        // the read content decides whether extended data is read
        MxFunction.openFileEx(file, LandaRexActivity.ReadContent.kReadDefault);
        all.allSelect();
        assertEquals("", MxFunction.getxDataString(all.at(0), "my key"));
        MxFunction.setReadFileContent(LandaRexActivity.ReadContent.kReadDefault);
        MxFunction.openFile(file);
        all.allSelect();
        assertEquals("", MxFunction.getxDataString(all.at(0), "my key"));
        MxFunction.setReadFileContent(LandaRexActivity.ReadContent.kReadAll);
        // a missing file changes nothing
        MxFunction.openFile(file + ".none");
        assertEquals(file, MxFunction.currentFileName());
        // Three successful opens, then false for the missing file, after the entries made while
        // starting.
        assertEquals(Arrays.asList("openComplete true", "openComplete true", "openComplete true", "openComplete false"),
                app.calls.subList(2, app.calls.size()));
        // a file that is not the stand-in's opens as an empty drawing
        MxFunction.openFile(LandaRexActivity.getWorkDir() + "/mxcode.bin");
        // The empty drawing selects nothing.
        assertFalse(all.allSelect());
        String preview = MxFunction.getPreviewFile(file);
        // The preview is written under mxbuf/, named after the drawing with .bmp.
        assertEquals(LandaRexActivity.getWorkDir() + "/mxbuf/a.bmp", preview);
        // the preview draws that drawing's line (on the middle row) and leaves the open one as it is
        byte[] bmp = Files.readAllBytes(new File(preview).toPath());
        // A 54-byte header plus 64·64 pixels of 3 bytes each; each 192-byte row is a multiple of
        // 4, so there is no row padding.
        assertEquals(54 + 64 * 64 * 3, bmp.length);
        // Byte 54 is the first pixel; (32·64 + 10)·3 bytes past the header is row 32, column 10,
        // where the line's drawing differs from the background.
        assertNotEquals(bmp[54], bmp[54 + (32 * 64 + 10) * 3]);
        // Making the preview loads nothing into the open drawing and doesn't mark it modified.
        assertFalse(all.allSelect() || MxFunction.isModifyed());
        String empty = MxFunction.getPreviewFile(LandaRexActivity.getWorkDir() + "/mxcode.bin");
        // The empty drawing's preview differs from the line's, and a missing file gives an empty
        // string.
        assertFalse(Arrays.equals(bmp, Files.readAllBytes(new File(empty).toPath())));
        assertEquals("", MxFunction.getPreviewFile(file + ".none"));
    }

    @Test
    public void viewZoomsAndTransforms() {
        start();
        MxFunction.newFile();
        // An empty drawing has no bound.
        assertNull(MxFunction.getMcDbDatabaseBound());
        // zoomW returns 1 on success.
        assertEquals(1, MxFunction.zoomW(0, 0, 100, 100));
        // 320 x 470 pixels: the window's width decides the scale
        assertArrayEquals(new double[] {160, 235}, MxFunction.docToView(50, 50), E);
        assertArrayEquals(new double[] {0, 395}, MxFunction.docToView(0, 0), E);
        assertArrayEquals(new double[] {12, 34}, MxFunction.viewToDoc(MxFunction.docToView(12, 34)[0], MxFunction.docToView(12, 34)[1]), E);
        // Lengths use the same scale, so 10 units are 32 pixels, and zoomScale(2) doubles that to
        // 64.
        assertEquals(32, MxFunction.docLongToView(10), E);
        assertEquals(10, MxFunction.viewLongToDoc(32), E);
        assertEquals(1, MxFunction.zoomScale(2));
        assertEquals(64, MxFunction.docLongToView(10), E);
        // zoomCenter keeps the scale and moves (10,10) to the view centre.
        assertEquals(1, MxFunction.zoomCenter(10, 10));
        assertArrayEquals(new double[] {160, 235}, MxFunction.docToView(10, 10), E);
        MxLibDraw.drawLine(0, 0, 10, 20);
        MxLibDraw.drawCircle(20, 0, 5);
        // The line (0,0)-(10,20) and the circle at (20,0) of radius 5 give x 0..25 and y −5..20.
        assertArrayEquals(new double[] {0, -5, 25, 20}, MxFunction.getMcDbDatabaseBound(), E);
        // zoomAll fits the 25 by 25 bound: centre (12.5,7.5), and the width sets the scale at
        // 320/25 = 12.8.
        MxFunction.zoomAll();
        assertArrayEquals(new double[] {160, 235}, MxFunction.docToView(12.5, 7.5), E);
        assertEquals(320 / 25.0, MxFunction.docLongToView(1), E);
        // Bulge 1 from (0,0) to (2,0) is a half circle, given as centre (1,0), radius 1, start
        // angle π and end angle 0.
        assertArrayEquals(new double[] {1, 0, 1, Math.PI, 0}, MxFunction.calcArc(0, 0, 2, 0, 1), E);
        // setViewColor prints the background line that printed captures.
        assertTrue(printed(() -> MxFunction.setViewColor(1, 2, 3)).contains("background 1 2 3"));
    }

    @Test
    public void zoomAndArcRules() {
        start();
        // A zero-size window, one with its corners reversed and a scale of 0 are all refused with
        // 0.
        assertEquals(0, MxFunction.zoomW(0, 0, 0, 0));
        assertEquals(0, MxFunction.zoomW(10, 0, 0, 10));
        assertEquals(0, MxFunction.zoomScale(0));
        // A window of zero width but height 47 still works; the height sets the scale at 470/47 =
        // 10 pixels a unit.
        assertEquals(1, MxFunction.zoomW(0, 0, 0, 47));
        assertEquals(10, MxFunction.docLongToView(1), E);
        // a negative bulge turns clockwise: the arc runs counter-clockwise from the end
        assertArrayEquals(new double[] {1, 0, 1, 0, Math.PI}, MxFunction.calcArc(0, 0, 2, 0, -1), E);
        // Bulge tan(π/8) from (1,0) to (0,1) is a quarter circle about the origin from angle 0 to
        // π/2.
        double[] quarter = MxFunction.calcArc(1, 0, 0, 1, Math.tan(Math.PI / 8));
        assertArrayEquals(new double[] {0, 0, 1, 0, Math.PI / 2}, quarter, E);
        // Bulge 0 is straight, so there is no arc: calcArc gives null and drawArc gives 0.
        assertNull(MxFunction.calcArc(0, 0, 2, 0, 0));
        assertEquals(0, MxLibDraw.drawArc(0, 0, 2, 0, 0));
    }

    @Test
    public void commandsReachCommandEvent() {
        App app = start();
        // doCommand, doThreadCommand and a numeric string each reach commandEvent with that
        // number. "line" is not a number, so it is printed as a command and adds no entry, leaving
        // five.
        MxFunction.doCommand(5);
        MxFunction.doThreadCommand(6);
        MxFunction.sendStringToExecute("7");
        assertTrue(printed(() -> MxFunction.sendStringToExecute("line")).contains("command line"));
        assertEquals(Arrays.asList("commandEvent 5", "commandEvent 6", "commandEvent 7"), app.calls.subList(2, 5));
        assertEquals(5, app.calls.size());
    }

    @Test
    public void objectsById() {
        start();
        MxFunction.newFile();
        long line = MxLibDraw.drawLine(-10, 0, 10, 0);
        assertEquals("McDbLine", MxFunction.getTypeName(line));
        assertTrue(MxFunction.setxDataString(line, "name", "value"));
        assertEquals("value", MxFunction.getxDataString(line, "name"));
        // A point 0.01 off the line finds it; one 50 away finds nothing, as does a point on the
        // line after deletion.
        assertEquals(line, MxFunction.findEntAtPoint(5, 0.01, ""));
        assertEquals(0, MxFunction.findEntAtPoint(5, 50, ""));
        McDbLayerTable layers = MxFunction.getCurrentDatabase().getLayerTable();
        // A new drawing has only layer 0.
        assertArrayEquals(new long[] {layers.getAt("0")}, MxFunction.getAllLayer());
        assertTrue(MxFunction.getCurrentDatabase().getBlockTable().has("*Model_Space"));
        assertTrue(MxFunction.getCurrentDatabase().getTextStyleTable().has("Standard"));
        assertEquals("McDbDictionary", MxFunction.getTypeName(MxFunction.getNamedObjectsDictionary()));
        // cecolor takes three components, and drawColor reports the same values as longs.
        assertTrue(MxFunction.setCecolor(new int[] {1, 2, 3}));
        assertArrayEquals(new int[] {1, 2, 3}, MxFunction.cecolor());
        assertArrayEquals(new long[] {1, 2, 3}, MxLibDraw.drawColor());
        MxFunction.deleteObject(line);
        assertNull(MxFunction.getTypeName(line));
        assertEquals(0, MxFunction.findEntAtPoint(5, 0, ""));
    }

    @Test
    public void unknownIdsAndBadInput() {
        start();
        MxFunction.newFile();
        // Unknown, negative and zero ids give null or false instead of failing.
        assertNull(MxFunction.getTypeName(Long.MAX_VALUE));
        assertNull(MxFunction.getxDataString(-1, "name"));
        assertFalse(MxFunction.setxDataString(0, "name", "v"));
        // A colour needs three components.
        assertFalse(MxFunction.setCecolor(new int[] {1}));
        assertEquals(0, MxLibDraw.drawBlockReference(0, 0, "none", 1, 0));
        // A line's id is not a block record, so no reference is made.
        assertEquals(0, MxLibDraw.drawBlockReference2(0, 0, MxLibDraw.drawLine(0, 0, 1, 1), 1, 0));
        assertEquals(0, MxLibDraw.insertBlock("none", "0"));
        // A path of one point makes no polyline.
        MxLibDraw.pathMoveTo(0, 0);
        assertEquals(0, MxLibDraw.drawPathToPolyline());
    }

    @Test
    public void engineKeepsSettings() {
        start();
        // Each setter prints an "engine setting" line; the loop only checks that each expected
        // line appears.
        String out = printed(() -> {
            MxFunction.initLandaRex(false, "type", "10", "20", "v");
            MxFunction.setShowTip(true);
            MxFunction.setShowUpToolBar(false);
            MxFunction.setShowDownToolBar(false);
            MxFunction.setShowFileBrowse(true);
            MxFunction.setShowReturnButton(true);
            MxFunction.setToolFile("tool.xml");
            MxFunction.setMenuFile("menu.xml");
            MxFunction.enablePopToolbar(true);
            MxFunction.enableGridEdit(true);
            MxFunction.setBownerMode(true);
            MxFunction.enableUndo();
            // The language shows as a number and a file: kZh with zh.txt as 1, a file alone as −1,
            // and kEn alone as 0 with an empty file name.
            MxFunction.setLanguage("zh.txt", MxFunction.MxSystemLanager.kZh);
            MxFunction.setLanguage("en.txt");
            MxFunction.setLanguage(MxFunction.MxSystemLanager.kEn);
        });
        for (String line : new String[] {"initLandaRex = now type 10 20 v", "setShowTip = true", "setShowUpToolBar = false",
                "setShowDownToolBar = false", "setShowFileBrowse = true", "setShowReturnButton = true", "setToolFile = tool.xml",
                "setMenuFile = menu.xml", "enablePopToolbar = true", "enableGridEdit = true", "setBownerMode = true",
                "enableUndo = true", "language = 1 zh.txt", "language = -1 en.txt", "language = 0 "}) {
            assertTrue(line, out.contains("engine setting " + line));
        }
    }

    @Test
    public void imagesNeedTheirFile() throws Exception {
        start();
        MxFunction.newFile();
        // one drawing unit a pixel, from the file's header; drawImage anchors the lower left corner
        for (String type : new String[] {"bmp", "jpg", "png"}) {
            File file = new File(LandaRexActivity.getWorkDir(), "p." + type);
            // A blank 4 by 2 image is written in each format, and each one lands as 4 by 2 units
            // from (10,20).
            assertTrue(ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), type, file));
            assertExtents(10, 20, 14, 22, MxFunction.drawImage(file.getPath(), 10, 20, 0));
        }
        File png = new File(LandaRexActivity.getWorkDir(), "p.png");
        assertEquals("McDbRasterImage", MxFunction.getTypeName(MxFunction.drawImage(png.getPath(), 1, 2, 0)));
        // drawImageMark centres the image on the point, giving −2..2 by −1..1.
        assertExtents(-2, -1, 2, 1, MxFunction.drawImageMark(png.getPath(), 0, 0, 0));
        // kTopRight puts that corner at (70,80), giving 66..70 by 78..80.
        assertExtents(66, 78, 70, 80, MxFunction.drawImageMarkEx(png.getPath(), 70, 80, 0, MxFunction.ImageAttachment.kTopRight));
        // turned about its anchor
        assertExtents(-2, 0, 0, 4, MxFunction.drawImageMarkEx(png.getPath(), 0, 0, Math.PI / 2, MxFunction.ImageAttachment.kBottomLeft));
        // With these four numbers the image spans 0..10 both ways, whatever its own pixel size.
        assertExtents(0, 0, 10, 10, MxFunction.drawImage2(png.getPath(), 10, 10, 0, 0));
        File none = new File(LandaRexActivity.getWorkDir(), "none.png");
        assertTrue(none.createNewFile());
        // An empty file or a missing one makes each drawing call return 0.
        assertEquals(0, MxFunction.drawImage(none.getPath(), 1, 2, 0));
        assertEquals(0, MxFunction.drawImage(png.getPath() + ".none", 1, 2, 0));
        assertEquals(0, MxFunction.drawImage2(png.getPath() + ".none", 1, 2, 3, 4));
        assertEquals(0, MxFunction.drawImageMarkEx(png.getPath() + ".none", 1, 2, 0, MxFunction.ImageAttachment.kTopLeft));
    }

    @Test
    public void libDrawEntitiesCarryTheCurrentSettings() {
        start();
        MxFunction.newFile();
        // The draw colour and cecolor are one setting.
        MxLibDraw.setDrawColor(new long[] {255, 0, 0});
        assertArrayEquals(new int[] {255, 0, 0}, MxFunction.cecolor());
        MxLibDraw.addLayer("walls");
        MxLibDraw.setLayerName("walls");
        MxLibDraw.addLinetype("dash", "- -", 2);
        MxLibDraw.setLineType("dash");
        MxLibDraw.setLineWidth(0.5f);
        File font = new File(LandaRexActivity.getWorkDir(), "fonts/hztxt.shx");
        // Adding a text style whose font is missing from fonts/ brings the file back.
        assertTrue(font.delete());
        MxLibDraw.addTextStyle1("big", "hztxt.shx", "", 0.8f);
        assertTrue(font.exists());
        MxLibDraw.setTextStyle("big");
        assertEquals("walls", MxLibDraw.layerName());
        assertEquals("dash", MxLibDraw.lineType());
        assertEquals(0.5f, MxLibDraw.lineWidth(), 0);
        assertEquals("big", MxLibDraw.textStyle());
        McDbText text = new McDbText(MxLibDraw.drawText(1, 2, 3, "abc"));
        assertEquals("abc", text.textString());
        assertEquals(3, text.height(), E);
        assertEquals("walls", text.layerName());
        assertEquals("dash", text.linetypeName());
        assertEquals("big", text.textStyleName());
        // The 0.8 passed to addTextStyle1 becomes the style's xScale, compared in float precision.
        assertEquals(0.8, new McDbTextStyleTableRecord(text.textStyle()).xScale(), 1e-6);
        MxLibDraw.pathMoveTo(0, 0);
        MxLibDraw.pathLineTo(10, 0);
        // The vertex from pathLineToEx, index 2, carries widths 1 and 2 and bulge 0.5;
        // setLineWidth's 0.5 becomes the constant width.
        MxLibDraw.pathLineToEx(10, 10, 1, 2, 0.5);
        McDbPolyline pl = new McDbPolyline(MxLibDraw.drawPathToPolyline());
        assertEquals(3, pl.numVerts());
        assertEquals(0.5, pl.getConstantWidth(), E);
        assertEquals(0.5, pl.getBulgeAt(2), E);
        assertArrayEquals(new double[] {1, 2}, pl.getWidthsAt(2), E);
        MxLibDraw.pathMoveToEx(0, 0, 0, 0, 0);
        MxLibDraw.pathLineTo(5, 5);
        // pathMoveToEx starts a new path, so the spline gets only its two points.
        assertEquals(2, new McDbSpline(MxLibDraw.drawPathToSpline()).getFitData(null, null).length);
        assertEquals(4, new McDbCircle(MxLibDraw.drawCircle(1, 1, 4)).getRadius(), E);
        // This is the same half circle as calcArc with bulge 1: centre x 1 and start angle π.
        McDbArc arc = new McDbArc(MxLibDraw.drawArc(0, 0, 2, 0, 1));
        assertEquals(1, arc.getCenter().x, E);
        assertEquals(Math.PI, arc.getStartAngle(), E);
        McDbEllipse ellipse = new McDbEllipse(MxLibDraw.drawEllipse(0, 0, 4, 0, 0.5));
        // Major length 4 with ratio 0.5 gives a minor length of 2.
        assertEquals(2, ellipse.minorAxis().y, E);
        assertEquals(1, new McDbEllipse(MxLibDraw.drawEllipseArc(0, 0, 4, 0, 0.5, 1, 2)).startAngle(), E);
        long block = MxFunction.getCurrentDatabase().getBlockTable().add("door");
        McDbBlockReference ref = new McDbBlockReference(MxLibDraw.drawBlockReference(5, 6, "door", 2, 0.5));
        assertEquals(block, ref.blockTableRecord());
        assertArrayEquals(new double[] {2, 2, 2}, ref.scaleFactors(), E);
        // drawBlockReference2 takes the record's id instead of its name.
        assertEquals(block, new McDbBlockReference(MxLibDraw.drawBlockReference2(0, 0, block, 1, 0)).blockTableRecord());
        MxLibDraw.addLayer("doors");
        // insertBlock puts the reference on the layer it is given, not on the current one.
        assertEquals("doors", new McDbEntity(MxLibDraw.insertBlock("door", "doors")).layerName());
        assertEquals("McDbLine", MxFunction.getTypeName(MxLibDraw.drawLine(0, 0, 1, 1)));
    }

    @Test
    public void resbufHoldsTypedItems() {
        start();
        MxResbuf rb = new MxResbuf();
        assertTrue(rb.isEmpty());
        rb.addString("app");
        rb.addDouble(1.5);
        rb.addLong(7);
        rb.addObjectId(42);
        rb.addPoint(new McGePoint3d(1, 2, 3));
        assertEquals(5, rb.getCount());
        // Each add fixes the item's type code, which dataType reads back.
        assertEquals(MxResbuf.RTSTR, rb.dataType(0));
        assertEquals(MxResbuf.RTREAL, rb.dataType(1));
        assertEquals(MxResbuf.RTLONG, rb.dataType(2));
        assertEquals(MxResbuf.RTId, rb.dataType(3));
        assertEquals(MxResbuf.RT3DPOINT, rb.dataType(4));
        assertEquals("app", rb.atString(0));
        assertEquals(1.5, rb.atDouble(1), E);
        assertEquals(7, rb.atLong(2));
        assertEquals(42, rb.atObjectId(3));
        assertEquals(3, rb.atPoint(4).z, E);
        // print logs each item under its type's tag, with a point as three %f values joined by
        // commas.
        rb.print();
        assertEquals("app", ShadowLog.getLogsForTag("RTSTR").get(0).msg);
        assertEquals(String.format("%f,%f,%f", 1.0, 2.0, 3.0), ShadowLog.getLogsForTag("RTPOINT").get(0).msg);
        // Removing index 0 shifts the rest down by one.
        rb.remove(0);
        assertEquals(MxResbuf.RTREAL, rb.dataType(0));
        assertEquals(4, rb.getCount());
        rb.clear();
        assertTrue(rb.isEmpty());
        // out of range: nothing, and a point keeps its origin
        assertNull(rb.atString(3));
        assertEquals(0, rb.atLong(-1));
        assertEquals(0, rb.atPoint(9).x, E);
        // Wrapping an existing pointer keeps that buffer, while 0 makes a new one.
        assertEquals(new MxResbuf(rb.m_ptr).m_ptr, rb.m_ptr);
        assertNotEquals(0, new MxResbuf(0).m_ptr);
    }

    @Test
    public void testJavaLayersAndPopViews() {
        start();
        MxFunction.newFile();
        MxLibDraw.addLayer("a");
        MxTestJava test = MxTestJava.getInstance();
        ArrayList<String> first = test.getAllLayer();
        assertEquals(Arrays.asList("0", "a"), first);
        // getAllLayer returns the same list object on each call, and its contents stay the same.
        assertSame(first, test.getAllLayer());
        assertEquals(Arrays.asList("0", "a"), first);
        // The flag means visible: false turns the layer off and true turns it back on.
        MxTestJava.onHideLayer("a", false);
        assertTrue(new McDbLayerTableRecord("a").isOff());
        MxTestJava.onHideLayer("a", true);
        assertFalse(new McDbLayerTableRecord("a").isOff());
        assertTrue(printed(() -> test.setBackgroundColor(9, 8, 7)).contains("background 9 8 7"));
        // addpopview returns an id that getAllpopview lists until onDelete removes it.
        long pop = test.addpopview(1, 2, "pin");
        assertTrue(test.getAllpopview().contains(pop));
        MxTestJava.onDelete(pop);
        assertFalse(test.getAllpopview().contains(pop));
    }

    @Test
    public void drawingViewInput() {
        App app = start();
        MxFunction.newFile();
        long line = MxLibDraw.drawLine(-50, 0, 50, 0);
        // view (160, 235) is the drawing's origin
        tap(app, 160, 235);
        // The tap makes one touchesEvent entry, the first after the start entries.
        assertEquals("touchesEvent 0", app.calls.get(2));
        assertEquals("0.0", ShadowLog.getLogsForTag("ViewClick").get(2).msg);
        // A popview 100 units above the origin shows 100 pixels above (160,235), so the tap at
        // (160,135) hits it.
        long pop = MxTestJava.getInstance().addpopview(0, 100, "pin");
        tap(app, 160, 135);
        assertEquals(1, ShadowLog.getLogsForTag("PopViewClick").size());
        // selection on: a tap picks the entity under it
        MxFunction.enableSelect(true);
        // 10 pixels right of the origin lies on the line from −50 to 50.
        tap(app, 170, 235);
        assertEquals("selectModified " + line, app.calls.get(app.calls.size() - 1));
        MrxDbgSelSet sel = new MrxDbgSelSet();
        assertTrue(sel.userSelect());
        assertEquals(line, sel.at(0));
        // a tap on empty space empties it
        tap(app, 300, 400);
        assertEquals("selectModified 0", app.calls.get(app.calls.size() - 1));
        // an app that answers the tap itself takes it
        app.touchAnswer = 1;
        int clicks = ShadowLog.getLogsForTag("ViewClick").size();
        // With touchAnswer 1 the app takes the tap, so no ViewClick is logged.
        tap(app, 170, 300);
        assertEquals(clicks, ShadowLog.getLogsForTag("ViewClick").size());
        MxFunction.enableSelect(false);
        app.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        assertEquals("onKeyReleased " + KeyEvent.KEYCODE_A, app.calls.get(app.calls.size() - 1));
        // Back first reaches onKeyReleased with code 4, then returnStart is asked.
        app.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("onKeyReleased 4", "returnStart"), app.calls.subList(app.calls.size() - 2, app.calls.size()));
        // Removed so it doesn't stay in the shared MxTestJava instance for later tests.
        MxTestJava.onDelete(pop);
    }
}
