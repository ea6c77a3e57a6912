package com.LandaRex;

/**
 * 几何元素
 */
public class McDbEntity extends McDbObject
{
	/**
	 * Layer, line type and text style can each be set either by id or by name, through separate
	 * native calls.
	 */
	public McDbEntity(long lObjId)
	{
		super(lObjId);
	}
	
	/**
	 * 取层名
	 * @return 层名
	 */
	public String layerName()
	{
		return nativeLayerName(m_lId);
	}
	
	/**
	 * 放置层名
	 * @param sVlaues 层名
	 * @return 是否成功
	 */
	boolean setLayerName(String sVlaues)
	{
		// Package-private, unlike its neighbours, so only classes in com.LandaRex can call it.
		return nativesetLayerName(m_lId, sVlaues);
	}
	
	/**
	 * 取层ID
	 * @return 层ID
	 */
	public long layer()
	{
		return nativeLayer(m_lId);
	}
	
	/**
	 * 放置层ID
	 * @param lId 层ID
	 * @return 是否成功
	 */
	public boolean setLayer(long lId)
	{
		return nativesetLayer(m_lId, lId);
	}
	
	/**
	 * 取叠放顺序
	 * @return 叠放顺序
	 */
	public long drawOrder()
	{
		return nativeDrawOrder(m_lId);
	}
	
	/**
	 * 放置叠放顺序
	 * @param lVlaues 叠放顺序
	 * @return 是否成功
	 */
	public boolean setDrawOrder(long lVlaues)
	{
		return nativenativeSetDrawOrder(m_lId,lVlaues);
	}
	
	
	/**
	 * 取扩展数据
	 * @param sAppName 应用程序名
	 * @return 扩展数据
	 */
	public MxResbuf xData(String sAppName)
	{
		// The extended data is looked up under sAppName. The native call returns a pointer value
		// that MxResbuf wraps.
		long lPtr = nativexData(m_lId, sAppName);
		return new MxResbuf(lPtr);
	}
	
	/**
	 * 设置扩展数据
	 * @param ResBuff 扩展数据
	 * @return 是否成功
	 */
	public boolean setXData(MxResbuf ResBuff)
	{
		// ResBuff must not be null. Only its native pointer is passed on.
		long lPtr = ResBuff.m_ptr;
		return nativesetXData(m_lId, lPtr);
	}
	
	/**
	 * 取对象边框矩形的最小点和最大点
	 * @param pntMin 最小点
	 * @param pntMax 最大点
	 * @return 是否成功
	 */
	public boolean getGeomExtents(McGePoint3d pntMin, McGePoint3d pntMax)
	{
		// Six values: 0-2 are minimum x, y, z and 3-5 are maximum x, y, z. On null the method
		// returns false and leaves both points as they were.
		double[] dPntValue = getGeomExtents(m_lId);
		if (dPntValue == null) return false;
		if (pntMin == null) pntMin = new McGePoint3d();
		if (pntMax == null) pntMax = new McGePoint3d();
		// Results are written into the caller's objects, so pass non-null points to receive them.
		pntMin.x = dPntValue[0];
		pntMin.y = dPntValue[1];
		pntMin.z = dPntValue[2];
		pntMax.x = dPntValue[3];
		pntMax.y = dPntValue[4];
		pntMax.z = dPntValue[5];
		return true;
	}
	
	/**
	 * 取的字型的ID
	 * @return 字型的ID
	 */
	public long textStyle()
	{
		return textStyle(m_lId);
	}
	
	/**
	 * 放置字型的ID
	 * @param textStyleId 字型的ID
	 * @return 是否成功
	 */
	public boolean setTextStyle(long textStyleId)
	{
		return setTextStyle(m_lId, textStyleId);
	}
	
	/**
	 * 取的字型的名称
	 * @return 字型的名称
	 */
	public String textStyleName()
	{
		return textStyleName(m_lId);
	}
	
	/**
	 * 放置字型的名称
	 * @param sTextStyleName 字型的名称
	 * @return 是否成功
	 */
	public boolean setTextStyleName(String sTextStyleName)
	{
		return setTextStyleName(m_lId, sTextStyleName);
	}
	
	/**
	 * 取线型的ID
	 * @return 线型的ID
	 */
	public long linetype()
	{
		return linetype(m_lId);
	}
	
	/**
	 * 放置线型的ID
	 * @param LinetypeId 线型的ID
	 * @return 是否成功
	 */
	public boolean setLinetype(long LinetypeId)
	{
		return setLinetype(m_lId, LinetypeId);
	}
	
	/**
	 * 取线型的名称
	 * @return 线型的名称
	 */
	public String linetypeName()
	{
		return linetypeName(m_lId);
	}
	
	/**
	 * 放置线型的名称
	 * @param sLinetypeName 线型的名称
	 * @return 是否成功
	 */
	public boolean setLinetypeName(String sLinetypeName)
	{
		return setLinetypeName(m_lId, sLinetypeName);
	}
	
	private native static String nativeLayerName(long id);
	private native static boolean nativesetLayerName(long id, String sLayerName);
	private native static long   nativeLayer(long id);
	private native static boolean nativesetLayer(long id, long sLayer);
	private native static long   nativeDrawOrder(long id);
	private native static boolean nativenativeSetDrawOrder(long id, long lValue);
	private native static long nativexData(long id, String sRegAppName);
	private native static boolean nativesetXData(long id, long xData);
	private native static double[] getGeomExtents(long id);
	private native static long textStyle(long id);
	private native static boolean setTextStyle(long id, long lId);
	private native static String textStyleName(long id);
	private native static boolean setTextStyleName(long id, String sValues);
	private native static long linetype(long id);
	private native static boolean setLinetype(long id, long lId);
	private native static String linetypeName(long id);
	private native static boolean setLinetypeName(long id, String sValues);

}
