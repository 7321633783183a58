/*
 * Backs an expandable download list with two groups: group 0 reads downloadingList and any other
 * group reads downloadedList. Each getGroupCount call reloads both lists from
 * DownloadListDataManager, so rows shown after that come from the manager, not from the lists
 * given to the constructor. getChildView builds a row only when there is no recycled view, keeps
 * its parts in a ViewHolder, and binds name, icon, version, button and progress on every call.
 * Each row button sends clicks to onClick, which reads the row's AppInfo from the button tag and
 * either deletes it or acts on its status.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.AppStatusCodes.AppState;
import app.core.ButtonFactory.ButtonType;
import app.core.TextViewFactory.ViewType;
import app.core.OfferSdk.ColorTheme;

import com.nd.dianjin.activity.DownloadManagerActivity;
import com.nd.dianjin.appdownload.DownloadReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DownloadExpandableAdapter extends BaseExpandableListAdapter implements OnClickListener {
    /**
     * Rows of group 1; replaced by getPendingBeans() on every getGroupCount call.
     */
    private List<AppInfo> downloadedList = new ArrayList<AppInfo>();

    /**
     * Rows of group 0; replaced by getNotInstalledBeans() on every getGroupCount call.
     */
    private List<AppInfo> downloadingList = new ArrayList<AppInfo>();

    private ColorTheme colorTheme;
    private Context context;

    /**
     * Button label per AppState, read in getChildView when deleteMode is off; a state with no
     * entry gets null text.
     */
    private HashMap<AppState, String> statusLabels;

    private String logTag = "DownloadManagerActivity";

    /**
     * Lazily filled cache from AppState ordinal to the case code used by onClick's switch;
     * ordinals left unset stay 0 and reach the default case.
     */
    private static int[] statusSwitchMap;
    /**
     * Keeps one row's child views, stored as the row's tag, so a recycled row is rebound without
     * rebuilding or searching its children.
     */
    final static class ViewHolder {

        DownloadProgressView progressView;

        ImageView iconView;
        /** 应用名称 **/
        TextView nameView;

        TextView versionView;

        Button actionButton;

        private ViewHolder() {
        }
    }

    /**
     * Holds the title view of a group header, stored as the header's tag for reuse.
     */
    final static class GroupHolder {
        TextView titleView;

        private GroupHolder() {
        }
    }

    /**
     * Button label per state. APP_DOWNLOADING and APP_DOWNLOAD_WAITING share the same label.
     * colorTheme stays null here, so only the public constructor yields a usable adapter.
     */
    private DownloadExpandableAdapter(DownloadManagerActivity activity, ArrayList<AppInfo> downloadingList,
            ArrayList<AppInfo> downloadedList) {
        super();

        context = activity;

        // The given lists are used by reference only until the next getGroupCount call replaces
        // them.
        this.downloadingList = downloadingList;
        this.downloadedList = downloadedList;

        statusLabels = new HashMap<AppStatusCodes.AppState, String>();
        statusLabels.put(AppState.APP_CAN_UPDATE, "升级");
        statusLabels.put(AppState.APP_DOWNLOAD_PAUSE, "继续");
        statusLabels.put(AppState.APP_DOWNLOADED_NOT_INSTALL, "安装");
        statusLabels.put(AppState.APP_DOWNLOADING, "暂停");
        statusLabels.put(AppState.APP_INSTALLED, "已安装");
        statusLabels.put(AppState.APP_NOT_INSTALLED, "下载");
        statusLabels.put(AppState.APP_DOWNLOAD_WAITING, "暂停");
    }

    /**
     * colorTheme must be non-null: getChildView calls colorTheme.ordinal() to index
     * DownloadProgressView.ProgressColor. ProgressColor therefore needs at least as many constants
     * as ColorTheme, in matching order.
     */
    public DownloadExpandableAdapter(DownloadManagerActivity activity, ArrayList<AppInfo> downloadingList,
            ArrayList<AppInfo> downloadedList, ColorTheme colorTheme) {
        this(activity, downloadingList, downloadedList);
        this.colorTheme = colorTheme;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return downloadingList.get(childPosition);
        } else {
            return downloadedList.get(childPosition);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        ViewHolder viewHolder;
        // A new row is built only when the list has no view to recycle; either way the binding
        // below runs.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            RelativeLayout itemView = new RelativeLayout(context);
            Drawable bgDrawable = ButtonBackgroundUtil.loadDrawable(context, "dianjin_listviewbackground.png");
            itemView.setBackgroundDrawable(bgDrawable);

            // Row height is 62 dp in pixels, truncated by the cast; at density 2.0 this gives 124
            // px.
            int variablePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, context.getResources()
                    .getDisplayMetrics());
            AbsListView.LayoutParams listItemLayoutParams = new AbsListView.LayoutParams(new AbsListView.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, variablePx));
            int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
                    .getDisplayMetrics());
            itemView.setPadding(paddingLeft, 0, 0, 0);
            itemView.setLayoutParams(listItemLayoutParams);

            // child view ids: 10015 icon, 10016 name, 10017 version, 10009 button, 10020 progress
            ImageView iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, context.getResources()
                    .getDisplayMetrics());
            int iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources()
                    .getDisplayMetrics());
            iconView.setId(10015);
            RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
                    iconWidth, iconHeight));
            iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iconView.setLayoutParams(iconLayoutParams);
            itemView.addView(iconView);

            TextView nameView = TextViewFactory.createView(ViewType.OFFERWALL_ITEM_APPNAME);
            nameView.setId(10016);
            // The cast requires the factory view to already carry RelativeLayout.LayoutParams; any
            // other type throws ClassCastException here.
            RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
            nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, 10015);
            nameView.setLayoutParams(nameLayoutParams);
            itemView.addView(nameView);

            TextView versionView = TextViewFactory.createView(ViewType.APPSUMMARY);
            versionView.setId(10017);
            RelativeLayout.LayoutParams versionLayoutParams = new RelativeLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            versionLayoutParams.addRule(RelativeLayout.RIGHT_OF, 10015);
            // LEFT_OF points at the button id 10009, added later; RelativeLayout resolves rules by
            // id at layout time, so the add order does not matter.
            versionLayoutParams.addRule(RelativeLayout.LEFT_OF, 10009);
            versionLayoutParams.addRule(RelativeLayout.BELOW, 10016);
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources()
                    .getDisplayMetrics());
            // 1.34 dp is truncated to whole pixels; at density 1.5 it gives 2.01, so 2 px.
            int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f, context
                    .getResources().getDisplayMetrics());
            versionLayoutParams.setMargins(margin, 0, rightMargin, 0);
            versionView.setLayoutParams(versionLayoutParams);
            versionView.setGravity(Gravity.CENTER_VERTICAL);
            versionView.setTextSize(13);
            versionView.requestLayout();
            itemView.addView(versionView);

            // Every row button uses the adapter as its listener; onClick finds the row through the
            // AppInfo tag set during binding.
            Button downloadButton = ButtonFactory.createButton(ButtonType.INSTALL, colorTheme);
            downloadButton.setId(10009);
            itemView.addView(downloadButton);
            downloadButton.setOnClickListener(this);

            // The progress colour is picked by the same ordinal as colorTheme.
            DownloadProgressView progressView = new DownloadProgressView(context,
                    DownloadProgressView.ProgressColor.values()[colorTheme.ordinal()]);
            progressView.setId(10020);
            RelativeLayout.LayoutParams fillParentLayoutParams = new RelativeLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            fillParentLayoutParams.addRule(RelativeLayout.RIGHT_OF, 10015);
            fillParentLayoutParams.addRule(RelativeLayout.LEFT_OF, 10009);
            // The progress view takes the same slot as the version view, right of the icon, left
            // of the button and below the name.
            fillParentLayoutParams.addRule(RelativeLayout.BELOW, 10016);
            int progressMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.67f, context
                    .getResources().getDisplayMetrics());
            int progressMarginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f, context
                    .getResources().getDisplayMetrics());
            int progressMarginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context
                    .getResources().getDisplayMetrics());
            fillParentLayoutParams.setMargins(progressMargin, progressMarginTop, progressMarginRight, 0);
            progressView.setLayoutParams(fillParentLayoutParams);
            itemView.addView(progressView);

            viewHolder.nameView = nameView;
            viewHolder.versionView = versionView;
            viewHolder.iconView = iconView;
            viewHolder.actionButton = downloadButton;
            viewHolder.progressView = progressView;

            itemView.setTag(viewHolder);
            convertView = itemView;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled rows, so every field must be set here, or the row
        // keeps the last row's values.
        AppInfo appInfo = null;
        if (groupPosition == 0) {
            appInfo = downloadingList.get(childPosition);

        } else {
            appInfo = downloadedList.get(childPosition);

        }

        viewHolder.nameView.setText(appInfo.appName);

        viewHolder.progressView.setDownloadStatus(appInfo);

        String url = "";
        AsyncImageLoader loader = null;
        loader = AsyncImageLoader.getInstance(context, "dianjin_default_img.png");
        if (groupPosition == 0) {
            url = downloadingList.get(childPosition).iconUrl;
        } else {
            url = downloadedList.get(childPosition).iconUrl;
        }

        // A bitmap the loader already holds is shown at once after cancelPotentialDownload for
        // this view; otherwise display loads it for the view.
        Bitmap bitmap = loader.getBitmap(url);
        ImageView imageView = viewHolder.iconView;

        if (bitmap != null) {
            AsyncImageLoader.cancelPotentialDownload(url, imageView);
            imageView.setImageBitmap(bitmap);
        } else {
            loader.display(url, imageView);
        }

        Button downloadButton = viewHolder.actionButton;
        // The tag is how onClick learns which app a click belongs to, so it must be reset on every
        // bind.
        downloadButton.setTag(appInfo);
        // The background flag is false only for installed apps outside delete mode; in delete mode
        // every button gets true.
        if (appInfo.status == AppState.APP_INSTALLED && !deleteMode) {
            ButtonBackgroundUtil.applyButtonBackground(context, downloadButton, colorTheme, false);
        } else {
            ButtonBackgroundUtil.applyButtonBackground(context, downloadButton, colorTheme, true);
        }
        // Delete mode replaces every status label with the delete label.
        if (deleteMode) {
            downloadButton.setText("删除");
        } else {
            downloadButton.setText(statusLabels.get(appInfo.status));
        }

        TextView version = viewHolder.versionView;
        // Version text shows only for installed and downloaded-not-installed apps; appVersion must
        // be non-null there, as String.concat throws on a null argument.
        if (appInfo.status == AppState.APP_INSTALLED || appInfo.status == AppState.APP_DOWNLOADED_NOT_INSTALL) {
            version.setText("版本:".concat(appInfo.appVersion));
            version.setVisibility(View.VISIBLE);
        } else {
            version.setVisibility(View.GONE);
        }

        //update progress view for receiver
        if(appInfo.status == AppState.APP_DOWNLOADING) {
            // Only downloading rows register their progress view with the receiver. For any other
            // state the tag is cleared and the view is removed from receiver.observedViews, so a recycled
            // view does not keep getting updates for the row it showed before.
            DownloadReceiver.getInstance().registerView(viewHolder.progressView, appInfo.packageName,
                    DownloadManagerActivity.class.getSimpleName());
        } else {
            DownloadReceiver receiver = DownloadReceiver.getInstance();
            viewHolder.progressView.setTag(null);
            receiver.observedViews.remove(viewHolder.progressView);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0) {
            return downloadingList.size();
        } else {
            return downloadedList.size();
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the list object itself, not a copy.
        if (groupPosition == 0) {
            return downloadingList;
        } else {
            return downloadedList;
        }
    }

    @Override
    public int getGroupCount() {
        // Reloads both lists on every call; this is the point where manager changes reach the
        // adapter, and the return value is always 2.
        downloadedList = DownloadListDataManager.getInstance().getPendingBeans();
        downloadingList = DownloadListDataManager.getInstance().getNotInstalledBeans();
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder gh = null;
        View gView = convertView;
        if (convertView == null) {
            gh = new GroupHolder();
            TextView tv = new TextView(context);
            tv.setTextSize(15);
            tv.setTextColor(Color.BLACK);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 1;
            lp.bottomMargin = 1;
            // Margins here are raw pixels, not dp, unlike the row layout.
            lp.leftMargin = 35;
            tv.setLayoutParams(lp);
            gh.titleView = tv;

            LinearLayout conv = new LinearLayout(context);
            conv.setBackgroundColor(Color.rgb(198, 198, 198));
            conv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            conv.addView(gh.titleView);
            gView = conv;
            gView.setTag(gh);
        } else {
            gh = (GroupHolder) convertView.getTag();
        }
        if(groupPosition == 0){
            // With three downloading items this shows "下载中(3)".
            gh.titleView.setText(String.format("下载中(%d)", getChildrenCount(0)));
        } 
        else
        {
            gh.titleView.setText(String.format("已下载(%d)", getChildrenCount(1)));    
        }

        return gView;
    }

    @Override
    public boolean hasStableIds() {

        // Ids come from group positions and the lists are reloaded at will, so they cannot be
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows cannot be selected; all interaction goes through the row button.
        return false;
    }

    private void performAction(int actionCode, AppInfo appInfo) {
        // Codes: 0 starts a download, 1 queues one, 2 sends download command 3 for the package, 3
        // installs; any other code does nothing.
        switch (actionCode) {
        case 0:
            DownloadStarter.startDownload(context, appInfo);
            break;
        case 1:
            DownloadStarter.queueDownload(context, appInfo);
            break;
        case 2:

            DownloadUtils.sendDownloadCommand(context, 3, appInfo.packageName, null);
            break;
        case 3:
            // The app is recorded as installable before the install try; when installApk returns
            // false its status is refreshed.
            DownloadListDataManager.getInstance().addInstallableApp(appInfo.sortIndex);
            if (!AppUtil.installApk(context, appInfo.packageName)) {
                AppListDataManager.refreshAppStatus(context, appInfo);
            }

            break;
        default:
            break;
        }
    }

    /**
     * When true, rows show the delete label and a button click deletes that app instead of acting
     * on its status.
     */
    boolean deleteMode = false;

    @Override
    public void onClick(View v) {

        // The tag was set in getChildView, so it is the AppInfo of the clicked row.
        AppInfo appBean = (AppInfo) v.getTag();
        
        if(deleteMode) {
            // The app sits in only one of the two lists; removing from both covers either group,
            // and the other call removes nothing.
            downloadedList.remove(appBean);
            downloadingList.remove(appBean);
            DownloadUtils.sendDownloadCommand(context, 4, appBean.packageName, null);
            deleteFromStorage(context, appBean.packageName);
            DownloadListDataManager.getInstance().remove(appBean);
            DownloadListDataManager.getInstance().removeInstallableApp(appBean.sortIndex);
            DownloadListDataManager.getInstance().removeInstallableApp(appBean.sortIndex);
            // The manager is written to the object cache after the removals, so the saved copy no
            // longer holds the app.
            SerializeUtil.writeObject(AppConfig.getInstance().objectCachePath, DownloadListDataManager.getInstance());
            // The refresh runs getGroupCount, which reloads both lists from the manager just
            // changed.
            notifyDataSetChanged();
            AppListDataManager.refreshAppStatus(context, appBean);
            return;
        }
        
        
        // Status picks an action: NOT_INSTALLED (1) and CAN_UPDATE (3) start a download,
        // DOWNLOADING (5) and DOWNLOAD_WAITING (7) take action 2, DOWNLOAD_PAUSE (4) queues,
        // DOWNLOADED_NOT_INSTALL (6) installs, INSTALLED (2) does nothing.
        switch (buildStatusSwitchMap()[appBean.status.ordinal()]) {
        case 1:
        case 3:
            Logger.logInfo(logTag, "start download---appBean.getName()=" + appBean.appName);
            performAction(0, appBean);
            break;
        case 7:
        case 5:
            performAction(2, appBean);
            break;
        case 4:
            Logger.logInfo(logTag, "start download---appBean.getName()=" + appBean.appName);
            performAction(1, appBean);
            break;
        case 6:
            performAction(3, appBean);
            break;
        case 2:
            break;

        default:
            break;
        }

    }
    /**
     * Builds the table once and returns the cached array after that. It is sized by
     * AppState.values() so every ordinal is in range, and each entry sits in its own catch of
     * NoSuchFieldError, so a missing constant leaves only its slot at 0.
     */
    private static int[] buildStatusSwitchMap() {
        if (statusSwitchMap != null) {
            return statusSwitchMap;
        }
        int[] map = new int[AppState.values().length];
        try {
            map[AppState.APP_CAN_UPDATE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[AppState.APP_DOWNLOADED_NOT_INSTALL.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[AppState.APP_DOWNLOADING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[AppState.APP_DOWNLOAD_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[AppState.APP_DOWNLOAD_WAITING.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[AppState.APP_INSTALLED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[AppState.APP_NOT_INSTALLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        statusSwitchMap = map;
        return map;
    }
    
    private static void deleteFromStorage(Context context, String appId) {
        // The file is deleted only if it exists; the result of delete is not checked.
        String apkPath = DownloadUtils.getApkPath(context, appId);
        if (new File(apkPath).exists()) {
            new File(apkPath).delete();
        }
    }
}
