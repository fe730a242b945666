/*
 * Formats distances for display as a rounded number plus a unit, which IValueWithUnit hands out
 * separately or as one string.
 */
package de.mirorix.utils;

import android.location.Location;

import java.util.Locale;

public class UnitUtils {

	/**
	 * A number as text together with its unit, e.g. "2,5" and "km".
	 */
	public interface IValueWithUnit {
		String getValue();

		String getUnit();
	}

	/**
	 * Distance between the two locations as text, e.g. "850 m" or "2,5 km"; "" when either is
	 * missing.
	 */
	public static String getRoundedDistanceString(Location from, Location to) {
		if (from == null || to == null) {
			return "";
		}
		// distanceTo gives metres, which getRoundedDistance then rounds.
		IValueWithUnit distance = getRoundedDistance(from.distanceTo(to));
		return distance.toString();
	}

	/**
	 * Below 100 m whole metres, below 1 km steps of 10 m, below 10 km kilometres with one decimal,
	 * beyond that whole kilometres. Decimals follow the default locale.
	 */
	public static IValueWithUnit getRoundedDistance(double meters) {
		// e.g. 847 m gives round(84.7)*10 = 850; 999.6 m gives 1000 and falls through to
		// kilometres.
		long roundedMeters = meters < 100 ? Math.round(meters) : Math.round(meters / 10) * 10;
		if (roundedMeters < 1000) {
			return new ValueWithUnit(String.valueOf(roundedMeters), "m");
		}
		// e.g. 2468 m gives round(24.68)/10 = 2.5; 9960 m gives 10.0, which goes to the
		// whole-kilometre branch.
		double kilometers = Math.round(meters / 100) / 10.0;
		if (kilometers < 10) {
			return new ValueWithUnit(String.format(Locale.getDefault(), "%.1f", kilometers), "km");
		}
		// e.g. 12600 m gives "13"; 9960 m gives "10".
		return new ValueWithUnit(String.valueOf(Math.round(meters / 1000)), "km");
	}

	private static class ValueWithUnit implements IValueWithUnit {
		private final String mValue;
		private final String mUnit;

		ValueWithUnit(String value, String unit) {
			mValue = value;
			mUnit = unit;
		}

		@Override
		public String getValue() {
			return mValue;
		}

		@Override
		public String getUnit() {
			return mUnit;
		}

		@Override
		public String toString() {
			// Value and unit are joined with one space, e.g. "850 m".
			return mValue + " " + mUnit;
		}
	}
}
