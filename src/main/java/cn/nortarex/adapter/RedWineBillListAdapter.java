/*
 * Lists wine vouchers, each row showing the wine image, name, exchange state, count and ticket
 * time from a VoucherDto. Rows are inflated once and then recycled, with their child views kept in
 * a ViewHolder stored as the row tag. The exchange state decides both the label and its text
 * color. Images load through the shared ImageLoader with one option set that uses the hotel
 * default drawable while loading, on failure and for an empty URI.
 */
package cn.nortarex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.domain.VoucherDto;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RedWineBillListAdapter extends BaseAdapter{
	
	private Activity mActivity;
	private LayoutInflater inflater;
	/**
	 * The caller's list is held by reference, so its changes appear after a refresh.
	 */
	private List<VoucherDto> list;
    private DisplayImageOptions options;
	public RedWineBillListAdapter(Activity mActivity,List<VoucherDto> list){
		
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
		// The row count follows the list size, so the list must not be null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so ids are not stable across list changes.
		return position;
	}

	/**
	 * Silences lint's warning about inflating with a null parent.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its five views are looked up only when no recycled view is
		// passed in.
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_red_wine_bill_list,
					null);
			viewHolder = new ViewHolder();

			viewHolder.redWineName = (TextView) convertView
					.findViewById(R.id.red_wine_name);
			viewHolder.tradingState = (TextView) convertView
					.findViewById(R.id.trading_state);
			
			viewHolder.wineImage = (ImageView) convertView
					.findViewById(R.id.im_wine_head);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.red_wine_number);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.trading_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		VoucherDto dto = list.get(position);
		// A null voucher is skipped, and its row keeps its earlier content.
		if (dto != null) {
			
			viewHolder.redWineName.setText(dto.getWine_Name());
			//0:表示未兑换     其他:表示已兑换
			if(dto.getHasExchanged().equals("0")){
				viewHolder.tradingState.setText("未兑换");
				// The color is set in both branches, because a recycled row would otherwise keep
				// the color of the voucher it last showed.
				viewHolder.tradingState.setTextColor(mActivity.getResources().getColor(R.color.has_no_change));
			}else{
				viewHolder.tradingState.setText("已兑换");
				viewHolder.tradingState.setTextColor(mActivity.getResources().getColor(R.color.has_change));
			}
			// The count follows the prefix "X ", so a count of 3 is shown as "X 3".
			viewHolder.number.setText("X " + dto.getWineCount());
			viewHolder.time.setText(dto.getTicketTime());
			String headUrl = dto.getWine_HeadImgUrl();
			// The image load is skipped for an empty URL; the empty URI shows the default image
			// instead, so a recycled row does not keep the previous voucher's wine.
			if(StringUtil.notEmpty(headUrl)){
				ImageLoader.getInstance().displayImage(headUrl, viewHolder.wineImage,options);
			}else{
				ImageLoader.getInstance().displayImage("", viewHolder.wineImage,options);
			}
			
			
			// The voucher is stored on the name view, since the row's own tag already holds the
			// ViewHolder.
			viewHolder.redWineName.setTag(dto);
		}
		return convertView;
	}

	/**
	 * The holder keeps one row's image view and four text views, so binding needs no lookups.
	 */
	class ViewHolder {
		ImageView wineImage;
		TextView redWineName;
		TextView tradingState;
		TextView number;
		TextView time;
	}
}
