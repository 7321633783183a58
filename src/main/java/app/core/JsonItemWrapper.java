/*
 * Starts as an empty JSONObject and lets the item fill it through toJson, so a JSONException there
 * fails the constructor.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a JsonItemArray as the JSON object it writes.
 */
final class JsonItemWrapper extends JSONObject {
	final JsonItemArray owner;

	JsonItemWrapper(JsonItemArray owner, JsonSerializable item) throws JSONException {
		super();
		this.owner = owner;
		item.toJson(this);
	}
}
