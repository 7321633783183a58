/*
 * A serializable singleton that holds the download queue as AppInfo beans, plus lists of
 * installable and downloading app ids. Beans are keyed by packageName, which this code treats as
 * the download URL. getInstance first tries to restore the object through SerializeUtil from the
 * file at AppConfig's objectCachePath and fills any list left null; if nothing is restored, it
 * creates a new empty instance. Only getInstance is synchronized; the list methods take no lock.
 * Status filters split the queue into pending beans and not-installed beans.
 */
package app.core;

import android.text.TextUtils;

import app.core.AppStatusCodes.AppState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class DownloadListDataManager implements Serializable {

	public ArrayList<Integer> installableAppIds;
	public ArrayList<Integer> downloadingAppIds;
	
	public List<AppInfo> downloadBeans;
	
	
	private static DownloadListDataManager instance;

	private DownloadListDataManager() {
		installableAppIds = new ArrayList<Integer>();
		downloadingAppIds = new ArrayList<Integer>();
		downloadBeans = new ArrayList<AppInfo>();
	}
	
	public void removeBeanByUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			for (AppInfo bean : downloadBeans) {
				if (url.equals(bean.packageName)) {
					downloadBeans.remove(bean);
					// Breaking right after remove keeps the for-each iterator from throwing
					// ConcurrentModificationException; only the first match is removed.
					break;
				}
			}
		}
	}
	
	public AppInfo findBeanByUrl(String url) {
		
		if (url != null) {
			for (AppInfo bean : downloadBeans) {
				if (url.equals(bean.packageName)) {
					return bean;
				}
			}
		} else {
			throw new NullPointerException("url is" +url);
		}
		return null;
	}
	
	public AppInfo findBeanByPackageName(String packageName) {
		for (AppInfo bean : downloadBeans) {
			// Matches on appKey; a bean whose appKey is null throws NullPointerException.
			if ( bean.appKey.equals(packageName)) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * Replaces the entry with the same download URL at its old position, or appends if none exists. For
	 * example, updating B in [A, B, C] gives [A, B', C]. A null bean throws.
	 */
	public void updateBean(AppInfo bean) {
		if (bean != null) {
			int index = -1;
			AppInfo oldBean = findBeanByUrl(bean.packageName);
			if (bean != null && oldBean != null) {
				index = downloadBeans.indexOf(oldBean);
			}
			if (oldBean != null) {
				downloadBeans.remove(oldBean);
			}
			if (index != -1) {
				downloadBeans.add(index, bean);
			} else {
				downloadBeans.add(bean);
			}
		} else {
			throw new NullPointerException("bean is " + bean);
		}
	}

	public final void remove(AppInfo bean) {
		downloadBeans.remove(bean);
	}

	public final void addInstallableApp(int appId) {
		// Skips an id that is already present.
		if (!installableAppIds.contains(appId)) {
			installableAppIds.add(appId);
		}
	}

	public final void removeInstallableApp(int appId) {
		// Integer.valueOf selects List.remove(Object); a bare int would call remove(int) and drop
		// the item at that index instead.
		installableAppIds.remove(Integer.valueOf(appId));
	}

	public final boolean isAppInstallable(int appId) {
		for (int installableId : installableAppIds) {
			Logger.logDebug("isAppInstallable", "appId="+appId+"----installableId="+installableId);
		}
		return installableAppIds.contains(appId);
	}
	
	public final void removeDownloadingAppId(int appId) {
		for (int installableId : installableAppIds ) {
			Logger.logDebug("removeDownloadingAppId", "appId="+appId+"----installableId="+installableId);
		}
		// Boxed for the same reason as in removeInstallableApp, so the id value is removed, not an
		// index.
		downloadingAppIds.remove(Integer.valueOf(appId));
	}

	public static synchronized DownloadListDataManager getInstance() {

		if (instance == null) {
			// 反序列化，从缓冲中获取实例 保存实例给静态变量
			Logger.logError("DownloadListDataManager", "sDownloadListDataManager == null");
			instance = (DownloadListDataManager) SerializeUtil.readObject(AppConfig.getInstance().objectCachePath);
			if (instance != null ) {
				// A restored object can carry null lists, so each one is replaced by an empty list
				// before use.
				if (instance.installableAppIds == null) {
					instance.installableAppIds = new ArrayList<Integer>();
				}
				if (instance.downloadingAppIds == null) {
					instance.downloadingAppIds = new ArrayList<Integer>();
				}
				if (instance.downloadBeans == null) {
					instance.downloadBeans = new ArrayList<AppInfo>();
				}
			}
		}

		// 若没有缓存文件，如第一次运行初始化时，创建一个DownloadListDataManager实例
		if (instance == null) {
			// Reached when readObject gave null; nothing is written to the cache here.
			instance = new DownloadListDataManager();
		}

		return instance;
	}
	
	
	public ArrayList<AppInfo> getPendingBeans() {
		ArrayList<AppInfo> pendingBeans = new ArrayList<AppInfo>();
		for (final AppInfo bean : downloadBeans) {
			// Pending means installed, or downloaded but not installed. getNotInstalledBeans takes
			// exactly the other beans, so each bean falls into exactly one of the two lists.
			if (bean.status == AppState.APP_INSTALLED 
					|| bean.status == AppState.APP_DOWNLOADED_NOT_INSTALL) {
				pendingBeans.add(bean);
			}
		}
		return pendingBeans;
	}
	
	
	public ArrayList<AppInfo> getNotInstalledBeans() {
		ArrayList<AppInfo> notInstalledBeans = new ArrayList<AppInfo>();
		for (final AppInfo bean : downloadBeans) {
			if (bean.status != AppState.APP_INSTALLED 
					&& bean.status != AppState.APP_DOWNLOADED_NOT_INSTALL) {
				notInstalledBeans.add(bean);
			}
		}
		return notInstalledBeans;
	}
}
