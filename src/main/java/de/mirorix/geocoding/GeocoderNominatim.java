/*
 * Looks up free text through Nominatim's JSON search and turns up to five hits into Address
 * objects. find builds the query, opens an HTTP connection with timeouts and a user agent, and
 * buffers the whole body. parseJson then keeps only entries that have a name and coordinates in
 * range. A network failure, any non-200 status and a body that is not a JSON array all end in
 * null. A valid array with no usable entries gives an empty list.
 */
package de.mirorix.geocoding;

import android.location.Address;

import de.mirorix.api.OAApiV1;
import de.mirorix.application.MyApplication;
import de.mirorix.location.Coordinate;
import de.mirorix.utils.Log;
import de.mirorix.utils.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the OpenStreetMap Nominatim search service. Returns null when the service cannot be reached
 * or answers with something that is not a result list, so ForwardGeocoder moves on.
 */
public class GeocoderNominatim implements IForwardGeocoder {
	/**
	 * Base query; the limit, language and search text are appended in find.
	 */
	private static final String SEARCH_URL = "https://nominatim.openstreetmap.org/search?format=json";
	/**
	 * Sent to the service as limit and enforced again while parsing, so at most five addresses
	 * come back.
	 */
	private static final int MAX_RESULTS = 5;
	/**
	 * Applies to both connecting and reading, so one request can wait up to ten seconds in each
	 * phase before failing.
	 */
	private static final int TIMEOUT_MS = 10000;

	@Override
	public List<Address> find(String input) {
		try {
			// accept-language takes the device language so that names come back localized. The
			// input is URL-encoded as UTF-8, so "Bad Tölz" becomes "Bad+T%C3%B6lz".
			String request = SEARCH_URL + "&limit=" + MAX_RESULTS + "&accept-language=" + Locale.getDefault().getLanguage()
					+ "&q=" + URLEncoder.encode(input, "UTF-8");
			Log.d(getClass(), "forward geocoder request: " + request);

			HttpURLConnection urlConnection = (HttpURLConnection) new URL(request).openConnection();
			urlConnection.setConnectTimeout(TIMEOUT_MS);
			urlConnection.setReadTimeout(TIMEOUT_MS);
			// the service's usage policy asks for an identifying user agent
			urlConnection.setRequestProperty("User-Agent", OAApiV1.instance(MyApplication.getAppContext()).getUserAgentHeaderValue());

			try {
				// Any status other than 200 gives null, the same result as an unreachable service.
				if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream inputStream = urlConnection.getInputStream();
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				StreamUtils.copy(inputStream, outputStream);
				// The stream is closed here, and disconnect in finally runs on every path,
				// including the early return.
				StreamUtils.closeStream(inputStream);
				// The whole body is buffered first and decoded as UTF-8 in one go, so multibyte
				// characters split across reads stay intact.
				return parseJson(outputStream.toString("UTF-8"));
			} finally {
				urlConnection.disconnect();
			}
		} catch (IOException e) {
			Log.d(getClass(), "nominatim not reachable: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Each entry gives display_name, lat and lon (the coordinates as strings). Entries with
	 * missing or invalid coordinates are skipped.
	 */
	private List<Address> parseJson(String json) {
		try {
			// The top level must be an array. An object or malformed text throws and gives null,
			// while an empty array gives an empty list.
			JSONArray items = new JSONArray(json);
			List<Address> results = new ArrayList<Address>();

			for (int i = 0; i < items.length() && results.size() < MAX_RESULTS; i++) {
				// An entry that is not an object throws, which turns the whole answer into null.
				JSONObject item = items.getJSONObject(i);
				String name = item.optString("display_name", null);
				// optDouble gives NaN when the value is missing or not numeric and parses numeric
				// strings such as "47.8"; a NaN then fails the range checks below.
				double latitude = item.optDouble("lat");
				double longitude = item.optDouble("lon");

				if (name != null && Coordinate.isValidLatitude(latitude) && Coordinate.isValidLongitude(longitude)) {
					Address address = new Address(Locale.getDefault());
					address.setFeatureName(name);
					address.setLatitude(latitude);
					address.setLongitude(longitude);
					results.add(address);
				}
			}
			return results;
		} catch (JSONException e) {
			return null;
		}
	}
}
