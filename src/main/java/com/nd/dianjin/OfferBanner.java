/*
 * Runs a rotating ad banner: a ViewSwitcher with two BannerViews steps through
 * AppListDataManager's list for the banner's request type. Each step is driven by a Handler
 * message with what 1, and each scheduleRefresh call replaces any pending one. showNextAd picks
 * the next entry, binds it to the hidden view, registers that view with DownloadReceiver and flips
 * the switcher. At the end of the list it either wraps to the start or asks AppListCache for
 * another page and stops refreshing until the callback answers. Window attach, detach and
 * visibility changes register or unregister a user-present receiver and start or stop the refresh
 * loop.
 */
package com.nd.dianjin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.other.UserPresentReceiver;

import java.util.HashMap;

import app.core.AnimationPresets;
import app.core.AppInfo;
import app.core.AppListCache;
import app.core.AppListDataManager;
import app.core.AppStatusCodes;
import app.core.AppUtil;
import app.core.BannerAnimationListener;
import app.core.BannerConfig;
import app.core.BannerEventListener;
import app.core.BannerHandler;
import app.core.BannerRefreshCallback;
import app.core.BannerView;
import app.core.Logger;

public class OfferBanner extends RelativeLayout implements View.OnTouchListener {

    /**
     * Index of the shown entry in AppListDataManager's list for requestType; -1 before the first.
     * It is reset to -1 when the list limit is reached, so the next one shown is the first.
     */
    private int currentIndex = -1;

    /**
     * Holds exactly the two BannerViews added in setupSwitcher, which is why getCurrentView and
     * getNextView can be cast to BannerView.
     */
    private ViewSwitcher viewSwitcher;

    /**
     * initInAnimations fills this for all four AnimationStyle values, and initOutAnimations fills
     * outAnimations the same way, so setAnimations finds a set for any style.
     */
    private HashMap<AnimationStyle, AnimationSet> inAnimations;

    private HashMap<AnimationStyle, AnimationSet> outAnimations;

    /**
     * Starts as the object from initDefaultConfig. The AttributeSet constructor edits that same
     * object in place, and both BannerViews are built with it.
     */
    private BannerConfig bannerConfig;

    /**
     * Number of entries asked for per page when showNextAd reaches the end of the list.
     */
    private int pageSize = 10;

    /**
     * Delay in ms between entries. The AttributeSet constructor raises any value under 5000 to
     * 5000, and the other constructors fix it at 5000.
     */
    private int refreshInterval = 5000;

    /**
     * 0 means no limit, and a positive value caps the measured width in onMeasure; maxHeight works
     * the same way for height.
     */
    private int maxWidth = 0;

    private int maxHeight = 0;

    /**
     * Stays 0 unless the request_type attribute is 1 or 2. It selects which list
     * AppListDataManager and AppListCache serve.
     */
    private int requestType = 0;

    /**
     * When true, onInterceptTouchEvent takes touches away from the BannerViews and
     * dispatchKeyEvent reports key events as handled.
     */
    private boolean handleTouchEvent = false;

    /** Set when a detach has unregistered the user-present receiver. */
    private boolean detached = false;

    /**
     * Registered for ACTION_USER_PRESENT in registerUserPresentReceiver and unregistered in
     * onDetachedFromWindow. The detached flag keeps registrations and unregistrations paired.
     */
    private final BroadcastReceiver userPresentReceiver = new UserPresentReceiver(
            this);

    public enum AnimationStyle {
        ANIMATION_PUSHLEFT, ANIMATION_PUSHUP, ANIMATION_FADE, ANIMATION_HYPERSPACE
    }

    public enum ColorTheme {
        BLUE, BROWN, ORANGE, PINK
    }

    private Animation.AnimationListener animationListener = new BannerAnimationListener(
            this);

    /**
     * Target of every message 1 sent by scheduleRefresh and removed by cancelRefresh and
     * onDetachedFromWindow.
     */
    private Handler refreshHandler = new BannerHandler(this);

    public OfferBanner(Context context) {
        this(context, 5000,
                AnimationStyle.ANIMATION_PUSHLEFT, null);
    }

    private OfferBanner(Context context, int refreshInterval,
                        AnimationStyle animationStyle, BannerConfig bannerConfig) {
        this(context, 5000, animationStyle, null,
                -1);
    }

    private OfferBanner(Context context, int refreshInterval, AnimationStyle animationStyle,
                        BannerConfig bannerConfig, int requestType) {
        super(context);
        // initViews must run before setupSwitcher and setAnimations because it creates the config,
        // the ViewSwitcher and the animation maps they read.
        initViews();
        this.refreshInterval = 5000;
        this.setOnTouchListener(this);
        registerUserPresentReceiver();
        setupSwitcher();
        setAnimations(animationStyle);
    }

    /**
     * 通过 AttributeSet 自定义Banner
     */
    public OfferBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        int bgColor;
        int nameColor;
        int textColor;
        int interval;
        int bannerStyle;
        int type;
        // Attributes are read by name under the app's own resource namespace, which is built from
        // its package name.
        final String namespace = "http://schemas.android.com/apk/res/"
                + context.getPackageName();

        initViews();

        // This is the default object initViews just created. With no banner_style attribute, the
        // fallback 0 selects values()[0], BLUE, the same theme as the default.
        BannerConfig config = bannerConfig;
        bgColor = attrs.getAttributeUnsignedIntValue(namespace,
                "background_color", BannerConfig.DEFAULT_COLOR);
        nameColor = attrs.getAttributeUnsignedIntValue(namespace, "name_color",
                Color.WHITE);
        textColor = attrs.getAttributeUnsignedIntValue(namespace,
                "content_color", Color.WHITE);
        bannerStyle = attrs.getAttributeIntValue(namespace, "banner_style",
                0);
        config.overlayColor = attrs.getAttributeUnsignedIntValue(namespace, "overlay_color",
                Color.WHITE);
        config.color = bgColor;
        config.nameColor = nameColor;
        config.contentColor = textColor;

        // banner_style is an ordinal into ColorTheme and must be -1 or 0 to 3 (BLUE, BROWN,
        // ORANGE, PINK); -1 keeps the default theme.
        if (bannerStyle != -1) {
            config.theme = ColorTheme.values()[bannerStyle];
            config.hasOwnTheme = true;
        }

        interval = attrs.getAttributeUnsignedIntValue(namespace,
                "refresh_interval", 5000);
        // transition is an ordinal into AnimationStyle from 0 to 3; when absent it is 0,
        // ANIMATION_PUSHLEFT.
        AnimationStyle transType = AnimationStyle.values()[attrs
                .getAttributeIntValue(namespace, "transition", 0)];
        type = attrs.getAttributeUnsignedIntValue(namespace, "request_type",
                0);

        if (null != config) {
            this.bannerConfig = config;
        }

        // Example: refresh_interval 3000 gives 5000, 8000 stays 8000, and an absent attribute
        // gives 5000.
        refreshInterval = interval < 5000 ? 5000
                : interval;
        // Any other request_type, including the fallback 0, leaves requestType at 0.
        if (type == 1 || type == 2) {
            requestType = type;
        }

        this.setOnTouchListener(this);

        registerUserPresentReceiver();
        setupSwitcher();
        setAnimations(transType);
    }

    /**
     * These static accessors take the banner as a parameter, so other classes holding a reference
     * can read or set its private state.
     */
    public static int getRefreshInterval(OfferBanner offerBanner) {
        return offerBanner.refreshInterval;
    }

    public static ViewSwitcher getViewSwitcher(OfferBanner offerBanner) {
        return offerBanner.viewSwitcher;
    }

    public static void setHandleTouchEvent(OfferBanner banner, boolean flag) {
        banner.handleTouchEvent = flag;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops DownloadReceiver registrations under the hosting context's class name, the same
        // owner name showNextAd passes to registerView.
        DownloadReceiver.getInstance().unregisterView(
                getContext().getClass().getName());
        getContext().unregisterReceiver(userPresentReceiver);
        detached = true;
        // Drops any pending refresh so no refresh message arrives after detaching. The unregister
        // call pairs with the registration made in the constructor, or with the one made when the
        // banner was attached again.
        refreshHandler.removeMessages(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again only after a detach, since the constructors already registered for the
        // first attach.
        if (detached) {
            detached = false;
            registerUserPresentReceiver();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        boolean hidden = visibility != VISIBLE;
        if (!hidden) {
            // The current view is one of the two BannerViews from setupSwitcher. If its appBean is
            // null, nothing is bound again.
            BannerView bannerView = (BannerView) viewSwitcher.getCurrentView();
            AppInfo appBean = bannerView.appBean;
            if (appBean != null) {
                bannerView.setAppBean(appBean);
                bannerView.setBannerConfig(bannerConfig);
                if (appBean.status == AppStatusCodes.AppState.APP_DOWNLOADING) {
                    scheduleRefresh(this, refreshInterval);
                }
            }
        }

        // scheduleRefresh first removes any pending message 1, so on becoming visible the
        // zero-delay message is the one left pending.
        if (hidden) {
            cancelRefresh(this);
        } else {
            scheduleRefresh(this, 0);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int newWidthSpec = widthMeasureSpec;
        int newHeightSpec = heightMeasureSpec;
        // Example: maxWidth 300 with a parent spec of EXACTLY 480 becomes AT_MOST 300. A size of
        // 200, or maxWidth 0, leaves the spec untouched.
        if (maxWidth > 0 && widthSize > maxWidth) {
            newWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth,
                    MeasureSpec.AT_MOST);
        }

        if (maxHeight > 0 && heightSize > maxHeight) {
            newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST);
        }

        super.onMeasure(newWidthSpec, newHeightSpec);
    }

    private void initViews() {
        initDefaultConfig();
        inAnimations = new HashMap<AnimationStyle, AnimationSet>();
        outAnimations = new HashMap<AnimationStyle, AnimationSet>();
        viewSwitcher = new ViewSwitcher(getContext());
        // The maps must exist before these fill them, and the switcher must exist before
        // setupSwitcher adds the views.
        initInAnimations();
        initOutAnimations();
    }

    private void initDefaultConfig() {
        bannerConfig = new BannerConfig();
        bannerConfig.theme = ColorTheme.BLUE;
        bannerConfig.hasOwnTheme = true;
        bannerConfig.color = BannerConfig.DEFAULT_COLOR;
        bannerConfig.contentColor = Color.WHITE;
        bannerConfig.nameColor = Color.WHITE;
    }

    private void registerUserPresentReceiver() {
        // Besides registering the receiver, this turns off both scrollbars, and it runs again on
        // every re-registration after reattaching.
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(userPresentReceiver, intentFilter);
    }

    private void setupSwitcher() {
        // 60 dp converted to pixels, e.g. 120 px at density 2.0. It becomes the switcher's fixed
        // height when it is added below.
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 60.0F,
                getContext().getResources().getDisplayMetrics());
        // FOCUS_AFTER_DESCENDANTS lets the BannerViews take focus before the banner itself.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(
                rlayoutParams);
        viewSwitcher.setLayoutParams(llayoutParams);
        // Both views share one listener and one config object, so a change to bannerConfig reaches
        // whichever view is showing.
        BannerEventListener eventListener = new BannerEventListener(this);

        BannerView bannerView1 = new BannerView(getContext(), bannerConfig,
                eventListener);
        BannerView bannerView2 = new BannerView(getContext(), bannerConfig,
                eventListener);

        // Each BannerView gets its own freshly built LayoutParams object rather than sharing one.
        rlayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        llayoutParams = new LinearLayout.LayoutParams(rlayoutParams);
        bannerView1.setLayoutParams(llayoutParams);
        viewSwitcher.addView(bannerView1);

        rlayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        llayoutParams = new LinearLayout.LayoutParams(rlayoutParams);
        bannerView2.setLayoutParams(llayoutParams);
        viewSwitcher.addView(bannerView2);

        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        addView(viewSwitcher, relativeParams);
    }

    public static void scheduleRefresh(OfferBanner banner, int timeInMillis) {
        // Removing first means repeated calls restart the delay instead of stacking messages. A
        // delay of 0 queues the message to run as soon as the handler reaches it.
        banner.refreshHandler.removeMessages(1);
        banner.refreshHandler.sendEmptyMessageDelayed(
                1, timeInMillis);
    }

    public static void cancelRefresh(OfferBanner banner) {
        banner.refreshHandler.removeMessages(1);
    }

    public static void showNextAd(OfferBanner banner) {
        int nextIndex;
        // End of the list. If a limit is set and already reached, wrap to the start and refresh at
        // once.
        // Otherwise request more entries and stop refreshing until the callback answers.
        if ((banner.currentIndex + 1) >= AppListDataManager
                .getAppList(banner.requestType).size()) {
            boolean isBelowLimit = AppListDataManager.isBelowLimit(banner.requestType);
            boolean isLimitSet = AppListDataManager.isLimitSet(banner.requestType);

            if (!isBelowLimit && isLimitSet) {
                banner.currentIndex = -1;
                cancelRefresh(banner);
                scheduleRefresh(banner, 0);
                return;
            }

            // Start index example: currentIndex 0 gives 0; otherwise it is currentIndex + 1, so 9
            // after ten entries gives 10, and -1 on an empty list gives 0.
            AppListCache.requestAppList((banner.currentIndex == 0) ? (banner.currentIndex)
                            : (banner.currentIndex + 1), banner.pageSize, banner.requestType,
                    new BannerRefreshCallback(banner));

            cancelRefresh(banner);
            return;
        }

        int type = banner.requestType;

        // Both branches give currentIndex + 1, since -1 + 1 is 0.
        if (banner.currentIndex >= 0)
            nextIndex = banner.currentIndex + 1;
        else {
            nextIndex = 0;
        }

        AppInfo appBean = AppListDataManager.getAppList(type).get(nextIndex);

        // The index advances before the install check. An entry for which isPackageInstalled is
        // true is not shown, and the zero-delay refresh below makes the next call move to the
        // following entry.
        banner.currentIndex++;

        if (!AppUtil.isPackageInstalled(banner.getContext(), appBean.appKey)) {
            BannerView view = (BannerView) banner.viewSwitcher.getCurrentView();
            // detach both views of the outgoing banner from download updates
            view.setTag(null);
            DownloadReceiver.getInstance().observedViews.remove(view);
            View currentStatusView = view.statusView;
            currentStatusView.setTag(null);
            DownloadReceiver.getInstance().observedViews.remove(currentStatusView);
            BannerView nextView = (BannerView) banner.viewSwitcher.getNextView();
            String ownerName = null;

            nextView.setAppBean(appBean);
            // An entry with an empty packageName is still shown but is not registered for download
            // updates.
            if (!TextUtils.isEmpty(nextView.appBean.packageName)) {
                ownerName = banner.getContext().getClass().getName();
                // Clearing tags and removing both views before registering keeps them from
                // appearing twice in observedViews.
                nextView.setTag(null);
                DownloadReceiver.getInstance().observedViews.remove(nextView);
                View nextStatusView = nextView.statusView;
                nextStatusView.setTag(null);
                DownloadReceiver.getInstance().observedViews.remove(nextStatusView);
                DownloadReceiver.getInstance().registerView(nextView,
                        nextView.appBean.packageName, ownerName);
                DownloadReceiver.getInstance().registerView(
                        nextView.statusView, nextView.appBean.packageName,
                        ownerName);
            } else {
                Logger.logError("OfferBanner",
                        "registerShowView bannerView.url is null");
            }

            // Flips to the view just bound and plays the in and out sets chosen in setAnimations.
            banner.viewSwitcher.showNext();

            OfferBanner.cancelRefresh(banner);
            // The next step comes after refreshInterval, 5000 ms by default.
            OfferBanner.scheduleRefresh(banner, OfferBanner.getRefreshInterval(banner));

        } else {
            cancelRefresh(banner);
            scheduleRefresh(banner, 0);
        }

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Logger.logInfo("OfferBanner", "onTouch");
        // Returning false leaves the touch unconsumed, so normal handling continues.
        return false;
    }

    private void setAnimations(AnimationStyle animationStyle) {
        AnimationSet inSet = inAnimations.get(animationStyle);
        // Both sets report to the same listener, so it hears the start and end of the incoming and
        // the outgoing animation.
        inSet.setAnimationListener(animationListener);

        AnimationSet outSet = outAnimations.get(animationStyle);
        outSet.setAnimationListener(animationListener);

        viewSwitcher.setInAnimation(inSet);
        viewSwitcher.setOutAnimation(outAnimations.get(animationStyle));
    }

    private void initInAnimations() {
        // false makes each child animation keep its own interpolator.
        AnimationSet animSet = new AnimationSet(false);
        Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        animSet.addAnimation(animation);
        inAnimations.put(AnimationStyle.ANIMATION_FADE, animSet);
        inAnimations.put(AnimationStyle.ANIMATION_HYPERSPACE,
                AnimationPresets.createHyperspaceIn());
        inAnimations.put(AnimationStyle.ANIMATION_PUSHLEFT,
                AnimationPresets.createPushLeftIn());
        inAnimations.put(AnimationStyle.ANIMATION_PUSHUP,
                AnimationPresets.createPushUpIn());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.logInfo("OfferBanner", "dispatchKeyEvent-----mIsHandleTouchEvent="
                + handleTouchEvent);
        // Returns without calling super, so key events are not passed to children here. The
        // default false reports them as unhandled.
        return handleTouchEvent;
    }

    private void initOutAnimations() {
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        outAnimations.put(AnimationStyle.ANIMATION_FADE, animSet);
        outAnimations.put(AnimationStyle.ANIMATION_HYPERSPACE,
                AnimationPresets.createHyperspaceOut());
        outAnimations.put(AnimationStyle.ANIMATION_PUSHLEFT,
                AnimationPresets.createPushLeftOut());
        outAnimations.put(AnimationStyle.ANIMATION_PUSHUP,
                AnimationPresets.createPushUpOut());
    }

    /**
     * 拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // true takes the gesture away from the BannerViews; false, the default, lets them receive
        // touches.
        return handleTouchEvent;
    }
}
