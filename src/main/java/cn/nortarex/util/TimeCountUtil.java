/*
 * Runs a countdown on a verification-code button. While it runs, the button is disabled and shows
 * the remaining seconds; on finish it is re-enabled with retry text. The caller passes the total
 * and tick interval and calls start().
 */
package cn.nortarex.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import cn.nortarex.R;

/* 
 * 定时器
 */
public class TimeCountUtil extends CountDownTimer {

	private Button btn;
	
	private Activity mActivity;

	public TimeCountUtil(Activity activity,long millisInFuture, long countDownInterval,Button button) {
		super(millisInFuture, countDownInterval);
		this.mActivity=activity;
		btn=button;
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {// 计时完毕时触发
		btn.setText("重新获取验证码");
		btn.setClickable(true);
		btn.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_btn_back));		
		btn.setPaddingRelative(10,10,10,10);
		}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		btn.setClickable(false);
		// Whole seconds, truncated: 59600 ms shows 59.
		btn.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		btn.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_duck_back));
		Spannable span = new SpannableString(btn.getText().toString()); 
		// Colours the first two characters, which are both digits for 10 to 99 seconds; for "9秒"
		// it covers the digit and the next character.
		span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
		btn.setText(span);
		// Padding is set again because a new background drawable can replace the view's padding.
		btn.setPaddingRelative(10,10,10,10);
	}

}
