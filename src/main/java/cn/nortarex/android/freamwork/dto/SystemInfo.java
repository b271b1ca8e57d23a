/*
 * Captures device, SIM, build and app version details once, in static fields that are filled when
 * the class first loads. The telephony values come from the TelephonyManager obtained through
 * EveryoneApplication.application, so that application object must be set before anything touches
 * this class. After that the values stay fixed for the life of the process.
 */
package cn.nortarex.android.freamwork.dto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.nortarex.android.freamwork.application.EveryoneApplication;
import cn.nortarex.android.freamwork.log.MyLog;

public class SystemInfo {
	private static final String TAG = MyLog.createTag(SystemInfo.class.getSimpleName());

	public static final int SYSTEM_NAME = 1;
	/**
	 * Static initializers run in textual order, so tm must stay above every field that reads it.
	 */
	public static TelephonyManager tm = (TelephonyManager) EveryoneApplication.application
			.getSystemService(Context.TELEPHONY_SERVICE);

	public static final int SDK_INT = Build.VERSION.SDK_INT;
	public static final String DEVICE_ID = tm.getDeviceId();
	public static final String DEVICE_SOFTWARE_VERSION = tm
			.getDeviceSoftwareVersion();
	public static final String PHONE_NUMBER = tm.getLine1Number();
	public static final String NETWORK_COUNTRY_ISO = tm.getNetworkCountryIso();
	public static final String NETWORK_OPERATOR = tm.getNetworkOperator();
	public static final String NETWORK_OPERATOR_NAME = tm.getNetworkOperatorName();
	public static final String SIM_COUNTRY_ISO = tm.getSimCountryIso();
	public static final String SIM_OPERATOR = tm.getSimOperator();
	public static final String SIM_OPERTOR_NAME = tm.getSimOperatorName();
	public static final int PHONE_TYPE = tm.getPhoneType();
	/**
	 * Falls back to an empty string when the package name is null.
	 */
	public static final String PACKAGE_NAME = null == EveryoneApplication.application.getPackageName() ? "" :EveryoneApplication.application.getPackageName();
	public static final String BOARD = Build.BOARD;
	public static final String DEVICE = Build.DEVICE;
	public static final String DISPLAY = Build.DISPLAY;
	public static final String FINGERPRINT = Build.FINGERPRINT;
	public static final String HOST = Build.HOST;
	public static final String ID = Build.ID;
	public static final String MANUFACTURER = Build.MANUFACTURER;
	public static final String MODEL = Build.MODEL;
	public static final String PRODUCT = Build.PRODUCT;
	public static final String TAGS = Build.TAGS;
	public static final String TYPE = Build.TYPE;
	public static final String USER = Build.USER;
	/**
	 * Both helpers catch lookup errors and only log them, so a failed lookup yields an empty name
	 * or a code of 0 rather than an exception.
	 */
	public static final String VERSION_NAME = getAppVersionName();
	public static final int VERSION_CODE = getAppVersionCode();
	/**
	 * Built after VERSION_NAME and VERSION_CODE, which must already be initialized. For example,
	 * name "1.2" and code 7 give "1.2.7".
	 */
	public static final String VERSION_NAME_CODE = new StringBuilder().append(VERSION_NAME).append(".").append(VERSION_CODE).toString();
	
	public static String getAppVersionName(){
		Context context = EveryoneApplication.application;
        String versionName = "";
        try {
	        PackageManager pm = context.getPackageManager();
	        // Looks up the running app's own package; flag 0 requests no extra PackageInfo
	        // sections.
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // 版本名
            versionName = pi.versionName;
        } catch (Exception e) {
        	MyLog.e("VersionInfo", "Exception", e);
        }
        
        MyLog.i(TAG, "versionName = " + versionName);
        return versionName;
	}
	
	public static int getAppVersionCode(){
		Context context = EveryoneApplication.application;
		int versionCode = 0;
		try {
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // 版本号
	        versionCode = pi.versionCode;
        } catch (Exception e) {
        	MyLog.e("VersionInfo", "Exception", e);
        }
		MyLog.i(TAG, "versionCode = " + versionCode);
		return versionCode;
	}
}
