package com.LandaRex;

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
        LandaRexActivity activity = Robolectric.buildActivity(LandaRexActivity.class).create().start().resume().get();
        System.out.println("LandaRexActivity started, work dir " + LandaRexActivity.getWorkDir()
                + ", engine work dir " + MxFunction.getWorkDir());
    }
}
