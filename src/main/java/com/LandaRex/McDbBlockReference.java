package com.LandaRex;

/**
 * 块参照
 */
public class McDbBlockReference extends McDbEntity
{
	public McDbBlockReference(long lId)
	{
		super(lId);
	}
	
	/**
	 * 块在插入时的插入点
	 * @return	返回块在插入时的插入点。
	 */
	public McGePoint3d position()
	{
		// As in McDbArc, a null result yields a newly constructed point.
		double[] ds = nposition(m_lId);
		McGePoint3d pnt = new McGePoint3d();
		if (ds == null) return pnt;
		pnt.x = ds[0];
		pnt.y = ds[1];
		pnt.z = ds[2];
		return pnt;
	}
	
	/**
	 * 设置块在插入时的插入点
	 * @param pnt 插入点
	 * @return 是否成功
	 */
	public boolean setPosition(McGePoint3d pnt)
	{
		// Only x, y and z are sent. A fresh array is built instead of reading the current state
		// first.
		double[] ds = new double[3];
		ds[0] = pnt.x;
		ds[1] = pnt.y;
		ds[2] = pnt.z;
		return nsetPosition(m_lId, ds);
	}
	
	/**
	 * 取缩放比 
	 * @return 缩放比
	 */
	public double[] scaleFactors()
	{
		// Returns the native array unchanged, with no copying or length check here.
		return scaleFactors(m_lId);
	}
	
    /**
	 * 放置缩放比
     * @param dx x方向缩放比
     * @param dy y方向缩放比
     * @param dz z方向缩放比
	 */
	public boolean setScaleFactors(double dx, double dy, double dz)
	{
		return setScaleFactors(m_lId, dx, dy, dz);
	}
	
	/**
	 * 取旋转角度 
	 * @return 旋转角度
	 */
	public double rotation()
	{
		return rotation(m_lId);
	}
	
	/**
	 * 放置旋转角度
     * @param Angle 旋转角度
	 */
	public boolean setRotation(double Angle)
	{
		return setRotation(m_lId, Angle);
	}
	
	/**
	 * 得到块变换矩阵
	 * @return 块变换矩阵
	 */
	public McGeMatrix3d blockTransform()
	{
		// The native call returns a pointer value that McGeMatrix3d wraps.
		long lPtr = blockTransform(m_lId);
		return new McGeMatrix3d(lPtr);
	}
	
	/**
	 * 放置块变换矩阵
	 * @param mat 矩阵
	 * @return 是否成功
	 */
	public boolean setBlockTransform(McGeMatrix3d mat)
	{
		// mat must not be null, because its native pointer is read directly.
		return setBlockTransform(m_lId, mat.m_ptr);
	}
	
	/**
	 * 取其中所有属性的Id
	 * @return 所有属性的Id
	 */
	public long[] getAllAttribute()
	{
		return getAllAttribute(m_lId);
	}
	
	/**
	 * 取这个块引用的块表记录
	 * @return 这个块引用的块表记录
	 */
	public long blockTableRecord()
	{
		return blockTableRecord(m_lId);
	}
	
	/**
	 * 放置这个块引用的块表记录
	 * @param id 块表记录Id
	 * @return 是否成功
	 */
	public boolean setBlockTableRecord(long id)
	{
		return setBlockTableRecord(m_lId, id);
	}
	
	private native static double[] nposition(long id);
	private native static boolean nsetPosition(long id, double[] pnts);
	private native static double[] scaleFactors(long id);
	private native static boolean setScaleFactors(long id, double dx, double dy, double dz);
	private native static double rotation(long id);
	private native static boolean setRotation(long id, double dAngle);
	private native static long blockTransform(long id);
	private native static boolean setBlockTransform(long id, long lId);
	private native static long[] getAllAttribute(long id);
	private native static long blockTableRecord(long id);
	private native static boolean setBlockTableRecord(long id, long blockId);
}
