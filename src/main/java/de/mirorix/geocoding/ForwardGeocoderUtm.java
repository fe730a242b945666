/*
 * Parses a UTM position such as "32U 500000 5300000" and converts it to latitude and longitude.
 * find returns a one-element list on a match and an empty list otherwise. convertUtmToLatLng
 * inverts the transverse Mercator projection with the usual series expansion on the WGS84
 * ellipsoid. It takes the hemisphere from the zone letter.
 */
package de.mirorix.geocoding;

import android.location.Address;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ForwardGeocoderUtm implements IForwardGeocoder {
	/**
	 * The four groups are a one- or two-digit zone number directly followed by one letter, then
	 * easting and northing. Easting and northing need whitespace between them.
	 */
	private static final String UTM_PATTERN = "^\\s*(\\d{1,2})([a-zA-Z]{1})\\s*([0-9]+)\\s+([0-9]+)\\s*$";

	@Override
	public List<Address> find(String input) {
		List<Address> result = new ArrayList<Address>();
		Address utmAddress = createAddressFromUtmPattern(input);
		
		if (utmAddress != null) {
			result.add(utmAddress);
		}
		
		return result;
	}

	private static Address createAddressFromUtmPattern(String input) {
		Address result = null;
		List<String> groups = Regex.parseGroups(input, UTM_PATTERN);

		if (groups.size() == 4) {
			// This parse cannot overflow, since the zone number has at most two digits.
			int zoneNumber = Integer.parseInt(groups.get(0));
			String zoneLetter = groups.get(1).toUpperCase(Locale.getDefault());
			// Values beyond int range are no UTM position, so the input matches nothing.
			int easting;
			int northing;
			try {
				easting = Integer.parseInt(groups.get(2));
				northing = Integer.parseInt(groups.get(3));
			} catch (NumberFormatException e) {
				return null;
			}

			// The hemisphere flag passed as false has no effect here, because a zone letter is
			// always supplied and takes precedence.
			Location latLng = convertUtmToLatLng(zoneNumber, zoneLetter, false,
					easting, northing);

			// The feature name echoes the input in normalised form: "32u  0500000 5300000" becomes
			// "32U 500000 5300000".
			result = new Address(Locale.getDefault());
			result.setFeatureName(String.format("%d%s %d %d", zoneNumber,
					zoneLetter, easting, northing));
			result.setLatitude(latLng.getLatitude());
			result.setLongitude(latLng.getLongitude());
		}

		return result;
	}

	private static Location convertUtmToLatLng(int utmZoneNumber,
			String utmZoneLetter, boolean isNorthernHemisphere, double easting,
			double northing) {
		final double k0 = 0.9996;
		final double a = 6378137;
		final double eSquared = 0.00669438;

		final double ePrimeSquared = (eSquared) / (1 - eSquared);

		final double e1 = (1 - Math.sqrt(1 - eSquared))
				/ (1 + Math.sqrt(1 - eSquared));

		// An easting of 500000 gives x 0, hence D 0 and a longitude exactly on the zone's central
		// meridian.
		double x = easting - 500000; // remove the false easting
		double y = northing;

		if (utmZoneLetter != null) {
			// Remove 10,000,000 meter offset used in the southern hemisphere
			final char value = utmZoneLetter.charAt(0);

			// Letters C to M mark the southern hemisphere, whose northings carry the offset; any
			// letter from N onward is taken as northern.
			if ((value >= 'c' && value <= 'm') || (value >= 'C' && value <= 'M')) {
				y = y - 10000000;
			}
		} else if (!isNorthernHemisphere) {
			y = y - 10000000;
		}

		// This is the zone's central meridian in degrees, e.g. zone 32 gives 31 * 6 - 180 + 3 = 9.
		final double longitudeOrigin = (utmZoneNumber - 1) * 6 - 180 + 3;

		final double m = y / k0;

		// we calculate the footpoint latitude PHI1
		final double mu = m
				/ (a * (1 - eSquared / 4 - 3D * eSquared * eSquared / 64 - 5D
						* eSquared * eSquared * eSquared / 256));

		final double phi1Rad = mu
				+ (3D * e1 / 2D - 27D * e1 * e1 * e1 / 32D) * Math.sin(2D * mu)
				+ (21D * e1 * e1 / 16D - 55D * e1 * e1 * e1 * e1 / 32D)
				* Math.sin(4D * mu) + (151D * e1 * e1 * e1 / 96D)
				* Math.sin(6D * mu);

		final double N1 = a / Math.sqrt(1D - Math.sin(phi1Rad) * eSquared
				* Math.sin(phi1Rad));

		final double T1 = Math.tan(phi1Rad) * Math.tan(phi1Rad);

		final double C1 = Math.cos(phi1Rad) * ePrimeSquared * Math.cos(phi1Rad);

		final double R1 = a * (1D - eSquared)
				/ Math.pow(
						1D - Math.sin(phi1Rad) * eSquared * Math.sin(phi1Rad),
						1.5D);

		final double D = x / (N1 * k0);

		double phi = phi1Rad
				- (N1 * Math.tan(phi1Rad) / R1 * (D * D / 2D - (5D + 3D * T1
						+ 10D * C1 - 4D * C1 * C1 - 9D * ePrimeSquared)
						* D * D * D * D / 24D + (61D + 90D * T1 + 298D * C1
						+ 45D * T1 * T1 - 252D * ePrimeSquared - 3D * C1 * C1)
						* D * D * D * D * D * D / 720D));

		// phi comes out of the series in radians; this converts it to degrees.
		phi = phi * (180 / Math.PI);

		double lambda = (D - (1D + 2D * T1 + C1) * D * D * D / 6D + (5D - 2D
				* C1 + 28D * T1 - 3D * C1 * C1 + 8D * ePrimeSquared + 24D * T1
				* T1)
				* D * D * D * D * D / 120D)
				/ Math.cos(phi1Rad);
		// lambda is the offset from the central meridian in radians, so it is converted to degrees
		// and added to the zone's origin.
		lambda = longitudeOrigin + 180D / Math.PI * lambda;

		Location result = new Location("UTM");

		result.setLatitude(phi);
		result.setLongitude(lambda);

		return result;
	}
}
