/*
 * Builds a fresh AnimationSet on every call, so one set is never shared between two views. set()
 * combines the parts under one interpolator and one duration, and move() builds translations
 * measured in the view's own size.
 */
package app.core;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The banner's transitions: three that bring the next offer in and three that take the current
 * one out, each 500 ms.
 */
public final class AnimationPresets {
	static final int DURATION = 500;

	private static AnimationSet set(Animation... animations) {
		// true makes the children share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		for (Animation animation : animations) {
			set.addAnimation(animation);
		}
		// Set after the children are added, so this duration overrides each child's own.
		set.setDuration(DURATION);
		return set;
	}

	private static TranslateAnimation move(float fromX, float toX, float fromY, float toY) {
		// Values are fractions of the view's own size: 1 moves a full width right and -1 a full
		// height up.
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
	}

	/** Hyperspace in: the new offer appears once the old one has faded out. */
	public static AnimationSet createHyperspaceIn() {
		AnimationSet set = set(new AlphaAnimation(0f, 1f));
		// Starts 250 ms in, halfway through a 500 ms out animation, and ends at 750 ms.
		set.setStartOffset(DURATION / 2);
		return set;
	}

	/** Push left in: fades in while sliding in from the right. */
	public static AnimationSet createPushLeftIn() {
		return set(new AlphaAnimation(0f, 1f), move(1f, 0f, 0f, 0f));
	}

	/** Push up in: fades in while sliding up from below. */
	public static AnimationSet createPushUpIn() {
		return set(new AlphaAnimation(0f, 1f), move(0f, 0f, 1f, 0f));
	}

	/** Hyperspace out: shrinks and turns away while fading out. */
	public static AnimationSet createHyperspaceOut() {
		// Pivots at 0.5, 0.5 keep the shrink and the quarter turn centered on the view, which ends
		// at 20% of its size.
		return set(new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f),
				new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f),
				new AlphaAnimation(1f, 0f));
	}

	/** Push left out: fades out while sliding out to the left. */
	public static AnimationSet createPushLeftOut() {
		return set(new AlphaAnimation(1f, 0f), move(0f, -1f, 0f, 0f));
	}

	/** Push up out: fades out while the offer below slides over it. */
	public static AnimationSet createPushUpOut() {
		return set(new AlphaAnimation(1f, 0f), move(0f, 0f, 0f, -1f));
	}
}
