/*
 * Parses an offer-list JSON reply into count and items, turning each element of "list" into an
 * AppInfo. Before reading the list it saves the wall logo string under FlowView.LOGO_KEY in the
 * "flowview_share" preferences. It also sets each app's progress from the reply's list_type. Apps
 * whose appKey is an installed package are placed after the uninstalled ones, and server order is
 * kept within each group. A JSONException stops the parse; one raised inside the loop leaves items
 * unchanged, because apps are only appended after the loop ends.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferListParser extends ResponseParser {

	// 应用总数
	int count;
	// app列表
	List<AppInfo> items = new ArrayList<AppInfo>();

	@Override
	final void parse(String msg) {
		try {
			JSONObject json = new JSONObject(msg);
			this.count = json.getInt("count");
			int offerListType = json.optInt("list_type");
			// 保存积分墙logo
			SharedPreferences sp = OfferSdk.appContext.getSharedPreferences("flowview_share", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(
					FlowView.LOGO_KEY,
					json.optString("dianjin_offer_wall_logo"));
			editor.commit();
			// getJSONArray throws when "list" is missing, and the catch below skips the list too.
			JSONArray appArray = json.getJSONArray("list");
			int length = appArray.length();
			ArrayList<AppInfo> uninstalledAppList = new ArrayList<AppInfo>();
			ArrayList<AppInfo> installedAppList = new ArrayList<AppInfo>();
			for (int index = 0; index < length; index++) {
				AppInfo appInfo = new AppInfo();
				JSONObject appJson = appArray.getJSONObject(index);
				appInfo.sortIndex = appJson.optInt("app_id");
				appInfo.appKey = appJson.optString("app_key");
				appInfo.appName = appJson.optString("app_name").trim();
				appInfo.appVersion = appJson.optString("app_version");
				appInfo.appTime = appJson.optString("app_time");
				appInfo.introduce = appJson.optString("app_desc");
				appInfo.title = appJson.optString("app_detail");
				appInfo.packageName = appJson
						.optString("app_package");
				appInfo.iconUrl = appJson.optString("app_icon");
				appInfo.sortOrder = appJson.optInt("app_size");
				appInfo.author = appJson.optString("dev_money_name");
				appInfo.md5Hash = appJson.optString("dev_money_unit");
				appInfo.summary = appJson.optString("operate");
				appInfo.rating = (float) appJson
						.optDouble("app_money");
				appInfo.position = appJson.optInt("app_grade");
				// selected is true only when adv_is_more equals 2; any other value, or a missing
				// field read as 0, gives false.
				appInfo.selected = (appJson.optInt("adv_is_more") == 2);
				appInfo.versionCode = appJson.optInt("adv_id");
				appInfo.updateTime = appJson
						.optLong("active_time");
				appInfo.category = appJson
						.optString("award_desc");

				// A list_type of 1 sets progress to 0 and a list_type of 2 sets it to 1; any other
				// value leaves AppInfo's default progress.
				if (offerListType == 1) {
					appInfo.progress = 0;
				} else if (offerListType == 2) {
					appInfo.progress = 1;
				}
				// Installed apps are held back in their own list. For example, server order A
				// (installed), B, C ends up in items as B, C, A.
				if (AppUtil.isPackageInstalled(OfferSdk.appContext, appInfo.appKey)) {
					installedAppList.add(appInfo);
				} else {
					uninstalledAppList.add(appInfo);
				}
			}
			this.items.addAll(uninstalledAppList);
			this.items.addAll(installedAppList);
			Logger.logDefault("parseData finish");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
