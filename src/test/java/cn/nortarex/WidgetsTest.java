/*
 * Drives the app's custom widgets through Robolectric: the discovery list's pull-to-refresh and
 * paging against the backend's discoveries table, the tab strip's selection kept in step with a
 * ViewPager, and a QR bitmap read back with ZXing. Touches go through drag, which idles the main
 * looper after each event so posted work runs before the next one, and list checks count article
 * rows only, via rows.
 */
package cn.nortarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nortarex.android.freamwork.controller.BaseController;
import cn.nortarex.controller.AppController;
import cn.nortarex.fragment.RecommendListFragment;
import cn.nortarex.model.AppModel;
import cn.nortarex.util.QRCodeUtil;
import cn.nortarex.widget.PagerSlidingTabStrip;
import cn.nortarex.widget.XListView;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WidgetsTest extends AppTestBase {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}

	/** A finger going down at the first y, slowly (no fling) through the others, and up at the last. */
	private static void drag(View view, int... ys) {
		// All events share one down time and are spaced 200 ms apart at x 100; e.g. drag(v, 10,
		// 30, 50, 70) sends DOWN at 10, MOVE at 30 and 50, and UP at 70, a 60 px pull.
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(down, down + i * 200, action, 100, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
			idle();
		}
	}

	/** The discovery screen (an XListView of articles, 15 a page) over the seed and `more` added articles. */
	private XListView recommendations(int more) {
		// Each added article is a copy of the seeded article 2 with a new title, so with the three
		// seed articles recommendations(28) leaves 31 articles on the backend.
		for (int i = 1; i <= more; i++) {
			JsonObject article = backend.store.find("discoveries", "Article_Id", 2).deepCopy();
			article.addProperty("Article_Title", "文章" + i);
			backend.store.table("discoveries").add(article);
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, RecommendListFragment.newInstance()).commit();
		waitForRequests();
		idle();
		return (XListView) host.findViewById(R.id.recommended_listview);
	}

	private static int rows(XListView list) {
		// Header and footer views are part of the adapter count, so they are subtracted to leave
		// article rows only.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void pullingPastTheHeaderRefreshesAndATapOnTheOpenHeaderIsNoRow() {
		XListView list = recommendations(0);
		assertEquals(3, rows(list));
		backend.store.table("discoveries").add(backend.store.find("discoveries", "Article_Id", 2).deepCopy());
		// A 60 px pull leaves the four stored articles at three rows, while the 240 px pull below
		// does refresh and picks up the fourth.
		drag(list, 10, 30, 50, 70);
		waitForRequests();
		assertEquals(3, rows(list));
		drag(list, 10, 60, 110, 160, 210, 250);
		waitForRequests();
		assertEquals(4, rows(list));
		idle();
		// Child 0 is the list header; a height of 0 shows it closed again after the refresh.
		assertEquals(0, list.getChildAt(0).getHeight());

		// while a refresh runs (the controller's thread held) the header stays open, with the refresh
		// time, and a tap on it opens no row; the refresh fails and the header closes on the same rows
		networkDown();
		CountDownLatch hold = new CountDownLatch(1);
		((Handler) field(BaseController.class, "mBackgroundHandler", AppController.mController)).post(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		});
		drag(list, 10, 60, 110, 160, 210, 250);
		assertTrue(texts(list).containsAll(List.of("正在加载...", AppModel.getPrefString("chef_refelsh_time", "-"))));
		// Down and up at y 30 is a tap on the open header's area; no started activity shows it was
		// not taken as a row click.
		drag(list, 30, 30);
		assertNull(nextStartedActivity());
		hold.countDown();
		waitForRequests();
		idle();
		assertEquals(0, list.getChildAt(0).getHeight());
		assertEquals(4, rows(list));
	}

	@Test
	public void scrollingToTheEndOrTappingTheFooterLoadsTheNextPage() {
		XListView list = recommendations(28);
		assertEquals(15, rows(list));
		// Upward drags from 400 to 100 scroll toward the end; the loop stops as soon as the second
		// page has arrived, trying at most 20 times.
		for (int i = 0; i < 20 && rows(list) == 15; i++) {
			drag(list, 400, 300, 200, 100);
			waitForRequests();
		}
		assertEquals(30, rows(list));
		idle();
		// Selecting the second-to-last item brings the footer on screen as the last child.
		list.setSelection(list.getCount() - 2);
		idle();
		View footer = list.getChildAt(list.getChildCount() - 1);
		assertTrue(texts(footer).contains("查看更多"));
		int y = footer.getTop() + footer.getHeight() / 2;
		// Down and up at the footer's middle is a tap; it loads the last of the 31 articles and
		// starts no activity.
		drag(list, y, y);
		waitForRequests();
		assertEquals(31, rows(list));
		assertNull(nextStartedActivity());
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
		// The pager is set to page 1 before the strip is attached, so the strip must pick up the
		// existing selection.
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
		// Changing the page on the pager itself, not through a tab, must also move the mark.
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
		// The 60 × 60 solid red bitmap is passed as the logo; the decode below shows the 400 px
		// result still reads back as the exact content.
		Bitmap code = QRCodeUtil.createQRCode(logo, content, 400, 60);
		assertEquals(400, code.getWidth());
		int[] pixels = new int[400 * 400];
		// getPixels gives ARGB ints with stride 400, the form RGBLuminanceSource takes to derive
		// luminance.
		code.getPixels(pixels, 0, 400, 0, 0, 400, 400);
		RGBLuminanceSource source = new RGBLuminanceSource(400, 400, pixels);
		assertEquals(content, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
