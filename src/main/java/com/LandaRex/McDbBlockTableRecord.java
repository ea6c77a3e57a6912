package com.LandaRex;

/**
 * 块表记录
 */
public class McDbBlockTableRecord extends McDbObject
{
	public McDbBlockTableRecord(long lId)
	{
		super(lId);
	}
	
	/**
	 * 取这个块表记录下的所有对象Id
	 * @param bLike 是否模糊查找
	 * @return 这个块表记录下的所有对象Id
	 */
	public long[] getAllEntity(boolean bLike)
	{
	    return ngetAllEntity(m_lId, bLike);
	}
	
	/**
     * 取这个块表记录下的所有对象Id
     * @return 这个块表记录下的所有对象Id
	 */
	public long[] getAllEntity()
	{
        // Same as getAllEntity(true).
        return ngetAllEntity(m_lId, true);
	}
	
	/**
	 * 得到块表记录原点
	 * @return 块表记录原点
	 */
	public McGePoint3d origin()
	{
		// A null result from the native call gives a newly constructed point rather than an
		// exception.
		double[] ds = norigin(m_lId);
		McGePoint3d pnt = new McGePoint3d();
		if (ds == null) return pnt;
		pnt.x = ds[0];
		pnt.y = ds[1];
		pnt.z = ds[2];
		return pnt;
	}
	
	/**
	 * 放置块表记录原点
	 * @param pnt 块表记录原点
	 * @return 是否成功
	 */
	public boolean setOrigin(McGePoint3d pnt)
	{
		// Always sends a new three-element array of x, y, z.
		double[] ds = new double[3];
		ds[0] = pnt.x;
		ds[1] = pnt.y;
		ds[2] = pnt.z;
		return nsetOrigin(m_lId, ds);
	}
	
	/**
	 * 得到块表记录是否来自外部参照
	 * @return 块表记录是否来自外部参照
	 */
	public boolean isFromExternalReference()
	{
		return nisFromExternalReference(m_lId);
	}
	
	/**
	 * 得到路径
	 * @return 路径
	 */
	public String pathName()
	{
		return npathName(m_lId);
	}
	
	/**
	 * 取块表记录的名字
	 * @return 块表记录的名字
	 */
	public String getName()
	{
		return getName(m_lId);
	}
	
	/**
	 * 根据现有实体复制实体
	 * @param lId 原实体Id
	 * @return 新实体Id
	 */
	public long addCloneEntity(long lId)
	{
		// lId is the source entity. The clone is added to this record (m_lId), and its new id is
		// returned.
		return AddCloneEntity(m_lId, lId);
	}
	
	private native static double[] norigin(long id);
	private native static boolean nsetOrigin(long id, double[] pnts);
	private native static boolean nisFromExternalReference(long id);
	private native static String npathName(long id);
	private native static String getName(long id);
	private native static long[] ngetAllEntity(long id, boolean bLike);
	private native static long AddCloneEntity(long id, long entId);
}
