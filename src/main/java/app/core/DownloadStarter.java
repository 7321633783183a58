/*
 * Both entry points do nothing but show a short toast when downloads are limited to Wi-Fi and the
 * device is not on Wi-Fi. Otherwise they pass the app's package name to
 * DownloadUtils.sendDownloadCommand. startDownload first updates the app's download-list entry and
 * sends type 6 with the app name, while queueDownload sends type 5 with no name.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

public final class DownloadStarter {
	
	public static void startDownload(Context context, AppInfo app) {
        if (DownloadSettings.getInstance(context).downloadWithWifi && !NetworkUtil.isWifi(context)) {
            Toast.makeText(context, "当前仅允许在WIFI网络下下载", Toast.LENGTH_SHORT).show();
        } else {
            DownloadListDataManager.getInstance().updateBean(app);
            DownloadUtils.sendDownloadCommand(context, 6, app.packageName, app.appName);
        }
    }

    public static void queueDownload(Context context, AppInfo app) {
    	if (DownloadSettings.getInstance(context).downloadWithWifi && !NetworkUtil.isWifi(context)) {
            Toast.makeText(context, "当前仅允许在WIFI网络下下载", Toast.LENGTH_SHORT).show();
        } else {
            DownloadUtils.sendDownloadCommand(context, 5, app.packageName, null);
        }
    }
}
