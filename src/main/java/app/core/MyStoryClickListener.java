/*
 * Lights the tapped ChainedButton and swaps the home view's two panels. The detail panel becomes
 * INVISIBLE, so it keeps its layout space, and the list panel becomes visible.
 */
package app.core;

import android.view.View;

/**
 * "My videos": lights its button and shows the video list instead of the online page.
 */
final class MyStoryClickListener implements View.OnClickListener {
	final HomeView owner;

	MyStoryClickListener(HomeView homeView) {
		this.owner = homeView;
	}

	@Override
	public final void onClick(View v) {
		((ChainedButton) v).setButtonActivity(true);
		owner.storyDetailPanel.setVisibility(View.INVISIBLE);
		owner.storyListPanel.setVisibility(View.VISIBLE);
	}
}
