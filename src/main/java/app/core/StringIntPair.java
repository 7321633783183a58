/*
 * Name and count pair read from a JSON array whose element 0 is the name and element 1 the count.
 */
package app.core;

import org.json.JSONArray;
import org.json.JSONException;

public final class StringIntPair {

	public String name;
	public int count;

	public StringIntPair() {
	}

	public StringIntPair(JSONArray jsonArr) throws JSONException {
		name = jsonArr.getString(0);
		count = jsonArr.getInt(1);
	}
}
