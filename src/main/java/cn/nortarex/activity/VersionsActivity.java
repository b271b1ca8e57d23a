/*
 * Shows an about screen whose title bar uses R.string.versions and whose version text is fixed at
 * 1.0.0.
 */
package cn.nortarex.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.widget.TitleBar;

/**
 * 关于我们
 */
public class VersionsActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TitleBar titleBar;

	private TextView mVersionName;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_versions;
	}

	@Override
	protected void initWidget() {

	}

	@Override
	protected void initializedData() {
		// The views are looked up here because initWidget is left empty.
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(VersionsActivity.this);
		titleBar.setTitleName(R.string.versions);
		titleBar.showBtnLeft(true);

		mVersionName = (TextView) findViewById(R.id.about_versions_titile_content);
		// The version shown is this literal, not read from the package.
		mVersionName.setText("1.0.0");
	}

	@Override
	protected void onSuccessMessage(Message msg) {

	}

	@Override
	protected void onErrorMessage(Message msg) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
