/*
 * Wraps a native list of typed values held behind the handle m_ptr. Each accessor passes m_ptr and
 * an index to a native call, and each add method passes one value of one type. dataType reports an
 * item's type code so callers can choose the matching accessor. The buffer is made natively when
 * no handle is given and deleted in finalize. print walks the items and logs each one by its type
 * code.
 */
package com.LandaRex;

import android.util.Log;

public class MxResbuf {
    /**
     * Every method reads this handle, and finalize deletes it, so a handle given to MxResbuf(long)
     * belongs to this wrapper from then on and should not be wrapped twice.
     */
    public long m_ptr;

    public MxResbuf() {
        m_ptr = nativecreatObject();
    }

    public MxResbuf(long ptr) {
        // A zero handle counts as none, so MxResbuf(0) behaves like MxResbuf() and makes a new
        // native buffer.
        if (ptr == 0) {
            m_ptr = nativecreatObject();
        } else {
            m_ptr = ptr;
        }
    }

    private static native void nativecreatDelete(long ptr);

    private static native long nativeatLong(long m_ptr, int index);

    private static native String nativeatString(long m_ptr, int index);

    private static native long nativeatObjectId(long m_ptr, int index);

    private static native double[] nativeatPoint(long m_ptr, int index);

    private static native int nativedataType(long m_ptr, int index);

    private static native long nativegetCount(long m_ptr);

    private static native double nativeatDouble(long m_ptr, int index);

    private static native boolean nativeisEmpty(long m_ptr);

    private static native void nativeclear(long m_ptr);

    private static native void nativeaddLong(long m_ptr, long Long);

    private static native void nativeaddString(long m_ptr, String strVal);

    private static native void nativeaddObjectId(long m_ptr, long handle);

    private static native void nativeaddPoint(long m_ptr, double[] vtp);

    private static native void nativeaddDouble(long m_ptr, double dbVal);

    private static native void nativeremove(long m_ptr, long iPos);

    private static native long nativecreatObject();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Runs after super.finalize returns, once per wrapper, when the collector finalizes it.
        nativecreatDelete(m_ptr);
    }

    /**
     * Type codes compared against dataType; print groups RTSTR with RTDXF0, RTREAL with RTANG,
     * RTLONG with RTSHORT and RTPOINT with RT3DPOINT, and has no branch for RTId.
     */
    public static int RTREAL = 5001;
    public static int RTPOINT = 5002;
    public static int RTANG = 5004;
    public static int RTLONG = 5010;
    public static int RTDXF0 = 5020;
    public static int RTSHORT = 5003;
    public static int RTSTR = 5005;
    public static int RTId = -8000;
    public static int RT3DPOINT = 5009;

    public long getCount() {
        return nativegetCount(m_ptr);
    }

    public boolean isEmpty() {
        return nativeisEmpty(m_ptr);
    }

    public void clear() {
        nativeclear(m_ptr);
    }

    public double atDouble(int index) {
        return nativeatDouble(m_ptr, index);
    }

    public long atLong(int index) {
        return nativeatLong(m_ptr, index);
    }

    public long atObjectId(int index) {
        return nativeatObjectId(m_ptr, index);
    }

    public String atString(int index) {
        return nativeatString(m_ptr, index);
    }

    public McGePoint3d atPoint(int index) {
        double[] point = nativeatPoint(m_ptr, index);
        McGePoint3d pt = new McGePoint3d();
        // An array shorter than three leaves the point as the no-argument constructor made it, and
        // elements past the third are ignored.
        if (point.length >= 3) {
            pt.x = point[0];
            pt.y = point[1];
            pt.z = point[2];
        }

        return pt;
    }

    public int dataType(int index) {
        return nativedataType(m_ptr, index);
    }

    public void addDouble(double d) {
        nativeaddDouble(m_ptr, d);
    }

    public void addLong(long lo) {
        nativeaddLong(m_ptr, lo);
    }

    public void addObjectId(long objectId) {
        nativeaddObjectId(m_ptr, objectId);
    }

    public void addString(String str) {
        nativeaddString(m_ptr, str);
    }

    public void addPoint(McGePoint3d pt) {
        // Packed as x, y, z in that order, the same layout atPoint reads back.
        double[] vtp = {pt.x, pt.y, pt.z};
        nativeaddPoint(m_ptr, vtp);
    }

    public void remove(long index) {
        nativeremove(m_ptr, index);
    }

    public void print() {
        long len = getCount();

        for (int i = 0; i < len; ++i) {
            // dataType is a native call repeated in each test, up to eight times for one item; an
            // item whose type matches no branch, such as RTId, logs nothing.
            if (dataType(i) == RTSTR || dataType(i) == RTDXF0) {
                String buf = atString(i);
                Log.e("RTSTR", buf);
            } else if (dataType(i) == RTREAL || dataType(i) == RTANG) {
                double d = atDouble(i);
                Log.e("RTREAL", String.format("%f", d));
            } else if (dataType(i) == RTLONG || dataType(i) == RTSHORT) {
                long l = atLong(i);
                Log.e("RTLONG", String.format("%d", l));
            } else if (dataType(i) == RTPOINT || dataType(i) == RT3DPOINT) {
                McGePoint3d pt = atPoint(i);
                Log.e("RTPOINT", String.format("%f,%f,%f", pt.x, pt.y, pt.z));
            }
        }
    }
}
