/*
 * Horizontally scrolling tab strip bound to a ViewPager. setViewPager builds one TextView per
 * adapter page inside a LinearLayout and registers PageListener on the pager. From then on the
 * listener's callbacks update currentPosition, currentPositionOffset and selectedPosition, restyle
 * the tabs and scroll the strip so the active tab stays near its left edge. onDraw reads those
 * same fields to slide the indicator between tabs and to draw the underline and dividers. Tabs are
 * built only in setViewPager, so it needs the pager's adapter to be set first.
 */
package cn.nortarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nortarex.R;

/**
 * ViewPager 上方的标签栏：每页一个标签（标题取自适配器的 getPageTitle），
 * 选中的标签变色并在下方画指示条，点击标签切换到对应页。样式由 psts* 属性设置。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds the tab TextViews in page order, so child i is the tab for page i.
	 */
	private LinearLayout tabsContainer;
	private ViewPager pager;
	/**
	 * Number of tabs built by setViewPager; it is 0 until then, which makes scrollToChild and
	 * onDraw return at once.
	 */
	private int tabCount;
	/** 指示条所在页及向下一页滑过的比例 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/** 选中的页 */
	private int selectedPosition = 0;
	/**
	 * Last X passed to scrollTo, so repeated callbacks with the same target skip the scroll.
	 */
	private int lastScrollX = 0;

	private Paint rectPaint = new Paint();
	private Paint dividerPaint = new Paint();

	private int indicatorColor = 0xFFC62828;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	/**
	 * indicatorHeight through scrollOffset start as dp values and tabTextSize as sp; the
	 * constructor turns them into pixels before reading attributes, so layout values replace the
	 * converted defaults.
	 */
	private int indicatorHeight = 3;
	private int underlineHeight = 1;
	private int dividerPadding = 12;
	private int tabPadding = 20;
	private int scrollOffset = 52;
	/**
	 * 0 means no background resource is applied to the tabs.
	 */
	private int tabBackgroundResId = 0;
	/**
	 * When true every tab gets zero width and weight 1, so the tabs share the strip width equally;
	 * otherwise each tab wraps its text.
	 */
	private boolean shouldExpand = false;
	private boolean textAllCaps = true;
	private int tabTextSize = 15;
	private int tabTextColor = 0xFF666666;
	/**
	 * Has no field default: it falls back to indicatorColor when selectedTabTextColor is not set
	 * in the layout.
	 */
	private int selectedTabTextColor;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container when the tabs are narrower than the strip;
		// setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw, where the
		// indicator is painted.
		setFillViewport(true);
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// Example: at a density of 2, indicatorHeight 3 becomes 6 px and scrollOffset 52 becomes
		// 104 px.
		indicatorHeight = dp(indicatorHeight);
		underlineHeight = dp(underlineHeight);
		dividerPadding = dp(dividerPadding);
		tabPadding = dp(tabPadding);
		scrollOffset = dp(scrollOffset);
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tabTextSize,
				getResources().getDisplayMetrics());

		// android:textSize、android:textColor 设置标签文字
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.textSize, android.R.attr.textColor });
		// Indexes 0 and 1 are positions in the attribute array passed above, not attribute ids.
		tabTextSize = a.getDimensionPixelSize(0, tabTextSize);
		tabTextColor = a.getColor(1, tabTextColor);
		a.recycle();

		a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
		indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, indicatorColor);
		underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, underlineColor);
		dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, dividerColor);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, indicatorHeight);
		underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, underlineHeight);
		dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dividerPadding);
		tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, tabPadding);
		scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, scrollOffset);
		tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, tabBackgroundResId);
		shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, shouldExpand);
		textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, textAllCaps);
		selectedTabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_selectedTabTextColor, indicatorColor);
		a.recycle();

		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1));
	}

	/**
	 * Converts dp to whole pixels by truncating; for example 12 dp at density 1.5 gives 18.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** 绑定 ViewPager：按适配器的页标题建标签，并跟随翻页 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// setOnPageChangeListener holds a single listener, so any listener set on the pager before
		// this is replaced.
		pager.setOnPageChangeListener(new PageListener());
		// Removes tabs from any earlier binding, so calling this again rebuilds the strip.
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		// Indicator and selection both start on the pager's current page with no swipe offset.
		currentPosition = selectedPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles();
		// Posted because tab positions are known only after layout; before that every child's left
		// edge reads 0.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	/**
	 * position is captured by the click listener, so tapping tab i calls setCurrentItem(i), and
	 * the pager then reports the change back through PageListener.
	 */
	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** 选中的标签标为选中状态并换成选中颜色 */
	private void updateTabStyles() {
		// Reapplies background, text size and caps on every tab each time; only the tab at
		// selectedPosition is marked selected and gets the selected colour.
		for (int i = 0; i < tabCount; i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			if (tabBackgroundResId != 0) {
				tab.setBackgroundResource(tabBackgroundResId);
			}
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setAllCaps(textAllCaps);
			tab.setSelected(i == selectedPosition);
			tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
		}
	}

	/**
	 * Scrolls so that the point offset pixels into the given tab sits scrollOffset pixels from the
	 * left edge, but the first tab at offset 0 is not shifted, so the strip rests at its start.
	 * Example: tab left 300, offset 40 and scrollOffset 104 give scroll X 236.
	 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabCount == 0) {
			return;
		}
		final int height = getHeight();
		// 指示条：在当前标签下方，翻页时向下一个标签滑动
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// During a swipe both ends move linearly toward the next tab; the last tab has no next
		// tab, so its offset is ignored. Example: current tab 0 to 100, next 100 to 250, offset
		// 0.4 give a bar from 40 to 160.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
		// 底线
		rectPaint.setColor(underlineColor);
		// The underline spans the whole container, which can be wider than the visible strip when
		// the tabs scroll.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		// 分隔线
		dividerPaint.setColor(dividerColor);
		// Draws tabCount - 1 dividers, one at the right edge of every tab but the last, inset by
		// dividerPadding at top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	/**
	 * Keeps the strip in step with the pager; its three callbacks write the position fields that
	 * onDraw and scrollToChild read.
	 */
	private class PageListener implements OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// Turns the page fraction into pixels of the current tab's width, so the strip scrolls
			// smoothly along with the swipe.
			scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// When the swipe settles, snaps the strip to the final page's tab with no offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
			// With no swipe offset the indicator jumps to the new page here; while a swipe is in
			// progress onPageScrolled keeps moving it instead.
			if (currentPositionOffset == 0f) {
				currentPosition = position;
				invalidate();
			}
		}
	}
}
