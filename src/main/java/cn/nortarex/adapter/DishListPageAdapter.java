/*
 * Serves a fixed list of dish-list fragments to a ViewPager, one page per fragment in list order,
 * with the page count taken from the list's size. Because it extends FragmentPagerAdapter, the
 * fragment manager keeps each created fragment and calls getItem only when a page's fragment does
 * not yet exist.
 */
package cn.nortarex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import cn.nortarex.fragment.DishListFragment;

import java.util.List;

public class DishListPageAdapter extends FragmentPagerAdapter
		implements ViewPager.OnPageChangeListener {
	private List<DishListFragment> pagerList;
	private RadioGroup selectTag;
	public DishListPageAdapter(FragmentManager fm,List<DishListFragment> list,RadioGroup selectTag) {
		super(fm);
		this.pagerList=list;
		this.selectTag=selectTag;
	}

	@Override
	public Fragment getItem(int position) {
		return pagerList.get(position);
	}

	@Override
	public int getCount() {
		return pagerList.size();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

}
