package org.cocos2dx.cpp;

import android.app.Activity;

/**
 * Recording activity; its result comes back to LandaRexActivity under REQUEST_CODE.
 */
public class MainRecordActivity extends Activity {
    /**
     * Request code that the recorder is started with.
     */
    public static final int REQUEST_CODE = 1001;
}
