/*
 * Implementers fill a given JSONObject in toJson; isValid tells whether the record holds data
 * worth writing.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record of the usage log that reads and writes itself as JSON.
 */
interface JsonSerializable {
	boolean isValid();

	void toJson(JSONObject object) throws JSONException;
}
