package cn.nortarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nortarex.util.QRCodeUtil;
import cn.nortarex.widget.PagerSlidingTabStrip;
import cn.nortarex.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WidgetsTest extends AppTestBase {

	private final List<String> calls = new ArrayList<String>();

	private Activity show(View view) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(view);
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}

	/** A finger going down at the first y, through the others, and up at the last. */
	private static void drag(View view, int... ys) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(down, down + i * 20, action, 100, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
			idle();
		}
	}

	private XListView listOf(int rows) {
		XListView list = new XListView(Robolectric.buildActivity(Activity.class).get(), null);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < rows; i++) {
			items.add("row " + i);
		}
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		list.setOnItemClickListener((parent, view, position, id) -> calls.add("item " + ((TextView) view).getText()));
		list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, items));
		return list;
	}

	@Test
	public void pullPastTheHeaderRefreshesAndAShortPullDoesNot() {
		XListView list = listOf(30);
		list.setRefreshTime("12:30:00");
		Activity activity = show(list);
		drag(list, 10, 30, 50, 70);
		assertTrue(calls.isEmpty());
		drag(list, 10, 40, 80, 120, 160, 200, 240, 250);
		assertEquals(List.of("refresh"), calls);
		assertTrue(texts(activity).containsAll(List.of("正在加载...", "上次更新时间：", "12:30:00")));
		drag(list, 30, 30);
		assertEquals(List.of("refresh"), calls);
		list.stopRefresh();
		idle();
		assertEquals(0, list.getChildAt(0).getHeight());
		list.setPullRefreshEnable(false);
		drag(list, 10, 40, 80, 120, 160, 200, 240, 250);
		assertEquals(List.of("refresh"), calls);
	}

	@Test
	public void scrollingToTheEndOrTappingTheFooterLoadsMoreButNeverClicksAnItem() {
		XListView list = listOf(30);
		show(list);
		list.setSelection(31);
		idle();
		drag(list, 300, 250, 200, 150);
		assertTrue(calls.isEmpty());

		list.setPullLoadEnable(true);
		list.setSelection(31);
		idle();
		drag(list, 300, 250, 200, 150);
		assertEquals(List.of("more"), calls);
		drag(list, 300, 250, 200, 150);
		assertEquals(List.of("more"), calls);

		list.stopLoadMore();
		View footer = list.getChildAt(list.getChildCount() - 1);
		int footerY = footer.getTop() + footer.getHeight() / 2;
		drag(list, footerY, footerY);
		assertEquals(List.of("more", "more"), calls);

		list.stopLoadMore();
		list.setSelection(0);
		idle();
		TextView row = (TextView) list.getChildAt(2);
		drag(list, row.getTop() + 5, row.getTop() + 5);
		assertEquals(List.of("more", "more", "item " + row.getText()), calls);
	}

	@Test
	public void theTabStripMarksTheSelectedPageAndATapSelectsItsPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity, null);
		root.addView(strip, new LinearLayout.LayoutParams(-1, 96));
		ViewPager pager = new ViewPager(activity);
		pager.setId(1);
		root.addView(pager, new LinearLayout.LayoutParams(-1, 300));
		String[] titles = { "热菜", "凉菜", "汤" };
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return titles.length;
			}

			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(container.getContext());
				container.addView(page);
				return page;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		pager.setCurrentItem(1);
		strip.setViewPager(pager);
		activity.setContentView(root);
		idle();

		ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
		assertEquals(List.of("热菜", "凉菜", "汤"), texts(tabs));
		assertTrue(tabs.getChildAt(1).isSelected());
		tabs.getChildAt(2).performClick();
		idle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertFalse(tabs.getChildAt(1).isSelected());
		pager.setCurrentItem(0);
		idle();
		assertTrue(tabs.getChildAt(0).isSelected());
		assertFalse(tabs.getChildAt(2).isSelected());
	}

	@Test
	public void theQrCodeDecodesBackToItsContent() throws Exception {
		Bitmap logo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		logo.eraseColor(0xFFC62828);
		String content = "8800000001|20261216|付款码";
		Bitmap code = QRCodeUtil.createQRCode(logo, content, 400, 60);
		assertEquals(400, code.getWidth());
		int[] pixels = new int[400 * 400];
		code.getPixels(pixels, 0, 400, 0, 0, 400, 400);
		RGBLuminanceSource source = new RGBLuminanceSource(400, 400, pixels);
		assertEquals(content, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
