package app.core;

import android.content.Intent;
import android.view.View;

import com.nd.dianjin.activity.OfferAppActivity;

final class OfferClickListener implements View.OnClickListener {
    OfferClickListener(FlowView context) {
        owner = context;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        (intent = new Intent(owner.context, OfferAppActivity.class)).putExtra("style", owner.style.ordinal());
        intent.addFlags(0x10000000);
        owner.context.startActivity(intent);
    }

    final FlowView owner;
}
