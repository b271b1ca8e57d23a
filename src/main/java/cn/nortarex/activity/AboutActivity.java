/*
 * Shows the about screen: a title bar with a back button, the app's version name, and two rows
 * that respond to taps. Tapping the service row dials the number shown in its text view. Tapping
 * the other row opens WebViewActivity and passes it a title, an address and a client type as
 * extras.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.SystemInfo;
import cn.nortarex.android.freamwork.util.CallSystemUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.widget.TitleBar;

public class AboutActivity extends BaseActivity implements OnClickListener{

	private RelativeLayout customerServiceNumber, linkWeb;
	private TextView callNum;
	private TitleBar titleBar;
	private TextView tx_version;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void initWidget() {
		customerServiceNumber = (RelativeLayout) findViewById(R.id.rel_about_service);
		linkWeb = (RelativeLayout) findViewById(R.id.rel_about_miandan);
		callNum = (TextView) findViewById(R.id.about_service_number);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		tx_version = (TextView) findViewById(R.id.tx_version);
		
		titleBar.setmActivity(this);
		titleBar.setTitleName("关于");
		titleBar.showBtnLeft(true);
		
		tx_version.setText(String.valueOf(SystemInfo.getAppVersionName()));
		customerServiceNumber.setOnClickListener(this);
		linkWeb.setOnClickListener(this);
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

	@Override
	public void onClick(View view) {
		// The number is read from the view's text on each click, so the number the layout shows is
		// the one that gets dialed.
		String callString = callNum.getText().toString();
		if (view == customerServiceNumber) {
			// If the number text is empty, neither the working-hours toast nor the call happens.
			if (StringUtil.notEmpty(callString)) {
				showToast("工作时间是8:30-18:00");
				CallSystemUtil.callTel(callString);
			}
		}else if (view == linkWeb) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// With CLEAR_TOP and SINGLE_TOP, a WebViewActivity already in the task is brought
			// forward and the activities above it are cleared, so no second copy is stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("titleName", "免单汇");
			intent.putExtra("httpUrl", "http://www.appsite.example");
			intent.putExtra("clientType", "chrom");
			startActivity(intent);
		}
	}
}
