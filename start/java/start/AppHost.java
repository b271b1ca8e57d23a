package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import backend.Backend;
import cn.nortarex.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric is the app's host (the device and its system). It starts the backend
 * stand-in on loopback, points the JVM's http (and https) proxy at it, gives the device a position, and launches
 * the app from its manifest's launcher intent. From then on it only does the system's part: it
 * opens each activity the app starts, resumes the one below when the top one finishes, delivers a
 * position fix each minute and lets the clock run. Each screen or dialog that comes to the front is
 * printed (class and visible texts) and saved as a PNG in target/start/. It stops when the app has
 * been still for start.idleSeconds (default 20) or after start.seconds (default 120) of app time.
 *
 * Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostGeocoder.class)
public class AppHost {

	private static final String PACKAGE = "cn.nortarex";

	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<ActivityController<? extends Activity>>();

	private final File outDir = new File(System.getProperty("start.out", "target/start"));

	private int shots;

	@Test
	public void run() throws Exception {
		Backend backend = Backend.start(Integer.getInteger("backend.port", 0));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(backend.port()));
		outDir.mkdirs();

		Application app = RuntimeEnvironment.getApplication();
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("上海市");
		address.setLocality("上海市");
		address.setSubLocality("黄浦区");
		address.setThoroughfare("南京东路");
		HostGeocoder.setAddress(address);

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
		System.out.println("[host] launching " + launcher.getComponent().getClassName());
		open(launcher);

		long totalMillis = Long.getLong("start.seconds", 120) * 1000;
		long idleMillis = Long.getLong("start.idleSeconds", 20) * 1000;
		long still = 0;
		Dialog shownDialog = null;
		for (long now = 0; now < totalMillis && !stack.isEmpty() && still < idleMillis; now += 100, still += 100) {
			if (now % 60000 == 0) {
				fix.setTime(System.currentTimeMillis());
				shadowOf(locationManager).simulateLocation(fix);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(PACKAGE)) {
					stack.peek().pause().stop();
					open(next);
				} else {
					System.out.println("[host] the app asks the system for: " + next);
				}
				still = 0;
			}
			if (stack.peek().get().isFinishing()) {
				stack.pop().pause().stop().destroy();
				if (!stack.isEmpty()) {
					stack.peek().restart().resume();
					show(stack.peek().get());
				}
				still = 0;
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
				shownDialog = dialog;
				report("dialog over " + stack.peek().get().getClass().getSimpleName(), dialog.getWindow().getDecorView());
				still = 0;
			}
		}
		System.out.println(stack.isEmpty() ? "[host] the app has closed" : "[host] the app waits for the user on "
				+ stack.peek().get().getClass().getName());
		backend.stop();
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		stack.push(controller);
		show(controller.get());
	}

	private void show(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		report(activity.getClass().getName(), activity.getWindow().getDecorView());
	}

	private void report(String title, View root) {
		System.out.println("[host] screen: " + title);
		for (String text : AppTestBase.texts(root)) {
			System.out.println("[host]     " + text);
		}
		File png = new File(outDir, String.format("%02d-%s.png", ++shots, title.replaceAll("[^A-Za-z0-9.]+", "_")));
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			System.out.println("[host]     saved " + png.getPath());
		} catch (Exception e) {
			System.out.println("[host]     could not save " + png.getPath() + ": " + e);
		}
	}
}
