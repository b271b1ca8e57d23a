/*
 * Downloads an install package in the background. onStartCommand reads the ApkDownloadInfo extra
 * and hands it to a new worker thread. download streams the remote file into the temporary file
 * while showProgress refreshes one ongoing notification. After a 200 response the temporary file
 * is renamed to the final path, and a differently named old package is deleted. The last step is
 * posted to the main thread, which cancels the notification, opens the system installer only if
 * the rename succeeded, and stops the service for that start id.
 */
package cn.nortarex.android.freamwork.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.constant.IntentExtraKeyConstant;
import cn.nortarex.android.freamwork.dto.ApkDownloadInfo;
import cn.nortarex.android.freamwork.environment.AppEnvironmentConfig;
import cn.nortarex.android.freamwork.log.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台更新：把新版本安装包下载到临时文件（通知栏显示进度），完成后改名为正式文件，删除旧版本的包，再请系统安装
 */
public class ApkUpdateService extends Service {
	private static final String TAG = MyLog.createTag(ApkUpdateService.class.getSimpleName());
	/**
	 * Every download shares this id, so each progress update replaces the previous notification
	 * and a single cancel removes it.
	 */
	private static final int NOTIFY_ID = 1;
	/**
	 * Bound to the main looper so the finishing step runs on the UI thread, even though download
	 * runs on a worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A restarted service can receive a null intent; a null intent or a missing extra stops
		// just this start id.
		final ApkDownloadInfo info = intent == null ? null
				: (ApkDownloadInfo) intent.getSerializableExtra(IntentExtraKeyConstant.APK_AUTO_UPLOAD_PARAM_OBJ);
		if (info == null) {
			stopSelf(startId);
		} else {
			// Network and file work run off the main thread; startId travels along so only this
			// request is stopped when it ends.
			new Thread(new Runnable() {
				@Override
				public void run() {
					download(info, startId);
				}
			}).start();
		}
		// The system does not recreate the service with a fresh download after killing it.
		return START_NOT_STICKY;
	}

	private void download(ApkDownloadInfo info, final int startId) {
		final File localFile = new File(info.getLocalFile());
		File tempFile = new File(info.getTempLocalFile());
		// Stays false unless the response is 200 and the rename succeeds; it decides both the
		// cleanup and whether to install.
		boolean done = false;
		try {
			tempFile.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(info.getRemoteFile()).openConnection();
			conn.setConnectTimeout(AppEnvironmentConfig.HTTP_CONNECTION_TIMEOUT);
			conn.setReadTimeout(AppEnvironmentConfig.HTTP_SOKET_READER_TIMEOUT);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength is -1 when the server sends no length; percent then stays 0 for
				// the whole download.
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tempFile);
				byte[] buffer = new byte[8192];
				int loaded = 0;
				// Starts at -1 so the first chunk always posts a notification; after that one is
				// posted only when the whole percent changes, so at most 101 updates however many
				// 8 KB chunks arrive.
				int shown = -1;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					loaded += n;
					// 100L forces long arithmetic so loaded * 100 cannot overflow int; e.g.
					// 3,000,000 of 10,000,000 bytes gives 30.
					int percent = total > 0 ? (int) (loaded * 100L / total) : 0;
					if (percent != shown) {
						shown = percent;
						showProgress(percent, loaded, total);
					}
				}
				out.close();
				in.close();
				// Clears the final path so the renamed temporary file can take its place.
				localFile.delete();
				done = tempFile.renameTo(localFile);
			}
			conn.disconnect();
		} catch (Exception e) {
			MyLog.e(TAG, info.getRemoteFile() + ": " + e, e);
		}
		if (done) {
			// The old package is removed only after a successful rename and only when its path
			// differs, so the file just produced is never deleted.
			if (!info.getOldLocalFile().equals(info.getLocalFile())) {
				new File(info.getOldLocalFile()).delete();
			}
		} else {
			// Any failure, including a non-200 response, removes whatever partial temporary file
			// was written.
			tempFile.delete();
		}
		final boolean install = done;
		handler.post(new Runnable() {
			@Override
			public void run() {
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
				if (install) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// A file uri with the package-archive MIME type opens the system installer;
					// NEW_TASK is needed because a Service has no activity task to start into.
					intent.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				stopSelf(startId);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showProgress(int percent, int loaded, int total) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_download);
		views.setProgressBar(R.id.download_pb, 100, percent, false);
		views.setTextViewText(R.id.progress_size_text, percent + "%");
		views.setTextViewText(R.id.progress_size, loaded / 1024 + "K/" + Math.max(total, 0) / 1024 + "K");
		Notification notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download)
				.setTicker("正在下载新版本").setContent(views).setOngoing(true).getNotification();
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notification);
	}
}
