/*
 * Lists the routing networks, each with the name used towards the routing service, a hint text and
 * an icon, and finds them by that name. getSelectedNetworks reads the user's choice from the app's
 * shared preferences as a set of config names. It filters the constants against that set, so the
 * result keeps declaration order whatever order the set has. Routing uses the first of them as its
 * default.
 */
package de.mirorix.routing;

import android.content.Context;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.MyApplication;
import de.mirorix.framework.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The routing networks. The config name is the network's name towards the routing service and in
 * the planner's URIs ("menu://tourPlannerAToB/" + config name).
 */
public enum RoutingNetwork {
	Hiking("hiking", R.string.Wanderwegenetz, R.drawable.iconnav_btn_karte),
	Cycling("cycling", R.string.Radwegenetz, R.drawable.iconnav_btn_karte),
	MountainBike("mtb", R.string.Mountainbike, R.drawable.iconnav_btn_karte),
	LiftsAndPists("liftsandpists", R.string.Wintersport, R.drawable.iconnav_btn_karte);

	private static final String PREFERENCES_NAME = "ApplicationPreferences";
	/** string set of config names */
	private static final String KEY_SELECTED_NETWORKS = "routing_selected_networks";

	private String mConfigName;
	private int mHintResId;
	private int mWhiteIconResId;

	private RoutingNetwork(String configName, int hintResId, int whiteIconResId) {
		mConfigName = configName;
		mHintResId = hintResId;
		mWhiteIconResId = whiteIconResId;
	}

	public String getConfigName() {
		return mConfigName;
	}

	/**
	 * Resolved through MyApplication on each call rather than kept as text.
	 */
	public String getHint() {
		return MyApplication.getStringValue(mHintResId);
	}

	public int getWhiteIconResourceId() {
		return mWhiteIconResId;
	}

	/**
	 * Null for an unknown or null config name.
	 */
	public static RoutingNetwork getByConfigName(String configName) {
		for (RoutingNetwork network : values()) {
			// equals is called on the constant's name, not on the argument, so a null argument
			// simply matches nothing.
			if (network.getConfigName().equals(configName)) {
				return network;
			}
		}
		return null;
	}

	/**
	 * The networks saved in the settings, in declaration order. Unknown saved names are ignored.
	 * Without a saved selection every network is offered.
	 */
	public static List<RoutingNetwork> getSelectedNetworks() {
		Context context = MyApplication.getAppContext();
		Preferences preferences = new Preferences(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
		// A saved but empty set matches no network. The list is then empty, and Routing finds no
		// default network.
		Set<String> configNames = preferences.getStringSet(KEY_SELECTED_NETWORKS, null);
		List<RoutingNetwork> result = new ArrayList<RoutingNetwork>();

		for (RoutingNetwork network : values()) {
			// Iterating the constants rather than the saved set is what drops unknown names and
			// fixes the order.
			if (configNames == null || configNames.contains(network.getConfigName())) {
				result.add(network);
			}
		}

		return result;
	}
}
