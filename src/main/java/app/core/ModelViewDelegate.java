/*
 * ModelClickListener calls this after the new mode is set, and only when a delegate is set.
 */
package app.core;

/**
 * Told when the baby/mama mode changes; true is the baby mode.
 */
public interface ModelViewDelegate {
	void onModeChanged(boolean baobaoMode);
}
