/*
 * Static helpers for system actions: ending the app by finishing every tracked activity and then
 * killing its own process, hiding the soft keyboard, and opening the dialer or the SMS composer
 * through the application context.
 */
package cn.nortarex.android.freamwork.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.nortarex.android.freamwork.application.EveryoneApplication;

/**
 * 调用系统功能：退出、键盘、拨号、短信
 */
public class CallSystemUtil {

	/**
	 * 结束所有界面并结束进程
	 */
	public static void exitSystem() {
		EveryoneApplication.killAllActivitys();
		Process.killProcess(Process.myPid());
	}

	public static void hideInputMethod(Activity activity) {
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 打开拨号界面，号码已填好
	 */
	public static void callTel(String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		// Needed because the activity is started from the application context rather than from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		EveryoneApplication.application.startActivity(intent);
	}

	/**
	 * 打开短信界面，内容已填好
	 */
	public static void callSendShareMsg(String content) {
		// An empty smsto: uri leaves the recipient for the user to fill in; the text goes in the
		// sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		EveryoneApplication.application.startActivity(intent);
	}
}
