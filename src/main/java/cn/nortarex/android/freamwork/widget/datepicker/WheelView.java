/*
 * Custom view that draws adapter items in a vertical list around a highlighted center row and
 * turns touch gestures into item changes. Drags reach doScroll directly through the
 * GestureDetector. Flings and the snap-to-row animation run through a Scroller that computeScroll
 * drives frame by frame, also ending in doScroll. doScroll keeps scrollOffset under one row by
 * moving the current item each time a full row passes. justify snaps the leftover offset to the
 * nearest row before finishScrolling notifies the scroll listeners.
 */
package cn.nortarex.android.freamwork.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直排列 WheelAdapter 的数据，中间一行为当前值；上下拖动、快速滑动后对齐到一行。
 * 当前值改变时回调 OnWheelChangedListener，滚动开始和结束时回调 OnWheelScrollListener。
 */
public class WheelView extends View {
	/** 显示的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean isCyclic;
	/** 拖动产生的、不足一行的偏移（像素，向下为正） */
	private int scrollOffset;
	/**
	 * Row height is twice the text size, and every offset calculation treats it as one row.
	 */
	private int itemHeight;
	/**
	 * Scroller position at the previous frame; computeScroll passes only the difference to
	 * doScroll, so it is reset to 0 before each new scroller run.
	 */
	private int lastScrollY;
	/**
	 * Makes the start and finish listeners fire once each per gesture.
	 */
	private boolean isScrollingPerformed;
	private final TextPaint itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(0xFF999999);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0x22C62828);
		itemHeight = (int) (textSize * 2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling or snap so the finger takes over.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is positive when the finger moves up; negating it makes a downward
				// drag a positive offset, which brings earlier items into view.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				// The fling starts at 0 with unbounded vertical limits; computeScroll consumes it
				// as deltas.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				invalidate();
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** 设置数据；当前位置超出新数据时落到最后一项 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the current position valid for a shorter adapter, e.g. index 30 with a 30-item
		// adapter becomes 29.
		if (currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	/** 循环滚动：最后一项之后接第一项 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Cyclic wheels wrap, e.g. -1 of 12 gives 11; other wheels clamp to 0..count-1. Listeners
		// are called only when the index actually changes.
		index = isCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Allows 1.5 digit widths per character of the longest item, or 4 characters before an
		// adapter is set.
		int maxLength = adapter == null ? 4 : Math.max(adapter.getMaximumLength(), 1);
		int width = (int) (maxLength * itemsPaint.measureText("0") * 1.5f) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Moves the baseline so the text sits vertically centered on its row.
		float textOffset = -(valuePaint.ascent() + valuePaint.descent()) / 2;
		// Draws one extra row on each side, 7 rows for 5 visible, so rows sliding in during a
		// scroll are already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollOffset + textOffset;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, i == 0 ? valuePaint : itemsPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// Stops a scrolling parent from taking over the vertical drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		// If the lift ends a fling, the detector consumes it and the snap waits for the scroller
		// to finish; otherwise the wheel snaps to a row at once.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/** 移动 delta 像素：每满一行换一次当前项，不循环时到头即停 */
	private void doScroll(int delta) {
		// With itemHeight 72, offset 0 and delta 80, rows is 1, so the item above becomes current
		// and 8 px of offset remain.
		scrollOffset += delta;
		int rows = scrollOffset / itemHeight;
		int pos = currentItem - rows;
		int count = adapter.getItemsCount();
		// Past either end of a non-cyclic wheel, the offset and any fling are discarded and the
		// item is pinned to that end.
		if (!isCyclic && (pos < 0 || pos >= count)) {
			pos = Math.max(0, Math.min(pos, count - 1));
			scrollOffset = 0;
			scroller.forceFinished(true);
		} else {
			scrollOffset -= rows * itemHeight;
		}
		setCurrentItem(pos);
		invalidate();
	}

	/** 对齐到最近的一行 */
	private void justify() {
		if (scrollOffset == 0) {
			finishScrolling();
			return;
		}
		// Less than half a row scrolls back to 0, and more than half a row goes on to the next
		// row; e.g. offset 40 with row 72 scrolls 32 further, which doScroll turns into one row
		// change with offset 0.
		int target = -scrollOffset;
		if (scrollOffset > itemHeight / 2) {
			target = itemHeight - scrollOffset;
		} else if (scrollOffset < -itemHeight / 2) {
			target = -itemHeight - scrollOffset;
		}
		lastScrollY = 0;
		// A 200 ms animation that computeScroll plays out.
		scroller.startScroll(0, 0, 0, target, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called every frame by the view system; there is nothing to do unless the scroller is
		// running.
		if (!scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		doScroll(y - lastScrollY);
		lastScrollY = y;
		if (scroller.isFinished()) {
			// A finished fling is followed by a snap; a finished snap leaves offset 0, so justify
			// then ends the scroll.
			justify();
		} else {
			postInvalidate();
		}
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
