package cn.nortarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import cn.nortarex.android.freamwork.application.EveryoneApplication;
import cn.nortarex.android.freamwork.controller.BaseController;
import cn.nortarex.controller.AppController;
import cn.nortarex.db.CookingTypeDao;
import cn.nortarex.model.AppModel;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import start.HostGeocoder;

/**
 * Runs the app under Robolectric against the backend stand-in: the backend starts once on a free
 * loopback port and the JVM's proxy settings send the app's http:// requests to it (and https://
 * ones, which it refuses, so nothing leaves the machine); each test
 * starts from the seed data and a fresh app state. Every Geocoder the app makes answers with the
 * address a test gives the device through HostGeocoder, as in the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public abstract class AppTestBase {

	protected static Backend backend;

	@Before
	public void startBackend() throws Exception {
		if (backend == null) {
			backend = Backend.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.nonProxyHosts", "");
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(backend.port()));
		}
		networkUp();
		backend.store.reset();
	}

	/** Cuts the app off the backend until networkUp or the next test: its requests then fail to connect. */
	protected static void networkDown() {
		System.setProperty("http.proxyPort", "1");
	}

	protected static void networkUp() {
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@After
	public void resetApp() throws Exception {
		if (AppController.mController != null) {
			((android.os.HandlerThread) field(BaseController.class, "mThread", AppController.mController)).quit();
			AppController.mController = null;
		}
		((SparseArray<?>) staticField(BaseController.class, "multipointHandler")).clear();
		((SparseArray<?>) staticField(BaseController.class, "handlerWhat")).clear();
		setStaticField(BaseController.class, "mUiHandler", null);
		setStaticField(AppModel.class, "SHARED_PROFERENCES_TINYLINK", null);
		setStaticField(AppModel.class, "serverErrorMsgMap", null);
		AppModel.typeList = null;
		CookingTypeDao.getInstance(null).destroy();
		AppModel.setMemberInfo(null);
		((LinkedList<?>) staticField(EveryoneApplication.class, "activitys")).clear();
		HostGeocoder.setAddress(null);
	}

	/** Creates, starts, resumes and shows the activity, as the system does when it opens. */
	protected <T extends Activity> T launch(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
		waitForRequests();
		return controller.get();
	}

	protected <T extends Activity> T launch(Class<T> activity) {
		return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
	}

	/**
	 * Runs the main thread until every request sent has been answered and handled. The background
	 * thread frees a request's id before it posts the reply, so once no id is left a marker posted
	 * to that thread must run too: the reply is then on the main thread's queue.
	 */
	protected void waitForRequests() {
		waitUntil(() -> ((SparseArray<?>) staticField(BaseController.class, "handlerWhat")).size() == 0 && backgroundThreadDone());
	}

	/** Whether a marker posted to the controller's background thread runs within ten seconds. */
	private static boolean backgroundThreadDone() {
		if (AppController.mController == null) {
			return true;
		}
		CountDownLatch marker = new CountDownLatch(1);
		((Handler) field(BaseController.class, "mBackgroundHandler", AppController.mController)).post(marker::countDown);
		try {
			return marker.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main thread until the condition holds; fails after ten seconds. */
	protected void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		do {
			main.idle();
			if (condition.getAsBoolean()) {
				main.idle();
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("timed out waiting");
	}

	/** Pulls the list down past its header and lets go. */
	protected void pullToRefresh(ListView list) {
		long down = SystemClock.uptimeMillis();
		int[] ys = { 10, 60, 110, 160, 210, 260, 270 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, 100, ys[i], 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		waitForRequests();
	}

	/** Whether the list's pull header or load-more footer still shows its spinner. */
	protected static boolean spinning(ListView list) {
		return list.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.VISIBLE
				|| list.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.VISIBLE;
	}

	/** Clicks the view and waits for the requests the click sends. */
	protected void click(View view) {
		view.performClick();
		waitForRequests();
	}

	/** The activity the app asked to start last, or null. */
	protected Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The texts of the shown TextViews (buttons and fields included) under the view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The first shown TextView (or button) under the view whose text is the given one, or null. */
	protected static View withText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** Logs the seed member (id 1) in, as a login before the test would: returns the member row. */
	protected JsonObject loginSeedMember() {
		JsonObject member = backend.store.find("members", "Member_Id", 1);
		member.addProperty("Token", "test-token");
		AppModel.setPrefInt("member_Id", 1);
		AppModel.setPrefString("token", "test-token");
		AppModel.setPrefString("card_no", member.get("Card_No").getAsString());
		AppModel.setPrefString("menber_phone", member.get("Member_Phone").getAsString());
		AppModel.setPrefString("member_nick_name", member.get("Member_NickName").getAsString());
		return member;
	}

	private static Object staticField(Class<?> type, String name) {
		return field(type, name, null);
	}

	protected static Object field(Class<?> type, String name, Object owner) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void setStaticField(Class<?> type, String name, Object value) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
