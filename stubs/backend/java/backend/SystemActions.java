package backend;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Backend actions of the start path: check-in, the version check, crash reports, and the SMS codes
 * that several screens ask for.
 */
class SystemActions {

	void register(Backend backend) {
		Store store = backend.store;
		store.seed("system.json");
		store.seed("members.json");

		backend.on("/User/index.ashx", "checkin", r -> {
			JsonObject member = store.member(r);
			JsonObject checkin = new JsonObject();
			checkin.addProperty("Member_Id", member.get("Member_Id").getAsInt());
			checkin.addProperty("AreaName", r.param("areaname"));
			checkin.addProperty("Longitude", r.param("longitude"));
			checkin.addProperty("Latitude", r.param("latitude"));
			store.table("checkins").add(checkin);
			return null;
		});

		// Status "0" when the client's version is the newest, "1" with the newest version's VersionDto.
		backend.on("/SystemSettings/index.ashx", "CheckNewVersion", r -> {
			List<JsonObject> versions = store.rows("versions", v -> true);
			JsonObject newest = versions.get(versions.size() - 1);
			if (compareVersions(newest.get("Version_No").getAsString(), r.required("clientversion", "缺少版本号")) <= 0) {
				throw new Failure("0", "已是最新版本");
			}
			return newest;
		});

		backend.on("/SystemSettings/index.ashx", "writecrash", r -> {
			store.insert("crashes", "Crash_Id", Backend.GSON.toJsonTree(r.params).getAsJsonObject());
			return null;
		});

		backend.on("/SMS/index.ashx", "getcode", r -> {
			JsonObject sms = store.sendSms(r.required("mobile", "请输入手机号码"), r.param("operatetype"));
			JsonObject result = new JsonObject();
			result.addProperty("CodeNo", sms.get("CodeNo").getAsString());
			result.addProperty("SMSToken", sms.get("SMSToken").getAsString());
			return result;
		});

		backend.on("/SMS/index.ashx", "checkcode", r -> {
			store.checkSms(r.param("codeno"), r.param("smstoken"), r.param("code"));
			return null;
		});
	}

	/** Compares dotted version numbers part by part: "1.10" is newer than "1.9". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}
}
