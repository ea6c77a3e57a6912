package com.LandaRex;

/**
 * 拖拽动态块类
 */
public class LandaRexDragEntity {
    /**
     * 构造函数
     *
     * @param ptr 句柄
     */
    public LandaRexDragEntity(long ptr) {
        m_ptr = ptr;
    }

    /**
     * 获取拖拽实体模型空间的拖拽点位置。
     *
     * @return 拖拽点位置，无数据时为null。
     */
    public McGePoint3d GetDragCurrentPoint() {
        // A null native result means there is no data. Otherwise the first three values are x, y,
        // z.
        double[] values = GetDragCurrentPoint(m_ptr);
        if (values == null)
            return null;
        McGePoint3d ret = new McGePoint3d();
        ret.x = values[0];
        ret.y = values[1];
        ret.z = values[2];
        return ret;
    }

    private native static double[] GetDragCurrentPoint(long h);


    /**
     * 获取此键值的自定义拖拽数据。
     *
     * @param pKey 拖拽键值。
     * @return 此键值的自定义拖拽数据。
     */
    public double GetDouble(String pKey) {
        // A double cannot signal a missing key, so use IsHave to tell a stored value from an
        // absent one. The same applies to GetLong.
        return GetDouble(m_ptr, pKey);
    }

    private native static double GetDouble(long h, String pKey);

    /**
     * 设置此键值的自定义拖拽数据。
     *
     * @param pKey 拖拽键值。
     * @param p    自定义拖拽数据。
     * @return true:成功；false;失败；
     */
    public boolean SetDouble(String pKey, double p) {
        return SetDouble(m_ptr, pKey, p);
    }

    private native static boolean SetDouble(long h, String pKey, double p);


    /**
     * 获取此键值的自定义拖拽数据。
     *
     * @param pKey 拖拽键值。
     * @return 此键值的自定义拖拽数据。
     */
    public long GetLong(String pKey) {
        return GetLong(m_ptr, pKey);
    }

    private native static long GetLong(long h, String pKey);

    /**
     * 设置此键值的自定义拖拽数据。
     *
     * @param pKey 拖拽键值。
     * @param p    自定义拖拽数据。
     * @return true:成功；false;失败；
     */
    public boolean SetLong(String pKey, long p) {
        return SetLong(m_ptr, pKey, p);
    }

    private native static boolean SetLong(long h, String pKey, long p);


    /**
     * 获取此键值的自定义拖拽数据。
     *
     * @param pKey 拖拽键值。
     * @return 此键值的自定义拖拽数据。
     */
    public String GetString(String pKey) {
        return GetString(m_ptr, pKey);
    }

    private native static String GetString(long h, String pKey);

    /**
     * 设置此键值的自定义拖拽数据。
     *
     * @param pKey 拖拽键值。
     * @param p    自定义拖拽数据。
     * @return true:成功；false;失败；
     */
    public boolean SetString(String pKey, String p) {
        return SetString(m_ptr, pKey, p);
    }

    private native static boolean SetString(long h, String pKey, String p);


    /**
     * 获取此键值的自定义拖拽数据。
     *
     * @param pKey 拖拽键值。
     * @return 此键值的自定义拖拽数据。
     */
    public McGePoint3d GetPoint(String pKey) {
        // Returns null when the native side returns no array. Otherwise values must hold at least
        // three entries.
        double[] values = GetPoint(m_ptr, pKey);
        if(values == null){
            return null;
        }

        McGePoint3d result = new McGePoint3d();
        result.x = values[0];
        result.y = values[1];
        result.z = values[2];
        return result;
    }

    private native static double[] GetPoint(long h, String pKey);

    /**
     * 设置此键值的自定义拖拽数据。
     *
     * @param pKey 拖拽键值。
     * @param p    自定义拖拽数据。
     * @return true:成功；false;失败；
     */
    public boolean SetPoint(String pKey, McGePoint3d p) {
        // Packed as x, y, z. p must be non-null or a NullPointerException is thrown here.
        double[] values = new double[3];
        values[0] = p.x;
        values[1] = p.y;
        values[2] = p.z;
        return SetPoint(m_ptr, pKey, values);
    }

    private native static boolean SetPoint(long h, String pKey, double[] p);


    /**
     * 是否保存此键值的自定义拖拽数据。
     * @param pKey 拖拽键值。
     * @return true:保存; false;未保存；
     */
    public boolean IsHave(String pKey) {
        return IsHave(m_ptr, pKey);
    }

    private native static boolean IsHave(long h, String pKey);

    /**
     * 获取动态块的标识符
     */
    public String GetGuid() {
        return GetGuid(m_ptr);
    }

    private native static String GetGuid(long h);

    /**
     * 设置动态块的标识符。
     */
    public boolean SetGuid(String guid) {
        return SetGuid(m_ptr, guid);
    }

    private native static boolean SetGuid(long h, String guid);


    private long m_ptr;

}
