package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The backend's data: named tables of JSON rows, loaded from the seed files (resources/seed/*.json,
 * each an object of tables) and changed by the actions. reset() reloads the seed.
 */
public class Store {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** How long an SMS code stays valid. */
	public static long smsLifetimeMillis = 5 * 60 * 1000;

	private final Set<String> seedFiles = new LinkedHashSet<String>();

	private final Map<String, JsonArray> tables = new LinkedHashMap<String, JsonArray>();

	/** Adds a seed file (a resource under seed/) that reset() loads. */
	public void seed(String fileName) {
		seedFiles.add(fileName);
	}

	public synchronized void reset() {
		tables.clear();
		for (String file : seedFiles) {
			try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/seed/" + file), StandardCharsets.UTF_8)) {
				for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
					table(table.getKey()).addAll(table.getValue().getAsJsonArray());
				}
			} catch (Exception e) {
				throw new IllegalStateException("seed/" + file + ": " + e, e);
			}
		}
	}

	/** The table's rows; an unknown table starts empty. */
	public synchronized JsonArray table(String name) {
		JsonArray rows = tables.get(name);
		if (rows == null) {
			rows = new JsonArray();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The rows of the table that match, in table order. */
	public List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement row : table(table)) {
			if (filter.test(row.getAsJsonObject())) {
				found.add(row.getAsJsonObject());
			}
		}
		return found;
	}

	/** The first row whose field has this value (compared as text), or null. */
	public JsonObject find(String table, String field, Object value) {
		List<JsonObject> found = rows(table, r -> r.has(field) && !r.get(field).isJsonNull()
				&& r.get(field).getAsString().equals(String.valueOf(value)));
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds the row, giving it the next whole-number id in idField. */
	public JsonObject insert(String table, String idField, JsonObject row) {
		int max = 0;
		for (JsonElement r : table(table)) {
			max = Math.max(max, r.getAsJsonObject().get(idField).getAsInt());
		}
		row.addProperty(idField, max + 1);
		table(table).add(row);
		return row;
	}

	/** One page of the list: page numbers start at 1. */
	public static <T> List<T> page(List<T> rows, int pageIndex, int pageSize) {
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		return from >= rows.size() ? new ArrayList<T>() : new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
	}

	// ---- members, shared by the account, profile and card actions ----

	/** The logged-in member that memberid and token name, else the "-1" login-expired failure. */
	public JsonObject member(Request request) throws Failure {
		JsonObject member = find("members", "Member_Id", request.intParam("memberid", 0));
		String token = request.param("token");
		if (member == null || token == null || member.get("Token").isJsonNull() || !token.equals(member.get("Token").getAsString())) {
			throw Failure.loginExpired();
		}
		return member;
	}

	public static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---- SMS codes ----

	/**
	 * "Sends" a six-digit code to the mobile for the operation: prints it on the console and keeps
	 * it. Returns the row, whose CodeNo and SMSToken the app sends back with the code.
	 */
	public JsonObject sendSms(String mobile, String operateType) {
		JsonObject sms = new JsonObject();
		sms.addProperty("Mobile", mobile);
		sms.addProperty("OperateType", operateType);
		sms.addProperty("Code", String.format("%06d", RANDOM.nextInt(1000000)));
		sms.addProperty("SMSToken", newToken());
		sms.addProperty("Expires", System.currentTimeMillis() + smsLifetimeMillis);
		sms.addProperty("Checked", false);
		insert("sms", "CodeNo", sms);
		System.out.println("[backend] SMS to " + mobile + " (" + operateType + "): " + sms.get("Code").getAsString());
		return sms;
	}

	/** The newest code sent to the mobile (what its owner reads off the phone), or null. */
	public String lastSmsCode(String mobile) {
		List<JsonObject> sent = rows("sms", r -> r.get("Mobile").getAsString().equals(mobile));
		return sent.isEmpty() ? null : sent.get(sent.size() - 1).get("Code").getAsString();
	}

	/** Checks a code against the one sent under codeNo and smsToken; it must not have expired. */
	public JsonObject checkSms(String codeNo, String smsToken, String code) throws Failure {
		JsonObject sms = find("sms", "CodeNo", codeNo);
		if (sms == null || !sms.get("SMSToken").getAsString().equals(smsToken) || !sms.get("Code").getAsString().equals(code)) {
			throw new Failure("0", "验证码错误");
		}
		if (sms.get("Expires").getAsLong() < System.currentTimeMillis()) {
			throw new Failure("-1", "验证码已过期，请重新获取");
		}
		sms.addProperty("Checked", true);
		return sms;
	}
}
