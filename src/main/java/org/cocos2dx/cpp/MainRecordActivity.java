package org.cocos2dx.cpp;

import android.app.Activity;

/**
 * Recording activity; only its inherited RESULT_OK is used.
 */
public class MainRecordActivity extends Activity {
}
