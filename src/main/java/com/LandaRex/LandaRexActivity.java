/*
 * An activity built on the cocos2d-x AppActivity that sets up a work folder on external storage
 * and starts the native drawing code. Its constructor points the static work directory at external
 * storage plus "/LandaRex". onCreate asks for storage permission, then creates that folder with
 * its mxbuf and fonts subfolders and copies font and data assets into it, skipping files already
 * there. It then loads the native library named in the manifest meta-data, initializes the image
 * picker, audio recorder and helper classes, and only then runs the base onCreate. The remaining
 * callbacks are empty hooks with fixed return values.
 */
package com.LandaRex;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.MainRecordActivity;
import org.cocos2dx.cpp.MxAudioRecord;
import org.cocos2dx.cpp.MxImagePicker;

public class LandaRexActivity extends AppActivity {
    /**
     * Shared by every instance and read through getWorkDir; each new activity resets it in its
     * constructor, so a value set by initWorkDir before construction is replaced.
     */
    private static String m_sWorkDir;
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Points at the most recently constructed activity.
     */
    public static LandaRexActivity instance;
    public static int kInitAppMsg = 1;
    public static int kStartScene = 101;

    public static String PackageName() {
        return m_sPackageName;
    }

    public static void setPackageName(String packageName) {
        m_sPackageName = packageName;
    }

    /**
     * Separate from Android's getPackageName, which onLoadNativeLibraries uses; only
     * setPackageName changes this value.
     */
    private static String m_sPackageName = "com.mxcad.mxdrawlibrary";

    public interface EventType {
        int kSingleCLick = 0;
        int kDoubleClick = 1;
        int kThreeClick = 2;
        int kLongPressed = 3;
    }

    /**
     * 屏幕状态改变时的回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("--mx--", "onConfigurationChanged11");
    }

    /**
     * 获取工作目录
     *
     * @return 工作目录
     */
    public static String getWorkDir() {
        return m_sWorkDir;
    }

    /**
     * Later calls to getWorkDir, and so every copy method, use this path until another activity is
     * constructed.
     */
    public static void initWorkDir(String str) {
        m_sWorkDir = str;

    }

    public LandaRexActivity() {
        m_sWorkDir = Environment.getExternalStorageDirectory() + "/LandaRex";
        instance = this;
    }

    /**
     * Copies an asset from the asset root to workDir/fileName and returns that path, e.g.
     * "mxcode.bin" becomes ".../LandaRex/mxcode.bin". A file already there is kept and never
     * overwritten, and the path is returned even when the copy throws, because the IOException is
     * only printed.
     */
    public String copyAssetsFileToSdcard(String fileName) {
        // 创建文件夹
        String strDir = getWorkDir();
        File workDir = new File(strDir);
        // mkdir makes one level only, so the parent of the work directory must already exist.
        if (!workDir.exists())
            workDir.mkdir();
        // 文件路径
        String strFile = strDir + "/" + fileName;
        // 检测文件是否存在
        File file = new File(strFile);
        if (file.exists()) {
            return strFile;
        }

        // The try closes both streams, also when a read or write fails.
        // 得到Assets文件路径下的文件流
        try (InputStream is = this.getResources().getAssets().open(fileName);
             FileOutputStream outStream = new FileOutputStream(strFile)) {// 文件的输出流
            // The asset is read in pieces until its end: one read may return less than the whole.
            byte[] buffer = new byte[8192]; // 将InputStream读到buff中
            // Only the n bytes actually read are written, so a short last read adds no stale bytes
            // from the buffer.
            for (int n; (n = is.read(buffer)) > 0; )
                outStream.write(buffer, 0, n);
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strFile;
    };

    /**
     * Copies the asset filePath/fileName to workDir/filePath/fileName, e.g. ("txt.shx", "fonts")
     * reads asset "fonts/txt.shx" and writes ".../LandaRex/fonts/txt.shx". Like
     * copyAssetsFileToSdcard, it keeps an existing file and returns the path even when the copy
     * fails.
     */
    public String copyFileToSdcard(String fileName, String filePath) {
        // 创建文件夹
        String strDir = getWorkDir() + "/" + filePath;
        File fontsDir = new File(strDir);
        // The subfolder is made with mkdir, so the work directory must exist first; InitAppMsg
        // makes sure of this by calling createMxCadDir first.
        if (!fontsDir.exists())
            fontsDir.mkdir();

        String strPath = filePath + "/" + fileName;
        // 文件路径
        String strFile = strDir + "/" + fileName;
        // 检测文件是否存在
        File file = new File(strFile);
        if (file.exists()) {
            return strFile;
        }

        // The try closes both streams, also when a read or write fails.
        // 得到Assets文件路径下的文件流
        try (InputStream is = this.getResources().getAssets().open(strPath);
             FileOutputStream outStream = new FileOutputStream(strFile)) {// 文件的输出流
            byte[] buffer = new byte[8192]; // 将InputStream读到buff中
            for (int n; (n = is.read(buffer)) > 0; )
                outStream.write(buffer, 0, n);
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strFile;
    };

    /**
     * The order matters: strDir is created before mxbuf and fonts because mkdir cannot create
     * missing parent folders.
     */
    public void createMxCadDir( String strDir) {
        // 创建文件夹
        File workDir = new File(strDir);
        if (!workDir.exists())
            workDir.mkdir();

        // 创建文件夹
        String strMxBuf = strDir + "/mxbuf";
        File mxBufDir = new File(strMxBuf);
        if (!mxBufDir.exists())
            mxBufDir.mkdir();

        // 创建字体文件夹
        String strFonts = strDir + "/fonts";
        File fontsDir = new File(strFonts);
        if (!fontsDir.exists())
            fontsDir.mkdir();
    };

    public void copyAssetsShxFile(String fileName) {
        copyShxFile(fileName);
    };

    /**
     * 拷贝shx文件
     *
     * @param fileName shx文件名称
     */
    public void copyShxFile(String fileName) {
        copyFileToSdcard(fileName, "fonts");

    }

    /**
     * Can run more than once, because both folder creation and file copies skip what already
     * exists; onRequestPermissionsResult relies on this to retry after permission is granted.
     */
    public void InitAppMsg() {
        // 拷贝Fonts字体文件
        String strDir = getWorkDir();
        createMxCadDir(strDir);

        copyShxFile("hztxt.shx");
        copyShxFile("txt.shx");
        copyAssetsFileToSdcard("mxcode.bin");
    }

    /**
     * Copies four sample drawings into the root of the work directory; onCreate does not call it.
     */
    public void CopyeSampleFile(){
        // 拷贝dwg图形文件
        this.copyAssetsFileToSdcard("empty.dwg");
        this.copyAssetsFileToSdcard("sample.dwg");
        this.copyAssetsFileToSdcard("sample2.dwg");
        this.copyAssetsFileToSdcard("tree.dwg");
    }
    /**
     * 加载动态库
     */
    protected void onLoadNativeLibraries() {
        // The library name comes from the manifest meta-data key "android.app.lib_name". Any
        // failure, including missing meta-data, is caught and printed, so startup goes on without
        // that library loaded.
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String libName = bundle.getString("android.app.lib_name");
            System.loadLibrary(libName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // requestPermissions does not wait for the user's answer, so InitAppMsg below runs
        // whatever the grant state is; onRequestPermissionsResult runs it again once it is granted.
        int permission = ActivityCompat.checkSelfPermission(LandaRexActivity.this,
                "android.permission.WRITE_EXTERNAL_STORAGE");

        // Each check asks for both permissions in PERMISSIONS_STORAGE under
        // REQUEST_EXTERNAL_STORAGE, the code that onRequestPermissionsResult matches.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(LandaRexActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
        permission = ActivityCompat.checkSelfPermission(LandaRexActivity.this,
                "android.permission.READ_EXTERNAL_STORAGE");

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(LandaRexActivity.this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }

        InitAppMsg();

        // The native library is loaded before the helpers are initialized, and super.onCreate runs
        // last, so the work directory, the copied files and the library are all in place before
        // the base activity starts.
        onLoadNativeLibraries();
        MxImagePicker.getInstance().init(this);
        MxAudioRecord.getInstance().init(this);
        MxTestJava.init(this);
        // Passes the current work directory to the MxFunction helper.
        MxFunction.initWorkDir(LandaRexActivity.getWorkDir());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The copies of onCreate ran before the answer; copy what is still missing now that it is given.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && ActivityCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
            InitAppMsg();
    }

    /**
     * These hooks do nothing in this class and return fixed values: touchesEvent returns 0, and
     * returnStart and dynWorldDraw return false. A subclass can override them.
     */
    public void initComplete() {
        return;
    }

    public int touchesEvent(int type, double x, double y) {
        return 0;
    }

    public boolean returnStart() {
        return false;
    }

    public void commandEvent(int eventType) {

    }

    public void mcrxEntryPoint(int msg) {

    }

    public void onKeyReleased(int keyCode) {

    }

    public void openComplete(boolean bSuccess) {
        // 文档打开完成时回调

    }

    public void selectModified(long entityId) {
        // 选中对象发生变化时回调
    }

    public boolean dynWorldDraw(LandaRexWorldDraw worldDraw, LandaRexDragEntity dragEntity) {
        return false;
    }

    /**
     * Bit flags that are combined with OR. kReadDefault is 0x0040 | 0x0100 = 0x0140, kFastRead
     * equals it, and kReadAll is -1, which sets every bit.
     */
    public interface ReadContent {
        int kReadNull = 0x0000;
        int kReadHandle = 0x0002;
        int kReadObjectsDictionary = 0x0010;
        int kReadGroupDict = 0x0020;
        int kReadLayoutDict = 0x0040;
        int kReadMlineStyleDict = 0x0080;
        int kReadImageDict = 0x0100;
        int kReadxData = 0x0800;
        int kReadDrawOrder = 0x0400;
        int kReadXrecord = 0x0200;
        int kReadExternalReference = 0x2000;
        int kReadNamedObjectsDictionary = 0x10000;
        int kReadBlockRefPreviewIcon = 0x0004;
        int kReadCustomEntity = 0x4000;
        int kReadDefault = (kReadLayoutDict | kReadImageDict);
        int kFastRead = kReadDefault;
        int kReadAll = -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The recorder's request code goes to the audio recorder and any other code goes to the
        // image picker.
        if (requestCode == MainRecordActivity.REQUEST_CODE)
        {
            // Only results with MainRecordActivity.REQUEST_CODE reach the recorder.
            MxAudioRecord.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            MxImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
