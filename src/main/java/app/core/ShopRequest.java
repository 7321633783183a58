/*
 * Supplies ApiRequest with its one request-specific field, app_id, through the addFields hook.
 */
package app.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activation report (act 2004) of an installed offer, by its app id.
 */
public final class ShopRequest extends ApiRequest {
	/**
	 * Set this before sending; if it is left unset, the request sends 0.
	 */
	int appId;

	public ShopRequest(Context context) {
		super(context);
	}

	@Override
	protected final void addFields(JSONObject json) throws JSONException {
		json.put("app_id", appId);
	}
}
