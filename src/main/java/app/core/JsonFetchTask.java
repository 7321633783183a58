/*
 * AsyncTask that downloads a URL on a background thread and hands back the parsed JSONObject, or
 * null.
 */
package app.core;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class JsonFetchTask extends AsyncTask {

  @Override
  protected final Object doInBackground(Object... params) {
    return fetchJson(params);
  }
  
  // Downloads the URL in params[0] and parses the body as JSON; null on any failure
  private static JSONObject fetchJson(Object... params) {
    // The cast runs before the try, so a non-String argument throws out of doInBackground instead
    // of yielding null.
    String url = (String) params[0];
    HttpGet get = new HttpGet(url);

    try {
      HttpClient client = new DefaultHttpClient();
      HttpResponse response = client.execute(get);
      // Any status other than 200 falls through to null without reading the body.
      if (response.getStatusLine().getStatusCode() == 200) {
        String result = EntityUtils.toString(response.getEntity());

        JSONObject json = new JSONObject(result);

        return json;
      }
    } catch (Exception e) {
   }
    return null;
  }

}
