/*
 * Broadcast receiver that, each time it fires, reads the active network from ConnectivityManager,
 * stores its availability, type and subtype in AppEnvironmentConfig, and logs whether the network
 * is now usable.
 */
package cn.nortarex.android.freamwork.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.nortarex.android.freamwork.environment.AppEnvironmentConfig;
import cn.nortarex.android.freamwork.log.MyLog;

public class NetworkReceiver extends BroadcastReceiver
{
	private final static String TAG = MyLog.createTag(NetworkReceiver.class.getSimpleName());
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);       
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		boolean isAvailable = false;
		int type = 0;
		int subType = 0;
		// With no active network, the defaults are stored: unavailable, type 0 and subtype 0.
		if (networkInfo != null)
		{
			isAvailable = networkInfo.isAvailable();
			type = networkInfo.getType();
			subType = networkInfo.getSubtype();
		}
		AppEnvironmentConfig.setNetworkStatus(isAvailable, type, subType);
		if(isAvailable)
		{
			MyLog.i(TAG, "网络状态已改变,当前为可用状态...");
		}
		else
		{
			MyLog.i(TAG, "网络状态已改变,当前为不可用状态...");
		}
	}

}
