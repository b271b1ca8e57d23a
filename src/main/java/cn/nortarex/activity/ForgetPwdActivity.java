/*
 * Confirms a phone number with an SMS code before the user may set a new password in
 * ResetPassWordActivity. initializedData reads the mode from the intent and shows the member-card
 * field only in transaction mode. The validation button checks the input, starts a 60-second
 * countdown on itself and requests a code. The next button sends the typed code for checking
 * against the stored SmsDto. Both requests go through AppController with mHandler registered under
 * their what codes, and onSuccessMessage routes replies by that code. The phone, card and SmsDto
 * fields are filled by the click handlers and read again when the check reply arrives.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.android.freamwork.util.ValidationUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.constants.SystemConstants.ActivityRequestCode;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.domain.SmsDto;
import cn.nortarex.model.AppModel;
import cn.nortarex.util.TimeCountUtil;
import cn.nortarex.widget.CustomEditText;
import cn.nortarex.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

/***
 * 找回密码界面
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Two modes come from the "key_reset_pwd" extra: "忘记密码" for the login password and "重置交易密码"
	 * for the transaction password. The flow is getcode (SMS_INDEX_ASHX), which stores an SmsDto,
	 * then checkcode (VERTIFICATION_CODE_ASHX), then ResetPassWordActivity with the phone and SMS
	 * token.
	 */
	private TitleBar mTitleBar;
	private CustomEditText menmberCard;
	private CustomEditText phoneNum;
	private CustomEditText validationNum;
	private Button validationBtn;
	private Button nextBtn;
	/**
	 * Set only by a successful getcode reply that carries resultJson; until then the next button
	 * refuses with a toast. A later successful reply replaces it, so the check uses the newest
	 * codeno and token.
	 */
	private SmsDto smsDto;
	/**
	 * Reassigned on taps of either button, so ckeckVertificationCodeDone sees the value typed at
	 * the last such tap.
	 */
	private String phoneStr;
	/**
	 * Set only by getValidationData, so it stays null in forgot-password mode.
	 */
	private String memberCardStr;
	private String forgetType;
	private TimeCountUtil timeCountUtil;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget_pwd;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("找回密码");
		mTitleBar.showBtnLeft(true);
		mTitleBar.showBtnRight(false);
		phoneNum = (CustomEditText) findViewById(R.id.forget_pwd_phone);
		validationNum = (CustomEditText) findViewById(R.id.forget_pwd_input_validation_text);
		validationBtn = (Button) findViewById(R.id.forget_pwd_get_validation_btn);
		menmberCard = (CustomEditText) findViewById(R.id.forget_membercard_num);
		nextBtn = (Button) findViewById(R.id.forget_pwd_next_step);
		nextBtn.setOnClickListener(this);
		validationBtn.setOnClickListener(this);
	}

	@Override
	protected void initializedData() {
		forgetType = getIntent().getStringExtra("key_reset_pwd");
		if (forgetType.equals("忘记密码")) {
			mTitleBar.setTitleName("找回密码");
			menmberCard.setVisibility(View.GONE);
		} else if (forgetType.equals("重置交易密码")) {
			mTitleBar.setTitleName("重置取酒密码");
			menmberCard.setVisibility(View.VISIBLE);
			// The card field is filled with the "会员卡号:" prefix and disabled. memberCardStr is
			// later read from this field with that prefix removed.
			menmberCard.setText("会员卡号:" + AppModel.getMemberCardNum() + "");
			menmberCard.setEnabled(false);
		}
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.SMS_INDEX_ASHX:
			getVerificationCodeDone(msg);
			break;
		case HttpWhatConstants.VERTIFICATION_CODE_ASHX:
			ckeckVertificationCodeDone(msg);
			break;
		default:
			break;
		}

	}

	/**
	 * Handles the checkcode reply. Status "1" moves on to ResetPassWordActivity, "-1" means the
	 * code expired, and any other status is a wrong code. A reply that does not parse shows
	 * nothing.
	 */
	private void ckeckVertificationCodeDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (entyStr != null) {
			String status = entyStr.getStatus();
			if (status.equals("1")) {
				if (forgetType.equals("忘记密码")) {
					Intent intent = new Intent(this,
							ResetPassWordActivity.class);
					intent.putExtra("key_reset_pwd", "忘记密码");
					// phoneStr was checked as non-empty in onClick before sending, but it is
					// re-checked here because a tap on either button reassigns it.
					if (StringUtil.isEmpty(phoneStr)) {
						showToast("手机号码不能为空");
					} else {
						if (smsDto == null) {
							showToast("验证码错误1");
						} else {
							phoneNum.setText("");
							menmberCard.setText("");
							validationNum.setText("");
							intent.putExtra("member_phone_number", phoneStr);
							intent.putExtra("phone_sms_token",
									smsDto.getSMSToken());
							startActivity(intent);
							// In forgot-password mode this screen closes at once. In transaction
							// mode it waits for RESET_GET_WINE_PWD and closes only on RESULT_OK, so
							// backing out returns here.
							finish();
						}
					}
				} else if (forgetType.equals("重置交易密码")) {
					Intent intent = new Intent(this,
							ResetPassWordActivity.class);
					intent.putExtra("key_reset_pwd", "重置交易密码");
					// memberCardStr comes from the last validation-button tap in this mode, with
					// the "会员卡号:" prefix removed.
					if (StringUtil.isEmpty(memberCardStr)) {
						showToast("会员卡号不能为空");
					} else {
						if (StringUtil.isEmpty(phoneStr)) {
							showToast("手机号不能为空");
						} else {
							if (smsDto == null) {
								showToast("验证码错误2");
							} else {
								phoneNum.setText("");
								// 卡号栏不可编辑，保留卡号，返回本页后仍可重新获取验证码
								menmberCard.setText("会员卡号:" + AppModel.getMemberCardNum());
								validationNum.setText("");
								intent.putExtra("member_card_number",
										memberCardStr);
								intent.putExtra("member_phone_number", phoneStr);
								intent.putExtra("phone_sms_token",
										smsDto.getSMSToken());
								startActivityForResult(intent, ActivityRequestCode.RESET_GET_WINE_PWD);
							}
						}
					}
				}
			} else if (status.equals("-1")) {
				showToast("验证码已过期");
			} else {
				showToast("验证码错误3");
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESET_GET_WINE_PWD with RESULT_OK closes this screen; other request codes and
		// results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ActivityRequestCode.RESET_GET_WINE_PWD:
				ForgetPwdActivity.this.finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Failures of SMS_INDEX_ASHX and VERTIFICATION_CODE_ASHX show nothing, and a running
	 * countdown keeps going.
	 */
	@Override
	protected void onErrorMessage(Message msg) {

	}

	/**
	 * 获取验证码的回调显示
	 * */
	private void getVerificationCodeDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (entyStr != null) {
			// A status other than "1" keeps any earlier smsDto, so a code from an earlier
			// successful request can still be checked.
			if (entyStr.getStatus().equals("1")) {
				showToast("发送成功");
				if (entyStr.getResultJson() != null) {
					smsDto = JsonUtil.parseObject(entyStr.getResultJson(),
							SmsDto.class);
				}
			} else {
				showToast("获取验证码失败");
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The buttons are told apart by reference rather than by id, and the mode decides which
		// validation path runs; an unknown mode does nothing.
		if (view == validationBtn) {
			if (forgetType.equals("忘记密码")) {
				getLoginValidData();
			} else if (forgetType.equals("重置交易密码")) {
				getValidationData();
			}
		} else if (view == nextBtn) {
			phoneStr = phoneNum.getText().toString().trim();
			String valiStr = validationNum.getText().toString().trim();
			if (StringUtil.isEmpty(phoneStr)) {
				showToast("您还没有输入手机号,请输入");
			} else if (!ValidationUtil.isMobileNumber(phoneStr)) {
				showToast("您输入的手机号码格式有误");
			} else if (StringUtil.isEmpty(valiStr)) {
				showToast("您还没有输入验证码,请输入");
			} else {
				// The check pairs the typed code with the codeno and smstoken taken from the
				// getcode reply.
				if (smsDto != null) {
					HttpRequestParam param = new HttpRequestParam();
					Map<String, String> map = new HashMap<String, String>();
					map.put("action", "checkcode");
					map.put("codeno", smsDto.getCodeNo());
					map.put("code", valiStr);
					map.put("smstoken", smsDto.getSMSToken());
					param.setUrl("/SMS/index.ashx");
					param.setWhat(HttpWhatConstants.VERTIFICATION_CODE_ASHX);
					param.setParams(map);
					AppController.setUIHandler(HttpWhatConstants.VERTIFICATION_CODE_ASHX, mHandler);
					AppController.sendRequest(param);
				} else {
					showToast("验证码错误4");
				}
			}
		}
	}

	/**
	 * 找回密码的点击事件
	 * */
	private void getLoginValidData() {
		phoneStr = phoneNum.getText().toString().trim();
		if (StringUtil.isEmpty(phoneStr)) {
			showToast("您还没有输入手机号,请输入");
		} else if (!ValidationUtil.isMobileNumber(phoneStr)) {
			showToast("您输入的手机号码格式有误");
		} else {
			// Example: 60000 ms in total with 1000 ms ticks gives a 60-second countdown on
			// validationBtn. It starts before the request is sent, and each accepted tap replaces
			// the timeCountUtil field with a new one.
			timeCountUtil = new TimeCountUtil(this, 60000, 1000, validationBtn);
			timeCountUtil.start();
			String operatetype = "resetlogionpwd";
			getVerificationCode(phoneStr, operatetype);
		}
	}

	/**
	 * 重置交易密码按钮点击
	 * */
	private void getValidationData() {
		memberCardStr = menmberCard.getText().toString().replace("会员卡号:", "").trim();
		phoneStr = phoneNum.getText().toString().trim();
		if (StringUtil.isEmpty(memberCardStr)) {
			showToast("您还没有输入会员卡号,请输入");
		} else if (StringUtil.isEmpty(phoneStr)) {
			showToast("您还没有输入手机号,请输入");
		} else if (!ValidationUtil.isMobileNumber(phoneStr)) {
			showToast("您输入的手机号码格式有误");
		} else if (!phoneStr.equals(AppModel.getMemberMobile())) {
			// Reached when the phone differs from the mobile stored for the logged-in member, so
			// no SMS is requested for any other number.
			showToast("您输入的手机号码应为您登陆是的手机号码");
		} else {
			timeCountUtil = new TimeCountUtil(this, 60000, 1000, validationBtn);
			timeCountUtil.start();
			// Marks this code request as a transaction-password reset; getLoginValidData sends
			// resetlogionpwd instead.
			String operatetype = "resettranspwd";
			getVerificationCode(phoneStr, operatetype);
		}
	}

	/**
	 * 获取验证码的方法
	 * */
	private void getVerificationCode(String phoneNum, String operatetype) {
		// The phoneNum parameter shadows the field of the same name; here it is the trimmed text,
		// not the widget.
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "getcode");
		map.put("mobile", phoneNum);
		map.put("operatetype", operatetype);
		param.setUrl("/SMS/index.ashx");
		param.setWhat(HttpWhatConstants.SMS_INDEX_ASHX);
		param.setParams(map);
		AppController.setUIHandler(HttpWhatConstants.SMS_INDEX_ASHX, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
}
