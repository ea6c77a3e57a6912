/*
 * Wraps a single-line text entity through the inherited handle m_lId, with each getter and setter
 * forwarding to a static native counterpart. Points travel as three-element x, y, z arrays. The
 * alignment modes are plain ints whose named values sit in the nested TextHorzMode and
 * TextVertMode interfaces.
 */
package com.LandaRex;

public class McDbText extends McDbEntity
{
	public McDbText(long lId){
		super(lId);
	}

	/**
	 * Returns a new point on each call; a null native result yields the origin, not null.
	 */
	public McGePoint3d position() {
		double[] retPt = nposition(m_lId);
		McGePoint3d pt = new McGePoint3d();
		if (retPt == null) {
			return pt;
		}
		pt.x = retPt[0];
		pt.y = retPt[1];
		pt.z = retPt[2];
		return pt;
	}

	/**
	 * Builds a new x, y, z array from pt and returns whether the native write reported success. A
	 * null pt throws NullPointerException.
	 */
	public boolean setPosition(McGePoint3d pt)
	{
		double[] arr = new double[3];
		arr[0] = pt.x;
		arr[1] = pt.y;
		arr[2] = pt.z;
		return nsetPosition(m_lId, arr);
	}

	/**
	 * Follows the same copy-or-origin rule as position, applied to the alignment point.
	 */
	public McGePoint3d alignmentPoint() 
	{
		double[] retPt = nalignmentPoint(m_lId);
		McGePoint3d pt = new McGePoint3d();
		if (retPt == null) {
			return pt;
		}
		pt.x = retPt[0];
		pt.y = retPt[1];
		pt.z = retPt[2];
		return pt;
	}

	public boolean setAlignmentPoint(McGePoint3d pt) 
	{
		double[] arr = new double[3];
		arr[0] = pt.x;
		arr[1] = pt.y;
		arr[2] = pt.z;
		return nsetAlignmentPoint(m_lId, arr);
	}

	/**
	 * Angles go to and from native code unchanged; no unit conversion happens on this side.
	 */
	public double oblique() 
	{
		return noblique(m_lId);
	}
	
	public boolean setOblique(double theta)
	{
		return nsetOblique(m_lId, theta);
	}
	
	public double rotation() 
	{
		return nrotation(m_lId);
	}
	
	public boolean setRotation(double theta) 
	{
		return nsetRotation(m_lId, theta);
	}
	
	public double height() 
	{
		return nheight(m_lId);
	}
	
	public boolean setHeight(double height) {
		return nsetHeight(m_lId, height);
	}
	
	public double widthFactor() 
	{
		return nwidthFactor(m_lId);
	}
	
	/**
	 * The factor is sent as given; this class applies no scaling of its own.
	 */
	public boolean setWidthFactor(double dWidthFactor)
	{
		return nsetWidthFactor(m_lId, dWidthFactor);
	}
	
	public String textString()
	{
		return ntextString(m_lId);
	}
	
	public boolean setTextString(String csString)
	{
		return nsetTextString(m_lId, csString);
	}
	

	/**
	 * Returns the raw int from native code; TextHorzMode names the values 0 to 5.
	 */
	public int horizontalMode()
	{
		return nhorizontalMode(m_lId);
	}
	
	public boolean setHorizontalMode(int nMode)
	{
		return nsetHorizontalMode(m_lId, nMode);
	}
	
	/**
	 * TextVertMode names the values 0 to 3, and the int passes through unchanged in both
	 * directions.
	 */
	public int verticalMode()
	{
		return nverticalMode(m_lId);
	}
	
	public boolean setVerticalMode(int nMode)
	{
		return nsetVerticalMode(m_lId, nMode);
	}
	
	private static native boolean  nsetPosition(long lId, double arr[]);
	private static native double[] nposition(long lId);
	private static native boolean  nsetAlignmentPoint(long lId, double arr[]);
	private static native double[] nalignmentPoint(long lId);
	private static native boolean nsetOblique(long lId, double dangle);
	private static native double  noblique(long lId);
	private static native boolean nsetRotation(long lId, double dangle);
	private static native double  nrotation(long lId);
	private static native boolean nsetHeight(long lId, double height);
	private static native double  nheight(long lId);
	private static native boolean nsetWidthFactor(long lId, double factor);
	private static native double  nwidthFactor(long lId);
	private static native boolean nsetTextString(long lId, String csString);
	private static native String  ntextString(long lId);
	private static native boolean nsetHorizontalMode(long lId, int mode);
	private static native int     nhorizontalMode(long lId);
	private static native boolean nsetVerticalMode(long lId, int mode);
	private static native int     nverticalMode(long lId);

	/**
	* TextVertMode 值表示文字的垂直放置的位置。
	*/
	public interface TextVertMode
	{
		/**
		 * Vertical codes start at 0, unlike the 1-based codes in McDbMText.
		 */
		int kTextBase       = 0;    // 基线，底端
		int kTextBottom     = 1;    // 中央，字头底部，但不包括下伸部分
		int kTextVertMid    = 2;    // 中央，包括下伸部分
		int kTextTop        = 3;    // 顶部，字头的顶部。
	}

	/**
	* TextHorzMode 值表示文字的水平放置的位置。
	*/
	public interface TextHorzMode
	{
		/**
		 * Horizontal codes also start at 0 and run to 5.
		 */
		int kTextLeft       = 0;    // 现有文字的基线的起点。 
		int kTextCenter     = 1;    // 文字的中线沿对齐点，始终水平居中在现有文字的基线。 
		int kTextRight      = 2;    // 终止于右下角的现有文字的基线。 
		int kTextAlign      = 3;    // 文字基线的起点与终点的对齐点之间对齐和缩放。 
		int kTextMid        = 4;    // 文字沿基线对齐点和终点。 
		int kTextFit        = 5;    // 文章对齐和缩放的对齐点之间的基线的起点和端点。 
	}
}
