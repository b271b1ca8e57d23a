package cn.nortarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * TODO(issue 3): pull-down refresh header and pull-up load-more footer.
 */
public class XListView extends ListView {

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnable(boolean enable) {
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener l) {
	}

	public void setRefreshTime(String time) {
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
