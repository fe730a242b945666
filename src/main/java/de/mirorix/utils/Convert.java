/*
 * Static conversions between platform Location and Address, map LatLng and the app's
 * RoutingAddress. Only latitude and longitude are carried across. Altitude, time, accuracy and
 * names are not copied.
 */
package de.mirorix.utils;

import android.location.Address;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import de.mirorix.objects.RoutingAddress;

import java.util.Locale;

public class Convert {

	public static LatLng toLatLng(Location location) {
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	public static LatLng toLatLng(Address address) {
		return new LatLng(address.getLatitude(), address.getLongitude());
	}

	public static Location toLocation(Address address) {
		// The provider string only marks where the Location came from; it has no other effect
		// here.
		Location location = new Location("address");
		location.setLatitude(address.getLatitude());
		location.setLongitude(address.getLongitude());
		return location;
	}

	/**
	 * Only the position is carried over; names are left for the caller or a geocoder to fill.
	 */
	public static RoutingAddress toRoutingAddress(Location location) {
		// The address takes the default locale.
		RoutingAddress address = new RoutingAddress(Locale.getDefault());
		address.setLatitude(location.getLatitude());
		address.setLongitude(location.getLongitude());
		return address;
	}
}
