/*
 * Robolectric tests drive the main screen and the screens it opens: the four-tab footer, home
 * page, top-up with its payment channel, city choice, search and version update. They run against
 * the test base's backend store and check both the views and the rows that store records.
 * `started` pops the next started intent and checks its class, so each test must consume started
 * intents in the order the screens fire them. Payment takes two steps: the top-up screen starts
 * the channel for a result, then `pay` builds that channel from the same intent and feeds its
 * answer back. `PayChannelActivity.answerPaid` is static state shared across tests.
 */
package cn.nortarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.nortarex.activity.DishesListAcitvity;
import cn.nortarex.activity.HotelAlianceDetailsActivity;
import cn.nortarex.activity.HotelAllianceActivity;
import cn.nortarex.activity.MainActivity;
import cn.nortarex.activity.SearchActivity;
import cn.nortarex.activity.SelectCityActivity;
import cn.nortarex.android.freamwork.dto.ApkDownloadInfo;
import cn.nortarex.android.freamwork.service.ApkUpdateService;
import cn.nortarex.db.CookingTypeDao;
import cn.nortarex.model.AppModel;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import paychannel.PayChannelActivity;

public class MainScreenTest extends AppTestBase {

	/**
	 * Runs after every test and restores the unpaid answer, because
	 * `onlyATestMakesTheChannelAnswerPaid` sets the static flag to paid and the other payment
	 * tests expect the failure path.
	 */
	@After
	public void payChannelUnpaid() {
		PayChannelActivity.answerPaid(false);
	}

	/** Clicks the shown view under root whose text is exactly this (or the row holding it). */
	private void clickText(View root, String text) {
		// Fails with every text found under root, so a missing label shows what the screen
		// actually displayed.
		View view = withText(root, text);
		assertTrue("no " + text + " in " + texts(root), view != null);
		// Walks up to the first ancestor with a click listener, so a label inside a dialog item or
		// list row clicks that item. If none has one, the loop stops at the topmost View in the
		// hierarchy.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		click(view);
	}

	private void clickItem(AdapterView<?> list, int position) {
		// Lays the adapter's rows out as children first; without this, getChildAt(position) has
		// nothing to return on an unattached list.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
		// An item click can send backend requests; for example, a hot keyword in search loads
		// results. Waiting here lets the caller read the outcome at once.
		waitForRequests();
	}

	private Intent started(Class<?> activity) {
		// nextStartedActivity gives null when nothing was started, so a missing start fails on
		// getComponent rather than passing.
		Intent next = nextStartedActivity();
		assertEquals(activity.getName(), next.getComponent().getClassName());
		return next;
	}

	private static View dialogView() {
		// Taken from the latest dialog's decor view, so clickText can find dialog buttons by their
		// label.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	// ---- 1. 底部四个标签；两秒内按两次返回键退出 ----

	@Test
	public void tabsShowTheirFragmentOnceEachAndBackTwiceLeaves() {
		MainActivity main = launch(MainActivity.class);
		assertNull("current version: no update dialog", ShadowDialog.getLatestDialog());
		ViewGroup container = main.findViewById(R.id.main_container);
		int[] tabs = { R.id.main_footbar_recommend, R.id.main_footbar_top_up, R.id.main_footbar_person_center, R.id.main_home_page };
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < tabs.length; i++) {
				click(main.findViewById(tabs[i]));
				// The home fragment exists from launch, and each newly visited tab adds one more.
				// Round 0, i 0 gives 0*4+0+2 = 2 children, i 2 gives 4, and i 3 gives min(5, 4) =
				// 4. Round 1 stays capped at 4 because revisiting a tab must reuse its fragment,
				// not add another.
				assertEquals(Math.min(round * 4 + i + 2, 4), container.getChildCount());
				for (int c = 0; c < container.getChildCount(); c++) {
					// 每个标签一个 Fragment，按加入的顺序：首页、推荐、充值、个人中心
					assertEquals(c == (i + 1) % 4 ? View.VISIBLE : View.GONE, container.getChildAt(c).getVisibility());
				}
			}
		}
		assertTrue(texts(container).contains("猜你喜欢"));
		click(main.findViewById(R.id.main_footbar_top_up));
		assertTrue(texts(container).contains("立即充值"));

		// The two presses are sent back to back: the first only shows the hint toast and leaves
		// the activity running, and the second finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	// ---- 2. 首页 ----

	@Test
	public void homePageShowsItsPartsAndOpensThem() {
		MainActivity main = launch(MainActivity.class);
		AdapterView<?> grid = main.findViewById(R.id.grid_total);
		assertEquals(4, grid.getAdapter().getCount());
		// The grid's four items match the four cooking types loaded into AppModel.typeList.
		assertEquals(4, AppModel.typeList.size());
		// The second row of the local type table is what grid position 1 must hand on: id 2 and
		// this name.
		assertEquals("粤菜", CookingTypeDao.getInstance(main).findCookingTypeList().get(1).getCookingType_Name());
		assertTrue(texts(main).containsAll(Arrays.asList("徽州人家", "蜀香阁", "粤海酒家", "湘江楼")));
		AdapterView<?> banner = main.findViewById(R.id.mian_viewflow);
		// The banner adapter reports Integer.MAX_VALUE items, so populating its rows is not
		// possible; the test clicks the selected view instead.
		assertEquals(Integer.MAX_VALUE, banner.getAdapter().getCount());
		click(banner.getSelectedView());
		// The banner intent is checked only for its httpUrl extra, not for its target class.
		assertEquals("http://api.example/banner/1.html", nextStartedActivity().getStringExtra("httpUrl"));

		clickItem(grid, 1);
		Intent dishes = started(DishesListAcitvity.class);
		assertEquals(2, dishes.getIntExtra("cooktype_Id", 0));
		assertEquals("粤菜", dishes.getStringExtra("cookingtype_name"));
		click(main.findViewById(R.id.rel_hotel_alliance));
		started(HotelAllianceActivity.class);
		click(main.findViewById(R.id.first_hotel_iv));
		Intent hotel = started(HotelAlianceDetailsActivity.class);
		assertEquals(401, hotel.getIntExtra("hotel_Id", 0));
		assertEquals("0553-3000001", hotel.getStringExtra("hotel_Ordering_Phone"));
		click(main.findViewById(R.id.seach_hotle));
		started(SearchActivity.class);
		click(main.findViewById(R.id.imageView_select));
		started(SelectCityActivity.class);
		// The three shortcut entries are compared by short class name, relative to the app
		// package, in click order.
		int[] entries = { R.id.rel_alcohol_show, R.id.rel_code_pay, R.id.rel_code_scan };
		String[] opened = new String[3];
		for (int i = 0; i < 3; i++) {
			click(main.findViewById(entries[i]));
			opened[i] = nextStartedActivity().getComponent().getShortClassName();
		}
		assertArrayEquals(new String[] { ".activity.WineShowDetailsActivity", ".activity.CodePayActivity",
				".activity.CodeScanActivity" }, opened);
	}

	// ---- 3. 充值 ----

	private MainActivity topUp(String account, String money) {
		MainActivity main = launch(MainActivity.class);
		click(main.findViewById(R.id.main_footbar_top_up));
		((EditText) main.findViewById(R.id.top_up_input_account)).setText(account);
		((EditText) main.findViewById(R.id.top_up_input_money_number)).setText(money);
		click(main.findViewById(R.id.top_up_btn));
		return main;
	}

	/** Runs the payment channel on the order the screen handed it and gives its answer back. */
	private void pay(MainActivity main, ShadowActivity.IntentForResult order) {
		// Pops the plain started-activity record of the for-result start. A later
		// nextStartedActivity then sees only what the main screen starts after it gets the answer.
		started(PayChannelActivity.class);
		// The channel is only created, not resumed; its result code and intent are read right
		// after, so it must answer during onCreate.
		ActivityController<PayChannelActivity> channel = Robolectric.buildActivity(PayChannelActivity.class, order.intent).create();
		ShadowActivity answer = shadowOf(channel.get());
		// Returning the answer against the very intent that was sent lets the main screen match it
		// to its pending request.
		shadowOf(main).receiveResult(order.intent, answer.getResultCode(), answer.getResultIntent());
	}

	@Test
	public void topUpOrdersFromTheBackendAndTheChannelAnswersUnpaid() {
		MainActivity main = topUp("8800000001", "50");
		clickText(dialogView(), "银联支付");
		ShadowActivity.IntentForResult order = shadowOf(main).getNextStartedActivityForResult();
		JsonArray recharges = backend.store.table("recharges");
		// The last row of the recharges table is the one this click created.
		JsonObject recharge = recharges.get(recharges.size() - 1).getAsJsonObject();
		assertEquals("银联支付", recharge.get("Recharge_Way").getAsString());
		// Status "0" is how a new, unpaid recharge is stored, and the channel's ORDER extra
		// carries the same recharge number.
		assertEquals("0", recharge.get("Recharge_Status").getAsString());
		assertEquals(50, recharge.get("Recharge_Amount").getAsInt());
		assertEquals(recharge.get("Recharge_No").getAsString(), order.intent.getStringExtra(PayChannelActivity.ORDER));
		pay(main, order);
		assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
		// An unpaid answer shows only the failure toast and starts no further screen.
		assertNull(nextStartedActivity());
	}

	@Test
	public void topUpChecksItsFieldsAndEveryChannelGetsAnOrder() {
		// An empty account in the default mode asks for a member card number; no request or dialog
		// follows.
		MainActivity main = topUp("", "50");
		assertEquals("请输入会员卡号", ShadowToast.getTextOfLatestToast());
		// Switching the radio to phone mode makes the same field a phone number, so a 7-digit
		// value is refused.
		click(main.findViewById(R.id.top_up_right_radioBtn));
		((EditText) main.findViewById(R.id.top_up_input_account)).setText("1380000");
		click(main.findViewById(R.id.top_up_btn));
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.top_up_input_account)).setText("13800000001");
		((EditText) main.findViewById(R.id.top_up_input_money_number)).setText("0");
		click(main.findViewById(R.id.top_up_btn));
		assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
		// None of the three refused inputs opened the channel dialog.
		assertNull(ShadowDialog.getLatestDialog());

		((EditText) main.findViewById(R.id.top_up_input_money_number)).setText("20.5");
		JsonArray recharges = backend.store.table("recharges");
		int before = recharges.size();
		String[] ways = { "微信支付", "支付宝", "翼支付", "银联支付" };
		for (String way : ways) {
			click(main.findViewById(R.id.top_up_btn));
			clickText(dialogView(), way);
			// The channel's order id only has to end with the backend's recharge number, so a
			// channel may put a prefix in front of it.
			String order = shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra(PayChannelActivity.ORDER);
			JsonObject recharge = recharges.get(recharges.size() - 1).getAsJsonObject();
			assertEquals(way, recharge.get("Recharge_Way").getAsString());
			// Each row stores card 8800000001 even though a phone number was typed.
			assertEquals("8800000001", recharge.get("MemberCard_No").getAsString());
			assertTrue(way + ": " + order, order.endsWith(recharge.get("Recharge_No").getAsString()));
		}

		((EditText) main.findViewById(R.id.top_up_input_account)).setText("13900000000");
		click(main.findViewById(R.id.top_up_btn));
		clickText(dialogView(), "翼支付");
		// An unknown phone number gets a toast and creates no recharge row. The total therefore
		// grows by exactly 4, one per channel in the loop.
		assertEquals("充值账号不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 4, recharges.size());
	}

	@Test
	public void onlyATestMakesTheChannelAnswerPaid() {
		// Set before launch so the channel created in pay answers paid; the @After method puts it
		// back.
		PayChannelActivity.answerPaid(true);
		MainActivity main = topUp("8800000001", "100");
		clickText(dialogView(), "微信支付");
		pay(main, shadowOf(main).getNextStartedActivityForResult());
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		// A paid answer opens the account balance screen after the success toast.
		assertEquals("cn.nortarex.activity.AccountBalanceActivity", nextStartedActivity().getComponent().getClassName());
	}

	// ---- 4. 选择城市 ----

	@Test
	public void cityChoiceListsCitiesLocatesAndTheHomePageFollowsThePick() {
		SelectCityActivity select = launch(SelectCityActivity.class);
		AdapterView<?> cities = select.findViewById(R.id.gv_cityName);
		assertEquals(4, cities.getAdapter().getCount());
		// The located-city row stays hidden until a location fix arrives.
		assertEquals(View.GONE, select.findViewById(R.id.linearLayout1).getVisibility());
		assertTrue(texts(select).contains("热门城市"));

		// 定位服务给出的城市
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		Address address = new Address(Locale.CHINA);
		address.setLocality("芜湖市");
		// The fix goes straight to the activity's listener; only the address locality is read.
		select.onLocationChanged(new AMapLocation(fix, address));
		TextView located = select.findViewById(R.id.GPS_city);
		assertEquals("芜湖市", located.getText().toString());
		click(located);
		// The 市 suffix is dropped before the name reaches the main screen, so 芜湖市 becomes 芜湖.
		assertEquals("芜湖", started(MainActivity.class).getStringExtra("cityName"));

		// Position 3 of the city grid is 合肥; picking it starts the main screen and finishes the
		// chooser.
		clickItem(cities, 3);
		Intent picked = started(MainActivity.class);
		assertEquals("合肥", picked.getStringExtra("cityName"));
		assertTrue(select.isFinishing());

		// Relaunching with the picked intent filters the home page to that city's hotels. The city
		// id then travels on as the string extra cityId2.
		MainActivity main = launch(MainActivity.class, picked);
		assertTrue(texts(main).containsAll(Arrays.asList("合肥", "徽园酒店")));
		assertFalse(texts(main).contains("徽州人家"));
		click(main.findViewById(R.id.rel_hotel_alliance));
		assertEquals("4", started(HotelAllianceActivity.class).getStringExtra("cityId2"));
	}

	@Test
	public void cityChoiceClosesItsLoadingDialogOnFailureAndSkipsACityWithoutId() {
		networkDown();
		launch(SelectCityActivity.class);
		// With the network down, the loading dialog still exists but has been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		networkUp();
		JsonObject noId = new JsonObject();
		noId.addProperty("Area_Name", "南京");
		// A city row without an id is added to the backend; the grid still shows 4 items, so that
		// row is skipped.
		backend.store.table("cities").add(noId);
		AdapterView<?> cities = launch(SelectCityActivity.class).findViewById(R.id.gv_cityName);
		assertEquals(4, cities.getAdapter().getCount());
	}

	// ---- 5. 搜索 ----

	@Test
	public void searchShowsWhatEveryoneSearchesKeepsRecentSearchesAndOpensAResult() {
		SearchActivity search = launch(SearchActivity.class);
		AdapterView<?> everyone = search.findViewById(R.id.everyone_in_the_search_gridview);
		assertEquals(4, everyone.getAdapter().getCount());
		// Tapping a hot keyword runs its search and shows its single result.
		clickItem(everyone, 0);
		AdapterView<?> results = search.findViewById(R.id.result_listview);
		assertEquals(1, results.getAdapter().getCount());

		EditText input = search.findViewById(R.id.search_input_edit);
		input.setText("镜湖");
		click(search.findViewById(R.id.search_btn));
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(2, results.getAdapter().getCount());
		// Position 1 is the second of the two 镜湖 results, hotel 404.
		clickItem(results, 1);
		Intent hotel = started(HotelAlianceDetailsActivity.class);
		assertEquals(404, hotel.getIntExtra("hotel_Id", 0));
		assertEquals("0553-3000004", hotel.getStringExtra("hotel_Ordering_Phone"));
		// The keyword's backend row shows one hit after this single typed search.
		assertEquals(1, backend.store.find("searchkeys", "KeyContent", "镜湖").get("Hits").getAsInt());

		// Clearing the input brings back the recent-search list, whose last row clears the
		// history.
		input.setText("");
		View recent = search.findViewById(R.id.recently_search_listview);
		assertEquals(View.VISIBLE, recent.getVisibility());
		shadowOf((android.widget.ListView) recent).populateItems();
		assertTrue(texts(recent).containsAll(Arrays.asList("镜湖", "清除搜索记录")));
		clickText(recent, "清除搜索记录");
		assertEquals(View.GONE, recent.getVisibility());
		assertEquals(View.VISIBLE, everyone.getVisibility());
		input.setText("湘");
		// Typing again hides the recent list even though it is now empty.
		assertEquals(View.GONE, recent.getVisibility());
	}

	// ---- 6. 版本更新 ----

	private void newVersion(boolean mustUpdate) {
		// Version_Id 2 with version 1.1 is newer than the app's 1.0, which is what triggers the
		// update dialog at launch.
		JsonObject version = new JsonObject();
		version.addProperty("Version_Id", 2);
		version.addProperty("Version_No", "1.1");
		version.addProperty("Version_Name", "1.1");
		version.addProperty("MustUpdate", mustUpdate);
		version.addProperty("Version_Url", "http://api.example/download/mdh-1.1.apk");
		version.addProperty("Version_Log", "新增充值");
		backend.store.table("versions").add(version);
	}

	@Test
	public void newerVersionDownloadsReplacesTheOldPackageAndAsksToInstall() throws Exception {
		newVersion(false);
		MainActivity main = launch(MainActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("发现新版本", "1.1", "新增充值")));
		clickText(dialog.getWindow().getDecorView(), "更新");
		assertFalse(dialog.isShowing());
		// Choosing update dismisses the dialog and starts the download service with an
		// ApkDownloadInfo extra.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ApkDownloadInfo info = (ApkDownloadInfo) start.getSerializableExtra("APK_AUTO_UPLOAD_PARAM_OBJ");
		File local = new File(info.getLocalFile());
		File old = new File(info.getOldLocalFile());
		assertEquals("免单汇_1.1.apk", local.getName());
		assertEquals("免单汇_1.0.apk", old.getName());
		// Creates the old package on disk so the test can check that the service deletes it.
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), new byte[] { 1 });

		// Runs the service directly with the same start intent, using flags 0 and start id 1.
		Robolectric.buildService(ApkUpdateService.class, start).create().startCommand(0, 1);
		// The download finishes off the main thread, so the test polls until the install intent
		// has been started.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(local.getPath(), install.getData().getPath());
		assertEquals("PK stand-in update package 1.1\n", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
		// After the install intent, the temporary download file and the previous package are both
		// gone, and the main screen stays open.
		assertFalse(new File(info.getTempLocalFile()).exists());
		assertFalse(old.exists());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aMustUpdateVersionCannotBeSkipped() {
		// A non-mandatory version's skip only closes the dialog.
		newVersion(false);
		MainActivity main = launch(MainActivity.class);
		clickText(dialogView(), "跳过");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(main.isFinishing());

		// The version added above sits at index 1 of the versions table; flagging it mandatory
		// makes skip finish the main screen.
		backend.store.table("versions").get(1).getAsJsonObject().addProperty("MustUpdate", true);
		MainActivity forced = launch(MainActivity.class);
		clickText(dialogView(), "跳过");
		assertTrue(forced.isFinishing());

		// a newest version whose data does not parse: no dialog, the home page stays
		backend.store.table("versions").get(1).getAsJsonObject().addProperty("Version_Id", "二");
		// Clears the remembered dialog so the null check below only sees a dialog shown by this
		// launch.
		ShadowDialog.reset();
		assertFalse(launch(MainActivity.class).isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
