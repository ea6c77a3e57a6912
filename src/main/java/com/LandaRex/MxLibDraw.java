/*
 * Declares native drawing calls with no Java logic of their own. There are paired setters and
 * getters for colour, layer, line type, line width and text style, calls that register new layers,
 * line types and text styles, and draw calls that each return a long. pathMoveTo and pathLineTo
 * take a point and their Ex forms take five doubles. drawPathToPolyline and drawPathToSpline take
 * no arguments and return a long.
 */
package com.LandaRex;

public class MxLibDraw {
    
    /**
     * Colour goes in and comes out as a long array, so a value from drawColor can be passed back
     * to setDrawColor.
     */
    public static native void setDrawColor(long[] color);
    
    public static native long[] drawColor();
    
    public static native void setLayerName(String layerName);
    
    public static native String layerName();
    
    public static native void addLayer(String layerName);
    
    public static native void setLineType(String ltypeName);
    
    public static native String lineType();
    
    public static native void addLinetype(String name, String description, float patternLen);
    
    public static native float lineWidth();
    
    public static native void setLineWidth(float width);
    
    public static native void setTextStyle(String styleName);
    
    public static native String textStyle();
    
    public static native void addTextStyle1(String styleName, String fontName, String bigFontName,
                                            float TXTILI);
    
    public static native void pathMoveTo(double x, double y);
    
    public static native void pathLineTo(double x, double y);
    
    public static native void pathMoveToEx(double p1, double p2, double p3, double p4, double p5);
    
    public static native void pathLineToEx(double p1, double p2, double p3, double p4, double p5);
    
    public static native long drawPathToPolyline();
    
    public static native long drawPathToSpline();
    
    public static native long drawText(double x, double y, double height, String content);
    
    public static native long drawLine(double p1, double p2, double p3, double p4);
    
    public static native long drawCircle(double p1, double p2, double r);

    /**
     * The two block reference calls differ only in naming the block by string or by long id.
     */
    public static native long drawBlockReference(double x, double y, String blockName, double scale, double ang);

    public static native long drawBlockReference2(double x, double y, long blockId, double scale, double ang);
    
    /**
     * Takes start point, end point and bulge in the same order as MxFunction.calcArc.
     */
    public static native long drawArc(double sx, double sy, double endx, double endy, double bulge);
    
    public static native long drawEllipse(double centerx, double centery, double majorx,
                                          double majory, double zdb);
    
    public static native long drawEllipseArc(double centerx, double centery, double majorx,
                                             double majory, double zdb, double sa, double ea);
    
    public static native long insertBlock(String blkName,String layerName);
}
