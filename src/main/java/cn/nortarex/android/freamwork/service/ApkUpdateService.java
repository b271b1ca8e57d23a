package cn.nortarex.android.freamwork.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * TODO(issue 4): downloads the new version and asks the system to install it.
 */
public class ApkUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
