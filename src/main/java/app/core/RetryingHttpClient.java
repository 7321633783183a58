/*
 * getInstance makes a new client on every call, with a 20 s connect time-out and a 30 s socket
 * read time-out. The retry handler retries a failed request up to 3 times, including requests
 * already sent, which is what the true flag allows. Each client carries its own BasicHttpContext
 * in context.
 */
package app.core;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The offer wall's HTTP client, with time-outs and a retry handler. NetworkClient shuts each one
 * down after its request, so every call gets a new client.
 */
@SuppressWarnings("deprecation")
final class RetryingHttpClient extends DefaultHttpClient {
	final HttpContext context = new BasicHttpContext();

	private RetryingHttpClient(HttpParams params) {
		super(params);
		setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));
	}

	static RetryingHttpClient getInstance() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		return new RetryingHttpClient(params);
	}
}
