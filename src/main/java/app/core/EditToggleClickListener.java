/*
 * Button handler that flips the download adapter's delete mode, sets the button text for the new
 * mode and has the adapter redraw its rows.
 */
package app.core;

import android.view.View;
import android.widget.Button;

import com.nd.dianjin.activity.DownloadManagerActivity;

public final class EditToggleClickListener implements View.OnClickListener {

	final DownloadManagerActivity activity;

	public EditToggleClickListener(DownloadManagerActivity activity, Button toggleButton) {
		this.activity = activity;
		this.toggleButton = toggleButton;
	}

	private final Button toggleButton;

	@Override
	public final void onClick(View v) {
		DownloadManagerActivity.getAdapter(activity).deleteMode = !DownloadManagerActivity.getAdapter(activity).deleteMode;

		if (DownloadManagerActivity.getAdapter(activity).deleteMode) {
			toggleButton.setText("完成");
		} else {
			toggleButton.setText("编辑");
		}
		// Redraws the rows so they reflect the flipped deleteMode.
		DownloadManagerActivity.getAdapter(activity).notifyDataSetChanged();
	}

}
