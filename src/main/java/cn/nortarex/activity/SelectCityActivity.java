/*
 * Shows a grid of cities fetched from the server plus a located-city label, and sends the chosen
 * city's name and id to MainActivity. onCreate sets up the map and views, then GetCityData posts a
 * "getcity" request. Its reply reaches onSuccessMessage and getMainDataDone, which fill the
 * parallel lists city_id and city_name, copy the names into data_list and attach the adapter. Grid
 * positions, data_list and city_id share one index order, so a tapped position picks both name and
 * id. The map's location layer drives activate and deactivate, and each AMap fix stores the city
 * in mCurrentCity, which the located-city click matches against the loaded names.
 */
package cn.nortarex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.TitleBar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市界面
 */
public class SelectCityActivity extends BaseActivity implements LocationSource, AMapLocationListener {

	private TitleBar titleBar;
	private ArrayList<String> his_city_list = new ArrayList<String>();// 历史搜藏城市
	private TextView tv_first_hiscity;
	private GridView gview;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	private ArrayList<String> city_name = new ArrayList<String>();
	private ArrayList<Integer> city_id = new ArrayList<Integer>();
	private TextView GPS_city;// 定位城市
	private LinearLayout linear_hist;
	private TextView tv_hist;
	public String cityName;
	private Dialog dia;
	private boolean flag = false;

	private AMap aMap;
	private MapView mapView;

	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private String mCurrentCity;// 当前城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutId();
		initWidget();
		// The dialog must exist before GetCityData runs, because that method shows it straight
		// away.
		dia = new Dialog(this);
		dia.setTitle("正在加载...");
		titleBar = (TitleBar) findViewById(R.id.title_bar2);
		titleBar.setmActivity(this);
		titleBar.setTitleName("选择城市");
		titleBar.showBtnLeft(false);
		titleBar.showPull(true);
		// Tapping the pull view leaves without choosing a city: MainActivity starts with no
		// cityName or cityId extras.
		titleBar.getPull().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SelectCityActivity.this,
						MainActivity.class));
				finish();
			}
		});
		LinearLayout linear = (LinearLayout) findViewById(R.id.linear_gps);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		if (mapView != null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		GPS_city = (TextView) findViewById(R.id.GPS_city);
		// Member id and token are only logged here, and the token is printed as "***" unless it is
		// null.
		int memberid = AppModel.getMemberId();
		String token = AppModel.getToken();
		Log.i("id", memberid + "");
		Log.i("toke", token == null ? "null" : "***");
		linear.setAlpha(0.6f);
		gview = (GridView) findViewById(R.id.gv_cityName);
		gview.setHorizontalSpacing(20);
		gview.setVerticalSpacing(20);
		linear_hist = (LinearLayout) findViewById(R.id.linearLayout1);
		tv_hist = (TextView) findViewById(R.id.textView1);
		// his_city_list starts empty and nothing adds to it before this check, so the history
		// title and row are hidden here.
		if (his_city_list.size() == 0) {
			tv_hist.setVisibility(View.GONE);
			linear_hist.setVisibility(View.GONE);
		}
		initializedData();
		// data_list is created before the request and shared with the adapter built below; getData
		// later appends to this same list, so the adapter sees the names without being rebuilt.
		data_list = new ArrayList<Map<String, Object>>();
		GetCityData();
		String[] from = { "text" };
		int[] to = { R.id.text };

		// Each row's "text" value is bound to the R.id.text view of item_gridview; the adapter is
		// attached to the grid only after the city list arrives.
		sim_adapter = new SimpleAdapter(this, data_list,
				R.layout.item_gridview, from, to);
		gview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes data_list and city_id alike, because getData appends names in
				// the same order getMainDataDone added ids; position 2 gives the third name and
				// the third id.
				String city = (String) data_list.get(position).get("text");
				Log.i("选择城市：", city);
				Intent intent = new Intent(SelectCityActivity.this,
						MainActivity.class);
				intent.putExtra("cityName", city);
				intent.putExtra("cityId", city_id.get(position));
				Log.i("SelectCityActivity",
						"id=" + String.valueOf(city_id.get(position)));
				try {
					startActivity(intent);
				} catch (Exception e) {

				}
				finish();
			}
		});

		GPS_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens until a location fix has set mCurrentCity and the city list has
				// loaded.
				if (mCurrentCity == null || city_name.size() == 0) {
					return;
				} else {
					for (int i = 0; i < city_name.size(); i++) {
						// A prefix match lets the located name carry a suffix: a located "Xcity"
						// matches a list entry "X", and every matching entry starts MainActivity
						// with its name and id.
						if (mCurrentCity.startsWith(city_name.get(i))) {

							Intent intent = new Intent(SelectCityActivity.this,
									MainActivity.class);
							intent.putExtra("cityName", city_name.get(i));
							intent.putExtra("cityId", city_id.get(i));
							startActivity(intent);
							flag = true;
						}

					}
					// flag turns true on a match, so the toast shows only while no click has yet
					// found a matching city.
					if (flag == false) {
						Toast.makeText(SelectCityActivity.this, "当前城市还没有数据,敬请期待!!!",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
		});
	}

	private void setUpMap() {
		// 自定义系统定位蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义定位蓝点图标
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		// 设置圆形的填充颜色
		myLocationStyle.radiusFillColor(Color.argb(180, 212, 226, 239));
		// 自定义精度范围的圆形边框宽度
		myLocationStyle.strokeWidth(2);

		// 将自定义的 myLocationStyle 对象添加到地图上
		aMap.setMyLocationStyle(myLocationStyle);
		// Registering this activity as the location source makes the map call activate and
		// deactivate, so positioning starts through activate once the location layer is enabled
		// below.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
		aMap.getUiSettings().setScaleControlsEnabled(true);// 显示比例尺
	}

	/**
	 * 请求城市列表
	 */
	private void GetCityData() {
		HttpRequestParam mHttpRequestParam = new HttpRequestParam();
		// The dialog stays up until getMainDataDone or onErrorMessage dismisses it.
		dia.show();
		Map<String, String> mStringParams = new HashMap<String, String>();
		mStringParams.put("action", "getcity");

		mHttpRequestParam.setUrl("/City/index.ashx");
		// The what code ties the reply to the SELECT_CITI_LIST case in onSuccessMessage.
		mHttpRequestParam.setWhat(HttpWhatConstants.SELECT_CITI_LIST);
		mHttpRequestParam.setParams(mStringParams);
		// The handler is registered before the request is sent, so the city list reply has
		// somewhere to go.
		AppController.setUIHandler(HttpWhatConstants.SELECT_CITI_LIST, mHandler);
		AppController.sendRequest(mHttpRequestParam);

	}

	public List<Map<String, Object>> getData() {
		// Appends one map per loaded name under the key "text", the key the adapter binds; entries
		// already in data_list stay.
		for (int i = 0; i < city_name.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", city_name.get(i));
			data_list.add(map);
		}

		return data_list;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_city;
	}

	@Override
	protected void initWidget() {
		tv_first_hiscity = (TextView) this.findViewById(R.id.first_hiscity);
	}

	@Override
	protected void initializedData() {
		// Lists of size 0 or 1 have nothing to compare. For each entry, the inner loop compares it
		// with the entries after it and removes a later equal one, so the first occurrence keeps
		// its place.
		if (his_city_list.size() > 1) {
			for (int i = 0; i < his_city_list.size() - 1; i++) {
				for (int j = i + 1; j < his_city_list.size(); j++) {
					if (his_city_list.get(i).equals(his_city_list.get(j))) {
						his_city_list.remove(j);
					}
				}
			}
		}
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// hideProgress comes from BaseActivity; the city dialog itself is dismissed in
		// getMainDataDone.
		hideProgress();
		switch (msg.what) {
		case HttpWhatConstants.SELECT_CITI_LIST:
			getMainDataDone(msg);
			break;
		}

	}

	@Override
	protected void onErrorMessage(Message msg) {
		// Any failed request closes the loading dialog, whatever its what code.
		dia.dismiss();
		showToast("请求失败");
	}

	private void getMainDataDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		// items holds the reply body, which is parsed into ResonseEnty; its resultJson is read as
		// a JSON array of objects with Area_Id and Area_Name.
		String items = resEntity.getItems();
		dia.dismiss();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);

		// With no parsed entity or no resultJson, the grid gets no adapter and stays empty.
		if (entyStr != null && entyStr.getResultJson() != null) {
			String resultJson = entyStr.getResultJson();
			JSONArray array;
			try {
				// For example [{"Area_Id":3,"Area_Name":"A"},{"Area_Id":5,"Area_Name":"B"}] yields
				// city_id [3, 5] and city_name ["A", "B"], so grid position 1 maps to B and id 5.
				array = new JSONArray(resultJson);
				Log.i("array", array + "");
				for (int i = 0; i < array.length(); i++) {
					JSONObject result = array.getJSONObject(i);
					// The id is read first: an entry whose id is missing adds no name, so the two
					// lists stay in step.
					city_id.add(result.getInt("Area_Id"));
					city_name.add(result.getString("Area_Name"));
				}
			} catch (JSONException e) {
				// A JSONException ends the loop; entries read before it stay and are still shown
				// below.
				e.printStackTrace();
			}
			Log.i("list.lenth", city_name.size() + "");
			// getData fills data_list before setAdapter, so the grid draws the names as soon as it
			// is attached.
			getData();
			gview.setAdapter(sim_adapter);
			Log.i("数据", resultJson);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back opens MainActivity and finishes this screen; the key event is still passed to the
		// superclass afterwards.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The manager is created only when none exists; deactivate sets it back to null, so a
		// later activate after onPause creates and starts a fresh one.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 参数依次为定位provider、时间间隔(毫秒)、距离间隔(米)、定位监听者
			mAMapLocationManager.requestLocationData(
					"lbs", 4000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			// Updates are removed before the manager is destroyed.
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Stopping location here ends the 4-second updates while the screen is hidden.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Empty: this screen takes fixes only through the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Each fix overwrites mCurrentCity, which the located-city click matches against
		// city_name, and shows it in the label.
		mCurrentCity = amapLocation.getCity();// 当前定位城市

		GPS_city.setText(mCurrentCity);
	}
}
