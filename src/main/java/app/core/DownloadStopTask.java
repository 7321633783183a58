/*
 * Runnable that, when run, calls the static DownloadingService.___7 with false, so the call
 * happens on whatever thread executes it.
 */
package app.core;

import com.umeng.common.net.DownloadingService;

public final class DownloadStopTask implements Runnable {
    final DownloadingService service;

    public DownloadStopTask(DownloadingService downloadingService) {
        this.service = downloadingService;
    }

    @Override
    public final void run() {
        DownloadingService.___7(false);
    }
}
