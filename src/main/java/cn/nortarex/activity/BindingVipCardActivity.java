/*
 * Lets the logged-in member bind a card number, after an SMS code check and a confirmation dialog.
 * The phone shown on screen comes from AppModel. The code button starts a 60-second countdown and
 * requests a code; a successful reply fills smsDto, whose code number and SMS token go with the
 * later bind request. The submit button validates the inputs and opens the dialog. Its confirm
 * button calls sendData, which reads the phone, card number and code captured at the last submit
 * click. A successful bind saves the card number locally and closes the screen.
 */
package cn.nortarex.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.domain.SmsDto;
import cn.nortarex.model.AppModel;
import cn.nortarex.util.TimeCountUtil;
import cn.nortarex.widget.CustomDialog;
import cn.nortarex.widget.CustomEditText;
import cn.nortarex.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a member card to the logged-in member's phone. The flow is: request an SMS code
 * (SMS_BANDING_CARD), confirm in a dialog, then send the bind request
 * (MEMBERCARD_INDEX_ASHX_BINDING_CARD).
 */
public class BindingVipCardActivity extends BaseActivity implements View.OnClickListener{
	
	private CustomEditText vipCard;//会员卡
	private Button mButton;//绑定按钮
	private TimeCountUtil timeCountUtil;
	private TitleBar titleBar;
	
	private String cardNumber;
	private String validataionCode;
	private String phone;
	private TextView phoneText;
	/**
	 * Set only by a successful code reply that carries resultJson. A later failed reply does not
	 * clear it, so an older code number and token can still be used.
	 */
	private SmsDto smsDto;
	private Button validationBtn;
	private CustomEditText validationText;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_binding_vip_card;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("绑定会员卡");
		titleBar.showBtnLeft(true);
		
		vipCard = (CustomEditText) findViewById(R.id.binding_vip_card_text);
		mButton = (Button) findViewById(R.id.binding_submit);
		
		phoneText = (TextView) findViewById(R.id.binding_vip_card_account_phone);
		validationBtn = (Button) findViewById(R.id.binding_vip_card_validation_btn);
		validationText = (CustomEditText) findViewById(R.id.binding_vipcard_validation_text);
		
		mButton.setOnClickListener(this);
		validationBtn.setOnClickListener(this);
	}

	@Override
	protected void initializedData() {
		phoneText.setText(AppModel.getMemberMobile()+"");
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// Replies arrive under the same what codes the requests were registered with, so each case
		// handles exactly one request type.
		switch (msg.what) {
		case HttpWhatConstants.MEMBERCARD_INDEX_ASHX_BINDING_CARD:
			sendDataDone(msg);
			break;
		case HttpWhatConstants.SMS_BANDING_CARD:
			getVerificationCodeDone(msg);
			break;
		default:
			break;
		}
	}
	
	private void getVerificationCodeDone(Message msg){
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		// If the reply cannot be parsed into a ResonseEnty, no toast is shown and smsDto keeps its
		// previous value.
		if(entyStr != null){
			if(entyStr.getStatus().equals("1")){
				showToast("发送成功");
				// A success status without resultJson shows the success toast but leaves smsDto
				// unchanged.
				if(entyStr.getResultJson() != null){
					smsDto = JsonUtil.parseObject(entyStr.getResultJson(), SmsDto.class);
				}
			}else{
				showToast("获取验证码失败");
			}
		}
	}
	
	private void sendDataDone(Message msg){
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if(entyStr != null){
			if(entyStr.getStatus().equals("1")){
				showToast("绑定成功！");
				// Stores the card number from the last submit click under "card_no" before closing
				// the screen.
				AppModel.setPrefString("card_no", cardNumber);
				finish();
			}else{
				// Appending an empty string turns a missing error message into text instead of
				// passing null to showToast.
				showToast(entyStr.getErrMsg()+"");
			}
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		// Only the bind request has an error toast. A failed code request shows nothing, although
		// its countdown keeps running.
		switch (msg.what) {
		case HttpWhatConstants.MEMBERCARD_INDEX_ASHX_BINDING_CARD:
			showToast("请求失败");
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		if(v == validationBtn){
			phone = phoneText.getText().toString();
			// A new countdown of 60000 ms with 1000 ms ticks is started on the code button at
			// every tap. It starts before the request is sent and runs whatever the reply is.
			timeCountUtil = new TimeCountUtil(this, 60000, 1000, validationBtn);
			timeCountUtil.start();
			getVerificationCode(phone);
		}else if(v == mButton){
			validataionCode = validationText.getText().toString();
			cardNumber = vipCard.getText().toString();
			phone = phoneText.getText().toString();
			// The checks run in order: code, then phone, then card number. Only the first failure
			// shows its toast.
			if(StringUtil.isEmpty(validataionCode)){
				showToast("请输入验证码");
			}else if(StringUtil.isEmpty(phone)){
				showToast("您输入的手机号不能为空");
			}else if(StringUtil.isEmpty(cardNumber)){
				showToast("您输入的卡号不能为空");
			}else if(cardNumber.getBytes().length != 10){
				showToast("您输入的会员卡号位数不对");
			}else{
				// Whether a code was actually requested is not checked here; sendData checks that
				// through smsDto.
				showDialog();
			}
		}
	}
	/**
	 * 获取验证码
	 * @param phoneNum
	 */
	private void getVerificationCode(String phoneNum){
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "getcode");
		map.put("mobile", phoneNum);
		map.put("operatetype", "bindcard");
		param.setUrl("/SMS/index.ashx");
		param.setWhat(HttpWhatConstants.SMS_BANDING_CARD);
		param.setParams(map);
		// The handler is registered under the same what as the request, so the reply reaches case
		// SMS_BANDING_CARD in onSuccessMessage.
		AppController.setUIHandler(HttpWhatConstants.SMS_BANDING_CARD, mHandler);
		AppController.sendRequest(param);
	}
	/**
	 * 
	 * 绑定会员卡确认提示框
	 */
	private void showDialog(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View mDialogView = getLayoutInflater().inflate(R.layout.dialog_one_content, null);
		TextView textView = (TextView) mDialogView.findViewById(R.id.content);
		textView.setText("您的原消费记录将会清空,您的账户余额和专有账户余额将会转移到您的新卡号里！");
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setTitleName("友情提示");
		dialog.setContentView(mDialogView, params);
		// The dialog cannot be dismissed with the back key, so one of the two buttons has to be
		// pressed.
		dialog.setCancelable(false);
		dialog.setButton("取消", R.drawable.bg_btn_cancel_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setButton("确定", R.drawable.bg_btn_ok_selector, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// sendData runs before dismiss. If smsDto is still null it only shows a toast, and
				// the dialog closes anyway.
				sendData();
				dialog.dismiss();
			}
		});
		
	}
	
	private void sendData(){
		// the SMS code data is only there after a code was requested successfully
		if(smsDto == null){
			showToast("请先获取验证码");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		HttpRequestParam param = new HttpRequestParam();
		map.put("action", "bindcard");
		map.put("memberid", AppModel.getMemberId()+"");
		map.put("token", AppModel.getToken());
		map.put("phone", phone);
		map.put("cardno", cardNumber);
		// The code number and SMS token from the code reply tie this bind to the SMS that was
		// sent. The memberid and token identify the logged-in member.
		map.put("codeno", smsDto.getCodeNo());
		map.put("code", validataionCode);
		map.put("smstoken", smsDto.getSMSToken());
		param.setUrl("/MemberCard/index.ashx");
		param.setWhat(HttpWhatConstants.MEMBERCARD_INDEX_ASHX_BINDING_CARD);
		param.setParams(map);
		AppController.setUIHandler(HttpWhatConstants.MEMBERCARD_INDEX_ASHX_BINDING_CARD, mHandler);
		AppController.sendRequest(param);
	}
}
