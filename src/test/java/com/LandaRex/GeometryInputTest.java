/*
 * Checks the engine's vector, point and matrix maths, its point prompt with a drag entity, the
 * world-draw output and entity selection against hand-worked values. Each test calls start()
 * first. Doubles are compared within E, and points and vectors are compared component by component
 * through two helpers. The interactive tests queue a screen tap with tap before the prompt or
 * selection call that consumes it. They then check what the call returned, and for drawing calls
 * the text that printed returns.
 */
package com.LandaRex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryInputTest extends AppTestBase {
    /**
     * Absolute tolerance for every double comparison, so a value such as 0.6 from normalising
     * 3,4,0 must match to nine places.
     */
    private static final double E = 1e-9;

    /**
     * Checks x, y and z together in one array assertion against E.
     */
    private static void assertPoint(double x, double y, double z, McGePoint3d p) {
        assertArrayEquals(new double[] {x, y, z}, new double[] {p.x, p.y, p.z}, E);
    }

    private static void assertVector(double x, double y, double z, McGeVector3d v) {
        assertArrayEquals(new double[] {x, y, z}, new double[] {v.x, v.y, v.z}, E);
    }

    @Test
    public void pointAndVectorMaths() {
        start();
        McGePoint3d p = new McGePoint3d(3, 4, 0);
        // 3,4,0 lies sqrt(9 + 16) = 5 from the point built by the no-argument constructor.
        assertEquals(5, p.distanceTo(new McGePoint3d()), E);
        // Add returns the point moved by the vector: 3+1, 4+1, 0+1.
        assertPoint(4, 5, 1, p.Add(new McGeVector3d(1, 1, 1)));
        assertPoint(3, 4, 0, p.Sum(new McGeVector3d(1, 1, 1)));
        // SumVector against the origin gives the vector from the origin to p, 3,4,0.
        assertVector(3, 4, 0, p.SumVector(new McGePoint3d()));
        McGeVector3d x = new McGeVector3d(1, 0, 0), y = new McGeVector3d(0, 1, 0);
        assertEquals(0, x.dotProduct(y), E);
        assertVector(0, 0, 1, x.crossProduct(y));
        assertVector(0, 0, -1, y.crossProduct(x));
        // perpVector must be at right angles to any input; the next two cases fix its exact
        // output, keeping the length 5 for 0,-5,0.
        assertEquals(0, new McGeVector3d(2, 3, 4).perpVector().dotProduct(new McGeVector3d(2, 3, 4)), E);
        assertVector(1, 0, 0, new McGeVector3d(0, 0, 1).perpVector());
        assertVector(5, 0, 0, new McGeVector3d(0, -5, 0).perpVector());
        // 3,4,0 has length 5, so the unit vector is 3/5, 4/5, 0.
        assertVector(0.6, 0.8, 0, new McGeVector3d(3, 4, 0).Normalize());
        assertEquals(25, new McGeVector3d(3, 4, 0).lengthSqrd(), E);
        assertVector(2, 4, 0, new McGeVector3d(1, 2, 0).Mult(2));
        assertVector(0, 1, 0, new McGeVector3d(1, 1, 0).Sub(x));
        assertEquals(Math.PI / 2, x.angleTo(y), E);
        // parallel and opposite vectors: the rounded cosine stays within [-1, 1]
        assertEquals(0, new McGeVector3d(1, 1, 1).angleTo(new McGeVector3d(2, 2, 2)), E);
        assertEquals(Math.PI, new McGeVector3d(1, 1, 1).angleTo(new McGeVector3d(-1, -1, -1)), E);
        // with a reference vector the angle runs counter-clockwise about it, over the whole turn
        assertEquals(Math.PI / 2, x.angleTo(y, McGeVector3d.kZAxis), E);
        // Seen from −Z the turn from x to y is clockwise, so the counter-clockwise angle is 2π −
        // π/2.
        assertEquals(3 * Math.PI / 2, x.angleTo(y, McGeVector3d.kNZAxis), E);
        assertEquals(3 * Math.PI / 2, y.angleTo(x, McGeVector3d.kZAxis), E);
        // With no axis given, a quarter turn carries x onto y, as a turn about Z does.
        assertVector(0, 1, 0, new McGeVector3d(1, 0, 0).rotateBy(Math.PI / 2));
        // About X a quarter turn carries y onto z.
        assertVector(0, 0, 1, new McGeVector3d(0, 1, 0).rotateBy(Math.PI / 2, McGeVector3d.kXAxis));
    }

    @Test
    public void zeroVectorRules() {
        start();
        // Every zero-length case answers with zero: both angles come back 0 and normalising
        // returns the zero vector.
        McGeVector3d zero = new McGeVector3d();
        assertTrue(zero.isZeroLength());
        assertEquals(0, zero.angleTo(McGeVector3d.kXAxis), E);
        assertEquals(0, zero.angleTo(McGeVector3d.kXAxis, McGeVector3d.kZAxis), E);
        assertVector(0, 0, 0, zero.Normalize());
        // A length of 1e-8 already counts as zero, so normal() clears the vector in place instead
        // of scaling it to unit length.
        McGeVector3d v = new McGeVector3d(1e-8, 0, 0);
        v.normal();
        assertVector(0, 0, 0, v);
        // no axis: no rotation
        assertVector(1, 2, 3, new McGeVector3d(1, 2, 3).rotateBy(1, zero));
    }

    @Test
    public void matrixMaths() {
        start();
        // The default constructor gives the identity, so the corner 3,3 is 1.
        McGeMatrix3d m = new McGeMatrix3d();
        assertEquals(1, m.get(3, 3), E);
        // Row 0, column 3 holds the x translation, so 1,1,1 moves to 6,1,1.
        m.set(0, 3, 5);
        assertEquals(5, m.get(0, 3), E);
        assertPoint(6, 1, 1, m.transformBy(new McGePoint3d(1, 1, 1)));
        McGeMatrix3d rot = new McGeMatrix3d();
        // Quarter turn about the Z axis through 1,0,0: 2,0,0 is one unit from that centre, so it
        // lands one unit above it at 1,1,0.
        rot.rotation(Math.PI / 2, 0, 0, 1, 1, 0, 0);
        assertPoint(1, 1, 0, new McGePoint3d(2, 0, 0).TransformBy(rot));
        // order: post puts the other on the right (applied first), pre on the left
        McGeMatrix3d post = new McGeMatrix3d(), pre = new McGeMatrix3d();
        post.set(0, 3, 5);
        // rot acts first and takes 2,0,0 to 1,1,0, then the x shift of 5 gives 6,1,0.
        post.postMultBy(rot);
        assertPoint(6, 1, 0, post.transformBy(new McGePoint3d(2, 0, 0)));
        pre.set(0, 3, 5);
        // Here the shift acts first and takes 2,0,0 to 7,0,0, six units from the centre 1,0,0, so
        // the quarter turn puts it at 1,6,0.
        pre.preMultBy(rot);
        assertPoint(1, 6, 0, pre.transformBy(new McGePoint3d(2, 0, 0)));
        McGeMatrix3d inv = new McGeMatrix3d();
        inv.rotation(0.3, 1, 2, 3, 4, 5, 6);
        McGeMatrix3d copy = new McGeMatrix3d();
        copy.rotation(0.3, 1, 2, 3, 4, 5, 6);
        // A matrix multiplied by its inverse must give the identity, tested here with an arbitrary
        // axis and centre.
        inv.invert();
        inv.postMultBy(copy);
        assertTrue(inv.isEqualTo(new McGeMatrix3d()));
        // Inverting the identity must leave the identity.
        inv.inverse();
        assertTrue(inv.isEqualTo(new McGeMatrix3d()));
        McGeMatrix3d scale = new McGeMatrix3d();
        // Factor 2 about the centre 1,1,1: each coordinate becomes 1 + 2·(2 − 1) = 3.
        scale.scaling(2, 1, 1, 1);
        assertPoint(3, 3, 3, scale.transformBy(new McGePoint3d(2, 2, 2)));
        McGeMatrix3d mirror = new McGeMatrix3d();
        // The expected result is the reflection in the plane y = 1: y = 3 goes to 2·1 − 3 = −1,
        // while x and z stay the same.
        mirror.mirroring(0, 1, 0, 0, 2, 0);
        assertPoint(5, -1, 7, mirror.transformBy(new McGePoint3d(5, 3, 7)));
        McGeMatrix3d t = new McGeMatrix3d();
        t.set(0, 3, 5);
        // Transposing moves the translation entry from 0,3 to 3,0 and leaves 0 behind, so the
        // matrix no longer equals the identity.
        t.transpose();
        assertEquals(5, t.get(3, 0), E);
        assertEquals(0, t.get(0, 3), E);
        assertFalse(t.isEqualTo(new McGeMatrix3d()));
        t.setToIdentity();
        assertTrue(t.isEqualTo(new McGeMatrix3d()));
    }

    @Test
    public void singularMatricesAndIndexes() {
        start();
        McGeMatrix3d m = new McGeMatrix3d();
        assertFalse(m.isSingular());
        // Scale factor 0 collapses every point onto the centre, which makes the matrix singular.
        m.scaling(0, 0, 0, 0);
        assertTrue(m.isSingular());
        // invert on a singular matrix leaves it as it was: 0,0 is still 0 and 3,3 is still 1.
        m.invert();
        assertEquals(0, m.get(0, 0), E);
        assertEquals(1, m.get(3, 3), E);
        // Indexes outside 0–3 throw nothing: set ignores them and get reads them as 0.
        m.set(4, 0, 9);
        m.set(-1, 0, 9);
        assertEquals(0, m.get(4, 0), E);
        McGeMatrix3d mirror = new McGeMatrix3d();
        // With all six arguments zero, mirroring leaves the identity.
        mirror.mirroring(0, 0, 0, 0, 0, 0);
        assertTrue(mirror.isEqualTo(new McGeMatrix3d()));
    }

    @Test
    public void pointInputInACommandWithDynamicDrawing() {
        App app = start();
        MxFunction.newFile();
        // The arrays carry results out of the command lambda, because a lambda can only capture
        // effectively final locals.
        final long[] status = new long[3];
        final McGePoint3d[] value = new McGePoint3d[1];
        final MrxDbgUiPrPoint[] prompt = new MrxDbgUiPrPoint[1];
        // The body runs inside doCommand(3), and the tap queued below is what its first go()
        // consumes.
        app.onCommand = () -> {
            MrxDbgUiPrPoint pr = new MrxDbgUiPrPoint();
            prompt[0] = pr;
            pr.setMessage("pick");
            pr.setBasePt(new McGePoint3d(1, 2, 3));
            pr.setUseBasePt(true);
            pr.setCursorType(MrxDbgUiPrPoint.CursorType.kCrosshairDashed);
            pr.setDoubleClickExit(true);
            pr.setOffsetInputPostion(true);
            LandaRexDragEntity drag = pr.initUserDraw("guid-1");
            drag.SetDouble("d", 1.5);
            drag.SetLong("l", 7);
            drag.SetString("s", "x");
            drag.SetPoint("p", new McGePoint3d(1, 2, 3));
            // The first go takes the tap and answers kOk; the second finds no tap left and answers
            // kCancel.
            status[0] = pr.go();
            value[0] = pr.value();
            status[1] = pr.go();
        };
        // The expectations in this file read a tap as world x = sx − 160 and y = 235 − sy, so
        // 170,225 gives 10,10.
        tap(app, 170, 225);
        String out = printed(() -> MxFunction.doCommand(3));
        assertEquals(MrxDbgUiPrPoint.Status.kOk, status[0]);
        assertEquals(MrxDbgUiPrPoint.Status.kCancel, status[1]);
        assertPoint(10, 10, 0, value[0]);
        MrxDbgUiPrPoint pr = prompt[0];
        assertEquals("pick", pr.message());
        assertPoint(1, 2, 3, pr.basePt());
        assertEquals(MrxDbgUiPrPoint.CursorType.kCrosshairDashed, pr.getCursorType());
        // After go, the prompt records the touch phase it handled, here the end of the tap.
        assertEquals(MrxDbgUiPrPoint.ToucheType.kToucheEnded, pr.getToucheType());
        assertTrue(pr.isDoubleClickExit());
        assertTrue(pr.isOffsetInputPostion());
        assertTrue(out.contains("prompt pick"));
        // the activity's dynWorldDraw got the drag entity and drew with the world draw
        assertTrue(out.contains("draw line 0,0 10,10"));
        // The drag entity set up by initUserDraw is the one the activity received, and it now
        // holds the picked point and the typed values set in the command.
        LandaRexDragEntity drag = app.dragEntity;
        assertPoint(10, 10, 0, drag.GetDragCurrentPoint());
        assertEquals("guid-1", drag.GetGuid());
        assertEquals(1.5, drag.GetDouble("d"), E);
        assertEquals(7, drag.GetLong("l"));
        assertEquals("x", drag.GetString("s"));
        assertPoint(1, 2, 3, drag.GetPoint("p"));
        assertTrue(drag.IsHave("p"));
        // An unknown key reports as absent and its point reads as null, with no exception.
        assertFalse(drag.IsHave("q"));
        assertNull(drag.GetPoint("q"));
        assertTrue(drag.SetGuid("g2"));
        assertEquals("g2", drag.GetGuid());
        // a began touch is taken only by a prompt that asks for it
        MrxDbgUiPrPoint began = new MrxDbgUiPrPoint();
        began.setToucheType(MrxDbgUiPrPoint.ToucheType.kToucheBegan);
        // One tap feeds the kToucheBegan prompt and then a default prompt once each, and the third
        // go has nothing left and cancels.
        tap(app, 160, 235);
        assertEquals(MrxDbgUiPrPoint.Status.kOk, began.go());
        assertEquals(MrxDbgUiPrPoint.Status.kOk, new MrxDbgUiPrPoint().go());
        assertEquals(MrxDbgUiPrPoint.Status.kCancel, began.go());
    }

    @Test
    public void worldDrawPrintsWithItsSettings() {
        App app = start();
        // After go() with a queued tap, the activity's world draw is read from app.worldDraw.
        MrxDbgUiPrPoint pr = new MrxDbgUiPrPoint();
        pr.initUserDraw("g");
        tap(app, 160, 235);
        pr.go();
        LandaRexWorldDraw draw = app.worldDraw;
        // Index 1 maps to pure red as an RGB int.
        draw.setColorIndex(1);
        assertEquals(0xFF0000, draw.getColor());
        // the standard colour index: a hue, greys, a darker half-saturated hue
        for (int[] c : new int[][] {{30, 0xFF7F00}, {8, 0x808080}, {253, 0xADADAD}, {13, 0xCC6666}}) {
            draw.setColorIndex(c[0]);
            assertEquals(c[1], draw.getColor());
        }
        // An explicit RGB colour replaces the index and appears in the printed settings as
        // #123456.
        draw.setColor(0x123456);
        draw.setLayer("l1");
        draw.setLineType("dash");
        draw.setTextStyle("st");
        draw.setLineWidth(2);
        draw.setLineTypeScale(3);
        assertEquals("l1", draw.getLayer());
        assertEquals("dash", draw.getLineType());
        assertEquals("st", draw.getTextStyle());
        assertEquals(2, draw.getLineWidth(), E);
        assertEquals(3, draw.getLineTypeScale(), E);
        McGePoint3d[] pts = {new McGePoint3d(0, 0, 0), new McGePoint3d(1, 1, 0)};
        String out = printed(() -> {
            draw.DrawLines(pts);
            // Each vertex's start width, end width and bulge print in brackets after it; the bulge
            // array has one entry, so the second vertex shows 0 for it.
            draw.DrawPolyline(pts, new double[] {0.125, 0}, new double[] {0.375, 0}, new double[] {0.25});
            draw.DrawPolyline2(pts, 4);
            draw.DrawArc(1, 2, 3, 0, 1);
            draw.DrawArc2(1, 2, 5, 3, 0, 1);
            draw.DrawArc3(1, 2, 3, 0, 1);
            draw.DrawCircle(1, 2, 3);
            draw.DrawText(1, 2, "hi", 0, 1, 0, 0);
        });
        // The first line prints the current colour, layer, line type and line width after the
        // geometry.
        assertTrue(out.contains("draw lines 0,0 1,1 width 0 color=#123456 layer=l1 linetype=dash width=2"));
        assertTrue(out.contains("draw polyline 0,0 1,1 width 4"));
        assertTrue(out.contains("draw polyline 0,0[0.125 0.375 0.25] 1,1[0 0 0] width 0"));
        // DrawArc2 is the call with a z value, printed as 1,2,5.
        assertTrue(out.contains("draw arc 1,2,5 r 3 from 0 to 1"));
        assertTrue(out.contains("draw circle 1,2 r 3"));
        assertTrue(out.contains("draw text \"hi\" at 1,2"));
        // Eight draw calls must print exactly eight lines, one per call.
        assertEquals(8, out.split("\n").length);
    }

    @Test
    public void selectionByTapsAndAll() {
        App app = start();
        MxFunction.newFile();
        // Before any entity exists, both selections fail and the set is empty.
        MrxDbgSelSet set = new MrxDbgSelSet();
        assertFalse(set.allSelect());
        assertFalse(set.userSelect());
        assertEquals(0, set.size());
        // Under the tap mapping, 170,235 is world 10,0 on the line, and 160,175 is 0,60, the top
        // of the radius-10 circle about 0,50.
        long line = MxLibDraw.drawLine(-50, 0, 50, 0);
        long circle = MxLibDraw.drawCircle(0, 50, 10);
        tap(app, 170, 235);
        assertEquals(line, MrxDbgUtils.selectEnt("select"));
        tap(app, 160, 175);
        assertEquals(circle, MrxDbgUtils.selectEnt("select", true));
        // 300,400 is world 140,−165, near neither entity, so selectEnt returns 0; with no tap
        // queued it also returns 0.
        tap(app, 300, 400);
        assertEquals(0, MrxDbgUtils.selectEnt("select"));
        assertEquals(0, MrxDbgUtils.selectEnt("no tap"));
        // allSelect takes every entity in drawing order, so index 1 is the circle and index 2,
        // past the end, reads as 0.
        assertTrue(set.allSelect());
        assertEquals(2, set.size());
        assertEquals(circle, set.at(1));
        assertEquals(0, set.at(2));
        // a hidden layer's entities are not picked
        new McDbLayerTableRecord("0").setIsOff(true);
        tap(app, 170, 235);
        assertEquals(0, MrxDbgUtils.selectEnt("select"));
        new McDbLayerTableRecord("0").setIsOff(false);
        // While selection is enabled, a tap adds the hit entity to the set that userSelect then
        // returns.
        MxFunction.enableSelect(true);
        tap(app, 160, 175);
        MxFunction.enableSelect(false);
        assertTrue(set.userSelect());
        assertEquals(1, set.size());
        assertEquals(circle, set.at(0));
        // Deleting the only selected entity leaves the user selection empty, so userSelect fails.
        MxFunction.deleteObject(circle);
        assertFalse(set.userSelect());
    }
}
