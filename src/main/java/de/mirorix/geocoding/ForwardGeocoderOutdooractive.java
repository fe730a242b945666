/*
 * Queries the project's remote geocoding endpoint through the shared API client and maps its JSON
 * reply to addresses. The request carries the project id and key from the app's API settings, the
 * URL-encoded query, a limit of five results and fallback enabled. find returns null instead of an
 * empty list when the parsed reply is null or encoding fails. ForwardGeocoder treats that null as
 * no results.
 */
package de.mirorix.geocoding;

import android.content.Context;
import android.location.Address;

import de.mirorix.api.OAApiV1;
import de.mirorix.application.ApiSettings;
import de.mirorix.application.AppProperties;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ForwardGeocoderOutdooractive implements IForwardGeocoder {
	private OAApiV1 mApi;
	private ApiSettings mSettings;

	public ForwardGeocoderOutdooractive(Context context) {
		mApi = OAApiV1.instance(context);
		mSettings = AppProperties.getApiSettings();
	}

	@Override
	public List<Address> find(String input) {
		ArrayList<Address> addresses = null;
		
		try {
			StringBuilder request = new StringBuilder("geocode/poi?");

			request.append("project=").append(mSettings.getProjectId());
			request.append("&q=" + URLEncoder.encode(input, "UTF-8"));
			request.append("&limit=5");
			request.append("&fallback=true");
			request.append("&key=" + mSettings.getApiKey());

			InputStream inputStream = mApi.getFromWebWithoutProjectId(request.toString());
			GeocoderResults result = mApi.readJsonFromStream(inputStream, GeocoderResults.class);

			if (result != null) {
				addresses = result.getAddresses();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return addresses;
	}
}
