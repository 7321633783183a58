/*
 * Relays a click from any view to the click listener stored on an AppProgressButton, passing the
 * button itself rather than the tapped view as the source.
 */
package app.core;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {

    final AppProgressButton target; // package-private

    public ClickForwarder(AppProgressButton btn) {
        target = btn;
    }

    @Override
    public final void onClick(View view) {
        if (AppProgressButton.getClickListener(target) != null) {
            AppProgressButton.getClickListener(target).onClick(target);
        }
    }
}
