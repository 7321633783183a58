/*
 * Lets a tap on StatusPanel's error area hide that error view through hideError.
 */
package app.core;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final StatusPanel panel;

	RefreshClickListener(StatusPanel statusPanel) {
		this.panel = statusPanel;
	}

	@Override
	public final void onClick(View view) {
		this.panel.hideError();
	}
}
