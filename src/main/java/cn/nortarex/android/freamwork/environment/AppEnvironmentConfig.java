/*
 * Holds the app-wide constants and environment queries: connection timeouts and retry count, fixed
 * server addresses, one shared network-status object, package and build checks, and storage paths.
 * Each storage getter builds "<base>/mdh/<subdir>/". The base is external storage when it is
 * mounted and the application's private files directory otherwise, so one subdirectory can resolve
 * to different places as media mounts and unmounts. updateNetwordStatus reads the system
 * connectivity service and passes the result through setNetworkStatus into networkStatus, which
 * getNetworkStatus then returns. The storage getters and updateNetwordStatus dereference
 * EveryoneApplication.application directly, so it must be set before they run.
 */
package cn.nortarex.android.freamwork.environment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import cn.nortarex.android.freamwork.application.EveryoneApplication;
import cn.nortarex.android.freamwork.dto.NetworkStatus;
import cn.nortarex.android.freamwork.log.MyLog;

import java.io.File;

public class AppEnvironmentConfig {

	/**
	 * Built once through MyLog.createTag and used for this class's debug and error logs.
	 */
	private static final String TAG = MyLog.createTag("AppEnvironmentConfig");
	
	//服务器API
	public static final String SERVER_URL = "http://api.example";

	//论坛API
	public static final String SERVER_FORUM_URL = "";
	
	//服务器静态资源的url
	public static final String STATIC_RESOUCE_URL = "http://203.0.113.10:8081" ;
	
	
	//商讯服务器URL
	public static final String IM_SERVER_URL = "";
	
	//商讯上传静态资源URL
	public static final String IM_UPLOAD_STATIC_RESOUCE_URL = "";
	
	//商讯静态资源URL
	public static final String IM_STATIC_RESOUCE_URL = "";
	
	
	//注册协议URL
	public static final String HTTP_URL_REGISTER_AGREEMENT = "http://api.example/pages/license.html";
	
	
	/**
	 * A compile-time constant, so other classes that reference it get the value inlined when they
	 * compile, and changing it means rebuilding them.
	 */
	public static final boolean isWriteLog = true;
	
	public static final int HTTP_CONNECTION_TIMEOUT = 30000;
	public static final int HTTP_SOKET_READER_TIMEOUT = 30000;
	
	public static final int HTTP_REQUEST_FAIL_RETRY_NUM = 3;
	
	/**
	 * 程序存放的根目录
	 */
	public static final String ROOT_PATH = "mdh";
	
	/**
	 * 音频存放目录
	 */
	private static final String AUDIO_PATH = "audio";
	
	/**
	 * 视频存放目录
	 */
	private static final String VIDEO_PATH = "video";
	
	/**
	 * 图片存放目录
	 */
	private static final String PICTURE_PATH = "picture";

	/**
	 * 缩略图存放目录
	 */
	private static final String THUMB_PATH = "thumb";

	/**
	 * 安装包存放目录
	 */
	private static final String APK_PATH = "apk";
	
	/**
	 * 文件存放目录
	 */
	private static final String FILE_PATH = "file";
	
	
	/**
	 * One shared instance that setNetworkStatus mutates in place under its own lock; because the
	 * field is public and non-final it can still be reassigned from outside.
	 */
	public static NetworkStatus networkStatus = new NetworkStatus();
	
	/**
	 * Returns an empty string instead of failing when the application static has not been set yet.
	 */
	public static String getPackageName(){
		if(EveryoneApplication.application == null){
			return "";
		}
		return EveryoneApplication.application.getPackageName();
	}
	
	/**
	 * Hands out the shared object itself, not a snapshot, so callers see later updates; reading
	 * its three fields together is consistent only while holding the same lock that
	 * setNetworkStatus uses.
	 */
	public static NetworkStatus getNetworkStatus() {
		return networkStatus;
	}
	
	public static String getAppVersionName(Context context)
	{   
	    String versionName = ""; 
	    try 
	    { 
            // ---get the package info--- 
            PackageManager pm = context.getPackageManager(); 
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0); 
            versionName = pi.versionName;
            // Turns a null or empty name into an empty string, so callers never receive null.
            if (null == versionName || versionName.length() <= 0) 
            { 
                    return ""; 
            } 
        } 
        catch (Exception e) 
        {
        	// If the lookup throws, versionName still holds its initial empty string, and that is
        	// what is returned below.
        	MyLog.e("VersionInfo", "Exception", e); 
        } 
        return versionName;
    } 
	
	/**
	 * Writes all three fields inside one synchronized block on the shared object, so a reader
	 * holding the same lock never sees, for example, available=true paired with the previous type;
	 * a null object skips the update.
	 */
	public static void setNetworkStatus(boolean available, int type, int subType) {
		if(networkStatus != null){
			synchronized (networkStatus) {
				networkStatus.setAvailable(available);
				networkStatus.setConnectType(type);
				networkStatus.setSubType(subType);
			}
		}
	}
	
	public static void updateNetwordStatus(){
		ConnectivityManager connectivityManager = (ConnectivityManager) EveryoneApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo currentNetinfo = connectivityManager.getActiveNetworkInfo();

		boolean available = false;
		int networkType = 0;
		int subType = 0;
		// With no active network the values stay unavailable, type 0 and subtype 0. Type 0 equals
		// ConnectivityManager.TYPE_MOBILE, so callers must check available before trusting the
		// type.
		if(currentNetinfo != null)  
		{
			available = currentNetinfo.isAvailable();
			networkType = currentNetinfo.getType();
			subType = currentNetinfo.getSubtype();
		} 
		setNetworkStatus(available, networkType, subType);
		if(available)
		{
			MyLog.d(TAG, "网络状态已改变,当前为可用状态...");
		}
		else
		{
			MyLog.d(TAG, "网络状态已改变,当前为不可用状态...");
		}
	}
	
	public static boolean isDebugMode(Context context){
		PackageManager pm = context.getPackageManager();  
		// Starts as true, so if the package lookup fails the app is treated as debuggable.
		boolean isDebug = true;  
		try {  
		    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 0);   
		    // Tests only the FLAG_DEBUGGABLE bit of the manifest flags, so any flags value with
		    // that bit set gives true whatever other bits are set.
		    isDebug = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (PackageManager.NameNotFoundException e) {  
			MyLog.e(TAG, e.getMessage(), e);
		} 
		return isDebug;
	}
	
	/**
	 * Each hasX check compares the running API level with the named Build.VERSION_CODES constant,
	 * so it is true on that release and on every later one.
	 */
	public static boolean hasFROYO() {  
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;  
	}

    //检测Gingerbread版本（2.3+）  
    public static boolean hasGingerbread() {   
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;  
    }

    //检测GingerbreadMr1版本（2.3.3+）  
    public static boolean hasGingerbreadMr1() {  
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;  
    }
    
    //检测Honeycomb版本（3.0+）  
    public static boolean hasHoneycombMr() {  
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;  
    }
    
    //检测HoneycombMr1版本（3.1+）  
    public static boolean hasHoneycombMr1() {  
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;  
    }
    
    
    //检测HoneycombMr2版本（3.2+）  
    public static boolean hasHoneycombMr2() {  
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;  
    }
    
    
    //检测IceCreamSandwich版本（4.0+）  
    public static boolean hasIceCreamSandwich() {  
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;  
    }
    
    //检测IceCreamSandwichMr1版本（4.0.3+）  
    public static boolean hasIceCreamSandwichMr1() {  
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;  
    }
    
    //检测JellyBean版本（4.1+）  
    public static boolean hasJellyBean() {  
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;  
    }

    //检测JellyBeanMr1版本（4.2+）
    public static boolean hasJellyBeanMr1() {  
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;  
    }
    
    /**
     * 判断当前环境是否有sdcard
     * 
     * @return
     */
    public static boolean hasSdcard() {
        // True only for MEDIA_MOUNTED; a read-only mount and every other state count as having no
        // sdcard.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Builds the path string only and creates no directory. With external storage mounted the
     * result is "<external root>/mdh/audio/", and the trailing separator lets callers append a
     * file name directly.
     */
    public static String getAudioDir(){
    	StringBuffer sbDir = new StringBuffer();
        if (hasSdcard()) {
        	sbDir.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
        	// getFilesDir returns a File; StringBuffer.append(Object) uses its toString, which is
        	// the file's path.
        	sbDir.append(EveryoneApplication.application.getFilesDir());
        }
        sbDir.append(File.separator).append(ROOT_PATH).append(File.separator);
        sbDir.append(AUDIO_PATH).append(File.separator);
        return sbDir.toString();
    }
    
    /**
     * Same construction as getAudioDir, using the video subdirectory.
     */
    public static String getVideoDir(){
    	StringBuffer sbDir = new StringBuffer();
        if (hasSdcard()) {
        	sbDir.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
        	sbDir.append(EveryoneApplication.application.getFilesDir());
        }
        sbDir.append(File.separator).append(ROOT_PATH).append(File.separator);
        sbDir.append(VIDEO_PATH).append(File.separator);
        return sbDir.toString();
    }
    
    /**
     * Same construction as getAudioDir, using the picture subdirectory.
     */
    public static String getPictureDir(){
    	StringBuffer sbDir = new StringBuffer();
        if (hasSdcard()) {
        	sbDir.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
        	sbDir.append(EveryoneApplication.application.getFilesDir());
        }
        sbDir.append(File.separator).append(ROOT_PATH).append(File.separator);
        sbDir.append(PICTURE_PATH).append(File.separator);
        return sbDir.toString();
    }
    
    /**
     * 获取缩略图保存目录
     * 
     * @param isHome true: 表示要静默存储到app的data目录下 false:则采用默认的优先存储到sd卡 
     * @return
     */
    public static String getThumbDir(boolean isHome){
    	StringBuffer sbDir = new StringBuffer();
    	// isHome=true forces the private files directory even when external storage is mounted, so
    	// thumbnails written this way never go to shared storage.
    	if(isHome) {
    		sbDir.append(EveryoneApplication.application.getFilesDir());
    	}
    	else {
	        if (hasSdcard()) {
	        	sbDir.append(Environment.getExternalStorageDirectory().getAbsolutePath());
	        } else {
	        	sbDir.append(EveryoneApplication.application.getFilesDir());
	        }
    	}
        sbDir.append(File.separator).append(ROOT_PATH).append(File.separator);
        sbDir.append(THUMB_PATH).append(File.separator);
        return sbDir.toString();
    }
    
    /**
     * Apk目录
     * @return
     */
    public static String getApkDir(){
    	// Same construction as getAudioDir, using the apk subdirectory.
    	StringBuffer sbDir = new StringBuffer();
        if (hasSdcard()) {
        	sbDir.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
        	sbDir.append(EveryoneApplication.application.getFilesDir());
        }
        sbDir.append(File.separator).append(ROOT_PATH).append(File.separator);
        sbDir.append(APK_PATH).append(File.separator);
        return sbDir.toString();
    }
    
    public static String getFileDir(){
    	// Same construction as getAudioDir, using the file subdirectory.
    	StringBuffer sbDir = new StringBuffer();
        if (hasSdcard()) {
        	sbDir.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
        	sbDir.append(EveryoneApplication.application.getFilesDir());
        }
        sbDir.append(File.separator).append(ROOT_PATH).append(File.separator);
        sbDir.append(FILE_PATH).append(File.separator);
        return sbDir.toString();
    }
    
	
}
