package com.LandaRex;

public class McDbPolyline extends McDbCurve
{
	public McDbPolyline(long lId) {
		super(lId);
	}
	
	/// <summary>
	/// 设置闭合状态属性。
	/// </summary>
	/// <param name="bClosed">布尔类型，true 表示闭合；false 表示非闭合。
	/// </param>
	public void setClosed(boolean bClosed)
	{
		// The native setter returns void, so a failed change is not reported to the caller.
		nsetClosed(m_lId, bClosed);
	}

	/// <summary>
	/// 获取是否闭合属性。
	/// </summary>
	/// <returns>布尔类型，true 表示闭合，false 表示不闭合</returns>
	public boolean isClosed()
	{
		return nisClosed(m_lId);
	}
	
	/// <summary>
	/// 设置轻量聚线所有顶点的固定宽度属性。
	/// </summary>
	/// <param name="newWidth">实型常量，轻量聚线单个顶点的宽度</param>
	public void setConstantWidth (double newWidth)
	{
		// Also void, so no success flag comes back.
		nsetConstantWidth(m_lId, newWidth);
	}

	/// <summary>
	/// 获取轻量聚线所有顶点的宽度。
	/// </summary>
	/// <returns><paramref name="double"></paramref></returns>
	public double getConstantWidth()
	{
		return ngetConstantWidth(m_lId);
	}
	
	/// <summary>
	/// 在轻量聚线最后添加顶点。
	/// </summary>
	/// <param name="point">McGePoint3d类对象，指定的添加到轻量聚线后的顶点</param>
	/// <param name="startWidth">实型常量，顶点的起始宽度，缺省为0</param>
	/// <param name="endWidth">实型常量，顶点的结束宽度，缺省为0</param>
	/// <param name="bulge">实型常量，顶点的凸度，缺省为0</param>
	/// <returns><paramref name="bool"></paramref></returns>
	public boolean addVertexAt(McGePoint3d point, double startWidth, double endWidth, double bulge)
	{
		// The point is passed as an x, y, z triple. Widths and bulge go as separate arguments.
		double[] prop = new double[3];
		prop[0]= point.x;
		prop[1]= point.y;
		prop[2]= point.z;
		return naddVertexAt(m_lId, prop, startWidth, endWidth, bulge);
	}

	public boolean addVertexAt(McGePoint3d point)
	{
		double[] prop = new double[3];
		prop[0]= point.x;
		prop[1]= point.y;
		prop[2]= point.z;
		// Same as the full overload with both widths and the bulge set to 0.
		return naddVertexAt(m_lId,prop,0, 0, 0);
	}
	/// <summary>
	/// 从轻量聚线中删除顶点。
	/// </summary>
	/// <param name="index">一个无符号整数，将要被删除的的顶点索引值。</param>
	/// <returns><paramref name="bool"></paramref></returns>
	public boolean removeVertexAt(int index)
	{
		// The index reaches native code unchecked. A Java int is signed, so a negative value
		// passes through unchanged.
		return nremoveVertexAt(m_lId,index);
	}
	/// <summary>
	/// 获取顶点总数。
	/// </summary>
	/// <returns><paramref name="int"></paramref></returns>
	public int numVerts()
	{
		return nnumVerts(m_lId);
	}
	/// <summary>
	/// 获取顶点数据。
	/// </summary>
	/// <param name="index">一个整数，表示从顶点整数索引中得到信息</param>
	/// <returns><paramref name="McGePoint3d"></paramref></returns>
	public McGePoint3d getPointAt (int index)
	{
		// A null native result gives a new point at (0,0,0), which cannot be told apart from a
		// real vertex at the origin.
		double[] prop = ngetPointAt(m_lId, index);

		McGePoint3d retPt = new McGePoint3d();
		if (prop == null) {
			return retPt;
		}

		retPt.x = prop[0];
		retPt.y = prop[1];
		retPt.z = prop[2];

		return retPt;
	}
	/// <summary>
	/// 取得两顶点之间的凸度
	/// </summary>
	/// <param name="index">一个非负的整数，表示从凸度索引值中得到信息。</param>
	/// <returns><paramref name="num"></paramref></returns>
	public double getBulgeAt(int index) {
		return ngetBulgeAt(m_lId, index);
	}
	/// <summary>
	/// 取得两顶点之间的起、末宽
	/// </summary>
	/// <param name="index">一个非负的整数，表示从宽度索引值中得到信息。</param>
	/// <returns>double数组</returns>
	public double[] getWidthsAt(int index) {
		// The native array is returned as is, with no null check and no copy here.
		return ngetWidthsAt(m_lId, index);
	}
	/// <summary>
	/// 设置顶点数据。
	/// </summary>
	/// <param name="index"> 一个无符号整数，表示从顶点索引值中设置信息。</param>
	/// <param name="point">一个要设置的McGePoint3d类顶点</param>
	/// <returns><paramref name="bool"></paramref></returns>
	public boolean setPointAt(int index, McGePoint3d point)
	{
		double[] prop = new double[3];

		prop[0] = point.x;
		prop[1] = point.y;
		prop[2] = point.z;
		return nsetPointAt(m_lId,index,prop);
	}
	/// <summary>
	/// 设置顶点间的凸度。
	/// </summary>
	/// <param name="index">无符号整数，表示从凸度索引值中设置信息。</param>
	/// <param name="newBulge">将被设置的实型常量凸度值</param>
	/// <returns><paramref name="bool"></paramref></returns>
	public boolean setBulgeAt(int index, double newBulge) {
		return nsetBulgeAt(m_lId, index, newBulge);
	}
	/// <summary>
	/// 设置顶点间的起、末点宽度。
	/// </summary>
	/// <param name="index">无符号整数，表示从宽度索引值中设置信息。</param>
	/// <param name="startWidth">要设置的顶点的起点宽度</param>
	/// <param name="endWidth">要设置的顶点的的末点宽度</param>
	/// <returns><paramref name="bool"></paramref></returns>
	public boolean setWidthsAt(int index, double startWidth, double endWidth) {
		return nsetWidthsAt(m_lId, index, startWidth, endWidth);
	}

	private static native void nsetClosed(long lId, boolean bClosed);
	private static native boolean nisClosed(long lId);

	private static native  void nsetConstantWidth(long lId, double newWidth);
	private static native double ngetConstantWidth(long lId);

	private static native boolean naddVertexAt(long lId ,double[]arr, double startWidth, double endWidth, double bulge);
	private static native boolean nremoveVertexAt(long lId,int index);
	private static native int nnumVerts(long lId );
	private static native double[] ngetPointAt(long lId,int index);

	private static native double ngetBulgeAt(long lId, int index);
	private static native double[] ngetWidthsAt(long lId, int index);
	private static native boolean nsetPointAt(long lId,int index,double[] point);
	private static native boolean nsetBulgeAt(long id, int index, double newBulge);
	private static native boolean nsetWidthsAt(long id, int index, double startWidth, double endWidth);
}
