/*
 * Shows a payment QR code that is fetched again every 60 seconds, with a countdown label. All
 * timing runs through handler messages. Message 1 updates the label and reschedules itself every
 * second. Message 10 requests a new code, reschedules itself every 60000 ms and resets the shared
 * counter. The reply's "QRCode" value is drawn as a QR bitmap with the launcher icon as its logo.
 * When the member is not logged in, message 2 stops both loops and message 3 opens the login
 * screen.
 */
package cn.nortarex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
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
import cn.nortarex.util.QRCodeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CodePayActivity extends BaseActivity  {
	private String code;
	private ImageView code_img;
	private int codeSize;
	private TextView tv;
	private final int logoSize = 80;
	/**
	 * Seconds since the last code request, shared by the countdown tick and the refresh message.
	 */
	private int time = 0;
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 1:
				// The label shows 60 minus time. For example, time 0 shows 60 and time 59 shows 1.
				// If time reaches 60, the label shows 0, then time resets to 0 and is incremented
				// to 1, so the next tick shows 59.
				tv.setText("二维码将于"+(60-time)+"秒后刷新");
				if(time==60){
					time=0;
				}
				handler.sendEmptyMessageDelayed(1, 1000);
				time++;
				break;
			case 2:
				// Removing the pending tick and refresh messages stops both loops, and the label
				// is cleared.
				handler.removeMessages(1);
				handler.removeMessages(10);
				tv.setText("");
				break;
			case 3:
				Intent intent = new Intent(CodePayActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case 10:
				GetQRCode();
				// Each refresh schedules the next one and sets time to 0, so the countdown
				// restarts at 60 with every new code.
				handler.sendEmptyMessageDelayed(10, 60000);
				time=0;
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutId();
		initWidget();
		initializedData();
		// The first countdown tick and the first code request are both sent at start-up; each then
		// reschedules itself.
		handler.sendEmptyMessage(1);
		handler.sendEmptyMessage(10);
	}

	@Override
	protected void onDestroy() {
		// stop the countdown and the periodic code refresh
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Draws the code at codeSize with the launcher icon as an 80-pixel logo. If creating the
	 * bitmap throws, the previous image stays.
	 */
	private void setViews() {
		BitmapDrawable logoDrawable = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.ic_launcher);
		Bitmap logoBitmap = logoDrawable.getBitmap();
		try {
			Bitmap codeBitmap = QRCodeUtil.createQRCode(logoBitmap, code, codeSize,
					logoSize);
			code_img.setImageBitmap(codeBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void GetQRCode(){
		HttpRequestParam param = new HttpRequestParam();
		Log.i("获取付款码数据", "获取中");
		Map<String , String > map = new HashMap<String, String>();
		map.put("action", "getpaycode");
		if (AppModel.isLogin()) {
			map.put("memberid",AppModel.getMemberId()+"");
			map.put("token",AppModel.getToken());
		} else {
			// When logged out, a dialog is shown, message 2 stops the loops at once and message 3
			// opens the login screen after 1000 ms. The request is still sent, with memberid "0"
			// and an empty token.
			Dialog dia =new Dialog(this);
			dia.setTitle("请先登录");
			dia.show();
			handler.sendEmptyMessageDelayed(3, 1000);
			handler.sendEmptyMessage(2);
			map.put("memberid","0");
			map.put("token","");
		}
		param.setParams(map);
		param.setUrl("/QRCode/index.ashx");
		param.setWhat(HttpWhatConstants.CODE_PAY);
		AppController.setUIHandler(HttpWhatConstants.CODE_PAY, mHandler);
		AppController.sendRequest(param);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_codepay;
	}
	
	@Override
	protected void initWidget() {
		code_img = (ImageView) findViewById(R.id.code_img);
		tv = (TextView) findViewById(R.id.tv_time);
	}

	@Override
	protected void initializedData() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screen_width = dm.widthPixels;
		// Integer division happens before the multiplication. For example, a width of 1080 gives
		// 1080 / 4 * 3 = 810, and a width of 1081 also gives 810.
		codeSize = screen_width / 4 * 3;
		
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		hideProgress();
		HttpResponseEntity resEntity;
		switch (msg.what) {
		case HttpWhatConstants.CODE_PAY:
			resEntity = (HttpResponseEntity) msg.obj;
			String items = resEntity.getItems();
			Log.i("获取二维码", "成功");
			ResonseEnty entyStr = JsonUtil.parseObject(items,
					ResonseEnty.class);
			String resultJson = entyStr.getResultJson();
			JSONObject codeJson;
			try {
				// The code is read from the "QRCode" key of resultJson. A JSON error, or no
				// resultJson (a refused request, e.g. logged out), keeps the previous image.
				codeJson = new JSONObject(resultJson);
				code = codeJson.getString("QRCode");
				setViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	
		
	}
	@Override
	protected void onErrorMessage(Message msg) {
		// Any failed request shows this toast, whatever its what code.
		showToast("获取二维码失败，请检查网络后再试");
	}
}
