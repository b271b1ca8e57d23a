/*
 * Fills each row of a list view with one top-up record: getView inflates the row layout only when
 * no recycled view is passed in, keeps its five child views in a ViewHolder stored as the view's
 * tag, then writes the payment way, amount, time and status of the record at that position into
 * them. The adapter reads the list it was given directly, so its row count follows that list.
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
import cn.nortarex.domain.RechargeDto;

import java.util.List;

/**
 * 充值记录列表适配器
 */
public class TopUpRecordListAdapter extends BaseAdapter {
	
	/**
	 * Read directly by getCount and getView; the constructor keeps the caller's list reference.
	 */
	private List<RechargeDto> list;
	private Activity mActivity;
	private LayoutInflater inflater;

	public TopUpRecordListAdapter(Activity activity,List<RechargeDto> list) {
		this.mActivity=activity;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is returned; the record for a row is reached through the tag that getView
		// sets on memberCard.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views looked up here; recycled rows reuse the holder stored as their tag.
		if(convertView==null){
			inflater=(LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.items_topup_record_list, null);
			viewHolder=new ViewHolder();
			viewHolder.memberCard=(TextView)convertView.findViewById(R.id.member_card_num);
			viewHolder.topUpMoney=(TextView)convertView.findViewById(R.id.top_up_money);
			viewHolder.time=(TextView)convertView.findViewById(R.id.top_up_finish_time);
			viewHolder.state=(TextView)convertView.findViewById(R.id.top_up_state);
			viewHolder.image=(ImageView)convertView.findViewById(R.id.im_pay_logo);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		RechargeDto dto=list.get(position);
		if(dto!=null){
			String wayStr=dto.getRecharge_Way();
			// Exact string matches pick the logo; a way matching none of the four labels sets no
			// background here.
			if(wayStr.equals("支付宝")){
				viewHolder.image.setBackgroundResource(R.drawable.items_zhifubao_logo);
			}else if(wayStr.equals("翼支付")){
				viewHolder.image.setBackgroundResource(R.drawable.bg_yizhifu_pay_rocord);
			}else if(wayStr.equals("微信支付")){
				viewHolder.image.setBackgroundResource(R.drawable.bg_weixin_pay_record);
			}else if(wayStr.equals("银联支付")){
				viewHolder.image.setBackgroundResource(R.drawable.yinlian_pay_record);
			}
			viewHolder.memberCard.setText("支付方式："+dto.getRecharge_Way());
			// The amount is shown as given with a currency suffix, e.g. 50 becomes "50 元".
			viewHolder.topUpMoney.setText(dto.getRecharge_Amount()+" 元");
			viewHolder.time.setText(dto.getRecharge_Time());
			// Only the status string "1" counts as complete; any other value, e.g. "0", shows the
			// not-complete text.
			if(dto.getRecharge_Status().equals("1")){
				viewHolder.state.setText("交易完成");
			}else{
				viewHolder.state.setText("交易未完成");
			}
		}
		// Runs even when dto is null, so the tag always matches the record at the row's current
		// position.
		viewHolder.memberCard.setTag(dto);
		return convertView;
	}
	
	class ViewHolder{
		TextView memberCard;
		TextView topUpMoney;
		TextView time;
		TextView state;
		ImageView image;
	}

}
