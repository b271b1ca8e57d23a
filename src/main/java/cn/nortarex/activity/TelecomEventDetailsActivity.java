/*
 * Shows a telecom event page in a WebView, using the URL, title and client type from the launching
 * intent, and lets a logged-in user go on to the order page. With clientType chrom, a Chrome
 * client drives the top progress bar. Otherwise a WebViewClient routes mailto: and sms: links to
 * messaging apps, loads other links in place and cancels pages with SSL errors. The button sends
 * logged-in users to TelecomEventOrderActivity with the same dto and its pay URL, and sends
 * everyone else to LoginActivity.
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
import cn.nortarex.domain.TelecomEventDto;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.TitleBar;

public class TelecomEventDetailsActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private Button mButton;
	private TitleBar titleBar;
	private ProgressBar downloadProgress;
	private WebView mWebView;
	private TelecomEventDto dto;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_event_details;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		downloadProgress = (ProgressBar) findViewById(R.id.event_details_progress);
		mWebView = (WebView) findViewById(R.id.event_details_web);
		titleBar.setmActivity(TelecomEventDetailsActivity.this);
		mButton = (Button) findViewById(R.id.event_details_btn);
		mButton.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initializedData() {
		String titleName = getIntent().getStringExtra("titleName");
		String httpUrl = getIntent().getStringExtra("httpUrl");
		String clientType = getIntent().getStringExtra("clientType");
		// The dto is null if the caller put none; onClick then does nothing for a logged-in user.
		dto = (TelecomEventDto) getIntent().getSerializableExtra(
				"activity_pay_object");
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
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// Only one of the two clients is installed. The link routing and SSL handling of
		// MyWebViewClient therefore apply only when clientType is not chrom, and the list screen
		// always passes chrom.
		if (StringUtil.notEmpty(clientType) && clientType.equals("chrom")) {

			mWebView.setWebChromeClient(new MyChromWebViewClient());
			downloadProgress.setVisibility(View.VISIBLE);
			downloadProgress.setMax(100);
			downloadProgress.setProgress(0);
		} else {
			mWebView.setWebViewClient(new MyWebViewClient());
		}
		mWebView.loadUrl(httpUrl);

	}

	@Override
	protected void onSuccessMessage(Message msg) {

	}

	@Override
	protected void onErrorMessage(Message msg) {

	}

	@Override
	public void onClick(View view) {
		if (view == mButton) {
			boolean isLogin = AppModel.isLogin();
			if (isLogin) {
				// Without a dto there is no pay URL, so the tap is ignored.
				if (dto != null) {
					Intent intent = new Intent(
							TelecomEventDetailsActivity.this,
							TelecomEventOrderActivity.class);
					Bundle bundle = new Bundle();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("titleName", "办理套餐");
					intent.putExtra("httpUrl", dto.getPackagePayUrl());
					intent.putExtra("clientType", "chrom");
					bundle.putSerializable("activity_pay_object", dto);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(
						TelecomEventDetailsActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}

		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (titleBar != null) {
			titleBar = null;
		}
		// Once downloadProgress is nulled, any later progress callback falls through the null
		// check in MyChromWebViewClient.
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
					// For a query subject=Hi&body=Yo, splitting on = gives subject, Hi&body and
					// Yo. Piece 1 cut before &body gives Hi, and piece 2 gives Yo. A query without
					// these pieces throws, which lands in the toast.
					String subject = new String(mail_uri.getQuery().split("\\=")[1]);
					subject = subject.substring(0, subject.indexOf("&body"));
					subject.trim();
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
					intent.putExtra(Intent.EXTRA_TEXT,
							mail_uri.getQuery().split("\\=")[2]);
					startActivity(intent);
				} catch (Exception e) {
					showToast("请配置邮箱客户端");
				}
			} else if (url.startsWith("sms:")) {
				Uri sms_uri = Uri.parse(url);
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
				// The SMS body is piece 1 of the query split on =, e.g. body=Hi gives Hi.
				intent.putExtra("sms_body", sms_uri.getQuery().split("\\=")[1]);
				startActivity(intent);
			} else {
				if (StringUtil.notEmpty(url)) {
					mWebView.loadUrl(url);
				}
			}
			// Returning true tells WebView the URL is handled here. mailto: and sms: links never
			// load as pages, and other links load through the explicit loadUrl.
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
