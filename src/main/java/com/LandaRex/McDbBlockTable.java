package com.LandaRex;

/**
 * 块表
 */
public class McDbBlockTable extends McDbObject
{
	public McDbBlockTable(long lId)
	{
		super(lId);
	}
	
	/**
	 * 得到块表记录
	 * @param sName 块表记录名称
	 * @return 块表记录Id
	 */
	public long getAt(String sName)
	{
		// Lookup by name. The id comes straight from the native call with no check here.
		return ngetAt(m_lId, sName);
	}
	
	/**
	 * 得到所有块表记录
	 * @param bLike 是否模糊匹配
	 * @return 所有块表记录Id
	 */
	public long[] getAll(boolean bLike)
	{
		return ngetAll(m_lId, bLike);
	}
	
	/**
	 * 得到所有块表记录
	 * @return 所有块表记录Id
	 */
	public long[] getAll()
	{
        // The no-argument form passes bLike = true.
        return ngetAll(m_lId, true);
	}
	
	/**
	 * 判断是否有这个名称的块表记录
	 * @param sName 块表记录名称
	 * @return 是否有这个名称的块表记录
	 */
	public boolean has(String sName)
	{
		return nhas(m_lId, sName);
	}

	/**
	 * 添加块表记录
	 * @param sName 块表记录名称
	 * @return 返回新添加的块表记录ID
	 */
	public long add(String sName)
	{
	  // Returns the id of the record the native side creates under sName.
	  return Add(m_lId, sName );
	}
	
	private native static long ngetAt(long id, String sName);
	private native static long[] ngetAll(long id, boolean bLike);
	private native static boolean nhas(long id, String sName);
	private native static long Add(long id, String sName );
}
