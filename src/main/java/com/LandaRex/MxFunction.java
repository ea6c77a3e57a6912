/*
 * Declares the static native calls the Java side uses to drive the drawing engine: work directory
 * and language setup, opening and writing files, converting between document and view coordinates,
 * zooming, running commands, reading and writing object data by long id, and showing or hiding
 * parts of the interface. Nearly every member is a native declaration. The few Java bodies only
 * wrap a handle, fill in a default argument or pick a language constant before delegating.
 */
package com.LandaRex;

public class MxFunction {
    
    public static native void initLandaRex(boolean delayInitLandaRex, String sPropertyType, String sPicWidth, String sPicHeight, String sValue);

    public static native String getWorkDir();

    public static native void initWorkDir(String sWorkDir);

    public static native void setViewColor(int r, int g, int b);
    
    public static native void openFile(String fileName);

    public static native void openFileEx(String fileName, int iReadFileContent);
    
    public static native boolean writeFile(String sFileName);
    
    public static native void newFile();
    
    public static native double docLongToView(double docLongLength);
    
    public static native double viewLongToDoc(double viewLongLength);
    
    /**
     * docToView and viewToDoc take an x, y pair and return a double array, as calcArc also does.
     */
    public static native double[] docToView(double x, double y);
    
    public static native double[] viewToDoc(double x, double y);

    public static native double[] calcArc(double sx, double sy, double endx, double endy,
                                          double bulge);
    
    public static native void zoomAll();
    
    public static native int zoomScale(double dZoomScale);
    
    public static native int zoomCenter(double dXCenter, double dYCenter);

    public static native int zoomW(double minx, double miny, double maxx, double maxy);

    public static native void doCommand(int ID);

    public static native void doThreadCommand(int ID);

    public static native double[] getMcDbDatabaseBound();

    public static native void deleteObject(long ObjectId);

    public static native String getTypeName(long ObjectId);

    public static native String getxDataString(long ObjectId, String sName);

    public static native boolean setxDataString(long ObjectId, String sName, String sValue);

    public static native void setReadFileContent(int iReadFileContent);

    public static native void sendStringToExecute(String str);

    public static native void setShowTip(boolean show);

    public static native void setShowUpToolBar(boolean show);

    public static native void setShowDownToolBar(boolean show);

    public static native void setShowFileBrowse(boolean show);

    public static native void setShowReturnButton(boolean show);

    public static native String currentFileName();

    public static native void setToolFile(String file);

    public static native void setMenuFile(String file);

    public static native void enablePopToolbar(boolean bpop);

    public static native void enableSelect(boolean bselect);

    public static native void enableGridEdit(boolean bEdit);

    public static native long drawImage(String imagename, double x, double y, double ang);

    public static native long drawImage2(String sImagePath, double x1, double y1, double x2, double y2);

    private static native long ngetCurrentDatabase();
    
    /**
     * Wraps the native handle in a new McDbDatabase on every call, so two calls give two distinct
     * Java objects even when the handle is the same.
     */
    public static McDbDatabase getCurrentDatabase() {
        return new McDbDatabase(ngetCurrentDatabase());
    }

    public static native void setBownerMode(boolean Bowmode);

    public static native boolean isModifyed();

    public static native long getNamedObjectsDictionary();

    public static native String getPreviewFile(String sPath);

    public static native void enableUndo();

    public static native long findEntAtPoint(double x, double y, String path);

    public static native long[] getAllLayer();

    /**
     * cecolor returns an int array and setCecolor takes one, so a value read by cecolor can be
     * passed straight back.
     */
    public static native int[] cecolor();

    public static native boolean setCecolor(int[] cecolor);
    /**
     * 设置资源的语言
     * @param str 语言表
     * @param eType 0=kEn,1=kZh
     */
    public static native void nsetLanguage(String str, int eType);
    /**
     * Same as calling nsetLanguage directly; eType takes a constant from MxSystemLanager.
     */
    public static void setLanguage(String str, int eType){
        nsetLanguage(str, eType);
    }

    /**
     * Passes kSystemLanager, so the language table is set while the language follows the
     * system default.
     */
    public static void setLanguage(String str){
        nsetLanguage(str, MxSystemLanager.kSystemLanager);
    }

    /**
     * Passes an empty string as the table, so only the language type is supplied.
     */
    public static void setLanguage(int eType){
        nsetLanguage("", eType);
    }

    /**
     * Codes for the eType argument; kSystemLanager is -1, which keeps it apart from the
     * non-negative language codes.
     */
    public interface MxSystemLanager {
        /**
         * 英语
         */
        static final int kEn = 0;

        /**
         * 中文
         */
        static final int kZh = 1;
        /**
         * 系统默认语言
         */
        static final int kSystemLanager = -1;
    }


    /**
     * Defaults the anchor argument to kMiddleCenter, which is 5; call drawImageMarkEx directly to
     * pass another ImageAttachment value.
     */
    public static long drawImageMark(String sPicPath, double x, double y, double ang) {
        return drawImageMarkEx(sPicPath, x, y, ang, ImageAttachment.kMiddleCenter);
    }

    public static native long drawImageMarkEx(String sPath, double x, double y, double ang, int id );

    /**
     * Anchor codes run row by row from the top left: code = row * 3 + column + 1 with zero-based
     * row and column, so the middle row 1 and centre column 1 give 1 * 3 + 1 + 1 = 5,
     * kMiddleCenter.
     */
    public interface ImageAttachment {
        static final int kTopLeft = 1;
        static final int kTopCenter = 2;
        static final int kTopRight = 3;
        static final int kMiddleLeft = 4;
        static final int kMiddleCenter = 5;
        static final int kMiddleRight = 6;
        static final int kBottomLeft = 7;
        static final int kBottomCenter = 8;
        static final int kBottomRight = 9;
    }
}
