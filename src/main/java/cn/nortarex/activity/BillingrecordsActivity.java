/*
 * Shows three record lists (top-up, spending and free records) as swipeable pages under a sliding
 * tab strip. The titles array sets both the tab labels and the page count, and the adapter maps
 * each position to a newly created fragment. The screen sends no requests itself, so its data and
 * message hooks are empty.
 */
package cn.nortarex.activity;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;

import cn.nortarex.R;
import cn.nortarex.fragment.BaseFragment;
import cn.nortarex.fragment.BillsRecordFagment;
import cn.nortarex.fragment.ProprietaryAccountRecordFagment;
import cn.nortarex.fragment.TopUpRecordFragment;
import cn.nortarex.widget.PagerSlidingTabStrip;
import cn.nortarex.widget.TitleBar;

/**
 * 账单记录
 */
public class BillingrecordsActivity extends BaseActivity {

	
	/**
	 * 账单记录
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_billing_record;
	}

	private TitleBar titleBar;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private ViewPager mViewPager;
	/**
	 * Declared here with the same name, so this private field hides the dm inherited from
	 * BaseActivity.
	 */
	private DisplayMetrics dm;
	/**
	 * The order must match getItem: index 0 is top-up, 1 is spending and 2 is free records.
	 */
	private String[] titles = { "充值记录", "消费记录", "免费记录" };

	private TopUpRecordFragment topUpRecordFragment;
	private BillsRecordFagment billsRecordFagment;
	private ProprietaryAccountRecordFagment properietaryFragment;

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("账单记录");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);

		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.bill_record_strip);
		mViewPager = (ViewPager) findViewById(R.id.bill_record_viewpager);

		dm = getResources().getDisplayMetrics();
		mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), titles));
		mPagerSlidingTabStrip.setViewPager(mViewPager);
	}

	@Override
	protected void initializedData() {

	}

	@Override
	protected void onSuccessMessage(Message msg) {

	}

	@Override
	protected void onErrorMessage(Message msg) {

	}

	public class MyAdapter extends FragmentPagerAdapter {

		String[] mtitles;

		public MyAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			mtitles = titles;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mtitles[position];
		}

		@Override
		public int getCount() {
			return mtitles.length;
		}

		/**
		 * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
		 * that position, so each field keeps the last instance created.
		 */
		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				topUpRecordFragment = TopUpRecordFragment.newInstance();
				fragment = topUpRecordFragment;
				break;
			case 1:
				billsRecordFagment = BillsRecordFagment.newInstance();
				fragment = billsRecordFagment;
				break;
			case 2:
				properietaryFragment = ProprietaryAccountRecordFagment.newInstance();
				fragment = properietaryFragment;
				break;
			// A position with no case returns null, so any title added to the array needs a
			// matching case here.
			default:
				break;
			}
			return fragment;
		}
	}

}
