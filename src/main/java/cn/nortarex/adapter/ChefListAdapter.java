/*
 * Builds list rows for chefs: name, dish list text, grade and a head picture. Rows follow the
 * ViewHolder pattern, inflating and looking up views only when no recycled view is given. Head
 * pictures load through the shared ImageLoader with options built once here. They are drawn with
 * rounded corners and replaced by a default chef picture while loading, for an empty URL or after
 * a failed load.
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
import cn.nortarex.domain.ChefTypeList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * chef详情适配器
 *
 */
public class ChefListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Activity activity;
	private List<ChefTypeList> chefList;
	private DisplayImageOptions options;

	public ChefListAdapter(Activity activity, List<ChefTypeList> chefList) {
		this.activity = activity;
		this.chefList = chefList;
		// The corner radius is 120 pixels, so a 240 by 240 bitmap is rounded into a full circle.
		// The other adapters pass 0 and keep square corners.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(120))
				.showImageOnLoading(R.drawable.bg_chef_default)
				.showImageForEmptyUri(R.drawable.bg_chef_default)
				.showImageOnFail(R.drawable.bg_chef_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		return chefList.size();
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
		ViewHolder viewHolder;
		if (convertView == null) {
			layoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the root layout parameters of the item layout are
			// dropped.
			convertView = layoutInflater.inflate(
					R.layout.items_chef_listview_message, null);
			viewHolder = new ViewHolder();
			viewHolder.chefName = (TextView) convertView
					.findViewById(R.id.message_ck_name);
			viewHolder.chefMenu = (TextView) convertView
					.findViewById(R.id.message_ck_menu);
			viewHolder.chefLevel = (TextView) convertView
					.findViewById(R.id.message_ck_level);
			viewHolder.chefImg = (ImageView) convertView
					.findViewById(R.id.message_chef_picture);
			// The holder is kept as the row's tag. A recycled row must come from this same layout,
			// or the cast below fails.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChefTypeList dto = chefList.get(position);
		if (dto != null) {
			viewHolder.chefName.setText(dto.getCook_Name());
			viewHolder.chefMenu.setText(dto.getDishList());
			viewHolder.chefLevel.setText(dto.getCook_Grade());
			String headUrl = dto.getCook_HeadImgUrl();
			// An empty URL starts no load; the empty URI shows the placeholder instead, so a
			// recycled image view does not keep its earlier picture.
			if (StringUtil.notEmpty(headUrl)) {
				ImageLoader.getInstance().displayImage(headUrl, viewHolder.chefImg,
						options);
			} else {
				ImageLoader.getInstance().displayImage("", viewHolder.chefImg, options);
			}
			// Keeps the chef entry on the name view so it can be read back from that view with
			// getTag.
			viewHolder.chefName.setTag(dto);
		}
		return convertView;
	}

	class ViewHolder {
		TextView chefName;
		TextView chefMenu;
		TextView chefLevel;
		ImageView chefImg;
	}
}
