package backend;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Backend actions of the account screens: register, login, logout, passwords (issue 5). Passwords
 * are stored as the hash the app sends; a register or reset needs a code the SMS actions have
 * checked for that mobile and operation.
 */
class AccountActions {

	void register(Backend backend) {
		Store store = backend.store;

		// Answers the member (MemberInfo) with a fresh Token.
		backend.on("/User/index.ashx", "login", r -> {
			JsonObject member = store.find("members", "Member_Phone", r.required("phone", "请输入账号"));
			if (member == null || !r.required("password", "请输入密码").equals(text(member, "Password"))) {
				throw new Failure("0", "账号或密码错误");
			}
			member.addProperty("Token", Store.newToken());
			JsonObject info = member.deepCopy();
			info.remove("Password");
			info.remove("TransactionPassword");
			return info;
		});

		backend.on("/User/index.ashx", "register", r -> {
			String phone = r.required("phone", "手机号码不能为空");
			String password = r.required("password", "密码不能为空");
			if (store.find("members", "Member_Phone", phone) != null) {
				throw new Failure("0", "该手机号码已注册");
			}
			checkedSms(store, phone, null, "register");
			long cardNo = 8800000000L;
			for (JsonObject m : store.rows("members", m -> m.has("Card_No") && !m.get("Card_No").isJsonNull())) {
				cardNo = Math.max(cardNo, Long.parseLong(m.get("Card_No").getAsString()));
			}
			JsonObject member = new JsonObject();
			member.addProperty("Member_Phone", phone);
			member.addProperty("Member_NickName", "");
			member.addProperty("Password", password);
			member.add("TransactionPassword", null);
			member.addProperty("Member_Sex", "");
			member.addProperty("Member_Email", "");
			member.addProperty("Member_InfoComplete", false);
			member.addProperty("Member_Verified", 0);
			member.addProperty("Member_TrueName", "");
			member.addProperty("Member_IdNo", "");
			member.addProperty("Card_No", String.valueOf(cardNo + 1));
			member.addProperty("Member_HeadImg", "");
			member.addProperty("TotalWineWeight", 0);
			member.add("Token", null);
			store.insert("members", "Member_Id", member);
			return null;
		});

		backend.on("/User/index.ashx", "logout", r -> {
			store.member(r).add("Token", null);
			return null;
		});

		backend.on("/User/index.ashx", "resetloginpassword", r -> {
			String phone = r.required("phone", "手机号码不能为空");
			JsonObject member = store.find("members", "Member_Phone", phone);
			if (member == null) {
				throw new Failure("0", "该手机号码未注册");
			}
			checkedSms(store, phone, r.param("smstoken"), "resetlogionpwd");
			member.addProperty("Password", r.required("password", "新密码不能为空"));
			return null;
		});

		backend.on("/User/index.ashx", "updateloginpassword", r -> {
			JsonObject member = store.member(r);
			if (!r.required("oldpassword", "原密码不能为空").equals(text(member, "Password"))) {
				throw new Failure("0", "原密码错误");
			}
			member.addProperty("Password", r.required("newpassword", "新密码不能为空"));
			return null;
		});

		backend.on("/MemberCard/index.ashx", "resettransactionpassword", r -> {
			JsonObject member = store.member(r);
			String phone = r.required("phone", "手机号码不能为空");
			if (!phone.equals(text(member, "Member_Phone")) || !r.required("cardno", "会员卡号不能为空").equals(text(member, "Card_No"))) {
				throw new Failure("0", "手机号码或会员卡号与登录会员不符");
			}
			checkedSms(store, phone, r.param("smstoken"), "resettranspwd");
			member.addProperty("TransactionPassword", r.required("password", "新密码不能为空"));
			return null;
		});

		backend.on("/MemberCard/index.ashx", "updatetransactionpassword", r -> {
			JsonObject member = store.find("members", "Card_No", r.required("cardno", "会员卡号不能为空"));
			if (member == null) {
				throw new Failure("0", "会员卡不存在");
			}
			if (!r.required("oldpassword", "原密码不能为空").equals(text(member, "TransactionPassword"))) {
				throw new Failure("0", "原交易密码错误");
			}
			member.addProperty("TransactionPassword", r.required("newpassword", "新密码不能为空"));
			return null;
		});

		// The person centre asks for the version check under this action name.
		backend.on("/SystemSettings/index.ashx", "checkversion", r -> {
			List<JsonObject> versions = store.rows("versions", v -> true);
			JsonObject newest = versions.get(versions.size() - 1);
			if (SystemActions.compareVersions(newest.get("Version_No").getAsString(), r.required("clientversion", "缺少版本号")) <= 0) {
				throw new Failure("0", "已是最新版本");
			}
			return newest;
		});
	}

	/**
	 * Uses up the checked, unexpired code sent to the mobile for the operation (the one with this
	 * SMS token when one is given); refuses when there is none.
	 */
	private static void checkedSms(Store store, String mobile, String smsToken, String operateType) throws Failure {
		List<JsonObject> sent = store.rows("sms", s -> mobile.equals(text(s, "Mobile")) && operateType.equals(text(s, "OperateType"))
				&& s.get("Checked").getAsBoolean() && (smsToken == null || smsToken.equals(text(s, "SMSToken"))));
		if (sent.isEmpty()) {
			throw new Failure("0", "请先验证手机验证码");
		}
		JsonObject sms = sent.get(sent.size() - 1);
		if (sms.get("Expires").getAsLong() < System.currentTimeMillis()) {
			throw new Failure("0", "验证码已过期，请重新获取");
		}
		sms.addProperty("Checked", false);
	}

	private static String text(JsonObject row, String field) {
		return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : null;
	}
}
