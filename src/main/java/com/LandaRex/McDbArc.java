/*
 * Wraps a native arc object found by m_lId, and every accessor goes through one double array from
 * getProp: slots 0 to 2 hold the center, 3 the radius, 4 the start angle and 5 the end angle. Each
 * setter reads the whole array, overwrites its own slots and writes it back with setProp. If
 * getProp returns null, getters give a newly constructed point or 0 and setters do nothing.
 */
package com.LandaRex;

/**
 * 圆弧
 */
public class McDbArc extends McDbCurve
{
	public McDbArc(long id)
	{
		super(id);
	}
	
	/**
	 * 得到圆弧中心点
	 * @return 圆弧中心点 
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
	 * 放置圆弧中心点
	 * @param pt 中心点
	 */
	public void setCenter(McGePoint3d pt)
	{
		double[] ds = getProp(m_lId);
		if (ds == null) return;
		ds[0] = pt.x;
		ds[1] = pt.y;
		ds[2] = pt.z;
		// The full array goes back, so slots this setter did not touch keep the values just read.
		setProp(m_lId, ds);
	}
	
	/**
	 * 取圆弧半径
	 * @return 圆弧半径 
	 */
	public double getRadius()
	{
		double[] ds = getProp(m_lId);
		if (ds == null) return 0;
        return ds[3];
	}
	
	/**
	 * 放置圆弧半径
	 * @param rad 圆弧半径
	 */
	public void setRadius(float rad)
	{
		double[] ds = getProp(m_lId);
		if (ds == null) return;
		// The parameter is a float, so the stored radius carries only float precision even though
		// the slot is a double.
		ds[3] = rad;
		setProp(m_lId, ds);
	}
	
	/**
	 * 取起始角度
	 * @return  起始角度
	 */
	public double getStartAngle()
	{
		double[] ds = getProp(m_lId);
		if (ds == null) return 0;
        return ds[4];
	}
	
	/**
	 * 放置起始角度
	 * @param startAng 放置起始角度
	 */
	public void setStartAngle(float startAng)
	{
		double[] ds = getProp(m_lId);
		if (ds == null) return;
		ds[4] = startAng;
		setProp(m_lId, ds);
	}
	
	/**
	 * 取终止角度
	 * @return 终止角度
	 */
	public double getEndAngle()
	{
		double[] ds = getProp(m_lId);
		if (ds == null) return 0;
        return ds[5];
	}
	
	/**
	 * 放置终止角度
	 * @param endAng 放置终止角度
	 */
	public void setEndAngle(float endAng)
	{
		double[] ds = getProp(m_lId);
		if (ds == null) return;
		ds[5] = endAng;
		setProp(m_lId, ds);
	}
	
	private native static double[] getProp(long id);
	private native static boolean setProp(long id, double[] ds);
}
