/*
 * Ties the year, month, day, hour and minute WheelViews to a calendar. initDateTimePicker gives
 * each wheel a NumericWheelAdapter and positions it at the date. It then registers listeners so a
 * year or month change rebuilds the day wheel and each finished scroll refreshes the optional
 * now_time label. getTime reads every wheel's index back into a Calendar and formats it with the
 * pattern given to the constructor. Indexes are offsets rather than values: year index 0 is 1900,
 * the month index equals Calendar.MONTH, and the day index is the day minus 1.
 */
package cn.nortarex.android.freamwork.widget.datepicker;

import android.view.View;
import android.widget.TextView;

import cn.nortarex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 年、月、日（格式含时、分时再加时、分）滚轮的组合：按年月调整日的天数，按给定格式返回所选时间。
 */
public class WheelMain {
	private static final int START_YEAR = 1900;

	private final WheelView wvYear, wvMonth, wvDay, wvHour, wvMin;
	private final TextView nowTime;
	private final SimpleDateFormat format;

	/** view 中含 year、month、day、hour、min 滚轮，可含显示所选时间的 now_time */
	public WheelMain(View view, String pattern) {
		format = new SimpleDateFormat(pattern, Locale.getDefault());
		wvYear = (WheelView) view.findViewById(R.id.year);
		wvMonth = (WheelView) view.findViewById(R.id.month);
		wvDay = (WheelView) view.findViewById(R.id.day);
		wvHour = (WheelView) view.findViewById(R.id.hour);
		wvMin = (WheelView) view.findViewById(R.id.min);
		nowTime = (TextView) view.findViewById(R.id.now_time);
	}

	/** 各滚轮定位到 date */
	public void initDateTimePicker(Date date) {
		Calendar c = Calendar.getInstance();
		// The year range runs from 1900 to the later of the current year and the date's year, so a
		// future date still has a slot.
		int endYear = Math.max(c.get(Calendar.YEAR), START_YEAR);
		c.setTime(date);
		endYear = Math.max(endYear, c.get(Calendar.YEAR));
		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, endYear, "%d年"));
		wvYear.setCurrentItem(c.get(Calendar.YEAR) - START_YEAR);
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d月"));
		wvMonth.setCyclic(true);
		// Calendar.MONTH is 0-based, which matches index 0 showing "01月".
		wvMonth.setCurrentItem(c.get(Calendar.MONTH));
		wvDay.setCyclic(true);
		// Must run after the year and month are positioned and before the day is set, so the day
		// wheel already has the right length, e.g. 29 entries for February in a leap year.
		updateDays();
		wvDay.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		// Only patterns containing H show the hour and minute wheels; the wheels are positioned
		// either way, and a pattern without them simply does not print them.
		boolean hasSelectTime = format.toPattern().contains("H");
		wvHour.setAdapter(new NumericWheelAdapter(0, 23, "%02d时"));
		wvHour.setCyclic(true);
		wvHour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		wvMin.setAdapter(new NumericWheelAdapter(0, 59, "%02d分"));
		wvMin.setCyclic(true);
		wvMin.setCurrentItem(c.get(Calendar.MINUTE));
		wvHour.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);
		wvMin.setVisibility(hasSelectTime ? View.VISIBLE : View.GONE);

		// 年、月变了，日的天数随之变
		OnWheelChangedListener daysListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Registered after positioning, so the initial setCurrentItem calls do not rebuild the day
		// wheel.
		wvYear.addChangingListener(daysListener);
		wvMonth.addChangingListener(daysListener);
		// 滚轮停下后显示所选时间
		OnWheelScrollListener timeListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				showTime();
			}
		};
		for (WheelView wheel : new WheelView[] { wvYear, wvMonth, wvDay, wvHour, wvMin }) {
			wheel.addScrollingListener(timeListener);
		}
		showTime();
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Day 1 of the selected month, set after clear() so leftover fields cannot affect
		// getActualMaximum; WheelView.setAdapter pulls an out-of-range day back to the last one,
		// e.g. 31 becomes 30.
		c.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		wvDay.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日"));
	}

	private void showTime() {
		if (nowTime != null) {
			nowTime.setText(getTime());
		}
	}

	/** 所选时间，按构造时给的格式 */
	public String getTime() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() zeroes seconds and milliseconds, so equal selections always format the same way.
		c.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1,
				wvHour.getCurrentItem(), wvMin.getCurrentItem());
		return format.format(c.getTime());
	}

	/** min 到 max 的整数，按 itemFormat 显示 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private final int min, max;
		private final String itemFormat;

		NumericWheelAdapter(int min, int max, String itemFormat) {
			this.min = min;
			this.max = max;
			this.itemFormat = itemFormat;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive, e.g. 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(Locale.getDefault(), itemFormat, min + index);
		}

		@Override
		public int getMaximumLength() {
			// WheelView uses this length to size its width; the last item is taken to be the
			// widest text.
			return getItem(getItemsCount() - 1).length();
		}
	}
}
