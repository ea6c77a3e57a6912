/*
 * Holds one lazily made instance whose lists the native side fills through static callbacks.
 * getAllLayer and getAllpopview each clear their list, call a native method, and return the list
 * that AddString or AddLong added to during that call. getInstance must run before those
 * callbacks, because they reach the lists through the static instance.
 */
package com.LandaRex;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class MxTestJava {
    private static MxTestJava instance;
    private static Activity activity;
    public static MxTestJava getInstance()
    {
        if(instance==null)
            instance = new MxTestJava();
        return instance;
    }

    public static void init(Activity newActivity)
    {
        activity = newActivity;
    }

    public void setBackgroundColor(int r, int g, int b)
    {
        onSetBackgroundColor(r, g, b);
    }

    private ArrayList<String> strArray;
    /**
     * Reuses one list, so a list returned earlier is cleared and refilled by the next call.
     */
    public ArrayList<String> getAllLayer(){
        if (strArray == null){
            strArray = new ArrayList<String>();
        }
        strArray.clear();
        onGetAllLayer();
        return strArray;
    }

    private ArrayList<Long> longArray;
    public ArrayList<Long> getAllpopview(){
        if (longArray == null){
            longArray = new ArrayList<Long>();
        }
        longArray.clear();
        onGetAllpopview();
        return longArray;
    }

    public static void AddString(String strVal){
        // Throws NullPointerException unless getInstance and getAllLayer have already created
        // instance and strArray.
        instance.strArray.add(strVal);
    }

    public static void AddLong(long value){
        instance.longArray.add(value);
    }

    public static void PopViewClick(String num, long id, double x, double y){
        Log.v("PopViewClick","PopViewClick");
    }

    /**
     * Only logs the point, with each value on its own line.
     */
    public static void ViewClick(double x, double y){
        Log.v("ViewClick","ViewClick");
        Log.v("ViewClick", String.valueOf(x));
        Log.v("ViewClick", String.valueOf(y));
    }

    public static native void onHideLayer(String layerName, boolean show);

    public static native void onSetBackgroundColor(int r, int g, int b);

    public long addpopview(double x, double y, String num){
        return onAddpopview(x,y,num);
    }

    public static native long onAddpopview(double x, double y, String num);

    public static native void onGetAllLayer();

    public static native void onGetAllpopview();

    public static native void onDelete(long id);
}
