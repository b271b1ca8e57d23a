/*
 * Binds a list of WineList records to list rows, each showing a wine's image, name, type, alcohol
 * degree and winery name. getView inflates a row only when no recycled view is passed in, keeps
 * its child views in a ViewHolder stored as the row's tag, then fills them from the record at the
 * position. Images go through the shared ImageLoader singleton with one set of options built in
 * the constructor. Those options show the same default drawable while loading, for an empty URI
 * and on failure, and cache the images in memory and on disk.
 */
package cn.nortarex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.domain.WineList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HotelListDetailsAdapter extends BaseAdapter{
	
	private Activity mActivity;
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list by reference, so the caller's later changes to it appear here once
	 * the list view refreshes.
	 */
	private List<WineList> list;
	private DisplayImageOptions options;
	
	public HotelListDetailsAdapter(Activity mActivity,List<WineList> list){
		
		this.mActivity = mActivity;
		this.list = list;
		
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0))
		.showImageOnLoading(R.drawable.bg_hotel_default)
		.showImageForEmptyUri(R.drawable.bg_hotel_default)
		.showImageOnFail(R.drawable.bg_hotel_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build(); 
	}
	@Override
	public int getCount() {
		// The row count follows the list's current size, so the list must not be null when the
		// view asks for it.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with a record if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means the list has no recycled row to offer, so a new one is inflated
		// and wired up; otherwise the holder saved in its tag is reused.
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_hotel_list_details,
					null);
			viewHolder = new ViewHolder();

			viewHolder.wineHead = (ImageView) convertView
					.findViewById(R.id.wine_head);
			viewHolder.wineName = (TextView) convertView
					.findViewById(R.id.wine_name);
			viewHolder.wineType = (TextView) convertView
					.findViewById(R.id.wine_type);
			viewHolder.wineAlcohol = (TextView) convertView
					.findViewById(R.id.wine_alcohol);
			viewHolder.wineryName = (TextView) convertView
					.findViewById(R.id.the_winery_name);

			// Saving the holder in the tag lets later calls on a recycled row skip the five
			// findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		WineList dto = list.get(position);
		// A null entry is skipped, and its row's views are left unchanged.
		if (dto != null) {
			viewHolder.wineName.setText(dto.getWine_Name());
			viewHolder.wineType.setText(dto.getWine_Type());
			// The degree value is followed by a space and a degree sign, so a degree of 12 is
			// shown as "12 °".
			viewHolder.wineAlcohol.setText(dto.getWine_Degree() + " °");
			viewHolder.wineryName.setText(dto.getWinery_Name());
			
			String headUrl = dto.getWine_HeadImg();
			// An empty URL is passed to the loader as an empty URI, which shows the default image,
			// so a recycled row does not keep the previous wine's picture.
			if(StringUtil.notEmpty(headUrl)){
				ImageLoader.getInstance().displayImage(headUrl, viewHolder.wineHead,options);
			}else{
				ImageLoader.getInstance().displayImage("", viewHolder.wineHead,options);
			}
			
		}
		return convertView;
	}

	/**
	 * One holder exists per inflated row and keeps references to that row's five child views.
	 */
	class ViewHolder {
		ImageView wineHead;
		TextView wineName;
		TextView wineType;
		TextView wineAlcohol;
		TextView wineryName;
		
	}
}
