/*
 * Wraps every page in one FrameLayout so that a page's own layout, a loading overlay and a
 * load-failed overlay share the same space. onCreate builds the container and the failure view
 * before handing the container to the window. The overridden setContentView methods then insert
 * page content at index 0, so it stays beneath the overlays. showLoading builds a default spinner
 * panel on first use and brings it to the front, while setProgressView and setLoadFailedView swap
 * in custom overlays. Lifecycle hooks report resume and pause to ActivityTracker and move
 * AppConfig fields into and out of the saved-instance Bundle.
 */
package com.nd.dianjin.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.ActivityTracker;
import app.core.AppConfig;
import app.core.ButtonBackgroundUtil;
import app.core.CloseClickListener;
import app.core.DrawableLoader;
import app.core.OfferSdk;

/**
 * <p>
 * 页面基类，复写setContentView，把页面布局放入内容容器中，
 * 容器中同时管理加载中视图和加载失败视图。
 */
public class BaseActivity extends Activity {

    /**
     * Single root handed to the window; content, loading and failure views are all its children,
     * and later children draw on top of earlier ones.
     */
    private FrameLayout contentContainer;
    /**
     * Null until showLoading or setProgressView sets it; showLoading builds its default panel only
     * while this is null.
     */
    public View loadingView;
    /**
     * Starts as the built-in layout from createLoadFailedLayout, hidden as GONE; setLoadFailedView
     * swaps in a replacement.
     */
    public View loadFailedView;

    /**
     * Only when true does createLoadFailedLayout add a second 50dip spacer below the retry block.
     */
    private boolean showRetryHint = false;
    /**
     * Listener built from CloseClickListener with this activity, attached to the default retry
     * block and to a retry child found in a custom failure view.
     */
    private View.OnClickListener retryListener = new CloseClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before super.setContentView below, because Android rejects window feature
        // requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the first application context stored; later activities leave an existing value
        // alone.
        if (OfferSdk.appContext == null) {
            OfferSdk.appContext = this.getApplicationContext();
        }
        // 从恢复的Bundle里读取配置
        if (savedInstanceState != null) {
            // Restores AppConfig from the Bundle written by onSaveInstanceState when the activity
            // is being recreated.
            AppConfig.getInstance().loadFromBundle(savedInstanceState);
        }
        contentContainer = new FrameLayout(this);
        // Needs contentContainer to exist already; the failure view becomes its first child.
        initLoadFailedView();
        // Calls the Activity version directly, because this class's own setContentView overloads
        // insert into the container instead of replacing the window content.
        super.setContentView(contentContainer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
    }

    @Override
    protected void onPause() {
        // The tracker is told before super.onPause, mirroring onResume where it is told after
        // super.onResume.
        ActivityTracker.onPause(this);
        super.onPause();
    }

    public final void initLoadFailedView() {
        loadFailedView = createLoadFailedLayout();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        // GONE, unlike the INVISIBLE used by setLoadFailedView and hideLoadFailedView, takes no
        // layout space.
        loadFailedView.setVisibility(View.GONE);
        contentContainer.addView(loadFailedView, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with no parent drops the layout attributes on the resource's root; the
        // overload below gives the view FILL_PARENT params instead.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        // Index 0 places the content beneath the overlays already in the container; this overload
        // removes nothing, so repeated calls stack content views.
        contentContainer.addView(view, 0, params);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // 子视图过多时移除最底层的旧内容视图，避免叠加
        if (contentContainer.getChildCount() >= 3) {
            // Example: with the failure view, a loading view and one content view there are three
            // children, so index 0 is removed before the new view takes index 0; with only the
            // failure view and one content view nothing is removed.
            contentContainer.removeViewAt(0);
        }
        contentContainer.addView(view, 0, params);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            AppConfig.getInstance().loadFromBundle(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppConfig.getInstance();
        // Writes eight AppConfig fields under fixed keys so a recreated activity can pass the
        // Bundle to AppConfig.loadFromBundle in onCreate and onRestoreInstanceState.
        outState.putString("packageName",
                AppConfig.getInstance().packageName);
        outState.putString("objectCachePath",
                AppConfig.getInstance().objectCachePath);
        outState.putString("key", AppConfig.getInstance().key);
        outState.putInt("appId", AppConfig.getInstance().appId);
        outState.putString("appKey", AppConfig.getInstance().appKey);
        outState.putString("token", AppConfig.getInstance().token);
        outState.putString("downloadDir", AppConfig.getInstance().downloadDir);
        outState.putString("downloadReceiver",
                AppConfig.getInstance().downloadReceiver);
        super.onSaveInstanceState(outState);
    }

    public void setProgressView(View progressView) {
        // Removes the current loading view, default or custom, so only one loading overlay lives
        // in the container.
        if (loadingView != null) {
            contentContainer.removeView(loadingView);
        }
        loadingView = progressView;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Appended last, so it draws above content; it starts INVISIBLE and appears when
        // showLoading is called, which then keeps this view instead of building the default.
        contentContainer.addView(loadingView, params);
        loadingView.setVisibility(View.INVISIBLE);
    }

    public void setLoadFailedView(View errorView) {
        if (loadFailedView != null) {
            contentContainer.removeView(loadFailedView);
        }
        loadFailedView = errorView;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        contentContainer.addView(loadFailedView, params);
        // RETRY_VIEW_ID is -1; a child with that id inside the supplied view gets the shared
        // listener, and without one this method attaches no click handling.
        View retryView = errorView.findViewById(RETRY_VIEW_ID);
        if (retryView != null) {
            retryView.setOnClickListener(retryListener);
        }
        // INVISIBLE keeps the view in layout but not drawn; hideLoadFailedView returns it to the
        // same state.
        loadFailedView.setVisibility(View.INVISIBLE);
    }

    private final static int RETRY_VIEW_ID = -1;

    public final void showLoading() {
        // The default overlay is built once; later calls reuse whatever loadingView holds.
        if (loadingView == null) {
            LinearLayout loadingLayout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            loadingLayout.setLayoutParams(layoutParams);
            loadingLayout.setGravity(Gravity.CENTER);
            loadingLayout.setOrientation(LinearLayout.VERTICAL);
            // Keeps the spinner panel's children from taking focus.
            loadingLayout
                    .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Transparent full-size wrapper, so the page stays visible around the centered spinner
            // panel.
            loadingLayout.setBackgroundColor(Color.TRANSPARENT);
            loadingLayout.addView(createLoadingLayout());
            loadingView = loadingLayout;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT);
            params.gravity = Gravity.CENTER;
            contentContainer.addView(loadingView, params);
        }
        // Moves the overlay to the last child index so it draws above content and the failure view
        // even if they were added after it.
        loadingView.bringToFront();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the failure view without removing it; subclasses may override this to start another
     * load, as DetailActivity does.
     */
    public void hideLoadFailedView() {
        if (loadFailedView != null) {
            loadFailedView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Vertical stack: a 50dip invisible spacer, the weighted retry block filling the remaining
     * height, and optionally a second spacer.
     */
    private LinearLayout createLoadFailedLayout() {
        LinearLayout failedLayout = new LinearLayout(this);
        failedLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        failedLayout.setOrientation(LinearLayout.VERTICAL);
        failedLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        failedLayout.addView(createSpacerView());
        failedLayout.addView(createRetryLayout());
        if (showRetryHint) {
            failedLayout.addView(createSpacerView());
        }
        return failedLayout;
    }

    /**
     * An invisible view still occupies space, so this acts as a fixed gap; 50dip at density 2.0 is
     * 100 pixels, and the int cast truncates any fraction.
     */
    private TextView createSpacerView() {
        TextView spacer = new TextView(this);
        spacer.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams spacerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        50, getResources().getDisplayMetrics()));
        spacer.setLayoutParams(spacerLayoutParams);
        return spacer;
    }

    private LinearLayout createRetryLayout() {
        LinearLayout retryLayout = new LinearLayout(this);
        LinearLayout.LayoutParams retryLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the block take the height left over after the spacers in the vertical
        // parent.
        retryLayoutParams.weight = 1;
        retryLayout.setLayoutParams(retryLayoutParams);
        // Clickable with the shared listener, so the whole white block, including its two text
        // children, acts as one tap target.
        retryLayout.setClickable(true);
        retryLayout.setGravity(Gravity.CENTER);
        retryLayout.setOrientation(LinearLayout.VERTICAL);
        retryLayout.setBackgroundColor(Color.WHITE);
        retryLayout.addView(createNoDataView());
        retryLayout.addView(createRetryButton());
        retryLayout.setOnClickListener(retryListener);
        return retryLayout;
    }

    private TextView createNoDataView() {
        TextView noDataView = new TextView(this);
        LinearLayout.LayoutParams noDataViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        noDataView.setLayoutParams(noDataViewLayoutParams);
        Drawable noDataDrawable = ButtonBackgroundUtil.loadDrawable(this,
                "dianjin_none_data.png");
        // setCompoundDrawables uses the drawable's existing bounds, so they are set here; at
        // density 1.5 the 133 by 100 dip box becomes 199 by 150 pixels after truncation.
        noDataDrawable
                .setBounds(
                        0,
                        0,
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 133, getResources()
                                        .getDisplayMetrics()),
                        (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
                                        .getDisplayMetrics()));
        // Top position puts the image above the text, 8dip apart via setCompoundDrawablePadding.
        noDataView.setCompoundDrawables(null, noDataDrawable, null, null);
        noDataView.setGravity(Gravity.CENTER);
        noDataView.setCompoundDrawablePadding((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
                        .getDisplayMetrics()));
        int noDataPaddingLeft = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics());
        // The same 24dip value pads all four sides.
        int noDataPaddingTop = noDataPaddingLeft;
        int noDataPaddingRight = noDataPaddingTop;
        int noDataPaddingBottom = noDataPaddingTop;
        noDataView.setPadding(noDataPaddingLeft, noDataPaddingTop,
                noDataPaddingRight, noDataPaddingBottom);
        noDataView.setTextColor(Color.parseColor("#969696"));
        // A bare number passed to setTextSize is read as sp.
        noDataView.setTextSize(18);
        noDataView.setText("网络不给力，请稍候重试");
        return noDataView;
    }

    private TextView createRetryButton() {
        // A plain text label rather than a Button, with no listener of its own, so taps on it
        // reach the retry block around it.
        TextView retryButton = new TextView(this);
        LinearLayout.LayoutParams retryButtonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        retryButton.setLayoutParams(retryButtonLayoutParams);
        retryButton.setTextSize(18);
        retryButton.setTextColor(Color.parseColor("#0099ff"));
        int paddingLeftAndRight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, getResources()
                        .getDisplayMetrics());
        int paddingTopAndBottom = paddingLeftAndRight;
        retryButton.setPadding(paddingLeftAndRight, paddingTopAndBottom,
                paddingLeftAndRight, paddingTopAndBottom);
        retryButton.setText("点击刷新");
        return retryButton;
    }

    private LinearLayout createLoadingLayout() {
        LinearLayout loadingLayout = new LinearLayout(this);
        loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams scaleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingLayout.setLayoutParams(scaleLayoutParams);
        // A failure to load the nine-patch background is printed and ignored, leaving the panel
        // with no background but still showing spinner and text.
        try {
            loadingLayout.setBackgroundDrawable(DrawableLoader.load(this,
                    "dianjin_progress_bg.9.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProgressBar pb = new ProgressBar(this);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingLayout.addView(pb, progressParams);
        loadingLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView info = new TextView(this);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        info.setLayoutParams(infoParams);
        // 5dip only on the left and right, separating the text from the spinner; top and bottom
        // padding stay 0.
        int horizontal = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                        .getDisplayMetrics());
        int vertical = 0;
        info.setPadding(horizontal, vertical, horizontal, vertical);
        info.setTextSize(15);
        info.setTextColor(Color.WHITE);
        info.setText("努力加载中...");
        loadingLayout.addView(info);

        return loadingLayout;
    }
}
