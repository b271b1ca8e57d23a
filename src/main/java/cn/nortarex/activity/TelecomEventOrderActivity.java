/*
 * Shows a package's payment page in a WebView; tapping the confirm button sends order request 1053
 * for that package. Title, page URL, client type and the package object come from intent extras in
 * initializedData. The reply arrives through mHandler as onSuccessMessage or onErrorMessage. Both
 * hide the progress dialog that payPackage shows, and payPackageDone reads the JSON status to
 * choose between success, expired login and an error message.
 */
package cn.nortarex.activity;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.domain.TelecomEventDto;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 办理套餐：显示套餐的支付页面，确认后向服务器提交订单并支付
 */
public class TelecomEventOrderActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private Button mButton;
	private TitleBar titleBar;
	private ProgressBar downloadProgress;
	private WebView mWebView;
	/**
	 * The package comes from the "activity_pay_object" extra; when it is null the button does
	 * nothing.
	 */
	private TelecomEventDto dto;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_event_details_order;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		downloadProgress = (ProgressBar) findViewById(R.id.event_order_progress);
		mWebView = (WebView) findViewById(R.id.event_order_web);
		titleBar.setmActivity(TelecomEventOrderActivity.this);
		mButton = (Button) findViewById(R.id.event_order_btn);
		mButton.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initializedData() {
		String titleName = getIntent().getStringExtra("titleName");
		String httpUrl = getIntent().getStringExtra("httpUrl");
		String clientType = getIntent().getStringExtra("clientType");
		dto = (TelecomEventDto) getIntent().getSerializableExtra(
				"activity_pay_object");
		titleBar.setTitleName(titleName);
		titleBar.getBtnRight().setVisibility(View.INVISIBLE);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		// 支付页面内的链接留在本页打开
		mWebView.setWebViewClient(new WebViewClient());
		// Only the "chrom" client type gets a chrome client and a visible progress bar with a
		// maximum of 100; otherwise the bar keeps the state the layout gives it.
		if ("chrom".equals(clientType)) {
			mWebView.setWebChromeClient(new MyChromWebViewClient());
			downloadProgress.setVisibility(View.VISIBLE);
			downloadProgress.setMax(100);
		}
		mWebView.loadUrl(httpUrl);
	}

	@Override
	public void onClick(View view) {
		if (view == mButton && dto != null) {
			payPackage();
		}
	}

	/** 提交套餐订单并支付 */
	private void payPackage() {
		showProgress("正在提交订单...");
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "paypackage");
		// Appending "" turns the member id into text for the string map.
		map.put("memberid", AppModel.getMemberId() + "");
		map.put("token", AppModel.getToken());
		map.put("packageid", dto.getGN_ID() + "");
		param.setUrl("/Package/index.ashx");
		// Both message callbacks match 1053 to recognise this reply.
		param.setWhat(1053);
		param.setParams(map);
		// Registering mHandler for 1053 before sending routes the reply back to this activity.
		AppController.setUIHandler(1053, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case 1053:
			payPackageDone(msg);
			break;
		}
	}

	private void payPackageDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		// items holds the response body text; if it does not parse, the result is null and the
		// method returns without showing a toast.
		ResonseEnty entyStr = JsonUtil.parseObject(resEntity.getItems(), ResonseEnty.class);
		if (entyStr == null) {
			return;
		}
		// Status "1" means success and "-1" an expired login, which clears the stored login state
		// before closing; any other status shows the server's errMsg.
		if ("1".equals(entyStr.getStatus())) {
			showToast("套餐办理成功");
			finish();
		} else if ("-1".equals(entyStr.getStatus())) {
			AppModel.clearStaticVariable();
			showToast("登录已过期,请重新登录!");
			finish();
		} else {
			showToast(entyStr.getErrMsg());
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case 1053:
			showToast("订单提交失败");
			break;
		}
	}

	/** 页面加载进度，加载完成后隐藏进度条 */
	class MyChromWebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			downloadProgress.setProgress(newProgress);
			// The bar is hidden once progress reaches 100 and shown again when a later load
			// reports less.
			downloadProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
		}
	}
}
