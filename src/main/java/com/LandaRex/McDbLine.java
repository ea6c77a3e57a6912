/*
 * Exposes a line entity's start and end points through one native coordinate array, reached by the
 * inherited handle m_lId. Getters copy three slots into a new point. Setters read the whole array,
 * overwrite their own three slots and write it back, so changing one end keeps the other.
 */
package com.LandaRex;

public class McDbLine extends McDbCurve {
	public McDbLine(long lId)
	{
		super(lId);
	}
	
	/**
	 * Native layout: indices 0-2 hold the start point and 3-5 the end point. A null read returns
	 * a new point at the origin.
	 */
	@Override
	public McGePoint3d getStartPoint()
	{
		double[] arr = getProp(m_lId);
		if (arr == null) {
			return new McGePoint3d();
		}

		McGePoint3d retPt = new McGePoint3d();

		retPt.x = arr[0];
		retPt.y = arr[1];
		retPt.z = arr[2];

		return retPt;
	}
	
	/**
	 * If the read returns null, the method returns without writing anything, and the setProp
	 * result is not passed back to the caller.
	 */
	public void setStartPoint(McGePoint3d pt)
	{
		double[] prop = getProp(m_lId);
		if (prop == null) {
			return;
		}
		prop[0] = pt.x;
		prop[1] = pt.y;
		prop[2] = pt.z;
		setProp(m_lId, prop);
	}
	
	@Override
	public McGePoint3d getEndPoint()
	{		
		double[] arr = getProp(m_lId);
		if (arr == null) {
			return new McGePoint3d();
		}

		McGePoint3d retPt = new McGePoint3d();

		retPt.x = arr[3];
		retPt.y = arr[4];
		retPt.z = arr[5];

		return retPt;
	}
	
	public void setEndPoint(McGePoint3d pt)
	{
		double[] prop = getProp(m_lId);
		if (prop == null) {
			return;
		}
		prop[3] = pt.x;
		prop[4] = pt.y;
		prop[5] = pt.z;
		setProp(m_lId, prop);
	}

	private static native double[] getProp(long lId);
	private static native boolean  setProp(long lId, double[] arr);
}
