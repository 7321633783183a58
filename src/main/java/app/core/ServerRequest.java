/*
 * An ApiRequest whose act becomes 2001 through setTypeList and whose addFields adds type, start
 * and size to the JSON body. All three are 0 until set.
 */
package app.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offer list request: one page of a list type (0 banner, 1 apps, 2 games) from a start
 * index.
 */
public final class ServerRequest extends ApiRequest {
	int listType;
	int start;
	int size;

	public ServerRequest(Context context) {
		super(context);
	}

	public final void setTypeList() {
		act = 2001;
	}

	public final void setListType(int type) {
		listType = type;
	}

	/**
	 * start is an index into the whole list; for example, 10 with a size of 10 asks for the second
	 * page.
	 */
	public final void setStart(int startIndex) {
		start = startIndex;
	}

	public final void setPageSize(int pageSize) {
		size = pageSize;
	}

	@Override
	protected final void addFields(JSONObject json) throws JSONException {
		json.put("type", listType);
		json.put("start", start);
		json.put("size", size);
	}
}
