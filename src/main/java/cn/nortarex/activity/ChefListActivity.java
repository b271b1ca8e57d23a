/*
 * Shows famous chefs grouped by cooking type, using types read from the local CookingTypeDao
 * rather than from the network. Each type becomes one ViewPager page holding a ChefListFragment
 * for that type, and the tab strip takes its titles from the type names. No requests are made, so
 * both message handlers are empty.
 */
package cn.nortarex.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import cn.nortarex.R;
import cn.nortarex.db.CookingTypeDao;
import cn.nortarex.domain.CookingTypeList;
import cn.nortarex.fragment.ChefListFragment;
import cn.nortarex.widget.PagerSlidingTabStrip;
import cn.nortarex.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 名厨
 */
public class ChefListActivity extends BaseActivity {
	private static final String TAG = ChefListActivity.class.getSimpleName();
	/**
	 * Starts as an empty list and is replaced by the database result in initData.
	 */
	private List<CookingTypeList> typeList = new ArrayList<CookingTypeList>(0);
	private ChefListFragment chefFragment;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private TitleBar titleBar;
	private ViewPager mViewPager;
	

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chef_info;
	}

	@Override
	protected void initWidget() {
		Log.d(TAG, "cheflistActivity start");
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("名厨榜 ");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.chef_info_strip);
		mViewPager = (ViewPager) findViewById(R.id.chef_info_viewpager);
		dm = getResources().getDisplayMetrics();
	}

	@Override
	protected void initializedData() {
		initData();
	}

	private void initData() {
		typeList = CookingTypeDao.getInstance(this).findCookingTypeList();
		// With no types, neither the adapter nor the tab strip is set up, so the pager and tabs
		// stay empty.
		if (typeList != null && typeList.size() > 0) {
			mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager(),
					typeList));
			// The tab strip is bound after the adapter is set, so it can read the page count and
			// titles.
			mPagerSlidingTabStrip.setViewPager(mViewPager);
		}
	}

	public class MyAdapter extends FragmentPagerAdapter {
		List<CookingTypeList> mList;

		public MyAdapter(FragmentManager fm, List<CookingTypeList> typeList) {
			super(fm);
			mList = typeList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mList.get(position).getCookingType_Name();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The loop creates the fragment only for the index equal to position, which matches
			// mList.get(position). For a position outside the list, the previously created
			// fragment is returned. chefFragment always holds the most recently created page.
			for (int i = 0; i < mList.size(); i++) {
				if (position == i) {
					chefFragment = ChefListFragment.newInstance(mList
							.get(i));
				}
			}
			return chefFragment;
		}
	}

	@Override
	protected void onSuccessMessage(Message msg) {

	}

	@Override
	protected void onErrorMessage(Message msg) {

	}

}
