/*
 * Holds a Registry whose list keeps JSON objects in the order given, duplicates and nulls
 * included.
 */
package app.core;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Keeps the JSON records made for it in its registry.
 */
final class DataManager {
	final Registry registry = new Registry();

	static final class Registry {
		final ArrayList<JSONObject> objects = new ArrayList<JSONObject>();

		void register(JSONObject object) {
			objects.add(object);
		}
	}
}
