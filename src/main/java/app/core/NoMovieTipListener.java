/*
 * Performs a click on HomeView's allStoryButton, so that button's own listener switches pages;
 * with no HomeView instance, the tap does nothing.
 */
package app.core;

import android.view.View;

/**
 * The "no video" tip under an empty grid leads to the online page.
 */
final class NoMovieTipListener implements View.OnClickListener {
	final MovieListView owner;

	NoMovieTipListener(MovieListView movieListView) {
		this.owner = movieListView;
	}

	@Override
	public final void onClick(View v) {
		if (HomeView.instance != null) {
			HomeView.instance.allStoryButton.performClick();
		}
	}
}
