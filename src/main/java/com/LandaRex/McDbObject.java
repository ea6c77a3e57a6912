/*
 * Base wrapper for native database objects. It holds a long handle, and each method forwards that
 * handle to a static native call; subclasses pass their handle through the constructor and use
 * m_lId the same way.
 */
package com.LandaRex;

public class McDbObject
{
	public McDbObject()
	{
		m_lId = 0;
	}

	public McDbObject(long lId)
	{
		m_lId = lId;
	}

	public long m_lId;

	public String getTypeName()
	{
		return ngetTypeName(m_lId);
	}
	// 获取扩展字典对象
	public long extensionDictionary()
	{
		return nextensionDictionary(m_lId);
	}
	// 创建扩展字典对象
	public boolean createExtensionDictionary()
	{
		return ncreateExtensionDictionary(m_lId);
	}

	// 判断对象是否允许写操作
	public boolean assertWriteEnabled()
	{
		return assertWriteEnabled(m_lId);
	}

	private static native String ngetTypeName(long lId);
	
	private static native long   nextensionDictionary(long lId);
	private static native boolean   ncreateExtensionDictionary(long lId);
	private static native boolean  assertWriteEnabled(long lId);
}
