package app.core;

/**
 * A layer that MainActivity shows: back presses and the activity's lifecycle reach it here.
 */
public interface Callback {
	/** Back was pressed. */
	void onFinish();

	/** The activity is destroyed: release the layer. */
	void onStart();

	/** The activity pauses. */
	void onStop();

	/** The activity resumes. */
	void onPause();
}
