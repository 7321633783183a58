/*
 * Opens DetailActivity from the intent fired by a click in the offer wall's app list, then checks
 * it against StubServer. The row's title shows at once, the detail loads screenshots and the
 * intro, and a failed load can be retried. The gallery drives the indicator, the expand button
 * toggles the intro, the download bar sends a service command, and back finishes with RESULT_OK.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nd.dianjin.activity.DetailActivity;
import com.nd.dianjin.activity.OfferAppActivity;
import com.norvatia.babaxiong.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	OfferAppActivity offers;
	DetailActivity detail;
	DetailPageView page;

	/** The detail of the offer in that row of the app list, opened by a click on the row. */
	private void open(int row) throws Exception {
		open(row, false);
	}

	private void open(int row, boolean serverDown) throws Exception {
		offers = OfferWallTest.openOfferWall((MainActivity) StartApp.launch());
		// Set after the offer wall opens, so the list has loaded and only the detail request can
		// fail.
		StubServer.down = serverDown;
		ListPage apps = OfferAppActivity.getAppPage(offers);
		// The click on the row's view starts DetailActivity; its intent is captured on the next
		// line.
		apps.getAdapter().getView(row, null, apps.listView).findViewById(10102).performClick();
		Intent intent = Shadows.shadowOf(offers).getNextStartedActivity();
		// setup runs the activity through create, start and resume.
		detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		page = DetailActivity.getDetailView(detail);
	}

	private void awaitLoaded() throws Exception {
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// Screenshots in the gallery mark the detail as loaded.
				return page.screenshotGallery.getAdapter().getCount() > 0;
			}
		});
	}

	@Test
	public void opensWithTheRowAndLoadsTheDetail() throws Exception {
		open(0);
		// Checked before awaitLoaded, so the title must come from the row, not from the detail
		// request.
		assertEquals("Notes", page.titleView.getText().toString());
		awaitLoaded();
		assertEquals(View.INVISIBLE, detail.loadingView.getVisibility());
		assertTrue(page.dateView.getText().toString().contains("2013-05-02"));
		assertEquals(3, page.screenshotGallery.getAdapter().getCount());
		// The indicator counts one entry per screenshot.
		assertEquals(3, page.indicatorView.count);
	}

	@Test
	public void failureShowsTheFailedViewAndATapLoadsAgain() throws Exception {
		open(1, true);
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return detail.loadFailedView.getVisibility() == View.VISIBLE;
			}
		});
		StubServer.down = false;
		// Hiding the failed view is what starts the next load.
		detail.hideLoadFailedView();
		awaitLoaded();
		assertTrue(detail.loadFailedView.getVisibility() != View.VISIBLE);
	}

	@Test
	public void indicatorFollowsTheGallery() throws Exception {
		open(0);
		awaitLoaded();
		page.screenshotGallery.setSelection(2);
		// The listener is called by hand with position 2.
		page.onItemSelected(page.screenshotGallery, null, 2, 2);
		assertEquals(2, page.indicatorView.selection);
	}

	@Test
	public void expandButtonSwitchesTheIntro() throws Exception {
		open(0);
		awaitLoaded();
		// The short intro is cut to 80 characters.
		assertEquals(80, page.shortCommentView.getText().length());
		page.expandButton.performClick();
		assertEquals(View.VISIBLE, page.fullCommentView.getVisibility());
		assertEquals("-收缩", page.expandButton.getText().toString());
		page.expandButton.performClick();
		assertEquals(View.VISIBLE, page.shortCommentView.getVisibility());
		assertEquals("+展开", page.expandButton.getText().toString());
	}

	@Test
	public void downloadBarSendsTheCommand() throws Exception {
		open(0);
		Shadows.shadowOf(detail.getApplication()).clearStartedServices();
		// The download bar's button must send the download command with the offer's apk address.
		page.bottomBar.findViewById(10105).performClick();
		Intent command = Shadows.shadowOf(detail.getApplication()).getNextStartedService();
		assertEquals(6, command.getIntExtra("type", -1));
		assertEquals("http://mjoy.91.com/apk/101.apk", command.getStringExtra("file_url"));
	}

	@Test
	public void backFinishesWithOk() throws Exception {
		open(0);
		page.backButton.performClick();
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(detail).getResultCode());
	}
}
