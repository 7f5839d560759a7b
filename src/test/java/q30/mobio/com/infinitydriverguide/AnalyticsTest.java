/*
 * Checks that screen and event hits reach the analytics instance in two ways: through an
 * activity's own setup and stop, and through the Analytics wrapper built on the application.
 */
package q30.mobio.com.infinitydriverguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void screensSendTheirHitsThroughTheAppTracker() throws Exception {
		TestContent.freshPath();
		// setup runs create, start and resume, so the screen hit and the start report are recorded
		// before the checks.
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(settings.get());

		// The settings screen's hit waits in pending under the first tracking id, and the activity
		// stays listed as started until stop removes it.
		Map<String, String> hit = analytics.pending.get(0);
		assertEquals("settings", hit.get("cd"));
		assertEquals("UA-00000000-1", hit.get("tid"));
		assertTrue(analytics.started.contains(settings.get()));
		settings.stop();
		assertTrue(analytics.started.isEmpty());
	}

	@Test
	public void theWrapperSendsScreenAndEventThroughTheDefaultTracker() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Analytics wrapper = new Analytics(app);
		wrapper.setScreen("home");
		wrapper.setEvent("open");

		GoogleAnalytics analytics = GoogleAnalytics.getInstance(app);
		// Here nothing stays pending. Both hits are dispatched under the second id: the screen hit
		// first, then the event whose ec field is "open".
		assertTrue(analytics.pending.isEmpty());
		assertEquals("home", analytics.dispatched.get(0).get("cd"));
		assertEquals("UA-00000000-2", analytics.dispatched.get(0).get("tid"));
		assertEquals("open", analytics.dispatched.get(1).get("ec"));
	}
}
