/*
 * Plain int constants, so RANDOM, for instance, names videoplaytype_2.png.
 */
package app.core;

/**
 * How the player moves on at the end of a video; each value is the index of its
 * videoplaytype_<n>.png icon.
 */
final class PlayType {
	static final int REPEAT_ONE = 0;
	static final int LOOP_ALL = 1;
	static final int RANDOM = 2;
}
