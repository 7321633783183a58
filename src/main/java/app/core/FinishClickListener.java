/*
 * Click listener that closes the activity it was built with whenever a view it is attached to is
 * clicked.
 */
package app.core;

import android.view.View;

import com.nd.dianjin.activity.OfferAppActivity;

public final class FinishClickListener implements View.OnClickListener {
    final OfferAppActivity activity;
    public FinishClickListener(OfferAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
