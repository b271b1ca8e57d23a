/*
 * Robolectric tests of the hotel alliance, dish, hotel, map and chef screens, run against the test
 * backend with simulated location fixes. The alliance and chef screens hold one list fragment per
 * cooking type in a ViewPager, and pageList finds a page's list by the tag FragmentPagerAdapter
 * gives it. storeCookingTypes must run before the chef screen launches, while the alliance screen
 * is reached through the home page. The row helpers read and count only data rows, leaving out the
 * pull header and load-more footer. clickRow and locate wait for requests after acting, so lists
 * hold their rows before the asserts run.
 */
package cn.nortarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.nortarex.activity.ChefDetailsActivity;
import cn.nortarex.activity.ChefListActivity;
import cn.nortarex.activity.DishesListAcitvity;
import cn.nortarex.activity.HotelAddressMapActivity;
import cn.nortarex.activity.HotelAlianceDetailsActivity;
import cn.nortarex.activity.HotelAlianceListActivity;
import cn.nortarex.activity.HotelAllianceActivity;
import cn.nortarex.activity.MainActivity;
import cn.nortarex.activity.SearchActivity;
import cn.nortarex.adapter.ChefListAdapter;
import cn.nortarex.db.CookingTypeDao;
import cn.nortarex.domain.ChefTypeList;
import cn.nortarex.domain.CookingTypeList;
import cn.nortarex.maproutetool.MyBusRouteOverlay;
import cn.nortarex.maproutetool.MyDrivingRouteOverlay;
import cn.nortarex.maproutetool.MyWalkRouteOverlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

public class HotelTest extends AppTestBase {

	/**
	 * Application context for the DAO, the location service and the intents built here.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/** The cooking types the home page stores. */
	private void storeCookingTypes() {
		CookingTypeDao.getInstance(app).destroy();
		// The types are saved with ids 1 to 4 in this order, and the tab strips are expected to
		// show the names in the same order.
		String[] names = { "川菜", "粤菜", "鲁菜", "淮扬菜" };
		for (int i = 0; i < names.length; i++) {
			CookingTypeList type = new CookingTypeList();
			type.setCookingType_Id(i + 1);
			type.setCookingType_Name(names[i]);
			CookingTypeDao.getInstance(app).saveCookingTypeList(type);
		}
	}

	private void locate(double latitude, double longitude) {
		// A network-provider fix delivered through the shadow LocationManager; waiting afterwards
		// lets the loads started by the fix finish.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitForRequests();
	}

	/** The texts of the list's rows on screen, the pull header and load-more footer left out. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		// Child i is at adapter position first visible position plus i. Keeping positions from the
		// header count up to the count less the footers drops the pull header and footer: with one
		// header, 15 rows and one footer the count is 17, and positions 1 to 15 are kept.
		for (int i = 0; i < list.getChildCount(); i++) {
			int position = list.getFirstVisiblePosition() + i;
			if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
				// Each kept row adds all its texts, so a hotel row adds its name, address and
				// distance in turn.
				texts.addAll(texts(list.getChildAt(i)));
			}
		}
		return texts;
	}

	private static int rowCount(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void clickRow(ListView list, int row) {
		// row is a data index. Adding the header count gives the adapter position, and subtracting
		// the first visible position gives the child, so the row must be on screen.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		waitForRequests();
	}

	private static boolean canLoadMore(ListView list) {
		// Load-more is offered only while the footer content is visible.
		return list.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE;
	}

	/** Taps the list's load-more footer. */
	private void loadMore(ListView list) {
		assertTrue(canLoadMore(list));
		click(list.findViewById(R.id.xlistview_footer_content));
	}

	/** The list on the pager's page, the fragment there as FragmentPagerAdapter tags it. */
	private static ListView pageList(FragmentActivity activity, ViewPager pager, int page, int list) {
		// FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and the
		// position. The fragment must already exist, which in a ViewPager means the current page
		// or one next to it.
		return (ListView) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page).getView().findViewById(list);
	}

	private Intent intent(Class<?> activity) {
		return new Intent(app, activity);
	}

	@Test
	public void allianceHotelsFromTheHomePageNearestFirstAndATabComesBackAtItsFirstPage() {
		// the home page stores the cooking types and opens the screen with no tab named
		click(launch(MainActivity.class).findViewById(R.id.rel_hotel_alliance));
		HotelAllianceActivity activity = launch(HotelAllianceActivity.class, nextStartedActivity());
		// The fix starts the first tab's load.
		locate(31.2304, 121.4737);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.hotel_alliance_viewpager);
		assertEquals(List.of("川菜", "粤菜", "鲁菜", "淮扬菜"), texts(activity.findViewById(R.id.hotel_alliance_strip)));
		ListView list = pageList(activity, pager, 0, R.id.dish_listview);
		// 川菜: the nearest hotels first, by pages of 15
		assertEquals(15, rowCount(list));
		// Each hotel row gives three texts, so the first six are the two nearest hotels.
		assertEquals(List.of("金陵大酒店", "上海市金陵路100号", "0.4 km", "锦江大酒店", "上海市锦江路107号", "0.5 km"), rows(list).subList(0, 6));
		// a failed load-more ends its spinner and the next one asks for the same page
		networkDown();
		// loadMore does not wait, so the spinner is checked only after the network is back.
		loadMore(list);
		networkUp();
		assertFalse(spinning(list));
		loadMore(list);
		// 28 is 15 plus the 13 rows of page 2, so the retry asked for page 2 again.
		assertEquals(28, rowCount(list));
		// so does a failed refresh, and the next pull refreshes
		networkDown();
		pullToRefresh(list);
		networkUp();
		pullToRefresh(list);
		// After the successful pull the list holds only the first page.
		assertEquals(15, rowCount(list));

		// back on a tab after loading more: its first page again
		pager.setCurrentItem(1);
		waitForRequests();
		list = pageList(activity, pager, 1, R.id.dish_listview);
		loadMore(list);
		// Tab 1 gets two more rows from page 2, 17 in all.
		assertEquals(17, rowCount(list));
		pager.setCurrentItem(3);
		waitForRequests();
		pager.setCurrentItem(1);
		waitForRequests();
		list = pageList(activity, pager, 1, R.id.dish_listview);
		// Going to tab 3 and back reloads tab 1 from its first page of 15 rows.
		assertEquals(15, rowCount(list));
		assertEquals("金陵大酒店", rows(list).get(0));

		click(activity.findViewById(R.id.title_right_btn));
		assertEquals(SearchActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void allianceScreenLocatesAgainWhenItComesBackAndALaterFixKeepsTheTab() {
		click(launch(MainActivity.class).findViewById(R.id.rel_hotel_alliance));
		// setup runs the activity to resumed before any fix has arrived.
		ActivityController<HotelAllianceActivity> screen = Robolectric.buildActivity(HotelAllianceActivity.class, nextStartedActivity()).setup();
		// the user goes to search before the first fix and comes back
		screen.pause().stop().restart().start().resume();
		locate(31.2304, 121.4737);
		ViewPager pager = (ViewPager) screen.get().findViewById(R.id.hotel_alliance_viewpager);
		assertEquals(15, rowCount(pageList(screen.get(), pager, 0, R.id.dish_listview)));
		// the next fix, a minute later, keeps the page the user is on
		pager.setCurrentItem(2);
		Location later = new Location(LocationManager.NETWORK_PROVIDER);
		later.setLatitude(31.3304);
		later.setLongitude(121.5737);
		// The fix is stamped 61 seconds past the current elapsed realtime and lies 0.1 degree away
		// on each axis.
		later.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + Duration.ofSeconds(61).toNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(later);
		waitForRequests();
		// The pager stays on page 2 after the new fix.
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void aDishOrHotelListLoadThatFailsOrComesBackEmptyEndsItsSpinner() {
		// hotels serving a dish and dishes of a type: a failed load-more asks for the same page again
		ListView hotels = (ListView) launch(HotelAlianceListActivity.class, intent(HotelAlianceListActivity.class).putExtra("dish_id", 1))
				.findViewById(R.id.hotel_allience_listview);
		ListView dishes = (ListView) launch(DishesListAcitvity.class, intent(DishesListAcitvity.class).putExtra("cooktype_Id", 1))
				.findViewById(R.id.dishes_list_listview);
		networkDown();
		// Both load-mores fail with the network down, and neither list may keep its spinner.
		loadMore(hotels);
		loadMore(dishes);
		assertFalse(spinning(hotels) || spinning(dishes));
		networkUp();
		loadMore(hotels);
		loadMore(dishes);
		// The retried load-mores ask for page 2 again: 17 hotels for dish 1, and 18 dishes (15
		// plus 3) of type 1.
		assertEquals(17, rowCount(hotels));
		assertEquals(18, rowCount(dishes));
		// a refresh that comes back empty (the type has no dishes now) empties the list
		backend.store.table("dishes").forEach(dish -> dish.getAsJsonObject().addProperty("CookingType_Id", 9));
		pullToRefresh(dishes);
		assertEquals(0, rowCount(dishes));
		assertFalse(spinning(dishes));
	}

	@Test
	public void listsFilteredByTypeOrDishHoldOnlyTheMatchingRows() {
		ListView dishes = (ListView) launch(DishesListAcitvity.class, intent(DishesListAcitvity.class).putExtra("cooktype_Id", 4))
				.findViewById(R.id.dishes_list_listview);
		// Type 4 has five dishes, one short page with no rows from other types.
		assertEquals(List.of("松鼠鳜鱼", "清炖狮子头", "大煮干丝", "软兜长鱼", "水晶肴肉"), rows(dishes));

		ListView list = (ListView) launch(HotelAlianceListActivity.class, intent(HotelAlianceListActivity.class).putExtra("dish_id", 29))
				.findViewById(R.id.hotel_allience_listview);
		// Index 3 is the second hotel's name because each row shows three texts; only the two
		// hotels serving dish 29 are listed.
		assertEquals(List.of("金陵大酒店", "王府饭店"), List.of(rows(list).get(0), rows(list).get(3)));
		assertEquals(2, rowCount(list));
	}

	@Test
	public void pagingStopsWhenAPageComesBackShort() {
		// 川菜 has 18 dishes: a full page, then a short one
		ListView list = (ListView) launch(DishesListAcitvity.class, intent(DishesListAcitvity.class).putExtra("cooktype_Id", 1))
				.findViewById(R.id.dishes_list_listview);
		assertEquals(15, rowCount(list));
		loadMore(list);
		assertEquals(18, rowCount(list));
		// A page of 3 is shorter than 15, so the footer hides.
		assertFalse(canLoadMore(list));
		// 粤菜's 10 dishes: the first page is already short
		list = (ListView) launch(DishesListAcitvity.class, intent(DishesListAcitvity.class).putExtra("cooktype_Id", 2))
				.findViewById(R.id.dishes_list_listview);
		assertEquals(10, rowCount(list));
		// A first page of 10 already hides the footer.
		assertFalse(canLoadMore(list));
	}

	@Test
	public void hotelPageShowsTheHotelDialsAndOpensItsMap() {
		// The address, dishes and wines the details screen shows are not in this intent, which
		// carries only the id, name, phone and the two coordinate extras.
		Intent intent = intent(HotelAlianceDetailsActivity.class).putExtra("hotel_Id", 1).putExtra("hotel_name", "金陵大酒店")
				.putExtra("hotel_Ordering_Phone", "021-61234000").putExtra("longitude_tag", 31.23).putExtra("latitude_tag", 121.47);
		HotelAlianceDetailsActivity activity = launch(HotelAlianceDetailsActivity.class, intent);
		List<String> shown = texts(activity);
		for (String text : new String[] { "金陵大酒店", "地址:上海市金陵路100号", "电话:021-61234000", "宫保鸡丁", "松鼠鳜鱼" }) {
			// The expected text doubles as the failure message, naming the missing string.
			assertTrue(text, shown.contains(text));
		}
		ListView wines = (ListView) activity.findViewById(R.id.send_wine_listview);
		assertEquals(3, rowCount(wines));
		int first = wines.getHeaderViewsCount();
		// Asking the list's adapter for the first data position renders one wine row with its four
		// texts.
		assertEquals(List.of("长城干红", "红葡萄酒", "12.0 °", "长城酒庄"), texts(wines.getAdapter().getView(first, null, wines)));
		View all = activity.findViewById(R.id.hotel_details_introduction_all);
		// The show-all control makes the full introduction visible.
		click(activity.findViewById(R.id.hotel_details_show_all));
		assertEquals(View.VISIBLE, all.getVisibility());
		assertTrue(texts(all).get(0).startsWith("金陵大酒店是联盟酒店"));

		click(activity.findViewById(R.id.rel_hotel_ordering));
		Intent dial = nextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The hotel phone from the intent becomes a tel: URI on a dial intent.
		assertEquals("tel:021-61234000", dial.getDataString());

		click(activity.findViewById(R.id.hotel_address));
		Intent map = nextStartedActivity();
		assertEquals(HotelAddressMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("上海市金陵路100号", map.getStringExtra("hotel_address"));
		// The map intent carries the address and the coordinate extras forward.
		assertEquals(31.23, map.getDoubleExtra("longitude_tag", 0), 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mapShowsTheHotelAndDrawsEachRouteFromThePosition() throws Exception {
		Intent intent = intent(HotelAddressMapActivity.class).putExtra("hotel_name", "金陵大酒店").putExtra("hotel_address", "上海市金陵路100号")
				.putExtra("longitude_tag", 31.23).putExtra("latitude_tag", 121.47).putExtra("hotel_logo_url", "http://api.example/images/hotel.png");
		HotelAddressMapActivity activity = launch(HotelAddressMapActivity.class, intent);
		AMap map = ((MapView) activity.findViewById(R.id.rent_sataion_map)).getMap();
		// The camera's latitude equals the value passed as longitude_tag.
		assertEquals(31.23, map.getCameraPosition().target.latitude, 0.001);
		// The latest popup window shows the hotel's address and holds the route buttons tapped
		// below.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(texts(popup.getContentView()).contains("上海市金陵路100号"));

		locate(31.25, 121.51);
		// routeOverlay is private, so reflection reads which overlay class each route button set.
		Field overlay = HotelAddressMapActivity.class.getDeclaredField("routeOverlay");
		overlay.setAccessible(true);
		int[] buttons = { R.id.imagebtn_roadsearch_tab_transit, R.id.imagebtn_roadsearch_tab_driving, R.id.imagebtn_roadsearch_tab_walk };
		Class<?>[] routes = { MyBusRouteOverlay.class, MyDrivingRouteOverlay.class, MyWalkRouteOverlay.class };
		for (int i = 0; i < buttons.length; i++) {
			// Clearing the memory cache makes each route load the hotel picture again instead of
			// taking it from memory.
			ImageLoader.getInstance().clearMemoryCache();
			click(popup.getContentView().findViewById(buttons[i]));
			assertEquals(routes[i], overlay.get(activity).getClass());
			// the camera spans the route from the position to the hotel
			LatLng target = map.getCameraPosition().target;
			// The target is the midpoint of position and hotel: (31.25 + 31.23) / 2 = 31.24 and
			// (121.51 + 121.47) / 2 = 121.49, each within 0.002.
			assertEquals(31.24, target.latitude, 0.002);
			assertEquals(121.49, target.longitude, 0.002);
			// the end marker (added last) shows the hotel's picture once it has loaded, not the placeholder
			waitUntil(() -> {
				List<Marker> markers = map.getMapScreenMarkers();
				Bitmap end = markers.get(markers.size() - 1).getIcons().get(0).getBitmap();
				// Samples the centre pixel of the last marker's first icon and waits until it
				// equals the expected colour.
				return end.getPixel(end.getWidth() / 2, end.getHeight() / 2) == 0xff5c6bc0;
			});
		}
	}

	@Test
	public void dishesOfATypeOpenTheHotelsServingTheDishAndTheirPages() {
		DishesListAcitvity dishes = launch(DishesListAcitvity.class, intent(DishesListAcitvity.class).putExtra("cooktype_Id", 1).putExtra("cookingtype_name", "川菜"));
		assertTrue(texts(dishes).contains("川菜"));
		ListView list = (ListView) dishes.findViewById(R.id.dishes_list_listview);
		// Type 1's first dish is listed first, and tapping it passes dish id 1.
		assertEquals("宫保鸡丁", rows(list).get(0));
		clickRow(list, 0);
		Intent next = nextStartedActivity();
		assertEquals(1, next.getIntExtra("dish_id", 0));

		HotelAlianceListActivity hotels = launch(HotelAlianceListActivity.class, next);
		ListView hotelList = (ListView) hotels.findViewById(R.id.hotel_allience_listview);
		assertEquals(15, rowCount(hotelList));
		// Index 3 is the second hotel's name; tapping data row 1 opens that hotel's page with id 2
		// and its phone and coordinate.
		assertEquals("锦江大酒店", rows(hotelList).get(3));
		clickRow(hotelList, 1);
		Intent page = nextStartedActivity();
		assertEquals(HotelAlianceDetailsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(2, page.getIntExtra("hotel_Id", 0));
		assertEquals("021-61234111", page.getStringExtra("hotel_Ordering_Phone"));
		assertEquals(31.234, page.getDoubleExtra("longitude_tag", 0), 0);
	}

	@Test
	public void chefsOfEachTypeAndAChefsPage() {
		storeCookingTypes();
		ChefListActivity chefs = launch(ChefListActivity.class);
		ViewPager pager = (ViewPager) chefs.findViewById(R.id.chef_info_viewpager);
		assertEquals(List.of("川菜", "粤菜", "鲁菜", "淮扬菜"), texts(chefs.findViewById(R.id.chef_info_strip)));
		ListView list = pageList(chefs, pager, 0, R.id.chef_listview);
		assertEquals(15, rowCount(list));
		// a failed refresh and load-more end their spinners; the next load-more asks for page 2
		networkDown();
		pullToRefresh(list);
		loadMore(list);
		networkUp();
		assertFalse(spinning(list));
		loadMore(list);
		// 18 is 15 plus the 3 rows of page 2.
		assertEquals(18, rowCount(list));
		// back on the tab after loading more: its first page again
		pager.setCurrentItem(2);
		waitForRequests();
		pager.setCurrentItem(0);
		waitForRequests();
		list = pageList(chefs, pager, 0, R.id.chef_listview);
		// Returning from tab 2 reloads tab 0 from its first page.
		assertEquals(15, rowCount(list));
		List<String> shown = rows(list);
		assertEquals("张志强", shown.get(0));
		// One row text is the chef's dishes joined with the 、 separator.
		assertTrue(shown.contains("宫保鸡丁、麻婆豆腐、回锅肉"));
		clickRow(list, 0);
		Intent next = nextStartedActivity();
		assertEquals(1, next.getIntExtra("cook_Id", 0));

		ChefDetailsActivity chef = launch(ChefDetailsActivity.class, next);
		shown = texts(chef);
		for (String text : new String[] { "张志强", "级别：一级厨师", "酒店：金陵大酒店", "麻婆豆腐" }) {
			assertTrue(text, shown.contains(text));
		}
		// The grid holds the chef's three dishes.
		assertEquals(3, ((GridView) chef.findViewById(R.id.details_gridview_firstdish)).getAdapter().getCount());

		// a row recycled for a chef without a photo shows the placeholder, not the previous chef's photo
		ChefTypeList pictured = new ChefTypeList(), plain = new ChefTypeList();
		pictured.setCook_HeadImgUrl("http://api.example/images/chef.png");
		plain.setCook_HeadImgUrl("");
		ChefListAdapter adapter = new ChefListAdapter(chefs, List.of(pictured, plain));
		View row = adapter.getView(0, null, list);
		ImageView photo = (ImageView) row.findViewById(R.id.message_chef_picture);
		waitUntil(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.bg_chef_default);
		adapter.getView(1, row, list);
		assertEquals(R.drawable.bg_chef_default, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void chefAndHotelTabsKeepTheirTypeAndPlaceWhenTheScreenIsRecreated() {
		storeCookingTypes();
		ActivityController<ChefListActivity> chefs = Robolectric.buildActivity(ChefListActivity.class).setup();
		// The first load finishes before recreate, so the new instance has to show the tab on its
		// own.
		waitForRequests();
		chefs.recreate();
		waitForRequests();
		ViewPager pager = (ViewPager) chefs.get().findViewById(R.id.chef_info_viewpager);
		// The recreated screen's first tab still lists the same first chef.
		assertEquals("张志强", rows(pageList(chefs.get(), pager, 0, R.id.chef_listview)).get(0));

		click(launch(MainActivity.class).findViewById(R.id.rel_hotel_alliance));
		ActivityController<HotelAllianceActivity> hotels = Robolectric.buildActivity(HotelAllianceActivity.class, nextStartedActivity()).setup();
		locate(31.2304, 121.4737);
		hotels.recreate();
		// A new fix follows recreate for the new instance, and the first tab must then show the
		// nearest hotel.
		locate(31.2304, 121.4737);
		pager = (ViewPager) hotels.get().findViewById(R.id.hotel_alliance_viewpager);
		ListView list = pageList(hotels.get(), pager, 0, R.id.dish_listview);
		// Rendering the first data position gives that hotel's name, address and distance as its
		// first three texts.
		assertEquals(List.of("金陵大酒店", "上海市金陵路100号", "0.4 km"), texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).subList(0, 3));
	}
}
