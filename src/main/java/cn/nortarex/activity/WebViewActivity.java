/*
 * Opens a web page from the intent's httpUrl, with its titleName in the title bar and a button
 * that calls the page's Alert() script. With clientType chrom, a Chrome client drives the progress
 * bar. Otherwise a WebViewClient sends mailto: and sms: links to messaging apps as SENDTO intents,
 * loads other links in the same WebView and cancels loads that hit SSL errors. onDestroy drops the
 * view fields, so late progress callbacks do nothing.
 */
package cn.nortarex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.widget.TitleBar;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressBar downloadProgress;
	private TitleBar titleBar;
	private Button mButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_view2;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		downloadProgress = (ProgressBar) findViewById(R.id.pb_download_progress2);
		mWebView = (WebView) findViewById(R.id.wv_web_view2);
		titleBar.setmActivity(WebViewActivity.this);
		mButton = (Button) findViewById(R.id.web_button);
	}

	@Override
	protected void initializedData() {

		// All three extras come from the caller; a null clientType takes the WebViewClient branch.
		String titleName = getIntent().getStringExtra("titleName");
		String httpUrl = getIntent().getStringExtra("httpUrl");
		String clientType = getIntent().getStringExtra("clientType");

		titleBar.setTitleName(titleName);
		titleBar.getBtnRight().setVisibility(View.INVISIBLE);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.requestFocus();
		mWebView.setInitialScale(12);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");

		// Only one client is installed, so the link routing and SSL cancel in MyWebViewClient do
		// not apply when clientType is chrom.
		if (StringUtil.notEmpty(clientType) && clientType.equals("chrom")) {

			mWebView.setWebChromeClient(new MyChromWebViewClient());
			downloadProgress.setVisibility(View.VISIBLE);
			downloadProgress.setMax(100);
			downloadProgress.setProgress(0);
		} else {
			mWebView.setWebViewClient(new MyWebViewClient());
		}
		mWebView.loadUrl(httpUrl);
		// The button uses the same WebView, so the script runs in whatever page is loaded at the
		// time.
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用页面中的 Alert() 脚本函数
				mWebView.loadUrl("javascript:Alert()");
			}
		});
	}

	@Override
	protected void onSuccessMessage(Message msg) {

	}

	@Override
	protected void onErrorMessage(Message msg) {

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (titleBar != null) {
			titleBar = null;
		}
		if (mWebView != null) {
			mWebView = null;
		}

		if (downloadProgress != null) {
			downloadProgress = null;
		}
	}
	

	
	class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent;
			if (url.startsWith("mailto:")) {
				try {
					Uri mail_uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("mailto:"));
					// 主题和正文取自 subject= 与 body= 参数，缺少的留空
					Uri query = new Uri.Builder().encodedQuery(mail_uri.getEncodedQuery()).build();
					// The query is rebuilt on a hierarchical Uri because getQueryParameter throws
					// on opaque URIs such as mailto:. For subject=Hi%20there&body=Yo this gives Hi
					// there and Yo, decoded.
					intent.putExtra(Intent.EXTRA_SUBJECT, query.getQueryParameter("subject"));
					intent.putExtra(Intent.EXTRA_TEXT, query.getQueryParameter("body"));
					startActivity(intent);
				} catch (Exception e) {
					// No mail app to take the intent ends in this toast.
					showToast("请配置邮箱客户端");
				}
			} else if (url.startsWith("sms:")) {
				// The body is read the same way as for mailto:, through a rebuilt hierarchical
				// Uri.
				Uri sms_uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
				// 短信内容取自 body= 参数，没有时留空
				intent.putExtra("sms_body", new Uri.Builder().encodedQuery(sms_uri.getEncodedQuery()).build().getQueryParameter("body"));
				startActivity(intent);
			} else {
				if (StringUtil.notEmpty(url)) {
					mWebView.loadUrl(url);
				}
			}
			// Returning true keeps WebView from loading the URL itself. Ordinary links are loaded
			// by the explicit loadUrl, and an empty URL loads nothing.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops the load of any page whose certificate check fails.
			handler.cancel();
		}
	}

	class MyChromWebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (downloadProgress != null) {
				// Reaching 100 hides the bar; a later load below 100 shows it again.
				if (newProgress >= 100) {
					downloadProgress.setProgress(100);
					downloadProgress.setVisibility(View.GONE);
				} else {
					if (downloadProgress.getVisibility() == View.GONE) {
						downloadProgress.setVisibility(View.VISIBLE);
					}
					downloadProgress.setProgress(newProgress);
				}
			}

		}
	}
}
