/*
 * Builds the video URL for a parameter and returns ApiClient's JSON response, tagged
 * "getVideoAddress".
 */
package app.core;

import android.content.Context;

import org.json.JSONObject;

public final class VideoInfoFetcher {
    public static JSONObject fetchVideoAddress(Context context, String param) {
        return ApiClient.requestJson(context, ApiUrlBuilder.buildVideoUrl(context, param), "getVideoAddress");
    }
}
