package com.LandaRex;

/**
 * 动态块绘制类
 */
public class LandaRexWorldDraw {
    /**
     * 构造函数
     * @param worldDraw 句柄
     */
    public LandaRexWorldDraw(long worldDraw) {
        m_ptr = worldDraw;
    }


    /**
     * 获取当前图形的生效颜色。
     * @return 当前图形的生效颜色。
     */
    public int getColor(){
        return getColor(m_ptr);
    }
    private native static int getColor(long h);

    /**
     * 设置随后绘制矢量图形时所使用的颜色。
     * @param rgbValue 随后绘制矢量图形时所使用的颜色。
     */
    public void setColor(int rgbValue){
        // Takes a full RGB value. setColorIndex takes a color number instead.
        setColor(m_ptr, rgbValue);
    }
    private native static void setColor(long h, int rgbValue);

    /**
     * 指定一个颜色编号，该编号用于设置随后绘制的矢量图形的颜色。
     * @param i 指定一个颜色编号。
     */
    public void setColorIndex(int i){
        setColorIndex(m_ptr, i);
    }
    private native static void setColorIndex(long h, int i);

    /**
     * 获取当前图形的生效图层。
     * @return 当前图形的生效图层。
     */
    public String getLayer(){
        return getLayer(m_ptr);
    }
    private native static String getLayer(long h);

    /**
     * 设置随后绘制矢量图形时所使用的图层层名。
     * @param pLayerName 随后绘制矢量图形时所使用的图层层名。
     */
    public void setLayer(String pLayerName){
        setLayer(m_ptr, pLayerName);
    }
    private native static void setLayer(long h, String pLayerName);

    /**
     * 获取当前图形的生效线型。
     * @return 当前图形的生效线型。
     */
    public String getLineType(){
        return getLineType(m_ptr);
    }
    private native static String getLineType(long h);

    /**
     * 指定随后绘制矢量图形时所使用的线型的名称。
     * @param pLineTypeName 随后绘制矢量图形时所使用的线型名称。
     */
    public void setLineType(String pLineTypeName){
        setLineType(m_ptr, pLineTypeName);
    }
    private native static void setLineType(long h, String pLineTypeName);


    /**
     * 获取当前图形中的生效文字样式。
     * @return 当前图形中的生效文字样式。
     */
    public String getTextStyle(){
        return getTextStyle(m_ptr);
    }
    private native static String getTextStyle(long h);

    /**
     * 设置随后绘制矢量图形时所使用的文字样式的名称。
     * @param pStyleName 文字样式的名称。
     */
    public void setTextStyle(String pStyleName){
        setTextStyle(m_ptr, pStyleName);
    }
    private native static void setTextStyle(long h, String pStyleName);


    /**
     * 获取当前图形中的生效的线宽。
     * @return 当前图形中的生效的线宽。
     */
    public double getLineWidth(){
        return getLineWidth(m_ptr);
    }
    private native static double getLineWidth(long h);


    /**
     * 设置随后绘制矢量图形时所使用的线宽。
     * @param lineWidth 矢量图形时所使用的线宽。
     */
    public void setLineWidth(double lineWidth){
        setLineWidth(m_ptr, lineWidth);
    }
    private native static void setLineWidth(long h, double lineWidth);

    /**
     * 获取当前图形中的生效的线型比例。
     * @return 当前图形中的生效的线型比例。
     */
    public double getLineTypeScale(){
        return getLineTypeScale(m_ptr);
    }
    private native static double getLineTypeScale(long h);

    /**
     * 设置随后绘制矢量图形时所使用的线性比例。
     * @param lineTypeScale 矢量图形时所使用的线型比例。
     */
    public void setLineTypeScale(double lineTypeScale){
        setLineTypeScale(m_ptr, lineTypeScale);
    }
    private native static void setLineTypeScale(long h, double lineTypeScale);

    /**
     * 绘制矢量直线。
     * @param x 直线起点X坐标
     * @param y 直线起点Y坐标
     * @param x2 直线终点X坐标
     * @param y2 直线终点Y坐标
     */
    public void DrawLine(double x, double y, double x2, double y2){
        // Only x and y are sent; no z value is passed.
        DrawLine(m_ptr, x, y, x2, y2);
    }
    private native static void DrawLine(long h, double x, double y, double x2, double y2);

    /**
     * 绘制矢量直线段。
     * @param points 坐标点
     */
    public void DrawLines(McGePoint3d[] points){
        // Flattens n points into 3n doubles. Two points give [x0, y0, z0, x1, y1, z1]. An empty
        // array passes a zero-length array, and a null element throws NullPointerException.
        double[] arrPnts = new double[3 * points.length];
        int offset = 0;
        for (int i = 0; i < points.length; i++)
        {
            arrPnts[offset] = points[i].x;
            arrPnts[offset + 1] = points[i].y;
            arrPnts[offset + 2] = points[i].z;
            offset += 3;
        }
        DrawLines(m_ptr, arrPnts);
    }
    private native static void DrawLines(long h, double[] points);

    /**
     * 绘制多段线。
     * @param points 坐标点
     * @param startWidths 起始宽度
     * @param endWidths 结束宽度
     * @param bulges 凸度
     */
    public void DrawPolyline(McGePoint3d[] points, double[] startWidths, double[] endWidths, double[] bulges){
        // startWidths, endWidths and bulges are passed unchanged. Their lengths are not compared
        // with points.length here.
        double[] arrPnts = new double[3 * points.length];
        int offset = 0;
        for (int i = 0; i < points.length; i++)
        {
            arrPnts[offset] = points[i].x;
            arrPnts[offset + 1] = points[i].y;
            arrPnts[offset + 2] = points[i].z;
            offset += 3;
        }
        DrawPolyline(m_ptr, arrPnts, startWidths, endWidths, bulges);
    }
    private native static void DrawPolyline(long h, double[] points, double[] startWidths, double[] endWidths, double[] bulges);

    /**
     * 绘制多段线。
     * @param points 坐标点
     * @param nWidth 宽
     */
    public void DrawPolyline2(McGePoint3d[] points, double nWidth){
        // Same x, y, z flattening as DrawLines, with one width for the whole polyline.
        double[] arrPnts = new double[3 * points.length];
        int offset = 0;
        for (int i = 0; i < points.length; i++)
        {
            arrPnts[offset] = points[i].x;
            arrPnts[offset + 1] = points[i].y;
            arrPnts[offset + 2] = points[i].z;
            offset += 3;
        }
        DrawPolyline2(m_ptr, arrPnts, nWidth);
    }
    private native static void DrawPolyline2(long h, double[] points, double nWidth);

    /**
     * 绘制矢量圆弧。
     * @param cx 圆心X坐标
     * @param cy 圆心Y坐标
     * @param radius 半径
     * @param startAngle 起始角
     * @param endAngle 结束角
     */
    public void DrawArc(double cx, double cy, double radius, double startAngle, double endAngle){
        DrawArc(m_ptr, cx, cy, radius, startAngle, endAngle);
    }
    private native static void DrawArc(long h, double cx, double cy, double radius, double startAngle, double endAngle);

    /**
     * 绘制矢量圆弧。
     * @param cx 圆心X坐标
     * @param cy 圆心Y坐标
     * @param cz 圆心Z坐标
     * @param radius 半径
     * @param startAngle 起始角
     * @param endAngle 结束角
     */
    public void DrawArc2(double cx, double cy, double cz, double radius, double startAngle, double endAngle){
        // Same as DrawArc but with a z coordinate for the center.
        DrawArc2(m_ptr, cx, cy, cz, radius, startAngle, endAngle);
    }
    private native static void DrawArc2(long h, double cx, double cy, double cz, double radius, double startAngle, double endAngle);

    /**
     * 绘制矢量圆弧。
     * @param cx 圆心X坐标
     * @param cy 圆心Y坐标
     * @param radius 半径
     * @param startAngle 起始角
     * @param endAngle 结束角
     */
    public void DrawArc3(double cx, double cy, double radius, double startAngle, double endAngle){
        DrawArc3(m_ptr, cx, cy, radius, startAngle, endAngle);
    }
    private native static void DrawArc3(long h, double cx, double cy, double radius, double startAngle, double endAngle);

    /**
     * 输出文字。
     * @param cx X坐标
     * @param cy Y坐标
     * @param text 文字内容
     * @param startAngle 起始角
     * @param widthFactor 宽度因子
     * @param hJusity 水平对齐方式
     * @param vJusity 垂直对齐方式
     */
    public void DrawText(double cx, double cy, String text, double startAngle, double widthFactor, int hJusity, int vJusity){
        // hJusity and vJusity are passed through as raw integers with no range check here.
        DrawText(m_ptr, cx, cy, text, startAngle, widthFactor, hJusity, vJusity);
    }
    private native static void DrawText(long h, double cx, double cy, String text, double startAngle, double widthFactor, int hJusity, int vJusity);


    /**
     * 绘制矢量圆。
     * @param cx 圆心X坐标
     * @param cy 圆心Y坐标
     * @param radius 半径
     */
    public void DrawCircle(double cx, double cy, double radius){
        DrawCircle(m_ptr, cx, cy, radius);
    }
    private native static void DrawCircle(long h, double cx, double cy, double radius);

    private long m_ptr;
}
