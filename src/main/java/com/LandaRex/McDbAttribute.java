package com.LandaRex;

/**
 * 属性
 */
public class McDbAttribute extends McDbText
{
	/**
	 * Each method forwards m_lId to a native static call. The boolean setters return whatever
	 * success flag the native side reports.
	 */
	public McDbAttribute(long id)
	{
		super(id);
	}
	
	/**
	 * 取属性标记
	 * @return 属性标记
	 */
	public String tagConst()
	{
		// Named tagConst, not getTag. Returns the tag string as the native call gives it.
		return tagConst(m_lId);
	}
	
	/**
	 * 放置属性标记
	 * @param tag 属性标记
	 * @return 是否成功
	 */
	public boolean setTag(String tag)
	{
		return setTag(m_lId, tag);
	}
	
	/**
	 * 属性是不是不可见
	 * @return 属性是不是不可见
	 */
	public boolean isInvisible()
	{
		return isInvisible(m_lId);
	}
	
	/**
	 * 放置是不是不可见
	 * @param bNot 是不是不可见
	 * @return 是否成功
	 */
	public boolean setInvisible(boolean bNot)
	{
		return setInvisible(m_lId, bNot);
	}
	
	/**
	 * 属性是否不变
	 * @return 属性是否不变
	 */
	public boolean isConstant()
	{
		return isConstant(m_lId);
	}
	
	/**
	 * 属性是否能文字检验
	 * @return 属性是否能文字检验
	 */
	public boolean isVerifiable()
	{
		return isVerifiable(m_lId);
	}
	
	/**
	 * 属性是否已经得到
	 * @return 属性是否已经得到
	 */
	public boolean isPreset()
	{
		return isPreset(m_lId);
	}
	
	private native static String tagConst(long id);
	private native static boolean setTag(long id, String value);
	private native static boolean isInvisible(long id);
	private native static boolean setInvisible(long id, boolean value);
	private native static boolean isConstant(long id);
	private native static boolean isVerifiable(long id);
	private native static boolean isPreset(long id);
}
