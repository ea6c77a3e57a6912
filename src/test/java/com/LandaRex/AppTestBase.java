/*
 * Base for the Robolectric tests. start builds App through create, start and resume; App's
 * overridden callbacks each add one string to calls, so tests assert on their order. tap drives
 * the drawing view, and printed captures standard output. Entries written while starting come
 * first, so tests read calls from fixed indices.
 */
package com.LandaRex;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as an app would: a subclass of LandaRexActivity whose hooks record what the
 * engine calls back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static class App extends LandaRexActivity {
        /**
         * One entry per callback in call order, such as "commandEvent 5"; tests compare slices of
         * it.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * touchesEvent's answer: 0 unless a test sets it, and 1 makes the app take the tap.
         */
        int touchAnswer;
        /**
         * Runs after commandEvent has recorded its entry, so a test can act from inside a command.
         */
        Runnable onCommand;
        LandaRexWorldDraw worldDraw;
        LandaRexDragEntity dragEntity;

        @Override public void initComplete() { calls.add("initComplete"); }
        @Override public void mcrxEntryPoint(int msg) { calls.add("mcrxEntryPoint " + msg); }
        @Override public void openComplete(boolean ok) { calls.add("openComplete " + ok); }
        @Override public void selectModified(long id) { calls.add("selectModified " + id); }
        @Override public void onKeyReleased(int key) { calls.add("onKeyReleased " + key); }
        @Override public boolean returnStart() { calls.add("returnStart"); return false; }

        @Override public void commandEvent(int id) {
            calls.add("commandEvent " + id);
            if (onCommand != null) onCommand.run();
        }

        @Override public int touchesEvent(int type, double x, double y) {
            calls.add("touchesEvent " + type);
            return touchAnswer;
        }

        @Override public boolean dynWorldDraw(LandaRexWorldDraw draw, LandaRexDragEntity drag) {
            worldDraw = draw;
            dragEntity = drag;
            // Draws from the origin to the drag's current point, so dynamic drawing can be seen on
            // the draw object; true is returned.
            draw.DrawLine(0, 0, drag.GetDragCurrentPoint().x, drag.GetDragCurrentPoint().y);
            return true;
        }
    }

    protected App start() {
        return Robolectric.buildActivity(App.class).create().start().resume().get();
    }

    /** A tap (down, up) on the drawing view at view coordinates. */
    protected static void tap(App app, float x, float y) {
        // The content frame's first child is the view that setContentView installed.
        View view = ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        // Down and up share one point and zero times; these are the only two actions the activity
        // forwards.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** What the engine and the app print while the action runs. */
    protected static String printed(Runnable action) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            action.run();
        } finally {
            // Restored in finally so a failing action doesn't leave System.out redirected for
            // later tests.
            System.setOut(old);
        }
        return buf.toString();
    }
}
