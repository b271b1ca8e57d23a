/*
 * Shows an alarm reminder that appears over the lock screen and turns the screen on. onCreate
 * shows the note passed under key_clocck_content, or a default title if there is none, and starts
 * the device's default alarm sound on the notification stream. Playback does not loop; instead a
 * 60-second countdown calls start every second, so the sound repeats until the countdown ends or
 * the user leaves. Cancel, confirm and the back key all stop the player and finish, and confirm
 * opens SplashActivity first. A wake lock and a keyguard lock are taken in onResume and given back
 * in onPause.
 */
package cn.nortarex.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.log.MyLog;

import java.io.IOException;

public class AlarmAlertActivity extends Activity implements View.OnClickListener {
	private static final String TAG = AlarmAlertActivity.class.getSimpleName();

	private PowerManager.WakeLock mWakelock;
	private KeyguardManager.KeyguardLock kl;
	private KeyguardManager km;
	private MediaPlayer mp;
	/**
	 * Stays null when the notification volume is zero, which is why onDestroy checks it before
	 * cancelling.
	 */
	private MyCount mc;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.dialog_alarm_alert);
		initViews();
		playClockMusic();
	}

	private void initViews() {
		TextView mContentTV = (TextView) findViewById(R.id.tv_note_content);
		Intent intent = getIntent();
		// getExtras is called without a null check, so the intent must carry extras.
		String content = intent.getExtras().getString(
				"key_clocck_content");

		if (content != null && !content.equals("")) {
			// Html.fromHtml turns "&nbsp;&nbsp;" into two non-breaking spaces, which indent the
			// note text.
			mContentTV.setText(Html.fromHtml("&nbsp;&nbsp;").toString() + content);
		} else
			mContentTV.setText("日程提醒");

		Button cancelBtn = (Button) findViewById(R.id.cancel_alarm);
		Button confirmBtn = (Button) findViewById(R.id.confirm_alarm);
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_alarm:
			mp.stop();
			finish();
			break;
		case R.id.confirm_alarm:
			mp.stop();
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void playClockMusic() {
		mp = new MediaPlayer();
		Uri alertUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		try {
			mp.setDataSource(this, alertUri);
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// With the notification volume at zero, the player is never prepared and no countdown
			// starts, so the alarm stays silent.
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				mp.setLooping(false);
				mp.prepare();

				// 60 * 1000 ms with a 1000 ms interval gives about 60 ticks; calling start on a
				// playing player has no effect, and calling it on a finished one plays the sound
				// again.
				mc = new MyCount(60 * 1000, 1000);
				mc.start();
			}
		} catch (IllegalArgumentException iae) {
			MyLog.e(TAG, iae.getMessage(), iae.getCause());
		} catch (SecurityException se) {
			MyLog.e(TAG, se.getMessage(), se.getCause());
		} catch (IllegalStateException ise) {
			MyLog.e(TAG, ise.getMessage(), ise.getCause());
		} catch (IOException ie) {
			MyLog.e(TAG, ie.getMessage(), ie.getCause());
		}
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mp.stop();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mp.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mp.stop();
			finish();
			consumed = true;
		} else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}

	public void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		// 先停计时器，再释放播放器
		if (mc != null)
			mc.cancel();
		mp.release();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
		mWakelock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "bright");
		// Wake locks count acquisitions by default, so this check keeps a single acquire matched
		// with the single release in onPause.
		if (!mWakelock.isHeld())
			mWakelock.acquire();
		km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		kl = km.newKeyguardLock("unLock");
		// The keyguard is disabled only when input is restricted by the lock screen.
		if (km.inKeyguardRestrictedInputMode())
			kl.disableKeyguard();
	}

	protected void onPause() {
		super.onPause();
		if (mWakelock.isHeld())
			mWakelock.release();
		// 恢复锁屏，onResume 会再次解除
		kl.reenableKeyguard();
	}
}
