/*
 * Shows a short toast with the download-failed text, looked up by resource name through
 * ResourceResolver, using the wrapped task's this$0 as the toast's context.
 */
package app.core;

import android.widget.Toast;

import com.umeng.common.ResourceResolver;
import com.umeng.common.net.DownloadingService;

public final class DownloadFailedToast implements Runnable {
    final DownloadingService.if_          task;

    public DownloadFailedToast(DownloadingService.if_ toast) {
        this.task = toast;
    }

    @Override
    public final void run() {
        Toast.makeText(task.this$0,
                ResourceResolver.get(task.___3).getString(ResourceResolver.TYPE_STRING,"umeng_common_download_failed"),
                Toast.LENGTH_SHORT).show();
    }
}
