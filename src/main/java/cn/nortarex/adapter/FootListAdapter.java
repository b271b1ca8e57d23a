/*
 * Lists dishes with a name and picture for each row. Rows are inflated once, their views are
 * cached in a ViewHolder tag, and they are rebound on recycling. Pictures load through the shared
 * ImageLoader with square corners and a default dish picture while loading, for an empty URL or on
 * failure, and are cached in memory and on disk.
 */
package cn.nortarex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.domain.DishList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class FootListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<DishList> list;
	private DisplayImageOptions options;

	/**
	 * Holds the caller's list itself, so updates to it need a notify call on the adapter before
	 * rows change.
	 */
	public FootListAdapter(Activity mActivity, List<DishList> list) {
		this.mActivity = mActivity;
		this.list = list;
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(0))
				.showImageOnLoading(R.drawable.bg_dish_default)
				.showImageForEmptyUri(R.drawable.bg_dish_default)
				.showImageOnFail(R.drawable.bg_dish_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A null parent means the item layout's root parameters are not applied.
			convertView = inflater.inflate(R.layout.items_main_dish_list, null);
			holder = new ViewHolder();
			holder.foodName = (TextView) convertView
					.findViewById(R.id.foot_name);
			holder.foodHead = (ImageView) convertView
					.findViewById(R.id.im_food_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DishList dto = list.get(position);
		if (dto != null) {
			holder.foodName.setText(dto.getDish_Name());
			String headUrl = dto.getDish_ImgUrl();
			// With no URL no load starts; the empty URI shows the placeholder instead, so a
			// recycled image view does not keep the previous dish picture.
			if (StringUtil.notEmpty(headUrl)) {
				ImageLoader.getInstance().displayImage(headUrl, holder.foodHead,
						options);
			} else {
				ImageLoader.getInstance().displayImage("", holder.foodHead, options);
			}
		}
		// Set outside the null check, so a null entry sets the tag to null rather than leaving the
		// recycled row's old dish there. Code holding the name view reads the entry back with
		// getTag.
		holder.foodName.setTag(dto);
		return convertView;
	}

	class ViewHolder {
		TextView foodName;
		ImageView foodHead;
	}

}
