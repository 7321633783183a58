/*
 * Runs download commands sent as start intents. onCreate builds one Downloader that lasts as long
 * as the service. onStartCommand reads the int extra "type" and the "file_url" and "file_name"
 * extras, then passes them to that Downloader's remove, pause, resume, download or pauseAll.
 * onDestroy pauses every task. Intents count only when their action equals the package name in
 * AppConfig, so that name must be set before any command is sent.
 */
package com.nd.dianjin.appdownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.core.AppConfig;
import app.core.AppInfo;
import app.core.AppStatusCodes.AppState;
import app.core.DownloadListDataManager;
import app.core.Downloader;
import app.core.Logger;

public class DownloadService  extends Service{
	
	private Downloader downloadManager;
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		Logger.logInfo("DownloadService", "DownloadService is create..");
		
		// The null check keeps a single Downloader per service instance; onStartCommand and
		// onDestroy both rely on this field having been set here first.
		if(downloadManager == null) {
			downloadManager = new Downloader(this);
		}
		
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		int command = -1;
		
		Logger.logInfo("DownloadService", "onStartCommand----packageName=" + AppConfig.getInstance().packageName);
		
		// A null intent or one with another action skips the switch entirely; a missing "type"
		// extra yields -1, which matches no case.
		if((intent != null) && (AppConfig.getInstance().packageName).equals(intent.getAction())) {
			
			command = intent.getIntExtra("type", -1);
			
			String apkName;
			String url;
			
			switch(command) {
			
				case 4:
					
					Logger.logDebug("DownloadService", "  --DELETE DOWNLAODTASK--");
					
					url = intent.getStringExtra("file_url");
					
					// Empty or missing URLs are ignored here and in the pause, resume and add
					// cases, so the Downloader is never handed one.
					if(!TextUtils.isEmpty(url)) {
						downloadManager.remove(url);
					}

					break;
					
				case 3:
					
					url = intent.getStringExtra("file_url");
					
					Logger.logDebug("DownloadService", "  --PAUSE DOWNLAODTASK--url=" + url);
					
					if(!TextUtils.isEmpty(url)) {
						downloadManager.pause(url);
					}
					break;
					
				case 5:
					
					Logger.logDebug("DownloadService", "  --CONTINUE DOWNLAODTASK--");
					
					url = intent.getStringExtra("file_url");
					Logger.logInfo("DownloadService", "TASK_TYPE_CONTINUE----apkUrl=" + url);
							
					if(!TextUtils.isEmpty(url)) {
						downloadManager.resume(url);
					}
					
					break;
					
				case 6:
					
					url = intent.getStringExtra("file_url");
					
					Logger.logDebug("DownloadService", "  --ADD DOWNLAODTASK--apkUrl=" + url);
					
					apkName = intent.getStringExtra("file_name");
					
					if(!TextUtils.isEmpty(url)) {
						
						Logger.logDebug("DownloadService", "!TextUtils.isEmpty(apkUrl) && !mDownloadManager.hasTask(apkUrl)--apkUrl=" + url);
						
							// A URL the Downloader already knows is never queued twice; only a new
							// URL starts a download, named by "file_name", which may be null.
							if(!downloadManager.hasTask(url)) {
								
								Logger.logDebug("DownloadService", "  --add task---");
								downloadManager.download(url,apkName);
								
							}
							
							//如果下载任务不是正在下载的任务，则重置下载状态为暂停中，以便用于切换状态
							
							else if(!downloadManager.isDownloading(url)) {
								
								// A known task that is not running has its shared list entry,
								// looked up by the same URL, set to paused so a later command can
								// toggle it.
								AppInfo appInfo = DownloadListDataManager.getInstance().findBeanByUrl(url);
								appInfo.status = AppState.APP_DOWNLOAD_PAUSE;
								
							}
					}
					
					break;
					
				case 7:
					Logger.logDebug("DownloadService", "  --STOP DOWNLAODTASK--");
					downloadManager.pauseAll();
					
					break;
					
				case 2:
					
					Logger.logDebug("DownloadService", "  --START DOWNLAODTASK--");
					
					if(downloadManager.downloadTasks != null) {
						downloadManager.downloadTasks.size();
					}
					break;
			}
		}
		
		// The start mode is whatever the base Service returns; this class does not choose one.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		
		if(downloadManager != null) {
			// Running downloads are paused when the service is torn down.
			downloadManager.pauseAll();
		}
		Logger.logError("DownloadService", "downloadservice is destroyed");
		super.onDestroy();
	}

}
