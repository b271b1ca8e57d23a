package cn.nortarex.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.android.freamwork.util.ValidationUtil;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.domain.YinLianDto;
import cn.nortarex.domain.YizhifuDto;
import cn.nortarex.widget.CustomDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import paychannel.PayChannelActivity;

/**
 * 充值：按会员卡号或手机号充值，选择支付方式，向服务端下单后交给支付渠道；
 * 支付结果由 MainActivity.onActivityResult 的 pay_result 处理
 */
public class TopUpFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = TopUpFragment.class.getSimpleName();
	private RadioGroup accountType;
	private EditText inputAccount;
	private EditText inputMoney;
	private CustomDialog typeDialog;
	private String payWay;// 支付方式

	public static TopUpFragment newInstance() {
		TopUpFragment fragment = new TopUpFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyLog.e(TAG, "create TopUpFragment...");
		View view = inflater.inflate(R.layout.fragment_top_up, container, false);
		accountType = (RadioGroup) view.findViewById(R.id.top_up_radioGroup);
		inputAccount = (EditText) view.findViewById(R.id.top_up_input_account);
		inputMoney = (EditText) view.findViewById(R.id.top_up_input_money_number);
		accountType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				inputAccount.setText("");
				inputAccount.setHint(checkedId == R.id.top_up_right_radioBtn ? R.string.hint_phone : R.string.hint_account);
			}
		});
		view.findViewById(R.id.top_up_btn).setOnClickListener(this);
		return view;
	}

	private boolean isPhone() {
		return accountType.getCheckedRadioButtonId() == R.id.top_up_right_radioBtn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_up_btn:
			String account = inputAccount.getText().toString().trim();
			String money = inputMoney.getText().toString().trim();
			if (StringUtil.isEmpty(account)) {
				showToast(isPhone() ? "请输入手机号码" : "请输入会员卡号");
			} else if (isPhone() && !ValidationUtil.isMobileNumber(account)) {
				showToast("请输入正确的手机号码");
			} else if (!money.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(money) <= 0) {
				showToast("请输入正确的充值金额");
			} else {
				showTypeDialog();
			}
			break;
		case R.id.rel_top_up_micro_letter_btn:
			doGetOrder(1041, "微信支付");
			break;
		case R.id.rel_top_up_pay_treasure:
			// 支付宝下单（HttpWhatConstants 未列出，用 1056）
			doGetOrder(1056, "支付宝");
			break;
		case R.id.rel_top_up_pay_yinlian:
			doGetOrder(1047, "银联支付");
			break;
		case R.id.rel_top_up_pay_yzf:
			doGetOrder(1043, "翼支付");
			break;
		}
	}

	/**
	 * 选择支付方式
	 */
	private void showTypeDialog() {
		typeDialog = new CustomDialog(getActivity());
		typeDialog.setCancelable(true);
		typeDialog.setTitleName("选择支付方式");
		typeDialog.setContentView(R.layout.dialog_top_up_type, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		View content = typeDialog.getContentView();
		content.findViewById(R.id.rel_top_up_micro_letter_btn).setOnClickListener(this);
		content.findViewById(R.id.rel_top_up_pay_treasure).setOnClickListener(this);
		content.findViewById(R.id.rel_top_up_pay_yinlian).setOnClickListener(this);
		content.findViewById(R.id.rel_top_up_pay_yzf).setOnClickListener(this);
	}

	/**
	 * 向服务端获取所选支付方式的订单
	 */
	private void doGetOrder(int what, String way) {
		typeDialog.dismiss();
		payWay = way;
		showProgress("正在生成订单...");
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "recharge");
		map.put("account", inputAccount.getText().toString().trim());
		map.put("accounttype", isPhone() ? "1" : "0");
		map.put("money", inputMoney.getText().toString().trim());
		map.put("payway", way);
		param.setUrl("/MemberCard/index.ashx");
		param.setWhat(what);
		param.setParams(map);
		AppController.setUIHandler(what, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		hideProgress();
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		ResonseEnty entyStr = JsonUtil.parseObject(resEntity.getItems(), ResonseEnty.class);
		if (entyStr == null || !"1".equals(entyStr.getStatus()) || entyStr.getResultJson() == null) {
			showToast(entyStr == null ? "下单失败" : entyStr.getErrMsg());
			return;
		}
		String order = null;
		switch (msg.what) {
		case 1047:
			order = JsonUtil.parseObject(entyStr.getResultJson(), YinLianDto.class).getTN();
			break;
		case 1043:
			order = JsonUtil.parseObject(entyStr.getResultJson(), YizhifuDto.class).getOrderseq();
			break;
		case 1041:
		case 1056:
			try {
				order = new JSONObject(entyStr.getResultJson()).optString(msg.what == 1041 ? "prepayid" : "out_trade_no");
			} catch (Exception e) {
				MyLog.e(TAG, e.getMessage(), e);
			}
			break;
		}
		// 交给支付渠道，结果回到 MainActivity.onActivityResult
		startActivityForResult(PayChannelActivity.intent(getActivity(), payWay, order,
				inputMoney.getText().toString().trim()), 10);
	}

	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		showToast("下单失败");
	}
}
