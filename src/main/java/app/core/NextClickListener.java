/*
 * Hands a tap on the next button to the static VideoPlayerLayout.playNext with its layout; the
 * tapped view is not used.
 */
package app.core;

import android.view.View;

/**
 * The next button moves on as the end of a video does.
 */
final class NextClickListener implements View.OnClickListener {
	final VideoPlayerLayout owner;

	NextClickListener(VideoPlayerLayout layout) {
		this.owner = layout;
	}

	@Override
	public final void onClick(View v) {
		VideoPlayerLayout.playNext(owner);
	}
}
