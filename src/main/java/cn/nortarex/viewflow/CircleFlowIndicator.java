package cn.nortarex.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.nortarex.R;

/**
 * ViewFlow 的圆点指示器：每页一个点（共 viewFlow.getViewsCount() 个），当前页的点用 activeColor。
 * 属性见 CircleFlowIndicator styleable；fadeOut 大于 0 时，翻页后隔这么多毫秒淡出。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private static final int STYLE_STROKE = 0;

	private float radius = 4;
	private float activeRadius;
	private float circleSeparation;
	private int fadeOutTime;
	private boolean centered;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentPosition;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, 1);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, Color.WHITE);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, radius * density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 2 * radius + radius);
		fadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		a.recycle();
		initPaint(mPaintInactive, inactiveType, inactiveColor);
		initPaint(mPaintActive, activeType, activeColor);
	}

	private void initPaint(Paint paint, int type, int color) {
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setColor(color);
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		if (count == 0) {
			return;
		}
		float left = getPaddingLeft() + Math.max(radius, activeRadius);
		if (centered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - measuredWidth(count)) / 2f;
		}
		float cy = getPaddingTop() + Math.max(radius, activeRadius);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * circleSeparation, cy, radius, mPaintInactive);
		}
		canvas.drawCircle(left + (currentPosition % count) * circleSeparation, cy, activeRadius, mPaintActive);
	}

	private float measuredWidth(int count) {
		return 2 * Math.max(radius, activeRadius) + (count - 1) * circleSeparation;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getPaddingLeft() + getPaddingRight() + measuredWidth(Math.max(count(), 1)) + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * Math.max(radius, activeRadius) + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		currentPosition = view.getSelectedItemPosition();
		requestLayout();
		invalidate();
	}

	/** 滑动时重新显示，fadeOut 毫秒后淡出 */
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		if (fadeOutTime > 0) {
			animate().cancel();
			setAlpha(1f);
			animate().alpha(0f).setStartDelay(fadeOutTime).setDuration(300);
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition = position;
		onScrolled(0, 0, 0, 0);
		invalidate();
	}
}
