/*
 * Keeps the play type count as a compile-time constant, which is inlined wherever package code
 * reads it.
 */
package app.core;

/**
 * The number of play types (PlayType).
 */
final class VideoTypeLimits {
	static final int VideoTypeMax = 3;
}
