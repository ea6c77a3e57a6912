package com.LandaRex;

import java.util.List;

/// <summary>
/// 用于创建或访问 NURBS 实体。
/// </summary>
public class McDbSpline extends McDbEntity
{
	public McDbSpline(long lId) {
	    super(lId);
	}

	/// <summary>
	/// 获取拟合数据中的控制点和拟合容差。
	/// </summary>
	/// <param name="degree">此参数返回拟合数据的度。</param>
	/// <param name="fitTolerance">此参数返回拟合数据的拟合容差。</param>
	/// <returns>样条拟合数据。</returns>
	public McGePoint3d[] getFitData(int[] degree, double[] fitTolerance)
	{
		// Buffer layout: the count is at 0, count points follow from 1, the degree is at count+1
		// and the tolerance at count+2. With 3 points, the points are at 1-3, the degree at 4 and
		// the tolerance at 5.
		MxResbuf hresbuf = new MxResbuf(ngetFitData(m_lId));
		if (hresbuf.isEmpty()) {
			return null;
		}
		int nCount = (int)hresbuf.atLong(0);
		// A zero count returns null, as does an empty buffer. In both cases the out-parameters are
		// left untouched.
		if (nCount == 0) {
			return null;
		}
		McGePoint3d[]outArray = new McGePoint3d[nCount];
		for (int i = 0; i < nCount; ++i) {
			outArray[i] = hresbuf.atPoint(i + 1);
		}
		if (degree == null){
			degree = new int[1];
		}

		if (fitTolerance == null) {
			fitTolerance = new double[1];
		}
    	degree[0] = (int)hresbuf.atLong(2 + nCount - 1);
		fitTolerance[0] = hresbuf.atDouble(2 + nCount);
		return outArray;
	}

	/// <summary>
	/// 设置样条实体的拟合数据。
	/// </summary>
	/// <param name="fitPoints">拟合数据的拟合点。</param>
	/// <param name="degree">此参数设置拟合数据的度。</param>
	/// <param name="fitTolerance">此参数设置拟合数据的拟合容差。</param>
	public boolean setFitData(McGePoint3d[] fitPoints, int degree, double fitTolerance)
	{
		// Points are flattened as x, y, z triples, so 2 points give 6 doubles. A null array or
		// element throws NullPointerException.
		double[]data = new double[3 * fitPoints.length];
		for (int i = 0, j = 0; i < fitPoints.length; ++i){
			data[j++] = fitPoints[i].x;
			data[j++] = fitPoints[i].y;
			data[j++] = fitPoints[i].z;
		}
		return nsetFitData(m_lId, data, degree, fitTolerance);
	}

	/// <summary>
	/// 获取 NURBS 数据中的控制点、加权系数、结点、结点容差和控制容差以及边标志。
	/// </summary>
	/// <param name="degree">此参数返回 NURBS 数据的度。</param>
	/// <param name="rational">如果 NURBS 数据的 <see cref="AcGeKnotVector" /> 是有理函数取 <b>true</b>，是非有理函数取 <b>false</b>。</param>
	/// <param name="closed">如果 NURBS 数据的 <see cref="AcGeKnotVector" /> 是闭合的取 <b>true</b>，不是闭合的则取 <b>false</b>。</param>
	/// <param name="periodic">如果 NURBS 数据是周期性的取 <b>true</b>，不是周期性的则取 <b>false</b>。</param>
	/// <param name="knots">此参数返回 NURBS 数据的结点。</param>
	/// <param name="weights">此参数返回 NURBS 数据中控制点的加权系数。</param>
	/// <param name="knotTolerance">此参数返回 NURBS 数据的结点容差。</param>
	/// <param name="controlTolerance">此参数返回 NURBS 数据的控制容差。</param>
	/// <returns>NURBS 数据的控制点。</returns>
	public McGePoint3d[] getNurbsData(int[] degree, boolean[] rational, boolean[] closed,
									  boolean[] periodic, final List<Double> knots, final List<Double> weights,
									  double[] knotTolerance, double[] controlTolerance)
	{
		MxResbuf hresbuf = new MxResbuf(ngetNurbsData(m_lId));
		if (hresbuf.isEmpty()) {
			return null;
		}

		// Read order: degree, then rational, closed and periodic (1 means true), then the control
		// point count and points, the knot count and knots, the weight count and weights, the knot
		// tolerance and the control tolerance.
		int nIndex = 0;
		degree[0] = (int)hresbuf.atLong(nIndex++);
		rational[0] = hresbuf.atLong(nIndex++) == 1;
		closed[0] = hresbuf.atLong(nIndex++) == 1;
		periodic[0] = hresbuf.atLong(nIndex++) == 1;

		int nControlPointsLen = (int)hresbuf.atLong(nIndex++);
		// The four flags are already written when a zero count returns null.
		if (nControlPointsLen == 0) {
			return null;
		}

		McGePoint3d[] controlPoints = new McGePoint3d[nControlPointsLen];
		for (int i = 0; i < nControlPointsLen; ++i) {
			controlPoints[i] = hresbuf.atPoint(nIndex++);
		}

		int nKnotsLen = (int)hresbuf.atLong(nIndex++);
		// Knots and weights are appended, so existing list contents are kept.
		for (int i = 0; i < nKnotsLen; ++i) {
			knots.add(hresbuf.atDouble(nIndex++));
		}

		int nWeightsLen = (int)hresbuf.atLong(nIndex++);
		for (int i = 0; i < nWeightsLen; ++i) {
			weights.add(hresbuf.atDouble(nIndex++));
		}

		// Example: 2 points, 5 knots and 0 weights put the points at 5-6, the knots at 8-12, the
		// knot tolerance at 14 and the control tolerance at 15.
		knotTolerance[0] = hresbuf.atDouble(nIndex++);
		controlTolerance[0] = hresbuf.atDouble(nIndex++);

		return controlPoints;
	}

	/// <summary>
	/// 设置样条实体的 NURBS 数据。
	/// </summary>
	/// <param name="degree">此参数设置 NURBS 数据的度。</param>
	/// <param name="rational">如果 NURBS 数据的 <see cref="AcGeKnotVector" /> 是有理函数取 <b>true</b>，是非有理函数取 <b>false</b>。</param>
	/// <param name="closed">如果 NURBS 数据的 <see cref="AcGeKnotVector" /> 是闭合的取 <b>true</b>，不是闭合的则取 <b>false</b>。</param>
	/// <param name="periodic">如果 NURBS 数据是周期性的取 <b>true</b>，不是周期性的则取 <b>false</b>。</param>
	/// <param name="controlPoints">此参数设置 NURBS 数据的控制点。</param>
	/// <param name="knots">此参数设置 NURBS 数据的结点。</param>
	/// <param name="weights">此参数设置 NURBS 数据中的加权系数。</param>
	/// <param name="knotTolerance">此参数设置 NURBS 数据的结点容差。</param>
	/// <param name="controlTolerance">此参数设置 NURBS 数据中的控制容差。</param>
	public boolean setNurbsData(long entsampledprofile, int degree, boolean rational, boolean closed, boolean periodic,
								final McGePoint3d[] controlPoints, double[] knots, double[] weights, double knotTolerance, double controlTolerance)
	{
		// Flattened as x, y, z per control point, the same packing setFitData uses.
		double[] temp = new double[3 * controlPoints.length];
		for (int i = 0, j = 0; i < controlPoints.length; ++i) {
			temp[j++] = controlPoints[i].x;
			temp[j++] = controlPoints[i].y;
			temp[j++] = controlPoints[i].z;
		}

		return nsetNurbsData(m_lId, degree, rational, closed, periodic,
				temp, knots, weights, knotTolerance, controlTolerance);
	}

	private static native long ngetFitData(long lId);
	private static native boolean nsetFitData(long lId, double[] arr, int degree, double fitErr);
	private static native long ngetNurbsData(long lId);
	private static native boolean nsetNurbsData(long lId, int degree, boolean rational,
			boolean closed, boolean periodic, double[] pts, double[]knotvector, double[]weights,double knotTol,double ctrlTol);
}
