/*
 * Media player completion hook that passes its owning layout to the static
 * VideoPlayerLayout.playNext.
 */
package app.core;

import android.media.MediaPlayer;

/**
 * At the end of a video the player moves on by its play type.
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayerLayout owner;

	CompletionListener(VideoPlayerLayout layout) {
		this.owner = layout;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		VideoPlayerLayout.playNext(owner);
	}
}
