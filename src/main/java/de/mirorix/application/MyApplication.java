/*
 * Keeps the application context in a static field for code that has no Context of its own, such as
 * PropertyLoader and Setting. It also builds one HTTP client on first use, which every request
 * shares. onCreate must run before any static getter is used, because until then they see null.
 */
package de.mirorix.application;

import android.app.Application;
import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.concurrent.TimeUnit;

/**
 * The app's Application (named in the manifest). Keeps the application context for the static
 * helpers and one shared HTTP client.
 */
public class MyApplication extends Application {

	/**
	 * Used both as the connect timeout and as the socket read timeout, 30 000 ms each.
	 */
	private static final int TIMEOUT_MILLIS = 30000;
	/**
	 * Applies to the whole pool and to each route alike, so a single host may take all ten
	 * connections, and an eleventh concurrent request waits for a free one.
	 */
	private static final int MAX_CONNECTIONS = 10;

	private static Context sContext;
	private static DefaultHttpClient sHttpClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context lives as long as the process, so keeping it in a static field
		// keeps no activity alive.
		sContext = getApplicationContext();
	}

	public static Context getAppContext() {
		return sContext;
	}

	public static String getStringValue(int resId) {
		// Throws NullPointerException if called before onCreate has stored the context.
		return sContext.getString(resId);
	}

	/**
	 * Made on first use and shared by every request. The pooling connection manager lets several
	 * threads use it at once.
	 */
	public static synchronized DefaultHttpClient getHttpClient() {
		if (sHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
			sHttpClient = new DefaultHttpClient(new SharedConnectionManager(), params);
		}
		return sHttpClient;
	}

	/**
	 * Callers shut the manager down after their request (ApiRequest does). For the shared client
	 * that only closes the idle connections; connections other threads are using stay open and
	 * the client stays usable.
	 */
	@SuppressWarnings("deprecation")
	private static class SharedConnectionManager extends PoolingClientConnectionManager {

		SharedConnectionManager() {
			setMaxTotal(MAX_CONNECTIONS);
			setDefaultMaxPerRoute(MAX_CONNECTIONS);
		}

		@Override
		public void shutdown() {
			closeExpiredConnections();
			// An idle time of zero closes every pooled connection that is not leased at the
			// moment.
			closeIdleConnections(0, TimeUnit.MILLISECONDS);
		}
	}
}
