/*
 * Launch record holding a session id and, when reporting is enabled and LocationInfo accepts the
 * current fix, a location. Its JSON form is the location fields and the session fields written
 * into one object. Reading it back keeps the location only if it validates.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Launch info. Besides the session id it carries
 * optional location info.
 */
public final class LaunchInfo extends SessionInfo implements JsonSerializable {

	public LaunchInfo() {
	}

	public LaunchInfo(Context context, String session) {
		sessionId = session;
		LocationInfo info = null;
		if (AnalyticsConfig.REPORT_ENABLED) {
			String sharedPrefName = "mobclick_agent_state_" + context.getPackageName();
			SharedPreferences preferences = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
			Location location = LocationProvider.getLocation(context);
			if (LocationInfo.isLocationUsable(location, preferences)) {
				info = new LocationInfo(location);
				// Records the accepted fix time in the same preferences that were handed to
				// isLocationUsable.
				preferences.edit().putLong("last_location_time", location.getTime()).commit();
			}
		}

		this.location = info;
	}

	LocationInfo location;

	@Override
	public boolean isValid() {
		// location info is not a part of logically required part
		if (location == null) {
			if (AnalyticsConfig.REPORT_ENABLED)
				AgentLog.logWarning("MobclickAgent", "missing location info in Launch");
		}
		// A missing location only logs a warning; validity is decided by the session fields.
		return super.isValid();
	}

	@Override
	public void fromJson(JSONObject object) {
		if (object == null)
			return;
		// Any failure, including a missing session_id, is printed and swallowed, and fields set
		// before the failure stay in place.
		try {
			super.fromJson(object);
			LocationInfo info = new LocationInfo();
			info.fromJson(object);
			if (info.isValid())
				location = info;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void toJson(JSONObject jsonobj) throws JSONException {
		if (location != null)
			location.toJson(jsonobj);
		super.toJson(jsonobj);
	}
}
