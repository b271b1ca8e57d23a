/*
 * Robolectric tests cover the member's own screens: my information, person information, real-name
 * authentication and the shared text input screen. Each test plays the system's side of
 * startActivityForResult: it pops the started intent, writes a real JPEG where the camera, gallery
 * or crop would, and feeds a result back. Before each test, external storage is marked mounted and
 * a content provider under the media authority answers `call` with the given file's Uri. Picture
 * choice runs in a fixed order: tap the view, pick camera or gallery in the popup, answer that,
 * then answer the crop the screen starts next. Assertions read both the views and the backend's
 * member, uploads and verifications rows.
 */
package cn.nortarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.nortarex.activity.InputContentActivity;
import cn.nortarex.activity.MyInformationActivity;
import cn.nortarex.activity.PersonInformationActivity;
import cn.nortarex.activity.RealNameAuthenticationActivity;
import cn.nortarex.model.AppModel;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

	/** The media provider's part when the app hands the camera a file (scan_file): it answers the file's own Uri. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Answers any method name the same way: the path argument wrapped as a file Uri under
		 * EXTRA_STREAM. The other operations return null or 0.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** A device with its external storage mounted. */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers MediaProvider under MediaStore.AUTHORITY, so the app's media store calls reach
		// it rather than failing.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** Writes a small real JPEG where the camera, the gallery or the crop would. */
	private static File jpeg(File file, int size) throws Exception {
		// Creates missing parent folders, because the screens may choose output paths in folders
		// that do not exist yet.
		file.getParentFile().mkdirs();
		// Writes a black size-by-size square. Photos use 64 and crops use 200, so a displayed
		// bitmap's width tells which file the screen loaded.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static File output(Intent intent) {
		// Reads the file the screen asked the camera or crop to write through its EXTRA_OUTPUT
		// Uri.
		return new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The intent the screen started for a result last. */
	private static Intent startedForResult(Activity a) {
		// Throws if the screen started nothing for a result.
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** Plays the system's part: the started activity answers RESULT_OK with data. */
	private void answer(Activity a, Intent started, Intent data) {
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
		// Waits because a result can trigger uploads or saves before the test reads the outcome.
		waitForRequests();
	}

	/** Fills in the input screen the row opened, confirms it and hands its result back to the screen. */
	private InputContentActivity input(Activity a, int row, String value) {
		click(a.findViewById(row));
		Intent started = startedForResult(a);
		InputContentActivity in = launch(InputContentActivity.class, started);
		type(in, R.id.input_content, value);
		click(in.findViewById(R.id.title_right_btn));
		// When validation refuses the value, the input screen stays open and nothing is handed
		// back; callers then check its toast and isFinishing.
		if (in.isFinishing()) {
			answer(a, started, shadowOf(in).getResultIntent());
		}
		return in;
	}

	/** Taps the picture view and chooses camera or gallery in the popup: answers with a photo, then the crop. */
	private File choosePicture(Activity a, int picture, int choice) throws Exception {
		click(a.findViewById(picture));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		click(popup.getContentView().findViewById(choice));
		// Choosing either option must dismiss the popup before the screen starts the next
		// activity.
		assertFalse(popup.isShowing());
		Intent started = startedForResult(a);
		if (choice == R.id.btn_take_photo) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
			// The camera writes to the file the screen named, so the answer carries no data.
			jpeg(output(started), 64);
			answer(a, started, null);
		} else {
			assertEquals(Intent.ACTION_CHOOSER, started.getAction());
			File picked = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"), 64);
			// The gallery answer carries the picked file's Uri as its data instead.
			answer(a, started, new Intent().setData(Uri.fromFile(picked)));
		}
		Intent crop = startedForResult(a);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop writes a 200-pixel image to the crop intent's own output file, which the caller
		// gets back.
		File cropped = jpeg(output(crop), 200);
		answer(a, crop, null);
		return cropped;
	}

	@Test
	public void myInformationShowsTheMemberAndSavesEachField() {
		// The returned member is the backend's row itself, so later reads of it see what the
		// screens saved.
		JsonObject member = loginSeedMember();
		MyInformationActivity a = launch(MyInformationActivity.class);
		assertTrue(texts(a).containsAll(Arrays.asList("食客小王", "13800000001", "男", "wang@example.com", "实名认证")));

		InputContentActivity in = input(a, R.id.rel_my_nickname, "小王二号");
		assertTrue(in.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小王二号", member.get("Member_NickName").getAsString());
		assertEquals("小王二号", text(a, R.id.nickname_text));
		// The new nickname also lands in the member_nick_name preference.
		assertEquals("小王二号", AppModel.getPrefString("member_nick_name", ""));

		click(a.findViewById(R.id.rel_my_sexul));
		// Picking woman in the sex dialog closes it and saves 女 both to the backend and to the
		// row.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_woman));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("女", member.get("Member_Sex").getAsString());
		assertEquals("女", text(a, R.id.my_sex_text));
	}

	@Test
	public void anInvalidEmailOrPhoneIsRefusedBeforeAnyRequest() {
		JsonObject member = loginSeedMember();
		MyInformationActivity a = launch(MyInformationActivity.class);
		// "wang@" is refused with a toast; the input screen stays open and the backend email is
		// unchanged.
		InputContentActivity in = input(a, R.id.rel_my_email, "wang@");
		assertEquals("电子邮箱不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(in.isFinishing());
		assertEquals("wang@example.com", member.get("Member_Email").getAsString());

		in = input(a, R.id.rel_my_email, "wang@new.example.com");
		assertTrue(in.isFinishing());
		assertEquals("wang@new.example.com", member.get("Member_Email").getAsString());
		assertEquals("wang@new.example.com", text(a, R.id.my_email_text));

		// The phone check, with the extras the person information screen's phone row sends.
		in = launch(InputContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), InputContentActivity.class)
				.putExtra("key_input_type", 3).putExtra("key_input_content_lenght", 11).putExtra("key_input_validate_phone", true));
		type(in, R.id.input_content, "1380000000");
		click(in.findViewById(R.id.title_right_btn));
		assertEquals("电话格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(in.isFinishing());
	}

	@Test
	public void theVerifiedStatesShowAsTheScreenExpectsAndAnExpiredLoginCloses() {
		JsonObject member = loginSeedMember();
		// Verified state 1 shows the true name and id number and hides the authentication row.
		member.addProperty("Member_Verified", 1);
		member.addProperty("Member_TrueName", "王小明");
		member.addProperty("Member_IdNo", "11010519900307123X");
		MyInformationActivity a = launch(MyInformationActivity.class);
		assertTrue(texts(a).containsAll(Arrays.asList("王小明", "11010519900307123X")));
		assertEquals(View.GONE, a.findViewById(R.id.real_name_authentication).getVisibility());

		// State 3 shows the failed review, and the authentication row stays clickable for a new
		// attempt.
		member.addProperty("Member_Verified", 3);
		a = launch(MyInformationActivity.class);
		assertTrue(texts(a).containsAll(Arrays.asList("重新认证", "审核未通过")));
		assertTrue(a.findViewById(R.id.real_name_authentication).isClickable());

		// A different backend token makes the stored login stale: the screen toasts, finishes and
		// logs the member out.
		member.addProperty("Token", "another-device");
		a = launch(MyInformationActivity.class);
		assertEquals("登录已过期，请重新登录！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertFalse(AppModel.isLogin());
	}

	@Test
	public void theHeadPictureIsTakenCroppedAndUploadedAsAMultipartPart() throws Exception {
		JsonObject member = loginSeedMember();
		MyInformationActivity a = launch(MyInformationActivity.class);
		File cropped = choosePicture(a, R.id.my_head, R.id.btn_take_photo);

		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
		JsonObject upload = backend.store.find("uploads", "Member_Id", 1);
		assertEquals(cropped.getName(), upload.get("FileName").getAsString());
		// The upload row keeps the file's bytes in Base64, so decoding them must give back the
		// cropped JPEG exactly.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), Base64.getDecoder().decode(upload.get("Bytes").getAsString()));
		// The stored path plus the API host becomes both the member's head image address and the
		// head_image_get_path preference.
		String url = "http://api.example" + upload.get("Path").getAsString();
		assertEquals(url, member.get("Member_HeadImg").getAsString());
		assertEquals(url, AppModel.getPrefString("head_image_get_path", ""));

		// The next visit shows the kept picture, fetched from its address.
		ImageView head = (ImageView) launch(MyInformationActivity.class).findViewById(R.id.my_head);
		// The image loader fetches the picture asynchronously, so the test polls until the rounded
		// drawable is set.
		waitUntil(() -> head.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	@Test
	public void realNameAuthenticationIsSubmittedAndTheScreenShowsItUnderReview() throws Exception {
		JsonObject member = loginSeedMember();
		MyInformationActivity my = launch(MyInformationActivity.class);
		click(my.findViewById(R.id.real_name_authentication));
		Intent open = startedForResult(my);
		RealNameAuthenticationActivity a = launch(RealNameAuthenticationActivity.class, open);
		type(a, R.id.input_real_name, "王小明");
		type(a, R.id.input_id_card, "11010519900307123X");
		type(a, R.id.input_phone_num, "13800000001");
		// The code sent here is read back later from the backend's SMS record.
		click(a.findViewById(R.id.get_validation_btn));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		File front = choosePicture(a, R.id.identity_card_positive, R.id.btn_pick_photo);
		File back = choosePicture(a, R.id.identity_card_oppsite, R.id.btn_take_photo);
		// the front is tapped again and the camera cancelled: no photo of it is left to send
		click(a.findViewById(R.id.identity_card_positive));
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo));
		// Cancelling the camera for the front clears its photo, so confirming is refused until the
		// front is chosen again.
		shadowOf(a).receiveResult(startedForResult(a), Activity.RESULT_CANCELED, null);
		click(a.findViewById(R.id.confirm_btn));
		assertEquals("请上传您的2张正反面的身份证证件照", ShadowToast.getTextOfLatestToast());
		front = choosePicture(a, R.id.identity_card_positive, R.id.btn_pick_photo);

		// Types a code that cannot match: 111111 if the real code is 000000, otherwise 000000.
		type(a, R.id.input_vain_pwd, "000000".equals(backend.store.lastSmsCode("13800000001")) ? "111111" : "000000");
		click(a.findViewById(R.id.confirm_btn));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code leaves Member_Verified at 0.
		assertEquals(0, member.get("Member_Verified").getAsInt());

		type(a, R.id.input_vain_pwd, backend.store.lastSmsCode("13800000001"));
		click(a.findViewById(R.id.confirm_btn));
		assertEquals("提交成功，请等待审核通过", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// State 2 is under review.
		assertEquals(2, member.get("Member_Verified").getAsInt());
		JsonObject request = backend.store.find("verifications", "Member_Id", 1);
		assertEquals("11010519900307123X", request.get("IdNo").getAsString());
		// Each id picture is found in uploads by its path with the host stripped; its stored size
		// must equal the local file's length.
		assertEquals(front.length(), backend.store.find("uploads", "Path", request.get("IdImgPositive").getAsString()
				.replace("http://api.example", "")).get("Size").getAsLong());
		assertEquals(back.length(), backend.store.find("uploads", "Path", request.get("IdImgNegative").getAsString()
				.replace("http://api.example", "")).get("Size").getAsLong());

		// Answering the original screen makes it show the under-review state with the row no
		// longer clickable.
		answer(my, open, null);
		assertEquals("审核中", text(my, R.id.real_authentication_examine));
		assertFalse(my.findViewById(R.id.real_name_authentication).isClickable());
	}

	@Test
	public void personInformationOpensFromItsManifestEntryAndItsHeadPictureOpensTheChooser() throws Exception {
		Intent open = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), PersonInformationActivity.class));
		// Exactly one manifest activity resolves the explicit component.
		assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(open, 0).size());
		PersonInformationActivity a = launch(PersonInformationActivity.class, open);
		assertTrue(texts(a).contains("个人资料"));
		choosePicture(a, R.id.personinfo_head_image, R.id.btn_pick_photo);
		ImageView head = (ImageView) a.findViewById(R.id.personinfo_head_image);
		// Width 200 shows the screen displays the cropped image, not the 64-pixel photo.
		assertEquals(200, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

		// each row opens its editor and shows what was chosen
		input(a, R.id.rel_personinfo_name, "小王");
		assertEquals("小王", text(a, R.id.personinfo_name_content));
		input(a, R.id.rel_personinfo_signature, "爱吃川菜");
		assertEquals("爱吃川菜", text(a, R.id.personinfo_signature_text));
		input(a, R.id.rel_personinfo_phone, "13800000002");
		assertEquals("13800000002", text(a, R.id.personinfo_phone_content));
		input(a, R.id.rel_personinfo_email, "xiaowang@example.com");
		assertEquals("xiaowang@example.com", text(a, R.id.personinfo_email_content));
		click(a.findViewById(R.id.rel_personinfo_sex));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_woman));
		assertEquals("女", text(a, R.id.personinfo_sex_text));
		click(a.findViewById(R.id.rel_personinfo_birthday));
		// Confirming the birthday picker without changing it gives today's date in yyyy-MM-dd.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.affirm_button));
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), text(a, R.id.personinfo_birthday_content));
	}

	/** Takes a photo with the camera from the screen, which the system recreates while the camera is open; the photo comes back. */
	private File photoAcrossRecreation(ActivityController<? extends Activity> screen, int picture) throws Exception {
		click(screen.get().findViewById(picture));
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo));
		File photo = jpeg(output(startedForResult(screen.get())), 64);
		// Recreation replaces the activity instance, so the photo path must survive through saved
		// state.
		screen.recreate();
		// Answers the new instance with request code 1, the code used here for the camera, and no
		// data.
		shadowOf(screen.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
		return photo;
	}

	@Test
	public void aPhotoTakenWhileTheScreenIsRecreatedIsCroppedForItsPlace() throws Exception {
		loginSeedMember();
		ActivityController<RealNameAuthenticationActivity> realName = Robolectric.buildActivity(RealNameAuthenticationActivity.class).setup();
		File front = photoAcrossRecreation(realName, R.id.identity_card_positive);
		// On the real-name screen the crop's output file is the photo itself.
		assertEquals(front, output(startedForResult(realName.get())));

		ActivityController<PersonInformationActivity> person = Robolectric.buildActivity(PersonInformationActivity.class).setup();
		File head = photoAcrossRecreation(person, R.id.personinfo_head_image);
		// On the person screen the crop receives the photo as its data Uri instead.
		assertEquals(Uri.fromFile(head), startedForResult(person.get()).getData());
	}
}
