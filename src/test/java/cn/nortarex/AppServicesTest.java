/*
 * Drives single screens and services of the app under Robolectric and checks what they show, which
 * intents they start and what the backend stores: feedback, about, versions, share, the reminder
 * alarm with its alert screen, the voice player and the crash handler. Each test launches or
 * clicks through the AppTestBase helpers, which wait until the app's requests are answered, and
 * then reads toasts, started intents and backend tables. The tests that need media set up the
 * media-player shadow themselves, and a create listener keeps the newest player's shadow in a
 * field so later asserts can read its state.
 */
package cn.nortarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.nortarex.activity.AboutActivity;
import cn.nortarex.activity.AlarmAlertActivity;
import cn.nortarex.activity.FeedBackActivity;
import cn.nortarex.activity.ShareActivity;
import cn.nortarex.activity.SplashActivity;
import cn.nortarex.activity.VersionsActivity;
import cn.nortarex.activity.WebViewActivity;
import cn.nortarex.android.freamwork.media.Player;
import cn.nortarex.android.freamwork.service.AlarmManagerService;
import cn.nortarex.application.CrashHandler;
import cn.nortarex.model.AppModel;

import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class AppServicesTest extends AppTestBase {

	/**
	 * Shadow of the most recently created MediaPlayer, set by the create listener in the reminder
	 * test; the alert's ringtone state is read from it after launch and after each button.
	 */
	private ShadowMediaPlayer lastPlayer;

	@Test
	public void feedbackRefusesEmptyTextAndStoresWhatIsSent() {
		FeedBackActivity activity = launch(FeedBackActivity.class);
		EditText content = (EditText) activity.findViewById(R.id.ev_Suggest_Content);
		// Submitting with the field still empty must only show the prompt toast and send nothing,
		// so the feedbacks table stays empty.
		click(activity.findViewById(R.id.btnSubmit));
		assertEquals("请填写您所反馈的内容", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.store.table("feedbacks").isEmpty());

		content.setText("希望增加更多酒店");
		click(activity.findViewById(R.id.btnSubmit));
		assertEquals("提交成功！感谢您对免单汇的支持！", ShadowToast.getTextOfLatestToast());
		// The backend keeps the sent text under Content in the first feedbacks row, and the screen
		// clears the field after success.
		assertEquals("希望增加更多酒店", backend.store.table("feedbacks").get(0).getAsJsonObject().get("Content").getAsString());
		assertEquals("", content.getText().toString());
	}

	@Test
	public void aboutDialsTheServiceAndOpensTheSiteWithItsTitle() throws Exception {
		AboutActivity about = launch(AboutActivity.class);
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tx_version)).getText().toString());
		click(about.findViewById(R.id.rel_about_service));
		// nextStartedActivity pops the newest intent the app asked to start; the dial intent is
		// only inspected, never launched.
		Intent dial = nextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008008888", dial.getDataString());

		click(about.findViewById(R.id.rel_about_miandan));
		Intent web = nextStartedActivity();
		// The web intent is launched for real so the page title can be read among the shown texts,
		// and the page at its httpUrl extra, read through ContentTest.get, must contain the
		// service-phone text.
		WebViewActivity page = launch(WebViewActivity.class, web);
		assertTrue(texts(page).contains("免单汇"));
		assertTrue(ContentTest.get(web.getStringExtra("httpUrl")).contains("客服电话"));
	}

	@Test
	public void versionsShowsTheVersion() {
		assertTrue(texts(launch(VersionsActivity.class)).containsAll(java.util.Arrays.asList("版本信息", "1.0.0")));
	}

	@Test
	public void shareShowsThePictureAndSendsTheShareText() {
		// The share screen reads the picture path and the share text from preferences, so both are
		// set before launch.
		AppModel.setPrefString("app_share_prcode_server_path", "http://api.example/images/package1.png");
		AppModel.setPrefString("app_share_text_context", "免单汇，吃喝都免单");
		ShareActivity share = launch(ShareActivity.class);
		assertTrue(texts(share).contains("扫一扫二维码，下载免单汇"));
		click(share.findViewById(R.id.share_other));
		// The other-share button sends the text as an SMS: ACTION_SENDTO with the text in the
		// sms_body extra.
		Intent sms = nextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("免单汇，吃喝都免单", sms.getStringExtra("sms_body"));
	}

	@Test
	public void reminderFiresTheAlertWhichShowsTheNoteRingsAndStops() {
		Context app = RuntimeEnvironment.getApplication();
		// Every media source reports 60000 ms of length and no preparation delay, so the alert's
		// ringtone can reach STARTED at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		Intent alert = new Intent(app, AlarmAlertActivity.class).putExtra("key_clocck_content", "晚上七点联盟大酒店聚餐");
		AlarmManagerService.getInstance(app).setAlarm(1900000000000L, 7, alert);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1900000000000L, alarms.peekNextScheduledAlarm().triggerAtTime);
		// Firing the alarm sends its pending intent, which the app records as a started
		// AlarmAlertActivity.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		Intent fired = nextStartedActivity();
		assertEquals(AlarmAlertActivity.class.getName(), fired.getComponent().getClassName());

		// the device is locked: the alert lifts the keyguard while it shows, and puts it back once closed
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setinRestrictedInputMode(true);
		// Built with its own controller rather than launch so the test can later pause, stop and
		// destroy it and see the keyguard lock enabled again.
		ActivityController<AlarmAlertActivity> alertScreen = Robolectric.buildActivity(AlarmAlertActivity.class, fired).setup();
		AlarmAlertActivity shown = alertScreen.get();
		assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
		// The note is shown after two non-breaking spaces.
		assertEquals("\u00a0\u00a0晚上七点联盟大酒店聚餐", ((TextView) shown.findViewById(R.id.tv_note_content)).getText().toString());
		assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
		// Cancel stops the ringtone and finishes the alert without starting any other screen.
		click(shown.findViewById(R.id.cancel_alarm));
		assertEquals(ShadowMediaPlayer.State.STOPPED, lastPlayer.getState());
		assertTrue(shown.isFinishing());
		assertNull(nextStartedActivity());
		alertScreen.pause().stop().destroy();
		assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());

		// With an empty note the alert falls back to its default title, and confirm, unlike
		// cancel, also opens SplashActivity.
		AlarmAlertActivity again = launch(AlarmAlertActivity.class, new Intent(app, AlarmAlertActivity.class).putExtra("key_clocck_content", ""));
		assertEquals("日程提醒", ((TextView) again.findViewById(R.id.tv_note_content)).getText().toString());
		click(again.findViewById(R.id.confirm_alarm));
		assertEquals(ShadowMediaPlayer.State.STOPPED, lastPlayer.getState());
		assertEquals(SplashActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void playerPlaysAnExistingFileAndStops() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		File voice = File.createTempFile("voice", ".amr");
		Files.write(voice.toPath(), new byte[] { 1, 2, 3 });
		Player player = new Player();
		// A File that does not exist must leave the player not playing; the real file is then
		// passed as a path String, so both overloads are used.
		player.startPlaying(new File(voice.getParent(), "missing.amr"));
		assertFalse(player.getMediaPlayer().isPlaying());
		player.startPlaying(voice.getPath());
		assertTrue(player.getMediaPlayer().isPlaying());
		player.stopPlaying();
		// After stopPlaying the player holds no MediaPlayer any more.
		assertNull(player.getMediaPlayer());
		voice.delete();
	}

	@Test
	public void crashIsReportedToTheBackend() throws Exception {
		// handleException is private, so it is called by reflection.
		Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
		handle.setAccessible(true);
		// a crash on a thread without a Looper, as a background thread's is
		List<Object> handled = new ArrayList<Object>();
		// If the reflective call fails, its cause goes into the list instead, so the assert below
		// fails and shows that cause.
		Thread crashed = new Thread(() -> {
			try {
				handled.add(handle.invoke(CrashHandler.getInstance(), new NullPointerException("boom")));
			} catch (ReflectiveOperationException e) {
				handled.add(e.getCause());
			}
		});
		crashed.start();
		crashed.join();
		// handleException answers true once it has handled the crash.
		assertEquals(true, handled.get(0));
		// The toast and the upload both arrive asynchronously, so the main looper is run until
		// each is seen.
		waitUntil(() -> "当前数据异常请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> !backend.store.table("crashes").isEmpty());
		JsonObject crash = backend.store.table("crashes").get(0).getAsJsonObject();
		assertTrue(crash.get("crashinfo").getAsString().startsWith("java.lang.NullPointerException: boom;"));
		assertEquals("1", crash.get("systemname").getAsString());
	}
}
