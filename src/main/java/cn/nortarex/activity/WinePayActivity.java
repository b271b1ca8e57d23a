/*
 * Shows a wine order passed in as a JSON intent extra and lets the user confirm or cancel payment
 * for a scanned QR code. initializedData parses the "winepay" extra, fills the text views, loads
 * the head image and wires the two buttons. Each button sets pay and flag before GetSure sends a
 * paybyqrcode request carrying the "qrcode" extra. The reply reaches onSuccessMessage, which maps
 * the returned status to an alert or toast and uses flag to tell a purchase from a cancellation.
 * The inner handler closes the screen when it gets a delayed message with what 1.
 */
package cn.nortarex.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.TitleBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒水订单支付
 */
public class WinePayActivity extends BaseActivity {

	private TitleBar titleBar;
	private TextView tv_wine_name, tv_perp, tv_num, tv_total;
	private ImageView img_logo;
	private Bitmap bitmap_logo;
	private String HeadImg;
	private Button btn_cancle, btn_ok;
	/**
	 * Sent as the "pay" parameter: 1 when the user confirms, 0 when the user cancels.
	 */
	private int pay;
	private String qrcode;
	/**
	 * Records which button sent the pending request, so that a status of 1 can be read as either a
	 * completed purchase or an accepted cancellation.
	 */
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutId();
		initWidget();
		initializedData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wine_pay;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("订单信息");
		titleBar.showBtnLeft(false);
		titleBar.showBtnRight(false);
		tv_wine_name = (TextView) findViewById(R.id.tv_wineName);
		tv_perp = (TextView) findViewById(R.id.tv_perprice);
		tv_num = (TextView) findViewById(R.id.tv_number);
		tv_total = (TextView) findViewById(R.id.tv_total_money);
		img_logo = (ImageView) findViewById(R.id.iv_Logo);
		btn_cancle = (Button) findViewById(R.id.btn_canc);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void initializedData() {

		String wineJson = getIntent().getStringExtra("winepay");
		qrcode = getIntent().getStringExtra("qrcode");
		// A missing key or malformed JSON jumps to the catch before the listeners are set, so
		// neither button can send a request.
		try {
			JSONObject obj_wine = new JSONObject(wineJson);
			String WineName = obj_wine.getString("WineName");
			HeadImg = obj_wine.getString("HeadImg");
			String UnitPrice = obj_wine.getString("UnitPrice");
			String Count = obj_wine.getString("Count");
			String Amount = obj_wine.getString("Amount");
			obj_wine.getString("ConsumeTime");

			tv_wine_name.setText(WineName);
			tv_perp.setText("单价：￥" + UnitPrice);
			tv_num.setText(Count);
			tv_total.setText("共计：" + Amount);

			// The same placeholder is used while loading, for an empty URI and on failure; loaded
			// images are cached in memory and on disk.
			DisplayImageOptions Options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(0))
					.showImageOnLoading(R.drawable.img_small)
					.showImageForEmptyUri(R.drawable.img_small)
					.showImageOnFail(R.drawable.img_small)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			
			ImageLoader.getInstance().displayImage(HeadImg, img_logo,
					Options);

			btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pay = 0;
					flag = false;
					GetSure();
				}
			});
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pay = 1;
					flag = true;
					GetSure();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("请求付款解析错误");
		}

	}

	private void GetSure() {
		HttpRequestParam param = new HttpRequestParam();
		Log.i("确认请求发送中", "请稍后");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "paybyqrcode");
		// When not logged in, a toast is shown but the request is still sent, with memberid "0"
		// and an empty token.
		if (AppModel.isLogin()) {
			map.put("memberid", AppModel.getMemberId() + "");
			map.put("token", AppModel.getToken());
		} else {
			showToast("请先登录");
			map.put("memberid", "0");
			map.put("token", "");
		}
		map.put("qrcode", qrcode);
		map.put("pay", pay + "");
		param.setParams(map);
		param.setUrl("/QRCode/index.ashx");
		param.setWhat(HttpWhatConstants.CODE_PAY);
		// The handler is registered under CODE_PAY before the request goes out, so the reply for
		// that what code is delivered to this activity.
		AppController.setUIHandler(HttpWhatConstants.CODE_PAY, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		hideProgress();
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		Log.i("获取酒品信息", "成功");
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		// A null parse result counts as status 0, which falls to the default branch and closes the
		// screen; a non-numeric status string would throw NumberFormatException here.
		int Status = entyStr == null ? 0 : Integer.parseInt(entyStr.getStatus());
		switch (Status) {
		case 1:
			// On a confirmed purchase the alert stays up for 2000 ms before the handler finishes
			// the activity; on a cancellation the screen closes at once.
			if (flag) {
				showAlert("购买成功", "请取酒");
				handler.sendEmptyMessageDelayed(1, 2000);
			} else {
				showToast("交易取消");
				this.finish();
			}
			break;
		case -1:
			showAlert("登陆已过期", "");
			break;
		case -2:
			showAlert("二维码非法", "");
			break;
		case -3:
			showAlert("二维码过期", "");
			break;
		case -4:
			showAlert("二维码被他人扫描", "");
			break;
		case -5:
			showAlert("更新二维码状态失败", "");
			break;
		case -6:
			// Among the error codes only -6 schedules the screen to close; the others leave it
			// open with both buttons still active.
			showAlert("余额不足", "请返回主页充值");
			handler.sendEmptyMessageDelayed(1, 2000);
			break;
		default:
			showToast("返回status错误");
			this.finish();
			break;
		}

	}

	@Override
	protected void onErrorMessage(Message msg) {
		showToast("确认请求失败，请联系管理员");

	}

	/**
	 * Receives the delayed what 1 messages posted by onSuccessMessage and finishes the activity;
	 * other what values are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				WinePayActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

}
