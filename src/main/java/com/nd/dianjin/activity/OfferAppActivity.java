/*
 * Builds, entirely in code, a screen with two swipeable offer lists, one for apps and one for
 * games, under a title bar with back and download-management buttons and a two-title tab
 * indicator. onCreate reads the orientation, default app type and colour theme from the intent;
 * the app type decides which list sits at page index 0 in the pager, the page-change listener and
 * the tab titles alike. The static getters expose the private theme, pages and orientation of a
 * given instance. onResume registers both lists with the DownloadReceiver singleton under the
 * owner tag "OfferAppActivity", and onPause unregisters that same string, so the lists receive
 * download updates only while the screen is in the foreground.
 */
package com.nd.dianjin.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.ui.widget.xlist.XListView;

import app.core.AppListDataManager;
import app.core.ButtonBackgroundUtil;
import app.core.ButtonFactory;
import app.core.ButtonHolder;
import app.core.ButtonTheme;
import app.core.BannerPageChangeListener;
import app.core.DownloadListDataManager;
import app.core.DownloadManageClickListener;
import app.core.FinishClickListener;
import app.core.ListPage;
import app.core.Marker;
import app.core.OfferAppRefreshTask;
import app.core.OfferPagerAdapter;
import app.core.OfferSdk;
import app.core.TitleSwitcherView;

public class OfferAppActivity extends BaseActivity implements TitleSwitcherView.OnItemClickListener
{
	private static Marker cachedHelper;
	/**
	 * Colour theme used for the title bar, buttons and tab indicator; it stays the first
	 * ColorTheme constant until onCreate replaces it from the "style" extra.
	 */
	public OfferSdk.ColorTheme style;
	private ListPage gamePage;
	private int orientation;
	private ListPage appPage;
	private ViewPager viewPager;
	private FrameLayout contentLayout;
	/**
	 * Decides which ListPage createPages puts at index 0 and which title goes first.
	 */
	private OfferSdk.AppType appType;

	public OfferAppActivity()
	{
		super();
		this.style = OfferSdk.ColorTheme.values()[0];
		this.appType = OfferSdk.AppType.APPLICATION;
	}

	/**
	 * These getters return whatever onCreate stored; before onCreate the pages are null and the
	 * theme and orientation hold their construction-time values.
	 */
	public static OfferSdk.ColorTheme getStyle(OfferAppActivity activity)
	{
		return activity.style;
	}

	public static ListPage getAppPage(OfferAppActivity activity)
	{
		return activity.appPage;
	}

	public static ListPage getGamePage(OfferAppActivity activity)
	{
		return activity.gamePage;
	}

	public static int getOrientation(OfferAppActivity activity)
	{
		return activity.orientation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The extra key is spelled "oriention", and callers must use that exact key; without it
		// the value stays unspecified and no orientation is requested.
		orientation = intent.getIntExtra("oriention", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
		{
			// Landscape and portrait are passed through; any other requested value, e.g.
			// SCREEN_ORIENTATION_USER, falls back to sensor-driven rotation.
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
		// The extra is used as an ordinal, so a value outside the enum's range throws
		// ArrayIndexOutOfBoundsException; the default 0 picks the first AppType constant.
		appType = OfferSdk.AppType.values()[intent.getIntExtra("defaultAppType", 0)];
		int styleCode = intent.getIntExtra("style", 0);
		style = OfferSdk.ColorTheme.values()[styleCode];
		viewPager = new ViewPager(this);
		// The type numbers 2 (games) and 1 (apps) are the same keys onResume passes to
		// AppListDataManager.getAppList.
		gamePage = new ListPage(this, 2, orientation);
		appPage = new ListPage(this, 1, orientation);
		RelativeLayout contentContainer = new RelativeLayout(this);
		contentContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		FrameLayout container = new FrameLayout(this);
		container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		// The field keeps the FrameLayout; the local LinearLayout declared next shadows the
		// field's name, so later uses in this method refer to the vertical column.
		contentLayout = container;
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout titleBar = new RelativeLayout(this);
		// The 50dp height is converted to pixels with the display density, e.g. 100px on a screen
		// with density 2.0.
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics())));
		titleBar.setBackgroundDrawable(ButtonBackgroundUtil.loadDrawable(this, ButtonBackgroundUtil.getButtonStyle(style).navbarImage));
		Button back = ButtonFactory.createButton(ButtonFactory.ButtonType.BACK, style);
		back.setOnClickListener(new FinishClickListener(this));
		titleBar.addView(back);
		ButtonTheme buttonStyle = ButtonBackgroundUtil.getButtonStyle(style);
		Button downloadButton = ButtonFactory.createButton(ButtonFactory.ButtonType.DOWNLOAD_EDIT, style);
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f, OfferSdk.appContext.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34.0f, OfferSdk.appContext.getResources().getDisplayMetrics());
		// 80x34dp button pinned to the right edge of the title bar, vertically centred, with a 6dp
		// right margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, getResources().getDisplayMetrics());
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		downloadButton.setLayoutParams(params);
		ButtonBackgroundUtil.setButtonDrawables(this, downloadButton, buttonStyle.buttonClickBackground, buttonStyle.buttonBackground);
		downloadButton.setText("下载管理");
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, OfferSdk.appContext.getResources().getDisplayMetrics());
		ButtonHolder b = new ButtonHolder(OfferSdk.appContext);
		downloadButton.setOnClickListener(new DownloadManageClickListener(this));
		titleBar.addView(downloadButton);
		TextView titleText = new TextView(this);
		titleText.setText("装机必备");
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, getResources().getDisplayMetrics()));
		titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, getResources().getDisplayMetrics());
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextSize(18);
		titleText.setTextColor(Color.WHITE);
		titleText.setLayoutParams(titleParams);
		titleBar.addView(titleText);
		contentLayout.addView(titleBar);
		contentLayout.setBackgroundColor(Color.BLACK);
		LinearLayout tabBar = new LinearLayout(this);
		tabBar.setGravity(Gravity.CENTER);
		tabBar.setBackgroundDrawable(ButtonBackgroundUtil.loadDrawable(this, "dianjin_tab_bar_bg.png"));
		int tabBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30.0f, getResources().getDisplayMetrics());
		tabBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, tabBarHeight));
		ButtonTheme theme = ButtonBackgroundUtil.getButtonStyle(style);
		BitmapDrawable dr = ButtonBackgroundUtil.loadDrawable(this, theme.indicatorImage);
		int color = theme.themeColor;
		TitleSwitcherView indicator = new TitleSwitcherView(this, dr, color);
		indicator.setOnItemClickListener(this);
		// Two titles are visible at once, one for each page.
		indicator.setVisibleTitleCount(2);
		indicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		SparseArray<ListPage> pages = createPages();
		// The listener gets the same page ordering as the adapter, so page index i refers to the
		// same ListPage in both.
		BannerPageChangeListener listener = new BannerPageChangeListener(pages, indicator);
		viewPager.setOnPageChangeListener(listener);
		// tab titles follow the same order as the pages
		SparseArray<String> titles = new SparseArray<String>();
		if (appType == OfferSdk.AppType.GAME)
		{
			titles.put(0, "精品游戏");
			titles.put(1, "必备应用");
		} else
		{
			titles.put(0, "必备应用");
			titles.put(1, "精品游戏");
		}
		// createPages builds a new SparseArray here, but it holds the same two ListPage objects as
		// the listener's array.
		viewPager.setAdapter(new OfferPagerAdapter(createPages(), titles, this));
		viewPager.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 gives the pager all the height left below the 50dp title bar and the 30dp tab
		// bar.
		viewPagerParams.weight = 1;
		viewPager.setLayoutParams(viewPagerParams);
		indicator.setViewPager(viewPager);
		// A ViewPager does not report its initial page through onPageSelected, so the page at
		// index 0 is told directly that it is selected.
		listener.pages.get(0).onSelected();
		tabBar.addView(indicator);
		contentLayout.addView(tabBar);
		contentLayout.addView(viewPager);
		container.addView(contentLayout);
		contentContainer.addView(container);
		setContentView(contentContainer);
	}

	@Override
	protected void onPause()
	{
		// getSimpleName yields "OfferAppActivity", the owner tag onResume registers with, so both
		// lists are dropped, along with any view registered with a null owner.
		DownloadReceiver.getInstance().unregisterView(OfferAppActivity.class.getSimpleName());
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Updates that arrive while paused reach no list from this screen, so statuses are
		// refreshed each time it returns.
		AppListDataManager.refreshAllAppStatus(this);
		DownloadReceiver.getInstance().registerView(appPage.listView, null, "OfferAppActivity");
		DownloadReceiver.getInstance().registerView(gamePage.listView, null, "OfferAppActivity");
		Handler handler = new Handler();
		// Posted to this thread's queue, so the refresh task runs after onResume has returned.
		handler.post(new OfferAppRefreshTask(this));
		XListView listView = appPage.listView;
		// Pull-to-refresh is on only when the app list (type 1) has entries and nothing is
		// downloading; e.g. 10 apps and 2 active downloads disables it. DownloadReceiver applies
		// the same download rule on every broadcast.
		boolean enableRefresh = true;
		if (AppListDataManager.getAppList(1).size() == 0)
		{
			enableRefresh = false;
		} else
		{
			if (DownloadListDataManager.getInstance().downloadingAppIds.size() != 0)
			{
				enableRefresh = false;
			} else
			{
				enableRefresh = true;
			}
		}
		listView.setPullRefreshEnable(enableRefresh);
		// Same rule for the game list, type 2.
		listView = gamePage.listView;
		if (AppListDataManager.getAppList(2).size() == 0)
		{
			enableRefresh = false;
		} else
		{
			if (DownloadListDataManager.getInstance().downloadingAppIds.size() != 0)
			{
				enableRefresh = false;
			} else
			{
				enableRefresh = true;
			}
		}
		listView.setPullRefreshEnable(enableRefresh);
	}

	@Override
	protected void onDestroy()
	{
		if (cachedHelper != null)
		{
			cachedHelper = null;
		}
		super.onDestroy();
	}

	/**
	 * Returns a new map on each call: the page for appType goes at index 0, so GAME puts games
	 * first and any other type puts apps first.
	 */
	private SparseArray<ListPage> createPages()
	{
		SparseArray<ListPage> page = new SparseArray<ListPage>();
		if (appType == OfferSdk.AppType.GAME)
		{
			page.put(0, gamePage);
			page.put(1, appPage);
		} else
		{
			page.put(0, appPage);
			page.put(1, gamePage);
		}
		return page;
	}

	/**
	 * Tab indices match the page indices, so a tap animates the pager to that page.
	 */
	@Override
	public final void onItemClick(int index)
	{
		viewPager.setCurrentItem(index, true);
	}
}
