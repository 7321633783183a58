/*
 * Stand-in for the Umeng resource lookup (outside code that no registry serves): finds an app
 * resource by its type and name.
 */
package com.umeng.common;

import android.content.Context;

public class ResourceResolver {
	public static final String TYPE_STRING = "string";
	private final Context context;

	private ResourceResolver(Context context) {
		this.context = context;
	}

	public static ResourceResolver get(Context context) {
		return new ResourceResolver(context);
	}

	/** The string resource of that name, or the name itself where the app has none. */
	public String getString(String type, String name) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		return id == 0 ? name : context.getString(id);
	}
}
