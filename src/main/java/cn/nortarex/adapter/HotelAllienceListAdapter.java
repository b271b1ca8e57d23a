/*
 * Shows hotels as rows with name, address, distance in kilometres and a picture. Each row is
 * inflated once, its views are kept in a ViewHolder tag, and it is rebound when recycled. Pictures
 * load through the shared ImageLoader with options built once in the constructor: square corners,
 * the default hotel drawable while loading, for an empty URL or on failure, and caching in memory
 * and on disk.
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
import cn.nortarex.domain.HotelDto;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HotelAllienceListAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater;
	private Activity activity;
	private List<HotelDto> hotelList;
	private DisplayImageOptions options;
	/**
	 * Both arguments are kept by reference. The activity is used only to get the inflater, and any
	 * change to the list must be followed by a notify call on the adapter.
	 */
	public HotelAllienceListAdapter(Activity activity,List<HotelDto> hotelList){
		this.activity=activity;
		this.hotelList=hotelList;
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0))
		.showImageOnLoading(R.drawable.bg_hotel_default)
		.showImageForEmptyUri(R.drawable.bg_hotel_default)
		.showImageOnFail(R.drawable.bg_hotel_default).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
	}
	@Override
	public int getCount() {
		return hotelList.size();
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
		if(convertView==null){
			layoutInflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// No parent is passed, so the item layout's root layout parameters are dropped.
			convertView=layoutInflater.inflate(R.layout.items_hotel_allience_list, null);
			viewHolder=new ViewHolder();
			viewHolder.hotelName=(TextView)convertView.findViewById(R.id.hotel_list_name);
			viewHolder.hotelAddress=(TextView)convertView.findViewById(R.id.hotel_list_address);
			viewHolder.hotelDistance=(TextView)convertView.findViewById(R.id.hotel_list_distance);
			viewHolder.hotelPicture=(ImageView)convertView.findViewById(R.id.join_in_hotel_picture);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		HotelDto dto=hotelList.get(position);
		if(dto!=null){
			viewHolder.hotelName.setText(dto.getHotel_Name());
			viewHolder.hotelAddress.setText(dto.getHotel_Address());
			// The unit follows the value's text with no space, so a distance whose text is 2.5
			// shows as 2.5km.
			viewHolder.hotelDistance.setText(dto.getDistance()+"km");
			String imageUrl=dto.getHotel_HeadImgUrl();
			// An empty URL starts no load; the empty URI shows the placeholder instead, so a
			// recycled image view does not keep the last hotel picture it showed.
			if(StringUtil.notEmpty(imageUrl)){
				ImageLoader.getInstance().displayImage(imageUrl, viewHolder.hotelPicture, options);
			}else{
				ImageLoader.getInstance().displayImage("", viewHolder.hotelPicture, options);
			}
			// The hotel entry is stored on the name view so it can be looked up later through
			// getTag.
			viewHolder.hotelName.setTag(dto);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView hotelName;
		TextView hotelAddress;
		TextView hotelDistance;
		ImageView hotelPicture;
	}

}
