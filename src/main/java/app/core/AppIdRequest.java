package app.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This request refers to that which has only one field in the body data
 * structure--app_id.
 */
public final class AppIdRequest extends ApiRequest {
    public AppIdRequest(Context context) {
        super(context);
    }

    int appId;

    @Override
    protected final void addFields(JSONObject jo) throws JSONException {
        // Goes in after the shared fields and is 0 unless appId was set before serializing.
        jo.put("app_id", appId);
    }
}
