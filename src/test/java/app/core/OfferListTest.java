/*
 * Robolectric tests of the offer list screen: each test launches the app, opens the offer wall and
 * keeps its app page, then checks rows, the game tab, refresh, paging, recovery from a failed load
 * and the intents that rows and title-bar buttons send. The lists come from the StubServer, so
 * counts such as 3 apps and 2 games depend on its data. Loads run on other threads and are waited
 * on with OnlineVideoTest.await.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.dianjin.activity.DetailActivity;
import com.nd.dianjin.activity.DownloadManagerActivity;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.appdownload.DownloadService;
import com.nd.dianjin.ui.widget.xlist.XListView;
import com.norvatia.babaxiong.MainActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OfferListTest {
	OfferAppActivity offers;
	ListPage apps;

	/**
	 * openOfferWall returns only once the app page has rows, so every test here may read row 0 at
	 * once.
	 */
	@Before
	public void start() throws Exception {
		MainActivity activity = (MainActivity) StartApp.launch();
		offers = OfferWallTest.openOfferWall(activity);
		apps = OfferAppActivity.getAppPage(offers);
	}

	/** The first view under root that shows this text. */
	static View findByText(View root, String text) {
		// The walk is depth-first in child order, so the earliest match in the tree wins; toString
		// is needed because getText may return styled text rather than a String.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findByText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The same walk matched by class, root included, so asking for View.class always returns root
	 * itself; null means no view of that type lies under root.
	 */
	static <T> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Passing null as the view to reuse makes the adapter build a new row on each call, with the
	 * list view as parent, so a click acts on a row made for that test only.
	 */
	private View row(int position) {
		return apps.getAdapter().getView(position, null, apps.listView);
	}

	@Test
	public void rowsShowTheOffer() {
		View row = row(0);
		assertNotNull(findByText(row, "Notes"));
		assertNotNull(findByText(row, "Install and open for 10 points"));
		assertNotNull(findByText(row, "版本1.2|205 kB\nTake notes quickly."));
		// The view with id 10009 is cast to AppProgressButton, so the row must keep that id on
		// that button.
		assertEquals(AppStatusCodes.AppState.APP_NOT_INSTALLED, ((AppProgressButton) row.findViewById(10009)).appBean.status);
	}

	@Test
	public void tabSwitchesAndLoadsTheGames() throws Exception {
		// Idling the main looper runs what the tab click posted before the pager's current item is
		// read.
		offers.onItemClick(1);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, find(offers.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return OfferAppActivity.getGamePage(offers).getAdapter().getCount() == 2;
			}
		});
	}

	@Test
	public void pullToRefreshReplacesTheList() throws Exception {
		apps.listView.setRefreshTime("");
		apps.onRefresh();
		// The test waits on the flag, not on the count: the page already held 3 rows before the
		// refresh, so the count alone cannot show that the refresh finished. Seeing 3 afterwards,
		// not 6, shows the list was replaced rather than appended to.
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return !AppListCache.refreshing;
			}
		});
		assertEquals(3, apps.getAdapter().getCount());
		// The label is the second child of the first child of the header's content view, so a
		// change to that header layout breaks this chain of casts.
		assertTrue(((TextView) ((ViewGroup) ((ViewGroup) XListView.getHeaderView(apps.listView).contentView.getChildAt(0))).getChildAt(1)).getText().toString().startsWith("上次刷新："));
	}

	@Test
	public void aReplyWithoutAListGivesNoOffers() {
		OfferListParser parser = new OfferListParser();
		parser.parse("{\"count\":0}");
		assertEquals(0, parser.items.size());
	}

	@Test
	public void loadMoreAppendsUpToTheServersCount() throws Exception {
		// The shared list and the paging indexes are cleared so the requests below start from
		// nothing, not from the rows openOfferWall loaded.
		AppListDataManager.getAppList(1).clear();
		AppListCache.resetLastIndexes();
		final RefreshCallback first = new RefreshCallback(apps, 0);
		// The first call brings 2 rows. The second call brings the total to 3, not 4, so it adds
		// only the one row that is left.
		AppListCache.requestAppList(0, 2, 1, first);
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return apps.getAdapter().getCount() == 2;
			}
		});
		AppListCache.requestAppList(2, 2, 1, new RefreshCallback(apps, 2));
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return apps.getAdapter().getCount() == 3;
			}
		});
		assertEquals("Camera", ((AppInfo) apps.getAdapter().getItem(2)).appName);
	}

	@Test
	public void failureShowsTheErrorViewAndATapLoadsAgain() throws Exception {
		final ListPage games = OfferAppActivity.getGamePage(offers);
		// While down is set, every request gets a 503, so the load fails and the error view shows.
		StubServer.down = true;
		games.load();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return games.errorView != null && games.errorView.getVisibility() == View.VISIBLE;
			}
		});
		// The flag is cleared before the tap so the reload can succeed; a successful reload hides
		// the error view as INVISIBLE, not GONE.
		StubServer.down = false;
		((ViewGroup) games.errorView).getChildAt(0).performClick();
		OnlineVideoTest.await(new Callable<Boolean>() {
			public Boolean call() {
				return games.getAdapter().getCount() == 2;
			}
		});
		assertEquals(View.INVISIBLE, games.errorView.getVisibility());
	}

	@Test
	public void downloadButtonSendsTheCommandToTheService() {
		Shadows.shadowOf(offers.getApplication()).clearStartedServices();
		row(0).findViewById(10009).performClick();
		Intent command = Shadows.shadowOf(offers.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), command.getComponent().getClassName());
		// The expected URL is the one StubServer.app builds from the first offer's app_id.
		assertEquals(6, command.getIntExtra("type", -1));
		assertEquals("http://mjoy.91.com/apk/101.apk", command.getStringExtra("file_url"));
	}

	@Test
	public void rowOpensTheDetail() {
		// The colour theme travels as its ordinal, so reordering OfferSdk.ColorTheme changes the
		// number sent.
		row(1).findViewById(10102).performClick();
		Intent intent = Shadows.shadowOf(offers).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Weather", ((AppInfo) intent.getSerializableExtra("detail")).appName);
		assertEquals(OfferSdk.ColorTheme.BROWN.ordinal(), intent.getIntExtra("style", -1));
	}

	@Test
	public void titleBarButtons() {
		// Title-bar buttons are found by their shown text, so changing those strings breaks this
		// test.
		findByText(offers.getWindow().getDecorView(), "下载管理").performClick();
		Intent intent = Shadows.shadowOf(offers).getNextStartedActivity();
		assertEquals(DownloadManagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(OfferSdk.ColorTheme.BROWN.ordinal(), intent.getIntExtra("style", -1));
		findByText(offers.getWindow().getDecorView(), "返回").performClick();
		assertTrue(offers.isFinishing());
	}
}
