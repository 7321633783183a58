/*
 * Adds to VideoPlayerLayout's static play timer only while owner.isPlaying, so paused or stopped
 * time is not counted. It runs on the Timer's thread.
 */
package app.core;

import java.util.TimerTask;

/**
 * Run every 5 s by the player's timer: counts play time while a video plays.
 */
final class ProgressTask extends TimerTask {
	final VideoPlayerLayout owner;

	ProgressTask(VideoPlayerLayout layout) {
		this.owner = layout;
	}

	@Override
	public final void run() {
		if (owner.isPlaying) {
			VideoPlayerLayout.incrementPlayTimer();
		}
	}
}
