package backend;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Backend actions of the profile screens: member information, head picture, real-name authentication (issue 6).
 * Uploaded files are kept in the "uploads" table (size, path, bytes); Backend serves them by GET at their path.
 */
class ProfileActions {

	/** The host the app's URLs name; the files' addresses are given under it. */
	static final String HOST = "http://api.example";

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	void register(Backend backend) {
		Store store = backend.store;

		// Answers the member (MemberInfo).
		backend.on("/User/index.ashx", "getmemberinfo", r -> info(store.member(r)));

		// infotype nickname / email / sex (infovalue 1 男, 2 女, -1 保密); answers the changed member.
		backend.on("/User/index.ashx", "updatememberinfo", r -> {
			JsonObject member = store.member(r);
			String type = r.required("infotype", "缺少修改项");
			switch (type.toLowerCase()) {
			case "nickname":
				member.addProperty("Member_NickName", r.required("infovalue", "昵称不能为空"));
				break;
			case "email":
				String email = r.required("infovalue", "邮箱不能为空");
				if (!EMAIL.matcher(email).matches()) {
					throw new Failure("0", "邮箱格式不正确");
				}
				member.addProperty("Member_Email", email);
				break;
			case "sex":
				String sex = "1".equals(r.param("infovalue")) ? "男" : "2".equals(r.param("infovalue")) ? "女"
						: "-1".equals(r.param("infovalue")) ? "保密" : null;
				if (sex == null) {
					throw new Failure("0", "性别不正确");
				}
				member.addProperty("Member_Sex", sex);
				break;
			default:
				throw new Failure("0", "不支持的修改项: " + type);
			}
			member.addProperty("Member_InfoComplete", !text(member, "Member_NickName").isEmpty()
					&& !text(member, "Member_Email").isEmpty() && !text(member, "Member_Sex").isEmpty());
			return info(member);
		});

		// The picture comes as the multipart file part "headImg"; answers the AttachmentDto.
		backend.on("/User/index.ashx", "uploadheadimg", r -> {
			JsonObject member = store.member(r);
			String url = save(store, member, r.files.get("headImg"), "head");
			member.addProperty("Member_HeadImg", url);
			JsonObject attachment = new JsonObject();
			attachment.addProperty("FilePath", url);
			return attachment;
		});

		// Records the request with both ID card photos; the member waits for review (Member_Verified 2).
		backend.on("/User/index.ashx", "verifyinfo", r -> {
			JsonObject member = store.member(r);
			String trueName = r.required("truename", "请输入真实姓名");
			String idNo = r.required("memberidno", "请输入身份证号");
			if (!idNo.matches("\\d{17}[\\dXx]")) {
				throw new Failure("0", "身份证号有误");
			}
			String phone = r.required("phone", "请输入手机号码");
			if (!phone.equals(text(member, "Member_Phone"))) {
				throw new Failure("0", "手机号不是您的注册手机号码");
			}
			if (member.get("Member_Verified").getAsInt() == 1 || member.get("Member_Verified").getAsInt() == 2) {
				throw new Failure("0", "您已提交过实名认证");
			}
			JsonObject sms = store.find("sms", "CodeNo", r.param("codeno"));
			if (sms == null || !phone.equals(text(sms, "Mobile")) || !"verify".equals(text(sms, "OperateType"))) {
				throw new Failure("0", "验证码错误");
			}
			try {
				store.checkSms(r.param("codeno"), r.param("smstoken"), r.param("code"));
			} catch (Failure f) {
				throw new Failure("0", f.getMessage()); // "-1" here would tell the screen the login expired
			}
			sms.addProperty("Checked", false);
			JsonObject verification = new JsonObject();
			verification.addProperty("Member_Id", member.get("Member_Id").getAsInt());
			verification.addProperty("TrueName", trueName);
			verification.addProperty("IdNo", idNo);
			verification.addProperty("Phone", phone);
			verification.addProperty("IdImgPositive", save(store, member, r.files.get("idimgpositive"), "idcard"));
			verification.addProperty("IdImgNegative", save(store, member, r.files.get("idimgnegative"), "idcard"));
			verification.addProperty("State", 2);
			store.insert("verifications", "Verify_Id", verification);
			member.addProperty("Member_TrueName", trueName);
			member.addProperty("Member_IdNo", idNo);
			member.addProperty("Member_Verified", 2);
			return null;
		});
	}

	/** Keeps the uploaded picture under /upload/folder/ and answers its address. */
	private static String save(Store store, JsonObject member, Request.Upload file, String folder) throws Failure {
		if (file == null || file.bytes.length == 0) {
			throw new Failure("0", "请上传图片");
		}
		List<JsonObject> uploads = store.rows("uploads", u -> true);
		String name = file.fileName.replaceAll(".*[/\\\\]", "");
		String path = "/upload/" + folder + "/" + (uploads.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		JsonObject upload = new JsonObject();
		upload.addProperty("Member_Id", member.get("Member_Id").getAsInt());
		upload.addProperty("FileName", name);
		upload.addProperty("Size", file.bytes.length);
		upload.addProperty("Path", path);
		upload.addProperty("Bytes", Base64.getEncoder().encodeToString(file.bytes));
		store.insert("uploads", "Upload_Id", upload);
		return HOST + path;
	}

	/** The member as the app reads it (MemberInfo), without the passwords. */
	private static JsonObject info(JsonObject member) {
		JsonObject info = member.deepCopy();
		info.remove("Password");
		info.remove("TransactionPassword");
		return info;
	}

	private static String text(JsonObject row, String field) {
		return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
	}
}
