/*
 * Static wrappers over android.util.Log that drop any message StringUtil.notEmpty rejects, so
 * callers can pass empty text without a log line being written.
 */
package cn.nortarex.android.freamwork.log;

import android.util.Log;

import cn.nortarex.android.freamwork.environment.AppEnvironmentConfig;
import cn.nortarex.android.freamwork.util.StringUtil;

public class MyLog
{
	/**
	 * Returns the class name unchanged, so a tag made from NetworkReceiver.class.getSimpleName()
	 * is just "NetworkReceiver".
	 */
	public static String createTag(String className)
	{
		return className;
	}
	/**
	 * Uses the app's package name from AppEnvironmentConfig as the tag and goes through e, which
	 * checks the message again before writing.
	 */
	public static void log(String msg)
	{
		if(StringUtil.notEmpty(msg))
		{
		    MyLog.e(AppEnvironmentConfig.getPackageName(), msg);
		}
	}
	
	public static void log(String tag,String msg)
	{
		if(StringUtil.notEmpty(msg))
		{
			MyLog.e(AppEnvironmentConfig.getPackageName(), msg);
		}

	}
	public static void v(String tag, String msg) 
	{
		if(StringUtil.notEmpty(msg))
		{
			Log.e(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable tr) 
	{
		if(StringUtil.notEmpty(msg))
		{
			Log.e(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg) 
	{
		if(StringUtil.notEmpty(msg))
		{
			Log.e(tag, msg);
		}

	}

	/**
	 * Writes at debug level, and Log.d appends the stack trace of tr after the message.
	 */
	public static void d(String tag, String msg, Throwable tr) 
	{
		if(StringUtil.notEmpty(msg))
		{
			Log.d(tag, msg, tr);
		}

	}

	public static void i(String tag, String msg) 
	{
		if(StringUtil.notEmpty(msg))
		{
			Log.e(tag, msg);
		}

	}

	public static void i(String tag, String msg, Throwable tr) 
	{
		if(StringUtil.notEmpty(msg))
		{
			Log.e(tag, msg, tr);
		}

	}

	public static void w(String tag, String msg) 
	{
		if(StringUtil.notEmpty(msg))
		{
			Log.e(tag, msg);
		}

	}

	public static void w(String tag, String msg, Throwable tr) 
	{
		if(StringUtil.notEmpty(msg))
		{
			Log.e(tag, msg, tr);
		}

	}

	public static void e(String tag, String msg) 
	{
		if(StringUtil.notEmpty(msg))
		{
			Log.e(tag, msg);
		}

	}

	public static void e(String tag, String msg, Throwable tr) 
	{
		if(StringUtil.notEmpty(msg))
		{
			Log.e(tag, msg, tr);
		}

	}
}
