/*
 * Fills grid cells with a dish's name and picture from a list of dish entries. Each cell is
 * inflated once, its two views are cached in a ViewHolder tag, and recycled cells are rebound.
 * Images load through the shared ImageLoader with square corners and a default dish picture while
 * loading, for an empty URL or on failure, and are cached in memory and on disk.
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

public class ChefGridViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Activity mactivity;
	private List<DishList>list;
	private DisplayImageOptions options;
	/**
	 * The list is kept by reference. After changing it, the caller must notify the adapter so
	 * getCount and getView see the new entries.
	 */
	public ChefGridViewAdapter(Activity mactivity,List<DishList>list){
		this.mactivity=mactivity;
		this.list=list;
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
		// Ids equal positions, so an entry's id changes when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			layoutInflater=(LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout's root layout parameters are ignored.
			convertView=layoutInflater.inflate(R.layout.items_chef_gridview_details, null);
			viewHolder=new ViewHolder();
			viewHolder.dishName=(TextView)convertView.findViewById(R.id.gridview_dish_name);
			viewHolder.dishImg=(ImageView)convertView.findViewById(R.id.gridview_dish_picture);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		DishList dto=list.get(position);
		if(dto!=null){
			viewHolder.dishName.setText(dto.getDish_Name());
			String headUrl=dto.getDish_ImgUrl();
			// An empty URL starts no load; the empty URI shows the placeholder instead, so a
			// recycled image view does not keep the previous row's dish picture.
			if(StringUtil.notEmpty(headUrl)){
				ImageLoader.getInstance().displayImage(headUrl, viewHolder.dishImg, options);
			}else{
				ImageLoader.getInstance().displayImage("", viewHolder.dishImg, options);
			}
			// The entry rides on the name view, so code holding that view can read the dish back
			// with getTag.
			viewHolder.dishName.setTag(dto);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView dishName;
		ImageView dishImg;
	}

}
