/*
 * Forwards a click on the view it is attached to as a performClick call on the MenuButtonView
 * given to the constructor.
 */
package app.core;

import android.view.View;

public final class MenuButtonClickListener implements View.OnClickListener {

    final MenuButtonView target;

    public MenuButtonClickListener(MenuButtonView owner) {
        target = owner;
    }

    @Override
    public final void onClick(View v) {
        target.performClick();
    }
}
