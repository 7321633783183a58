/*
 * Tests the floating icon that FlowView places over the app once the offer wall is set up.
 * FlowView.getInstance returns the view for the activity, whose floatingView is created and shown
 * asynchronously, so the tests poll for its visibility and drawable. Touches go directly to
 * floatingView, handler message 111 removes it, and start builds it again at the saved position.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nd.dianjin.activity.OfferAppActivity;
import com.norvatia.babaxiong.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FlowViewTest {
	MainActivity activity;
	FlowView flow;

	@Before
	public void start() throws Exception {
		activity = (MainActivity) StartApp.launch();
		OfferWallTest.openOfferWall(activity);
		flow = FlowView.getInstance(activity);
	}

	private void awaitVisibility(final int visibility) throws Exception {
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				// floatingView is null while no icon is attached, so the check comes first.
				return flow.floatingView != null && flow.floatingView.getVisibility() == visibility;
			}
		});
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Builds a touch at (x, y) with no meta state, and its down and event times both set to
		// now.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		flow.floatingView.dispatchTouchEvent(event);
	}

	@Test
	public void iconShowsTheLogoOnceKnownAndHidesWhenDisabled() throws Exception {
		assertTrue(FlowView.isReady(activity));
		assertTrue(FlowView.isAttached(flow));
		awaitVisibility(View.VISIBLE);
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return flow.floatingView.getDrawable() != null;
			}
		});
		// Setting DISABLED_KEY in flowview_share must hide the icon without any further call, so
		// the test polls for GONE.
		activity.getSharedPreferences("flowview_share", 0).edit().putBoolean(FlowView.DISABLED_KEY, true).commit();
		awaitVisibility(View.GONE);
	}

	@Test
	public void tapOpensTheOfferWall() throws Exception {
		Shadows.shadowOf(activity.getApplication()).clearNextStartedActivities();
		flow.floatingView.performClick();
		Intent intent = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(OfferAppActivity.class.getName(), intent.getComponent().getClassName());
		// The wall is opened with the icon's style ordinal passed as the style extra.
		assertEquals(flow.style.ordinal(), intent.getIntExtra("style", -1));
	}

	@Test
	public void dragSnapsToASideAndThePositionSurvivesADetach() throws Exception {
		int width = flow.floatingView.windowManager.getDefaultDisplay().getWidth();
		// A press at (10, 10) then a move to (width − 100, 300) drags by the offset from the press
		// point, so x becomes width − 110.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, width - 100, 300);
		assertEquals(width - 110, flow.floatingView.layoutParams.x);
		touch(MotionEvent.ACTION_UP, width - 100, 300);
		// On release the icon snaps to the nearer side; it is on the right here, so x becomes
		// width.
		assertEquals(width, flow.floatingView.layoutParams.x);
		int y = flow.floatingView.layoutParams.y;
		// After the looper runs this message, floatingView is null.
		flow.handler.obtainMessage(111).sendToTarget();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, flow.floatingView);
		flow.start();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(flow.floatingView);
		// The rebuilt icon comes back at the snapped x and the same y.
		assertEquals(width, flow.floatingView.layoutParams.x);
		assertEquals(y, flow.floatingView.layoutParams.y);
	}
}
