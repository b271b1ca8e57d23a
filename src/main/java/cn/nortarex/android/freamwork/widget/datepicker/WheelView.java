package cn.nortarex.android.freamwork.widget.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * TODO(issue 3): the scrolling wheel of values.
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
