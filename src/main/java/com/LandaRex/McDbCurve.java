package com.LandaRex;

/**
 * Base for the line, arc, circle, ellipse, polyline and hatch wrappers. The end points fall back
 * to a new point at the origin when the native call returns null.
 */
public class McDbCurve extends McDbEntity
{
	public McDbCurve(long lObjId)
	{
		super(lObjId);
	}
	
	/**
	 * 取起点
	 * @return 起点
	 */
	public McGePoint3d getStartPoint()
	{
		double[] ds = nativegetStartPoint(m_lId);
		if (ds == null) return new McGePoint3d();
		McGePoint3d pnt = new McGePoint3d();
		pnt.x = ds[0];
		pnt.y = ds[1];
		pnt.z = ds[2];	
		return pnt;
	}
	
	/**
	 * 取终点
	 * @return 终点
	 */
	public McGePoint3d getEndPoint()
	{
		double[] ds = nativegetEndPoint(m_lId);
		if (ds == null) return new McGePoint3d();
		McGePoint3d pnt = new McGePoint3d();
		pnt.x = ds[0];
		pnt.y = ds[1];
		pnt.z = ds[2];	
		return pnt;
	}
	
	/**
	 * 取曲线上的参考点
	 * @param interval 间距
	 * @return 曲线上的参考点
	 */
	public McGePoint3d[] getSamplePoints(double interval)
	{
		double[] ds = nativegetSamplePoints(m_lId, interval);
		if (ds == null) return null;
		// Fewer values than one full triple return null, not an empty array.
		if (ds.length < 3) return null;
		// Points arrive as x, y, z triples, so 9 values give 3 points. A trailing one or two
		// values are dropped: 7 values give 2 points.
		McGePoint3d[] pnts = new McGePoint3d[ds.length /3];
		int i = 0;
		int ii = 0;
		while((i + 2) < ds.length)
		{
			pnts[ii] = new McGePoint3d();
			pnts[ii].x = ds[i];
			pnts[ii].y = ds[i + 1];
			pnts[ii].z = ds[i + 2];
			i = i + 3;
			ii++;
		}
		return pnts;
	}
	
	/**
	 * 取曲线离点最近的点
	 * @param pnt 点
	 * @return 离点最近的点
	 */
	public McGePoint3d getClosestPointTo(McGePoint3d pnt)
	{
		// Only x and y are passed, so pnt.z does not reach the native call. A null result is
		// handed back as null.
		double[] ds = nativegetClosestPointTo(m_lId, pnt.x, pnt.y);
		if (ds == null) return null;
		McGePoint3d Closest = new McGePoint3d();
		Closest.x = ds[0];
		Closest.y = ds[1];
		Closest.z = ds[2];
		return Closest;
	}
	
	/**
	 * 取曲线的面积
	 * @return 曲线的面积
	 */
	public double getArea()
	{
		return nativegetgetArea(m_lId);
	}

	/**
	 * 创建偏移曲线
	 * @param dist 偏移距离
	 * @param direction 指定一点来决定向哪边偏移
	 * @return 偏移曲线
	 */
	public long[] getOffsetCurvesEx(double dist, McGePoint3d direction)
	{
		// direction is a point, not a vector, and selects which side the offset goes to.
		double[] pnt = new double[3];
		pnt[0] = direction.x;
		pnt[1] = direction.y;
		pnt[2] = direction.z;
		return getOffsetCurvesEx(m_lId, dist, pnt);
	}
	
	private native static double[] nativegetStartPoint(long lObjId);
	private native static double[] nativegetEndPoint(long lObjId);
	private native static double[] nativegetSamplePoints(long lObjId, double info);
	private native static double[] nativegetClosestPointTo(long lObjId, double x, double y);
	private native static double nativegetgetArea(long lObjId);
	private native static long[] getOffsetCurvesEx(long lObjId, double dist, double[] pnts);
}
