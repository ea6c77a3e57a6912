package com.LandaRex;

/**
 * 椭圆
 */
public class McDbEllipse extends McDbCurve
{
	public McDbEllipse(long lId)
	{
		super(lId);
	}
	
	/**
	 * 取得中心点
	 * @return 中心点
	 */
	public McGePoint3d center()
	{
		// A null read gives a newly constructed point, as in McDbCurve.
		double[] ds = ncenter(m_lId);
		McGePoint3d pnt = new McGePoint3d();
		if (ds == null) return pnt;
		pnt.x = ds[0];
		pnt.y = ds[1];
		pnt.z = ds[2];
		return pnt;
	}
	
	/**
	 * 放置中心点
	 * @param pnt 中心点
	 * @return 是否成功
	 */
	public boolean setCenter(McGePoint3d pnt)
	{
		// Sends only the centre, as a fresh three-element array.
		double[] ds = new double[3];
		ds[0] = pnt.x;
		ds[1] = pnt.y;
		ds[2] = pnt.z;
		return nsetCenter(m_lId, ds);
	}
	
	/**
	 * 取得长轴
	 * @return 长轴
	 */
	public McGeVector3d majorAxis()
	{
		// Axis vectors come back as x, y, z triples. A null result gives a newly constructed
		// vector.
		double[] ds = nmajorAxis(m_lId);
		McGeVector3d vec = new McGeVector3d();
		if (ds == null) return vec;
		vec.x = ds[0];
		vec.y = ds[1];
		vec.z = ds[2];
		return vec;
	}
	
	/**
	 * 取得短轴
	 * @return 短轴
	 */
	public McGeVector3d minorAxis()
	{
		double[] ds = nminorAxis(m_lId);
		McGeVector3d vec = new McGeVector3d();
		if (ds == null) return vec;
		vec.x = ds[0];
		vec.y = ds[1];
		vec.z = ds[2];
		return vec;
	}
	
	/**
	 * 取得长短轴的比值
	 * @return 长短轴的比值
	 */
	public double radiusRatio()
	{
		return nradiusRatio(m_lId);
	}
	
	/**
	 * 放置长短轴的比值
	 * @param dVaules 长短轴的比值
	 */
	public void setRadiusRatio(double dVaules)
	{
		// The native setters here return nothing, so these void methods cannot report failure.
		nsetRadiusRatio(m_lId, dVaules);
	}
	
	/**
	 * 取得椭圆开始角度
	 * @return 开始角度
	 */
	public double startAngle()
	{
		return nstartAngle(m_lId);
	}
	
	/**
	 * 放置椭圆开始角度
	 * @param dVaules 开始角度
	 */
	public void setStartAngle(double dVaules)
	{
		nsetStartAngle(m_lId, dVaules);
	}
	
	/**
	 * 取得椭圆结束角度
	 * @return 结束角度
	 */
	public double endAngle()
	{
		return nendAngle(m_lId);
	}
	
	/**
	 * 放置椭圆结束角度
	 * @param dVaules 结束角度
	 */
	public void setEndAngle(double dVaules)
	{
		nsetEndAngle(m_lId, dVaules);
	}
	
	private native static double[] ncenter(long id);
	private native static boolean nsetCenter(long id, double[] pt);
	private native static double[] nmajorAxis(long id);
	private native static double[] nminorAxis(long id);
	private native static double nradiusRatio(long id);
	private native static void nsetRadiusRatio(long id, double dVaules);
	private native static double nstartAngle(long id);
	private native static void nsetStartAngle(long id, double dVaules);
	private native static double nendAngle(long id);
	private native static void nsetEndAngle(long id, double dVaules);
}
