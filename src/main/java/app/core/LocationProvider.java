/*
 * Asks LocationManager for the last GPS fix and falls back to the last network fix. It never
 * requests updates, so the result can be old.
 */
package app.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The last known location, or null where none is known or allowed.
 */
final class LocationProvider {
	static Location getLocation(Context context) {
		if (!AnalyticsConfig.locationEnabled) {
			return null;
		}
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return location;
		} catch (Exception e) {
			return null;
		}
	}
}
