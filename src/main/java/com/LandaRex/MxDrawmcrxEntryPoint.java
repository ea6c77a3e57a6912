/*
 * Lets the native engine reach the Android activity through static entry points: each method takes
 * plain values or raw handles, calls the matching method on the one shared
 * LandaRexActivity.instance, and passes back its return value where there is one.
 */
package com.LandaRex;

import android.util.Log;

/**
 * Static bridge that forwards each call to LandaRexActivity.instance, so every method throws
 * NullPointerException while no activity instance is set.
 */
public class MxDrawmcrxEntryPoint {
    public static void mcrxEntryPoint(int msg) {
        LandaRexActivity.instance.mcrxEntryPoint(msg);
        // Logged only after the activity call returns, so an exception thrown there skips this
        // line.
        Log.v("MxDrawmcrxEntryPoint", "mcrxEntryPoint");
    }

    public static void doCommand(int iCommand) {
        LandaRexActivity.instance.commandEvent(iCommand);
        // Logs the literal text iCommand, not the command value.
        Log.v("MxDrawmcrxEntryPoint", "iCommand");
    }

    public static void onKeyReleased(int keyCode) {
        LandaRexActivity.instance.onKeyReleased(keyCode);
    }

    public static void selectModified(long entityId) {
        LandaRexActivity.instance.selectModified(entityId);
    }

    public static void openComplete(boolean bSuccess){
        LandaRexActivity.instance.openComplete(bSuccess);
    }

    public static void initComplete(){
        LandaRexActivity.instance.initComplete();
    }

    public static boolean returnStart(){
        return LandaRexActivity.instance.returnStart();
    }

    /**
     * Package-private, unlike the other forwarders, so only code in com.LandaRex can call it.
     */
    static int touchesEvent(int type, double x, double y){
        return LandaRexActivity.instance.touchesEvent(type, x, y);
    }

    public static  void copyAssetsShxFile(String ShxName){
        LandaRexActivity.instance.copyAssetsShxFile(ShxName);
    }

    public static boolean dynWorldDraw(long Worlddraw, long dragEntity){
        // Wraps the two raw native handles in wrapper objects, a fresh pair on every call, before
        // the activity sees them.
        LandaRexWorldDraw draw = new LandaRexWorldDraw(Worlddraw);
        LandaRexDragEntity drawDragEntity = new LandaRexDragEntity(dragEntity);
        return LandaRexActivity.instance.dynWorldDraw(draw, drawDragEntity);
    }
}
