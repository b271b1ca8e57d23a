/*
 * Bottom popup around the pop_wheel_date_picker layout. The constructor inflates the layout,
 * builds a WheelMain over its wheels positioned at the given date, and wraps everything in a
 * focusable full-width PopupWindow. Callers attach the confirm listener and show the popup against
 * any view in the window. They read getWheelMain().getTime() inside that listener and call dismiss
 * themselves.
 */
package cn.nortarex.android.freamwork.widget.datepicker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.nortarex.R;

import java.util.Date;

/**
 * 从底部弹出的日期选择框（pop_wheel_date_picker）：滚轮定位到给定日期，确定按钮的点击由调用方设置，
 * 所选时间经 getWheelMain().getTime() 按给定格式取得。
 */
public class PopWheelDatepicker {
	private final PopupWindow popupWindow;
	private final WheelMain wheelMain;
	private final View affirmButton;

	/** format：所选时间的格式，如 "yyyy-MM-dd"；含 "H" 时另可选时、分 */
	public PopWheelDatepicker(Activity activity, Date date, String format) {
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_wheel_date_picker, null);
		affirmButton = view.findViewById(R.id.affirm_button);
		wheelMain = new WheelMain(view, format);
		wheelMain.initDateTimePicker(date);
		// The final true makes the popup focusable, so it receives key events such as Back.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// 有背景才能点外部关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.popupAnimation);
	}

	/** 在 parent 所在窗口的底部弹出 */
	public void showAtLocation(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void setOkListener(View.OnClickListener l) {
		affirmButton.setOnClickListener(l);
	}

	public WheelMain getWheelMain() {
		return wheelMain;
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
