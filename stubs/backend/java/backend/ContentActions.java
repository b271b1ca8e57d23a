package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Backend actions of recommendations, wine show, packages, wine vouchers and feedback (issue 9).
 */
class ContentActions {

	void register(Backend backend) {
		Store store = backend.store;
		store.seed("content.json");

		backend.on("/Discovery/index.ashx", "getdiscoverylist", r -> page(store.rows("discoveries", a -> true), r, "index", "pagesize"));

		backend.on("/winedisplay/index.ashx", "getwinedisplaylist", r -> page(store.rows("winedisplays", a -> true), r, "index", "pagesize"));

		// Only the packages on show are listed.
		backend.on("/Package/index.ashx", "getpackagelist",
				r -> page(store.rows("packages", p -> "1".equals(p.get("GN_IsShow").getAsString())), r, "pageIndex", "pageSize"));

		// The member's open order of the package (or a new one) is paid through the billing
		// service; an order it does not report paid stays open and the answer is Status "0".
		backend.on("/Package/index.ashx", "paypackage", r -> {
			int memberId = store.member(r).get("Member_Id").getAsInt();
			JsonObject pack = store.find("packages", "GN_ID", r.intParam("packageid", 0));
			if (pack == null || !"1".equals(pack.get("GN_IsShow").getAsString())) {
				throw new Failure("0", "套餐不存在或已下架");
			}
			List<JsonObject> open = store.rows("packageorders", o -> o.get("Member_Id").getAsInt() == memberId
					&& o.get("GN_ID").getAsInt() == pack.get("GN_ID").getAsInt() && !o.get("Paid").getAsBoolean());
			JsonObject order = open.isEmpty() ? null : open.get(0);
			if (order == null) {
				order = new JsonObject();
				order.addProperty("OrderNo", Store.newToken().substring(0, 16));
				order.addProperty("Member_Id", memberId);
				order.addProperty("GN_ID", pack.get("GN_ID").getAsInt());
				order.addProperty("Money", pack.get("GN_Money").getAsDouble());
				order.addProperty("Paid", false);
				store.insert("packageorders", "Order_Id", order);
			}
			if (!PackageBilling.isPaid(order.get("OrderNo").getAsString())) {
				throw new Failure("0", "订单未支付，请完成支付后再试", order);
			}
			order.addProperty("Paid", true);
			return order;
		});

		// The logged-in member's vouchers, page by page.
		backend.on("/WineTicket/index.ashx", "getlist", r -> {
			int memberId = store.member(r).get("Member_Id").getAsInt();
			return page(store.rows("vouchers", v -> v.get("Member_Id").getAsInt() == memberId), r, "index", "pagesize");
		});

		backend.on("/WineTicket/index.ashx", "getticket", r -> {
			int memberId = store.member(r).get("Member_Id").getAsInt();
			JsonObject voucher = store.find("vouchers", "TicketNo", r.required("ticketno", "缺少兑换券编号"));
			if (voucher == null || voucher.get("Member_Id").getAsInt() != memberId) {
				throw new Failure("0", "兑换券不存在");
			}
			return voucher;
		});

		backend.on("/SystemSettings/index.ashx", "feedback", r -> {
			JsonObject feedback = new JsonObject();
			feedback.addProperty("Title", r.param("title"));
			feedback.addProperty("Content", r.required("content", "请填写反馈内容"));
			feedback.addProperty("CreateTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
			store.insert("feedbacks", "Feedback_Id", feedback);
			return null;
		});
	}

	/** The page that the request's page-number and page-size fields name. */
	private static List<JsonObject> page(List<JsonObject> rows, Request r, String indexField, String sizeField) {
		return Store.page(rows, r.intParam(indexField, 1), r.intParam(sizeField, 15));
	}
}
