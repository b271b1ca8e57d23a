/*
 * Turns on every StrictMode check for the calling thread and the whole VM, reporting violations
 * only to the log instead of crashing.
 */
package cn.nortarex.android.freamwork.util;

import android.os.StrictMode;

/**
 * DEBUG 模式下开启 StrictMode，在日志中报告主线程上的磁盘、网络操作与泄漏
 */
public class StrictModeUtil {

	public static void enableStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
	}
}
