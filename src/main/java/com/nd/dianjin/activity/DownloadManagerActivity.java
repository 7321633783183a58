/*
 * Download management page: a header bar with back and edit buttons and a title, above an
 * ExpandableListView whose adapter is built from DownloadListDataManager's not-installed and
 * pending beans. onCreate picks a ColorTheme and orientation from the intent, builds the views,
 * registers the list with DownloadReceiver under this class's simple name, and sets initialized.
 * That flag makes the first onResume after creation skip reloading, while every later resume posts
 * a ReloadRunnable. onDestroy unregisters under the same name.
 */
package com.nd.dianjin.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.appdownload.DownloadReceiver;

import app.core.BackClickListener;
import app.core.ButtonBackgroundUtil;
import app.core.ButtonFactory;
import app.core.ButtonFactory.ButtonType;
import app.core.ButtonTheme;
import app.core.DownloadExpandableAdapter;
import app.core.DownloadListDataManager;
import app.core.EditToggleClickListener;
import app.core.GroupClickListener;
import app.core.OfferSdk.ColorTheme;
import app.core.ReloadRunnable;
import app.core.TextViewFactory;
import app.core.TextViewFactory.ViewType;

/**
 * 下載管理頁
 */
public class DownloadManagerActivity extends BaseActivity {

    /**
     * Created in initListView from the bean lists present at creation time; getAdapter exposes it
     * to other classes.
     */
    private DownloadExpandableAdapter adapter;

    private ExpandableListView listView;

    private ColorTheme style;

    /**
     * True only between onCreate and the first onResume that follows it.
     */
    private boolean initialized = false;

    public static DownloadExpandableAdapter getAdapter(
            DownloadManagerActivity activity) {
        return activity.adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int styleIndex = getIntent().getIntExtra("style", 0);
        // The extra is used as an ordinal. Default 0 picks the first ColorTheme, and a value
        // outside the enum's range throws.
        style = ColorTheme.values()[styleIndex];
        // Same mapping as DetailActivity: a missing extra is 0, which is
        // SCREEN_ORIENTATION_LANDSCAPE; 1 is portrait; anything else follows the sensor.
        int orientation = getIntent().getIntExtra("oriention", 0);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        LinearLayout parent = new LinearLayout(this);
        parent.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        parent.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout panel = new RelativeLayout(this);
        // Header bar 50dip high, with a background image named by the theme's navbarImage.
        panel.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        50, getResources().getDisplayMetrics())));
        panel.setBackgroundDrawable(ButtonBackgroundUtil.loadDrawable(this,
                ButtonBackgroundUtil.getButtonStyle(style).navbarImage));

        Button back = ButtonFactory.createButton(ButtonType.BACK, style);
        back.setOnClickListener(new BackClickListener(this));
        panel.addView(back);

        ButtonTheme buttonStyle = ButtonBackgroundUtil.getButtonStyle(style);
        // The edit button gets separate pressed and normal backgrounds from the theme, and its
        // listener receives the button itself.
        Button edit = ButtonFactory.createButton(ButtonType.DOWNLOAD_EDIT,
                style);
        ButtonBackgroundUtil.setButtonDrawables(this, edit,
                buttonStyle.buttonClickBackground, buttonStyle.buttonBackground);
        edit.setOnClickListener(new EditToggleClickListener(this, edit));
        panel.addView(edit);

        TextView title = TextViewFactory.createView(ViewType.TITLE);
        title.setText("下载管理");
        panel.addView(title);

        parent.addView(panel);
        parent.setBackgroundColor(Color.WHITE);
        // Must run after style is set, since the adapter is built with it, and before listView is
        // added to parent.
        initListView();
        parent.addView(listView);
        // BaseActivity inserts parent at index 0 of its container, beneath the loading and failure
        // overlays.
        setContentView(parent);

        // Null package, unlike DetailActivity's per-app registration; the class name is the key
        // onDestroy unregisters.
        DownloadReceiver.getInstance().registerView(listView, null,
                DownloadManagerActivity.class.getSimpleName());
        listView.setOnGroupClickListener(new GroupClickListener(this));
        initialized = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!initialized) {
            // Example: create then resume skips the reload because initialized is true; pause then
            // resume finds it false and posts a ReloadRunnable, which runs after the current
            // main-thread message.
            new Handler().post(new ReloadRunnable(this));
        }
        // Cleared on every resume, so only the first resume after onCreate is skipped.
        initialized = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        DownloadReceiver.getInstance().unregisterView(
                DownloadManagerActivity.class.getSimpleName());
        super.onDestroy();
    }

    private void initListView() {
        listView = new ExpandableListView(this);
        // Null removes the default expand indicator, and the transparent child divider hides lines
        // between children.
        listView.setGroupIndicator(null);
        listView.setChildDivider(new ColorDrawable(Color.TRANSPARENT));
        adapter = new DownloadExpandableAdapter(this,
                DownloadListDataManager.getInstance().getNotInstalledBeans(),
                DownloadListDataManager.getInstance().getPendingBeans(), style);
        listView.setAdapter(adapter);
        // Expands each group present now; groups the adapter gains later are not expanded here.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

}
