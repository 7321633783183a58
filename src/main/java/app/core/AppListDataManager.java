/*
 * Keeps three static app lists, chosen by type 0 main, 1 download and 2 update, each with an
 * optional size limit where -1 means unset. refreshAppStatus sets an app's status, and sometimes
 * its score, from its entry in the DownloadListDataManager queue and from AppUtil's
 * installed-package and version checks. refreshAllAppStatus applies it to every item of all three
 * lists. findAppByUrl searches the lists by the packageName field, which this code uses as the
 * download URL.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.core.AppStatusCodes.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表信息管理类
 */
public final class AppListDataManager {

	private static List<AppInfo> mainAppList;
	private static List<AppInfo> updateAppList;
	private static List<AppInfo> downloadAppList;
	
	static {
		mainAppList = new ArrayList<AppInfo>();
		updateAppList = new ArrayList<AppInfo>();
		downloadAppList = new ArrayList<AppInfo>();
	}
	
	private static int mainAppLimit = -1;
	private static int updateAppLimit = -1;
	private static int downloadAppLimit = -1;
	
	
	
	// 列表类型：0 主列表，1 下载列表，2 更新列表
	public static List<AppInfo> getAppList(int listType) {
		// Any type other than 0, 1 or 2 returns null.
		List<AppInfo> list = null;
		switch(listType) {
		case 0:
			list = mainAppList;
			break;
		case 1:
			list = downloadAppList;
			break;
		case 2:
			list = updateAppList;
			break;
		}
		return list;
	}
	
	
	public static boolean isLimitSet(int listType) {
		return getLimit(listType) != -1;
	}
	
	
	public static boolean isBelowLimit(int listType) {
		// An unset limit of -1 makes this false for any list, since a size is never below -1; an
		// unknown type throws NullPointerException from the null list.
		return getAppList(listType).size() < getLimit(listType);
	}
	
	
	public static int getLimit(int listType) {
		int limit = -1;
		switch (listType) {
		case 0:
			limit = mainAppLimit;
			break;
		case 2:
			limit = updateAppLimit;
			break;
		case 1:
			limit = downloadAppLimit;
			break;
		}
		return limit;
	}
	
	
	public static void setLimit(int listType, int value) {
		switch (listType) {
		case 0:
			mainAppLimit = value;
			break;
		case 2:
			updateAppLimit = value;
			break;
		case 1:
			downloadAppLimit = value;
			break;
		}
	}
	
	
	public static void refreshAllAppStatus(Context context) {
		List<AppInfo> list = getAppList(0);
		for (AppInfo destAppInfo : list) {
			refreshAppStatus(context, destAppInfo);
		}
		list = getAppList(2);
		for (AppInfo destAppInfo : list) {
			refreshAppStatus(context, destAppInfo);
		}
		list = getAppList(1);
		for (AppInfo destAppInfo : list) {
			refreshAppStatus(context, destAppInfo);
		}
	}
	
	
	/**
	 * 刷新应用状态
	 */
	public static void refreshAppStatus(Context context, AppInfo destAppInfo) {
		// The download URL is the lookup key in the download queue. A null packageName makes
		// findBeanByUrl throw NullPointerException.
		AppInfo downloadBean = DownloadListDataManager.getInstance().findBeanByUrl(destAppInfo.packageName);
			
		if (downloadBean != null) { // 处于已下载队列
			// appKey is passed as the package name to check against the installed-package cache.
			if (!AppUtil.isPackageInstalled(context, destAppInfo.appKey)) {
				// Logging only; it does not change the status copied below.
				if (!TextUtils.isEmpty(downloadBean.appName) && downloadBean.appName.contains("有缘")) {
					Logger.logInfo("AppListDataManager",  "有缘 download status=" +downloadBean.status+ "\ndownloadBean.hashCode()=" +downloadBean.hashCode());
				}
				// Queued but not installed: the app takes the queue entry's download status and
				// score.
				destAppInfo.status = downloadBean.status;
				destAppInfo.score = downloadBean.score;
			} else {
				if (AppUtil.isUpdateAvailable(context, destAppInfo)) {
					// Installed with a newer remote version: this returns without touching status,
					// so the app keeps whatever status it already had.
					return;
				}
				destAppInfo.status = AppState.APP_INSTALLED;
			}
		} else { // 未下载
			if (AppUtil.isPackageInstalled(context, destAppInfo.appKey)) {
				if (AppUtil.isUpdateAvailable(context, destAppInfo)) {
					destAppInfo.status = AppState.APP_CAN_UPDATE;
				} else {
					destAppInfo.status = AppState.APP_INSTALLED;
				}
			} else {
				// Neither queued nor installed: score is reset to 0 together with the
				// not-installed state.
				destAppInfo.score = 0;
				destAppInfo.status = AppState.APP_NOT_INSTALLED;
			}
		}
	}		
		
	
	/**
	 * Searches the update list, then download, then main, and returns the first instance whose
	 * download URL matches. A null URL matches nothing and gives null.
	 */
	public static AppInfo findAppByUrl(String url) {
		AppInfo destAppInfo = null;
		for (AppInfo appInfo : updateAppList) {
			if (appInfo.packageName.equals(url)) {
				destAppInfo = appInfo;
				return destAppInfo;
			}
		}
		for (AppInfo appInfo : downloadAppList) {
			if (appInfo.packageName.equals(url)) {
				destAppInfo = appInfo;
				return destAppInfo;
			}
		}
		for (AppInfo appInfo : mainAppList) {
			if (appInfo.packageName.equals(url)) {
				destAppInfo = appInfo;
				return destAppInfo;
			}
		}
		return null;
	}
	
}
