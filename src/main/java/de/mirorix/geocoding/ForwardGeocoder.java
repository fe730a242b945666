/*
 * Combines several forward geocoders into one search over a typed query. find can first collect
 * region-tree matches. It then asks the decimal, UTM and two further geocoders in that order and
 * keeps only the first non-empty answer. Finally it always appends the results of the last
 * geocoder built in the constructor. Every lookup goes through getSearchResult, which turns a null
 * answer into an empty list and drops repeated feature names. The region step runs only after
 * activateRegionGeocoder has been called, and nothing turns it off again.
 */
package de.mirorix.geocoding;

import android.content.Context;
import android.location.Address;

import de.mirorix.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ForwardGeocoder implements IForwardGeocoder {
	private boolean mUseRegionGeocoder = false;
	private IForwardGeocoder mRegionGeocoder;
	private List<IForwardGeocoder> mGeocoders;
	private IForwardGeocoder mOAGeocoder;
	
	public ForwardGeocoder(Context context) {
		mRegionGeocoder = new ForwardGeocoderRegion(context);
		mGeocoders = new ArrayList<IForwardGeocoder>();
		// Order matters: find stops at the first of these four that returns anything, so input
		// such as "47.5, 11.2" that the decimal parser accepts never reaches the two later ones.
		mGeocoders.add(new ForwardGeocoderDecimal());
		mGeocoders.add(new ForwardGeocoderUtm());
		mGeocoders.add(new GeocoderNominatim());
		mGeocoders.add(new GeocoderGoogle(context));
		mOAGeocoder = new ForwardGeocoderOutdooractive(context);
	}
	
	public void activateRegionGeocoder() {
		mUseRegionGeocoder = true;
	}
	
	@Override
	public List<Address> find(String input) {
		if (input == null) throw new IllegalArgumentException("input == null");
		
		List<Address> result = new ArrayList<Address>();

		if (mUseRegionGeocoder) {
			result.addAll(getSearchResult(mRegionGeocoder, input));
		}
		
		// only the first geocoder with results is used
		for (IForwardGeocoder geocoder : mGeocoders) {
			List<Address> searchResult = getSearchResult(geocoder, input);
			
			if (searchResult.size() > 0) {
				result.addAll(searchResult);
				break;
			}
		}

		result.addAll(getSearchResult(mOAGeocoder, input));
				
		return result;
	}
	
	/**
	 * Duplicates are removed only within one geocoder's answer: feature names A, B, A give A, B.
	 * Equal names coming from different geocoders all stay in find's combined list.
	 */
	private List<Address> getSearchResult(IForwardGeocoder geocoder, String input) {
		List<Address> result = new ArrayList<Address>();
		List<Address> searchResult = geocoder.find(input);
		
		if (searchResult != null && searchResult.size() > 0) {
			Log.i(getClass(), "forward geocoding: found " + searchResult.size() + " addresses via " + geocoder.getClass().getName());
			
			for (Address searchResultAddress : searchResult) {
				boolean add = true;
				
				for (Address recentAddress : result) {
					if (recentAddress.getFeatureName().equals(searchResultAddress.getFeatureName())) {
						Log.d(getClass(), "skipped search result, due to duplicate feature name: " + searchResultAddress.getFeatureName());
						add = false;
						break;
					}
				}
				
				if (add) {
					result.add(searchResultAddress);
				}
			}
		}
		
		return result;
	}
}
