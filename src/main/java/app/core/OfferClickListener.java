/*
 * Opens OfferAppActivity when the attached view is clicked, passing the owning FlowView's style
 * ordinal as the "style" extra.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.nd.dianjin.activity.OfferAppActivity;

final class OfferClickListener implements View.OnClickListener {
    OfferClickListener(FlowView flowView) {
        owner = flowView;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(owner.context, OfferAppActivity.class);
        intent.putExtra("style", owner.style.ordinal());
        // Required because owner.context may not be an Activity, and starting an activity from
        // such a context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);
    }

    final FlowView owner;
}
