/*
 * Launches the offer screen from MainActivity.instance, so that activity must exist when clicked;
 * orientation and theme are fixed here.
 */
package app.core;

import android.view.View;

import com.norvatia.babaxiong.MainActivity;

final class DianjinClickListener implements View.OnClickListener {
	final MovieListView owner;

	DianjinClickListener(MovieListView movieListView) {
		this.owner = movieListView;
	}

	public final void onClick(View v) {
		// The SDK and offer setup run only while owner is not ready. The offer screen opens on
		// every click.
		if (!owner.ready) {
			OfferSdk.init(MainActivity.instance,
					"YOUR_APP_KEY");
			owner.setupOffer();
		}
		OfferSdk.openOfferActivity(MainActivity.instance,
				OfferSdk.Orientation.LANDSCAPE, OfferSdk.ColorTheme.BROWN);
	}
}
