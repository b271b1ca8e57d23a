/*
 * Drives phone-number registration in four server round trips: requesting an SMS code, checking
 * the entered code, registering, then logging in with the same credentials. Each request registers
 * mHandler for its what code with AppController before sending, and replies come back through
 * onSuccessMessage or onErrorMessage, which dispatch on msg.what to the matching done or error
 * method. State passes between steps through fields: smsDto holds the token from the SMS reply
 * that the check step needs. isfrist, read from the launching intent, decides whether the title
 * bar shows a back button and whether MainActivity is started on back or after login.
 */
package cn.nortarex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.CallSystemUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.MD5;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.android.freamwork.util.ValidationUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.MemberInfo;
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
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = RegisterActivity.class.getSimpleName();
	/**
	 * The default is overwritten in initWidget by the "str_start" extra, which may be null, so
	 * every use tests notEmpty and then equality with "start".
	 */
	private String isfrist = "nosatr";
	private CustomEditText phone;// 手机号码
	private CustomEditText mPassword;// 密码
	private CustomEditText verificationCode;// 验证码
	private CustomEditText mcofirmPassword;// 确认密码
	private Button mSubmit;// 注册按钮
	private TitleBar mTitleBar;
	// 验证码按钮
	private Button verficationBtn;
	// 读取用户协议check
	private TextView mdhAgreementText;
	private CheckBox mdhAgreement;
	/**
	 * Recreated on each code request, counting down 60000 ms in 1000 ms ticks on verficationBtn.
	 */
	private TimeCountUtil timeCountUtil;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("注册");

		// Launched with "start", the left title button is hidden; back and login then lead to
		// MainActivity instead.
		isfrist = getIntent().getStringExtra("str_start");
		if (StringUtil.notEmpty(isfrist) && isfrist.equals("start")) {
			mTitleBar.showBtnLeft(false);
		} else {
			mTitleBar.showBtnLeft(true);
		}

		phone = (CustomEditText) findViewById(R.id.register_login_account_phone);
		verificationCode = (CustomEditText) findViewById(R.id.register_input_validation_text);
		mPassword = (CustomEditText) findViewById(R.id.register_password_text);
		mcofirmPassword = (CustomEditText) findViewById(R.id.register_cofirm_pwd);
		mdhAgreement = (CheckBox) findViewById(R.id.login_read_agreement_cb);
		verficationBtn = (Button) findViewById(R.id.register_get_validation_btn);
		mdhAgreementText = (TextView) findViewById(R.id.mdh_agrument_link);
		mSubmit = (Button) findViewById(R.id.register_submit);

		// Submit goes through registerListener, so this activity's own onClick only handles the
		// code button and the agreement link.
		mSubmit.setOnClickListener(registerListener);
		verficationBtn.setOnClickListener(this);
		mdhAgreementText.setOnClickListener(this);

	}

	@Override
	protected void initializedData() {

	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// Each case matches the what code set on the request, so a reply reaches only the handler
		// for its own step.
		switch (msg.what) {
		case HttpWhatConstants.VERTIFICATION_CODE_ASHX:
			ckeckVertificationCodeDone(msg);
			break;
		case HttpWhatConstants.USER_LOGIN:
			doLoginDone(msg);
			break;
		case HttpWhatConstants.USER_INDEX_ASHX:
			doRegisterDone(msg);
			break;
		case HttpWhatConstants.SMS_INDEX_ASHX:
			getVerificationCodeDone(msg);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onErrorMessage(Message msg) {
		// Only login and register failures are reported; failed SMS or code-check requests fall to
		// default with no feedback from this method.
		switch (msg.what) {
		case HttpWhatConstants.USER_LOGIN:
			hideProgress();
			showToast("登录失败");
			break;
		case HttpWhatConstants.USER_INDEX_ASHX:
			doRegisterError(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * 1.请求注册
	 */
	private void doRegister(String phoneNum, String conirmpwd) {
		// 隐藏键盘
		CallSystemUtil.hideInputMethod(RegisterActivity.this);
		// 发起注册请求
		showProgress("正在注册...");
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> userMap = new HashMap<>();
		userMap.put("action", "register");
		userMap.put("phone", phoneNum);
		// The password is sent as the uppercased result of MD5.Md5 with this second argument;
		// doLogin hashes the same way, so the login after registration matches. conirmpwd is used
		// because check has already required it to equal pwd.
		userMap.put("password", MD5.Md5(conirmpwd, "http://www.app.example/").toUpperCase());
		param.setUrl("/User/index.ashx");
		param.setWhat(HttpWhatConstants.USER_INDEX_ASHX);
		param.setParams(userMap);
		// The handler must be registered for this what code before sending, or the reply has no UI
		// target.
		AppController.setUIHandler(HttpWhatConstants.USER_INDEX_ASHX, mHandler);
		AppController.sendRequest(param);
	}

	/**
	 * 1.2 请求注册OK后
	 * 
	 * @param msg
	 */
	private void doRegisterDone(Message msg) {
		hideProgress();
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		// Only status "1" counts as success; "0" and any other status both show the server's
		// errMsg.
		if (entyStr.getStatus().equals("1")) {
			showToast("注册成功");

			showDialog();

		} else if (entyStr.getStatus().equals("0")) {
			showToast(entyStr.getErrMsg());

		} else {
			showToast(entyStr.getErrMsg());

		}
	}

	/**
	 * 提示注册成功dialog
	 */
	@SuppressLint("InflateParams")
	private void showDialog() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitleName("注册送酒水");

		View view = getLayoutInflater().inflate(R.layout.dialog_save_wine, null);
		dialog.setContentView(view, params);
		// Not cancelable, so the dialog is left only through its button, which starts the login.
		dialog.setCancelable(false);
		dialog.setButton("知道了", R.drawable.btn_ok_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});

	}

	/**
	 * 0.1 请求登录
	 */
	private void doLogin() {
		// 隐藏键盘
		CallSystemUtil.hideInputMethod(RegisterActivity.this);
		String acc = phone.getText().toString();
		String pwd = mPassword.getText().toString();
		// Login reads the fields again at button time; the check only requires both to be
		// non-empty.
		boolean validation = checkAccountAndPwd(acc, pwd);
		if (validation) {
			// 发起登录请求
			showProgress("努力登录中...");
			HttpRequestParam param = new HttpRequestParam();
			Map<String, String> userDto = new HashMap<>();
			userDto.put("action", "login");
			userDto.put("phone", acc);
			userDto.put("password", MD5.Md5(pwd, "http://www.app.example/").toUpperCase());
			param.setUrl("/User/index.ashx");
			param.setWhat(HttpWhatConstants.USER_LOGIN);
			param.setParams(userDto);
			AppController.setUIHandler(HttpWhatConstants.USER_LOGIN, mHandler);
			AppController.sendRequest(param);
		}
	}

	/**
	 * 0.2 请求登录OK后
	 * 
	 * @param msg
	 */
	private void doLoginDone(Message msg) {
		hideProgress();
		HttpResponseEntity responseEntity = (HttpResponseEntity) msg.obj;
		String items = responseEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		// Success is judged by whether AppModel holds member info, not by the parsed status;
		// entyStr only supplies the error text when it is null.
		MemberInfo member = AppModel.getMemberInfo();
		if (member != null) {
			MyLog.i(TAG, "登录成功");
			showToast("登录成功");

			// In "start" mode MainActivity is opened before this screen closes; otherwise the
			// screen just finishes, returning to whatever launched it.
			if (StringUtil.notEmpty(isfrist) && isfrist.equals("start")) {
				Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			finish();
		} else {
			showToast(entyStr.getErrMsg());
		}

	}

	/**
	 * 0.1.1 注册出错
	 * 
	 * @param msg
	 */
	private void doRegisterError(Message msg) {
		hideProgress();
		showToast("注册失败");

	}

	/**
	 * 1.检查账号密码是否填写完整
	 * 
	 * @return
	 */
	boolean checkAccountAndPwd(String account, String password) {
		boolean flag = false;
		if (StringUtil.isEmpty(account)) {
			showToast("请输入账号");
		} else if (StringUtil.isEmpty(password)) {
			showToast("请输入密码");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Rules are tried in order and the first failure shows its toast and returns false; for
	 * example a filled phone with an empty code shows "验证码不能为空" and stops there. The minimum
	 * length is 6, taken from mPassword.length().
	 */
	private boolean check(String phoneNum, String code, String pwd, String conirmpwd) {
		boolean flag = false;
		if (StringUtil.isEmpty(phoneNum)) {
			showToast("手机不能为空");
		} else if (StringUtil.isEmpty(code)) {
			showToast("验证码不能为空");
		} else if (StringUtil.isEmpty(pwd)) {
			showToast("密码不能为空");
		} else if (StringUtil.isEmpty(conirmpwd)) {
			showToast("确认密码不能为空");
		} else if (mPassword.length() < 6) {
			showToast("输入密码不能小于6位");
		} else if (!pwd.equals(conirmpwd)) {
			showToast("两次密码输入不一致");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// In "start" mode back opens MainActivity and finishes; super.onKeyDown still runs for
			// every key.
			if (StringUtil.notEmpty(isfrist) && isfrist.equals("start")) {
				Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
				startActivity(intent);

				finish();
			}

			break;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Stays null until an SMS reply with status "1" and a resultJson arrives; each later such
	 * reply replaces it.
	 */
	private SmsDto smsDto;

	@Override
	public void onClick(View view) {
		if (view == verficationBtn) {// 验证码

			String phoneNum = phone.getText().toString().trim();
			if (StringUtil.isEmpty(phoneNum)) {
				showToast("手机号码不能为空");
			} else if (!ValidationUtil.isMobileNumber(phoneNum)) {
				showToast("手机号码格式不正确");
			} else {
				// The countdown starts before the request is sent and runs whether or not the
				// reply succeeds.
				timeCountUtil = new TimeCountUtil(this, 60000, 1000, verficationBtn);// 倒计时
				timeCountUtil.start();
				getVerificationCode(phoneNum);// 发送验证码
			}

		} else if (view == mdhAgreementText) {// 用户协议
			Intent intent = new Intent(RegisterActivity.this, UserAgreementActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 3、发送验证码
	 */
	private void getVerificationCode(String phoneNum) {
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<>();
		map.put("action", "getcode");
		map.put("mobile", phoneNum);
		// Marks the code as being for registration; the check step later posts the codeno and
		// smstoken returned here.
		map.put("operatetype", "register");
		param.setUrl("/SMS/index.ashx");
		param.setWhat(HttpWhatConstants.SMS_INDEX_ASHX);
		param.setParams(map);
		AppController.setUIHandler(HttpWhatConstants.SMS_INDEX_ASHX, mHandler);
		AppController.sendRequest(param);
	}

	/**
	 * 3.1 发送验证码后
	 * 
	 * @param msg
	 */
	private void getVerificationCodeDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		// A reply that does not parse is ignored silently, leaving smsDto as it was.
		if (entyStr != null) {
			if (entyStr.getStatus().equals("1")) {
				showToast("发送成功");
				if (entyStr.getResultJson() != null) {
					smsDto = JsonUtil.parseObject(entyStr.getResultJson(), SmsDto.class);
				}
			} else {
				showToast("获取验证码失败");
			}
		}

	}

	private View.OnClickListener registerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Submitting does not register directly; it first validates the form and checks the
			// SMS code, and registration runs only from that check's reply.
			checkVertificationCode();

		}
	};

	/**
	 * 2. 验证验证码
	 */
	protected void checkVertificationCode() {
		String phoneNum = phone.getText().toString().trim();
		String code = verificationCode.getText().toString().trim();
		String pwd = mPassword.getText().toString().trim();
		String conirmpwd = mcofirmPassword.getText().toString().trim();
		boolean isCheck = mdhAgreement.isChecked();
		if (check(phoneNum, code, pwd, conirmpwd)) {
			if (isCheck) {
				// Without smsDto, no code was successfully requested, so it cannot be checked and
				// the generic wrong-code toast is shown.
				if (smsDto != null) {
					HttpRequestParam param = new HttpRequestParam();
					Map<String, String> map = new HashMap<>();
					map.put("action", "checkcode");
					// codeno and smstoken come from the earlier SMS reply and pair the typed code
					// with that request.
					map.put("codeno", smsDto.getCodeNo());
					map.put("code", code);
					map.put("smstoken", smsDto.getSMSToken());
					param.setUrl("/SMS/index.ashx");
					param.setWhat(HttpWhatConstants.VERTIFICATION_CODE_ASHX);
					param.setParams(map);
					AppController.setUIHandler(HttpWhatConstants.VERTIFICATION_CODE_ASHX, mHandler);
					AppController.sendRequest(param);

				} else {
					showToast("验证码错误");
				}

			} else {
				showToast("您还没有同意乐购用户协议");
			}

		}
	}

	private void ckeckVertificationCodeDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (entyStr != null) {
			String status = entyStr.getStatus();
			// Status "1" means the code is valid; phone and confirm password are read again from
			// the fields when the reply arrives. "-1" means expired, and anything else is treated
			// as a wrong code.
			if (status.equals("1")) {
				String phoneNum = phone.getText().toString().trim();
				String conirmpwd = mcofirmPassword.getText().toString().trim();
				doRegister(phoneNum, conirmpwd);// 拿到验证码-请求注册
			} else if (status.equals("-1")) {
				showToast("验证码已过期");
			} else {
				showToast("验证码错误");
			}
		}
	}

}
