/*
 * Backs the recent-searches list with one keyword string per row, reading directly from the stored
 * list, so changes to it show after notifyDataSetChanged.
 */
package cn.nortarex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nortarex.R;

import java.util.List;

/**
 * 最近搜索适配器
 */
public class RecentlySearchListAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<String> list;

	public RecentlySearchListAdapter(Activity activity, List<String> list) {
		this.mActivity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its old text and tag until they are overwritten below, so both
			// are set for every position.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.items_recently_search_list, null);
		}
		TextView content = (TextView) convertView.findViewById(R.id.recently_search_content);
		content.setText(list.get(position));
		// 点击时从 tag 取关键字
		content.setTag(list.get(position));
		return convertView;
	}
}
