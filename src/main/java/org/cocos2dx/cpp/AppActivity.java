/*
 * Makes one plain view the whole content, sends its touches and the activity's key releases to
 * static native methods, and starts the engine with the display's pixel size once the view is
 * installed.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base activity. It shows the drawing view, starts the native engine and forwards the view's
 * touches and the activity's key-ups to it.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 绘图视图，充满整个窗口
        View drawView = new View(this);
        drawView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down and up reach the engine, in view coordinates.
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                    nativeTouch(action, event.getX(), event.getY());
                }
                // Returning true for every action claims the whole gesture, so later events keep
                // arriving; moves and other actions are taken but dropped.
                return true;
            }
        });
        setContentView(drawView);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Runs after setContentView and passes the full display size in pixels, not the view's own
        // size.
        nativeStart(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The engine hears of the key first; the default handling still runs and gives the return
        // value.
        nativeKeyUp(keyCode);
        return super.onKeyUp(keyCode, event);
    }

    private static native void nativeStart(int width, int height);

    private static native void nativeTouch(int action, float x, float y);

    private static native void nativeKeyUp(int keyCode);
}
