/*
 * Drives LandaRexActivity under Robolectric to check several behaviours: what start-up puts in the
 * work directory, how the engine is loaded and called back, and when storage permission is asked.
 * It also checks how asset copies treat existing and missing files, where activity results go, and
 * that a configuration change keeps the same activity. Most tests begin with start(), while the
 * configuration test builds its own controller so it can drive the change. A last test checks the
 * minute and timestamp formats of TimeUtils.
 */
package com.LandaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.cpp.MainRecordActivity;
import org.cocos2dx.cpp.utils.TimeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class LandaRexActivityTest extends AppTestBase {
    @Test
    public void startPreparesWorkDirLoadsEngineAndCallsBack() throws Exception {
        App app = start();
        String dir = LandaRexActivity.getWorkDir();
        // Start-up creates mxbuf and copies each font asset whole, checked by comparing the
        // asset's available count with the file length.
        assertTrue(new File(dir, "mxbuf").isDirectory());
        for (String font : new String[] {"fonts/hztxt.shx", "fonts/txt.shx"}) {
            assertEquals(app.getAssets().open(font).available(), new File(dir, font).length());
        }
        assertTrue(new File(dir, "mxcode.bin").isFile());
        // the engine, loaded by the manifest's name, was told the work dir and called back
        assertEquals(dir, MxFunction.getWorkDir());
        // Order matters: the entry point receives kInitAppMsg before initComplete is called.
        assertEquals("[mcrxEntryPoint " + LandaRexActivity.kInitAppMsg + ", initComplete]", app.calls.toString());
        assertSame(app, LandaRexActivity.instance);
    }

    @Test
    public void permissionIsAskedOnlyWhenNotGranted() {
        App app = start();
        // A fresh application has not granted storage, so start asks for it.
        assertNotNull(shadowOf(app).getLastRequestedPermission());
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // what failed to copy before the answer is copied once it is granted
        File code = new File(LandaRexActivity.getWorkDir(), "mxcode.bin");
        code.delete();
        // A permission answer, even with empty arrays, runs the copy again now that storage is
        // granted.
        app.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(code.isFile());
        // A second start with both permissions granted asks for nothing.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void assetCopiesKeepExistingFilesAndAnswerThePath() throws Exception {
        App app = start();
        String dir = LandaRexActivity.getWorkDir();
        app.CopyeSampleFile();
        for (String dwg : new String[] {"empty.dwg", "sample.dwg", "sample2.dwg", "tree.dwg"}) {
            assertTrue(new File(dir, dwg).isFile());
        }
        File kept = new File(dir, "sample.dwg");
        Files.write(kept.toPath(), "mine".getBytes());
        // An existing file is not overwritten, but its path is still returned.
        assertEquals(kept.getPath(), app.copyAssetsFileToSdcard("sample.dwg"));
        assertEquals("mine", new String(Files.readAllBytes(kept.toPath())));
        // A missing asset still yields the target path, and no file is created.
        assertEquals(dir + "/none.dwg", app.copyAssetsFileToSdcard("none.dwg"));
        assertFalse(new File(dir, "none.dwg").exists());
        // The second argument names a subfolder of the work dir, placed before the file name.
        assertEquals(dir + "/fonts/none.shx", app.copyFileToSdcard("none.shx", "fonts"));
    }

    @Test
    public void activityResultsGoToRecorderOrPicker() {
        App app = start();
        Intent data = new Intent().setData(Uri.fromFile(new File("/sdcard/a.png")));
        // MainRecordActivity.REQUEST_CODE passes the data path to the engine as audio, any other
        // code with RESULT_OK passes it as an image, and a cancelled result passes nothing.
        assertTrue(printed(() -> app.onActivityResult(MainRecordActivity.REQUEST_CODE, Activity.RESULT_OK, data))
                .contains("engine received audio /sdcard/a.png"));
        assertTrue(printed(() -> app.onActivityResult(7, Activity.RESULT_OK, data))
                .contains("engine received image /sdcard/a.png"));
        assertFalse(printed(() -> app.onActivityResult(7, Activity.RESULT_CANCELED, data))
                .contains("engine received"));
    }

    @Test
    public void configurationChangeIsHandledInPlace() {
        ActivityController<LandaRexActivity> controller = Robolectric.buildActivity(LandaRexActivity.class).setup();
        LandaRexActivity app = controller.get();
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Handled in place, the change keeps the same instance instead of recreating it, and the
        // handler's message is the first log under the --mx-- tag.
        controller.configurationChange(config);
        assertSame(app, controller.get());
        assertEquals("onConfigurationChanged11", ShadowLog.getLogsForTag("--mx--").get(0).msg);
    }

    @Test
    public void timeUtilsFormatsMinutesAndStamps() {
        // 125000 ms is 125 s, printed as 2 minutes and 5 seconds, both zero-padded.
        assertEquals("02:05", TimeUtils.long2String(125000));
        // An hour prints as 60 minutes, because minutes never roll over into hours.
        assertEquals("60:00", TimeUtils.long2String(3600000));
        assertEquals("10:00", TimeUtils.long2String(600000));
        // The current time is 14 digits with no separators.
        assertTrue(TimeUtils.getCurrentTime().matches("\\d{14}"));
    }
}
