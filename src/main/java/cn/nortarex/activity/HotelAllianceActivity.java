/*
 * Shows dishes grouped by cooking type as swipeable tabs, with one DishListFragment per type read
 * from the local CookingTypeDao. When the launching intent carries an "id_cai" tab index, the
 * pages are built at once in initializedData. Otherwise they are built after the first successful
 * AMap fix, so each fragment is created with the current latitude and longitude. Location updates
 * are requested in initWidget and onResume and stopped in onPause. The "cityId2" intent extra is
 * handed to every page.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import cn.nortarex.R;
import cn.nortarex.db.CookingTypeDao;
import cn.nortarex.domain.CookingTypeList;
import cn.nortarex.fragment.DishListFragment;
import cn.nortarex.widget.PagerSlidingTabStrip;
import cn.nortarex.widget.TitleBar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.List;

/** 
 * @Description: 联盟酒店类型
 */
public class HotelAllianceActivity extends BaseActivity implements AMapLocationListener {
	private List<CookingTypeList> typeList = new ArrayList<CookingTypeList>();
	private LocationManagerProxy mLocationManagerProxy;
	private String longitude = "";
	private String latitude = "";
	private String cityId;
	private String city = "";
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private DishListFragment dishFragment;
	private ViewPager mViewPager;
	private TitleBar titleBar;
	
	@Override
	protected int getLayoutId() {
		// Appending "" turns a missing "cityId2" extra into the text "null" rather than a null
		// reference.
		cityId = getIntent().getStringExtra("cityId2")+"";
		Log.i("HotelAllianceActivity", "id1="+cityId);
		return R.layout.activity_hotel_alliance;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("联盟酒店");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(true);
		titleBar.getBtnRight().setBackgroundResource(R.drawable.ic_search_back);
		titleBar.getBtnRight().setOnClickListener(searchClick);

		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.hotel_alliance_strip);
		mViewPager = (ViewPager) findViewById(R.id.hotel_alliance_viewpager);
		dm = getResources().getDisplayMetrics();
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// Asks the "lbs" provider for updates at most every 60 000 ms or 15 m of movement; fixes
		// arrive in onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);  
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	protected void initializedData() {
		// 2222 is the default that marks "no id_cai extra". With a real index the tabs are built
		// immediately, so fragments get the empty coordinates "".
		if(getIntent().getIntExtra("id_cai", 2222)!=2222){
			doGetCookList();
		}
	}
	
	private View.OnClickListener searchClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent in = new Intent(HotelAllianceActivity.this,
					SearchActivity.class);
			HotelAllianceActivity.this.startActivity(in);
		}
	};

	@Override
	protected void onSuccessMessage(Message msg) {
		
	}

	@Override
	protected void onErrorMessage(Message msg) {

	}
	
	/**
	 * If the DAO returns null or an empty list, nothing is attached and the pager stays without an
	 * adapter.
	 */
	private void doGetCookList(){
		typeList = CookingTypeDao.getInstance(HotelAllianceActivity.this).findCookingTypeList();
		if(typeList!=null && typeList.size()>0){
			mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), typeList));
			// On the location path "id_cai" is absent, so this falls back to 0 and opens the first
			// tab.
			mViewPager.setCurrentItem(getIntent().getIntExtra("id_cai", 0));
			// The strip is bound after the adapter is set because it reads the page count and
			// titles from it.
			mPagerSlidingTabStrip.setViewPager(mViewPager);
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
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only error code 0 counts as a usable fix; other fixes leave the stored coordinates
		// unchanged.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			longitude = amapLocation.getLongitude()+"";
			latitude = amapLocation.getLatitude()+"";
			city = amapLocation.getCity();
			// 首次定位后装上页面；之后的定位只更新坐标，不重置页面
			if(getIntent().getIntExtra("id_cai", 2222)==2222 && mViewPager.getAdapter() == null){
				doGetCookList();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates and releases the proxy whenever the screen leaves the foreground.
		mLocationManagerProxy.removeUpdates(this);  
		mLocationManagerProxy.destroy(); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause 停止了定位，回到前台时重新开始
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
	}
	
	public class MyAdapter extends FragmentPagerAdapter {
		List<CookingTypeList> list;
		public MyAdapter(FragmentManager fm,List<CookingTypeList> list) {
			super(fm);
			this.list = list;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position).getCookingType_Name();
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Fragment getItem(int position) {
			// Picks the element at position, the same as list.get(position). The shared
			// dishFragment field ends up holding the most recently created page.
			for (int i = 0; i < list.size(); i++) {
				if (position == i) {
					Log.i("HotelAllianceActivity", "id2="+cityId);
					dishFragment = DishListFragment.newInstance(list.get(i),cityId,latitude,longitude);
				}
			}
			return dishFragment;
		}
	}
}
