/*
 * Sends one request synchronously to a fixed endpoint and returns a parser filled from the reply.
 * The parser is created before the network check, so every failure can be reported through its
 * status as -1: no network, a non-200 reply, a read error or an IOException. A good reply is read
 * as a binary header (a byte, a short, two ints, then up to the parser's buffer length), and the
 * rest goes to decodeBody and then to parse. The method is synchronized on the class, so only one
 * request runs at a time.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public final class NetworkClient {
    
    public static synchronized ResponseParser sendRequest(ApiRequest request,
            Class<? extends ResponseParser> parser) {
        ResponseParser responseParser = null;
        try {
            responseParser = parser.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (!NetworkUtil.isNetworkAvailable(OfferSdk.appContext)) {
            responseParser.status = -1;
            return responseParser;
        }
        
        HttpPost httpPost = new HttpPost(
                "http://mjoy.91.com/index.php/server2");
        RetryingHttpClient httpClient = RetryingHttpClient.getInstance();
        HttpRequestRetryHandler httpRequestRetryHandler = httpClient
                .getHttpRequestRetryHandler();
        // The loop body runs at most once, because both the normal path and the IOException path
        // set executionCount to 0.
        for (int executionCount = 1; executionCount != 0;) {
            try {
                ByteArrayEntity requestEntity = new ByteArrayEntity(request.serialize());
                httpPost.setEntity(requestEntity);
                // Missing headers are replaced by an empty list stored on the request, so the
                // header loop runs zero times instead of failing.
                if(request.headers == null) {
                    request.headers = new ArrayList<Header>();
                }
                for(Header header:request.headers) {
                    httpPost.setHeader(header);
                }
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    byte[] body = EntityUtils.toByteArray(response.getEntity());
                    // A 200 reply with an empty body leaves the parser's fields as they were set
                    // at construction.
                    if (body != null && body.length > 0) {
                        DataInputStream dataIs = null;
                        try {
                            dataIs = new DataInputStream(
                                    new ByteArrayInputStream(body));
                            // The header fields are read big-endian in this fixed order, and
                            // changing the order would misalign every field read after it.
                            responseParser.compressionType = dataIs.readByte();
                            responseParser.errorCode = dataIs.readShort();
                            responseParser.status = dataIs.readInt();
                            Logger.logDebug("setupHeader", "setupHeader---mResponErrorCode="
                                    + responseParser.status);
                            responseParser.resultCode = dataIs.readInt();
                            dataIs.read(responseParser.buffer);
                            // available() on an in-memory stream is exactly the number of unread
                            // bytes. For example, with a 16-byte buffer the header uses 1+2+4+4+16
                            // = 27 bytes, so a 100-byte body leaves 73 bytes for ret.
                            byte[] ret = new byte[dataIs.available()];
                            // A zero-length payload skips decoding and parsing altogether.
                            if (dataIs.read(ret) > 0) {
                                String decodeBody = responseParser
                                        .decodeBody(ret);
                                responseParser.parse(decodeBody);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            responseParser.status = -1;
                        } finally {
                            if (dataIs != null) {
                                try {
                                    dataIs.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    responseParser.status = -1;
                }
                executionCount = 0;
            } catch (IOException ex) {
                Logger.logError("HttpConnection", "IOException occured");
                // The retry handler is called with an execution count of 1, but whatever it
                // returns, this attempt ends with status -1.
                httpRequestRetryHandler.retryRequest(ex, 1, httpClient.context);
                responseParser.status = -1;
                executionCount = 0;
            } finally {
                // This runs on every path: the post is aborted and the client's connection manager
                // is shut down after each request.
                httpPost.abort();
                httpClient.getConnectionManager().shutdown();
            }
        }
        return responseParser;
    }
}
