/*
 * Click handler for HomeView that casts the clicked view to ChainedButton, so it must only be set
 * on one, then swaps which of the owner's two panels shows.
 */
package app.core;

import android.view.View;

/**
 * "All videos": lights its button and shows the online page instead of the video list.
 */
final class AllStoryClickListener implements View.OnClickListener {
	final HomeView owner;

	AllStoryClickListener(HomeView homeView) {
		this.owner = homeView;
	}

	@Override
	public final void onClick(View v) {
		((ChainedButton) v).setButtonActivity(true);
		owner.storyListPanel.setVisibility(View.INVISIBLE);
		owner.storyDetailPanel.setVisibility(View.VISIBLE);
	}
}
