/*
 * Base for session records, whose toJson and fromJson write and read the two stamps under "date"
 * and "time".
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every session record holds: the date and time it was made.
 */
abstract class BaseSessionInfo implements JsonSerializable {
	String date;
	String time;

	BaseSessionInfo() {
		// Both strings come from one Date in the default time zone, so date and time never
		// disagree across midnight.
		Date now = new Date();
		date = new SimpleDateFormat("yyyy-MM-dd").format(now);
		time = new SimpleDateFormat("HH:mm:ss").format(now);
	}

	@Override
	public boolean isValid() {
		return date != null && time != null;
	}

	@Override
	public void toJson(JSONObject object) throws JSONException {
		object.put("date", date);
		object.put("time", time);
	}

	public void fromJson(JSONObject object) throws JSONException {
		// getString throws when either key is missing, so such a record cannot be read.
		date = object.getString("date");
		time = object.getString("time");
	}
}
