package cn.nortarex.android.freamwork.widget.datepicker;

import android.app.Activity;
import android.view.View;

import java.util.Date;

/**
 * TODO(issue 3): the date picker popup over WheelView.
 */
public class PopWheelDatepicker {

	public PopWheelDatepicker(Activity activity, Date date, String title) {
	}

	public void showAtLocation(View parent) {
	}

	public void setOkListener(View.OnClickListener l) {
	}

	public WheelMain getWheelMain() {
		return null;
	}

	public void dismiss() {
	}

	public static class WheelMain {
		public String getTime() {
			return null;
		}
	}
}
