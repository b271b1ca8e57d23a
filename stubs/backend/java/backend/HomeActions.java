/*
 * Registers main-screen handlers on the shared store seeded from home.json. Cooking types and
 * cities are listed as stored, and banners are sorted by OrderNo. Hotel picks and searches are
 * filtered through inCity, which matches a city whose name the given one starts with and then
 * compares Area_Id. Each non-empty search adds a hit to its key, and the top-eight list reads
 * those hits. A recharge records an unfinished top-up and answers a channel order built from the
 * top-up's number.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Backend actions of the main screen: cooking types, banners, the four home hotels, the hotel
 * search, cities, the search keys and the top-up orders (issue 4). Seed: home.json (its hotels
 * share the table "hotels" with the hotel actions; a hotel's Area_Id is its city's).
 */
class HomeActions {

	void register(Backend backend) {
		Store store = backend.store;
		store.seed("home.json");

		backend.on("/CookingType/index.ashx", "getlist", r -> store.rows("cookingtypes", t -> true));

		backend.on("/Banner/index.ashx", "getlist", r -> {
			List<JsonObject> banners = store.rows("banners", b -> true);
			banners.sort(Comparator.comparingInt(b -> b.get("OrderNo").getAsInt()));
			return banners;
		});

		// 首页"猜你喜欢"的四家酒店：所选城市的酒店，城市没有酒店时取全部
		backend.on("/Hotel/index.ashx", "getfourhotel", r -> {
			List<JsonObject> hotels = store.rows("hotels", h -> inCity(store, h, r.param("cityname")));
			if (hotels.isEmpty()) {
				hotels = store.rows("hotels", h -> true);
			}
			return Store.page(hotels, 1, 4);
		});

		// 搜索：城市里名称或地址含关键字的酒店，分页；搜过的关键字计入热搜
		backend.on("/Hotel/index.ashx", "getlist", r -> {
			String key = r.param("key") == null ? "" : r.param("key").trim();
			String city = r.param("cityname");
			List<JsonObject> hotels = store.rows("hotels", h -> (city == null || city.isEmpty() || inCity(store, h, city))
					&& (text(h, "Hotel_Name").contains(key) || text(h, "Hotel_Address").contains(key)));
			if (!key.isEmpty()) {
				JsonObject hot = store.find("searchkeys", "KeyContent", key);
				if (hot == null) {
					hot = new JsonObject();
					hot.addProperty("KeyContent", key);
					hot.addProperty("Hits", 0);
					store.table("searchkeys").add(hot);
				}
				hot.addProperty("Hits", hot.get("Hits").getAsInt() + 1);
			}
			return Store.page(hotels, r.intParam("pageindex", 1), r.intParam("pagesize", 15));
		});

		backend.on("/City/index.ashx", "getcity", r -> store.rows("cities", c -> true));

		// 大家都在搜：搜得最多的八个关键字
		backend.on("/Key/index.ashx", "getlist", r -> {
			List<JsonObject> keys = store.rows("searchkeys", k -> true);
			keys.sort(Comparator.comparingInt((JsonObject k) -> k.get("Hits").getAsInt()).reversed());
			return Store.page(keys, 1, 8);
		});

		// 充值下单：按会员卡号或手机号找到会员卡，记一笔未完成的充值（充值记录里可见），答以所选渠道的订单
		backend.on("/MemberCard/index.ashx", "recharge", r -> {
			String account = r.required("account", "请输入充值账号");
			String cardNo = account;
			if ("1".equals(r.param("accounttype"))) {
				JsonObject member = store.find("members", "Member_Phone", account);
				cardNo = member == null || member.get("Card_No").isJsonNull() ? null : member.get("Card_No").getAsString();
			}
			if (cardNo == null || store.find("cards", "Card_No", cardNo) == null && store.find("members", "Card_No", cardNo) == null) {
				throw new Failure("0", "充值账号不存在");
			}
			BigDecimal money;
			try {
				money = new BigDecimal(r.required("money", "请输入充值金额"));
			} catch (NumberFormatException e) {
				throw new Failure("0", "充值金额不正确");
			}
			if (money.signum() <= 0 || money.scale() > 2) {
				throw new Failure("0", "充值金额不正确");
			}
			String way = r.required("payway", "请选择支付方式");
			Date now = new Date();
			JsonObject recharge = new JsonObject();
			recharge.addProperty("Recharge_No", new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ROOT).format(now) + store.table("recharges").size());
			recharge.addProperty("MemberCard_No", cardNo);
			recharge.addProperty("Recharge_Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(now));
			recharge.addProperty("Finish_Time", "");
			recharge.addProperty("Recharge_Amount", money);
			recharge.addProperty("Recharge_Channel", "手机客户端");
			recharge.addProperty("Recharge_Way", way);
			recharge.addProperty("Recharge_Status", "0");
			store.insert("recharges", "Recharge_Id", recharge);
			String no = recharge.get("Recharge_No").getAsString();
			JsonObject order = new JsonObject();
			switch (way) {
			case "银联支付":
				order.addProperty("TN", no);
				break;
			case "翼支付":
				order.addProperty("merchantid", "MDH0001");
				order.addProperty("orderseq", no);
				order.addProperty("orderreqtranseq", no + "01");
				order.addProperty("orderreqtime", recharge.get("Recharge_Time").getAsString());
				order.addProperty("orderamt", money.movePointRight(2).intValue() + "");
				order.addProperty("transcode", "01");
				order.addProperty("mac", Store.newToken());
				break;
			case "微信支付":
				order.addProperty("prepayid", "wx" + no);
				break;
			case "支付宝":
				order.addProperty("out_trade_no", no);
				break;
			default:
				throw new Failure("0", "不支持的支付方式");
			}
			return order;
		});
	}

	private static String text(JsonObject row, String field) {
		return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
	}

	/**
	 * Whether the hotel is in the city of that name (the hotel's Area_Id is the city's): a city whose
	 * name the given one starts with, as the city screen matches the located city (上海市 is 上海).
	 */
	private static boolean inCity(Store store, JsonObject hotel, String cityName) {
		return cityName != null && !store.rows("cities", c -> cityName.startsWith(text(c, "Area_Name"))
				&& text(hotel, "Area_Id").equals(text(c, "Area_Id"))).isEmpty();
	}
}
