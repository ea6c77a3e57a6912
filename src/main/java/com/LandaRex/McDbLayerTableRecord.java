package com.LandaRex;

/**
 * 层表记录
 */
public class McDbLayerTableRecord extends McDbObject
{
	public McDbLayerTableRecord(long lId)
	{
		super(lId);
	}
	
	public McDbLayerTableRecord(String name)
	{
		// The id is resolved from the layer name by a static native lookup. It is evaluated before
		// the superclass constructor runs, so no instance state is needed.
		super(nativegetId(name));
	}
	
	/**
	 * 取得层的名称
	 * @return 层的名称
	 */
	public String getName()
	{
		return nativegetName(m_lId);
	}
	
	/**
	 * 放置层的名称
	 * @param sValue 层的名称
	 * @return 是否成功
	 */
	public boolean setName(String sValue)
	{
		return nativesetName(m_lId, sValue);
	}
	
	/**
	 * 层是否关闭
	 * @return 层是否关闭
	 */
	public boolean isOff()
	{
		return nativeisOff(m_lId);
	}
	
	/**
	 * 放置层是否关闭
	 * @param bValue 是否关闭
	 * @return 是否成功
	 */
	public boolean setIsOff(boolean bValue)
	{
		return nativesetIsOff(m_lId, bValue);
	}


	private native static String nativegetName(long id);
	private native static boolean nativesetName(long id, String sNameValue);
	private native static boolean nativeisOff(long id);
	private native static boolean nativesetIsOff(long id, boolean bValue);
	private native static long nativegetId(String sLayerName);

}
