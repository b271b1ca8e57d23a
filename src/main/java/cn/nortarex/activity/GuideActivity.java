/*
 * Shows a five-page swipe guide whose last page leads to the main, register or login screen.
 * initWidget inflates every page into views and wires the last page's three buttons.
 * initializedData then gives those same views to the ViewPager through an adapter that reuses them
 * rather than inflating per position, so initWidget must run first. Any button tap starts the
 * chosen screen and finishes the guide.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.nortarex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：五页介绍，最后一页进入首页、注册或登录
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page order; the last layout must contain the three start buttons that initWidget looks up.
	 */
	private static final int[] GUIDE_LAYOUTS = { R.layout.guide_view01, R.layout.guide_view02,
			R.layout.guide_view03, R.layout.guide_view04, R.layout.guide_view05 };

	private ViewPager mViewPager;

	private List<View> views = new ArrayList<View>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initWidget() {
		mViewPager = (ViewPager) findViewById(R.id.guride_view_pager);
		for (int layout : GUIDE_LAYOUTS) {
			// Inflated without a parent because the adapter attaches each page to the pager
			// itself.
			views.add(getLayoutInflater().inflate(layout, null));
		}
		View lastView = views.get(views.size() - 1);
		lastView.findViewById(R.id.start_btn).setOnClickListener(this);
		lastView.findViewById(R.id.start_register_btn).setOnClickListener(this);
		lastView.findViewById(R.id.start_login_btn).setOnClickListener(this);
	}

	@Override
	protected void initializedData() {
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so comparing identity
				// is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Detaching the view lets instantiateItem add it again later, since a view can
				// have only one parent.
				container.removeView((View) object);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Register and login receive str_start="start"; start_btn and any other id fall through to
		// the main screen.
		switch (v.getId()) {
		case R.id.start_register_btn:
			intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("str_start", "start");
			break;
		case R.id.start_login_btn:
			intent = new Intent(this, LoginActivity.class);
			intent.putExtra("str_start", "start");
			break;
		default:
			intent = new Intent(this, MainActivity.class);
			break;
		}
		startActivity(intent);
		// Finishing removes the guide, so Back from the next screen does not return to it.
		finish();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}
}
