/*
 * Backs a list of offer apps. getView builds each row's view tree in code the first time, stores
 * the views in a ViewHolder kept in the row's tag, and rebinds recycled rows to the item at the
 * requested position. The adapter is itself the click handler. A tap on a row background (id
 * 10102) opens the detail screen. A tap on the progress button (id 10009) arrives through
 * PositionClickListener and goes through a network check and, for not-installed apps, a
 * repeat-download dialog. downloadApp then maps the app's status to one of four actions in
 * dispatchAction. Rows whose app is downloading register their button with DownloadReceiver.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppStatusCodes.AppState;
import app.core.TextViewFactory.ViewType;

import com.nd.dianjin.activity.DetailActivity;
import com.nd.dianjin.activity.OfferAppActivity;
import com.nd.dianjin.appdownload.DownloadReceiver;

import java.util.HashMap;
import java.util.List;

/**
 * 用来展示广告列表的适配器
 *
 */
public final class OfferAppAdapter extends BaseAdapter implements View.OnClickListener {

    private OfferAppActivity activity = null;
    private HashMap<AppState, String> stateLabels;
    /**
     * Kept by reference, not copied; getCount, getItem, getView and onClick all read it directly,
     * so changes to it need notifyDataSetChanged to show.
     */
    List<AppInfo> items;
    private int selectedPosition = -1;
    /**
     * Sent to the detail screen as the "oriention" extra when a row is tapped.
     */
    private int orientation;

    public OfferAppAdapter(Context context, List<AppInfo> details, int oriention) {
        this.orientation = oriention;
        // The cast means the adapter must be built with an OfferAppActivity; any other Context
        // throws ClassCastException here.
        activity = (OfferAppActivity) context;
        stateLabels = new HashMap<AppState, String>();
        stateLabels.put(AppState.APP_CAN_UPDATE, "升级");
        stateLabels.put(AppState.APP_DOWNLOAD_PAUSE, "继续");
        stateLabels.put(AppState.APP_DOWNLOADED_NOT_INSTALL, "安装");
        stateLabels.put(AppState.APP_DOWNLOADING, "暂停");
        stateLabels.put(AppState.APP_INSTALLED, "已安装");
        stateLabels.put(AppState.APP_NOT_INSTALLED, "下载");
        stateLabels.put(AppState.APP_DOWNLOAD_WAITING, "等待中");
        items = details;
    }

    @Override
    public final long getItemId(int position) {
        // The position itself is the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the full tree is built;
        // otherwise the cached holder is fetched from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout layout = new LinearLayout(activity);
            int pxheight = 0, pxwidth = 0;
			// Converts 62dp to pixels for the current density; for example, at density 2.0 the row
			// is 124 px high.
			pxheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62,
		                    activity.getResources().getDisplayMetrics());
            pxwidth = ViewGroup.LayoutParams.FILL_PARENT;
            // The row is a direct child of the list, so its params must be
            // AbsListView.LayoutParams.
            layout.setLayoutParams(new android.widget.AbsListView.LayoutParams(new android.widget.AbsListView.LayoutParams(
                    pxwidth, pxheight)));

            // **** 背景 ****
            RelativeLayout mainLayout = new RelativeLayout(activity);
            // onClick uses this id to recognise a row tap; the other fixed ids below also serve as
            // anchors in RelativeLayout rules.
            mainLayout.setId(10102);
            mainLayout.setClickable(true);
			int base_left = 0;
			base_left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
	                    activity.getResources().getDisplayMetrics());
            mainLayout.setPadding(base_left, 0, 0, 0);
            android.widget.LinearLayout.LayoutParams mainLayoutParam = new android.widget.LinearLayout.LayoutParams(
            		android.widget.LinearLayout.LayoutParams.FILL_PARENT,
            		android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            mainLayout.setLayoutParams(mainLayoutParam);
            mainLayout.setBackgroundDrawable(ButtonBackgroundUtil.createStateDrawable(activity,
                    "dianjin_listviewbackground_click.png", "dianjin_listviewbackground.png"));
            mainLayout.setOnClickListener(this);

            // **** 图标 ****
            ImageView iconImage = new ImageView(activity);
            iconImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int icon_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43,
                    activity.getResources().getDisplayMetrics());
            int icon_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    activity.getResources().getDisplayMetrics());

            // This is the anchor that the name, version and description texts are placed to the
            // right of.
            iconImage.setId(10000);
            RelativeLayout.LayoutParams iconparam = new RelativeLayout.LayoutParams(
                    new ViewGroup.LayoutParams(icon_width, icon_height));
            iconparam.addRule(RelativeLayout.CENTER_VERTICAL);
            iconImage.setLayoutParams(iconparam);

            // **** 应用名称 ****
            TextView name = TextViewFactory.createView(ViewType.OFFERWALL_ITEM_APPNAME);
            name.setId(10001);

            // This reuses the params TextViewFactory already set, so the factory must supply
            // RelativeLayout.LayoutParams or the cast fails.
            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) name.getLayoutParams();
            nameParams.addRule(RelativeLayout.RIGHT_OF, 10000);
            name.setLayoutParams(nameParams);
            

            // **** 字 ****
            TextView versionText = TextViewFactory.createView(ViewType.APPSUMMARY);
            versionText.setId(10010);

            RelativeLayout.LayoutParams versionParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            versionParams.addRule(RelativeLayout.RIGHT_OF, 10000);
            // Anchoring left of 10009, the download button, keeps the two text lines from running
            // under it.
            versionParams.addRule(RelativeLayout.LEFT_OF, 10009);
            versionParams.addRule(RelativeLayout.BELOW, 10001);
            // The margins are 6.67dp left and 1.34dp top and right; at density 1.5 that is 10, 2
            // and 2 px after truncation.
            versionParams.setMargins(
            		(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.67f,
		                    activity.getResources().getDisplayMetrics()),
		            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f,
		                    activity.getResources().getDisplayMetrics()),
		            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f,
		                    activity.getResources().getDisplayMetrics()), 0);
            versionText.setLayoutParams(versionParams);
            versionText.setEllipsize(TextUtils.TruncateAt.END);
            // Two lines fit the version-and-size line plus the first line of the introduction;
            // anything beyond is cut with an ellipsis at the end.
            versionText.setLines(2);

            TextView descriptionText = TextViewFactory.createView(ViewType.APPSUMMARY);
            descriptionText.setId(10021);
            descriptionText.setTextColor(Color.parseColor("#e3201e"));
            RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            descriptionParams.addRule(RelativeLayout.RIGHT_OF, 10000);
            descriptionParams.addRule(RelativeLayout.BELOW, 10010);
            descriptionParams.setMargins(
            		(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.67f,
				                    activity.getResources().getDisplayMetrics()),
				            0,
            		(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.34f,
	                    activity.getResources().getDisplayMetrics()), 
	                    0);
            descriptionText.setLayoutParams(descriptionParams);
            descriptionText.requestLayout();

            // ****按钮****
            int belowmargin = 2;
            // This is a 2dp right margin for the button, converted with the SDK application
            // context's display metrics.
            belowmargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, belowmargin,
                    OfferSdk.appContext.getResources().getDisplayMetrics());
            int button_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
                    activity.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(
                    button_width, ViewGroup.LayoutParams.WRAP_CONTENT));
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonParams.rightMargin = belowmargin;
            AppProgressButton downloadButton = new AppProgressButton(activity, activity.style);
            downloadButton.setLayoutParams(buttonParams);
            // This id sends the button's clicks to the button branch of onClick and is the LEFT_OF
            // anchor for the version text.
            downloadButton.setId(10009);
            
            layout.addView(mainLayout);
            mainLayout.addView(iconImage);
            mainLayout.addView(name);
            mainLayout.addView(downloadButton);
            mainLayout.addView(versionText);
            mainLayout.addView(descriptionText);
            
            holder.nameView = name;
            holder.versionView = versionText;
            holder.descriptionView = descriptionText;
            holder.iconView = iconImage;
            holder.downloadButton = downloadButton;
            holder.itemLayout = mainLayout;
            // The holder goes on the outer layout, because that view becomes convertView and is
            // what a recycled row hands back.
            layout.setTag(holder);
            convertView = layout;
            // There is one listener per row; it holds the holder so it can log the row's current
            // position, then forwards the click to this adapter's onClick.
            PositionClickListener clickListener = new PositionClickListener(this,holder);
			downloadButton.setOnClickListener(clickListener);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        // From here on the code runs for new and recycled rows alike, overwriting every value left
        // from the row's previous item.
        holder.position = position;
        AppInfo appBean = items.get(position);
        holder.nameView.setText(appBean.appName);
        ((AppProgressButton)holder.downloadButton).setAppBean(appBean);
        // Storing the position in the background's tag lets onClick parse it back for a row tap.
        holder.itemLayout.setTag(position);
        AsyncImageLoader loader = AsyncImageLoader.getInstance(activity, "dianjin_default_img.png");
        String iconUrl = items.get(position).iconUrl;
        ImageView view = holder.iconView;
        // A cached bitmap is set directly after cancelPotentialDownload runs for this view; a miss
        // passes the URL and view to the loader's display.
        Bitmap bitmap = loader.getBitmap(iconUrl);
        if (bitmap == null) {
            loader.display(iconUrl, view);
        } else {
            AsyncImageLoader.cancelPotentialDownload(iconUrl, view);
            view.setImageBitmap(bitmap);
        }
        holder.downloadButton.setStates(appBean.status, appBean.score);
        // For example, version "2.0" yields "版本2.0|" followed by sortOrder formatted as a byte
        // size, a newline, and then the introduction.
        String appVersion = "版本" + appBean.appVersion + "|"
        		+ Formatter.formatFileSize(activity, appBean.sortOrder) + "\n";
        appVersion += appBean.introduce;
        holder.versionView.setText(appVersion);
        holder.descriptionView.setText(appBean.summary);

        if ((appBean.updateTime != 0) && (!appBean.selected)) {
            TextUtils.isEmpty(appBean.category);
        }
        // Only a downloading app's button is registered with DownloadReceiver. For any other
        // status, the button's tag is cleared and it is dropped from observedViews, so a recycled
        // button registered for an earlier item is no longer observed.
        if (appBean.status == AppState.APP_DOWNLOADING) {
            DownloadReceiver.getInstance().registerView(holder.downloadButton, appBean.packageName,
                    OfferAppActivity.class.getSimpleName());
        } else {
            DownloadReceiver receiver = DownloadReceiver.getInstance();
            View button = holder.downloadButton;
            button.setTag(null);
            receiver.observedViews.remove(button);
        }

        return convertView;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case 10009: // 按钮
            AppProgressButton button = (AppProgressButton) v;
            AppInfo bean = button.appBean;
            // With no network, only a toast appears and nothing else happens, whatever the status.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                if (bean.status == AppState.APP_NOT_INSTALLED) {
                    // Only a not-installed app is checked for an AppListCache timestamp. If one
                    // exists, the user must confirm first, because per the dialog a repeat
                    // download earns no reward. All other cases go straight to downloadApp.
                    boolean hasTimestamp = AppListCache.hasTimestamp(bean);
                    if (hasTimestamp) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("您曾经从推广墙上下载过该款应用，重复下载将不能获得奖励，是否继续？");
                        builder.setPositiveButton("确定", new ConfirmDownloadListener(this, bean));
                        builder.setNegativeButton("取消下载", new CancelDialogListener(this));
                        builder.show();
                    } else {
                        downloadApp(bean);
                    }
                } else {
                    downloadApp(bean);
                }
            } else {
                Toast.makeText(activity, "网络可能有问题,请检查网络", Toast.LENGTH_SHORT).show();
            }
            break;
        case 10102: // 某项
            // The tag holds the position set in getView when this row was last bound.
            int position = Integer.valueOf(v.getTag().toString());
            AppInfo item = items.get(position);
            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtra("style", activity.style.ordinal());
            // putExtra with an AppInfo compiles only because AppInfo is Serializable or
            // Parcelable.
            intent.putExtra("detail", item);
            intent.putExtra("oriention", orientation);
            activity.startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * 根据不同的词条进行分发
     */
    private void dispatchAction(int which, AppInfo bean) {
        // The which code comes from downloadApp: 0 starts a download, 1 queues it, 2 sends
        // download command 3 for the package, and 3 installs.
        switch (which) {
        case 0:
            DownloadStarter.startDownload(activity, bean);
            break;
        case 1:
            DownloadStarter.queueDownload(activity, bean);
            break;
        case 2:
            DownloadUtils.sendDownloadCommand(activity, 3, bean.packageName, null);
            break;
        case 3:
            // sortIndex is added to installableAppIds only once; if installApk returns false the app's
            // status is refreshed, and the list is redrawn either way.
            DownloadListDataManager manager = DownloadListDataManager.getInstance();
            int index = bean.sortIndex;
            // The int index is autoboxed to Integer for contains, so it matches the Integer values
            // added on the next line.
            if (!manager.installableAppIds.contains(index)) {
                manager.installableAppIds.add(Integer.valueOf(index));
            }
            if (!AppUtil.installApk(activity, bean.packageName)) {
                AppListDataManager.refreshAppStatus(activity, bean);
            }
            this.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    /**
     * 根据AppInfo的状态进行相应的动作
     */
    final  void downloadApp(AppInfo appBean) {
        Logger.logDebug("download", "OfferAppAdapter中的downloadApp");
        // For example, APP_DOWNLOAD_PAUSE maps to code 1 (queueDownload). APP_INSTALLED and any
        // other unlisted status match no case and nothing happens.
        switch (appBean.status) {
        case APP_NOT_INSTALLED:
        case APP_CAN_UPDATE:
            dispatchAction(0, appBean);
            break;
        case APP_DOWNLOAD_PAUSE: // 开始
            dispatchAction(1, appBean);
            break;
        case APP_DOWNLOADING:
        case APP_DOWNLOAD_WAITING:
            dispatchAction(2, appBean);
            break;
        case APP_DOWNLOADED_NOT_INSTALL:
            dispatchAction(3, appBean);
            break;
        default:
            break;
        }
    }

    /**
     * 构成广告列表的单项
     *
     */
    static final class ViewHolder {
        RelativeLayout itemLayout;
        AppProgressButton downloadButton;
        TextView nameView; 
        TextView versionView;
        TextView descriptionView;
        ImageView iconView;
        /**
         * Updated on every bind and logged by PositionClickListener; it stays -1 until the row is
         * first bound.
         */
        int position = -1;

        /**
         * Private, yet getView can still call it, since the outer class may use its nested class's
         * private members.
         */
        private ViewHolder() {}
    }
    
    
}
