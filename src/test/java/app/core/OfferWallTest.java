/*
 * Opens the offer screen from the home view and checks it. openOfferWall is shared with
 * OfferListTest, so both rest on the story list panel's fourth child being the offer button.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nd.dianjin.activity.OfferAppActivity;
import com.norvatia.babaxiong.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferWallTest {
	MainActivity activity;

	@Before
	public void start() throws Exception {
		activity = (MainActivity) StartApp.launch();
	}

	/** The controller of the offer screen that openOfferWall started. */
	static org.robolectric.android.controller.ActivityController<OfferAppActivity> controller;

	/** The offer button on the video list, clicked; the started offer screen. */
	static OfferAppActivity openOfferWall(MainActivity activity) throws Exception {
		HomeView.instance.storyListPanel.getChildAt(3).performClick();
		Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
		// Robolectric records the start but runs no activity, so the recorded intent is built here
		// and taken through setup.
		controller = Robolectric.buildActivity(OfferAppActivity.class, intent).setup();
		final OfferAppActivity offers = controller.get();
		// The method returns only once the app page has a row, so callers may read rows at once.
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return OfferAppActivity.getAppPage(offers).getAdapter().getCount() > 0;
			}
		});
		return offers;
	}

	@Test
	public void offerButtonOpensTheListScreen() throws Exception {
		OfferAppActivity offers = openOfferWall(activity);
		StartApp.screenshot(offers, "offers");
		assertEquals(3, OfferAppActivity.getAppPage(offers).getAdapter().getCount());
		assertTrue(HomeView.instance.storyListPanel.ready);
	}
}
