package app.core;

/**
 * A layer that MainActivity shows: back presses and the activity's lifecycle reach it here.
 */
public interface Layer {
	/** Back was pressed. */
	void onBackPressed();

	/** The activity is destroyed: release the layer. */
	void onDestroy();

	/** The activity pauses. */
	void onPause();

	/** The activity resumes. */
	void onResume();
}
