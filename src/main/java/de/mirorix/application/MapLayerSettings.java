/*
 * Answers each IMapLayerSettings switch by looking up its own bool resource through
 * PropertyLoader.getBoolean. Nothing is cached: every call reads the resource again through the
 * application context. The values therefore follow the current resources, and a call made before
 * MyApplication.onCreate has stored the context fails. Each method maps one-to-one onto a
 * resource, so adding a layer takes a new interface method, a new bool resource and a getter here.
 */
package de.mirorix.application;

import de.mirorix.alpregio.Buga.R;

/**
 * Map layer flags, each read from its R.bool on every call.
 */
public class MapLayerSettings extends PropertyLoader implements IMapLayerSettings {

	/**
	 * A missing bool resource makes this getter and all of its siblings throw
	 * Resources.NotFoundException instead of reporting false.
	 */
	@Override
	public boolean enableOutdoorActiveSummer() {
		return getBoolean(R.bool.map_outdooractive_summer);
	}

	@Override
	public boolean enableOutdoorActiveSummer_OSM() {
		return getBoolean(R.bool.map_outdooractive_summer_osm);
	}

	@Override
	public boolean enableOutdoorActiveSummer_Topo() {
		return getBoolean(R.bool.map_outdooractive_summer_topo);
	}

	@Override
	public boolean enableOutdoorActiveSummer_HikingWays() {
		return getBoolean(R.bool.map_outdooractive_summer_hiking_ways);
	}

	@Override
	public boolean enableOutdoorActiveSummer_CycleWays() {
		return getBoolean(R.bool.map_outdooractive_summer_cycle_ways);
	}

	@Override
	public boolean enableOutdoorActiveSummer_MTB() {
		return getBoolean(R.bool.map_outdooractive_summer_mtb);
	}

	@Override
	public boolean enableOutdoorActiveSummer_HorsebackRiding() {
		return getBoolean(R.bool.map_outdooractive_summer_horseback_riding);
	}

	@Override
	public boolean enableOutdoorActiveSummer_Gradient30Degrees() {
		return getBoolean(R.bool.map_outdooractive_summer_gradient_30_degrees);
	}

	/**
	 * The winter switches read resources of their own, separate from the summer ones, so both
	 * seasons can be enabled at the same time.
	 */
	@Override
	public boolean enableOutdoorActiveWinter() {
		return getBoolean(R.bool.map_outdooractive_winter);
	}

	@Override
	public boolean enableOutdoorActiveWinter_OSM() {
		return getBoolean(R.bool.map_outdooractive_winter_osm);
	}

	@Override
	public boolean enableOutdoorActiveWinter_Gradient30Degrees() {
		return getBoolean(R.bool.map_outdooractive_winter_gradient_30_degrees);
	}

	@Override
	public boolean enableOutdoorActiveWinter_Skiresorts() {
		return getBoolean(R.bool.map_outdooractive_winter_skiresorts);
	}

	@Override
	public boolean enableOSMSummer() {
		return getBoolean(R.bool.map_osm_summer);
	}

	@Override
	public boolean enableOSMSummer_CycleWays() {
		return getBoolean(R.bool.map_osm_summer_cycle_ways);
	}

	@Override
	public boolean enableOSMSummer_ParcBoundaries() {
		return getBoolean(R.bool.map_osm_summer_parc_boundaries);
	}

	@Override
	public boolean enableOSMWinter() {
		return getBoolean(R.bool.map_osm_winter);
	}

	@Override
	public boolean enableOSMWinter_Skiresorts() {
		return getBoolean(R.bool.map_osm_winter_skiresorts);
	}

	@Override
	public boolean enableOSMWinter_Freeride() {
		return getBoolean(R.bool.map_osm_winter_freeride);
	}

	@Override
	public boolean enableSwissTopo() {
		return getBoolean(R.bool.map_swisstopo);
	}

	@Override
	public boolean enableSwissTopo_OSM() {
		return getBoolean(R.bool.map_swisstopo_osm);
	}

	@Override
	public boolean enableSwissTopo_ParcBoundaries() {
		return getBoolean(R.bool.map_swisstopo_parc_boundaries);
	}

	@Override
	public boolean enableLimesMaps() {
		return getBoolean(R.bool.map_limes);
	}

	/**
	 * Unlike the other switches, this one does not hide or show a layer; it only picks which
	 * season is preferred.
	 */
	@Override
	public boolean activateWinterMap() {
		return getBoolean(R.bool.map_activate_winter_map);
	}
}
