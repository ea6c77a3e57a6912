/*
 * Looks up text style records in a native table, by name or as a whole, and returns raw long
 * handles.
 */
package com.LandaRex;

public class McDbTextStyleTable extends McDbObject
{
	public McDbTextStyleTable(long lId){
		super(lId);
	}

	public long getAt(String name) 
	{
	      return ngetAt(m_lId, name);
	}

	public long[] getAll(boolean bOpenForWrite)
	{
		return ngetAll(m_lId, bOpenForWrite);
	}

	/**
	 * Without an argument, the records are requested with bOpenForWrite set to true.
	 */
	public long[] getAll() 
	{
		return ngetAll(m_lId, true);
	}

	public boolean has(String name)
	{
		return nhas(m_lId, name);
	}

	private static native long ngetAt(long lId, String name);
	private static native long[] ngetAll(long lId, boolean bOpenForWrite);
	private static native boolean nhas(long lId, String name);
}
