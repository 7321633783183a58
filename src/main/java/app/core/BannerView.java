/*
 * Builds a banner ad strip with two layers: a content row with a logo, a title, a scrolling
 * subtitle and a status button, and a semi-transparent overlay holding one action button on top of
 * it. Touching the banner toggles the overlay, calls show or hide on the BannerListener, and
 * starts or cancels a 5000 ms handler message. Clicks on the overlay button or the status button
 * go through handleAppAction, which picks a download, queue, download-command or install step from
 * the app's status. Until setAppBean is called, appBean is null and the overlay button opens a web
 * page instead. Colors and the progress-button theme come from BannerConfig.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.OfferBanner;

public final class BannerView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Static accessor for the listener stored by the constructor; it holds whatever
     * BannerEventListener was passed in, including null.
     */
    public static BannerListener getListener(BannerView bannerView){
    	return bannerView.listener;
    }

    private MarqueeTextView subtitleView;
    private ImageView logoView;
    private TextView titleView;
    /**
     * Shown by setAppBean only while the app is waiting or downloading; otherwise it stays GONE.
     */
    public AppProgressButton statusView;
    /**
     * The overlay layer. onTouch toggles it, and onClick hides it before acting on an app.
     */
    public RelativeLayout actionLayout;
    private Button downloadButton;
    private RelativeLayout contentLayout;
    private BannerConfig config;
    private BannerListener listener;
    /**
     * Stays null until setAppBean runs; while null, the overlay button is labelled as a "more
     * apps" link and opens a web page.
     */
    public AppInfo appBean = null;

    /**
     * onTouch schedules message 1 on this handler 5000 ms after the overlay appears and removes it
     * when the overlay is hidden.
     */
    private Handler handler = new PanelHandler(this);

    public BannerView(Context context, BannerConfig bannerConfig, BannerEventListener bannerEventListener) {
        super(context);
        config = bannerConfig;
        contentLayout = new RelativeLayout(getContext());
        contentLayout.setBackgroundColor(config.color);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // Converts dp to pixels for the current screen; at density 2.0, 2 dp gives 4 px. The
        // bottom padding is left at 0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
        contentLayout.setPadding(padding, padding, padding, 0);
        contentLayout.setLayoutParams(layoutParams);
        logoView = new ImageView(getContext());
        int logoPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getContext().getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(logoPx, logoPx);
        relativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
        logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        logoView.setLayoutParams(relativeLayout);
        // RelativeLayout rules refer to these fixed ids; the text column uses 10003 as its
        // RIGHT_OF anchor.
        logoView.setId(10003);
        Drawable logDrawable = DrawableLoader.load(getContext(), "dianjin_logo.png");
        logoView.setImageDrawable(logDrawable);
        contentLayout.addView(logoView);

        // Takes the ordinal of the configured theme, or of BLUE when hasOwnTheme is false, and
        // indexes OfferSdk.ColorTheme.values() with it. The two enums must declare their constants
        // in the same order; ordinal 0 selects the first OfferSdk theme.
        statusView = new AppProgressButton(getContext(), OfferSdk.ColorTheme.values()[(config.hasOwnTheme ? config.theme
                : OfferBanner.ColorTheme.BLUE).ordinal()]);
        // The text column uses 300015 as its LEFT_OF anchor, and onClick uses it to route
        // status-button clicks.
        statusView.setId(300015);
        int downloadPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getContext().getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams downloadLayout = new RelativeLayout.LayoutParams(downloadPx,
                LayoutParams.WRAP_CONTENT);
        downloadLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downloadLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        downloadLayout.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        downloadLayout.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        statusView.setLayoutParams(downloadLayout);
        statusView.setOnClickListener(this);
        contentLayout.addView(statusView);

        LinearLayout linearLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The column spans the space between the logo and the status button, so a long title is
        // cut off with an ellipsis at that edge.
        textLayout.addRule(RelativeLayout.RIGHT_OF, logoView.getId());
        textLayout.addRule(RelativeLayout.LEFT_OF, 300015);
        textLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        linearLayout.setLayoutParams(textLayout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(getContext());
        LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(config.nameColor);
        titleView.setTextSize(15);
        titleView.setId(10004);
        titleView.setLayoutParams(titleLayout);
        titleView.setText("91点金广告平台");
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        titleView.setPadding(left, 0, 0, 0);
        linearLayout.addView(titleView);

        // This subclass always reports that it has focus, so the marquee scrolls without the view
        // holding real focus.
        subtitleView = new MarqueeTextView(getContext());
        subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        LinearLayout.LayoutParams subTitleLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        subTitleLayout.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        subtitleView.setLayoutParams(subTitleLayout);
        subtitleView.setSingleLine();
        subtitleView.setTextSize(14);
        // A repeat limit of -1 makes the marquee repeat indefinitely.
        subtitleView.setMarqueeRepeatLimit(-1);
        subtitleView.setTextColor(config.contentColor);
        subtitleView.setText("精彩应用，立刻体验");
        subtitleView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics()), 0, 0, 0);
        linearLayout.addView(subtitleView);
        contentLayout.addView(linearLayout);
        // Starts hidden; setAppBean shows it only in the waiting and downloading states.
        statusView.setVisibility(View.GONE);
        addView(contentLayout);

        // init bottom layout
        actionLayout = new RelativeLayout(getContext());
        // The overlay is added after contentLayout, so it draws on top of the content row and
        // fills the banner.
        RelativeLayout.LayoutParams actionLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
        actionLayout.setPadding(padding, padding, padding, padding);
        actionLayout.setLayoutParams(actionLayoutParam);
        actionLayout.addView(createDownloadButton());
        actionLayout.setBackgroundColor(config.overlayColor);
        // Must come after setBackgroundColor, which creates the background drawable; an alpha of
        // 120 out of 255 leaves the content partly visible underneath.
        actionLayout.getBackground().setAlpha(120);
        addView(actionLayout);
        actionLayout.setVisibility(View.GONE);
        // onTouch calls show and hide on this listener.
        listener = bannerEventListener;
        // The banner itself receives touches; onTouch returns false, so normal touch handling
        // still runs.
        setOnTouchListener(this);
    }

    /**
     * Updates the text colors and the status theme only; the background colors set in the
     * constructor stay as they were.
     */
    public final void setBannerConfig(BannerConfig config) {
        this.config = config;
        titleView.setTextColor(config.nameColor);
        subtitleView.setTextColor(config.contentColor);
        statusView.setStyle(OfferSdk.ColorTheme.values()[(config.hasOwnTheme ? config.theme
                : OfferBanner.ColorTheme.BLUE).ordinal()]);
    }
    public final class MarqueeTextView extends TextView {

        public MarqueeTextView(Context context) {
            super(context);
        }

        @Override
        public final boolean isFocused() {
            return true;
        }
    }

    /**
     * Keeps the button in downloadButton so that onTouch and onClick can relabel it later. Id
     * 10022 routes its clicks in onClick. If the background drawable fails to load, the stack
     * trace is printed and the default button background remains.
     */
    private Button createDownloadButton() {
        downloadButton = new Button(getContext());
        downloadButton.setId(10022);
        downloadButton.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams buttonLayoutParam = new RelativeLayout.LayoutParams( //
        		(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getContext().getResources().getDisplayMetrics()), //
        		(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getContext().getResources().getDisplayMetrics())//
        		);
        buttonLayoutParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        buttonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        downloadButton.setLayoutParams(buttonLayoutParam);
        downloadButton.setTextSize(13);
        downloadButton.setText("立即下载");
        downloadButton.setOnClickListener(this);
        try {
            downloadButton.setBackgroundDrawable(ButtonBackgroundUtil.loadDrawable(getContext(),
                    "dianjin_banner_download.9.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadButton.setOnClickListener(this);
        return downloadButton;
    }

    /**
     * Dispatches on the app's status; any status not listed here does nothing.
     */
    private void handleAppAction(AppInfo appInfo) {
        switch (appInfo.status) {
        /* not installed or can update */
        case APP_NOT_INSTALLED:
        case APP_CAN_UPDATE:
            DownloadStarter.startDownload(getContext(), appInfo);
            break;
        case APP_DOWNLOAD_PAUSE:
            DownloadStarter.queueDownload(getContext(), appInfo);
            break;
        case APP_DOWNLOADING:
        case APP_DOWNLOAD_WAITING:
            // Command 3 is sent with the package name for both active download states.
            DownloadUtils.sendDownloadCommand(getContext(), 3, appInfo.packageName, null);
            break;
        /* downloaded, not installed, can install */
        case APP_DOWNLOADED_NOT_INSTALL:
        	// Records sortIndex in installableAppIds; the contains check keeps the same id from
        	// being added twice.
        	DownloadListDataManager instance = DownloadListDataManager.getInstance();
            int appId = appInfo.sortIndex;
            if(!instance.installableAppIds.contains(appId)) {
                instance.installableAppIds.add(appId);
            }
            // When installApk returns false, the status of every app is refreshed instead.
            if (!AppUtil.installApk(getContext(), appInfo.packageName)) {
                AppListDataManager.refreshAllAppStatus(getContext());
            }
            break;
        }
    }

    /**
     * The icon comes from the loader's memory cache when it is there. In that case any pending
     * download for this ImageView is cancelled, so a late async result cannot overwrite the cached
     * bitmap. Otherwise the loader fetches the icon and shows its default image meanwhile.
     */
    public final void setAppBean(AppInfo appInfo) {
        // init logo, status,title and subtitle
        appBean = appInfo;
        titleView.setText(appInfo.appName);
        subtitleView.setText(appInfo.introduce);
        AsyncImageLoader instance = AsyncImageLoader.getInstance(getContext(),
                "dianjin_default_img.png");
        String string = appBean.iconUrl;
        ImageView imageView = logoView;
        Bitmap bitmap = instance.getBitmap(string);
        if (bitmap == null) {
            instance.display(string, imageView);
        } else {
            AsyncImageLoader.cancelPotentialDownload(string, imageView);
            imageView.setImageBitmap(bitmap);
        }
        // The status button gets the state and score, but it is only made visible for the two
        // active download states.
        statusView.setStates(appInfo.status, appInfo.score);
        if (appBean.status == AppStatusCodes.AppState.APP_DOWNLOAD_WAITING
                || appBean.status == AppStatusCodes.AppState.APP_DOWNLOADING) {
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View view) {
    	// For 10022, update, not-installed, paused and downloaded states hide the bar and act. Any other
    	// state sends command 4 and resets the label. With no app, a web page opens instead.
    	switch (view.getId()) {
        case 10022:
            if (appBean != null) {
                if (appBean.status == AppStatusCodes.AppState.APP_CAN_UPDATE
                        || appBean.status == AppStatusCodes.AppState.APP_NOT_INSTALLED
                        || appBean.status == AppStatusCodes.AppState.APP_DOWNLOAD_PAUSE
                        || appBean.status == AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL) {
                    actionLayout.setVisibility(View.GONE);
                    handleAppAction(appBean);
                } else {
                    // This branch also covers the waiting and downloading states, for which
                    // onTouch set the cancel label. Afterwards the label goes back to the download
                    // text.
                    DownloadUtils.sendDownloadCommand(getContext(), 4, appBean.packageName, null);
                    downloadButton.setText("立即下载");
                }
            } else {
                Uri uri = Uri.parse("http://m.91.com/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
            break;
        // Goes straight to handleAppAction without hiding the overlay; it relies on appBean being
        // set, which setAppBean does before it can show this button.
        case 300015:
            handleAppAction(appBean);
            break;
        }
    }

    /**
     * Only logs the result of the default dispatch and passes it through unchanged.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean touch = super.dispatchTouchEvent(motionEvent);
        Logger.logInfo("BANNER", "dispatchTouchEvent=" + touch);
        return touch;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Never intercepts on its own; it logs whatever the superclass decides.
        boolean touchEvent = super.onInterceptTouchEvent(motionEvent);
        Logger.logInfo("BANNER", "onInterceptTouchEvent=" + touchEvent);
        return touchEvent;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // 0 is View.VISIBLE, so this branch runs when the overlay is hidden or gone.
        if (actionLayout.getVisibility() != 0) {
        	listener.show();
            actionLayout.setVisibility(View.VISIBLE);
            if (appBean != null) {
                // The label follows the status button: a visible button, meaning the waiting or
                // downloading state, gets the cancel text.
                if (statusView.getVisibility() != 0) {
                    downloadButton.setText("立即下载");
                } else {
                    downloadButton.setText("取消");
                }
            } else {
                downloadButton.setText("更多应用");
            }
            // Removing first keeps at most one pending message 1, so each touch restarts the 5000
            // ms countdown.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000L);
        } else {
            // Cancels the pending timer before hiding, so no message arrives for an overlay that
            // is already closed.
            handler.removeMessages(1);
            actionLayout.setVisibility(View.GONE);
            listener.hide();
        }
        Logger.logInfo("BANNER", "onTouch");
        return false;
    }

    /**
     * onTouch calls show when it reveals the overlay and hide when it closes it.
     */
    public interface BannerListener {
        void show();

        void hide();
    }
}
