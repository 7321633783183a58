/*
 * Turns download-service broadcasts into state changes on the shared DownloadListDataManager and
 * into UI refreshes, through one lazily created singleton. onReceive accepts only intents whose
 * action equals AppConfig's downloadReceiver and that carry a non-empty "file_url", then branches
 * on the integer "type" extra. Each branch finds the AppInfo by URL and adjusts its status, its
 * score (progress) and the downloading or installable id lists, often persisting the manager to
 * the object cache path. Views register with a Pair tag (first = owner tag, second = URL):
 * notifyViews refreshes every one by its view type, while updateTaskState pushes progress only to
 * views with a matching URL. The context from the latest broadcast is kept in a field that the
 * helpers reuse; it is null until the first broadcast arrives.
 */
package com.nd.dianjin.appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.dianjin.ui.widget.xlist.XListView;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.AppConfig;
import app.core.AppInfo;
import app.core.AppListDataManager;
import app.core.AppStatusCodes;
import app.core.AppUtil;
import app.core.BannerView;
import app.core.DownloadButton;
import app.core.DownloadListDataManager;
import app.core.DownloadProgressView;
import app.core.AppProgressButton;
import app.core.Logger;
import app.core.MenuButtonView;
import app.core.Pair;
import app.core.SerializeUtil;

public class DownloadReceiver extends BroadcastReceiver {

	private static DownloadReceiver instance;

	private DownloadReceiver() {}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized DownloadReceiver getInstance() {
		if (null == instance) {
			instance = new DownloadReceiver();
		}
		return instance;
	}
	/**
	 * Registration order is kept; registerView's contains check keeps each view in the list only
	 * once.
	 */
	public ArrayList<View> observedViews = new ArrayList<View>();
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Logger.logInfo("DownloadReceiver", "handleIntent----action=" + AppConfig.getInstance().downloadReceiver);
		// Any other action, or a null intent, is ignored without logging an error.
		if(null!=intent&&intent.getAction().equals(AppConfig.getInstance().downloadReceiver)){
			final String url = intent.getStringExtra("file_url");
			Logger.logInfo("DownloadReceiver", "handleIntent if");
			if(!TextUtils.isEmpty(url)){
				// A missing "type" extra gives -1, which matches no case, so nothing changes.
				switch (intent.getIntExtra("type", -1)) {
				// download error
				case 99:
					// A missing error code defaults to 3, which takes the general error branch
					// below.
					int errorCode = intent.getIntExtra("error_code", 3);
					// the file is already complete
					if(errorCode==4){
						// Code 4 follows the same steps as a finished download: status becomes
						// downloaded-not-installed, score 100, the id moves from downloading to
						// installable, then the manager is persisted, the install is started and
						// the views are refreshed.
						AppInfo appBean = DownloadListDataManager.getInstance().findBeanByUrl(url);
						if(appBean!=null){
							appBean.status = AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL;
							appBean.score = 100.0f;
							DownloadListDataManager.getInstance().removeDownloadingAppId(appBean.sortIndex);
							DownloadListDataManager manager = DownloadListDataManager.getInstance();
							if (!manager.installableAppIds.contains(appBean.sortIndex)) {
								manager.installableAppIds.add(Integer.valueOf(appBean.sortIndex));
							}
						}
						// Persisting, installing and notifying happen even when no bean matches
						// the URL.
						SerializeUtil.writeObject(AppConfig.getInstance().objectCachePath, DownloadListDataManager.getInstance());
						AppUtil.installApk(this.context, url);
						notifyViews();
					}
					else {
						// storage is full
						if(errorCode==1){
							Toast.makeText(this.context, "存储空间容量已满", Toast.LENGTH_SHORT).show();
						}
						// Other errors only remove the id from the downloading list; the status is
						// kept and nothing is persisted or notified.
						AppInfo appBean = DownloadListDataManager.getInstance().findBeanByUrl(url);
						if (appBean != null) {
							
							Logger.logDebug("onTask", "onError---" + " bean.name=" + appBean.appName);
							DownloadListDataManager.getInstance().removeDownloadingAppId(appBean.sortIndex);
						}
					}
					Logger.logError("DownloadReceiver", "Types is ERROR CODE is:"+errorCode);
					break;

				// task queued or started
				case 5:
					boolean waiting = intent.getBooleanExtra("is_waiting", false);
					// "is_waiting" chooses between the waiting and downloading statuses.
					applyTaskState(url, waiting);
					break;
					
				// progress update
				case 0:
					String progressStr = intent.getStringExtra("progress_progress");
					AppInfo fileBean = DownloadListDataManager.getInstance().findBeanByUrl(url);
					if (fileBean != null) {
						// Progress is stored on the bean, and then only views whose URL matches
						// are updated, without refreshing any adapter.
						fileBean.score = Float.parseFloat(progressStr);
					}
					updateTaskState(url, Float.parseFloat(progressStr));
					
					break;
					
				// download finished
				case 1:
					intent.getLongExtra("file_size", 0);
					AppInfo finishedBean =DownloadListDataManager.getInstance().findBeanByUrl(url);
					if(finishedBean!=null){
						// Because of this status check, a repeated finished broadcast for the same
						// URL changes nothing and starts no second install.
						if(finishedBean.status!=AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL){
							finishedBean.status = AppStatusCodes.AppState.APP_DOWNLOADED_NOT_INSTALL;
							finishedBean.score = 100.0f;
							DownloadListDataManager.getInstance().removeDownloadingAppId(finishedBean.sortIndex);
							DownloadListDataManager manager = DownloadListDataManager.getInstance();
							if (!manager.installableAppIds.contains(finishedBean.sortIndex)) {
								manager.installableAppIds.add(Integer.valueOf(finishedBean.sortIndex));
							}
							SerializeUtil.writeObject(AppConfig.getInstance().objectCachePath, DownloadListDataManager.getInstance());
							notifyViews();
							AppUtil.installApk(this.context, url);
						}
					}
					break;
					
				// download paused
				case 3:
					progressStr = intent.getStringExtra("progress_progress");
					AppInfo appInfo = DownloadListDataManager.getInstance().findBeanByUrl(url);
					if (appInfo != null) {
						// Pausing keeps the partial score so the progress can still be shown, and
						// frees the id from the downloading list.
						appInfo.status = AppStatusCodes.AppState.APP_DOWNLOAD_PAUSE;
						appInfo.score = Float.parseFloat(progressStr);
						DownloadListDataManager.getInstance().removeDownloadingAppId(appInfo.sortIndex);
						SerializeUtil.writeObject(AppConfig.getInstance().objectCachePath, DownloadListDataManager.getInstance());
					}
					// Statuses are refreshed and views notified even when no bean was found.
					AppListDataManager.refreshAllAppStatus(this.context);
					notifyViews();
					break;

				// download removed
				case 4:
					AppInfo removedApp = DownloadListDataManager.getInstance().findBeanByUrl(url);
					if(removedApp!=null){
						removedApp.status = AppStatusCodes.AppState.APP_NOT_INSTALLED;
						removedApp.score = 0.0f;
						// The bean also leaves downloadBeans, so the count badges that notifyViews
						// shows go down by one.
						DownloadListDataManager.getInstance().downloadBeans.remove(removedApp);
						DownloadListDataManager.getInstance().removeDownloadingAppId(removedApp.sortIndex);
						SerializeUtil.writeObject(AppConfig.getInstance().objectCachePath, DownloadListDataManager.getInstance());
					}
					AppListDataManager.refreshAllAppStatus(this.context);
					notifyViews();
					break;
				// task added
				case 6:
					boolean waitInit = intent.getBooleanExtra("is_waiting", false);
					Logger.logDebug("DownloadReceiver", "DownloadReceiver.onTaskAdded called.");
					// The same handling as a queued or started task, followed by one more
					// notifyViews.
					applyTaskState(url, waitInit);
					notifyViews();
					break;
				}

			}
			else{
				Logger.logError("DownloadReceiver", "url is null while hanldeIntent.");
			}

		}
	}

	/*
	 * 添加该VIEW为下载改变观察者
	 */
	public final void registerView(ViewGroup view, String url, String sid) {
		if (view == null) {
			throw new NullPointerException("view is " + view);
		}
		// A recycled row view is tagged again, so it follows its new app.
		Pair tag = new Pair();
		// An empty or null URL leaves the tag's URL unset.
		if (!TextUtils.isEmpty(url)) {
			tag.second = url;
		}
		tag.first = sid;
		view.setTag(tag);
		// Registering the same view again only replaces its tag.
		if (!observedViews.contains(view)) {
			observedViews.add(view);
		}

		Logger.logDebug("registerView", "mObseverViews.size()" + observedViews.size());
	}

	/*
	 * 注销该VIEW为下载改变观察者
	 */
	public final void unregisterView(String activityTag) {
		// Matches are collected first and removed after the loop, because removing from the
		// ArrayList mid-iteration without the iterator throws ConcurrentModificationException.
		ArrayList<View> removeList = new ArrayList<View>();
		for (final Iterator<View> iterator = observedViews.iterator(); iterator.hasNext();) {
			final View element = iterator.next();
			String sid = ((Pair) element.getTag()).first;
			// Views registered with a null owner are removed by every unregister call, whatever
			// its tag.
			if (sid == null || sid.equals(activityTag)) {
				removeList.add(element);
			}
		}
		
		observedViews.removeAll(removeList);
	}
	

	/*
	 * 通知观察者的VIEW下载状态改变
	 */
	private void notifyViews() {
		// Type checks run in order and stop at the first match; ExpandableListView is tested
		// before ListView because it is a ListView subclass.
		for (final Iterator<View> objIterator = observedViews.iterator(); objIterator.hasNext();) {
			final View view = objIterator.next();

			if (view instanceof ExpandableListView) {
				BaseExpandableListAdapter adapter = (BaseExpandableListAdapter) ((ExpandableListView) view).getExpandableListAdapter();
				if (adapter != null) {

					adapter.notifyDataSetChanged();
				}

			} else if (view instanceof ListView) {

				// Pull-to-refresh is enabled only while no download is active; unlike
				// OfferAppActivity.onResume, this ignores whether the list is empty.
				if (view instanceof XListView) {
					((XListView) view).setPullRefreshEnable(DownloadListDataManager.getInstance().downloadingAppIds.size() == 0);
				}
				ListAdapter adapter = ((ListView) view).getAdapter();
				if (adapter != null) {
					// When a list has header or footer views, its adapter is a
					// HeaderViewListAdapter wrapper, so the inner adapter is the one notified.
					if (adapter instanceof HeaderViewListAdapter) {
						((BaseAdapter) (((HeaderViewListAdapter) adapter).getWrappedAdapter())).notifyDataSetChanged();
					} else {

						((BaseAdapter) adapter).notifyDataSetChanged();
					}
				}
			}
			// 下载按钮改变
			else if (view instanceof DownloadButton) {

				// Every DownloadButton observer triggers a full status refresh, then is bound
				// again to the app found by its tagged URL.
				AppListDataManager.refreshAllAppStatus(this.context);
				String url = ((Pair) view.getTag()).second;
				AppInfo appBean = AppListDataManager.findAppByUrl(url);
				if (appBean != null) {
					((DownloadButton) view).bindApp(appBean);
				}

			} else if (view instanceof BannerView) {
				AppInfo appBean = ((BannerView) view).appBean;
				if (appBean != null) {
					AppListDataManager.refreshAppStatus(this.context, appBean);
					Logger.logInfo("notifyListShowView", "notifyListShowView---BannerView---appBean.getAppInstallState()=" + appBean.status
							+ "---name=" + appBean.appName);
					// For any state other than can-update or not-installed, e.g. downloading, the
					// action area is hidden and the status view shows the state and score.
					if (appBean.status != AppStatusCodes.AppState.APP_CAN_UPDATE
							&& appBean.status != AppStatusCodes.AppState.APP_NOT_INSTALLED) {
						((BannerView) view).actionLayout.setVisibility(View.GONE);
						((BannerView) view).statusView.setVisibility(View.VISIBLE);
						((BannerView) view).statusView.setStates(((BannerView) view).appBean.status,
								((BannerView) view).appBean.score);
					} else {
						((BannerView) view).statusView.setVisibility(View.GONE);
					}
				}

			}
			// 下载列表提示
			else if (view instanceof TextView) {
				// Shows the number of download beans, e.g. "3" for three entries, and hides the
				// view at zero.
				int num = DownloadListDataManager.getInstance().downloadBeans.size();
				if (num > 0) {
					view.setVisibility(View.VISIBLE);
					((TextView) view).setText(String.valueOf(DownloadListDataManager.getInstance().downloadBeans.size()));
				} else {
					view.setVisibility(View.GONE);
				}
			} else if (view instanceof MenuButtonView) {
				int size = DownloadListDataManager.getInstance().downloadBeans.size();
				if (size != 0) {
					((MenuButtonView) view).badge.setVisibility(View.VISIBLE);
					((MenuButtonView) view).setText(String.valueOf(DownloadListDataManager.getInstance().downloadBeans.size()));
				} else {
					((MenuButtonView) view).badge.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Sends progress only to views whose tagged URL equals url; TextUtils.equals also treats two
	 * nulls as equal.
	 */
	private void updateTaskState(final String url, final float progress) {
		
		Logger.logInfo("DownloadReceiver", "showDownloadProgress---url=" + url + "-----progress=" + progress);
		for (final Iterator<View> iterator = observedViews.iterator(); iterator.hasNext();) {

			final View element = iterator.next();
			String elementUrl = ((Pair) element.getTag()).second;

			if (element instanceof DownloadProgressView && TextUtils.equals(elementUrl, url)) {
				Logger.logInfo("showProgress", "downloadurl=" + elementUrl + "---progress=" +progress);
				((DownloadProgressView) element).setProgress(progress);
				// continue makes the first matching type the only one that updates a given view.
				continue;
			}
			if (element instanceof DownloadButton && TextUtils.equals(elementUrl, url)) {

				Logger.logInfo("showDownloadProgress", "DetailActionBar");
				((DownloadButton) element).setProgress(progress);
				continue;
			}
			if (element instanceof AppProgressButton && TextUtils.equals(elementUrl, url)) {

				Logger.logInfo("showDownloadProgress", "ProgressButton");
				((AppProgressButton) element).setProgress(progress);
			}

		}

	}

	private Context context;

	/**
	 * Updates the bean's state, then refreshes all statuses and notifies views; unlike the finish
	 * and pause branches, nothing is persisted here.
	 */
	private void applyTaskState(final String url, final boolean waiting) {

		AppInfo appInfo = DownloadListDataManager.getInstance().findBeanByUrl(url);
		applyAppState(appInfo, waiting);

		AppListDataManager.refreshAllAppStatus(context);
		notifyViews();
	}

	private static void applyAppState(final AppInfo appInfo, final boolean waiting) {
		if (appInfo != null) {
			DownloadListDataManager manager = DownloadListDataManager.getInstance();
			// The contains check keeps each id in the downloading list only once, even across
			// repeated queued and started broadcasts.
			if (!manager.downloadingAppIds.contains(appInfo.sortIndex)) {
				manager.downloadingAppIds.add(Integer.valueOf(appInfo.sortIndex));
			}
			// A task that is not waiting is marked downloading; a waiting one is marked as queued.
			if (!waiting) {
				appInfo.status = AppStatusCodes.AppState.APP_DOWNLOADING;
			} else {
				appInfo.status = AppStatusCodes.AppState.APP_DOWNLOAD_WAITING;
			}

			if (!TextUtils.isEmpty(appInfo.appName) && appInfo.appName.contains("有缘")) {
				Logger.logInfo("DownloadReceiver", "有缘downloadstatus=" + appInfo.status + "\n" + "dowloadBean.hashCode()=" + appInfo.hashCode());
			}
		} else {
			Logger.logError("DownloadReceiver", "dowloadBean == null");
		}
	}
}
