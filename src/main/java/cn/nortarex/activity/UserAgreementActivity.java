package cn.nortarex.activity;

import android.os.Message;

/**
 * TODO(issue 5)
 */
public class UserAgreementActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initWidget() {
	}

	@Override
	protected void initializedData() {
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}
}
