package de.mirorix.api;

import android.content.Context;

import de.mirorix.application.MyApplication;
import de.mirorix.utils.Log;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * delivers an ApiStatus for the given request and handles the creation of the
 * specified HttpUriRequest by creating the URI of the supplied parts and adds
 * the default headers.
 */
public class ApiRequest {
	/**
	 * enumeration of available HTTP methods
	 */
	private enum HttpMethod {
		PUT, POST, GET, DELETE
	}

	private HttpMethod method;
	private String request;
	private String entity;

	/**
	 * The entity must not be null. It is serialized here once, so later changes to the JSONObject
	 * are not sent.
	 */
	private ApiRequest(HttpMethod method, String request, JSONObject entity) {
		this(method, request);
		this.entity = entity.toString();
	}

	private ApiRequest(HttpMethod method, String request) {
		this.method = method;
		this.request = request;
	}

	/**
	 * creates a GET request
	 * 
	 * @param request
	 * @return
	 */
	public static ApiRequest createGet(String request) {
		return new ApiRequest(HttpMethod.GET, request);
	}

	public static ApiRequest createPut(String request, JSONObject entity) {
		return new ApiRequest(HttpMethod.PUT, request, entity);
	}

	public static ApiRequest createPost(String request, JSONObject entity) {
		return new ApiRequest(HttpMethod.POST, request, entity);
	}

	public static ApiRequest createDelete(String request) {
		return new ApiRequest(HttpMethod.DELETE, request);
	}

	/**
	 * loads the specified JSONObject and does all required steps
	 * 
	 * @param context
	 * @param baseUrl
	 * @return
	 */
	public JSONObject loadJson(Context context, String baseUrl) {
		HttpUriRequest request = createUriRequest(baseUrl);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		request.addHeader("User-Agent", OAApiV1.instance(context)
				.getUserAgentHeaderValue());
		JSONObject result = executeJsonRequest(request);
		// The response has already been read into the result, so aborting here only releases the
		// connection.
		request.abort();
		return result;
	}

	/**
	 * sets the entity of the given request, if one is available. Catches the
	 * UnsupportedCharsetException.
	 * 
	 * @param request
	 */
	private void setEntity(HttpEntityEnclosingRequestBase request) {
		// Only PUT and POST call this. A body is attached only when one was given at creation; GET
		// and DELETE never carry one.
		if (entity != null) {
			Log.d(getClass(), "Entity: " + entity);
			try {
				request.setEntity(new StringEntity(entity, HTTP.UTF_8));
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the request
	 * 
	 * @param baseUrl
	 * @return
	 */
	private HttpUriRequest createUriRequest(String baseUrl) {
		String uri = baseUrl + request;
		Log.d(getClass(), method.name() + ": " + uri);

		HttpUriRequest request = null;
		switch (method) {
		case GET:
			request = new HttpGet(uri);
			break;
		case PUT:
			request = new HttpPut(uri);
			setEntity((HttpPut) request);
			break;
		case POST:
			request = new HttpPost(uri);
			setEntity((HttpPost) request);
			break;
		case DELETE:
			request = new HttpDelete(uri);
			break;
		}

		return request;
	}

	/**
	 * Executes the request and delivers the generated ApiStatus
	 * 
	 * @param request
	 * @return
	 */
	private JSONObject executeJsonRequest(HttpUriRequest request) {
		// No exception leaves this method. The caller always gets a JSONObject: either the
		// server's JSON or a status object from ApiStatusFactory.
		try {
			DefaultHttpClient httpClient = MyApplication.getHttpClient();
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String result = EntityUtils.toString(entity, HTTP.UTF_8);
				Log.d(getClass(), "Response: " + result);
				JSONObject jsonResult;

				// An empty body becomes an "empty result" status instead of a JSONException. A
				// body that is not valid JSON becomes "no valid result".
				if (result != null && !(result.equals(""))) {
					jsonResult = new JSONObject(result);
				} else {
					jsonResult = ApiStatusFactory.createEmptyResultStatus();
				}

				entity.consumeContent();

				httpClient.getCookieStore().clear();
				httpClient.getConnectionManager().shutdown();
				Log.d(getClass(), "Request successful");
				return jsonResult;
			} else {
				return ApiStatusFactory.createNoResultStatus();
			}
		} catch (UnknownHostException e) {
			Log.d(getClass(), "UnknownHostException catched");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(getClass(), "Received result is not valid");
			return ApiStatusFactory.createNoValidResultStatus();
		}

		// connection to the server failed, no data can be received
		return ApiStatusFactory.createNoNetworkStatus();
	}
}
