/*
 * Adds a required session id to the base info: validation fails and logs an error without it, and
 * it is carried in JSON as session_id.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Base class for session-based info. Unlike
 * BaseSessionInfo it carries a session_id field.
 */
public class SessionInfo extends BaseSessionInfo {

	public String sessionId;

	@Override
	public boolean isValid() {
		if (sessionId == null) {
			AgentLog.logError("MobclickAgent", "Session id is not initialized");
			return false;
		}
		return super.isValid();
	}

	@Override
	public void toJson(JSONObject jsonobj) throws JSONException {
		super.toJson(jsonobj);
		// org.json removes the key when the value is null, so an unset id produces no session_id
		// entry.
		jsonobj.put("session_id", sessionId);
	}

	@Override
	public void fromJson(JSONObject object) throws JSONException {
		super.fromJson(object);
		sessionId = object.getString("session_id");
	}
}
