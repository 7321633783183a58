/*
 * Stops the video view and hides the player controls. It then makes splashLayer both
 * MainActivity's currentLayer and its content view; the assignment inside setContentView does both
 * at once.
 */
package app.core;

import android.view.View;

import com.norvatia.babaxiong.MainActivity;

/**
 * Stops playback and shows the home screen again as the current layer.
 */
final class ReturnClickListener implements View.OnClickListener {
	final VideoPlayerLayout owner;

	ReturnClickListener(VideoPlayerLayout layout) {
		this.owner = layout;
	}

	@Override
	public final void onClick(View v) {
		owner.videoView.stopPlayback();
		VideoPlayerLayout.hideControls(owner);
		MainActivity activity = MainActivity.instance;
		activity.setContentView((View) (activity.currentLayer = activity.splashLayer));
	}
}
