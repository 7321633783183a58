/*
 * Runs OfferBanner from a layout inside a plain host activity. The banner must rotate through
 * offers that are not installed, show an action bar on touch, take its colours from XML
 * attributes, and register its USER_PRESENT receiver once per attach. The tests advance the main
 * looper to drive the rotation and the timeouts.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nd.dianjin.OfferBanner;
import com.norvatia.babaxiong.MainActivity;
import com.norvatia.babaxiong.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/** The README's banner example in a host activity, with the SDK started and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BannerTest.ViewSwitcherNextView.class)
public class BannerTest {
	/**
	 * Robolectric's ViewAnimator keeps the shown child apart from the field that ViewSwitcher's
	 * getNextView reads, so that always answered the second child; here it answers the one not
	 * shown, as on a device.
	 */
	@Implements(ViewSwitcher.class)
	public static class ViewSwitcherNextView extends ShadowViewAnimator {
		@RealObject
		ViewSwitcher real;

		@Implementation
		protected View getNextView() {
			// A displayed child of 0 gives 1, and a displayed child of 1 gives 0.
			return real.getChildAt(real.getDisplayedChild() == 0 ? 1 : 0);
		}
	}

	Activity host;
	OfferBanner banner;

	@Before
	public void start() throws Exception {
		MainActivity app = (MainActivity) StartApp.launch();
		// Marks this offer's package as installed, so the banner must skip it.
		InstalledOffersTest.install(app, "com.example.weather");
		OfferSdk.init(app, "YOUR_APP_KEY");
		// Runs the services the SDK started before the host activity opens.
		StartApp.runServices();
		org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
		host = controller.get();
		host.setContentView(R.layout.offer_banner_example);
		controller.start().resume().visible();
		banner = (OfferBanner) host.findViewById(R.id.offer_banner);
		// Robolectric's window manager tells no view that its window became visible; the device would.
		host.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// Page 1 holds three offers, one of them installed.
				return AppListDataManager.getAppList(1).size() == 3;
			}
		});
	}

	private BannerView shown() {
		return (BannerView) OfferBanner.getViewSwitcher(banner).getCurrentView();
	}

	private String next() {
		// 6000 ms of main-looper time moves the banner on by one offer.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		return shown().appBean.appName;
	}

	@Test
	public void rotatesFromTheFirstOfferSkippingInstalledOnesAndStartsAgain() {
		// Of three offers one is installed, so two alternate: Notes, then Camera, then back to
		// Notes.
		assertEquals("Notes", next());
		assertEquals("Camera", next());
		assertEquals("Notes", next());
	}

	@Test
	public void touchShowsTheActionBarForFiveSecondsAndItsButtonDownloads() {
		next();
		BannerView view = shown();
		long now = SystemClock.uptimeMillis();
		// A down event at (5,5), inside the banner.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, view.actionLayout.getVisibility());
		// After 5000 ms the action bar must be gone.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(View.GONE, view.actionLayout.getVisibility());
		// Cleared so that the next started service is the one from this click.
		Shadows.shadowOf(host.getApplication()).clearStartedServices();
		view.findViewById(10022).performClick();
		Intent command = Shadows.shadowOf(host.getApplication()).getNextStartedService();
		assertEquals(6, command.getIntExtra("type", -1));
		// A paused download changes the command the same button sends.
		view.appBean.status = AppStatusCodes.AppState.APP_DOWNLOAD_PAUSE;
		view.findViewById(10022).performClick();
		assertEquals(5, Shadows.shadowOf(host.getApplication()).getNextStartedService().getIntExtra("type", -1));
	}

	@Test
	public void colorsComeFromTheAttributes() {
		next();
		BannerView view = shown();
		// The first child's background comes from the layout's attributes.
		assertEquals(Color.parseColor("#FF2E7D32"), ((ColorDrawable) view.getChildAt(0).getBackground()).getColor());
		TextView title = (TextView) OfferListTest.findByText(view, "Notes");
		assertEquals(Color.WHITE, title.getCurrentTextColor());
	}

	@Test
	public void aConfigWithoutItsOwnThemeTakesTheDefaultOne() {
		// Built directly, with a config that sets no theme of its own.
		BannerView view = new BannerView(host, new BannerConfig(), null);
		view.setBannerConfig(new BannerConfig());
		assertEquals(300015, view.statusView.getId());
	}

	@Test
	public void aBannerAddedAgainListensAgainAndLeavesAgain() {
		android.view.ViewGroup parent = (android.view.ViewGroup) banner.getParent();
		parent.removeView(banner);
		parent.addView(banner);
		// Removing the banner and adding it again must leave one USER_PRESENT receiver, not two.
		assertEquals(1, Shadows.shadowOf(host.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_USER_PRESENT)).size());
		parent.removeView(banner);
	}
}
