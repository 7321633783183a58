/*
 * JSON object filled by the given serializer's toJson during construction, keeping the owner and
 * serializer alongside; serializer errors propagate.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

final class SerializedJson extends JSONObject {
	
	final SessionOwner owner;
	final JsonSerializable serializer;
	
	SerializedJson(SessionOwner owner, JsonSerializable serializer) throws JSONException{
		super();
		this.owner = owner;
		this.serializer = serializer;
		serializer.toJson(this);
	}
}
