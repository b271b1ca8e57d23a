/*
 * Launches the app from its manifest launcher intent and checks the splash flow end to end. With a
 * seeded member logged in, a network fix and a host-supplied address make the splash screen post a
 * check-in and store the city, and the first launch then moves on to the guide and clears the
 * first-start flag. A second launch of the same intent goes to the main screen instead.
 */
package cn.nortarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.nortarex.activity.GuideActivity;
import cn.nortarex.activity.MainActivity;
import cn.nortarex.activity.SplashActivity;
import cn.nortarex.model.AppModel;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.HostGeocoder;

public class StartTest extends AppTestBase {

	private Intent launcherIntent() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void firstLaunchShowsTheGuideAndLaterLaunchesSkipIt() {
		Intent launcher = launcherIntent();
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

		loginSeedMember();
		SplashActivity splash = launch(SplashActivity.class, launcher);
		LocationManager lm = (LocationManager) splash.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		Address address = new Address(Locale.CHINA);
		address.setLocality("上海市");
		HostGeocoder.setAddress(address);
		// The fix is simulated again on every poll, so it reaches the splash screen whenever that
		// screen starts listening; the wait ends once the backend holds a check-in row.
		waitUntil(() -> {
			shadowOf(lm).simulateLocation(fix);
			return !backend.store.table("checkins").isEmpty();
		});
		waitForRequests();
		assertEquals("121.47", backend.store.table("checkins").get(0).getAsJsonObject().get("Longitude").getAsString());
		assertEquals("上海市", AppModel.getPrefString("action_city", null));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = nextStartedActivity();
		assertNotNull(next);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		// The default is true, so a false here can only come from the app having written the flag.
		assertFalse(AppModel.getPrefBoolean("is_frist_start", true));

		launch(SplashActivity.class, launcher);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent second = nextStartedActivity();
		// Started intents for components outside the activity package are skipped, so only the
		// next app screen is compared.
		while (second != null && !second.getComponent().getClassName().startsWith("cn.nortarex.activity")) {
			second = nextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
	}
}
