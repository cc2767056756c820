package com.drarero.android.placeprops.io.request;

import com.drarero.android.placeprops.io.util.RequestUrlConstants;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Builds the HTTP client that all BaseHttpRequest instances share. Requests run on task, service
 * and download threads at the same time, so the client keeps a pool of connections.
 */
public class HttpClientUtil {

	/**
	 * Creates a client with the connect and socket timeouts of RequestUrlConstants, for http and
	 * https. Every response body is read into memory as it arrives, so its connection goes back to
	 * the pool even when no handler reads the body (null handlers, statuses without a parsed body);
	 * otherwise such responses would keep their connections and later requests would wait for one.
	 */
	public static DefaultHttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, RequestUrlConstants.HTTP_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, RequestUrlConstants.HTTP_SOCKET_TIMEOUT);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager(schemeRegistry), params);
		client.addResponseInterceptor(new HttpResponseInterceptor() {
			@Override
			public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					response.setEntity(new BufferedHttpEntity(entity));
				}
			}
		});
		return client;
	}
}
