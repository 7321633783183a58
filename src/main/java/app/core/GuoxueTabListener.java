/*
 * Click handler for MovieListView's guoxue tab: it lights the tapped ChainedButton and makes the
 * owner's guoxueView the selected tab.
 */
package app.core;

import android.view.View;

final class GuoxueTabListener implements View.OnClickListener {
    final MovieListView owner;

    GuoxueTabListener(MovieListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Attach only to ChainedButton views; any other view throws ClassCastException here.
        ChainedButton clicked = (ChainedButton)view;
        clicked.setButtonActivity(true);
        // The owner's guoxueView is passed here, not the tapped button.
        this.owner.setSelectedTab(this.owner.guoxueView);
    }
}
