/*
 * Declares one on/off switch per offered map layer and overlay, grouped by provider and season,
 * plus activateWinterMap, which picks the default season. MapLayerSettings answers each switch
 * from its own bool resource, so the switches follow the app's resources.
 */
package de.mirorix.application;

/**
 * Which map layers the app offers. activateWinterMap prefers the winter layer as default.
 */
public interface IMapLayerSettings {

	boolean enableOutdoorActiveSummer();

	boolean enableOutdoorActiveSummer_OSM();

	boolean enableOutdoorActiveSummer_Topo();

	boolean enableOutdoorActiveSummer_HikingWays();

	boolean enableOutdoorActiveSummer_CycleWays();

	boolean enableOutdoorActiveSummer_MTB();

	boolean enableOutdoorActiveSummer_HorsebackRiding();

	boolean enableOutdoorActiveSummer_Gradient30Degrees();

	boolean enableOutdoorActiveWinter();

	boolean enableOutdoorActiveWinter_OSM();

	boolean enableOutdoorActiveWinter_Gradient30Degrees();

	boolean enableOutdoorActiveWinter_Skiresorts();

	boolean enableOSMSummer();

	boolean enableOSMSummer_CycleWays();

	boolean enableOSMSummer_ParcBoundaries();

	boolean enableOSMWinter();

	boolean enableOSMWinter_Skiresorts();

	boolean enableOSMWinter_Freeride();

	boolean enableSwissTopo();

	boolean enableSwissTopo_OSM();

	boolean enableSwissTopo_ParcBoundaries();

	boolean enableLimesMaps();

	boolean activateWinterMap();
}
