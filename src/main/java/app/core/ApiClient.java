/*
 * Fetches server endpoints, turns their replies into JSON, and builds signed query strings that
 * carry a snapshot of the device. requestJson and fetchString both go through fetchBytes, which
 * hands a UrlFetchTask to a lazily created pool of four threads and blocks until it finishes.
 * postForm and execute send requests through one lazily created HttpClient that all callers share.
 * buildSignedQuery appends the client info, reads appkey and secret from the "appInfo"
 * preferences, and signs the pairs with computeSign and md5. Both shared objects are created under
 * the class lock, so concurrent first calls still get a single instance.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ApiClient {
	/**
	 * Shared by every request made through execute; its thread-safe connection manager lets pooled
	 * connections be reused across threads.
	 */
	private static HttpClient httpClient;
	/**
	 * Four workers that run UrlFetchTask; created on first use by getExecutor.
	 */
	private static ExecutorService executor;

	/**
	 * Fetches url and parses the body as a JSON object. A missing or empty body is replaced by a
	 * fallback error object, so a network failure still yields JSON. Returns null only when
	 * parsing or the cast fails. For the "getFTPAddress" and "updateVideoInfo" calls, such a
	 * failure is also reported to the log URL, built from the exception text.
	 */
	protected static JSONObject requestJson(Context context, String url, String api) {
		JSONObject json = null;
		try {
			byte[] body = fetchBytes(url);
			String str = "{\"err\":\"network error\",\"errno\":\"000001\",\"api\":\"api\"}";
			if (body != null && body.length > 0) {
				str = new String(body, "UTF-8");
			}
			// A body whose top-level value is an array or a string throws ClassCastException here,
			// so the catch runs and json stays null.
			json = (JSONObject) new JSONTokener(str).nextValue();
			// The caller's api name replaces the field only when the reply already has a non-empty
			// "api" value; the fallback object always has one, so failures are tagged with the
			// caller's name.
			if (!json.optString("api").equals("")) {
				json.put("api", api);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if ("getFTPAddress".equals(api) || "updateVideoInfo".equals(api)) {
				// The report goes through the same pool and blocks until it is done, and its reply
				// is ignored.
				fetchString(ApiUrlBuilder.buildLogUrl(context, url, ApiUrlBuilder.createErrorJson(e.toString())));
				ApiLogHelper.init();
				ApiLogHelper.init();
			}
		}
		return json;
	}

	/**
	 * Stores one string under key in the private preferences file file_name; commit writes
	 * synchronously, and any exception is printed and swallowed.
	 */
	protected static void savePref(String file_name, Context context, String key, String value) {
		try {
			SharedPreferences sp = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(4);
		}
		return executor;
	}

	/**
	 * Blocks the calling thread for the whole request; an interruption or a failure inside the
	 * task is printed and yields null.
	 */
	private static byte[] fetchBytes(String url) {
		Future<byte[]> future = getExecutor().submit(new UrlFetchTask(url, null, null));
		byte[] body = null;
		try {
			body = future.get();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (ExecutionException e2) {
			e2.printStackTrace();
		}
		return body;
	}

	/**
	 * Same fetch as fetchBytes, decoded as UTF-8 text; the fallback error JSON stands in for a
	 * null or empty body.
	 */
	private static String fetchString(String url) {
		String str = "{\"err\":\"network error\",\"errno\":\"000001\",\"api\":\"api\"}";
		try {
			byte[] body = fetchBytes(url);
			if (body != null && body.length > 0) {
				str = new String(body, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Built once with HTTP/1.1, a UTF-8 content charset and Expect: 100-continue. Connect and read
	 * timeouts are 20000 ms each. http is registered on port 80 and https on 443.
	 */
	private static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
			int timeoutSocket = 20000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
			httpClient = new DefaultHttpClient(cm, params);
		}
		return httpClient;
	}

	/**
	 * Sends params as a form-encoded POST body. Null values are dropped, and every other value is
	 * sent through toString. Returns the body of a 2xx reply and null otherwise; failures
	 * propagate unchecked from execute.
	 */
	public static byte[] postForm(String url, Map<String, String> headers, Map<String, Object> params) {
		HttpPost postMethod = new HttpPost(url);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			if (value != null) {
				nvps.add(new BasicNameValuePair(entry.getKey(), value.toString()));
			}
		}
		try {
			postMethod.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch is not expected to
			// run; rethrow lets it escape without a throws clause.
			throw ApiClient.<RuntimeException>rethrow(e);
		}
		return execute(postMethod, headers);
	}

	/**
	 * A missing file or a missing key both come back as an empty string, never null.
	 */
	private static String getPref(String npref, Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences(npref, Context.MODE_PRIVATE);
		if (pref == null) {
			return "";
		}
		String result = pref.getString(key, null);
		if (result == null) {
			return "";
		}
		return result;
	}

	/**
	 * Mutates pairs: client_info is added before signing, so it is part of the signed set, while
	 * appkey, sign and ts are added after it. computeSign sorts the list in place, so the result
	 * lists the given pairs and client_info in sorted order, then appkey, sign and ts. For
	 * example, ["b=2","a=1"] gives "a=1&b=2&client_info=...&appkey=K&sign=S&ts=T".
	 */
	protected static String buildSignedQuery(Context context, ArrayList<String> pairs) {
		pairs.add("client_info=" + URLEncoder.encode(buildClientInfo(context).toString()));
		String appkey = getPref("appInfo", context, "appkey");
		String secret = getPref("appInfo", context, "secret");
		// Milliseconds since the epoch; the same string is both signed and sent as ts.
		String timestamp = String.valueOf(System.currentTimeMillis());
		ArrayList<String> vars = new ArrayList<String>();
		vars.add(appkey);
		vars.add(secret);
		vars.add(timestamp);
		String sign = computeSign(pairs, vars);
		pairs.add("appkey=" + appkey);
		pairs.add("sign=" + sign);
		pairs.add("ts=" + timestamp);
		String query = "";
		// Each pair gets a leading "&", and substring(1) drops the first one; the list is never
		// empty here because client_info was added above.
		for (String pair : pairs) {
			query += "&";
			query += pair;
		}
		return query.substring(1);
	}

	/**
	 * Collects device fields into a flat JSON object: the SIM serial as uniqid, the model, the
	 * Wi-Fi MAC, the screen size in pixels, the SIM operator, the connection type and the OS
	 * release. It also adds fixed os, from, product and version values. A missing value is
	 * replaced by a placeholder word such as "imei", "model", "mac" or "op".
	 */
	protected static JSONObject buildClientInfo(Context context) {
		String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
		if (id == null || id.equals("")) {
			id = "imei";
		}
		String model = Build.MODEL;
		if (model == null || model.equals("")) {
			model = "model";
		}
		String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
		if (mac == null || mac.equals("")) {
			mac = "mac";
		}
		// For example, "aa:bb:cc:dd:ee:ff" becomes "aa-bb-cc-dd-ee-ff".
		mac = mac.replaceAll(":", "-");
		if (id.equals("")) {
			id = mac;
		}
		JSONObject info = new JSONObject();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width first, then height; for example, 1280 by 720 pixels gives "1280x720".
		String screen = String.valueOf(dm.widthPixels) + "x" + dm.heightPixels;
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if (op == null || op.equals("")) {
			ApiLogHelper.release();
			op = "op";
		}
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// "none" is kept only when there is no ConnectivityManager; otherwise anything but a
		// connected Wi-Fi network is reported as "cellular", even with no connection at all.
		String net_type = "none";
		if (conn != null) {
			NetworkInfo.State state_wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (state_wifi.equals(NetworkInfo.State.CONNECTED)) {
				net_type = "wifi";
			} else {
				net_type = "cellular";
			}
		}
		String os_info = "android " + Build.VERSION.RELEASE;
		if (os_info == null || "".equals(os_info)) {
			os_info = "os_info";
		}
		try {
			info.put("model", model);
			info.put("uniqid", id);
			info.put("mac", mac);
			info.put("screen", screen);
			info.put("os", "android");
			info.put("os_info", os_info);
			info.put("from", "10000");
			info.put("op", op);
			info.put("product", "sdk");
			info.put("net_type", net_type);
			info.put("version", "1.0.1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null is returned only when no field could be stored.
		if (info.length() > 0) {
			return info;
		}
		return null;
	}

	/**
	 * Adds the headers, then runs the request on the shared client with a fresh cookie store, so
	 * cookies never carry over between calls. A 2xx reply returns the whole body as bytes. Any
	 * other status returns null after the body is drained. Every exception, checked or not,
	 * propagates unchecked through rethrow.
	 */
	static byte[] execute(HttpRequestBase request, Map headers) {
		HttpResponse response = null;
		try {
			if (headers != null) {
				for (Object name : headers.keySet()) {
					// Keys and values must be Strings; any other type throws ClassCastException,
					// which is rethrown below.
					request.addHeader((String) name, (String) headers.get(name));
					ApiLogHelper.release();
				}
			}
			DefaultHttpClient c = (DefaultHttpClient) getHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			httpContext.setAttribute("http.cookie-store", new BasicCookieStore());
			response = c.execute(request, httpContext);
			int statusCode = response.getStatusLine().getStatusCode();
			ApiLogHelper.release();
			// Only statuses from 200 to 299 count as success.
			if (statusCode != -1 && statusCode >= 200 && statusCode < 300) {
				HttpEntity entity = response.getEntity();
				// Sets only the initial capacity. A length of -1 (unknown) or below 32 gives 32,
				// anything over 65536 is capped at 65536, and for example 1000 stays 1000. The
				// stream grows as needed.
				int bufferSize = Math.max(32, Math.min(65536, (int) entity.getContentLength()));
				ByteArrayOutputStream os = new ByteArrayOutputStream(bufferSize);
				entity.writeTo(os);
				os.close();
				os.flush();
				return os.toByteArray();
			}
			// The unread body would keep the pooled connection leased.
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			return null;
		} catch (Throwable e) {
			throw ApiClient.<RuntimeException>rethrow(e);
		}
	}

	/**
	 * Sorts mapQuery in place, which changes the caller's list. It joins the entries with "&",
	 * hashes the result to MD5 hex, appends each of vars after a "#", and hashes again. For
	 * example, pairs ["b=2","a=1"] with vars [K,S,T] give md5(md5("a=1&b=2") + "#K#S#T"). With an
	 * empty list the first hash is skipped, which gives md5("#K#S#T").
	 */
	private static String computeSign(ArrayList<String> mapQuery, ArrayList<String> vars) {
		String forMd5 = "";
		Collections.sort(mapQuery);
		for (String key : mapQuery) {
			forMd5 += "&";
			forMd5 += key;
		}
		ApiLogHelper.release();
		if (forMd5.length() > 0) {
			String query = forMd5.substring(1);
			ApiLogHelper.release();
			forMd5 = md5(query);
		}
		for (String key : vars) {
			forMd5 += "#";
			forMd5 += key;
		}
		String toSign = forMd5.substring(0, forMd5.length());
		ApiLogHelper.release();
		String retSign = md5(toSign);
		ApiLogHelper.release();
		return retSign;
	}

	/**
	 * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes of s, or "" if no digest could
	 * be created.
	 */
	private static String md5(String s) {
		MessageDigest instance = null;
		try {
			instance = MessageDigest.getInstance("MD5");
			instance.reset();
			instance.update(s.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (instance != null) {
			byte[] digest = instance.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// "& 255" maps the signed byte into 0..255, so -1 becomes "ff" rather than a
				// negative number; single digits are padded, so 10 gives "0a".
				String temp = Integer.toHexString(digest[i] & 255);
				if (temp.length() == 1) {
					hexString.append("0").append(temp);
				} else {
					hexString.append(temp);
				}
			}
			return hexString.toString().toLowerCase();
		}
		return "";
	}

	// Throws any exception, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original Throwable is thrown unchanged; the
		// return type only lets callers write "throw rethrow(e)", and the method never returns.
		throw (T) thrown;
	}
}
