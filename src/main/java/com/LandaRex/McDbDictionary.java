package com.LandaRex;

/**
 * 字典
 */
public class McDbDictionary extends McDbObject
{
	/**
	 * Entries are addressed by name. getAt and addRecord return object ids from the native side,
	 * and getName takes one.
	 */
	public McDbDictionary(long id)
	{
		super(id);
	}
	
	/**
	 * 取字典对象
	 * @param sName 对象名称
	 * @return 字典对象Id
	 */
	public long getAt(String sName)
	{
		return ngetAt(m_lId, sName);
	}
	
	/**
	 * 添加字典对象
	 * @param sName 对象名称
	 * @return 字典对象Id
	 */
	public long addRecord(String sName)
	{
		return naddRecord(m_lId, sName);
	}
	
	/**
	 * 取所有字典对象Id
	 * @return 所有字典对象Id
	 */
	public long[] getAll()
	{
		return ngetAll(m_lId);
	}
	
	/**
	 * 检查是否有该字册对象
	 * @param sName 字典对象名称
	 * @return 是否有该字册对象
	 */
	public boolean has(String sName)
	{
		return nhas(m_lId, sName);
	}
	
	/**
	 * 根据名称，删除字典对象
	 * @param sName 字典对象名称
	 * @return 是否成功
	 */
	public boolean remove(String sName)
	{
		return nremove(m_lId, sName);
	}
	
	/**
	 * 取字典个数
	 * @return 字典个数
	 */
	public int getSize()
	{
		return ngetSize(m_lId);
	}
	
	/**
	 * 取对象的字典名称
	 * @param lObjid 字典对象Id
	 * @return 字典名称
	 */
	public String getName(long lObjid)
	{
		// lObjid identifies an entry of this dictionary. The result is the name that entry is
		// stored under.
		return ngetName(m_lId, lObjid);
	}
	
	private native static long ngetAt(long id, String sName);
	private native static long naddRecord(long id, String sName);
	private native static long[] ngetAll(long id);
	private native static boolean nhas(long id, String sName);
	private native static boolean nremove(long id, String sName);
	private native static int ngetSize(long id);
	private native static String ngetName(long id, long lObjid);
}
