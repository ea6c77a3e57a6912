package com.LandaRex;

/**
 * 层表
 */
public class McDbLayerTable extends McDbObject
{
	public McDbLayerTable(long lId)
	{
		super(lId);
	}
	
	/**
	 * 取层的ID
	 * @param sName 名称
	 * @return 层的ID
	 */
	public long getAt(String sName)
	{
		// Lookup by layer name. The id comes back from the native side unchecked.
		return ngetAt(m_lId, sName);
	}
	
	/**
	 * 取所有层的ID
	 * @param bLike 是否模糊检索
	 * @return 所有层的ID
	 */
	public long[] getAll(boolean bLike)
	{
		return ngetAll(m_lId, bLike);
	}
	
	/**
	 * 取所有层的ID
	 * @return 所有层的ID
	 */
	public long[] getAll()
	{
		// Same as getAll(true).
		return ngetAll(m_lId, true);
	}
	
	/**
	 * 根据名称判断是否有这个层
	 * @param sName 层名称
	 * @return 是否有这个层
	 */
	public boolean has(String sName)
	{
		return nhas(m_lId, sName);
	}
	
	private native static long ngetAt(long id, String sName);
	private native static long[] ngetAll(long id, boolean bLike);
	private native static boolean nhas(long id, String sName);
}
