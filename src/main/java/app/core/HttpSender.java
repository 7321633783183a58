/*
 * Sends one POST or PUT with a byte body to a fixed stats host and reports whether the server
 * answered 200. The speed flag of NetworkState.current picks 10 s or 30 s timeouts and decides
 * whether the system proxy is used. Each call builds a fresh client with its own connection
 * manager, and that manager is shut down in finally whatever the outcome.
 */
package app.core;

import android.net.Proxy;
import android.text.TextUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

final class HttpSender {
   /**
    * path is appended directly after the host name and data becomes the body as given. Returns
    * false on any exception or non-200 status and true otherwise.
    */
   static boolean sendRequest(String path, String method, byte[] data) {
      boolean fastNetwork;
      // With no NetworkState recorded, the slower settings apply.
      if(NetworkState.current == null) {
         fastNetwork = false;
      } else {
         fastNetwork = NetworkState.current.fastNetwork;
      }

      SchemeRegistry registry = new SchemeRegistry();
      Scheme scheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), 80);
      registry.register(scheme);
      BasicHttpParams params = new BasicHttpParams();
      HttpVersion version = HttpVersion.HTTP_1_1;
      HttpProtocolParams.setVersion(params, version);
      HttpProtocolParams.setContentCharset(params, "UTF-8");
      HttpProtocolParams.setUseExpectContinue(params, false);
      int connectionTimeout;
      // The connect timeout and the socket-read timeout are both 10000 ms on a fast network and
      // 30000 ms otherwise.
      if(fastNetwork) {
         connectionTimeout = 10000;
      } else {
         connectionTimeout = 30000;
      }

      HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
      int soTimeout;
      if(fastNetwork) {
         soTimeout = 10000;
      } else {
         soTimeout = 30000;
      }

      HttpConnectionParams.setSoTimeout(params, soTimeout);
      ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
      DefaultHttpClient client = new DefaultHttpClient(manager, params);
      // A null or empty default host means no system proxy is set.
      boolean hasProxy = !TextUtils.isEmpty(Proxy.getDefaultHost());

      // Route through the system proxy only on the slower connection
      if(!fastNetwork && hasProxy) {
         HttpHost proxyHost = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
         client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
      }

      try {
         StringBuilder url = (new StringBuilder("http://stats.example")).append(path);
         // Only POST and PUT build a request; for any other method request stays null, the
         // setHeader call below throws, and the generic catch returns false.
         HttpUriRequest request = null;
         if("POST".equals(method)) {
            HttpPost post = new HttpPost(url.toString());
            request = post;
            // Both bodies are tagged UTF-8, but only the POST body gets a content type.
            ByteArrayEntity entity = new ByteArrayEntity(data);
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/unpack_chinar");
            post.setEntity(entity);
         } else if("PUT".equals(method)) {
            HttpPut put = new HttpPut(url.toString());
            request = put;
            ByteArrayEntity entity = new ByteArrayEntity(data);
            entity.setContentEncoding("UTF-8");
            put.setEntity(entity);
         }

         // Accept-Language carries only the bare language code of the default locale, for example
         // "en"; an empty code sends no header.
         String language = Locale.getDefault().getLanguage();
         if(!TextUtils.isEmpty(language)) {
            request.setHeader("Accept-Language", language);
         }

         request.setHeader("Accept-Encoding", "gzip,deflate");
         // Anything but exactly 200, including other 2xx codes, counts as failure.
         int statusCode = client.execute(request).getStatusLine().getStatusCode();
         if(statusCode != 200) {
            return false;
         }
      } catch (SocketException e) {
         e.printStackTrace();
         return false;
      } catch (SocketTimeoutException e) {
         e.printStackTrace();
         return false;
      } catch (UnknownHostException e) {
         e.printStackTrace();
         return false;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      } finally {
         // Shutting down the manager closes its connections; because every call builds its own
         // manager, nothing is reused between calls.
         client.getConnectionManager().shutdown();
      }

      return true;
   }
}
