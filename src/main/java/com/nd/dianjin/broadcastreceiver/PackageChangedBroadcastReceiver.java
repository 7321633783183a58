/*
 * Reacts to package install and removal broadcasts by updating the shared download list. On
 * install it caches the package info and finds the new app's launcher activity. If the list holds
 * that app, it either deletes the APK and drops the entry, or marks the entry installed. If the
 * app's sortIndex is still installable, that index is removed from the set and a LaunchTask is
 * submitted; a callback of 0 there chains an ActionTask, whose own 0 starts the activity. On
 * removal the cache entry is cleared and an installed entry reverts to downloaded-not-installed.
 */
package com.nd.dianjin.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.List;

import app.core.AppInfo;
import app.core.DownloadSettings;
import app.core.AppConfig;
import app.core.AppStatusCodes.AppState;
import app.core.AppUtil;
import app.core.DownloadListDataManager;
import app.core.DownloadUtils;
import app.core.ItemCallback;
import app.core.ItemTask;
import app.core.Logger;
import app.core.MarkerInterface;
import app.core.OfferSdk;
import app.core.OpenShopTask;
import app.core.RequestExecutor;
import app.core.SerializeUtil;

public class PackageChangedBroadcastReceiver extends BroadcastReceiver {
	
	private static MarkerInterface marker;
	
	public PackageChangedBroadcastReceiver() {
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Seeds the SDK-wide application context if nothing has set it yet, using the application
		// context rather than the receiver's own.
		if (OfferSdk.appContext == null) {
			OfferSdk.appContext = context.getApplicationContext();
		}
		// Any other action, including the ACTION_PACKAGE_REMOVED that the service's filter also
		// admits, takes the else branch below.
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			
			AppUtil.cachePackageInfo(context, intent.getData().getSchemeSpecificPart());
			// For a package: URI the scheme-specific part is the bare package name.
			final String packageName = intent.getData().getSchemeSpecificPart();
	        
	        final PackageManager pm = context.getPackageManager();
	        try {
		        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		        
		        // Only packages with a launcher activity are handled; an app without one matches
		        // no ResolveInfo and its list entry is left unchanged.
		        List<ResolveInfo> apps =  pm.queryIntentActivities(mainIntent, 0);
		        for(ResolveInfo info : apps) {
		        	if(packageName.equals(info.activityInfo.applicationInfo.packageName)){
		        		final String activityName = info.activityInfo.name;
		        		
		        		AppInfo appInfo = DownloadListDataManager.getInstance().findBeanByPackageName(packageName);
		        		
		        		if(appInfo != null) {
		        			
		        			//删除安装包
							boolean isDeleteInstalledApk = DownloadSettings.getInstance(context).context
									.getSharedPreferences("app_cache", Context.MODE_PRIVATE)
									.getBoolean("R.id.delete_apkfile_after_installed", true);
							
						// The APK goes only when the setting (default true) allows it and the
						// entry is still downloaded-not-installed. The entry leaves downloadBeans
						// and the list is saved to objectCachePath before the file is deleted.
						if(isDeleteInstalledApk && appInfo.status == AppState.APP_DOWNLOADED_NOT_INSTALL) {
								DownloadListDataManager dataManager = DownloadListDataManager.getInstance();
								if(appInfo != null) {
									dataManager.downloadBeans.remove(appInfo);
								}
								SerializeUtil.writeObject(AppConfig.getInstance().objectCachePath, DownloadListDataManager.getInstance());
								String apkPath = DownloadUtils.getApkPath(context, appInfo.packageName);
								
								File apkFile = new File(apkPath);
								if(apkFile.exists()) {
									apkFile.delete();
								}
								
						} else {
							// Otherwise the entry stays in the list and is marked installed.
							appInfo.status = AppState.APP_INSTALLED;
						}
		        		
		        		// sortIndex serves as the app id; removing it from installableAppIds means
		        		// a repeated install broadcast for the same app submits no second launch.
		        		boolean isAppInstallable = DownloadListDataManager.getInstance().isAppInstallable(appInfo.sortIndex);
		        		
		        		if(isAppInstallable) {
		        			DownloadListDataManager.getInstance().installableAppIds.remove(Integer.valueOf(appInfo.sortIndex));
			        		// Nothing launches here: LaunchTask acts only when ItemTask calls it
			        		// back with what equal to 0.
			        		RequestExecutor.submit(new ItemTask(new LaunchTask(context, packageName, activityName, appInfo),appInfo.sortIndex));
		        		}
		        		}
		        		
		        	}
		        }
	        
	        } catch (Exception e) {
	        	// Any exception while querying or updating ends handling of this broadcast and is
	        	// only logged.
	        	Logger.logError("PackagedChangedBroadcastReceiver", "自动打开失败");
	        }
		}
		  else {
			// Removal clears the cached package info for that package name.
			AppUtil.removeCachedPackage(context,intent.getData().getSchemeSpecificPart());
			
			String packageName = intent.getData().getSchemeSpecificPart();
		 

		AppInfo appInfo = DownloadListDataManager.getInstance().findBeanByPackageName(packageName);
		// Entries in any other state, and packages absent from the list, are left as they are.
		if(appInfo != null && appInfo.status == AppState.APP_INSTALLED) {
			appInfo.status = AppState.APP_DOWNLOADED_NOT_INSTALL;
		}
			
		}
	}
	/**
	 * 自动打开应用
	 */
	public final class LaunchTask extends ItemCallback{
		
		Context context;
		String packageName;
		String activityName;
		AppInfo appInfo;

		/**
		 * Keeps the launcher activity found in onReceive so the follow-up ActionTask starts
		 * exactly that component.
		 */
		public LaunchTask(Context context, String packageName, String activityName, AppInfo appInfo) {
			
			this.context = context;
			this.packageName = packageName;
			this.activityName = activityName;
			this.appInfo = appInfo;

		}

		@Override
		public final void onItemSelected(int what, Object data) {
			// Only what == 0 leads onward, chaining an ActionTask through OpenShopTask with the
			// same sortIndex; other codes change no state.
			switch(what) {
				case 0:
					
					ActionTask actionTask = new ActionTask(context, packageName, activityName, appInfo);
					
					RequestExecutor.submit(new OpenShopTask(actionTask, appInfo.sortIndex));
					
					break;
					
				case 3000:
					if(marker != null) {
						MarkerInterface currentMarker = marker;
					}
					break;
					
				case 3001:
					if(marker != null) {
						MarkerInterface currentMarker = marker;
					}
					
					break;
					
				default:
					if(marker != null) {
						MarkerInterface currentMarker = marker;
					}
					break;
			}
			
		}
	}	
	
	/**
	 * 自动用户行为
	 */
	@SuppressWarnings("unused")
	public final class ActionTask extends ItemCallback{

		private Context context;
		String packageName;
		String activityName;
		AppInfo appInfo;
		
		public ActionTask(Context context, String packageName, String activityName, AppInfo appInfo) {

			this.context = context;
			this.packageName = packageName;
			this.activityName = activityName;
			this.appInfo = appInfo;
		}

		@Override
		public final void onItemSelected(int what, Object data) {
			switch(what) {
				case 0:
					
					// fileSize is overwritten with the package's last update time from AppUtil
					// before the activity starts.
					appInfo.fileSize = AppUtil.getLastUpdateTime(context, packageName);
					
					if(marker != null) {
						MarkerInterface currentMarker = marker;
					}
					
					Intent intent = new Intent(Intent.ACTION_MAIN, null);	
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(new ComponentName(packageName, activityName));
					// FLAG_ACTIVITY_NEW_TASK is needed because this context is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					
					break;
					
				case 4000:
					
					// Code 4000 records the same update time without launching; the remaining
					// codes change nothing.
					appInfo.fileSize = AppUtil.getLastUpdateTime(context, packageName);
					
					if(marker != null) {
						MarkerInterface currentMarker = marker;
					}
					
					break;
				case 4001:
					
					if(marker != null) {
						
						MarkerInterface currentMarker = marker;
					}
					
					break;
					
				case 4004:
					
					if(marker != null) {
						
						MarkerInterface currentMarker = marker;
					}
					
					break;
					
			}
		}
	}
}
