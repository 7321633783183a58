package app.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail request (act 2021): one app by its id, with up to pageSize screenshots.
 */
public final class ListRequest extends ApiRequest {
	int pageNo;
	int pageSize;

	public ListRequest(Context context) {
		super(context);
	}

	@Override
	protected final void addFields(JSONObject json) throws JSONException {
		json.put("app_id", pageNo);
		json.put("size", pageSize);
	}
}
