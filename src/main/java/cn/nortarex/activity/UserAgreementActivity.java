/*
 * Shows the user agreement by reading a raw UTF-8 text resource in full into a single TextView.
 */
package cn.nortarex.activity;

import android.os.Message;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.widget.TitleBar;

import java.util.Scanner;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {

	private TitleBar mTitleBar;
	// 协议正文
	private TextView agreementText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_argeement;
	}

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("用户协议");
		mTitleBar.showBtnRight(false);
		agreementText = (TextView) findViewById(R.id.user_agreement);
	}

	@Override
	protected void initializedData() {
		Scanner scanner = new Scanner(getResources().openRawResource(R.raw.user_agreement), "UTF-8");
		// "\A" matches only at the start of input, so next() returns the whole file as one token;
		// an empty file has no token, and next() then throws NoSuchElementException.
		agreementText.setText(scanner.useDelimiter("\\A").next());
		scanner.close();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}
}
