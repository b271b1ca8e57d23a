/*
 * Robolectric tests that drive the content screens against the in-memory backend in backend.store:
 * the recommended-article list and its web pages, the wine show list, the web page screen, the
 * telecom package order flow and the wine vouchers. Each test seeds or edits backend rows first,
 * then launches a screen, waits for its requests, and checks rows, started intents, toasts and
 * view state. Rows are counted as the adapter count less the pull header and load-more footer
 * views. clickRow taps a row by its text, get fetches a page body, and assertColour checks the
 * three voucher state texts.
 */
package cn.nortarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.PackageBilling;
import cn.nortarex.activity.RecomendDetailActivity;
import cn.nortarex.activity.RedWineBillDetailsActivity;
import cn.nortarex.activity.RedWineBillListActivity;
import cn.nortarex.activity.TelecomAndMdhListActivity;
import cn.nortarex.activity.TelecomEventDetailsActivity;
import cn.nortarex.activity.TelecomEventOrderActivity;
import cn.nortarex.activity.WebViewActivity;
import cn.nortarex.activity.WineShowDetailsActivity;
import cn.nortarex.adapter.RecomendListAdapter;
import cn.nortarex.domain.DiscoveryListDto;
import cn.nortarex.fragment.RecommendListFragment;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ContentTest extends AppTestBase {

	@Test
	public void recommendationsArePagedAndAnArticleOpensTheWebPage() throws Exception {
		// i runs from 4 to 17, adding 14 copies of article 1 under new titles; the counts below,
		// 15 after the first page and 17 after the second, rely on these rows being in the table
		// before the fragment loads.
		for (int i = 4; i <= 17; i++) {
			// deepCopy gives an independent Gson tree, so setting the title does not also rename
			// the stored article 1.
			JsonObject article = backend.store.find("discoveries", "Article_Id", 1).deepCopy();
			article.addProperty("Article_Title", "文章" + i);
			backend.store.table("discoveries").add(article);
		}
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		RecommendListFragment fragment = RecommendListFragment.newInstance();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		waitForRequests();
		ListView list = (ListView) host.findViewById(R.id.recommended_listview);
		// Header and footer views are subtracted so only article rows are counted; 15 is one full
		// page.
		assertEquals(15, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// a failed refresh and load-more end their spinners; the next load-more asks for page 2
		networkDown();
		pullToRefresh(list);
		click(list.findViewById(R.id.xlistview_footer_content));
		networkUp();
		assertFalse(spinning(list));
		// onLoadMore is called directly rather than through the footer, to ask for the next page
		// now that the network is back.
		fragment.onLoadMore();
		waitForRequests();
		// 17 is 15 plus the 2 rows left for page 2, so the failed load-more did not move the page
		// past 2.
		assertEquals(17, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		clickRow(list, "联盟新店开业"); // no page: nothing opens
		// The tap on the row without a page started no activity.
		assertNull(nextStartedActivity());
		clickRow(list, "冬季暖身菜谱");
		Intent web = nextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("冬季暖身菜谱", web.getStringExtra("titleName"));
		// The body fetched from the httpUrl extra must contain the expected text, so the extra
		// points at this article's own page.
		assertTrue(get(web.getStringExtra("httpUrl")).contains("羊肉煲"));

		assertTrue(texts(launch(RecomendDetailActivity.class)).contains("推荐详情"));

		// a row recycled for an article without an image shows the placeholder, not the previous article's image
		DiscoveryListDto pictured = new DiscoveryListDto(), plain = new DiscoveryListDto();
		pictured.setArticle_Img("http://api.example/images/package1.png");
		plain.setArticle_Img("");
		RecomendListAdapter adapter = new RecomendListAdapter(host, java.util.Arrays.asList(pictured, plain));
		// A null convertView makes the adapter inflate a fresh row, which the next getView call
		// then reuses.
		View row = adapter.getView(0, null, list);
		ImageView image = (ImageView) row.findViewById(R.id.discovery_image);
		// Waiting until the loaded image has replaced the placeholder makes the later check
		// meaningful; otherwise the placeholder could still be left over from the first bind.
		waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.bg_public_placeholder);
		// Passing row as convertView rebinds the same view to the article whose image URL is
		// empty.
		adapter.getView(1, row, list);
		assertEquals(R.drawable.bg_public_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void wineShowItemOpensItsWebPage() throws Exception {
		WineShowDetailsActivity activity = launch(WineShowDetailsActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.wine_show_listview);
		clickRow(list, "长城特选干白");
		// clickRow waits for requests after the tap, so the started intent can be read at once.
		Intent web = nextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(get(web.getStringExtra("httpUrl")).contains("海鲜"));
	}

	@Test
	public void webPageScreenLoadsThePageItIsGiven() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebViewActivity.class);
		intent.putExtra("titleName", "会员卡使用指南");
		intent.putExtra("httpUrl", "http://api.example/pages/discovery2.html");
		// The clientType value is passed as it stands; the second launch below removes it to get
		// the plain client.
		intent.putExtra("clientType", "chrom");
		WebViewActivity activity = launch(WebViewActivity.class, intent);
		assertTrue(texts(activity).contains("会员卡使用指南"));
		WebView web = (WebView) activity.findViewById(R.id.wv_web_view2);
		assertEquals("http://api.example/pages/discovery2.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_download_progress2).getVisibility());

		// with the plain client, a mail link without a body and a text link with only a number go to the apps
		intent.removeExtra("clientType");
		web = (WebView) launch(WebViewActivity.class, intent).findViewById(R.id.wv_web_view2);
		// shouldOverrideUrlLoading is called directly with a percent-encoded subject; the started
		// intent must carry only the bare scheme as data and the decoded subject as EXTRA_SUBJECT.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:?subject=%E8%AE%A2%E5%BA%A7");
		Intent mail = nextStartedActivity();
		assertEquals("mailto:", mail.getDataString());
		assertEquals("订座", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:10086");
		// The number is likewise dropped from the sms data string, which is just the scheme.
		assertEquals("sms:", nextStartedActivity().getDataString());
	}

	@Test
	public void packageOrderIsPaidOnlyWhenTheBillingSaysPaid() throws Exception {
		loginSeedMember();
		TelecomAndMdhListActivity list = launch(TelecomAndMdhListActivity.class);
		ListView listView = (ListView) list.findViewById(R.id.listview_event);
		assertEquals(2, listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount());
		// The header count serves as both the child index and the adapter position of the first
		// row below the headers.
		listView.performItemClick(listView.getChildAt(listView.getHeaderViewsCount()), listView.getHeaderViewsCount(), 0);
		Intent detailsIntent = nextStartedActivity();
		assertEquals(TelecomEventDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());

		TelecomEventDetailsActivity details = launch(TelecomEventDetailsActivity.class, detailsIntent);
		assertEquals("http://api.example/pages/package1.html", shadowOf((WebView) details.findViewById(R.id.event_details_web)).getLastLoadedUrl());
		click(details.findViewById(R.id.event_details_btn));
		Intent orderIntent = nextStartedActivity();
		assertEquals(TelecomEventOrderActivity.class.getName(), orderIntent.getComponent().getClassName());

		TelecomEventOrderActivity order = launch(TelecomEventOrderActivity.class, orderIntent);
		assertTrue(texts(order).contains("办理套餐"));
		String payUrl = shadowOf((WebView) order.findViewById(R.id.event_order_web)).getLastLoadedUrl();
		// The order screen's web view loads a payment page, and the body fetched from that URL
		// must show the package price.
		assertTrue(get(payUrl).contains("58.00"));
		click(order.findViewById(R.id.event_order_btn));
		// While the order is unpaid, the confirm button only shows a toast and leaves the screen
		// open.
		assertEquals("订单未支付，请完成支付后再试", ShadowToast.getTextOfLatestToast());
		assertFalse(order.isFinishing());
		// The predicate accepts every row, so this takes the first order in the table, the one the
		// order screen placed.
		JsonObject placed = backend.store.rows("packageorders", o -> true).get(0);
		assertFalse(placed.get("Paid").getAsBoolean());

		// Marks the order paid on the billing side; the next tap must then see it as paid.
		PackageBilling.pay(placed.get("OrderNo").getAsString());
		click(order.findViewById(R.id.event_order_btn));
		assertEquals("套餐办理成功", ShadowToast.getTextOfLatestToast());
		assertTrue(order.isFinishing());
		// Still one order: the second tap confirmed the existing order instead of placing a new
		// one.
		assertEquals(1, backend.store.table("packageorders").size());
		assertTrue(placed.get("Paid").getAsBoolean());
	}

	@Test
	public void vouchersListTheMembersOwnAndExchangedStateDrivesTheColours() {
		loginSeedMember();
		RedWineBillListActivity list = launch(RedWineBillListActivity.class);
		ListView listView = (ListView) list.findViewById(R.id.red_wine_listview);
		// Two vouchers belong to the logged-in member, and both exchange states appear among the
		// rows.
		assertEquals(2, listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount());
		assertTrue(texts(listView).containsAll(java.util.Arrays.asList("未兑换", "已兑换")));
		assertFalse(texts(listView).contains("冰酒")); // another member's voucher

		clickRow(listView, "长城特选干白");
		Intent intent = nextStartedActivity();
		// The tapped row's ticket number is what the details screen receives.
		assertEquals("201611150002", intent.getStringExtra("ticket_number"));
		RedWineBillDetailsActivity exchanged = launch(RedWineBillDetailsActivity.class, intent);
		assertTrue(texts(exchanged).containsAll(java.util.Arrays.asList("已兑换", "联盟大酒店", "2016-11-20 18:40", "98.0 元")));
		// An exchanged voucher colours its state, conversion code and exchange code with
		// has_change.
		assertColour(exchanged, R.color.has_change);
		ImageView qr = (ImageView) exchanged.findViewById(R.id.ima_redwine);
		// The QR code bitmap is 170 pixels wide.
		assertEquals(170, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

		// Opens the details screen directly with the ticket number of the member's voucher that
		// has not been exchanged.
		Intent open = new Intent(list, RedWineBillDetailsActivity.class).putExtra("ticket_number", "201612010001");
		RedWineBillDetailsActivity notExchanged = launch(RedWineBillDetailsActivity.class, open);
		assertTrue(texts(notExchanged).contains("未兑换"));
		assertColour(notExchanged, R.color.has_no_change);
		// Without an exchange, the hotel and pick-up time rows are hidden while a QR image is
		// still set.
		assertEquals(View.GONE, notExchanged.findViewById(R.id.rel_bill_detetails_hotel_name).getVisibility());
		assertEquals(View.GONE, notExchanged.findViewById(R.id.rel_bill_detetails_getwine_time).getVisibility());
		assertNotNull(((ImageView) notExchanged.findViewById(R.id.ima_redwine)).getDrawable());
	}

	@Test
	public void aListLoadThatFailsOrComesBackEmptyEndsItsSpinnerAndLoadsTheSamePageAgain() {
		// vouchers: a refresh and a load-more that fail, and a refresh answered without vouchers (login expired)
		loginSeedMember();
		// 14 copies of a member voucher with new ticket numbers ("2017010100" followed by 0 to 13)
		// give the list more than one page.
		for (int i = 0; i < 14; i++) {
			JsonObject voucher = backend.store.find("vouchers", "TicketNo", "201612010001").deepCopy();
			voucher.addProperty("TicketNo", "2017010100" + i);
			backend.store.table("vouchers").add(voucher);
		}
		ListView vouchers = (ListView) launch(RedWineBillListActivity.class).findViewById(R.id.red_wine_listview);
		networkDown();
		pullToRefresh(vouchers);
		assertFalse(spinning(vouchers));
		click(vouchers.findViewById(R.id.xlistview_footer_content));
		assertFalse(spinning(vouchers));
		networkUp();
		// Giving the stored member a different token makes the next refresh come back without
		// vouchers, as for an expired login.
		backend.store.find("members", "Member_Id", 1).addProperty("Token", "another-login");
		pullToRefresh(vouchers);
		assertFalse(spinning(vouchers));

		// wine show: a failed load-more asks for the same page again
		for (int i = 0; i < 14; i++) {
			// Duplicates of wine display 1 give the wine show list more than one page.
			backend.store.table("winedisplays").add(backend.store.find("winedisplays", "Article_Id", 1).deepCopy());
		}
		ListView wines = (ListView) launch(WineShowDetailsActivity.class).findViewById(R.id.wine_show_listview);
		networkDown();
		pullToRefresh(wines);
		assertFalse(spinning(wines));
		click(wines.findViewById(R.id.xlistview_footer_content));
		assertFalse(spinning(wines));
		networkUp();
		click(wines.findViewById(R.id.xlistview_footer_content));
		// 16 rows means the retried load-more added page 2 to the first 15, so the failed one did
		// not skip it.
		assertEquals(16, wines.getAdapter().getCount() - wines.getHeaderViewsCount() - wines.getFooterViewsCount());

		// packages: a failed refresh
		ListView packages = (ListView) launch(TelecomAndMdhListActivity.class).findViewById(R.id.listview_event);
		networkDown();
		pullToRefresh(packages);
		assertFalse(spinning(packages));
	}

	/**
	 * Looks up the expected colour from the resource and compares it with the current text colour
	 * of each of the three voucher views.
	 */
	private static void assertColour(Activity activity, int colour) {
		int expected = activity.getResources().getColor(colour);
		for (int id : new int[] { R.id.red_wine_state_details, R.id.bill_detetails_conversion_code, R.id.bill_wine_exhange_code }) {
			assertEquals(expected, ((TextView) activity.findViewById(id)).getCurrentTextColor());
		}
	}

	/** Taps the list row that shows the text. */
	private void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				list.performItemClick(row, list.getPositionForView(row), 0);
				waitForRequests();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** A page as the web screen would fetch it (through the proxy, from the backend). */
	static String get(String url) throws Exception {
		URL page = new URL(url);
		try (InputStream in = new URL(page, page.getPath().isEmpty() ? "/" : page.getPath()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
