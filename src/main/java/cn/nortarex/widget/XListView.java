/*
 * ListView with pull-to-refresh at the top and load-more at the bottom, governed by the flags
 * mPullRefreshing and mPullLoading, which the client clears with stopRefresh and stopLoadMore.
 * onTouchEvent turns finger drags into header height through setHeaderHeight and, on release,
 * either starts a refresh or collapses the header. Load-more is started by dragging up at the end
 * of the list, by a fling that reaches it or by a footer click, all through startLoadMore. Each
 * callback fires once and not again until the matching stop call resets its flag.
 */
package cn.nortarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nortarex.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 头部（xlistview_header）下拉超过自身高度后松手，回调 onRefresh；开启加载更多时，
 * 拖动或滑动到列表底部、或点击底部（xlistview_footer），回调 onLoadMore。
 * 头部和底部不可选中，不会作为数据行交给 OnItemClickListener。
 */
public class XListView extends ListView implements OnScrollListener {
	/** 下拉距离与头部露出高度之比 */
	private final static float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * Raw Y of the previous touch event, or -1 between gestures, so a MOVE arriving without a DOWN
	 * starts from its own position.
	 */
	private float mLastY = -1;
	/**
	 * Last state from onScrollStateChanged; onScroll reads it to detect flings.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;

	/** 下拉刷新头部 */
	private View mHeaderView;
	private View mHeaderArrow;
	private View mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/** 头部内容的高度，露出超过它松手即刷新 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	/** 加载更多底部 */
	private View mFooterContent;
	private View mFooterProgressBar;
	private View mFooterHint;
	/**
	 * Off by default: load-more stays hidden and does nothing until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// ListView 把高度 0 当作自适应，故头部放进一层 LinearLayout，改的是里面的高度
		LinearLayout header = new LinearLayout(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, header, false);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Takes the pixel height written in the header layout; it has to be a fixed size, because
		// the wrap and match constants are negative and every pull would then count as past it.
		mHeaderViewHeight = mHeaderView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		addHeaderView(header, null, false);
		setHeaderHeight(0);

		View footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = footerView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// Only the footer content is hidden; the footer view itself stays in the list.
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// Set on super so the list receives its own scroll events; a later setOnScrollListener
		// call from a client replaces it and stops fling load-more.
		super.setOnScrollListener(this);
	}

	/** 开启或关闭下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/** 开启或关闭加载更多，关闭时隐藏底部 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		// Only acts while a refresh is running, so calling it at other times does nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/** 加载更多结束，底部恢复“查看更多” */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			// Example: the finger moves down 90 px, so the header grows by 90 / 1.8 = 50 px.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visibleHeight = mHeaderView.getLayoutParams().height;
			// Pulling applies only at the top of the list and outside a refresh, when the header
			// is already open or the finger moves down; moving back up shrinks it, and
			// setHeaderHeight clamps it at 0.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (visibleHeight > 0 || deltaY > 0)) {
				// 下拉：头部随手指露出
				setHeaderHeight((int) (visibleHeight + deltaY / OFFSET_RADIO));
			} else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				// 在底部继续上拉
				startLoadMore();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			int height = mHeaderView.getLayoutParams().height;
			// Releasing during a refresh leaves the header at its content height.
			if (!mPullRefreshing && height > 0) {
				// 松手：超过头部高度则刷新，否则收起
				if (mEnablePullRefresh && height > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderViewHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The event is always passed on, so the list still scrolls and handles clicks as usual.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 快速滑动到了列表底部
		if (mScrollState == SCROLL_STATE_FLING && firstVisibleItem > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	/** 设置头部露出的高度，并按是否已超过头部高度显示提示 */
	private void setHeaderHeight(int height) {
		// Negative heights become 0; setLayoutParams is called so the changed height is laid out
		// again.
		mHeaderView.getLayoutParams().height = Math.max(height, 0);
		mHeaderView.setLayoutParams(mHeaderView.getLayoutParams());
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.listview_header_hint_loading);
		} else {
			// ready compares the requested height: past the content height the arrow turns 180
			// degrees and the ready hint shows.
			boolean ready = height > mHeaderViewHeight;
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderArrow.setRotation(ready ? 180 : 0);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderHint.setText(ready ? R.string.listview_header_hint_ready : R.string.listview_header_hint_normal);
		}
	}

	/**
	 * Shared by the footer click, the upward drag and the fling; the flag turns repeated triggers
	 * into no-ops until stopLoadMore.
	 */
	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.INVISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/** 下拉刷新、加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
