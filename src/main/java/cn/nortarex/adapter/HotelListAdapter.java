/*
 * Fills hotel list rows with name, address, distance and a head picture from a list of hotel
 * entries. Rows use the ViewHolder pattern, so views are looked up only for a newly inflated row
 * and recycled rows are rebound. Pictures come from the shared ImageLoader, with the default hotel
 * drawable shown while loading, when the URL is empty and when loading fails, and with memory and
 * disk caching.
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

/**
 * 
 * 酒店列表信息适配器
 *
 */
public class HotelListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<HotelDto> list;
	private DisplayImageOptions options;
	/**
	 * The list is stored as given. Callers that change it must notify the adapter before the rows
	 * change.
	 */
	public HotelListAdapter(Activity mActivity,List<HotelDto> list){
		this.mActivity=mActivity;
		this.list=list;
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0))
		.showImageOnLoading(R.drawable.bg_hotel_default)
		.showImageForEmptyUri(R.drawable.bg_hotel_default)
		.showImageOnFail(R.drawable.bg_hotel_default).cacheInMemory(true)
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
		if(convertView==null){
			inflater=(LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout's root parameters are ignored.
			convertView=inflater.inflate(R.layout.items_hotel_list,null);
			holder=new ViewHolder();
			holder.hotelName=(TextView)convertView.findViewById(R.id.hotel_name);
			holder.hotelAddress=(TextView)convertView.findViewById(R.id.hotel_address);
			holder.hotelDistance=(TextView)convertView.findViewById(R.id.hotel_distance);
			holder.hotelImage=(ImageView)convertView.findViewById(R.id.im_food_head);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		HotelDto dto=list.get(position);
		if(dto!=null){
			holder.hotelName.setText(dto.getHotel_Name());
			holder.hotelAddress.setText(dto.getHotel_Address());
			// A space separates the unit, so a distance whose text is 2.5 shows as "2.5 km",
			// unlike the alliance list's "2.5km".
			holder.hotelDistance.setText(dto.getDistance()+" km");
			String headUrl=dto.getHotel_HeadImgUrl();
			// With no URL no load starts; the empty URI shows the placeholder instead, so a
			// recycled image view does not keep the previous hotel picture.
			if(StringUtil.notEmpty(headUrl)){
				ImageLoader.getInstance().displayImage(headUrl, holder.hotelImage, options);
			}else{
				ImageLoader.getInstance().displayImage("", holder.hotelImage, options);
			}
			// Stores the hotel entry on the name view so it can be read back later with getTag.
			holder.hotelName.setTag(dto);
		}
		return convertView;
	}
    class ViewHolder{
	TextView hotelName;
	TextView hotelAddress;
	TextView hotelDistance;
	ImageView hotelImage;
    }
}
