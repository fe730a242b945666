/*
 * Extends the platform Address with a needsUpdate flag and a factory that builds one from any
 * Address.
 */
package de.mirorix.objects;

import android.location.Address;

import java.util.Locale;

public class RoutingAddress extends Address {

	/**
	 * Starts false; only setNeedsUpdate changes it.
	 */
	private boolean mNeedsUpdate = false;

	public RoutingAddress(Locale locale) {
		super(locale);
	}

	public void setNeedsUpdate(boolean needsUpdate) {
		mNeedsUpdate = needsUpdate;
	}

	public boolean needsUpdate() {
		return mNeedsUpdate;
	}

	public static RoutingAddress convertAddress(Address large) {

		RoutingAddress small = new RoutingAddress(Locale.getDefault());

		small.setAddressLine(0, large.getAddressLine(0));
		small.setAdminArea(large.getAdminArea());
		small.setCountryCode(large.getCountryCode());
		small.setCountryName(large.getCountryName());
		small.setExtras(large.getExtras());
		small.setFeatureName(large.getFeatureName());
		small.setLatitude(large.getLatitude());
		small.setLocality(large.getLocality());
		small.setLongitude(large.getLongitude());
		small.setPhone(large.getPhone());
		small.setPostalCode(large.getPostalCode());
		small.setPremises(large.getPremises());
		small.setSubAdminArea(large.getSubAdminArea());
		small.setSubLocality(large.getSubLocality());
		small.setSubThoroughfare(large.getSubThoroughfare());
		small.setThoroughfare(large.getThoroughfare());
		small.setUrl(large.getUrl());

		return small;
	}
}
