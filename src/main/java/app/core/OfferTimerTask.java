/*
 * Runs on a Timer thread and posts message 120 to the FlowView's handler when the view is ready,
 * not disabled and marked to show, and message 121 otherwise. Nothing is sent if the handler is
 * null.
 */
package app.core;

import java.util.TimerTask;

final class OfferTimerTask extends TimerTask {
    OfferTimerTask(FlowView flowview) {
        owner = flowview;
    }

    @Override
    public final void run() {
        if (FlowView.isReady(owner.context) && !FlowView.isDisabled(owner.context) && owner.shouldShow)
        {
            if(owner.handler != null)
            {
                owner.handler.obtainMessage(120).sendToTarget();
            }
        } else
        if(owner.handler != null)
            owner.handler.obtainMessage(121).sendToTarget();
    }

    final FlowView owner;
}
