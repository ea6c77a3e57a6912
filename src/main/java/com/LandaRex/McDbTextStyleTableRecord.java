/*
 * Wraps one text style record. Each public method passes the inherited handle m_lId to a private
 * static native overload of the same name, told apart by its leading long parameter. Font data
 * comes back in two native calls, one for the typeface name and one for four integer parameters,
 * and getFont joins them into a Font object.
 */
package com.LandaRex;

public class McDbTextStyleTableRecord extends McDbObject
{
	public McDbTextStyleTableRecord(long lId){
		super(lId);
	}

	/**
	 * Resolves the name to a handle through the static native getId. It can be called inside super
	 * because it needs no instance.
	 */
	public McDbTextStyleTableRecord(String name){
		super(getId(name));
	}

	public String getName()
	{
		return getName(m_lId);
	}

	public boolean setName(String csName ) {
		return setName(m_lId, csName);
	}
	
	public boolean isShapeFile() 
	{
		return isShapeFile(m_lId);
	}

	public boolean setIsShapeFile(boolean check) 
	{
		return setIsShapeFile(m_lId, check);
	}
	
	public boolean isVertical()
	{
		return isVertical(m_lId);
	}

	public boolean setIsVertical(boolean check)
	{
		return setIsVertical(m_lId, check);
	}
	
	public double textSize() {
		return textSize(m_lId);
	}
	
	public boolean setTextSize(double dTextSize)
	{
		return setTextSize(m_lId, dTextSize);
	}

	public double xScale() 
	{
		return xScale(m_lId);
	}
	
	public boolean setXScale(double dXScale) 
	{
		return setXScale(m_lId, dXScale);
	}
	
	public double obliquingAngle() 
	{
		return obliquingAngle(m_lId);
	}
	
	public boolean setObliquingAngle(double dAngle) 
	{
		return setObliquingAngle(m_lId, dAngle);
	}

	/**
	 * Returns the raw bit set; no single bit is interpreted here.
	 */
	public int flagBits()
	{
		return flagBits(m_lId);
	}

	public boolean setFlagBits(int nBits) 
	{
		return setFlagBits(m_lId, nBits);
	}
	
	public String fileName() 
	{
		return fileName(m_lId);
	}

	public boolean setFileName(String csFilename) 
	{
		return setFileName(m_lId, csFilename);
	}
	
	public String bigFontFileName() 
	{
		return bigFontFileName(m_lId);
	}

	public boolean setBigFontFileName(String csFilename) 
	{
		return setBigFontFileName(m_lId, csFilename);
	}
	
	
	/**
	 * Bold and italic go as booleans, while charset and pitchAndFamily are passed as plain ints
	 * without translation.
	 */
	public boolean setFont(String typefaceName, boolean bold, boolean italic, int charset, int pitchAndFamily)
	{
		return setFont(m_lId, typefaceName, bold, italic, charset, pitchAndFamily);
	}

	/**
	 * Reads the name first, then the parameter array. getFontParam must supply at least four ints,
	 * in the order bold, italic, charset, pitchAndFamily. Bold and italic are true only when their
	 * slot is exactly 1, so a value such as 2 reads as false.
	 */
	public Font getFont()
	{
		Font font = new Font();
		font.sName = getFont(m_lId);
		int[] data = getFontParam(m_lId);
		font.bold = data[0] == 1;
		font.italic = data[1] == 1;
		font.charset = data[2];
		font.pitchAndFamily = data[3];

		return font;

	}
    /**
     * This is an inner, non-static class, so each Font holds a reference to the record that
     * created it. Its fields are package-private and stay false and 0 until getFont fills them.
     */
    class Font
    {
		String sName;
		boolean bold = false;
		boolean italic = false;
		int charset = 0;
		int pitchAndFamily = 0;
    }
	
	private static native long getId(String name);
	private static native String getName(long lId);
	private static native boolean setName(long lId, String csName);
	private static native boolean isShapeFile(long lId);
	private static native boolean setIsShapeFile(long lId, boolean check);
	private static native boolean isVertical(long lId);
	private static native boolean setIsVertical(long lId, boolean check);
	private static native double textSize(long lId);
	private static native boolean setTextSize(long lId, double dTextSize);
	private static native double xScale(long lId);
	private static native boolean setXScale(long lId, double dXScale);
	private static native double obliquingAngle(long lId);
	private static native boolean setObliquingAngle(long lId, double dAngle);
	private static native int flagBits(long lId);
	private static native boolean setFlagBits(long lId, int nBits);
	private static native String fileName(long lId);
	private static native boolean setFileName(long lId, String csFilename);
	private static native String bigFontFileName(long lId);
	private static native boolean setBigFontFileName(long lId, String csFilename);
	private static native boolean setFont(long lId,String bstring,boolean bold, boolean italic, int charset, int pitchAndFamily);
	private static native String getFont(long lId);
	private static native int[] getFontParam(long lId);
}
