/*
 * Loads app.properties from the assets folder when constructed; if opening or reading it fails,
 * properties becomes null, so callers must check for null.
 */
package app.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppProperties {
	public Properties properties = new Properties();
	private Context context;
	
	public AppProperties(Context cx) {
		try {
			InputStream is =  cx.getAssets().open("app.properties");
			this.properties.load(is);
			is.close();
		} catch (IOException e) {
			this.properties = null;
		}
		this.context = cx;
	}
}
