/*
 * Runs the launch screen: a 3-second fade on the splash image, during which server error messages
 * are loaded once. When the fade ends, the app opens the guide on first launch or MainActivity
 * otherwise. Meanwhile initWidget starts AMap location on a background thread. Each successful fix
 * records the area and coordinates, saves the city under "action_city" and sends a checkin
 * request. The reply goes through onSuccessMessage to signInDone, which clears AppModel's static
 * state when the server reports a status other than "1"; a failed request shows a toast and opens
 * MainActivity. onPause stops and destroys the location manager.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.dto.NetworkStatus;
import cn.nortarex.android.freamwork.environment.AppEnvironmentConfig;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.XmlUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity implements AMapLocationListener {
	private ImageView splashImage;
	private Animation animation;
	private boolean isFirstUse;
	private String areaname = "";
	private String longitude = "";
	private String latitude = "";
	// 定位
	private LocationManagerProxy mLocationManagerProxy;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void initWidget() {
		splashImage = (ImageView) findViewById(R.id.splash_image);
		// 此处当没有网络时，首先将全局变量清理，目的是获取到网络时重新登录
		NetworkStatus sta = AppEnvironmentConfig.getNetworkStatus();
		if (!sta.isAvailable()) {
			AppModel.clearStaticVariable();
		}
		// 开启定位
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				init();
			}
		});
		// init runs on this new thread, so mLocationManagerProxy is assigned off the UI thread.
		thread.start();
	}

	private void init() {
		// 初始化定位
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 每隔固定时间发起一次定位请求，在onPause中调用removeUpdates()和destroy()结束定位
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
		// Updates come from the "lbs" provider every 60 seconds or after 15 metres, with GPS
		// turned off.
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	protected void initializedData() {
		initData();
	}

	private void initData() {
		// 更新手机网络状态
		AppEnvironmentConfig.updateNetwordStatus();
		// The fade is set to 3000 ms whatever duration the resource gives, and the screen waits
		// for its end before leaving.
		animation = AnimationUtils.loadAnimation(this, R.anim.splash_fade_in);
		animation.setDuration(3000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// 初始化错误码
				initServerMsgs();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The flag defaults to true, so a fresh install goes to GuideActivity once;
				// writing false here sends every later launch to MainActivity.
				isFirstUse = AppModel.getPrefBoolean("is_frist_start", true);
				if (isFirstUse) {
					AppModel.setPrefBoolean("is_frist_start", false);
					Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();
				} else {
					animation.setFillAfter(true);
					animation.setFillBefore(true);
					startMainActivity();
				}
			}
		});
		splashImage.startAnimation(animation);
		MyLog.log("------------ 欢迎来到免单会------------");
	}

	/**
	 * 签到接口请求
	 */
	private void SignIn() {
		HttpRequestParam mHttpRequestParam = new HttpRequestParam();
		Map<String, String> mStringParams = new HashMap<String, String>();
		mStringParams.put("action", "checkin");
		// Member id and token come from AppModel; areaname, longitude and latitude hold the latest
		// fix, set just before this call.
		mStringParams.put("memberid", AppModel.getMemberId() + "");
		mStringParams.put("token", AppModel.getToken());
		mStringParams.put("areaname", areaname);
		mStringParams.put("longitude", longitude);
		mStringParams.put("latitude", latitude);

		mHttpRequestParam.setUrl("/User/index.ashx");
		mHttpRequestParam.setWhat(HttpWhatConstants.USER_SIGN_ASHX);
		mHttpRequestParam.setParams(mStringParams);
		// The what code routes the reply to the USER_SIGN_ASHX cases in onSuccessMessage and
		// onErrorMessage.
		AppController.setUIHandler(HttpWhatConstants.USER_SIGN_ASHX, mHandler);
		AppController.sendRequest(mHttpRequestParam);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.USER_SIGN_ASHX:
			signInDone(msg);
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.USER_SIGN_ASHX:
			// A failed checkin still lets the user in: after the toast, MainActivity starts and
			// this screen finishes.
			showToast("您的网络异常");
			startMainActivity();
			break;
		}
	}

	private void signInDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty resonseEnty = JsonUtil.parseObject(items, ResonseEnty.class);
		// A null entity or a null status changes nothing; status "1" only logs, and any other
		// status clears AppModel's static state.
		if (resonseEnty != null) {
			if (resonseEnty.getStatus() != null && resonseEnty.getStatus().equals("1")) {
				MyLog.v("***签到成功啦******************", resonseEnty.getStatus());
			} else if (resonseEnty.getStatus() != null) {
				MyLog.v("***签到失败啦******************", resonseEnty.getStatus());
				AppModel.clearStaticVariable();
			}
		}
	}

	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 错误码初始化
	 */
	private void initServerMsgs() {
		Map<String, String> map = AppModel.getServerErrorMsgMap();
		// The XML resource is parsed only while no map is stored, so later launches in the same
		// process reuse it.
		if (null == map) {
			AppModel.setServerErrorMsgMap(XmlUtil.parserServerErrorCode(getResources().getXml(R.xml.server_message_code)));
		}
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes with error code 0 are used. For example province "P", city "C", district "D"
		// and street "S" give areaname "PCDS"; the coordinates are stored as decimal strings.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			// 获取位置信息
			areaname = amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet();
			longitude = amapLocation.getLongitude() + "";
			latitude = amapLocation.getLatitude() + "";
			String cityName = amapLocation.getCity();
			AppModel.setPrefString("action_city", cityName);
			// Each qualifying fix sends a checkin, so every further update that arrives triggers
			// another request.
			SignIn();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location stops when the screen pauses, which also happens when it leaves for the guide
		// or MainActivity.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

}
