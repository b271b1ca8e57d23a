/*
 * Holds process-wide state for the app: a static reference to the running application, a static
 * list of open activities, and the image loader setup. onCreate stores the instance first, because
 * initEnvironment reads it, then logs environment and device details and configures the shared
 * ImageLoader. Activities enter the list through addActivity and leave through killActivity;
 * killAllActivitys, killBeforeActivitys and getLastActivity act on that same list, and onTerminate
 * finishes whatever remains before calling exitSystem.
 */
package cn.nortarex.android.freamwork.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.nortarex.android.freamwork.dto.SystemInfo;
import cn.nortarex.android.freamwork.environment.AppEnvironmentConfig;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.CallSystemUtil;
import cn.nortarex.android.freamwork.util.StrictModeUtil;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.LinkedList;

/**
 * APP Application
 */
public class EveryoneApplication extends Application {
	/**
	 * Set in onCreate and null before that, so code that reads it must run after the application
	 * is created.
	 */
	public static EveryoneApplication application = null;
	/**
	 * Built on the first call to getDefaultImageLoaderOptions and reused afterwards.
	 */
	private static DisplayImageOptions defaultDisplayImageOptions = null;
	/**
	 * Static and ordered by registration, so the last entry is the most recently added activity
	 * still listed.
	 */
	private static LinkedList<Activity> activitys = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		initEnvironment();
		printSystemInfo();
		initImageLoader(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		// Null entries are skipped; every other listed activity is finished before the process
		// exit call.
		for (Activity activity : activitys) {
			if (activity != null) {
				MyLog.log("APP退出时结束：" + activity.getLocalClassName());
				activity.finish();
			}
		}
		CallSystemUtil.exitSystem();
	}

	public void addActivity(Activity activity) {
		if (activitys != null) {
			activitys.add(activity);
			MyLog.log("正在添加：" + activity.getLocalClassName() + " 到Activitys中");
		}
	}

	public void killActivity(Activity activity) {
		if (activitys != null) {
			if (activity != null) {
				// Removes the first matching entry by index; if the activity is not listed nothing
				// is removed, but it is still finished.
				int position = activitys.indexOf(activity);

				if (position >= 0) {
					activitys.remove(position);
					MyLog.log("正在删除：" + activity.getLocalClassName() + " 从Activitys中");
				}
				activity.finish();
			}
		}
	}

	public static void killAllActivitys() {
		if (activitys != null) {
			// Finishes in registration order, then empties the list so later calls see no finished
			// entries.
			for (Activity activity : activitys) {
				MyLog.log("正在结束：" + activity.getLocalClassName());
				activity.finish();
			}
			activitys.clear();
		}
	}

	public static void killBeforeActivitys() {
		if (activitys != null) {
			// size is one less than the count, so every activity except the last registered is
			// finished; e.g. with three listed, indices 0 and 1 finish. The entries stay in the
			// list.
			for (int i = 0, size = activitys.size() - 1; i < size; i++) {
				Activity activity = activitys.get(i);
				MyLog.log("正在结束：" + activity.getLocalClassName());
				activity.finish();
			}

			System.out.println(activitys.size());
		}
	}

	public static Activity getLastActivity() {
		Activity activity = null;
		if (activitys != null) {
			// LinkedList.getLast throws NoSuchElementException on an empty list, so at least one
			// activity must be registered.
			activity = activitys.getLast();
		}
		return activity;
	}

	/**
	 * 初始化应用环境，包含：
	 * <li>DEBUG、RELEASE环境
	 * <li>Strict配置
	 */
	private void initEnvironment() {
		// In debug mode strict mode is switched on as well as the log line being written.
		boolean isDebugMode = AppEnvironmentConfig.isDebugMode(application);

		if (isDebugMode) {
			MyLog.log("当前应用运行在DEBUG模式下...");
			StrictModeUtil.enableStrictMode();
		} else {
			MyLog.log("当前应用运行在发行模式下...");
		}
	}

	private void printSystemInfo() {

		MyLog.log("-----------------> VERSION_NAME = " + SystemInfo.VERSION_NAME);
		MyLog.log("-----------------> VERSION_CODE = " + SystemInfo.VERSION_CODE);
		MyLog.log("--------------------------------------------------------------------------->");
		MyLog.log("-----------------> DEVICE_ID = " + SystemInfo.DEVICE_ID);
		MyLog.log("-----------------> DEVICE_SOFTWARE_VERSION = " + SystemInfo.DEVICE_SOFTWARE_VERSION);
		MyLog.log("-----------------> NETWORK_COUNTRY_ISO = " + SystemInfo.NETWORK_COUNTRY_ISO);
		MyLog.log("-----------------> NETWORK_OPERATOR = " + SystemInfo.NETWORK_OPERATOR);
		MyLog.log("-----------------> NETWORK_OPERATOR_NAME = " + SystemInfo.NETWORK_OPERATOR_NAME);
		MyLog.log("-----------------> PACKAGE_NAME = " + SystemInfo.PACKAGE_NAME);
		MyLog.log("-----------------> PHONE_NUMBER = " + SystemInfo.PHONE_NUMBER);
		MyLog.log("-----------------> PHONE_TYPE = " + SystemInfo.PHONE_TYPE);
		MyLog.log("-----------------> SDK_INT = " + SystemInfo.SDK_INT);
		MyLog.log("-----------------> SIM_COUNTRY_ISO = " + SystemInfo.SIM_COUNTRY_ISO);
		MyLog.log("-----------------> SIM_OPERATOR = " + SystemInfo.SIM_OPERATOR);
		MyLog.log("-----------------> SIM_OPERTOR_NAME = " + SystemInfo.SIM_OPERTOR_NAME);
		MyLog.log("--------------------------------------------------------------------------->");
		MyLog.log("-----------------> DEVICE = " + SystemInfo.DEVICE);
		MyLog.log("-----------------> DISPLAY = " + SystemInfo.DISPLAY);
		MyLog.log("-----------------> BOARD = " + SystemInfo.BOARD);
		MyLog.log("-----------------> FINGERPRINT = " + SystemInfo.FINGERPRINT);
		MyLog.log("-----------------> HOST = " + SystemInfo.HOST);
		MyLog.log("-----------------> ID = " + SystemInfo.ID);
		MyLog.log("-----------------> MANUFACTURER = " + SystemInfo.MANUFACTURER);
		MyLog.log("-----------------> MODEL = " + SystemInfo.MODEL);
		MyLog.log("-----------------> PRODUCT = " + SystemInfo.PRODUCT);
		MyLog.log("-----------------> TAGS = " + SystemInfo.TAGS);
		MyLog.log("-----------------> TYPE = " + SystemInfo.TYPE);
		MyLog.log("-----------------> USER = " + SystemInfo.USER);
	}
	
    public static void initImageLoader(Context context)
    {
        File cacheDir = new File(AppEnvironmentConfig.getPictureDir());
        
        // Loader threads run at NORM_PRIORITY - 2, that is 3; the memory cache is 2 MiB (2 * 1024
        // * 1024 bytes) with one cached size per image, disk limits are set to 50 MiB and 1000
        // files, files go under the picture directory named by hash code, and the newest requests
        // load first (LIFO).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(1000).defaultDisplayImageOptions(getDefaultImageLoaderOptions())
                .diskCache(new UnlimitedDiscCache(cacheDir)).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // onCreate calls this, so the shared loader is set up before any activity's adapters ask
        // it to display images.
        ImageLoader.getInstance().init(config);
    }

    public static DisplayImageOptions getDefaultImageLoaderOptions()
    {
    	// First reached from initImageLoader during onCreate, so adapters get the already built
    	// instance.
    	if(defaultDisplayImageOptions==null){
    		// Corner radius 5, cached in memory and on disk, decoded as ARGB_8888 at four bytes
    		// per pixel.
    		defaultDisplayImageOptions = new DisplayImageOptions.Builder()
    		.displayer(new RoundedBitmapDisplayer(5))
    		.cacheInMemory(true).cacheOnDisk(true)
    		.bitmapConfig(Bitmap.Config.ARGB_8888).build();
    	}
    	return defaultDisplayImageOptions;
    }
}
