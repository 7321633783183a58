/*
 * Holds one app's listing data and download state. fromJson fills the name, version, key, time,
 * introduction, package, icon, download count and screenshot list from a server JSON object. Every
 * other field keeps its constructor default, and status starts as not installed.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo implements Serializable {
	public AppStatusCodes.AppState status;
	public String appKey;
	public String appName;
	public String appVersion;
	String appTime;
	public int versionCode;
	public String iconUrl;
	public String packageName;

	/** The red "operate" line of a list row. */
	public String summary;
	public long fileSize;
	public int sortIndex;
	public int sortOrder;
	public float score;
	public String introduce;
	String md5Hash;
	float rating;
	String appUrl;
	boolean selected;
	long updateTime;
	int position;
	int progress;
	String title;
	String category;
	List<String> screenshots; // app_screenshot
	private boolean installed;
	String author;
	private long downloads;

	/**
	 * Of these, only status differs from the value Java would assign anyway.
	 */
	public AppInfo() {
		this.installed = false;
		this.selected = false;
		this.progress = 0;
		this.status = AppStatusCodes.AppState.APP_NOT_INSTALLED;
	}

	/**
	 * optString gives "" and optLong gives 0 for missing keys, so the fields set here are never
	 * null. A missing or non-array "app_screenshot" gives an empty list.
	 */
	public static AppInfo fromJson(JSONObject jsonObj) {
		AppInfo info = new AppInfo();
		info.appKey = jsonObj.optString("app_key");
		info.appName = jsonObj.optString("app_name");
		info.appVersion = jsonObj.optString("app_version");
		info.appTime = jsonObj.optString("app_time");
		info.introduce = jsonObj.optString("app_introduce");
		info.packageName = jsonObj.optString("app_package");
		info.iconUrl = jsonObj.optString("app_icon");
		info.downloads = jsonObj.optLong("app_downloads");

		JSONArray shotsArray = jsonObj.optJSONArray("app_screenshot");
		List<String> shots = new ArrayList<String>();
		if (shotsArray != null) {
			for (int i = 0; i < shotsArray.length(); i++) {
				try {
					// An entry that getString rejects is printed and skipped, so the list can be
					// shorter than the array.
					shots.add(String.valueOf(shotsArray.getString(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		info.screenshots = shots;
		return info;
	}
}
