/*
 * A click listener that hides the given activity's load-failed view when tapped.
 */
package app.core;

import android.view.View;

import com.nd.dianjin.activity.BaseActivity;

public final class CloseClickListener implements View.OnClickListener {
	final BaseActivity activity;

	public CloseClickListener(BaseActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		activity.hideLoadFailedView();
	}
}
