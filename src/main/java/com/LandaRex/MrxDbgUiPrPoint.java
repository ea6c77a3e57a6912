/*
 * Wraps a native point-prompt object. Its handle is created when the field is initialized and
 * freed in finalize. The setters pass the message, base point, cursor, touch type and exit options
 * to that object; go runs the prompt and returns a long; value and basePt copy three doubles into
 * a new McGePoint3d.
 */
package com.LandaRex;

public class MrxDbgUiPrPoint
{
    public interface Status
    {
        int kCancel = 0;
        int kOk = 1;
        int kNone = 2;
        int kKeyWord = 3;
    }

    public interface ToucheType
    {
        int kToucheBegan = 0x0001;
        int kToucheEnded = 0x0002;
        /**
         * Combines both flags: 0x0001 | 0x0002 = 0x0003.
         */
        int kToucheAll = kToucheBegan | kToucheEnded;
    }

    public interface CursorType
    {
        int kNoSpecialCursor = -1;
        int kCrosshair = 0;
        int kCrosshairDashed = 12;
        int kPointCursor = 13;
    }

    private native static long nativecreatObject();

    private native static void nativecreatDelete(long h);

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        // Frees the native object only when the garbage collector finalizes this wrapper, so the
        // handle stays valid for the wrapper's whole life.
        nativecreatDelete(m_ptr);
    }

    private native static String nativemessage(long h);

    public String message()
    {
        return nativemessage(m_ptr);
    }

    private native static void nativesetMessage(long h, String message);

    public void setMessage(String message)
    {
        nativesetMessage(m_ptr, message);
    }

    private native static long nativego(long h);

    public long go()
    {
        return nativego(m_ptr);
    }

    private native static double[] nativevalue(long h);

    /**
     * Reads the first three entries of the native array as x, y and z.
     */
    public McGePoint3d value()
    {
        double d[] = nativevalue(m_ptr);
        McGePoint3d retPt = new McGePoint3d();
        retPt.x = d[0];
        retPt.y = d[1];
        retPt.z = d[2];
        return retPt;
    }

    private native static double[] nativebasePt(long h);

    public McGePoint3d basePt()
    {
        double d[] = nativebasePt(m_ptr);
        McGePoint3d retPt = new McGePoint3d();
        retPt.x = d[0];
        retPt.y = d[1];
        retPt.z = d[2];
        return retPt;
    }

    private native static void nativesetBasePt(long h, double[] pt);

    public void setBasePt(McGePoint3d pt)
    {
        double d[] = new double[3];
        d[0] = pt.x;
        d[1] = pt.y;
        d[2] = pt.z;
        nativesetBasePt(m_ptr, d);
    }

    private native static void nativesetUseBasePt(long h, boolean used);

    public void setUseBasePt(boolean used)
    {
        nativesetUseBasePt(m_ptr, used);
    }

    private native static long getCursorType(long h);

    public long getCursorType()
    {
        return getCursorType(m_ptr);
    }

    private native static void setCursorType(long h, long value);

    public void setCursorType(long value)
    {
        setCursorType(m_ptr, value);
    }

    private native static void setToucheType(long h, long value);

    public void setToucheType(long value)
    {
        setToucheType(m_ptr, value);
    }
    public long getToucheType()
    {
        return getToucheType(m_ptr);
    }

    private static native long getToucheType(long h);

    private native static void setDoubleClickExit(long h, boolean b);

    public void setDoubleClickExit(boolean b)
    {
        setDoubleClickExit(m_ptr, b);
    }

    private native static boolean isDoubleClickExit(long h);

    public boolean isDoubleClickExit()
    {
        return isDoubleClickExit(m_ptr);
    }

    private native static void setOffsetInputPostion(long h, boolean b);

    public void setOffsetInputPostion(boolean b)
    {
        setOffsetInputPostion(m_ptr, b);
    }

    private native static boolean isOffsetInputPostion(long h);

    public boolean isOffsetInputPostion()
    {
        return isOffsetInputPostion(m_ptr);
    }

    private native static long initUserDraw(long h, String strName);

    /**
     * The returned drag entity holds only the raw handle that native code returns for strName.
     */
    public LandaRexDragEntity initUserDraw(String strName)
    {
        return new LandaRexDragEntity(initUserDraw(m_ptr, strName));
    }

    /**
     * The field initializer runs on every construction, so each prompt gets its own native object
     * before any method can use m_ptr.
     */
    private long m_ptr = nativecreatObject();
};
