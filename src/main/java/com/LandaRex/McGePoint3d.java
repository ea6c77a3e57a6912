package com.LandaRex;

/// <summary>
/// 该类表示三维空间的一点。
/// </summary>
/// <remarks>
/// McGePoint3d 支持<see cref="McGePoint3d.distanceTo"/>、<see cref="McGePoint3d.TransformBy"/>以及与三维向量的加减运算。
/// </remarks>
public class McGePoint3d
{
	/**
	 * Public, static and not final: any caller can replace the field or change the point it holds.
	 */
	public static McGePoint3d kOrigin = new McGePoint3d();
	public double x;
	public double y;
	public double z;

	public McGePoint3d(){
		x = 0.0;
        y = 0.0;
        z = 0.0;
	}
	public McGePoint3d(double x,double y, double z) {
	    this.x = x;
        this.y = y;
        this.z = z;
	}
	/*!
	 计算两个点之间的欧几里得距离。
	\param pt 提供计算距离的另一点
	返回当前点到另一点的距离。
	*/
	public double distanceTo(McGePoint3d pt)  {
		// Example: the distance from (0,0,0) to (3,4,0) is sqrt(9+16+0) = 5.
		return Math.sqrt((this.x - pt.x) * (this.x - pt.x) + (this.y - pt.y) * (this.y - pt.y) + (this.z - pt.z) * (this.z - pt.z));
	}

	/**
	 * Changes this point in place and returns it for chaining.
	 */
	public McGePoint3d Add(McGeVector3d v) {
		this.x += v.x;
		this.y += v.y;
		this.z += v.z;
		return this;
	}

	// 就地减去向量并返回自身
	public McGePoint3d Sum(McGeVector3d v) {
		this.x -= v.x;
		this.y -= v.y;
		this.z -= v.z;
		return this;
	}
	
	// 返回从 pt 指向当前点的向量
	public McGeVector3d SumVector(McGePoint3d pt) {
		 return new McGeVector3d(this.x - pt.x, this.y - pt.y, this.z - pt.z);
	}

	/**
	 * Goes through mat.transformBy, so this point itself is changed and returned.
	 */
	public McGePoint3d TransformBy(McGeMatrix3d mat) {
		return mat.transformBy(this);
	}
}
