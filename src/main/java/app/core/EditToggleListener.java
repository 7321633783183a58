/*
 * Click handler that flips MovieListView's editMode, pushes the new value to every item in its
 * three lists, and swaps the clicked icon between the full and empty trash can images.
 */
package app.core;

import android.view.View;

final class EditToggleListener implements View.OnClickListener {
    final MovieListView owner;

    EditToggleListener(MovieListView movieListView) {
        this.owner = movieListView;
    }

	public final void onClick(View v) {
		// The clicked view must be a PicImageView, and every list item must be a MovieItemView, or
		// the casts throw ClassCastException.
		PicImageView picImageView = (PicImageView) v;
		owner.editMode = !owner.editMode;
		for (BaseLayout item : owner.ergeView.items) {
			((MovieItemView) item).setEdit(owner.editMode);
		}
		for (BaseLayout item : owner.gushiView.items) {
			((MovieItemView) item).setEdit(owner.editMode);
		}
		for (BaseLayout item : owner.guoxueView.items) {
			((MovieItemView) item).setEdit(owner.editMode);
		}

		if (owner.editMode) {
			picImageView.setPic("trashcan-full.png");
		} else {
			picImageView.setPic("trashcan-empty.png");
		}
	}
}
