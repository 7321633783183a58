/*
 * Runnable that shows the given message as a short toast, taking its context from
 * DownloadingService.___6 of the stored service; run it on a thread with a Looper.
 */
package app.core;

import android.widget.Toast;

import com.umeng.common.net.DownloadingService;

public final class DownloadToastTask implements Runnable {
    final DownloadingService    service;
    final String                message;

    public DownloadToastTask(DownloadingService downloadingService,
            String msg) {
        this.service = downloadingService;
        this.message = msg;
    }

    @Override
    public final void run() {
        Toast.makeText(DownloadingService.___6(this.service),
                this.message, Toast.LENGTH_SHORT).show();
    }
}
