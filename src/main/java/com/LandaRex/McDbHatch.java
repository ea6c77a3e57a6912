package com.LandaRex;

/**
 * 填充
 */
public class McDbHatch extends McDbCurve
{
	public McDbHatch(long lId)
	{
		super(lId);
	}
	
	//loop data struct
	class LoopData
	{
		public int loopType = 0;
		public McGePoint3d[] vertices;
		public double[] bulges;

		/**
		 * LoopData is an inner, non-static class. Code outside McDbHatch must create it as
		 * hatch.new LoopData().
		 */
		public LoopData() {}
	}
	
	/**
	 * 取循环边界个数
	 * @return 循环边界个数
	 */
	public int numLoops()
	{
		return nnumLoops(m_lId);
	}
	

	/**
	 * 取边界的类型
	 * @param nIndex 索引
	 * @return 边界的类型
	 */
	public int loopTypeAt(int nIndex)
	{
		return nloopTypeAt(m_lId, nIndex);
	}
	
	/**
	 * 取循环边界
	 * @param nIndex 索引
	 * @return 循环边界数据（边界类型、顶点、凸度）
	 */
	public LoopData getLoopAt(int nIndex)
	{
		// Layout: value 0 is the loop type, followed by x, y, bulge triples. The z of each vertex
		// is not set here. For example, 7 values give the type plus 2 vertices.
		double[] dValues = ngetLoopAt(m_lId, nIndex);
		if (dValues == null) return null;
		LoopData loopData = new LoopData();
		loopData.loopType = (int)dValues[0];
		int i = 1;
		int ii = 0;
		// Both arrays get the same length, so bulges[i] belongs to vertices[i]. A trailing
		// incomplete triple is ignored.
		loopData.bulges = new double[(dValues.length-1)/3];
		loopData.vertices = new McGePoint3d[(dValues.length-1)/3];
		while((i + 2) < dValues.length)
		{
			loopData.vertices[ii] = new McGePoint3d();
			loopData.vertices[ii].x = dValues[i];
			loopData.vertices[ii].y = dValues[i+1];
			loopData.bulges[ii] = dValues[i + 2];
			i = i + 3;
			ii++;
		}
		return loopData;
	}
	
	/**
	 * 取填充类型
	 * @return 填充类型
	 */
	public int patternType()
	{
		return npatternType(m_lId);
	}
	
	/**
	 * 取填充图案名
	 * @return 填充图案名
	 */
	public String patternName()
	{
		return npatternName(m_lId);
	}
	
	/**
	 * 放置填充图案名
	 * @param nPatternType 填充类型
	 * @param sPatternName 填充图案名
	 * @return 是否成功
	 */
	public boolean setPattern(int nPatternType, String sPatternName)
	{
		// The pattern type and name are set together in a single native call.
		return nsetPattern(m_lId, nPatternType, sPatternName);
	}
	
	/**
	 * 取填充角度 
	 * @return 填充角度 
	 */
	public double patternAngle()
	{
		return npatternAngle(m_lId);
	}
	
	/**
	 * 放置填充角度 
	 * @param dValue 填充角度 
	 * @return 是否成功
	 */
	public boolean setPatternAngle(double dValue)
	{
		return nsetPatternAngle(m_lId, dValue);
	}
	
	/**
	 * 取填充比例
	 * @return 填充比例
	 */
	public double patternScale()
	{
		return npatternScale(m_lId);
	}
	
	/**
	 * 放置填充比例
	 * @param dValue 填充比例
	 * @return 是否成功
	 */
	public boolean setPatternScale(double dValue)
	{
		return nsetPatternScale(m_lId, dValue);
	}
	
	/**
	 * 取填充间距
	 * @return 填充间距
	 */
	public double patternSpace()
	{
		return npatternSpace(m_lId);
	}
	
	/**
	 * 放置填充间距
	 * @param dValue 填充间距
	 * @return 是否成功
	 */
	public boolean setPatternSpace(double dValue)
	{
		return nsetPatternSpace(m_lId, dValue);
	}
	
	/**
	 * 取图案定义栏中的个数 
	 * @return 图案定义栏中的个数 
	 */
	public int numPatternDefinitions()
	{
		return nnumPatternDefinitions(m_lId);
	}
	

	/**
	 * 取指定的图案定义栏数据
	 * @param nIndex 索引
	 * @return 图案定义栏数据  ds[0 angle]  ds[1 baseX]  ds[2 baseY] ds[3 offsetX]  ds[4 offsetY] 
	 */
	public double[] getPatternDefinitionAt(int nIndex)
	{
		return ngetPatternDefinitionAt(m_lId, nIndex);
	}
	
	/**
	 * 增加一个图案定义
	 * @param angle 放置角度
	 * @param baseX 基点X
	 * @param baseY 基点Y
	 * @param offsetX 偏移X
	 * @param offsetY 偏移Y
	 * @param dash 点画长度 
	 * @return 是否成功
	 */
	public boolean addPatternDefinition(double angle, double baseX, double baseY, double offsetX, double offsetY, double[] dash)
	{
		// dash is passed unchanged to the native side, along with the five placement values.
		return naddPatternDefinition(m_lId, angle, baseX, baseY, offsetX, offsetY, dash);
	}
	
	/**
	 * 清除填充定义
	 * @return 是否成功
	 */
	public boolean clearPatternDefinition()
	{
		return nclearPatternDefinition(m_lId);
	}
	
	/**
	 * 重新设置边界
	 * @return 是否成功
	 */
	public boolean evaluateHatch()
	{
		return nevaluateHatch(m_lId);
	}
	
	/**
	 * 取填充样式
	 * @return 填充样式
	 */
	public int hatchStyle()
	{
		return nhatchStyle(m_lId);
	}
	
	/**
	 * 放置填充样式
	 * @param nValue 填充样式
	 * @return 是否成功
	 */
	public boolean setHatchStyle(int nValue)
	{
		return nsetHatchStyle(m_lId, nValue);
	}
	
	/**
	 * 添加一个循环边界
	 * @param loopType 边界类型
	 * @param vertices 除了最后一个点以外的所有点
	 * @param bulges 所有凸度
	 * @return 是否成功
	 */
	public boolean appendLoop(int loopType, double[] vertices, double[] bulges)
	{
		return nappendLoop(m_lId, loopType, vertices, bulges);
	}
	
	/**
	 * 根据所引删除循环边界
	 * @param nIndex 所引
	 * @return 是否成功
	 */
	public boolean removeLoopAt(int nIndex)
	{
		return nremoveLoopAt(m_lId, nIndex);
	}
	
	/**
	 * 删除所有循环边界
	 * @return 是否成功
	 */
	public boolean removeAllLoop()
	{
		return nremoveAllLoop(m_lId);
	}

	/**
	 * 根据索引用数据放置循环边界
	 * @return 是否成功
	 */
	public boolean setLoopAt(int nIndex, LoopData data)
	{
		// Flattens the vertices into x, y pairs, so 3 vertices give 6 values, and z is dropped.
		// data.vertices must not be null. bulges is passed unchanged.
		double[] dPnts = new double[data.vertices.length * 2];
		int i = 0;
		int ii = 0;
		while(i < data.vertices.length)
		{
			dPnts[ii] = data.vertices[i].x;
			dPnts[ii + 1] = data.vertices[i].y;
			ii = ii + 2;
			i++;
		}
		return nsetLoopAt(m_lId, nIndex, data.loopType, dPnts, data.bulges);
	}
	
	/**
	 * 填充是不是单色
	 * @return 填充是不是单色
	 */
	public boolean isSolid()
	{
		return nisSolid(m_lId);
	}
	
	private native static boolean naddPatternDefinition(long id, double angle, double baseX, double baseY, double offsetX, double offsetY, double[] dash);
	private native static boolean nclearPatternDefinition(long id);
	private native static boolean nevaluateHatch(long id);
	private native static int nhatchStyle(long id);
	private native static boolean nsetHatchStyle(long id, int nValue);
	private native static int nloopTypeAt(long id, int nIndex);
	private native static double[] ngetPatternDefinitionAt(long id, int nIndex);
	private native static int nnumPatternDefinitions(long id);
	private native static boolean nsetPatternScale(long id, double dValue);
	private native static double npatternScale(long id);
	private native static boolean nsetPatternSpace(long id, double dValue);
	private native static double npatternSpace(long id);
	private native static boolean nsetPatternAngle(long id, double dValue);
	private native static double npatternAngle(long id);
	private native static String npatternName(long id);
	private native static int npatternType(long id);
	private native static double[] ngetLoopAt(long id, int nIndex);
	private native static int nnumLoops(long id);
	private native static boolean nremoveAllLoop(long id);
	private native static boolean nremoveLoopAt(long id, int nIndex);
	private native static boolean nsetPattern(long id, int nPatternType, String sPatternName);
	private native static boolean nisSolid(long id);
	private native static boolean nappendLoop(long id, int loopType, double[] vertices, double[] bulges);
	private native static boolean nsetLoopAt(long id, int nIndex, int loopType, double[] vertices, double[] bulges);
}
