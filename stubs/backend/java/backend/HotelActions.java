package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Backend actions of hotels, dishes and chefs (issue 8): the alliance hotels of a cooking type
 * near a position, a hotel's page with its dishes and wines, the dishes of a cooking type and the
 * hotels that serve one, the chefs of a cooking type and a chef's page. Seed: hotels.json (tables
 * hotels, dishes, wines, cooks; a hotel names the dishes it serves and the wines it keeps, and
 * belongs to each cooking type of its dishes).
 */
class HotelActions {

	void register(Backend backend) {
		Store store = backend.store;
		store.seed("hotels.json");

		// The hotels of one cooking type, in the city areaid (when given) and with key in the name,
		// nearest to lat/lng first (table order without a position).
		backend.on("/Hotel/index.ashx", "getlistbyareaid", r -> {
			int type = r.intParam("cookingtype", 0);
			int area = r.intParam("areaid", 0);
			String key = r.param("key") == null ? "" : r.param("key");
			List<JsonObject> hotels = new ArrayList<JsonObject>();
			for (JsonObject row : store.rows("hotels", h -> (area == 0 || h.get("Area_Id").getAsInt() == area)
					&& h.get("Hotel_Name").getAsString().contains(key)
					&& dishes(store, h).stream().anyMatch(d -> d.get("CookingType_Id").getAsInt() == type))) {
				hotels.add(hotel(row, r.param("lat"), r.param("lng")));
			}
			hotels.sort(Comparator.comparingDouble(h -> h.get("Distance").getAsDouble()));
			return Store.page(hotels, r.intParam("pageindex", 1), r.intParam("pagesize", 15));
		});

		backend.on("/Hotel/index.ashx", "gethotel", r -> {
			JsonObject row = store.find("hotels", "Hotel_Id", r.intParam("hotelid", 0));
			if (row == null) {
				throw new Failure("0", "酒店不存在");
			}
			JsonObject hotel = hotel(row, null, null);
			hotel.add("Hotel_Description", row.get("Hotel_Description"));
			hotel.add("Hotel_BackgoundImgUrl", row.get("Hotel_BackgoundImgUrl"));
			JsonArray dishList = new JsonArray();
			for (JsonObject dish : dishes(store, row)) {
				JsonObject hotelDish = new JsonObject();
				hotelDish.add("HotelDish_Id", dish.get("Dish_Id"));
				hotelDish.add("HotelDish_Name", dish.get("Dish_Name"));
				hotelDish.add("HotelDish_ImgUrl", dish.get("Dish_ImgUrl"));
				dishList.add(hotelDish);
			}
			hotel.add("DishList", dishList);
			JsonArray wineList = new JsonArray();
			for (JsonElement id : row.getAsJsonArray("Wine_Ids")) {
				wineList.add(store.find("wines", "Wine_Id", id.getAsInt()));
			}
			hotel.add("WineList", wineList);
			return hotel;
		});

		backend.on("/Dish/index.ashx", "getlist", r -> {
			int type = r.intParam("cookingtypeid", 0);
			return Store.page(store.rows("dishes", d -> d.get("CookingType_Id").getAsInt() == type),
					r.intParam("index", 1), r.intParam("pagesize", 15));
		});

		// The hotels that serve the dish.
		backend.on("/Dish/index.ashx", "gethotellist", r -> {
			int dish = r.intParam("dishid", 0);
			List<JsonObject> hotels = new ArrayList<JsonObject>();
			for (JsonObject row : store.rows("hotels", h -> h.getAsJsonArray("Dish_Ids").contains(new JsonPrimitive(dish)))) {
				hotels.add(hotel(row, null, null));
			}
			return Store.page(hotels, r.intParam("index", 1), r.intParam("pagesize", 15));
		});

		// The chefs of a cooking type; DishList is the text of their dishes' names.
		backend.on("/Cook/index.ashx", "getlist", r -> {
			int type = r.intParam("cooktypeid", 0);
			List<JsonObject> cooks = new ArrayList<JsonObject>();
			for (JsonObject row : store.rows("cooks", c -> c.get("CookingType_Id").getAsInt() == type)) {
				JsonObject cook = cook(row);
				List<String> names = new ArrayList<String>();
				for (JsonObject dish : dishes(store, row)) {
					names.add(dish.get("Dish_Name").getAsString());
				}
				cook.addProperty("DishList", String.join("、", names));
				cooks.add(cook);
			}
			return Store.page(cooks, r.intParam("index", 1), r.intParam("pageSize", 15));
		});

		backend.on("/Cook/index.ashx", "getcook", r -> {
			JsonObject row = store.find("cooks", "Cook_Id", r.intParam("cookid", 0));
			if (row == null) {
				throw new Failure("0", "厨师不存在");
			}
			JsonObject cook = cook(row);
			cook.add("Cook_Description", row.get("Cook_Description"));
			cook.add("Hotel_Name", store.find("hotels", "Hotel_Id", row.get("Hotel_Id").getAsInt()).get("Hotel_Name"));
			JsonArray dishList = new JsonArray();
			for (JsonObject dish : dishes(store, row)) {
				dishList.add(dish);
			}
			cook.add("DishList", dishList);
			return cook;
		});
	}

	/** The dishes a hotel serves or a chef cooks, in the order its Dish_Ids name them. */
	private static List<JsonObject> dishes(Store store, JsonObject row) {
		List<JsonObject> dishes = new ArrayList<JsonObject>();
		for (JsonElement id : row.getAsJsonArray("Dish_Ids")) {
			dishes.add(store.find("dishes", "Dish_Id", id.getAsInt()));
		}
		return dishes;
	}

	/** A hotel list row, its Distance in km from lat/lng (0 when they are not numbers). */
	private static JsonObject hotel(JsonObject row, String lat, String lng) {
		JsonObject hotel = new JsonObject();
		for (String field : new String[] { "Hotel_Id", "Hotel_Name", "Hotel_Address", "Hotel_Contacts_Phone", "Hotel_HeadImgUrl", "Lat", "Lng" }) {
			hotel.add(field, row.get(field));
		}
		double distance = 0;
		try {
			distance = distanceKm(Double.parseDouble(lat), Double.parseDouble(lng), row.get("Lat").getAsDouble(), row.get("Lng").getAsDouble());
		} catch (RuntimeException e) {
			// 没有位置时距离为 0
		}
		hotel.addProperty("Distance", Math.round(distance * 10) / 10.0);
		return hotel;
	}

	private static JsonObject cook(JsonObject row) {
		JsonObject cook = new JsonObject();
		for (String field : new String[] { "Cook_Id", "Cook_Name", "Cook_Grade", "Cook_HeadImgUrl" }) {
			cook.add(field, row.get(field));
		}
		return cook;
	}

	/** Great-circle distance between two points. */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
