package com.LandaRex;

/// <summary>
/// 该类用于在三维空间中实现 4x4 型变换矩阵。
/// </summary>
/// <remarks>
/// McGeMatrix3d 用于执行点、向量和实体的变换，它将在三维空间中成比例、定位、定向或变形。包括比例变换、平移、旋转和镜像。
/// </remarks>
public class McGeMatrix3d
{
	/**
	 * Handle of the native matrix. Every method passes it on, and finalize frees it.
	 */
	public long m_ptr;

	public McGeMatrix3d()
	{
		m_ptr = nativecreatObject();
	}
	
	public McGeMatrix3d(long ptr)
	{
		// Zero means no native matrix was given, so a new one is created instead.
		if (ptr == 0) {
			m_ptr = nativecreatObject();
		} else {
			// A nonzero handle is adopted, and finalize deletes it just like one created here.
			m_ptr = ptr;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// This runs only when the collector finalizes this object, so the native matrix lives
		// until then, not until its last use.
		nativecreatDelete(m_ptr);
	}

	/// <summary>
	/// 将矩阵初始化为单位矩阵。
	/// </summary>
	public void setToIdentity()
	{
		nsetToIdentity(m_ptr);
	}

	/// <summary>
	/// 实现矩阵对矩阵的前乘。
	/// </summary>
	/// <param name="leftSide">与 this 相乘的矩阵</param>
	public void preMultBy(McGeMatrix3d leftSide)
	{
		// Order matters: leftSide goes on the left of the product, while postMultBy puts rightSide
		// on the right.
		npreMultBy(m_ptr, leftSide.m_ptr);
	}

	/// <summary>
	/// 实现矩阵对矩阵的后乘。
	/// </summary>
	/// <param name="rightSide">计算 this 与 rightSide 相乘的积</param>
	public void postMultBy(McGeMatrix3d rightSide)
	{
		npostMultBy(m_ptr, rightSide.m_ptr);
	}

	/// <summary>
	/// 计算此矩阵的逆矩阵。
	/// </summary>
	public void invert()
	{
		ninvert(m_ptr);
	}

	/// <summary>
	/// 计算此矩阵的逆矩阵。
	/// </summary>
	public void inverse()
	{
		ninverse(m_ptr);
	}

	/// <summary>
	/// 如果此矩阵为退化矩阵，或者忽略误差容限条件下不可逆，将返回 true。
	/// </summary>
	/// <returns>
	/// 如果 isSingular 为奇异矩阵，则其值为 true；否则为 false。
	/// </returns>
	public boolean isSingular()
	{
		return nisSingular(m_ptr);
	}

	/// <summary>
	/// 计算矩阵的转置。
	/// </summary>
	public void transpose()
	{
		ntranspose(m_ptr);
	}

	/// <summary>	
	/// 设置矩阵指定行、列的元素。
	/// </summary>
	/// <param name="nRow">行索引</param>
	/// <param name="nCol">列索引</param>
	/// <param name="dVal">要设置的值</param>
	public void set(int nRow, int nCol, double dVal)
	{
		// Row and column go to native code without a range check here.
		nset(m_ptr, nRow, nCol, dVal);
	}

	/// <summary>
	/// 返回矩阵指定行、列的元素。
	/// </summary>
	/// <param name="nRow">行索引</param>
	/// <param name="nCol">列索引</param> 
	/// <returns>
	/// 指定位置的矩阵元素。
	/// </returns>
	public double get(int nRow, int nCol)
	{
		return nget(m_ptr, nRow, nCol);
	}

	/// <summary>
	/// 如果 this 与 MatrixToCompare 相等，则返回 true；否则返回 false。
	/// </summary>
	/// <param name="MatrixToCompare">用于比较的矩阵</param>
	/// <returns>
	/// 如果矩阵相等则返回 true，否则为 false。
	/// </returns>
	public boolean isEqualTo(McGeMatrix3d MatrixToCompare)
	{
		// A null argument throws NullPointerException when its handle is read.
		return nisEqualTo(m_ptr, MatrixToCompare.m_ptr);
	}

	/// <summary>
	/// 该函数用于创建一个变换矩阵，以“关于输入的轴”并按输入的角度对输入的点实现旋转。逆时针为正，为实现顺时针旋转，使矩阵反相即可。
	/// </summary>	
	/// <param name="dAngle">逆时针旋转的角度使用弧度制</param>
	/// <param name="vAxisX">定义旋转轴的向量 X 分量（vAxisY、vAxisZ 同理）</param>
	/// <param name="pointX">定义旋转轴的点 X 坐标（pointY、pointZ 同理）</param>
	public void rotation(double dAngle, double vAxisX, double vAxisY, double vAxisZ,
		double pointX, double pointY, double pointZ)
	{
		nrotation(m_ptr, dAngle, vAxisX, vAxisY, vAxisZ, pointX, pointY, pointZ);
	}

	/// <summary>
	/// 此函数用于创建变换矩阵，此矩阵使用输入的比例因子以通过输入点围绕轴点缩放。
	/// </summary>
	/// <param name="dScalFactor">变换的比例因子</param>
	/// <param name="pointX">比例变换中心点 X 坐标（pointY、pointZ 同理）</param>
	public void scaling(double dScalFactor, double pointX, double pointY, double pointZ)
	{
		nscaling(m_ptr, dScalFactor, pointX, pointY, pointZ);
	}

	/// <summary>
	/// 创建一个矩阵，该矩阵将输入几何图形相对于输入平面镜像。
	/// </summary>
	/// <param name="pointX">定义作为反射对象的平面的点 X 坐标（pointY、pointZ 同理）</param>
	/// <param name="vNormalX">定义作为反射对象的平面法线方向的向量 X 分量（vNormalY、vNormalZ 同理）</param>
	public void mirroring(double pointX, double pointY, double pointZ,
		double vNormalX, double vNormalY, double vNormalZ)
	{
		nmirroring(m_ptr, pointX, pointY, pointZ, vNormalX, vNormalY, vNormalZ);
	}
	
	// 就地变换传入的点并返回该点；变换失败时原样返回
	public McGePoint3d transformBy(McGePoint3d pt)
	{
		double[]tempArray= transformBy(m_ptr, pt.x,pt.y,pt.z);

		if (tempArray == null)
			return pt;
		pt.x = tempArray[0];
		pt.y = tempArray[1];
		pt.z = tempArray[2];
		return pt;
	}

	private static native  long nativecreatObject();
	private static native void nativecreatDelete(long ptr);
	private static native void nsetToIdentity(long ptr);
	private static native void npreMultBy(long ptr, long leftsidePtr);
	private static native void npostMultBy(long ptr, long rightsidePtr);
	private static native void ninvert(long ptr);
	private static native void ninverse(long ptr);
	private static native boolean nisSingular(long ptr);
	private static native void ntranspose(long ptr);
	private static native boolean nisEqualTo(long ptr, long MatrixToComparePtr);
	private static native void nset(long ptr,int nRow, int nCol, double dVal);
	private static native double nget(long ptr,int nRow, int nCol);
	private static native void nrotation(long ptr,double dAngle, double vAxisX, double vAxisY, double vAxisZ,
		double pointX, double pointY, double pointZ);
	private static native void nscaling(long ptr,double dScalFactor, double pointX, double pointY, double pointZ);
	private static native void nmirroring(long ptr,double pointX, double pointY, double pointZ,
		double vNormalX, double vNormalY, double vNormalZ);

	private static native double[] transformBy(long l, double x,double y,double z);
}
