/*
 * Forward and reverse geocoding against Google's public geocoding web API, parsing its JSON into
 * Address objects. Both directions check a block time stored in the app's private preferences and
 * return null while that time has not passed. The forward search retries once when the service
 * reports its query limit. If the retry is refused too, it blocks all calls for 24 hours. Reverse
 * lookups just return null in that case. Network failures also yield null, which ForwardGeocoder
 * treats like no results.
 */
package de.mirorix.geocoding;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;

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
import org.json.JSONObject;

public final class GeocoderGoogle implements IReverseGeocoder, IForwardGeocoder {
	private static final String KEY_ALLOW = "Geocoder.KEY_ALLOW";
	private static final String PREFERENCES_GEOCODER = "Geocoder.GEOCODER";
	private final static String STATUS_OK = "OK";
	private final static String STATUS_OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";
	private final Context mContext;

	public GeocoderGoogle(Context context) {
		mContext = context;
	}

	@Override
	public List<Address> find(String input) {
		// While blocked, this returns null instead of an empty list, and ForwardGeocoder counts
		// that as no results.
		if (isLimitExceeded(mContext)) {
			return null;
		}

		return getFromLocationName(input, 5);
	}

	@Override
	public Address resolve(Location location) {
		Address address = null;

		if (isLimitExceeded(mContext)) {
			return address;
		}

		// Out-of-range coordinates skip the request and give null; otherwise only the first
		// address of the reply is kept.
		if (Coordinate.isValidLatitude(location.getLatitude())
				&& Coordinate.isValidLongitude(location.getLongitude())) {
			List<Address> results = getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);

			if (results != null && results.size() > 0) {
				address = results.get(0);
			}
		}

		return address;
	}

	/**
	 * Reverse lookup. An over-limit reply or an I/O failure discards the list and returns null,
	 * without retrying and without setting the block time.
	 */
	private List<Address> getFromLocation(double latitude, double longitude,
			int maxResults) {
		List<Address> results = new ArrayList<Address>();
		StringBuilder url = new StringBuilder(
				"https://maps.googleapis.com/maps/api/geocode/json?sensor=true&latlng=");
		url.append(latitude).append(',').append(longitude);
		// The reply's address text is requested in the language of the device locale.
		url.append("&language=").append(Locale.getDefault().getLanguage());

		Log.d(GeocoderGoogle.class, "reverse geocoder request: " + url.toString());

		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		try {
			URL httpUrl = new URL(url.toString());
			urlConnection = (HttpURLConnection) httpUrl.openConnection();
			inputStream = urlConnection.getInputStream();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			StreamUtils.copy(inputStream, outputStream);
			StreamUtils.closeStream(inputStream);

			urlConnection.disconnect();

			byte[] data = outputStream.toByteArray();

			StreamUtils.closeStream(outputStream);

			if (data != null) {
				parseJson(results, maxResults, data);
			}
		} catch (IOException | LimitExceededException e) {
			results = null;
		} finally {
			// Also after an error, which skips the closing above. Closing twice does no harm.
			StreamUtils.closeStream(inputStream);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return results;
	}

	/**
	 * Forward lookup of at most maxResults addresses. A status other than OK or the over-limit
	 * one, such as no results, gives an empty list rather than null.
	 */
	private List<Address> getFromLocationName(String locationName,
			int maxResults) {
		List<Address> results = new ArrayList<Address>();

		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		try {
			StringBuilder request = new StringBuilder(
					"https://maps.googleapis.com/maps/api/geocode/json?sensor=false");

			request.append("&language=").append(Locale.getDefault().getLanguage());
			request.append("&address=").append(URLEncoder.encode(locationName, "UTF-8"));

			Log.d(getClass(), "forward geocoder request: " + request.toString());

			URL httpUrl = new URL(request.toString());
			urlConnection = (HttpURLConnection) httpUrl.openConnection();
			inputStream = urlConnection.getInputStream();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			StreamUtils.copy(inputStream, outputStream);
			StreamUtils.closeStream(inputStream);
			urlConnection.disconnect();

			byte[] data = outputStream.toByteArray();

			StreamUtils.closeStream(outputStream);

			if (data != null) {
				// The retry reuses the URL but opens a new connection and buffer; the finally
				// block closes whichever input stream is current at that point.
				try {
					parseJson(results, maxResults, data);
				} catch (LimitExceededException e) {
					// retry once after a short pause, then block for a day
					try {
						Thread.sleep(2000);
					} catch (InterruptedException ie) {
						// If interrupted while waiting, the method returns the still-empty list
						// and skips the retry.
						return results;
					}

					urlConnection = (HttpURLConnection) httpUrl.openConnection();
					inputStream = urlConnection.getInputStream();
					outputStream = new ByteArrayOutputStream();
					StreamUtils.copy(inputStream, outputStream);
					StreamUtils.closeStream(inputStream);
					urlConnection.disconnect();

					data = outputStream.toByteArray();

					StreamUtils.closeStream(outputStream);

					if (data != null) {
						try {
							parseJson(results, maxResults, data);
						} catch (LimitExceededException ie) {
							// 24 * 60 * 60 * 1000 = 86,400,000 ms, so isLimitExceeded stays true
							// for a day from now, and find and resolve return null until then.
							setAllowedDate(mContext, System.currentTimeMillis()
									+ (24 * 60 * 60 * 1000));
							results = null;
						}
					}

				}
			}
		} catch (IOException e) {
			results = null;
		} finally {
			// Also after an error, which skips the closing above, in the first request or the
			// retry. Closing twice does no harm.
			StreamUtils.closeStream(inputStream);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return results;
	}

	/**
	 * Appends up to maxResults entries, each with the formatted address as feature name and the
	 * geometry location as coordinates. Only the over-limit status leaves by exception. Malformed
	 * JSON or a missing field is printed and swallowed, and any entries already added are kept.
	 */
	private void parseJson(List<Address> address, int maxResults, byte[] data)
			throws LimitExceededException {
		try {
			String json = new String(data, "UTF-8");
			JSONObject jsonObject = new JSONObject(json);
			String status = jsonObject.getString("status");

			if (status.equals(STATUS_OK)) {
				JSONArray items = jsonObject.getJSONArray("results");

				for (int i = 0; i < maxResults && i < items.length(); i++) {
					Address current = new Address(Locale.getDefault());
					JSONObject item = items.getJSONObject(i);

					current.setFeatureName(item.getString("formatted_address"));

					JSONObject location = item.getJSONObject("geometry")
							.getJSONObject("location");

					current.setLatitude(location.getDouble("lat"));
					current.setLongitude(location.getDouble("lng"));

					address.add(current);
				}
			} else if (status.equals(STATUS_OVER_QUERY_LIMIT)) {
				throw new LimitExceededException();
			}
		} catch (LimitExceededException e) {
			// It is rethrown here so the catch-all below doesn't swallow the limit signal.
			throw e;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static boolean isLimitExceeded(Context context) {
		// The stored time defaults to 0, so nothing is blocked until setAllowedDate has run; the
		// stored millisecond itself still counts as blocked.
		return (System.currentTimeMillis() <= getAllowedDate(context));
	}

	private static void setAllowedDate(Context context, long date) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_GEOCODER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putLong(KEY_ALLOW, date);
		// commit writes synchronously, so the block time is saved before the method returns.
		editor.commit();
	}

	private static long getAllowedDate(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				PREFERENCES_GEOCODER, Context.MODE_PRIVATE);

		return preferences.getLong(KEY_ALLOW, 0);
	}

	/**
	 * A checked signal from parseJson that the reply's status was the over-query-limit one.
	 */
	public static final class LimitExceededException extends Exception {
		private static final long serialVersionUID = -1243645207607944474L;
	}
}
