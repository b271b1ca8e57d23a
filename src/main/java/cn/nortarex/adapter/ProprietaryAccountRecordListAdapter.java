/*
 * Shows balance records in a list, switching each row between two sub-layouts by record type. A
 * record of type 1 (gift) shows the top-up block, while types -1 (spending) and 2 (refund) show
 * the consumer block. Any other type sets neither block's visibility, so the row keeps its
 * previous layout. Two option sets are built in the constructor: options loads wine images with
 * the hotel default, and options2 supplies the top-up default, used as a fixed head image for
 * gifts and refunds by passing an empty URI. Each amount is a float, written with a sign and a
 * currency unit, and the status text depends on the consume status in every case except refunds.
 */
package cn.nortarex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.domain.ProprietaryAccountDto;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ProprietaryAccountRecordListAdapter extends BaseAdapter{
	/**
	 * Filled in only when a new row is inflated, and reused after that.
	 */
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<ProprietaryAccountDto> list;
    /**
     * Used for wine images from consumption records; the default drawable covers loading, failure
     * and an empty URI.
     */
    private DisplayImageOptions options;
    /**
     * Never given a real URL here: each displayImage call with an empty URI shows this set's
     * default drawable.
     */
    private DisplayImageOptions options2;
   
	/**
	 * The list is held by reference, so the caller's later changes show here after a refresh.
	 */
	public ProprietaryAccountRecordListAdapter(Activity mActivity,List<ProprietaryAccountDto> list){
		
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
	    
	    options2 = new DisplayImageOptions.Builder()
        .displayer(new RoundedBitmapDisplayer(0))
        .showImageOnLoading(R.drawable.bg_top_up_default)
        .showImageForEmptyUri(R.drawable.bg_top_up_default)
		.showImageOnFail(R.drawable.bg_top_up_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build(); 
	}
	@Override
	public int getCount() {
		// The list must not be null when the view asks for the row count.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift if records are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated only when no recycled view is offered; otherwise the saved holder
		// is reused.
		if (convertView == null) {
			inflater = (LayoutInflater) mActivity
					.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.items_proprietary_record_list,
					null);
			viewHolder = new ViewHolder();

			// A single head image view is shared by all three record types, and each branch sets
			// it again.
			viewHolder.headimage = (ImageView) convertView
					.findViewById(R.id.im_proprietary_head);
			
			// These views belong to the consumer block, which is used for both spending and refund
			// records.
			viewHolder.relConsumer = (RelativeLayout) convertView
					.findViewById(R.id.rel_consumer_amount);
			viewHolder.consumptionliquorName = (TextView) convertView
					.findViewById(R.id.liquor_name);
			viewHolder.consumerAmount = (TextView) convertView
					.findViewById(R.id.amount_num);
			viewHolder.amountTime = (TextView) convertView
					.findViewById(R.id.consumption_time);
			viewHolder.consumerState = (TextView) convertView
					.findViewById(R.id.xiaofei_transaction_status);
			
			
			// These views belong to the top-up block, which is used only for gift records.
			viewHolder.relTopUp = (RelativeLayout) convertView
					.findViewById(R.id.rel_amount);
			viewHolder.liquorName = (TextView) convertView
					.findViewById(R.id.mdh_present);
			viewHolder.topupAmount = (TextView) convertView
					.findViewById(R.id.amount_money);
			viewHolder.topupTime = (TextView) convertView
					.findViewById(R.id.amount_success_time);
			viewHolder.topState = (TextView) convertView
					.findViewById(R.id.amount_transaction_status);
			

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position is within [0, getCount), so get does not go out of range while the list is
		// unchanged.
		ProprietaryAccountDto dto = list.get(position);
		// A null record is skipped and leaves its row unchanged.
		if (dto != null) {
			//交易类型(1:赠送余额;-1:余额消费;2:异常取酒订单退款)
			int recordType = dto.getRecordType();
			
			//Float类型的消费金额
			float amount = dto.getConsume_Amount();
			
			//赠送余额
			if(recordType==1){
				
				// Both visibilities are set on every bind, because a recycled row may last have
				// shown the other block.
				viewHolder.relTopUp.setVisibility(View.VISIBLE);
				viewHolder.relConsumer.setVisibility(View.GONE);
				
				viewHolder.liquorName.setText("免单汇赠送");//赠送说明
				// amount is a float, so concatenation prints its Java form: 10 shows as
				// "+10.0元" and 12.5 as "+12.5元".
				viewHolder.topupAmount.setText("+" + amount+"元");//余额
				viewHolder.topupTime.setText(dto.getConsume_Time());//赠送时间
				// The empty URI makes the loader show options2's empty-URI default instead of a
				// network image.
				ImageLoader.getInstance().displayImage("",
						viewHolder.headimage, options2);//默认头像
				
				//交易状态
				int state = dto.getConsume_Status();
				//1:表示交易成功   其他:表示交易未完成
				if(state==1){
					viewHolder.topState.setText("交易完成");
				}else{
					viewHolder.topState.setText("交易未完成");
				}
				
			}
			//消费支出
			else if(recordType==-1){
				
				// The top-up block is hidden and the consumer block shown, since a recycled row
				// may come from a gift record.
				viewHolder.relTopUp.setVisibility(View.GONE);
				viewHolder.relConsumer.setVisibility(View.VISIBLE);
				
				//酒款头像
				String url = dto.getWine_HeadImgUrl();
				// With no URL the empty URI shows options' default, so the head image does not keep
				// what an earlier row loaded.
				if(StringUtil.notEmpty(url)){
					ImageLoader.getInstance().displayImage(url, viewHolder.headimage,options);
				}else{
					ImageLoader.getInstance().displayImage("", viewHolder.headimage,options);
				}
				
				
				viewHolder.consumptionliquorName.setText(dto.getWine_Name());//酒款名称
				// The float is concatenated after a minus sign, so an amount of 8.5 is shown as
				// "-8.5元" and 20 as "-20.0元".
				viewHolder.consumerAmount.setText("-"+amount + "元");//消费金额
				viewHolder.amountTime.setText(dto.getConsume_Time());//消费时间
				
				//交易状态
				int state = dto.getConsume_Status();
				//1:表示交易成功   其他:表示交易未完成
				if(state==1){
					viewHolder.consumerState.setText("交易完成");
				}else{
					viewHolder.consumerState.setText("交易未完成");
				}
				
			}else if(recordType ==2){
				
				// Refunds reuse the consumer block and differ only in the text and image they
				// show.
				viewHolder.relTopUp.setVisibility(View.GONE);
				viewHolder.relConsumer.setVisibility(View.VISIBLE);
				
				//退款记录只显示默认头像
				dto.getWine_HeadImgUrl();
				// The refund head image is options2's default, shown through an empty URI.
				ImageLoader.getInstance().displayImage("", viewHolder.headimage,options2);
				
				viewHolder.consumptionliquorName.setText("异常取酒订单退款");//退款类型
				// A refund is shown as an increase, so an amount of 8.5 gives "+8.5元".
				viewHolder.consumerAmount.setText("+"+amount + "元");//退款金额
				viewHolder.amountTime.setText(dto.getConsume_Time());//退款时间
				
				//退款记录不区分交易状态
				dto.getConsume_Status();
				// The status text is fixed here, whatever value the record holds.
				viewHolder.consumerState.setText("退款完成");
				
			}
		}
		return convertView;
	}

	/**
	 * The fields come in two groups, one for each sub-block, plus the head image shared by both.
	 */
	class ViewHolder {
		
		RelativeLayout relConsumer;
		RelativeLayout relTopUp;
		
		TextView consumptionliquorName;
		ImageView headimage;
		TextView consumerAmount;
		TextView amountTime;
		TextView consumerState;
		
		TextView liquorName;
		TextView topupAmount;
		TextView topupTime;
		TextView topState;
		
	}
}
