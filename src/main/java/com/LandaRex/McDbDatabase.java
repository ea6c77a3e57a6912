/*
 * Wraps the native database handle held in the inherited m_lId and gives out its block, layer and
 * text style tables. Each getter asks native code for the table's id and wraps that id in a new
 * object on every call.
 */
package com.LandaRex;

/**
 * 数据库
 */
public class McDbDatabase extends McDbObject
{
	public McDbDatabase(long lId)
	{
		super(lId);
	}

	/**
	 * 取块表
	 * @return 块表
	 */
	public McDbBlockTable getBlockTable()
	{
		return new McDbBlockTable(ngetBlockTable(m_lId));
	}

	/**
	 * 取层表
	 * @return 层表
	 */
	public McDbLayerTable getLayerTable()
	{
		return new McDbLayerTable(ngetLayerTable(m_lId));
	}

	/**
	 * 取字型表
	 * @return 字型表
	 */
	public McDbTextStyleTable getTextStyleTable()
	{
		return new McDbTextStyleTable(ngetTextStyleTable(m_lId));
	}

	private native static long ngetBlockTable(long id);
	private native static long ngetLayerTable(long id);
	private native static long ngetTextStyleTable(long id);
}
