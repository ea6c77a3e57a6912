/*
 * Builds the activity with Robolectric, then prints the work directory contents, its fonts folder,
 * the engine's work directory and the current database's type name, showing the startup state.
 */
package com.LandaRex;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Launcher, not a test: starts LandaRexActivity (create, start, resume) with the stand-in engine.
 * Run it alone with mvn -q test -Dtest=StartLandaRex; the Android log and the engine's output go
 * to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLandaRex {
    @Test
    public void start() {
        // The lifecycle calls must run in this order, and the directories are read only
        // afterwards.
        Robolectric.buildActivity(LandaRexActivity.class).create().start().resume();
        File dir = new File(LandaRexActivity.getWorkDir());
        // If a directory is absent, list() returns null and Arrays.toString prints "null" instead
        // of throwing.
        System.out.println("LandaRexActivity started, work dir " + dir + " " + Arrays.toString(dir.list())
                + ", fonts " + Arrays.toString(new File(dir, "fonts").list()) + ", engine work dir " + MxFunction.getWorkDir()
                + ", current database " + MxFunction.getTypeName(MxFunction.getCurrentDatabase().m_lId));
    }
}
