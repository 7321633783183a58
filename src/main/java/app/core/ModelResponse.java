/*
 * Parses a response body into one AppInfo after the parent parse; malformed JSON is printed and
 * leaves model unchanged.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This response contains a single {@link AppInfo} object.
 */
public class ModelResponse extends ResponseParser {
    AppInfo model;

    @Override
    final void parse(String s) {
        super.parse(s);
        try {
            this.model = AppInfo.fromJson(new JSONObject(s));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
