/*
 * Singleton of download preferences read once from the "app_cache" file when the first instance is
 * made. Later writes to that file are not seen by the existing instance.
 */
package app.core;

import android.content.Context;

public final class DownloadSettings {
    private static DownloadSettings instance;
    // 下载配置表
    boolean downloadWithWifi = false;
    private boolean deleteApkAfterInstall = false;
    private boolean notificationSwitch;
    private boolean pendingFlag = true;
    public Context context;

    /**
     * 单例模式
     */
    public synchronized static DownloadSettings getInstance(Context ctx) {
        // The first caller's Context is kept; later arguments are ignored.
        if (instance == null) {
            instance = new DownloadSettings(ctx);
        }
        return instance;
    }

    /**
     * 获取配置信息
     */
    private DownloadSettings(Context ctx) {
        context = ctx;
        // A missing key gives false.
        downloadWithWifi = context.getSharedPreferences("app_cache",
                Context.MODE_PRIVATE).getBoolean("R.id.download_with_wifi", false);
        notificationSwitch = context.getSharedPreferences("app_cache",
                Context.MODE_PRIVATE).getBoolean("R.id.notification_app_update_switch", true);
        // The stored default is true, so a missing key replaces the field's false initializer.
        deleteApkAfterInstall = context.getSharedPreferences("app_cache",
                Context.MODE_PRIVATE).getBoolean("R.id.delete_apkfile_after_installed", true);
    }
}
