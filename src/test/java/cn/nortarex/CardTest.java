/*
 * Checks the card and payment screens against the backend: account balance, the three tabs of
 * billing records, binding a VIP card, the pay code that renews itself, charging a pay code at a
 * till, paying for wine, and the scan screen. Tests log the seed member in, launch a screen, drive
 * it with clicks and synthetic touch pulls, and compare what it shows with the backend's tables,
 * which every test finds reset to the seed data. Helpers here read list rows through the adapter,
 * advance the main looper's clock, decode the shown QR bitmap and post requests straight to the
 * backend as a till would.
 */
package cn.nortarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nortarex.activity.AccountBalanceActivity;
import cn.nortarex.activity.BillingrecordsActivity;
import cn.nortarex.activity.BindingVipCardActivity;
import cn.nortarex.activity.CodePayActivity;
import cn.nortarex.activity.CodeScanActivity;
import cn.nortarex.activity.LoginActivity;
import cn.nortarex.activity.TopUpRecordDeatilsActivity;
import cn.nortarex.activity.WinePayActivity;
import cn.nortarex.adapter.ProprietaryAccountRecordListAdapter;
import cn.nortarex.android.freamwork.util.HttpConnectionManager;
import cn.nortarex.domain.ProprietaryAccountDto;
import cn.nortarex.model.AppModel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CardTest extends AppTestBase {

	/**
	 * Returns the backend's live card row, so changing its properties changes what the backend
	 * answers next, as the refresh check relies on.
	 */
	private JsonObject card(String cardNo) {
		return backend.store.find("cards", "Card_No", cardNo);
	}

	/**
	 * The adapter's count includes the list's header and footer views, which are subtracted to
	 * leave the data rows.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts of every row the list's adapter gives, shown or not yet laid out. */
	private static List<String> rowTexts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built with no convertView, so even rows never laid out yield fresh views
			// whose texts are collected; header and footer rows are included.
			texts.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	private void idle(int seconds) {
		// Advances the main looper's clock and runs every task falling due, which drives the
		// screens' timers and delayed closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String alertTitle() {
		// Title of the newest AlertDialog, where the wine-payment outcome is shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void accountBalanceShowsTheCardRefreshesAndOpensTheRecords() {
		loginSeedMember();
		AccountBalanceActivity activity = launch(AccountBalanceActivity.class);
		ListView account = (ListView) activity.findViewById(R.id.account_ablance_listview);
		// Balances show one decimal and the currency suffix: 500.5 as it is, and the integer 600
		// set below appears as 600.0 after the refresh.
		assertTrue(rowTexts(account).containsAll(List.of("8800000001", "500.5 元", "88.0 元", "120")));

		card("8800000001").addProperty("AccountBalance", 600);
		activity.onRefresh();
		waitForRequests();
		assertTrue(rowTexts(account).contains("600.0 元"));

		click(activity.findViewById(R.id.rel_account_record_btn));
		assertEquals(BillingrecordsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anExpiredLoginLogsOutAndClosesTheAccount() {
		// The backend row's token no longer matches the one the app sends, which the backend
		// treats as an expired login.
		loginSeedMember().addProperty("Token", "a-newer-login");
		AccountBalanceActivity activity = launch(AccountBalanceActivity.class);
		assertTrue(activity.isFinishing());
		assertFalse(AppModel.isLogin());
		assertEquals("登录已过期,请重新登录!", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the tab (its page asks for its records) and returns the page's fragment. */
	private Fragment tab(BillingrecordsActivity activity, int position) {
		// The strip's first child holds one view per tab; a click switches the pager, and the page
		// is found by the tag FragmentPagerAdapter gives it, android:switcher:<pager
		// id>:<position>.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bill_record_strip)).getChildAt(0);
		tabs.getChildAt(position).performClick();
		waitForRequests();
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.bill_record_viewpager + ":" + position);
	}

	private static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.dish_listview);
	}

	/** A finger pulling the list down from its top (refresh) or up at its end (load more). */
	private void pull(Fragment page, boolean more) {
		ListView list = list(page);
		// Load more puts the selection on the second-to-last item so the list sits at its end,
		// refresh puts it at the top; tasks run so the scroll takes effect before the touches.
		list.setSelection(more ? list.getCount() - 2 : 0);
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		// Load more swipes up 150 px in four events, refresh pulls down 250 px in six, with events
		// 20 ms apart.
		int[] ys = more ? new int[] { 300, 250, 200, 150 } : new int[] { 10, 60, 110, 160, 210, 260 };
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, action, 100, ys[i], 0));
			// Running each event's tasks before the next lets the list update its header or footer
			// between moves.
			shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		}
		waitForRequests();
	}

	/** The same pull with the app cut off the backend, so its request fails. */
	private void pullOffline(Fragment page, boolean more) {
		networkDown();
		pull(page, more);
		networkUp();
	}

	@Test
	public void recordsPageTheTopUpsSpendingAndProprietaryAccount() {
		loginSeedMember();
		BillingrecordsActivity activity = launch(BillingrecordsActivity.class);
		Fragment page = tab(activity, 0);
		ListView topUps = list(page);
		// The first page holds 15 top-ups; load more adds the last 3 for 18, and refresh goes back
		// to the first 15.
		assertEquals(15, rows(topUps));
		// a failed load-more ends its spinner and the next one asks for the same page
		pullOffline(page, true);
		// The failed load-more did not advance the page, so this one fetches page two and no rows
		// are skipped.
		pull(page, true);
		assertEquals(18, rows(topUps));
		pull(page, false);
		assertEquals(15, rows(topUps));
		// the newest top-up opens its details
		int first = topUps.getHeaderViewsCount();
		// Positions count the header, so the first data row sits at getHeaderViewsCount; its view
		// comes from the adapter because it may not be laid out.
		topUps.performItemClick(topUps.getAdapter().getView(first, null, topUps), first, first);
		Intent details = nextStartedActivity();
		assertEquals(TopUpRecordDeatilsActivity.class.getName(), details.getComponent().getClassName());
		assertTrue(texts(launch(TopUpRecordDeatilsActivity.class, details)).containsAll(List.of("200.0", "8800000001", "微信支付", "CZ2015000018", "交易完成")));
		// a failed refresh ends its spinner and the next pull loads more
		pullOffline(page, false);
		pull(page, true);
		assertEquals(18, rows(topUps));

		page = tab(activity, 1);
		// Spending shows 15 rows on its first page and 16 in all; after a failed refresh and a
		// failed load-more, the next load-more still fetches the missing row.
		assertEquals(15, rows(list(page)));
		pullOffline(page, false);
		pullOffline(page, true);
		pull(page, true);
		assertEquals(16, rows(list(page)));
		assertTrue(rowTexts(list(page)).containsAll(List.of("海港城酒家", "240.0元", "交易完成")));

		page = tab(activity, 2);
		// The proprietary account fits on one page of 3 rows: credits show with a plus sign,
		// spending with a minus sign.
		assertEquals(3, rows(list(page)));
		assertTrue(rowTexts(list(page)).containsAll(List.of("免单汇赠送", "+100.0元", "长城干红", "-12.0元", "异常取酒订单退款")));
		// after a failed refresh, an empty list shows its message
		pullOffline(page, false);
		// Emptying the backend table makes the next refresh answer with no rows.
		backend.store.table("proprietaryrecords").asList().clear();
		pull(page, false);
		assertEquals(0, rows(list(page)));
		assertEquals("暂无匹配数据", ShadowToast.getTextOfLatestToast());
		// back on the top-ups and the spending, each list starts again from its first page
		assertEquals(15, rows(list(tab(activity, 0))));
		assertEquals(15, rows(list(tab(activity, 1))));

		// a row recycled for spending on a wine without a picture shows the default, not the previous wine's picture
		ProprietaryAccountDto pictured = new ProprietaryAccountDto(), plain = new ProprietaryAccountDto();
		// Both records share one type so the first row's view is valid for reuse by the second.
		pictured.setRecordType(-1);
		pictured.setWine_HeadImgUrl("http://api.example/images/wine.png");
		plain.setRecordType(-1);
		plain.setWine_HeadImgUrl("");
		ProprietaryAccountRecordListAdapter adapter = new ProprietaryAccountRecordListAdapter(activity, List.of(pictured, plain));
		// The first row is built fresh, and the wait holds until its picture load replaces the
		// default drawable.
		android.view.View row = adapter.getView(0, null, null);
		ImageView image = (ImageView) row.findViewById(R.id.im_proprietary_head);
		waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.bg_hotel_default);
		// Handing the same row back as convertView for the record without a picture must reset the
		// image, checked by the drawable's resource id.
		adapter.getView(1, row, null);
		assertEquals(R.drawable.bg_hotel_default, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Requests the SMS code, enters the sent code or a different one and the card number, submits,
	 * and confirms the prompt dialog; whether the returned screen is finishing tells if binding
	 * succeeded.
	 */
	private BindingVipCardActivity bind(String cardNo, boolean rightCode) {
		BindingVipCardActivity activity = launch(BindingVipCardActivity.class);
		click(activity.findViewById(R.id.binding_vip_card_validation_btn));
		String code = backend.store.lastSmsCode("13800000001");
		((EditText) activity.findViewById(R.id.binding_vipcard_validation_text)).setText(rightCode ? code : "000000".equals(code) ? "111111" : "000000");
		((EditText) activity.findViewById(R.id.binding_vip_card_text)).setText(cardNo);
		click(activity.findViewById(R.id.binding_submit));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("友情提示"));
		// withText finds the confirm button by its label in the dialog's view tree.
		click(withText(confirm.getWindow().getDecorView(), "确定"));
		return activity;
	}

	@Test
	public void bindingACardMovesTheBalancesToIt() {
		loginSeedMember();
		BindingVipCardActivity activity = bind("8700000001", true);
		assertTrue(activity.isFinishing());
		assertEquals("8700000001", AppModel.getMemberCardNum());
		assertEquals("8700000001", backend.store.find("members", "Member_Id", 1).get("Card_No").getAsString());
		JsonObject card = card("8700000001");
		assertEquals(1, card.get("Member_Id").getAsInt());
		assertEquals(550.5, card.get("AccountBalance").getAsDouble(), 0);
		assertEquals(88, card.get("ProprietaryAccountBalance").getAsDouble(), 0);
		// The old card ends empty and unlinked from the member.
		assertEquals(0, card("8800000001").get("AccountBalance").getAsDouble(), 0);
		assertTrue(card("8800000001").get("Member_Id").isJsonNull());
	}

	@Test
	public void bindingIsRefusedForAWrongCodeOrAnotherMembersCard() {
		loginSeedMember();
		// Each refused bind leaves the screen open and shows its reason as a toast.
		assertFalse(bind("8700000001", false).isFinishing());
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(bind("8700000002", true).isFinishing());
		assertEquals("该会员卡已被绑定", ShadowToast.getTextOfLatestToast());
		// Neither refusal moves money or links the new card.
		assertEquals(500.5, card("8800000001").get("AccountBalance").getAsDouble(), 0);
		assertTrue(card("8700000001").get("Member_Id").isJsonNull());
	}

	private static String shownCode(Activity activity) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.code_img)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// The pixels of the shown QR bitmap are fed to the ZXing reader.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// read as the pure code it is: without the hint the reader's finder misses about one code in 200
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
				Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
	}

	private String newestPayCode() {
		List<?> codes = backend.store.table("paycodes").asList();
		return ((JsonObject) codes.get(codes.size() - 1)).get("QRCode").getAsString();
	}

	@Test
	public void thePayCodeShowsTheMembersCodeAndRenewsItEveryMinute() throws Exception {
		loginSeedMember();
		CodePayActivity activity = launch(CodePayActivity.class);
		// The code on screen must equal the newest row the backend added to paycodes when the
		// screen asked for one.
		String first = newestPayCode();
		assertEquals(first, shownCode(activity));
		// Two seconds in, the label counts 59 seconds; 58 seconds more reach the minute, when the
		// screen asks for a fresh code and shows it.
		idle(2);
		assertEquals("二维码将于59秒后刷新", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());

		idle(58);
		waitForRequests();
		assertNotEquals(first, newestPayCode());
		assertEquals(newestPayCode(), shownCode(activity));
	}

	@Test
	public void thePayCodeSendsALoggedOutUserToLogin() {
		// Without a login the screen shows a login-prompt dialog, then a second later opens
		// LoginActivity and closes itself.
		CodePayActivity activity = launch(CodePayActivity.class);
		assertEquals("请先登录", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		idle(1);
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Posts what a till would send, the code, amount and hotel name, straight to the backend and
	 * returns the reply's Status: 1 when paid, -4 once used and -3 when expired, as the test below
	 * expects.
	 */
	private static String tillCharges(String code, String amount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "paybypaycode");
		params.put("qrcode", code);
		params.put("amount", amount);
		params.put("hotelname", "江南春酒楼");
		String reply = HttpConnectionManager.sendHttpRequest("http://api.example/QRCode/index.ashx", params);
		return JsonParser.parseString(reply).getAsJsonObject().get("Status").getAsString();
	}

	@Test
	public void aPayCodeIsRefusedOnceUsedOrExpired() {
		loginSeedMember();
		launch(CodePayActivity.class);
		String code = newestPayCode();
		assertEquals("1", tillCharges(code, "100"));
		// Charging 100 takes the card from 500.5 to 400.5.
		assertEquals(400.5, card("8800000001").get("AccountBalance").getAsDouble(), 0);
		assertEquals("-4", tillCharges(code, "100"));

		// Clearing Used and moving Expires 1 ms into the past isolates the expiry check, which
		// must refuse without charging.
		backend.store.find("paycodes", "QRCode", code).addProperty("Used", false);
		backend.store.find("paycodes", "QRCode", code).addProperty("Expires", System.currentTimeMillis() - 1);
		assertEquals("-3", tillCharges(code, "100"));
		assertEquals(400.5, card("8800000001").get("AccountBalance").getAsDouble(), 0);
		// 17 orders is the 16 seed orders plus the single accepted charge.
		assertEquals(17, backend.store.table("orders").size());
	}

	private WinePayActivity winePay(String code) {
		JsonObject wine = backend.store.find("winecodes", "QRCode", code);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WinePayActivity.class);
		// An unknown code gets WINE-0001's row as payload, so the screen has an order to show
		// while the qrcode extra carries the code the backend must refuse.
		intent.putExtra("winepay", wine == null ? backend.store.find("winecodes", "QRCode", "WINE-0001").toString() : wine.toString());
		intent.putExtra("qrcode", code);
		return launch(WinePayActivity.class, intent);
	}

	@Test
	public void payingForWineTakesTheAmountOffTheCardAndRecordsTheOrder() {
		loginSeedMember();
		WinePayActivity activity = winePay("WINE-0001");
		// WINE-0001 is two bottles at 88, so the total is 176.
		assertTrue(texts(activity).containsAll(List.of("张裕解百纳干红", "单价：￥88", "2", "共计：176")));
		assertEquals("确认支付", ((TextView) activity.findViewById(R.id.btn_ok)).getText().toString());
		assertEquals("取消支付", ((TextView) activity.findViewById(R.id.btn_canc)).getText().toString());
		click(activity.findViewById(R.id.btn_ok));
		assertEquals("购买成功", alertTitle());
		// 500.5 less 176 leaves 324.5; the order title joins hotel and wine name, and the code's
		// Status becomes 1.
		assertEquals(324.5, card("8800000001").get("AccountBalance").getAsDouble(), 0);
		JsonObject order = backend.store.find("orders", "OrderTitle", "江南春酒楼 张裕解百纳干红");
		assertEquals(176, order.get("OrderAmount").getAsDouble(), 0);
		assertEquals("1", backend.store.find("winecodes", "QRCode", "WINE-0001").get("Status").getAsString());
		// The screen closes itself after the success dialog, within two seconds.
		idle(2);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aWinePaymentOverTheBalanceOrWithABadCodeIsRefusedAndChangesNothing() {
		loginSeedMember();
		// WINE-0003 costs more than the balance, WINE-0002 has expired and WINE-9999 is unknown;
		// each refusal has its own title and charges nothing, as the balance and order count below
		// show.
		click(winePay("WINE-0003").findViewById(R.id.btn_ok));
		assertEquals("余额不足", alertTitle());
		click(winePay("WINE-0002").findViewById(R.id.btn_ok));
		assertEquals("二维码过期", alertTitle());
		click(winePay("WINE-9999").findViewById(R.id.btn_ok));
		assertEquals("二维码非法", alertTitle());
		assertEquals(500.5, card("8800000001").get("AccountBalance").getAsDouble(), 0);
		assertEquals(16, backend.store.table("orders").size());
		assertEquals("0", backend.store.find("winecodes", "QRCode", "WINE-0003").get("Status").getAsString());

		// turning the order down closes it; a second member can then not take it
		WinePayActivity activity = winePay("WINE-0001");
		click(activity.findViewById(R.id.btn_canc));
		assertEquals("交易取消", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(500.5, card("8800000001").get("AccountBalance").getAsDouble(), 0);
		// Linking the code to member 2 makes the backend answer that someone else has scanned it.
		backend.store.find("winecodes", "QRCode", "WINE-0001").addProperty("Member_Id", 2);
		click(winePay("WINE-0001").findViewById(R.id.btn_ok));
		assertEquals("二维码被他人扫描", alertTitle());
	}

	@Test
	public void theScanScreenShowsItsLayout() {
		assertTrue(texts(launch(CodeScanActivity.class)).contains("扫一扫"));
	}
}
