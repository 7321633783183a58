/*
 * Abstract request whose subclasses supply a path and JSON params. POST is the default method, and
 * the constructor discards its path argument.
 */
package app.core;

import org.json.JSONObject;

abstract public class HttpRequest {
	protected static String postMethod="POST";
	protected static String getMethod="GET";
	protected static String defaultMethod()
	{
		return postMethod;
	}	
	abstract public String getPath();
	abstract public JSONObject getParams();
	
	public String payload = null;
	public HttpRequest(String path) {		
	}	
}
