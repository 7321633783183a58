/*
 * Abstract response base whose constructor accepts a JSON object and ignores it.
 */
package app.core;

import org.json.JSONObject;

public abstract class BaseResponse {
	public BaseResponse(JSONObject response) {
	}
}
