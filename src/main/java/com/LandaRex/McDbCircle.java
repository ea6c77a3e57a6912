/*
 * Wraps a native circle object found by m_lId, using a getProp array whose slots 0 to 2 hold the
 * center and 3 the radius. Setters read, change and write back the whole array. A null array gives
 * a new point, 0, or no change.
 */
package com.LandaRex;

/**
 * 圆
 */
public class McDbCircle extends McDbCurve
{
	public McDbCircle(long id)
	{
		super(id);
	}
	
	/**
	 * 取得圆中心点
	 * @return 圆中心点
	 */
	public McGePoint3d getCenter()
	{
		double[] ds = getProp(m_lId);
		if (ds == null) return new McGePoint3d();
		McGePoint3d pnt = new McGePoint3d();
		pnt.x = ds[0];
        pnt.y = ds[1];
        pnt.z = ds[2];
        return pnt;
	}
	
	/**
	 * 放置圆中心点
	 * @param pt 中心点
	 */
	public void setCenter(McGePoint3d pt)
	{
		double[] ds = getProp(m_lId);
		if (ds == null) return;
		ds[0] = pt.x;
		ds[1] = pt.y;
		ds[2] = pt.z;
		setProp(m_lId, ds);
	}
	
	/**
	 * 取得圆半径
	 * @return 圆半径
	 */
	public double getRadius()
	{
		double[] ds = getProp(m_lId);
		if (ds == null) return 0;
        return ds[3];
	}
	
	/**
	 * 放置圆半径
	 * @param rad 圆半径
	 */
	public void setRadius(float rad)
	{
		double[] ds = getProp(m_lId);
		if (ds == null) return;
		// The float widens to double here, and the center slots are kept as read.
		ds[3] = rad;
		setProp(m_lId, ds);
	}
	
	private native static double[] getProp(long id);
	private native static boolean setProp(long id, double[] ds);
}
