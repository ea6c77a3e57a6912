/*
 * Wraps a multiline text entity. Each accessor passes the inherited handle m_lId to a matching
 * static native method and returns its result unchanged. The exception is points, which cross the
 * boundary as three-element x, y, z arrays. The nested interfaces hold named integer codes for
 * flow direction and attachment.
 */
package com.LandaRex;

public class McDbMText extends McDbEntity
{
	public McDbMText(long lId)
	{
		super(lId);
	}

	/**
	 * Always returns a new point. When the native read gives null, the caller gets the origin
	 * rather than null, so a failed read looks the same as a text placed at 0,0,0.
	 */
	public McGePoint3d location()
	{
		double[] arr = nlocation(m_lId);
		McGePoint3d retPt = new McGePoint3d();
		if (arr == null) {
			return retPt;
		}
		retPt.x = arr[0];
		retPt.y = arr[1];
		retPt.z = arr[2];
		return retPt;
	}
	
	/**
	 * Copies pt into a fresh array rather than reading the current one first, so no native read is
	 * needed. A null pt throws NullPointerException before any native call.
	 */
	public boolean setLocation(McGePoint3d pt)
	{
		double[] arr = new double[3];

		arr[0] = pt.x;
		arr[1] = pt.y;
		arr[2] = pt.z;
		return nsetLocation(m_lId, arr);
	}

	public double rotation()
	{
		return nrotation(m_lId);
	}
	
	public boolean setRotation(double rotation)
	{
		return nsetRotation(m_lId, rotation);
	}
	
	public double width()
	{
		return nwidth(m_lId);
	}

	public boolean setWidth(double width)
	{
		return nsetWidth(m_lId, width);
	}
	
	public double textHeight()
	{
		return ntextHeight(m_lId);
	}

	public boolean setTextHeight(double textHeight)
	{
		return nsetTextHeight(m_lId, textHeight);
	}
	
	/**
	 * The int goes to native code as is; AttachmentPoint lists the named values 1 to 24.
	 */
	public boolean setAttachment(int attachment)
	{
		return nsetAttachment(m_lId, attachment);
	}
	
	public int attachment()
	{
		return nattachment(m_lId);
	}
	
	public String contents()
	{
		return ncontents(m_lId);
	}
	
	public boolean setContents(String csString)
	{
		return nsetContents(m_lId, csString);
	}
	private static native boolean nsetWidth(long lId,double width);
	private static native double nwidth(long lId);
	private static native boolean nsetTextHeight(long lId, double height);
	private static native double ntextHeight(long lId);
	private static native boolean nsetLocation(long lId, double[] arr);
	private static native double[] nlocation(long lId);
	private static native boolean nsetRotation(long lId, double rotation);
	private static native double nrotation(long lId);
	private static native boolean nsetAttachment(long lId, int attachment);
	private static native int nattachment(long lId);

	private static native boolean nsetContents(long lId, String csString);
	private static native String ncontents(long lId);

	// 流方向类型
	public interface FlowDirection
	{
		/**
		 * Codes run from 1 to 5, so none of them is zero.
		 */
		int kLtoR       = 1;    // 从左到右
		int kRtoL       = 2;    // 从右到左
		int kTtoB       = 3;    // 从上到下
		int kBtoT       = 4;    // 从下到上
		int kByStyle    = 5;    // 由样式引用
	}

	// 对齐方式类型
	public interface AttachmentPoint
	{
		int kTopLeft        = 1;    // 左上
		int kTopCenter      = 2;    // 中上
		int kTopRight       = 3;    // 右上
		int kMiddleLeft     = 4;    // 左中
		int kMiddleCenter   = 5;    // 中中
		int kMiddleRight    = 6;    // 右中
		int kBottomLeft     = 7;    // 左下
		int kBottomCenter   = 8;    // 中下
		int kBottomRight    = 9;    // 右下
		int kBaseLeft       = 10;   // 基线靠左
		int kBaseCenter     = 11;   // 基线居中
		int kBaseRight      = 12;   // 基线靠右
		int kBaseAlign      = 13;   // 基线校准
		int kBottomAlign    = 14;   // 底部校准
		int kMiddleAlign    = 15;   // 中部校准
		int kTopAlign       = 16;   // 顶部校准
		int kBaseFit        = 17;   // 基线适合
		int kBottomFit      = 18;   // 底部适合
		int kMiddleFit      = 19;   // 中部适合
		int kTopFit         = 20;   // 顶部适合
		int kBaseMid        = 21;   // 基线中点
		int kBottomMid      = 22;   // 底部中点
		int kMiddleMid      = 23;   // 中部中点
		int kTopMid         = 24;   // 顶部中点
	}
}
