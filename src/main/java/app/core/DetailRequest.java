/*
 * Request body for the detail call: ApiRequest writes the shared fields, and this adds "app_id"
 * and "size" from the two fields the caller sets before sending.
 */
package app.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail request (act 2021): one app by its id, with up to screenshotCount screenshots.
 */
public final class DetailRequest extends ApiRequest {
	int appId;
	int screenshotCount;

	public DetailRequest(Context context) {
		super(context);
	}

	@Override
	protected final void addFields(JSONObject json) throws JSONException {
		json.put("app_id", appId);
		json.put("size", screenshotCount);
	}
}
