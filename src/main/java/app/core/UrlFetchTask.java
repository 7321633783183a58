/*
 * Fetches a URL as raw bytes on a worker thread through ApiClient, choosing GET or a form POST
 * based on whether parameters are given.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.client.methods.HttpGet;

final class UrlFetchTask implements Callable<byte[]> {
    private Map<String, String> headers;
    private Map<String, Object> params;
    private String url;

    public UrlFetchTask(String requestUrl, Map<String, String> headerMap, Map<String, Object> requestParams) {
        this.url = requestUrl;
        // Without parameters the task performs a plain GET; with them, a form POST.
        this.params = requestParams;
        this.headers = headerMap;
    }

    @Override
    public final byte[] call() {
        if (params == null) {
            // Spaces are encoded as %20 only on the GET path; the POST path passes the URL through
            // unchanged.
            String safeUrl = url.replaceAll(" ", "%20");
            return ApiClient.execute(new HttpGet(safeUrl), headers);
        }
        return ApiClient.postForm(url, headers, params);
    }
}
