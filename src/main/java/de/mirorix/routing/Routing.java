/*
 * Builds a routing request for two addresses in the selected network, fetches it through OAApiV1
 * and parses the JSON into a RoutingResult. The selected network is static state shared across the
 * app. setSelectedRoutingNetwork stores it, and while it is unset getSelectedRoutingNetwork falls
 * back to the networks from the settings.
 */
package de.mirorix.routing;

import de.mirorix.api.OAApiV1;
import de.mirorix.application.MyApplication;
import de.mirorix.objects.RoutingAddress;
import de.mirorix.utils.Log;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Requests routes from the web API's routing service in the network chosen for the planner.
 */
public class Routing {

	private static RoutingNetwork sSelectedRoutingNetwork = null;

	/**
	 * The network the planner was opened with. Before one is set, the first network of the
	 * settings is used.
	 */
	public static RoutingNetwork getSelectedRoutingNetwork() {
		if (sSelectedRoutingNetwork == null) {
			// The fallback is read again on every call and never stored. Settings with no networks
			// leave the result null.
			List<RoutingNetwork> networks = RoutingNetwork.getSelectedNetworks();
			if (networks.size() > 0) {
				return networks.get(0);
			}
		}
		return sSelectedRoutingNetwork;
	}

	public static void setSelectedRoutingNetwork(RoutingNetwork network) {
		sSelectedRoutingNetwork = network;
	}

	/**
	 * Route from start to end with its crossings, in the selected network. Null when the service
	 * cannot be reached or finds no route.
	 */
	public static RoutingResult getRoutingGeometryWithCrossings(RoutingAddress start, RoutingAddress end) {
		RoutingNetwork network = getSelectedRoutingNetwork();

		// Without a network no request is made, the same as with a missing address.
		if (start == null || end == null || network == null) {
			return null;
		}

		// getFromWeb adds project, key and language
		StringBuilder request = new StringBuilder("routing/geometry?");

		request.append("network=").append(network.getConfigName());
		// Locale.US keeps the decimal separator a dot. Longitude 11.5 and latitude 47.25 give
		// "11.500000,47.250000".
		request.append("&start=").append(toPoint(start));
		request.append("&end=").append(toPoint(end));
		request.append("&crossings=true");

		Log.d(Routing.class, "routing request: " + request.toString());

		OAApiV1 api = OAApiV1.instance(MyApplication.getAppContext());
		InputStream inputStream = api.getFromWeb(request.toString());
		RoutingResult result = api.readJsonFromStream(inputStream, RoutingResult.class);

		// A result without geometry counts as no route.
		return (result != null && result.hasGeometry()) ? result : null;
	}

	/**
	 * "lon,lat", the order of the API's geometries.
	 */
	private static String toPoint(RoutingAddress address) {
		return String.format(Locale.US, "%.6f,%.6f", address.getLongitude(), address.getLatitude());
	}
}
