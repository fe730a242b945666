/*
 * Lists the countries a user can pick, each with a fixed region id and a display name, plus
 * RegionAll with no id for selecting everything. Six constants also map to country and flag
 * drawables, and the same six form the ski-region list; getById finds a constant by its id.
 */
package de.mirorix.objects;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public enum RegionType {
	RegionAll( null, R.string.Alle_auswaehlen),
	RegionGermany("1022089", R.string.Deutschland),
	RegionAustria("1022094", R.string.Oesterreich),
	RegionSwitzerland("1037953", R.string.Schweiz),
	RegionFrance("1009601", R.string.Frankreich),
	RegionItaly("1009470", R.string.Italien),
	RegionLiechtenstein("1027473", R.string.Liechtenstein), 
	RegionBelgium("1037035", R.string.Belgien),
	RegionDenmark("1020312", R.string.Daenemark),
	RegionGreatBritain("1026662", R.string.Grossbritannien),
	RegionIreland("1022091", R.string.Irland),
	RegionCanada("1009186", R.string.Kanada),
	RegionLuxemburg("1019187", R.string.Luxemburg),
	RegionNewZealand("1037019", R.string.Neuseeland),
	RegionNetherlands("1019247", R.string.Niederlande),
	RegionNorway("1019122", R.string.Norwegen),
	RegionPoland("1011270", R.string.Polen),
	RegionPortugal("1607060", R.string.Portugal),
	RegionRomania("1036991", R.string.Rumaenien),
	RegionSweden("1019248", R.string.Schweden),
	RegionSlovakia("1019188", R.string.Slowakei), 
	RegionSpain("1029134", R.string.Spanien), 
	RegionCzechRepublic("1044125", R.string.Tschechien), 
	RegionHungary("1009922", R.string.Ungarn),
	RegionChile("1019115", R.string.Chile),
	RegionUsa("1025843", R.string.USA);
	
	private String mId; 
	private String mName; 
	
	/**
	 * The name is looked up from the string resource once, when the constant is created, and kept
	 * in mName.
	 */
	RegionType(String id, int nameId) {
		mId = id;
		mName = MyApplication.getStringValue(nameId);
	}
	
	public String getId() {
		return mId;
	}
	
	public String getName() {
		return mName;
	}
	
	/**
	 * Returns the country drawable for the six constants listed; every other constant, RegionAll
	 * included, gets 0.
	 */
	public int getIconResId() {
		
		int result = 0;
		
		switch (this) {
		case RegionAustria:
			result = R.drawable.ic_country_austria;
			break;
		case RegionGermany:
			result = R.drawable.ic_country_germany;
			break;
		case RegionLiechtenstein:
			result = R.drawable.ic_country_liechtenstein;
			break;
		case RegionItaly:
			result = R.drawable.ic_country_italy;
			break;
		case RegionSwitzerland:
			result = R.drawable.ic_country_switzerland;
			break;
		case RegionFrance:
			result = R.drawable.ic_country_france;
			break;
		}
		
		return result;
	}
	/**
	 * Covers the same six constants as getIconResId but with flag drawables; all others give 0.
	 */
	public int getFlagIconResId() {
		
		int result = 0;
		
		switch (this) {
		case RegionAustria:
			result = R.drawable.btn_flag_austria;
			break;
		case RegionGermany:
			result = R.drawable.btn_flag_germany;
			break;
		case RegionLiechtenstein:
			result = R.drawable.btn_flag_liechtenstein;
			break;
		case RegionItaly:
			result = R.drawable.btn_flag_italy;
			break;
		case RegionSwitzerland:
			result = R.drawable.btn_flag_swiss;
			break;
		case RegionFrance:
			result = R.drawable.btn_flag_france;
			break;
		}
		
		return result;
	}
	
	
	/**
	 * Builds a new list on each call, in the order Germany, France, Austria, Italy, Switzerland,
	 * Liechtenstein.
	 */
	public static List<RegionType> getSkiRegions() {
		ArrayList<RegionType> skiRegions = new ArrayList<RegionType>();
		
		skiRegions.add(RegionGermany);
		skiRegions.add(RegionFrance);
		skiRegions.add(RegionAustria);
		skiRegions.add(RegionItaly);
		skiRegions.add(RegionSwitzerland);
		skiRegions.add(RegionLiechtenstein);
		
		return skiRegions;
	}
	
	/**
	 * Returns the first constant whose id equals the given one, or null for an unknown id; a null
	 * argument also gives null, so RegionAll, whose id is null, is never returned.
	 */
	public static RegionType getById(String id) {
		RegionType result = null; 
		
		if (id != null) {
			for (RegionType region : RegionType.values()) {
				if (id.equals(region.getId())) {
					result = region;
					break;
				}
			}
		}
		
		return result;
	}
	
	
}
