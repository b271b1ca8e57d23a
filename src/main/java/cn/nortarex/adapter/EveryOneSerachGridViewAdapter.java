/*
 * Backs a grid of search keywords with one SearchKeyContentDto per cell, reading directly from the
 * list it was given. The list is stored, not copied, so changes to it show after
 * notifyDataSetChanged.
 */
package cn.nortarex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.domain.SearchKeyContentDto;

import java.util.List;

/**
 * 大家都在搜适配器
 */
public class EveryOneSerachGridViewAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<SearchKeyContentDto> list;

	public EveryOneSerachGridViewAdapter(Activity activity, List<SearchKeyContentDto> list) {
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
		// The position serves as the id, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled view still holds the previous item's text and tag, so both are set again
			// on every call.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.items_every_one_search_list, null);
		}
		TextView content = (TextView) convertView.findViewById(R.id.search_content);
		SearchKeyContentDto dto = list.get(position);
		content.setText(dto.getKeyContent());
		// 点击时从 tag 取关键字
		content.setTag(dto);
		return convertView;
	}
}
