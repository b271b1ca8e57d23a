/*
 * Shows a member's consumption records, one row per entry: logo image, title, amount in yuan, and
 * a status line with the matching time. Rows use the ViewHolder pattern and inflate only when no
 * view is recycled. Images go through the shared ImageLoader with options built once in the
 * constructor; they cache in memory and on disk and fall back to a default hotel picture.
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
import cn.nortarex.domain.ConsumptionDto;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 
 * 消费记录适配器
 *
 */
public class BillingRecordListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<ConsumptionDto> list;
	private DisplayImageOptions options;
	public BillingRecordListAdapter(Activity mActivity,List<ConsumptionDto> list){
		this.mActivity=mActivity;
		this.list=list;
		// Radius 0 keeps corners square. The same default drawable covers loading, an empty URI
		// and a failed load, and considerExifParams honours the photo's EXIF orientation.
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
			// Inflated without a parent, so the layout's root layout parameters are not applied.
			convertView=inflater.inflate(R.layout.items_billing_record_list,null);
			holder=new ViewHolder();
			holder.headimage=(ImageView)convertView.findViewById(R.id.im_trading_head);
			holder.hotelName=(TextView)convertView.findViewById(R.id.consumption_hotel_name);
			holder.consumptionMoney=(TextView)convertView.findViewById(R.id.consumption_money_num);
			holder.consumptionTime= (TextView)convertView.findViewById(R.id.consumption_time);
			holder.orderState=(TextView)convertView.findViewById(R.id.consumption_state);
			// Stored so later calls with this recycled view can skip the lookups.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ConsumptionDto dto=list.get(position);
		if(dto!=null){
			String url=dto.getOrderLogo();
			// With no URL no load starts; the empty URI shows the placeholder instead, so a recycled
			// row's image view does not keep the picture of the row it last showed.
			if(StringUtil.notEmpty(url)){
				ImageLoader.getInstance().displayImage(url, holder.headimage, options);
			}else{
				ImageLoader.getInstance().displayImage("", holder.headimage, options);
			}
			holder.hotelName.setText(dto.getOrderTitle());
			holder.consumptionMoney.setText(dto.getOrderAmount()+"元");
			// The status is turned into text, so a status of 1 becomes "1" and a null status
			// becomes "null".
			String state=dto.getOrderStatus()+"";
			
			if(StringUtil.notEmpty(state)){
				// Only status 1 counts as finished and shows the finish time. Any other value
				// shows unfinished with the order time; for example, status 0 shows the order
				// time.
				if(state.equals("1")){
					holder.orderState.setText("交易完成");
					holder.consumptionTime.setText(dto.getFinishTime());
				}else{
					holder.orderState.setText("交易未完成");
					holder.consumptionTime.setText(dto.getOrderTime());
				}
			}
		}
		return convertView;
	}
	class ViewHolder{
		ImageView headimage;
		TextView hotelName;
		TextView consumptionMoney;
		TextView consumptionTime;
		TextView orderState;
	}

}
