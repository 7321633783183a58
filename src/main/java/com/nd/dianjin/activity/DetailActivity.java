/*
 * Shows one app's detail page from the AppInfo passed in the "detail" extra. onCreate builds a
 * DetailPageView, fills its title and version line, and registers its bottom bar with
 * DownloadReceiver under this class's simple name. It then shows the loading overlay and runs a
 * DetailLoadTask through RequestExecutor with a DetailLoadCallback. onResume refreshes the app's
 * status and rebinds the bottom bar, and onDestroy unregisters under the same name. The overridden
 * hideLoadFailedView repeats the load before hiding the failure view.
 */
package com.nd.dianjin.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.nd.dianjin.appdownload.DownloadReceiver;

import app.core.AppListDataManager;
import app.core.AppInfo;
import app.core.DetailLoadCallback;
import app.core.DetailLoadTask;
import app.core.DetailPageView;
import app.core.RequestExecutor;

/**
 * 应用商店详情页面
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Built in onCreate from the "style" extra; holds every child view this activity wires
     * listeners to.
     */
    private DetailPageView detailView;
    private AppInfo detail;
    private String tag = "DetailActivity";

    /**
     * Static accessor exposing the private detailView to code outside this class.
     */
    public static DetailPageView getDetailView(DetailActivity activity) {
        return activity.detailView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = getIntent().getIntExtra("style", 0);
        detailView = new DetailPageView(this, style);
        detailView.fullCommentView.setOnClickListener(this);
        detailView.shortCommentView.setOnClickListener(this);
        // Goes through BaseActivity, so the page sits at index 0 beneath the loading and failure
        // overlays.
        setContentView(detailView);
        // A missing "oriention" extra defaults to 0, which equals SCREEN_ORIENTATION_LANDSCAPE, so
        // landscape is requested; 1 gives portrait and any other value follows the sensor.
        int orientation = getIntent().getIntExtra("oriention", 0);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // The extra must be present: every later step, here and in onResume, dereferences detail.
        detail = (AppInfo) getIntent().getSerializableExtra("detail");
        AppInfo app = detail;
        detailView.titleView.setText(app.appName);
        detailView.expandButton.setOnClickListener(this);
        // sortOrder is treated as a byte count and formatted as a readable size, then appended as
        // "version | size" after whatever text versionView already holds.
        String fileSize = Formatter.formatFileSize(this, app.sortOrder);
        detailView.versionView.append(String.format("%s | %s",
                app.appVersion, fileSize));
        detailView.indicatorView.setCount(detailView.screenshotGallery
                .getCount());
        // Registration is keyed by this class's simple name, the same key onDestroy unregisters.
        DownloadReceiver.getInstance().registerView(detailView.bottomBar,
                app.packageName, DetailActivity.class.getSimpleName());
        detailView.bottomBar.bindApp(app);
        detailView.backButton.setOnClickListener(this);
        DownloadReceiver.getInstance().registerView(detailView.bottomBar,
                detail.packageName, DetailActivity.class.getSimpleName());
        int appId = detail.sortIndex;
        int screenshotCount = detail.versionCode;
        // The overlay goes up before the request starts so it covers the page while the task runs.
        showLoading();
        RequestExecutor.execute(new DetailLoadTask(appId, screenshotCount,
                new DetailLoadCallback(this)));
    }

    @Override
    protected void onDestroy() {
        DownloadReceiver.getInstance()
                .unregisterView(DetailActivity.class.getSimpleName());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes detail's status first, so the rebind below reflects it.
        AppListDataManager.refreshAppStatus(this, detail);
        AppInfo app = detail;
        DownloadReceiver.getInstance().registerView(detailView.bottomBar,
                app.packageName, DetailActivity.class.getSimpleName());
        detailView.bottomBar.bindApp(app);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public final void hideLoadFailedView() {
        // Repeats the onCreate request with the same two detail fields, then lets BaseActivity
        // hide the failure view.
        int appId = detail.sortIndex;
        int screenshotCount = detail.versionCode;
        showLoading();
        RequestExecutor.execute(new DetailLoadTask(appId, screenshotCount,
                new DetailLoadCallback(this)));
        super.hideLoadFailedView();
    }

    @Override
    public void onClick(View v) {
        View shortComment = detailView.shortCommentView;
        View fullComment = detailView.fullCommentView;
        TextView expandButton = detailView.expandButton;
        // Dispatch is by raw view id; ids not listed here are ignored.
        switch (v.getId()) {
        case 300007:
            // Returns RESULT_OK with an empty Intent to the caller before closing.
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        case 10103:
        case 10104:
        case 300011:
            // Swaps the two comment views so exactly one is VISIBLE after each tap, and sets the
            // expand button's label to match.
            if (shortComment.getVisibility() == View.VISIBLE) {
                shortComment.setVisibility(View.GONE);
                fullComment.setVisibility(View.VISIBLE);
                expandButton.setText("-收缩");
            } else {
                shortComment.setVisibility(View.VISIBLE);
                fullComment.setVisibility(View.GONE);
                expandButton.setText("+展开");
            }
            break;
        }
    }
}
