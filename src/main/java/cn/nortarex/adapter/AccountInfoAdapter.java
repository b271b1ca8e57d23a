/*
 * Fills a list row with one member's account figures: card number, account balance and proprietary
 * balance in yuan, and points. Each row is inflated once and its views are cached in a ViewHolder
 * tag, so scrolling reuses them. Every row with a non-null entry puts the same caller-supplied
 * click listener on its record button.
 */
package cn.nortarex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.domain.MemberAccountDto;

import java.util.List;

/**
 * 
 * 账户余额适配器
 * 
 */
public class AccountInfoAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Activity mActivity;
	private List<MemberAccountDto> list;
	private View.OnClickListener listener;
	/**
	 * Keeps the caller's list by reference, so later changes to it show only after the caller
	 * notifies the adapter; the one listener is shared by all rows.
	 */
	public AccountInfoAdapter(Activity mActivity,List<MemberAccountDto> list,View.OnClickListener listener){
		this.mActivity=mActivity;
		this.list=list;
		this.listener=listener;
		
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
		  // Only a fresh row needs the inflater. A null root drops the layout's own root
		  // parameters, and the lint suppression above allows that.
		  inflater=(LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  convertView=inflater.inflate(R.layout.account_ablance_headview, null);
		  holder=new ViewHolder();
		  holder.accountBalance=(TextView)convertView.findViewById(R.id.top_up_account_balance);
		  holder.proprietaryBalance=(TextView)convertView.findViewById(R.id.top_up_proprietary_account_balance);
		  holder.integral=(TextView)convertView.findViewById(R.id.top_up_membership_point);
		  holder.VipCard=(TextView)convertView.findViewById(R.id.top_up_membership_card_number);
		  holder.recordBtn=(RelativeLayout)convertView.findViewById(R.id.rel_account_record_btn);
		  // The holder rides on the view, so a recycled row skips the findViewById lookups.
		  convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		MemberAccountDto dto=list.get(position);
		// For a null entry nothing is set, so a reused row keeps its earlier values.
		if(dto!=null){
			holder.VipCard.setText(dto.getMemberCard_No());
			holder.accountBalance.setText(dto.getAccountBalance() + " 元");
			holder.proprietaryBalance.setText(dto
					.getProprietaryAccountBalance() + " 元");
			holder.integral.setText(dto.getPointsBalance() + "");
			holder.recordBtn.setOnClickListener(listener);
		}
		
	
		return convertView;
	}
	class ViewHolder{
		TextView accountBalance;
		TextView proprietaryBalance;
		TextView integral;
		TextView VipCard;
		RelativeLayout recordBtn;
	}
}
