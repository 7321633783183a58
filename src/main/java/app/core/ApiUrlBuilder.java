/*
 * Builds GET request URLs for the remote video, log and activation endpoints, and a small error
 * JSON. The video and log URLs pass their URL-encoded parameters through
 * ApiClient.buildSignedQuery and append the result after '?'. The activation URL has no signing
 * step: it wraps client info from ApiClient.buildClientInfo in a single client_info parameter.
 */
package app.core;

import android.content.Context;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建接口请求地址
 */
final class ApiUrlBuilder {
	
	protected static String buildVideoUrl(Context context, String vid) {
		
		ArrayList<String> params = new ArrayList<String>();
        params.add("vid=" + URLEncoder.encode(vid));
        
        String path = ApiClient.buildSignedQuery(context, params);
        StringBuilder url = new StringBuilder( "http://oapi.56.com/video/mobile.json");
        url.append("?").append(path);
        
        ApiLogHelper.release();
        
        return url.toString();
		
	}
	
	protected static String buildLogUrl(Context context, String host, JSONObject msg) {
		
        ArrayList<String> params = new ArrayList<String>();
        params.add("host=" + URLEncoder.encode(host));
        params.add("msg=" + URLEncoder.encode(msg.toString()));
        
        String path = ApiClient.buildSignedQuery(context, params);
        StringBuilder url = new StringBuilder("http://oapi.56.com/service/log.json");
        url.append("?").append(path);
        
        ApiLogHelper.release();
        
        return url.toString();
        
	}
	
	public static JSONObject createErrorJson(String msg) {
	    JSONObject errorObj = new JSONObject();
        try {
            errorObj.putOpt("exception", msg);
            // putOpt skips a null value, so the returned object holds only the exception key, and
            // it is empty when msg is null.
            errorObj.putOpt("params", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorObj;
	}

	protected static String buildActiveUrl(Context context, String appKey) {

		ArrayList<String> params = new ArrayList<String>();

		JSONObject json = ApiClient.buildClientInfo(context);

		// 生成ts参数
        String ts = String.valueOf(System.currentTimeMillis());
        try {
            json.put("appkey", appKey);
            json.put("ts", ts);
            json.put("api", "open_active");
        } catch (JSONException e) {
            e.printStackTrace();
        }
		params.add("client_info=" + URLEncoder.encode(json.toString()));

		StringBuilder sb = new StringBuilder();

		for (String str : params) {
			sb.append("&").append(str);
		}
		
		// Drops the leading '&' that the loop puts before each item; with the single client_info
		// item this gives "client_info=...".
		String param = sb.substring(1);

		StringBuilder url = new StringBuilder("http://piwik.v-56.com/open_active.gif?");

		url.append(param);

		return url.toString();
	}
	
}
