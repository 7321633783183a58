/*
 * Handler that reacts to any message by hiding the banner's action layout and then calling hide()
 * on the banner's listener.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;

public final class PanelHandler extends Handler {

    final BannerView panel;

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so this must be
     * built on a thread that has one.
     */
    public PanelHandler(BannerView banner) {
        panel = banner;
    }

    @Override
    public final void handleMessage(Message message) {
        panel.actionLayout.setVisibility(View.GONE);
        BannerView.getListener(panel).hide();
    }
}
