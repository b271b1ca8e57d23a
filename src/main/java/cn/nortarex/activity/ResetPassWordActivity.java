/*
 * Lets a member change or reset either the login password or the transaction password. One of four
 * modes is picked by the "key_reset_pwd" intent extra, which also becomes the title. initWidget
 * shows or hides the old-password and card-number fields for that mode, and for the two reset
 * modes it reads the phone and SMS token extras. onClick validates the input with the mode's
 * checker, then builds a request whose passwords are MD5 hashed and upper-cased. Each request
 * registers mHandler with AppController under its what code before sending, and onSuccessMessage
 * and onErrorMessage dispatch on that code to the matching result handler or failure toast.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.CallSystemUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.MD5;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.CustomEditText;
import cn.nortarex.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class ResetPassWordActivity extends BaseActivity implements View.OnClickListener
{
	private TitleBar titleBar;
	private CustomEditText oldPwdEditText;
	private CustomEditText newPwdEditText;
	private CustomEditText repeatPwdEditText;
	/**
	 * Mode title taken from the intent; every branch in initWidget and onClick compares against
	 * the same four literals, so callers must pass exactly one of them for any fields or submit
	 * logic to apply.
	 */
	private String pwdString;
	private CustomEditText cardNoEditTex;
	private Button submitBtn;
	private String memberCardStr;
	/**
	 * phoneStr and smsToken are filled from the intent only in the two reset modes, which are the
	 * only requests that send them.
	 */
	private String phoneStr;
	private String smsToken;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_reset_password;
	}

	@Override
	protected void initWidget()
	{
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.showBtnLeft(true);
		titleBar.setTitleName("重置密码");
		titleBar.showBtnRight(false);
		oldPwdEditText = (CustomEditText) findViewById(R.id.input_old_password);
		newPwdEditText = (CustomEditText) findViewById(R.id.input_new_password);
		repeatPwdEditText = (CustomEditText) findViewById(R.id.repeat_input_new_password);
		cardNoEditTex = (CustomEditText) findViewById(R.id.input_card_no);
		submitBtn = (Button) findViewById(R.id.activity_reset_password_btn);
		pwdString = getIntent().getStringExtra("key_reset_pwd");
		if (StringUtil.notEmpty(pwdString))
		{
			titleBar.setTitleName(pwdString);
		}
		if (pwdString.equals("修改登录密码"))
		{
			cardNoEditTex.setVisibility(View.GONE);
			oldPwdEditText.setVisibility(View.VISIBLE);
			// Only login-password mode switches the fields to hidden-text password input; the
			// other modes keep whatever input type the layout declares.
			oldPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			repeatPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (pwdString.equals("修改交易密码"))
		{
			oldPwdEditText.setVisibility(View.VISIBLE);
			cardNoEditTex.setVisibility(View.VISIBLE);
			// The card field holds a prefixed label and is disabled, so the emptiness test in
			// changeWinePwd reads this label text, not a typed card number.
			cardNoEditTex.setText("会员卡号:" + AppModel.getMemberCardNum());
			cardNoEditTex.setEnabled(false);
		} else if (pwdString.equals("重置交易密码"))
		{
			oldPwdEditText.setVisibility(View.GONE);
			cardNoEditTex.setVisibility(View.GONE);
			memberCardStr = getIntent().getStringExtra("member_card_number");
			phoneStr = getIntent().getStringExtra("member_phone_number");
			smsToken = getIntent().getStringExtra("phone_sms_token");
		}else if (pwdString.equals("忘记密码"))
		{
			oldPwdEditText.setVisibility(View.GONE);
			cardNoEditTex.setVisibility(View.GONE);
			phoneStr = getIntent().getStringExtra("member_phone_number");
			smsToken = getIntent().getStringExtra("phone_sms_token");
		}
		submitBtn.setOnClickListener(this);
	}

	@Override
	protected void initializedData()
	{
	}

	@Override
	protected void onSuccessMessage(Message msg)
	{
		// Dismisses the spinner started by the request methods before dispatching, so it closes
		// even when the what code matches no case.
		hideProgress();
		switch (msg.what)
		{
		case HttpWhatConstants.CHANGE_MEMBER_WINE_GETPWD:
			changeWinePwdDone(msg);
			break;
		case HttpWhatConstants.USER_CHANGE_LOGIN_PWD:
			changeLoginPwdDone(msg);
			break;
		case HttpWhatConstants.RESET_GETWINE_PWD:
			resetGetWinePwdDone(msg);
			break;
		case HttpWhatConstants.RESET_LOGIN_PWD:
			resetLoginDone(msg);
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg)
	{
		hideProgress();
		switch (msg.what)
		{
		case HttpWhatConstants.CHANGE_MEMBER_WINE_GETPWD:
			showToast("修改会员密码失败");
			break;
		case HttpWhatConstants.USER_CHANGE_LOGIN_PWD:
			showToast("修改登录密码失败");
			break;
		case HttpWhatConstants.RESET_GETWINE_PWD:
			showToast("重置交易密码失败");
			break;
		case HttpWhatConstants.RESET_LOGIN_PWD:
			showToast("重置登录密码失败");
			break;
		}
	}

	/**
	 * Handles the forgot-password reply: status "1" clears the fields, opens login and closes this
	 * screen; any other status shows the server's error message. A null parse result does nothing.
	 */
	private void resetLoginDone(Message msg)
	{
		HttpResponseEntity responseEntity = (HttpResponseEntity) msg.obj;
		String items = responseEntity.getItems();
		ResonseEnty enty = JsonUtil.parseObject(items, ResonseEnty.class);
		if (enty != null)
		{
			if (enty.getStatus().equals("1"))
			{
				showToast("重置成功");
				newPwdEditText.setText("");
				repeatPwdEditText.setText("");
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				finish();
			}else
			{
				showToast(enty.getErrMsg());
			}
			
		}
	}

	/**
	 * Status "1" reports success to the caller through RESULT_OK and finishes. Status "-1" clears
	 * the stored session and opens login but leaves this screen open. Any other status is ignored
	 * without a message.
	 */
	private void resetGetWinePwdDone(Message msg)
	{
		HttpResponseEntity responseEntity = (HttpResponseEntity) msg.obj;
		String items = responseEntity.getItems();
		ResonseEnty enty = JsonUtil.parseObject(items, ResonseEnty.class);
		if (enty != null)
		{
			String status = enty.getStatus();
			if (status.equals("1"))
			{
				showToast("重置成功");
				newPwdEditText.setText("");
				repeatPwdEditText.setText("");
				setResult(RESULT_OK);
				finish();
			} else if (status.equals("-1"))
			{
				AppModel.clearStaticVariable();
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			
		}
	}

	/**
	 * Both success and "-1" clear AppModel's stored session, open login and finish, so after a
	 * change the member must sign in again; other statuses show the server's error message.
	 */
	private void changeLoginPwdDone(Message msg)
	{
		HttpResponseEntity responseEntity = (HttpResponseEntity) msg.obj;
		String items = responseEntity.getItems();
		ResonseEnty enty = JsonUtil.parseObject(items, ResonseEnty.class);
		if (enty != null)
		{
			String status = enty.getStatus();
			if (status.equals("1"))
			{
				showToast("修改成功");
				oldPwdEditText.setText("");
				newPwdEditText.setText("");
				repeatPwdEditText.setText("");
				AppModel.clearStaticVariable();
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				finish();
			} else if (status.equals("-1"))
			{
				AppModel.clearStaticVariable();
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				finish();
			}else
			{
				showToast(enty.getErrMsg());
			}
			
		}
	}

	/**
	 * On status "1" the screen just finishes, without a result code and without touching the
	 * session; otherwise the server's error message is shown.
	 */
	private void changeWinePwdDone(Message msg)
	{
		HttpResponseEntity responseEntity = (HttpResponseEntity) msg.obj;
		String items = responseEntity.getItems();
		ResonseEnty enty = JsonUtil.parseObject(items, ResonseEnty.class);
		if (enty != null)
		{
			if (enty.getStatus().equals("1"))
			{
				showToast("修改成功");
				oldPwdEditText.setText("");
				newPwdEditText.setText("");
				repeatPwdEditText.setText("");
				finish();
			}else
			{
				showToast(enty.getErrMsg());
			}
		}
	}

	/**
	 * The first failing rule shows its toast and returns false. For example, old "abc123" with new
	 * "abc123" passes the emptiness and six-character checks but stops at the same-as-old rule.
	 */
	private boolean check(String oldPwd, String newPwd, String repeatnewPwd)
	{
		boolean result = false;
		if (StringUtil.isEmpty(oldPwd))
		{
			showToast("原密码不能为空");
		} else if (StringUtil.isEmpty(newPwd))
		{
			showToast("新密码不能为空");
		} else if (StringUtil.isEmpty(repeatnewPwd))
		{
			showToast("重复密码不能为空");
		} else if (newPwd.length()<6)
		{
			showToast("输入密码不能小于6位");
		}else if (oldPwd.equals(newPwd))
		{
			showToast("新密码不能和原密码一样");
		} else if (!newPwd.equals(repeatnewPwd))
		{
			showToast("新密码和重复密码输入不一致");
		} else
		{
			result = true;
		}
		return result;
	}

	/**
	 * Checker for forgot-password mode; there is no old password, and the only length rule is a
	 * minimum of six characters with no maximum.
	 */
	private boolean check(String newPwd,  String repeatnewPwd)
	{
		boolean result = false;
		if (StringUtil.isEmpty(newPwd))
		{
			showToast("新密码不能为空");
		} else if (StringUtil.isEmpty(repeatnewPwd))
		{
			showToast("重复密码不能为空");
		} else if (newPwd.length()<6)
		{
			showToast("输入密码不能小于6位");
		}else if (!newPwd.equals(repeatnewPwd))
		{
			showToast("两次密码输入不一致");
		} else
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * The transaction password must be exactly six characters: "12345" and "1234567" both fail,
	 * and "123456" typed twice passes.
	 */
	private boolean checkWine(String newWinePwd,  String repeatnewWinePwd)
	{
		boolean result = false;
		if (StringUtil.isEmpty(newWinePwd))
		{
			showToast("新密码不能为空");
		} else if (StringUtil.isEmpty(repeatnewWinePwd))
		{
			showToast("重复密码不能为空");
		} else if (newWinePwd.length()!=6)
		{
			showToast("交易密码只能是6位");
		}else if (!newWinePwd.equals(repeatnewWinePwd))
		{
			showToast("两次密码输入不一致");
		} else
		{
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v)
	{
		if (v == submitBtn)
		{
			// All three fields are read and trimmed in every mode, including fields the mode has
			// hidden, so leading and trailing spaces never count toward length.
			String oldPwdStr = oldPwdEditText.getText().toString().trim();
			final String newPwdStr = newPwdEditText.getText().toString().trim();
			String repeatPwdStr = repeatPwdEditText.getText().toString().trim();
			CallSystemUtil.hideInputMethod(this);
			if (pwdString.equals("修改登录密码"))
			{
				if ((check(oldPwdStr, newPwdStr, repeatPwdStr)))
				{
				// After check succeeds the repeat value equals the new one, so sending it as the
				// new password is the same as sending newPwdStr.
				changeLoginPwd(oldPwdStr, repeatPwdStr);
				}
			} else if (pwdString.equals("修改交易密码"))
			{
				// No check runs here because changeWinePwd does its own validation before sending.
				changeWinePwd(oldPwdStr, newPwdStr, repeatPwdStr);
			}else if (pwdString.equals("重置交易密码"))
			{
				if(checkWine(newPwdStr, repeatPwdStr))
				{
				   recetGetWinePwd(newPwdStr);
				}
			}else if (pwdString.equals("忘记密码"))
			{
				if(check(newPwdStr, repeatPwdStr))
				{
				   recetLoginPwd(newPwdStr);
				}
			}
		}
	}

	private void recetLoginPwd(String newPwdStr)
	{
		showProgress("正在发送请求请稍等...");
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "resetloginpassword");
		map.put("phone", phoneStr);
		map.put("smstoken", smsToken);
		// The server receives the upper-cased MD5 digest, never the plain text; every request in
		// this class hashes with the same second argument, so old and new values are comparable.
		map.put("password", MD5.Md5(newPwdStr, "http://www.app.example/").toUpperCase());
		param.setUrl("/User/index.ashx");
		param.setWhat(HttpWhatConstants.RESET_LOGIN_PWD);
		param.setParams(map);
		// The handler is registered under the same what code before sending, so the reply reaches
		// onSuccessMessage or onErrorMessage on this screen.
		AppController.setUIHandler(HttpWhatConstants.RESET_LOGIN_PWD, mHandler);
		AppController.sendRequest(param);
	}
	
	private void recetGetWinePwd(String newPwdStr)
	{
		showProgress("正在发送请求请稍等...");
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "resettransactionpassword");
		// The member id is concatenated with an empty string to turn it into a string map value;
		// the member and card come from AppModel, while phone and SMS token come from the intent.
		map.put("memberid", AppModel.getMemberId()+"");
		map.put("token",AppModel.getToken());
		map.put("phone", phoneStr);
		map.put("cardno", AppModel.getMemberCardNum());
		map.put("smstoken", smsToken);
		map.put("password", MD5.Md5(newPwdStr, "http://www.app.example/").toUpperCase());
		param.setUrl("/MemberCard/index.ashx");
		param.setWhat(HttpWhatConstants.RESET_GETWINE_PWD);
		param.setParams(map);
		AppController.setUIHandler(HttpWhatConstants.RESET_GETWINE_PWD, mHandler);
		AppController.sendRequest(param);
	}

	private void changeLoginPwd(String oldPwdStr, String repeatPwdStr)
	{
		showProgress("正在发送请求请稍等...");
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "updateloginpassword");
		map.put("memberid", AppModel.getMemberId()+"");
		map.put("token",AppModel.getToken());
		map.put("oldpassword", MD5.Md5(oldPwdStr, "http://www.app.example/").toUpperCase());
		// oldpassword and newpassword both use the same hashing, so the server can compare the old
		// value with what it has stored.
		map.put("newpassword", MD5.Md5(repeatPwdStr, "http://www.app.example/").toUpperCase());
		param.setUrl("/User/index.ashx");
		param.setWhat(HttpWhatConstants.USER_CHANGE_LOGIN_PWD);
		param.setParams(map);
		AppController.setUIHandler(HttpWhatConstants.USER_CHANGE_LOGIN_PWD, mHandler);
		AppController.sendRequest(param);
	}

	private void changeWinePwd(String oldPwdStr, String newPwdStr, String repeatPwd)
	{
		// Rules run in order: card, length, same-as-old, then checkWine. An empty new password
		// therefore shows the six-character message rather than the empty-field one, because the
		// length test comes first.
		final String cardNo = cardNoEditTex.getText().toString().trim();
		if (StringUtil.isEmpty(cardNo))
		{
			showToast("请输入卡号");
		}else if (newPwdStr.length()!=6)
		{
			showToast("交易密码只能是6位");
		} else if (oldPwdStr.equals(newPwdStr))
		{
			showToast("新密码不能和原密码一样");
		} else
		{
			if (checkWine(newPwdStr, repeatPwd))
			{
				showProgress("正在发送请求请稍等...");
				HttpRequestParam param = new HttpRequestParam();
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "updatetransactionpassword");
				// The card number sent is AppModel's, not the text of the card field, which was
				// only checked for emptiness.
				map.put("cardno", AppModel.getMemberCardNum());
				map.put("oldpassword", MD5.Md5(oldPwdStr, "http://www.app.example/").toUpperCase());
				map.put("newpassword", MD5.Md5(newPwdStr, "http://www.app.example/").toUpperCase());
				param.setUrl("/MemberCard/index.ashx");
				param.setWhat(HttpWhatConstants.CHANGE_MEMBER_WINE_GETPWD);
				param.setParams(map);
				AppController.setUIHandler(HttpWhatConstants.CHANGE_MEMBER_WINE_GETPWD, mHandler);
				AppController.sendRequest(param);
			}
		}
	}
}
