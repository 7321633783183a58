/*
 * Refreshes the installed status of every app bean held by the download list's singleton manager,
 * using the given context; with a null context the run does nothing.
 */
package app.core;

import android.content.Context;

public final class AppScanTask implements Runnable {
    private final Context appContext;

    public AppScanTask(Context appContext ) {
        this.appContext = appContext;
    }

    @Override
    public final void run() {
        if (appContext != null) {
            DownloadListDataManager downloaddataManager = DownloadListDataManager.getInstance();
            for (AppInfo bean : downloaddataManager.downloadBeans) {
                AppListDataManager.refreshAppStatus(appContext, bean);
            }
        }
    }
}
