/*
 * Answers package questions for the app lists and installs downloaded APKs. A static cache of
 * installed PackageInfo entries is loaded from PackageManager on first use, and again whenever it
 * is empty. cachePackageInfo and removeCachedPackage add or drop single entries, and
 * isPackageInstalled reads only that cache. Update checks query PackageManager directly and
 * compare version names segment by segment.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public final class AppUtil {

	private static List<PackageInfo> installedPackages = null;

	/**
	 * 写入应用包信息缓存
	 */
	public static void cachePackageInfo(Context context, String packageName) {
		PackageManager manager = context.getPackageManager();
		if (installedPackages == null || installedPackages.size() == 0) {
			installedPackages = manager.getInstalledPackages(0);
		}
		try {
			PackageInfo packageInfo = manager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			// Appends without checking, so two calls for one package leave two entries;
			// removeCachedPackage later removes every match.
			installedPackages.add(packageInfo);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除缓存应用包信息
	 */
	public static void removeCachedPackage(Context context, String packageName) {
		if (installedPackages == null || installedPackages.size() == 0) {
			PackageManager manager = context.getPackageManager();
			installedPackages = manager.getInstalledPackages(0);
		}
		Iterator<PackageInfo> it = installedPackages.iterator();
		while (it.hasNext()) {
			PackageInfo packageInfo = it.next();
			if (packageInfo.packageName.equals(packageName)) {
				// Iterator.remove lets entries be dropped during the loop without
				// ConcurrentModificationException; every entry with that name is removed.
				it.remove();
			}
		}
	}
	
	/**
	 * 通过缓存的已安装应用列表查找
	 * 
	 * @return true:已安装, false:未安装
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		if (installedPackages == null || installedPackages.size() == 0) {
			PackageManager manager = context.getPackageManager();
			installedPackages = manager.getInstalledPackages(0);
		}
		Iterator<PackageInfo> it = installedPackages.iterator();
		while (it.hasNext()) {
			PackageInfo packageInfo = it.next();
			// Case-insensitive match; a null packageName throws NullPointerException.
			if (packageName.equalsIgnoreCase(packageInfo.packageName))
				return true;
		}
		return false;
	}

	public static boolean isUpdateAvailable(Context context, AppInfo destAppInfo) {
		PackageManager manager = context.getPackageManager();
		boolean isUpdateAvailable = false;
		try {
			PackageInfo packageInfo = manager.getPackageInfo(destAppInfo.appKey, 0);
			String currentVersion = packageInfo.versionName;
			// If the package is not installed, getPackageInfo throws and the catch leaves the
			// result false.
			isUpdateAvailable = isVersionOutdated(currentVersion, destAppInfo.appVersion);
		} catch (Exception e) {
			Logger.logDebug("AppUtil", e.toString());
		}
		return isUpdateAvailable;
	}

	/**
	 * 验证版本号，当前版本低于远程版本时返回true
	 */
	private static boolean isVersionOutdated(String currVersion, String remoteVersion) {
		if (TextUtils.isEmpty(currVersion) || TextUtils.isEmpty(remoteVersion)) {
			return false;
		}
		// Letters are stripped first, so "2.1b" compares as "2.1".
		String currValue = currVersion.trim().replaceAll("[A-Za-z]", "");
		String remoteValue = remoteVersion.trim().replaceAll("[A-Za-z]", "");
		int curIndex = 0, newIndex = 0;
		int currValueLastIndex = -1, remoteValueLastIndex = -1;
		boolean isUpdate = false;
		int cur, rem;
		try {
			// Compares one dot-separated segment at a time as integers. For "1.2" against "1.10",
			// the first segments tie at 1 and then 2 < 10 gives true. For "1.2" against "1.2.1",
			// both segments tie and the current string ends first, so the result is true. "1.2.1"
			// against "1.2" ends the loop with false.
			do {
				curIndex = currValue.indexOf(".", currValueLastIndex + 1);
				newIndex = remoteValue.indexOf(".", remoteValueLastIndex + 1);
				rem = newIndex == -1 ? Integer.valueOf(remoteValue
						.substring(remoteValueLastIndex + 1)) : Integer
						.valueOf(remoteValue.substring(
								remoteValueLastIndex + 1, newIndex));
				cur = curIndex == -1 ? Integer.valueOf(currValue
						.substring(currValueLastIndex + 1)) : Integer.valueOf(currValue
						.substring(currValueLastIndex + 1, curIndex));
				if (cur < rem) {
					isUpdate = true;
					break;
				}else if (cur > rem) {
					break;
				}
				// The current version has no segments left while the remote one does, so the
				// remote one is newer.
				if (curIndex == -1&&newIndex!=-1) {
					isUpdate = true;
					break;
				}
				currValueLastIndex = curIndex;
				remoteValueLastIndex = newIndex;
			} while (curIndex != -1&& newIndex != -1);
		} catch (Exception e) {
			// A segment that is not a number, such as the "0-" left from "1.0-rc", throws during
			// parsing, and the method returns false.
			Logger.logDebug("tag", e.getMessage());
		}
		return isUpdate;
	}

	/**
	 * 应用更新时间（秒）
	 */
	public static long getLastUpdateTime(Context context, String packageName) {
		long updateTime = 0;
		int sdk_version = Build.VERSION.SDK_INT;
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
			if (sdk_version >= Build.VERSION_CODES.GINGERBREAD) { // api9 (2.3)及以上版本返回更新时间
				// Converted from milliseconds to seconds; 0 is returned when the package is not
				// found.
				updateTime = packageInfo.lastUpdateTime / 1000;
			} else {
				String filePath = packageInfo.applicationInfo.publicSourceDir;
				File apkFile = new File(filePath);
				updateTime = apkFile.lastModified() / 1000;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return updateTime;
	}
	
	public static boolean installApk(Context context, String url) {
		Logger.logDebug("AppUtil", "installApp执行---url="+url);
		
		boolean result = true;
		
		String filePath = DownloadUtils.getApkPath(context, url);

		File uriFile = new File(filePath);
		if (uriFile.exists()) {
			
			if (uriFile.getAbsolutePath().contains("data/data/")) {
				// chmod 604 adds read permission for other users, so the installer, which runs
				// outside this app, can read a file kept in this app's private storage.
				ShellUtil.execCommand(" chmod 604 " + uriFile.getAbsolutePath());
			}

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(uriFile);
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			context.startActivity(intent);
			
			// True here means only that the installer screen was started, not that installation
			// finished.
			result = true;

		} else { // 安装文件存在本地，但是已被删除，需从下载列表中删除再次下载
			DownloadListDataManager.getInstance().removeBeanByUrl(url);
			
			DownloadListDataManager listDataManager = DownloadListDataManager.getInstance();
			// Writes the queue back to the object cache so the removal survives a restart.
			SerializeUtil.writeObject(AppConfig.getInstance().objectCachePath, listDataManager);
			Toast.makeText(context, "安装文件已被删除", Toast.LENGTH_SHORT).show();
			
			result = false;
			
		}

		return result;
	}
	
	
}
