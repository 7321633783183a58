/*
 * Reads a session reply into AppConfig. With a non-empty sessionid it stores the id's bytes as
 * keyBytes, stores the token, and sets enabled only when is_show_shop is 1. Without a sessionid it
 * stores publickey as key instead.
 */
package app.core;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionParser extends ResponseParser {

	@Override
	final void parse(String body) {
		try {
			JSONObject json = new JSONObject(body);
			if (!TextUtils.isEmpty(json.optString("sessionid"))) {
				AppConfig.getInstance().keyBytes = json
						.optString("sessionid").getBytes();
				AppConfig.getInstance().token = json
						.optString("token");
				AppConfig.getInstance().enabled = (json
						.optInt("is_show_shop") == 1);
			} else {
				AppConfig.getInstance().key = json
						.optString("publickey");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
