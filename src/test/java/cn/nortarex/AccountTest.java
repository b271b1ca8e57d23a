/*
 * Robolectric tests of the member account flows: registration with an SMS code, login, password
 * reset and change, the person centre and logout. Each test launches the real activities against
 * an in-process backend whose store holds members and sent SMS codes, drives them by typing into
 * views and clicking, and then checks toasts, dialogs, the next started activity and member state
 * in AppModel and in the store. The helpers here wrap the base class's launch and click utilities.
 * started() consumes the next started intent, so its calls must follow the order in which the
 * screens start activities.
 */
package cn.nortarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.Backend;
import backend.Store;
import cn.nortarex.activity.*;
import cn.nortarex.android.freamwork.service.ApkUpdateService;
import cn.nortarex.android.freamwork.util.MD5;
import cn.nortarex.fragment.PersonCenterFragment;
import cn.nortarex.model.AppModel;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/**
	 * Hashes a password into the form the store holds (MD5 with the given second argument,
	 * upper-cased), so tests can compare it with member fields.
	 */
	private static String hash(String password) {
		return MD5.Md5(password, "http://www.app.example/").toUpperCase();
	}

	/**
	 * Sets the text directly on a TextView found by id, without key events; the cast fails if the
	 * view is not a TextView.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** Clicks the button of the dialog shown last that reads text. */
	private void clickDialogButton(String text) {
		click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
	}

	private JsonObject member(String phone) {
		// Returns the store's members row with this phone, or null when there is none; later
		// assertions on a returned row see changes the app makes afterwards.
		return backend.store.find("members", "Member_Phone", phone);
	}

	private Intent started(Class<?> activity) {
		// Consumes the next started activity intent and fails unless it targets the given class;
		// the intent is returned so it can be launched.
		Intent next = nextStartedActivity();
		assertEquals(activity.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Asks for a code on the screen and types the one the phone received. */
	private void getCode(Activity a, int button, int field, String phone) {
		// The send click must produce the success toast before the code is read back from the
		// store's record of SMS sent to that phone.
		click(a, button);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		type(a, field, backend.store.lastSmsCode(phone));
	}

	@Test
	public void registerChecksTheSmsCodeRegistersAndLogsTheNewMemberIn() {
		RegisterActivity a = launch(RegisterActivity.class);
		// The agreement link must open the agreement screen, whose text is then checked by
		// launching it with that very intent.
		click(a, R.id.mdh_agrument_link);
		Intent agreement = started(UserAgreementActivity.class);
		assertTrue(texts(launch(UserAgreementActivity.class, agreement)).toString().contains("会员账号"));

		type(a, R.id.register_login_account_phone, "13900000002");
		getCode(a, R.id.register_get_validation_btn, R.id.register_input_validation_text, "13900000002");
		type(a, R.id.register_password_text, "abc123");
		type(a, R.id.register_cofirm_pwd, "abc123");
		((CheckBox) a.findViewById(R.id.login_read_agreement_cb)).setChecked(true);
		click(a, R.id.register_submit);

		// A successful registration shows the welcome dialog and stores the hashed password and
		// the new card number on the member row.
		assertEquals("注册送酒水", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText());
		JsonObject member = member("13900000002");
		assertEquals(hash("abc123"), member.get("Password").getAsString());
		assertEquals("8800000002", member.get("Card_No").getAsString());

		// a failed login after registering takes its progress dialog away; tapping again logs in
		Dialog welcome = ShadowDialog.getLatestDialog();
		networkDown();
		click(withText(welcome.getWindow().getDecorView(), "知道了"));
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the network back, tapping the same dialog button again logs in with the stored
		// member's id, card and token and finishes the register screen.
		networkUp();
		click(withText(welcome.getWindow().getDecorView(), "知道了"));
		assertEquals(member.get("Member_Id").getAsInt(), AppModel.getMemberId());
		assertEquals("8800000002", AppModel.getMemberCardNum());
		assertEquals(member.get("Token").getAsString(), AppModel.getToken());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aWrongOrExpiredSmsCodeIsRefusedAndAFailedRegistrationSaysSo() throws Exception {
		RegisterActivity a = launch(RegisterActivity.class);
		type(a, R.id.register_login_account_phone, "13900000003");
		type(a, R.id.register_password_text, "abc123");
		type(a, R.id.register_cofirm_pwd, "abc123");
		((CheckBox) a.findViewById(R.id.login_read_agreement_cb)).setChecked(true);
		click(a, R.id.register_get_validation_btn);
		String code = backend.store.lastSmsCode("13900000003");
		// Types a code that is sure to differ from the one sent, whichever value that was.
		type(a, R.id.register_input_validation_text, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.register_submit);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// A negative lifetime makes the next code expire as soon as it is sent; the old value is
		// restored in finally so later tests get working codes.
		long lifetime = Store.smsLifetimeMillis;
		Store.smsLifetimeMillis = -1;
		try {
			getCode(a, R.id.register_get_validation_btn, R.id.register_input_validation_text, "13900000003");
		} finally {
			Store.smsLifetimeMillis = lifetime;
		}
		click(a, R.id.register_submit);
		assertEquals("验证码已过期", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt may create the member.
		assertNull(member("13900000003"));

		// The server fails (no answer): the error path shows its toast.
		Field field = Backend.class.getDeclaredField("actions");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<String, Backend.Action> actions = (Map<String, Backend.Action>) field.get(backend);
		Backend.Action register = actions.get("/user/index.ashx|register");
		// The replacement handler throws, so the app gets no answer and takes its error path.
		backend.on("/User/index.ashx", "register", r -> {
			throw new IllegalStateException("server down");
		});
		try {
			// A fresh code is fetched because the previous one was sent already expired.
			getCode(a, R.id.register_get_validation_btn, R.id.register_input_validation_text, "13900000003");
			click(a, R.id.register_submit);
		} finally {
			actions.put("/user/index.ashx|register", register);
		}
		assertEquals("注册失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginStoresTheMemberAndGoesOnToTheMainScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("str_start", "start");
		LoginActivity a = launch(LoginActivity.class, intent);
		type(a, R.id.login_account_text, "13800000001");
		type(a, R.id.login_password_text, "wrong1");
		click(a, R.id.login_login);
		// A wrong password shows the error toast and leaves AppModel without a member, so the id
		// stays 0.
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppModel.getMemberId());

		type(a, R.id.login_password_text, "123456");
		click(a, R.id.login_login);
		// The right password stores the seeded member's id, token, card number and nickname, then
		// opens the main screen and finishes login.
		assertEquals(1, AppModel.getMemberId());
		assertEquals(member("13800000001").get("Token").getAsString(), AppModel.getToken());
		assertEquals("8800000001", AppModel.getMemberCardNum());
		assertEquals("食客小王", AppModel.getMemberNickName());
		started(MainActivity.class);
		assertTrue(a.isFinishing());
	}

	/**
	 * Launches a fresh login screen and submits the credentials; callers check AppModel or the
	 * toast afterwards.
	 */
	private void login(String phone, String password) {
		LoginActivity a = launch(LoginActivity.class);
		type(a, R.id.login_account_text, phone);
		type(a, R.id.login_password_text, password);
		click(a, R.id.login_login);
	}

	@Test
	public void aForgottenLoginPasswordIsResetBySmsAndTheNewOneLogsIn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class).putExtra("key_reset_pwd", "忘记密码");
		ForgetPwdActivity a = launch(ForgetPwdActivity.class, intent);
		type(a, R.id.forget_pwd_phone, "13800000001");
		getCode(a, R.id.forget_pwd_get_validation_btn, R.id.forget_pwd_input_validation_text, "13800000001");
		click(a, R.id.forget_pwd_next_step);

		// The reset screen is launched with the very intent the forget screen started, so it gets
		// that screen's extras.
		ResetPassWordActivity reset = launch(ResetPassWordActivity.class, started(ResetPassWordActivity.class));
		// a login password may be longer than six characters, as at registration
		type(reset, R.id.input_new_password, "6543210");
		type(reset, R.id.repeat_input_new_password, "6543210");
		click(reset, R.id.activity_reset_password_btn);
		assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
		started(LoginActivity.class);

		// The new password logs the seeded member in.
		login("13800000001", "6543210");
		assertEquals(1, AppModel.getMemberId());
	}

	@Test
	public void theTransactionPasswordIsResetBySmsAndPasswordsAreChangedWithTheOldOne() {
		// Logs the seeded member in and keeps its store row, so the stored password hashes and
		// token can be checked after each step.
		JsonObject member = loginSeedMember();
		PasswordManagerActivity manager = launch(PasswordManagerActivity.class);
		click(manager, R.id.rel_retrieve_wine_pasword);
		ForgetPwdActivity forget = launch(ForgetPwdActivity.class, started(ForgetPwdActivity.class));
		type(forget, R.id.forget_pwd_phone, "13800000001");
		getCode(forget, R.id.forget_pwd_get_validation_btn, R.id.forget_pwd_input_validation_text, "13800000001");
		click(forget, R.id.forget_pwd_next_step);
		// The reset intent carries the member's card number from the store.
		assertEquals("8800000001", started(ResetPassWordActivity.class).getStringExtra("member_card_number"));
		// backing out of the reset screen, the member asks for a new code on the same card
		type(forget, R.id.forget_pwd_phone, "13800000001");
		getCode(forget, R.id.forget_pwd_get_validation_btn, R.id.forget_pwd_input_validation_text, "13800000001");
		click(forget, R.id.forget_pwd_next_step);
		ResetPassWordActivity reset = launch(ResetPassWordActivity.class, started(ResetPassWordActivity.class));
		type(reset, R.id.input_new_password, "112233");
		type(reset, R.id.repeat_input_new_password, "112233");
		click(reset, R.id.activity_reset_password_btn);
		// The store now holds the upper-case MD5 of the new transaction password, and the reset
		// screen finishes.
		assertEquals(hash("112233"), member.get("TransactionPassword").getAsString());
		assertTrue(reset.isFinishing());

		click(manager, R.id.rel_reset_wine_pasword);
		Intent change = started(ResetPassWordActivity.class);
		reset = launch(ResetPassWordActivity.class, change);
		// A wrong old transaction password is refused before anything changes.
		type(reset, R.id.input_old_password, "999999");
		type(reset, R.id.input_new_password, "445566");
		type(reset, R.id.repeat_input_new_password, "445566");
		click(reset, R.id.activity_reset_password_btn);
		assertEquals("原交易密码错误", ShadowToast.getTextOfLatestToast());
		// Only the old password is retyped; the new ones are still in their fields from the
		// refused attempt.
		type(reset, R.id.input_old_password, "112233");
		click(reset, R.id.activity_reset_password_btn);
		assertEquals(hash("445566"), member.get("TransactionPassword").getAsString());

		// Changing the login password needs the current one and sends the member to the login
		// screen.
		click(manager, R.id.rel_reset_login_password);
		reset = launch(ResetPassWordActivity.class, started(ResetPassWordActivity.class));
		type(reset, R.id.input_old_password, "123456");
		type(reset, R.id.input_new_password, "abcdef");
		type(reset, R.id.repeat_input_new_password, "abcdef");
		click(reset, R.id.activity_reset_password_btn);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		started(LoginActivity.class);
		// the change logs the member out: the old password no longer logs in
		login("13800000001", "123456");
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppModel.getMemberId());
		login("13800000001", "abcdef");
		// Logging in with the new password gives AppModel the token now stored for the member.
		assertEquals(member.get("Token").getAsString(), AppModel.getToken());
	}

	/**
	 * Hosts the fragment in a bare FragmentActivity, commits it synchronously and then waits for
	 * pending requests, so its views are filled before the test reads them.
	 */
	private PersonCenterFragment personCenter() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PersonCenterFragment fragment = PersonCenterFragment.newInstance();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		waitForRequests();
		return fragment;
	}

	@Test
	public void thePersonCentreLeadsToLoginUntilLoggedIn() {
		// With nobody logged in, the centre shows the login prompt, each member row opens login
		// and exit only shows a toast.
		PersonCenterFragment fragment = personCenter();
		assertTrue(texts(fragment.getView()).contains("立即登录"));
		for (int row : new int[] { R.id.im_person_headview, R.id.rel_personal_detail, R.id.rel_account_balance, R.id.rel_account_info,
				R.id.rel_red_wine_info, R.id.rel_binding_vip_card }) {
			click(fragment.getView().findViewById(row));
			started(LoginActivity.class);
		}
		click(fragment.getView().findViewById(R.id.rel_system_exit));
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePersonCentreShowsTheMemberOpensItsRowsAndChecksTheVersion() {
		loginSeedMember();
		PersonCenterFragment fragment = personCenter();
		View view = fragment.getView();
		assertTrue(texts(view).contains("食客小王"));
		// Each row id paired with the activity its click must start, checked in this order.
		Object[][] rows = { { R.id.rel_personal_detail, MyInformationActivity.class }, { R.id.rel_account_balance, AccountBalanceActivity.class },
				{ R.id.rel_account_info, BillingrecordsActivity.class }, { R.id.rel_red_wine_info, RedWineBillListActivity.class },
				{ R.id.rel_binding_vip_card, BindingVipCardActivity.class }, { R.id.rel_set_chang_password, PasswordManagerActivity.class },
				{ R.id.rel_feed_back, FeedBackActivity.class }, { R.id.rel_about, AboutActivity.class } };
		for (Object[] row : rows) {
			click(view.findViewById((Integer) row[0]));
			started((Class<?>) row[1]);
		}

		// A version row added to the store makes the version check show its name in a dialog, and
		// tapping the update button must start ApkUpdateService.
		JsonObject version = Backend.GSON.toJsonTree(Map.of("Version_Id", 2, "Version_No", "9.0", "Version_Name", "免单汇 9.0",
				"Version_Url", "http://api.example/download/mdh-9.0.apk", "Version_Log", "新版本")).getAsJsonObject();
		backend.store.table("versions").add(version);
		click(view.findViewById(R.id.rel_set_system_new));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("免单汇 9.0"));
		clickDialogButton("更新");
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ApkUpdateService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void logoutSendsTheMembersOwnIdAndTokenThenClearsThem() {
		JsonObject member = loginSeedMember();
		PersonCenterFragment fragment = personCenter();
		// After exit is confirmed, the member's stored token is null, AppModel has no id or token,
		// the fragment shows the login prompt again and login opens.
		click(fragment.getView().findViewById(R.id.rel_system_exit));
		clickDialogButton("确定");
		assertTrue(member.get("Token").isJsonNull());
		assertEquals(0, AppModel.getMemberId());
		assertNull(AppModel.getToken());
		assertTrue(texts(fragment.getView()).contains("立即登录"));
		started(LoginActivity.class);
	}
}
