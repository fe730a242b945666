/*
 * Searches the region tree held by the API client for names containing the query. The tree has
 * three levels: countries, their provinces, and those provinces' regions. Each matching node
 * becomes an address whose feature name, extras and coordinates come from that node. Matching is a
 * case-insensitive substring test, so an empty query matches every node.
 */
package de.mirorix.geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;

import de.mirorix.api.OAApiV1;
import de.mirorix.objects.Region;
import de.mirorix.utils.GeometryCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ForwardGeocoderRegion implements IForwardGeocoder {
	private OAApiV1 mApi;

	public ForwardGeocoderRegion(Context context) {
		mApi = OAApiV1.instance(context);
	}

	@Override
	public List<Address> find(String input) {
		List<Address> result = new ArrayList<Address>();

		if (input != null) {
			String normalizedInput = input.toLowerCase(Locale.getDefault());
			ArrayList<Region> regionTree = mApi.getRegionTree();

			// Within each country, a province's own regions are added before the province itself,
			// and the country comes after all of its provinces. A null tree or a null input yields
			// an empty result.
			if (regionTree != null) {
				for (Region country : regionTree) {
					if (country.getRegion() != null) {
						for (Region province : country.getRegion()) {
							if (province.getRegion() != null) {
								for (Region region : province.getRegion()) {
									if (regionMatchesInput(region, normalizedInput)) {
										result.add(getAddressForRegion(region));
									}
								}
							}

							if (regionMatchesInput(province, normalizedInput)) {
								result.add(getAddressForRegion(province));
							}
						}
					}

					if (regionMatchesInput(country, normalizedInput)) {
						result.add(getAddressForRegion(country));
					}
				}
			}
		}

		return result;
	}

	private boolean regionMatchesInput(Region region, String input) {
		String regionName = region.getName().toLowerCase(Locale.getDefault());
		return regionName.contains(input);
	}

	/**
	 * Example: name "Alps" with category title "Region" gives the feature name "Alps, Region". A
	 * blank title leaves the name alone but is still stored in the extras, while a null title is
	 * stored as an empty string.
	 */
	private Address getAddressForRegion(Region region) {
		Address result = new Address(Locale.getDefault());
		String featureName = region.getName();

		if (region.getCategoryTitle() != null && region.getCategoryTitle().trim().length() > 0) {
			featureName += ", " + region.getCategoryTitle();
		}

		result.setFeatureName(featureName);

		Bundle extras = new Bundle();

		extras.putString("regionId", region.getId());
		extras.putString("regionName", (region.getCategoryTitle() != null ? region.getCategoryTitle() : ""));

		result.setExtras(extras);

		// Latitude and longitude come from the first point of the bounding box; with no points
		// they stay unset.
		ArrayList<Location> bBoxLocations = GeometryCalculator.getLocations(region.getBbox());

		if (bBoxLocations.size() > 0) {
			result.setLatitude(bBoxLocations.get(0).getLatitude());
			result.setLongitude(bBoxLocations.get(0).getLongitude());
		}

		return result;
	}
}
