/*
 * Carries out operations on a FlowView's floating window on the looper given at construction,
 * chosen by the message code. Code 110 adds the window through its WindowManager. Code 111 removes
 * it, saves its x and y to the "flowview_share" preferences and then calls FlowView.clearView.
 * Codes 120 and 121 show and hide the window, and 122 moves it to the Point in msg.obj. Each case
 * does nothing while the owner's floatingView is null, and unknown codes are ignored.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class FlowViewHandler extends Handler {

    final FlowView owner; // package-private

    FlowViewHandler(FlowView host, Looper looper) {
        super(looper);
        owner = host;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 110:
            if (owner.floatingView != null) {
                FloatingWindowView btn = owner.floatingView;
                btn.windowManager.addView(btn, btn.layoutParams);
                // The attached flag is set only after addView returns without throwing.
                owner.attached = true;
            }
            break;
        case 111:
            if (owner.floatingView != null) {
                FloatingWindowView btn = owner.floatingView;
                // An exception in removing or saving is only logged, and the clean-up still
                // runs.
                try {
                    if (btn.windowManager != null) {
                        btn.windowManager.removeView(btn);
                        // remember the last position for the next time the window is shown
                        SharedPreferences.Editor editor = OfferSdk.appContext.getSharedPreferences("flowview_share", Context.MODE_PRIVATE).edit();
                        editor.putInt("key_start_x", btn.layoutParams.x);
                        editor.putInt("key_start_y", btn.layoutParams.y);
                        // commit writes synchronously, so the handler's thread waits until both
                        // values are stored.
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // clearView runs even when the window manager is null or the removal or save
                // threw, since the catch only logs.
                FlowView.clearView(owner);
            }
            break;
        case 120:
            if (owner.floatingView != null) {
                owner.floatingView.setVisibility(View.VISIBLE);
            }
            break;
        case 121:
            if (owner.floatingView != null) {
                owner.floatingView.setVisibility(View.GONE);
            }
            break;
        case 122:
            // The move is applied only while the view is attached.
            if (FlowView.isAttached(owner) && owner.floatingView != null) {
                Point p = (Point)msg.obj;
                // msg.obj is expected to be a Point
                owner.floatingView.setPosition(p.x, p.y);
            }
            break;
        }
    }
}
