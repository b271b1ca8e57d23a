/*
 * A login screen that checks that the account and password are filled in, then sends the account
 * with an MD5-hashed, upper-cased password to "/User/index.ashx" through AppController. The reply
 * comes back through onSuccessMessage or onErrorMessage under HttpWhatConstants.USER_LOGIN. After
 * a successful login, the "save password" checkbox decides whether the account is stored in
 * preferences and shown again on the next visit. The extra "str_start" equal to "start" marks this
 * as the app's entry screen: the back button is hidden, and both success and the back key lead to
 * MainActivity. An account returned from registration is filled in.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.constants.SystemConstants.ActivityRequestCode;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.MemberInfo;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.CustomDialog;
import cn.nortarex.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
	private final static String TAG = LoginActivity.class.getSimpleName();
	private EditText mAccount;
	private EditText mPassword;
	private Button mLogin;
	private Button mRegister;
	private TextView mForgetPassword;
	private CheckBox mSavePassword;
	private CheckBox mAutoLogin;
	private TitleBar mTitleBar;
	/**
	 * Replaced in initWidget by the "str_start" extra and may become null, so every check calls
	 * notEmpty before equals.
	 */
	private String isfrist = "no";

	private String account;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("登录");
		isfrist = getIntent().getStringExtra("str_start");
		//判断是否显示返回按钮
		if(StringUtil.notEmpty(isfrist)&&isfrist.equals("start")){
			mTitleBar.showBtnLeft(false);
		}else{
			mTitleBar.showBtnLeft(true);
		}
		mAccount = (EditText) findViewById(R.id.login_account_text);
		mPassword = (EditText) findViewById(R.id.login_password_text);
		mLogin = (Button) findViewById(R.id.login_login);
		mRegister = (Button) findViewById(R.id.login_register);
		mSavePassword = (CheckBox) findViewById(R.id.login_save_password);
		mAutoLogin = (CheckBox) findViewById(R.id.login_auto_login);
		mForgetPassword = (TextView) findViewById(R.id.login_forget_password);

		mLogin.setOnClickListener(loginClickListener);
		mRegister.setOnClickListener(registerListener);
		mForgetPassword.setOnClickListener(forgetClick);

		// initializedData also sets this field from the stored account when the save-password
		// preference is on.
		account = getIntent().getStringExtra(
				"key_account");
		if (StringUtil.notEmpty(account)) {
			mAccount.setText(account);
		}

	}

	@Override
	protected void initializedData() {
		// Only the account is restored; no password is ever written to preferences.
		if (AppModel.getPrefBoolean("login_save_password", false)) {
			mSavePassword.setChecked(true);
			mAccount.setText(AppModel.getPrefString(
					"login_user_account", ""));
		}

	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.USER_LOGIN:
			doLoginDone(msg);
			break;
		}
		// The progress indicator is hidden after every message, whatever its what code.
		hideProgress();
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.USER_LOGIN:
			showToast("登录失败");
			break;
		}
		hideProgress();
	}

	/**
	 * The account is checked first, so when both fields are empty only "请输入账号" appears. Returns
	 * true only when neither field is empty according to StringUtil.isEmpty.
	 */
	boolean checkAccountAndPwd(String account, String password) {
		boolean valid = false;
		if (StringUtil.isEmpty(account)) {
			showToast("请输入账号");
		} else if (StringUtil.isEmpty(password)) {
			showToast("请输入密码");
		} else {
			valid = true;
		}
		return valid;
	}

	private View.OnClickListener forgetClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent in = new Intent(LoginActivity.this,
					ForgetPwdActivity.class);
			in.putExtra("key_reset_pwd","忘记密码");
			//跳转到忘记密码界面
			startActivity(in);
			// Finishing here means back from the reset screen does not return to this login
			// screen.
			finish();
		}
	};

	private View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doLogin();
		}
	};
	private View.OnClickListener registerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
			intent.putExtra("regster_out","3");
			// The registered account comes back in onActivityResult under REQUEST_REGISTER.
			startActivityForResult(intent, ActivityRequestCode.REQUEST_REGISTER);
		}
	};

	private void doLogin() {
		CallSystemUtil.hideInputMethod(this);
		// The text is sent as typed, without trimming.
		String acc = mAccount.getText().toString();
		String pwd =mPassword.getText().toString();
		boolean validation = checkAccountAndPwd(acc, pwd);
		if (validation) {
			showProgress("努力登录中...");
			HttpRequestParam param = new HttpRequestParam();
			Map<String, String> userDto = new HashMap<String, String>();
			userDto.put("action", "login");
			userDto.put("phone", acc);
			// The server receives the MD5 digest, upper-cased, built with a fixed second argument,
			// never the plain password.
			userDto.put("password", MD5.Md5(pwd, "http://www.app.example/").toUpperCase());
			param.setUrl("/User/index.ashx");
			param.setWhat(HttpWhatConstants.USER_LOGIN);
			param.setParams(userDto);
			// Registers this screen's handler for the USER_LOGIN code before the request is sent,
			// so the reply can be delivered here.
			AppController.setUIHandler(HttpWhatConstants.USER_LOGIN, mHandler);
			AppController.sendRequest(param);
		}

	}

	private void doLoginDone(Message msg) {
		HttpResponseEntity responseEntity = (HttpResponseEntity) msg.obj;
		// The parsed reply is used only for its error message. Success depends only on
		// AppModel.getMemberInfo() returning a member.
		String items = responseEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items,
				ResonseEnty.class);
		MemberInfo member = AppModel.getMemberInfo();
		if(member!=null){
			handlerUserLoginIntent(member);
			MyLog.i(TAG, "登录成功");
			showToast("登录成功");
			// In entry-screen mode MainActivity is opened first; in either mode this activity then
			// finishes.
			if(StringUtil.notEmpty(isfrist)&&isfrist.equals("start")){
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
			finish();
		}else{
			// Shows the generic failure text when the reply cannot be parsed into a ResonseEnty.
			showToast(entyStr == null ? "登录失败" : entyStr.getErrMsg());
		}
	}

	/**
	 * Builds a non-cancelable notice asking the user to collect a membership card. Its single
	 * button opens MainActivity in entry-screen mode and then closes both the dialog and this
	 * screen.
	 */
	private void showCheckHotel() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View mDialogView = this.getLayoutInflater().inflate(
				R.layout.dialog_one_content, null);
		TextView contentTV=(TextView) mDialogView.findViewById(R.id.content);
		contentTV.setText("您还没有领取会员卡,请到附近酒店免费领取会员卡");
		final CustomDialog dialog = new CustomDialog(this);
		dialog.setTitleName("友情提示");
		dialog.setContentView(mDialogView, params);
		dialog.setCancelable(false);
		dialog.setButton("确定", R.drawable.bg_btn_ok_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtil.notEmpty(isfrist)&&isfrist.equals("start")){
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					finish();
				}
				
				dialog.dismiss();
			}
		});
	}

	private void handlerUserLoginIntent(MemberInfo member) {
		// When checked, the flag and the typed account are saved. When unchecked, both flags,
		// including auto-login, are cleared and the stored account is set to "".
		if (mSavePassword.isChecked()) {
			AppModel.setPrefBoolean("login_save_password", true);
			AppModel.setPrefString("login_user_account", mAccount.getText().toString());
		} else {
			AppModel.setPrefBoolean("login_save_password", false);
			AppModel.setPrefBoolean("login_auto_login", false);
			AppModel.setPrefString("login_user_account", "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on RESULT_OK with REQUEST_REGISTER and non-null data. It fills in the new
		// account and clears the password and both checkboxes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ActivityRequestCode.REQUEST_REGISTER:
				if (data != null) {
					String acc = data
							.getStringExtra("key_account");
					mAccount.setText(acc);
					mPassword.setText("");
					mSavePassword.setChecked(false);
					mAutoLogin.setChecked(false);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In entry-screen mode the back key opens MainActivity before finishing.
			// super.onKeyDown still runs afterwards, so the default back handling also applies.
			if(StringUtil.notEmpty(isfrist)&&isfrist.equals("start")){
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
