package app.core;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    final MovieListView owner;

    ButtonClickListener(MovieListView owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Attach only to ChainedButton views; any other view throws ClassCastException here.
        ChainedButton clicked = (ChainedButton)view;
        clicked.setButtonActivity(true);
        this.owner.setSelectedTab(this.owner.guoxueView);
    }
}
