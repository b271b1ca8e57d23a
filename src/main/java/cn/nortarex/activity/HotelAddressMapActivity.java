/*
 * Shows one hotel on an AMap 2D map and draws a bus, driving or walking route to it from the
 * device's position. The hotel comes from intent extras, and the map, marker and route popup are
 * set up in onCreate. The start point arrives only through location updates requested in onResume.
 * Each popup button builds a query from the latest fix and starts an asynchronous search; its
 * callback draws the first path and replaces any route already drawn. Location updates and the map
 * view follow the activity's resume, pause, save and destroy calls.
 */
package cn.nortarex.activity;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.domain.MapDto;
import cn.nortarex.maproutetool.MyBusRouteOverlay;
import cn.nortarex.maproutetool.MyDrivingRouteOverlay;
import cn.nortarex.maproutetool.MyWalkRouteOverlay;
import cn.nortarex.view.MapPopupWindow;
import cn.nortarex.widget.TitleBar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.RouteOverlay;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.List;

/**
 * 酒店地图：标出酒店位置，并按公交、驾车、步行规划从我的位置到酒店的路线
 */
public class HotelAddressMapActivity extends BaseActivity implements AMapLocationListener,
		RouteSearch.OnRouteSearchListener {

	private TitleBar titleBar;
	private MapView mapView;
	private AMap aMap;
	private MapPopupWindow mapPopupWindow;
	private LocationManagerProxy mLocationManagerProxy;
	private RouteSearch routeSearch;
	/**
	 * Kept so the next route can remove it, leaving one route on the map at a time.
	 */
	private RouteOverlay routeOverlay;// 当前显示的路线
	private String hotelName;
	private String hotelAddress;
	private String hotelLogoUrl;
	private double latitude;
	private double longitude;
	/**
	 * Null until the first successful fix, and fromAndTo refuses to search until then.
	 */
	private LatLonPoint startPoint;// 我的位置
	private LatLonPoint endPoint;// 酒店位置
	/**
	 * City of the latest fix, passed to bus queries; empty before any fix.
	 */
	private String city = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_map;
	}

	@Override
	protected void initWidget() {
		hotelName = getIntent().getStringExtra("hotel_name");
		hotelAddress = getIntent().getStringExtra("hotel_address");
		hotelLogoUrl = getIntent().getStringExtra("hotel_logo_url");
		// 与传入方相同的交叉键名："longitude_tag" 装的是纬度，"latitude_tag" 装的是经度
		latitude = getIntent().getDoubleExtra("longitude_tag", 0.0);
		longitude = getIntent().getDoubleExtra("latitude_tag", 0.0);
		// Missing extras default to 0.0, which puts the hotel at latitude 0, longitude 0.
		endPoint = new LatLonPoint(latitude, longitude);

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("酒店地址");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);
		if (StringUtil.notEmpty(hotelName)) {
			// The hotel name replaces the fallback title only when it is not empty.
			titleBar.setTitleName(hotelName);
		}
		mapView = (MapView) findViewById(R.id.rent_sataion_map);
		routeSearch = new RouteSearch(this);
		// Search results return through the route-searched callbacks of this activity.
		routeSearch.setRouteSearchListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView is used right after super.onCreate, so it must already be assigned by then.
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		aMap = mapView.getMap();
		showHotel();
	}

	/**
	 * 地图要在 mapView.onCreate 之后才能取得，酒店标注在 onCreate 中完成
	 */
	@Override
	protected void initializedData() {
	}

	// 酒店标注，并弹出路线选择
	private void showHotel() {
		LatLng hotel = new LatLng(latitude, longitude);
		aMap.addMarker(new MarkerOptions().position(hotel).title(hotelName).snippet(hotelAddress)
				.icon(BitmapDescriptorFactory.defaultMarker()));
		// Centres the camera on the hotel at zoom level 15 until a drawn route moves it.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(hotel, 15));

		MapDto dto = new MapDto();
		dto.setHotel_Name(hotelName);
		dto.setHotel_Address(hotelAddress);
		dto.setHotel_HeadImgUrl(hotelLogoUrl);
		dto.setLat(latitude);
		dto.setLng(longitude);
		// The three click listeners are field initialisers, so they exist before onCreate reaches
		// this line.
		mapPopupWindow = new MapPopupWindow(this, dto, transitClick, drivingClick, walkClick);
		// 窗口显示后才能弹出
		mapView.post(new Runnable() {
			@Override
			public void run() {
				// Skips showing the popup if the activity is already finishing when the posted
				// task runs.
				if (!isFinishing()) {
					mapPopupWindow.showAsDropDown(mapView);
				}
			}
		});
	}

	/**
	 * 起终点；还没有定位时提示并返回 null
	 */
	private RouteSearch.FromAndTo fromAndTo() {
		if (startPoint == null) {
			showToast("正在定位,请稍候再试");
			return null;
		}
		// The progress dialog is shown only when a search will actually start; hasRoute hides it
		// when the answer comes back.
		showProgress("正在搜索路线...");
		return new RouteSearch.FromAndTo(startPoint, endPoint);
	}

	// 公交路线
	private View.OnClickListener transitClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RouteSearch.FromAndTo fromAndTo = fromAndTo();
			if (fromAndTo != null) {
				// The city passed here comes from the same fix that set startPoint.
				routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BusDefault, city, 0));
			}
		}
	};

	// 驾车路线
	private View.OnClickListener drivingClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RouteSearch.FromAndTo fromAndTo = fromAndTo();
			if (fromAndTo != null) {
				routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, ""));
			}
		}
	};

	// 步行路线
	private View.OnClickListener walkClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RouteSearch.FromAndTo fromAndTo = fromAndTo();
			if (fromAndTo != null) {
				routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WalkDefault));
			}
		}
	};

	/**
	 * 查询成功且有路线时返回 true，否则提示
	 */
	private boolean hasRoute(List<?> paths, int rCode) {
		hideProgress();
		// Needs both the success code and at least one path; a null result arrives as null paths
		// and fails here as well.
		if (rCode == AMapException.CODE_AMAP_SUCCESS && paths != null && paths.size() > 0) {
			return true;
		}
		showToast("没有搜索到相关路线");
		return false;
	}

	// 换上新路线，缩放到整条路线
	private void showRoute(RouteOverlay overlay) {
		// Removing the old overlay first means switching transport mode replaces the drawn route
		// instead of stacking routes.
		if (routeOverlay != null) {
			routeOverlay.removeFromMap();
		}
		routeOverlay = overlay;
		routeOverlay.addToMap();
		// Zooming to the whole route moves the camera away from the hotel-centred view set in
		// showHotel.
		routeOverlay.zoomToSpan();
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		if (hasRoute(result == null ? null : result.getPaths(), rCode)) {
			// Only the first path of the result is drawn.
			showRoute(new MyBusRouteOverlay(this, hotelLogoUrl, this, aMap, result.getPaths().get(0),
					result.getStartPos(), result.getTargetPos()));
		}
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		if (hasRoute(result == null ? null : result.getPaths(), rCode)) {
			showRoute(new MyDrivingRouteOverlay(this, hotelLogoUrl, this, aMap, result.getPaths().get(0),
					result.getStartPos(), result.getTargetPos()));
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
		if (hasRoute(result == null ? null : result.getPaths(), rCode)) {
			showRoute(new MyWalkRouteOverlay(this, hotelLogoUrl, this, aMap, result.getPaths().get(0),
					result.getStartPos(), result.getTargetPos()));
		}
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes with error code 0 update the start point and city; a failed fix leaves the
		// previous one in use.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			startPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
			city = amapLocation.getCity();
		}
	}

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
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// A new proxy is obtained on every resume because onPause destroys the previous one.
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Asks the "lbs" provider for updates at most every 60 000 ms (one minute) and 15 m, with
		// GPS then disabled for these requests.
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Updates stop while paused, so onLocationChanged runs only between resume and pause.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before super.onDestroy so it is not left attached to the window
		// that is closing.
		if (mapPopupWindow.isShowing()) {
			mapPopupWindow.dismiss();
		}
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}
}
