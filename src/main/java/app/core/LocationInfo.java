/*
 * Holds one position copied from a Location and writes it as lat and lng. fromJson reads the
 * values back and uses 0 for a missing or non-numeric value.
 */
package app.core;

import android.content.SharedPreferences;
import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Latitude and longitude of a launch.
 */
final class LocationInfo implements JsonSerializable {
	double latitude;
	double longitude;

	LocationInfo() {
	}

	LocationInfo(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	/**
	 * A location is used when there is one and it is newer than the last one sent.
	 */
	static boolean isLocationUsable(Location location, SharedPreferences preferences) {
		// getTime is compared with last_location_time, which is 0 when unset, so before any time
		// is stored every location with a positive time counts.
		return location != null && location.getTime() > preferences.getLong("last_location_time", 0);
	}

	@Override
	public boolean isValid() {
		// Only 0,0 counts as no location, which is also what the empty constructor leaves.
		return latitude != 0 || longitude != 0;
	}

	@Override
	public void toJson(JSONObject object) throws JSONException {
		object.put("lat", latitude);
		object.put("lng", longitude);
	}

	public void fromJson(JSONObject object) throws JSONException {
		latitude = object.optDouble("lat", 0);
		longitude = object.optDouble("lng", 0);
	}
}
