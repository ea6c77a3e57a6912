/*
 * Keeps one shared instance with the activity passed to init, and passes the path of a picked
 * image's returned URI to native code as a callback.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;

/**
 * Lazily created singleton, like MxTestJava. An OK result hands the path of its data to the native
 * engine; any other result is ignored.
 */
public class MxImagePicker {
    private static MxImagePicker instance;
    private Activity activity;

    public static MxImagePicker getInstance()
    {
        // The first call creates it; later calls reuse it.
        if(instance==null)
            instance = new MxImagePicker();
        return instance;
    }

    public void init(Activity newActivity)
    {
        activity = newActivity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 返回的图片路径交给引擎
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Only the result code and the presence of data decide; the request code is not looked
            // at.
            onImagePicked(data.getData().getPath());
        }
    }

    private static native void onImagePicked(String path);
}
