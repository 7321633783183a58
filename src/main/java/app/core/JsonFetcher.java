/*
 * Fetches a URL as JSON synchronously by running JsonFetchTask and blocking on its result.
 */
package app.core;

import org.json.JSONObject;

public final class JsonFetcher {
    public static JSONObject requestJson(String url){
        JSONObject returnJs = null;
        
        if(url == null || url == "")
        {
            return null;
        }
        
        Object[] param = new Object[1];
        param[0] = url;
        
        JsonFetchTask js = new JsonFetchTask();
        try
        {
            // get() blocks the calling thread until the download finishes; any failure, including
            // interruption, yields null.
            returnJs = (JSONObject) js.execute(param).get();
        }catch (Exception e) {
        }
           
        return returnJs;
    }
}
