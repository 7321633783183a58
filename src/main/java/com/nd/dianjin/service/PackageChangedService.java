/*
 * Runs a sticky background service. Each start submits a remote fetch and registers a package
 * add/remove receiver plus the shared DownloadReceiver. It also initialises AppConfig and starts a
 * thread that scans installed apps. onDestroy unregisters both receivers. AppConfig.init must run
 * before the download filter is built, since that action comes from AppConfig.downloadReceiver.
 */
package com.nd.dianjin.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nd.dianjin.appdownload.DownloadReceiver;
import com.nd.dianjin.broadcastreceiver.PackageChangedBroadcastReceiver;

import app.core.AppConfig;
import app.core.AppScanTask;
import app.core.Logger;
import app.core.PackageChangedListener;
import app.core.RemoteFetchTask;
import app.core.RequestExecutor;

public class PackageChangedService extends Service {

	private BroadcastReceiver packageReceiver;

	private final String logTag = "PackageChangedService";

	/**
	 * 构造器
	 */
	public PackageChangedService() {
	}

	@Override
	public void onCreate() {
		Logger.logInfo(logTag, "service onCreate>>");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.logInfo(logTag, "service start>>");

		RequestExecutor.submit(new RemoteFetchTask(
				new PackageChangedListener(PackageChangedService.this)));

		// A later start replaces the receivers that the one before registered.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
			// The shared DownloadReceiver is unregistered too, because every start registers it
			// again below.
			unregisterReceiver(DownloadReceiver.getInstance());
		}
		packageReceiver = new PackageChangedBroadcastReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		intentFilter.addDataScheme("package");
		registerReceiver(packageReceiver, intentFilter);
		
		AppConfig.getInstance().init(this.getApplicationContext());
		
		//Register BroadcastReceiver,monitor application download progress and status
		IntentFilter filter = new IntentFilter();
		
		Logger.logError("PackageChangedService", "ACTION = " + AppConfig.getInstance().downloadReceiver);
		
		filter.addAction(AppConfig.getInstance().downloadReceiver);
		
        registerReceiver(DownloadReceiver.getInstance(),filter);
        
        //scan installed apps
        Context context = getApplicationContext();
        
        // The scan runs on its own thread, so this method returns without waiting for it; every
        // start launches another scan.
        Thread thread = new Thread(new AppScanTask(context));
        thread.start();
        
		// START_STICKY asks the system to recreate the service after it is killed; the resulting
		// restart may pass a null intent, which this method never reads.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Logger.logInfo(logTag, "service destroy>>");

		unregisterReceiver(packageReceiver);
		
		//Unregister downloadReceiver
		DownloadReceiver downloadReceiver = DownloadReceiver.getInstance();
		unregisterReceiver(downloadReceiver);
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
