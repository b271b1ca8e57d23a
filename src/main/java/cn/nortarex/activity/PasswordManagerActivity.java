/*
 * Shows three password rows and sends each tap to a password screen, or to LoginActivity when
 * AppModel reports no login. Changing the login password only needs a login. Both trading-password
 * rows also need a non-empty member card number; without one they show a toast and open nothing.
 * Each password screen gets its action label under the extra "key_reset_pwd".
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.TitleBar;

/**
 * 密码管理
 */
public class PasswordManagerActivity extends BaseActivity implements
		OnClickListener {
	RelativeLayout resetLoginPwd;
	RelativeLayout retrieveWinePwd;
	RelativeLayout resetWinePwd;

	private TitleBar titleBar;//标题栏

	@Override
	protected int getLayoutId() {
		return R.layout.view_password_manager;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("密码管理");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);
	}

	@Override
	protected void initializedData() {
		// These fields are matched by reference in onClick, so they must be assigned before any
		// click arrives.
		resetLoginPwd = (RelativeLayout) findViewById(R.id.rel_reset_login_password);
		resetWinePwd = (RelativeLayout) findViewById(R.id.rel_reset_wine_pasword);
		retrieveWinePwd = (RelativeLayout) findViewById(R.id.rel_retrieve_wine_pasword);

		resetLoginPwd.setOnClickListener(this);
		resetWinePwd.setOnClickListener(this);
		retrieveWinePwd.setOnClickListener(this);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}

	@Override
	public void onClick(View v) {
		// The tapped view is compared by identity, not by id; a view that is none of the three
		// fields does nothing.
		if (v == resetLoginPwd) {
			if (AppModel.isLogin()) {
				Intent intent = new Intent(this, ResetPassWordActivity.class);
				intent.putExtra("key_reset_pwd", "修改登录密码");
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		} else if (v == resetWinePwd) {
			// The checks run in order: login first, then member card, so a logged-out user goes to
			// login even without a card.
			if (AppModel.isLogin()) {
				if (StringUtil.notEmpty(AppModel.getMemberCardNum())) {
					Intent intent = new Intent(this,
							ResetPassWordActivity.class);
					intent.putExtra("key_reset_pwd", "修改交易密码");
					startActivity(intent);
				} else {
					showToast("您还没有领取会员卡,请到附近酒店免费领取");
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		} else if (v == retrieveWinePwd) {//重置交易密码
			// This row opens ForgetPwdActivity instead of ResetPassWordActivity, behind the same
			// login and member-card checks as the row above.
			if (AppModel.isLogin()) {
				if (StringUtil.notEmpty(AppModel.getMemberCardNum())) {
					Intent intent = new Intent(this,
							ForgetPwdActivity.class);
					intent.putExtra("key_reset_pwd", "重置交易密码");
					startActivity(intent);
				} else {
					showToast("您还没有领取会员卡,请到附近酒店免费领取");
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
		}
	}
}
