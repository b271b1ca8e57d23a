/*
 * Shows the fields of one recharge record passed in the intent under key_Recharge_dto. initWidget
 * binds the title bar and text views. initializedData then hands the record to showDetails, which
 * fills the texts and picks which status label is visible.
 */
package cn.nortarex.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.domain.RechargeDto;
import cn.nortarex.widget.TitleBar;

public class TopUpRecordDeatilsActivity extends BaseActivity {
	
	private TitleBar titleBar;
	private TextView amount, memberCard, topUpway, topUpChannel, createTime,
			finishTime, recordNumber,state,noFiish;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_top_up_record_details;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(TopUpRecordDeatilsActivity.this);
		titleBar.setTitleName("充值详情");
		titleBar.showBtnLeft(true);

		amount = (TextView) findViewById(R.id.transaction_amount_text);

		memberCard = (TextView) findViewById(R.id.member_card_num_details);

		topUpway = (TextView) findViewById(R.id.top_up_way_deatils);
		topUpChannel = (TextView) findViewById(R.id.top_up_channel_details);

		createTime = (TextView) findViewById(R.id.crate_time_details);
		finishTime = (TextView) findViewById(R.id.finish_time_detils);
		recordNumber = (TextView) findViewById(R.id.the_record_number_deatils);
		state = (TextView) findViewById(R.id.transaction_status_deatils);
		noFiish =(TextView) findViewById(R.id.transaction_status_no_finshsh_deatils);

	}

	@Override
	protected void initializedData() {
		Bundle bundle = getIntent().getExtras();
		// The extras must be present. If the dto is missing, every text stays as laid out.
		RechargeDto dto = (RechargeDto) bundle
				.getSerializable("key_Recharge_dto");
		if (dto != null) {
			showDetails(dto);
		}
	}

	private void showDetails(RechargeDto dto) {
		// Concatenating with "" turns the amount into text, whatever its type.
		amount.setText(dto.getRecharge_Amount()+"");
		memberCard.setText(dto.getMemberCard_No());
		topUpway.setText(dto.getRecharge_Way());
		topUpChannel.setText(dto.getRecharge_Channel());
		createTime.setText(dto.getRecharge_Time());
		finishTime.setText(dto.getFinish_Time());
		recordNumber.setText(dto.getRecharge_No());
		// 交易状态: 1 完成充值
		if(dto.getRecharge_Status().equals("1")){
			// Status must be non-null. Only the exact string 1 shows the finished label; any other
			// value, e.g. 0, shows the unfinished one, so exactly one of the two views is visible.
			noFiish.setVisibility(View.GONE);
			state.setVisibility(View.VISIBLE);
			state.setText("交易完成");
		}else{
			noFiish.setVisibility(View.VISIBLE);
			state.setVisibility(View.GONE);
			noFiish.setText("交易未完成");
		}
		
	}

	@Override
	protected void onSuccessMessage(Message msg) {

	}

	@Override
	protected void onErrorMessage(Message msg) {

	}

}
