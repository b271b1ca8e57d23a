/*
 * Schedules one-shot wake-up alarms that start an Activity through a PendingIntent. getInstance
 * builds a new object on every call, and that object holds only the Context used for both the
 * PendingIntent and the AlarmManager lookup.
 */
package cn.nortarex.android.freamwork.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class AlarmManagerService
{
	public static Integer CALENDAR_ALARM_REQUEST_CODE = 0;
	private Context mContext;

	private AlarmManagerService(Context context)
	{
		this.mContext = context;
	}

	public static AlarmManagerService getInstance(Context context) 
	{
		return new AlarmManagerService(context);
	}

	/**
	 * 获得以requestCode区分的启动Activity的PendingIntent
	 * @return PendingIntent
	 */
	public PendingIntent getDistinctPendingIntent(Intent intent,int requestCode)
	{
		// With flags 0, an existing PendingIntent with the same requestCode and an Intent equal by
		// filterEquals is reused, so requestCode is what keeps otherwise equal alarms apart.
		PendingIntent pi = PendingIntent.getActivity(this.mContext, requestCode, intent, 0);
		return pi;
	}
	
	public void setAlarm(Long time,int requestCode,Intent intent)
	{
		//set AlarmManager
		PendingIntent pi = getDistinctPendingIntent(intent, requestCode);
		AlarmManager am = (AlarmManager) this.mContext.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP reads time as wall-clock epoch milliseconds and wakes the device, and setting
		// the same PendingIntent again replaces its earlier alarm.
		am.set(AlarmManager.RTC_WAKEUP, time, pi);
	}
	
	public void setAlarm(Date date,int requestCode,Intent intent)
	{
		// Date.getTime gives epoch milliseconds, the unit RTC_WAKEUP expects.
		Long time = date.getTime();
		setAlarm(time,requestCode,intent);
	}
	
}
