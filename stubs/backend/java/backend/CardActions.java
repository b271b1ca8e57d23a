package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;

/**
 * Backend actions of the member card: balance, records, binding, the pay code, paying for wine (issue 7).
 * Seed cards.json: the cards (keyed by Card_No, with the member they are bound to and their
 * balances), their top-ups, orders and proprietary-account records, and the wine orders hotels
 * put up as QR codes ("winecodes").
 */
class CardActions {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** How long a member's pay code stays valid; the pay-code screen fetches a new one every 60 s. */
	static long payCodeLifetimeMillis = 60 * 1000;

	void register(Backend backend) {
		Store store = backend.store;
		store.seed("cards.json");

		// MemberAccountDto of the member's card
		backend.on("/User/index.ashx", "getaccountinfo", r -> {
			JsonObject card = card(store, store.member(r));
			JsonObject account = new JsonObject();
			account.addProperty("MemberCard_No", card.get("Card_No").getAsString());
			account.addProperty("Member_Id", card.get("Member_Id").getAsInt());
			account.add("AccountBalance", card.get("AccountBalance"));
			account.add("ProprietaryAccountBalance", card.get("ProprietaryAccountBalance"));
			account.add("PointsBalance", card.get("PointsBalance"));
			return account;
		});

		// The card's records, newest first, one page at a time (RechargeDto, ConsumptionDto, ProprietaryAccountDto).
		backend.on("/MemberCard/index.ashx", "getrechargelist", r -> records(store, r, "recharges", "MemberCard_No", "Recharge_Time"));
		backend.on("/MemberCard/index.ashx", "getgeneralorder", r -> records(store, r, "orders", "MemberCardNo", "OrderTime"));
		backend.on("/MemberCard/index.ashx", "getproprietaryconsumerecord", r -> records(store, r, "proprietaryrecords", "Card_No", "Consume_Time"));

		// Binds an unbound card to the member (SMS code "bindcard" to the member's phone) and moves
		// both balances of the member's old card onto it.
		backend.on("/MemberCard/index.ashx", "bindcard", r -> {
			JsonObject member = store.member(r);
			String phone = r.required("phone", "请输入手机号码");
			JsonObject sms = store.checkSms(r.param("codeno"), r.param("smstoken"), r.required("code", "请输入验证码"));
			if (!phone.equals(member.get("Member_Phone").getAsString()) || !phone.equals(sms.get("Mobile").getAsString())
					|| !"bindcard".equals(sms.get("OperateType").getAsString())) {
				throw new Failure("0", "验证码错误");
			}
			JsonObject card = store.find("cards", "Card_No", r.required("cardno", "请输入会员卡号"));
			if (card == null) {
				throw new Failure("0", "会员卡号不存在");
			}
			if (!card.get("Member_Id").isJsonNull()) {
				throw new Failure("0", "该会员卡已被绑定");
			}
			JsonObject old = card(store, member);
			for (String balance : new String[] { "AccountBalance", "ProprietaryAccountBalance" }) {
				card.addProperty(balance, old.get(balance).getAsBigDecimal().add(card.get(balance).getAsBigDecimal()));
				old.addProperty(balance, BigDecimal.ZERO);
			}
			old.add("Member_Id", null);
			card.addProperty("Member_Id", member.get("Member_Id").getAsInt());
			member.addProperty("Card_No", card.get("Card_No").getAsString());
			return null;
		});

		// A new single-use pay code of the member's card: {"QRCode"}.
		backend.on("/QRCode/index.ashx", "getpaycode", r -> {
			JsonObject member = store.member(r);
			JsonObject code = new JsonObject();
			code.addProperty("QRCode", String.format("MDH%016d", (RANDOM.nextLong() & Long.MAX_VALUE) % 10000000000000000L));
			code.addProperty("Member_Id", member.get("Member_Id").getAsInt());
			code.addProperty("Expires", System.currentTimeMillis() + payCodeLifetimeMillis);
			code.addProperty("Used", false);
			store.insert("paycodes", "PayCode_Id", code);
			JsonObject result = new JsonObject();
			result.add("QRCode", code.get("QRCode"));
			return result;
		});

		// The hotel's till charging a member's pay code: qrcode, amount, hotelname. The statuses
		// are those of paybyqrcode.
		backend.on("/QRCode/index.ashx", "paybypaycode", r -> {
			JsonObject code = store.find("paycodes", "QRCode", r.param("qrcode"));
			if (code == null) {
				throw new Failure("-2", "二维码非法");
			}
			if (code.get("Expires").getAsLong() < System.currentTimeMillis()) {
				throw new Failure("-3", "二维码过期");
			}
			if (code.get("Used").getAsBoolean()) {
				throw new Failure("-4", "二维码已使用");
			}
			JsonObject member = store.find("members", "Member_Id", code.get("Member_Id").getAsInt());
			pay(store, member, new BigDecimal(r.required("amount", "请输入金额")), r.param("hotelname"));
			code.addProperty("Used", true);
			return null;
		});

		// The member pays (pay "1") or turns down (pay "0") the wine order a hotel's code shows.
		backend.on("/QRCode/index.ashx", "paybyqrcode", r -> {
			JsonObject member = store.member(r);
			JsonObject code = store.find("winecodes", "QRCode", r.param("qrcode"));
			if (code == null) {
				throw new Failure("-2", "二维码非法");
			}
			if (code.get("Expires").getAsLong() < System.currentTimeMillis()) {
				throw new Failure("-3", "二维码过期");
			}
			if (!code.get("Member_Id").isJsonNull() && code.get("Member_Id").getAsInt() != member.get("Member_Id").getAsInt()) {
				throw new Failure("-4", "二维码被他人扫描");
			}
			if (!"0".equals(code.get("Status").getAsString())) {
				throw new Failure("-5", "订单已处理");
			}
			if ("1".equals(r.param("pay"))) {
				pay(store, member, code.get("Amount").getAsBigDecimal(), code.get("Hotel_Name").getAsString() + " " + code.get("WineName").getAsString());
				code.addProperty("Status", "1");
			} else {
				code.addProperty("Status", "2");
			}
			code.addProperty("Member_Id", member.get("Member_Id").getAsInt());
			return null;
		});
	}

	/**
	 * The card bound to the member. A card number registration gave has no row yet: it starts
	 * empty (as does a released card it reissues).
	 */
	private static JsonObject card(Store store, JsonObject member) throws Failure {
		if (member.get("Card_No").isJsonNull()) {
			throw new Failure("0", "您还没有绑定会员卡");
		}
		JsonObject card = store.find("cards", "Card_No", member.get("Card_No").getAsString());
		if (card == null) {
			card = new JsonObject();
			card.addProperty("Card_No", member.get("Card_No").getAsString());
			card.add("Member_Id", null);
			card.addProperty("AccountBalance", 0);
			card.addProperty("ProprietaryAccountBalance", 0);
			card.addProperty("PointsBalance", 0);
			store.table("cards").add(card);
		}
		if (card.get("Member_Id").isJsonNull()) {
			card.addProperty("Member_Id", member.get("Member_Id").getAsInt());
		}
		return card;
	}

	/** Takes the amount off the member's card balance and records the order; "-6" when the balance is short. */
	private static void pay(Store store, JsonObject member, BigDecimal amount, String title) throws Failure {
		JsonObject card = card(store, member);
		BigDecimal balance = card.get("AccountBalance").getAsBigDecimal();
		if (amount.signum() <= 0) {
			throw new Failure("0", "金额不正确");
		}
		if (balance.compareTo(amount) < 0) {
			throw new Failure("-6", "余额不足");
		}
		card.addProperty("AccountBalance", balance.subtract(amount));
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		JsonObject order = new JsonObject();
		order.addProperty("MemberCardNo", card.get("Card_No").getAsString());
		order.addProperty("OrderTitle", title);
		order.addProperty("OrderTime", now);
		order.addProperty("FinishTime", now);
		order.addProperty("OrderType", "LJF");
		order.addProperty("OrderLogo", "");
		order.addProperty("OrderAmount", amount);
		order.addProperty("OrderStatus", 1);
		store.insert("orders", "Order_Id", order);
		order.addProperty("OrderNO", String.format("DD%s%06d", now.substring(0, 4), order.get("Order_Id").getAsInt()));
	}

	/** One page (index from 1, pagesize or pageSize rows) of the member's card's rows, newest first. */
	private static List<JsonObject> records(Store store, Request r, String table, String cardField, String timeField) throws Failure {
		String cardNo = card(store, store.member(r)).get("Card_No").getAsString();
		List<JsonObject> rows = store.rows(table, row -> cardNo.equals(row.get(cardField).getAsString()));
		rows.sort(Comparator.comparing((JsonObject row) -> row.get(timeField).getAsString()).reversed());
		return Store.page(rows, r.intParam("index", 1), r.intParam("pagesize", r.intParam("pageSize", 15)));
	}
}
