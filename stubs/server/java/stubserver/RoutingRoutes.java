package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Locale;

/**
 * The routing service, plain: the straight line between the two points, found only when both lie
 * in the area of a top region of regions.json (where the networks are known).
 */
class RoutingRoutes {

	static void register(StubServer s) {
		// routing/geometry?network=N&start=lon,lat&end=lon,lat -> {"geometry":"lon,lat lon,lat","length":metres}
		s.route("GET", "routing/geometry", RoutingRoutes::route);
	}

	private static String route(StubServer.Request r) throws IOException {
		double[] start = point(r.param("start"));
		double[] end = point(r.param("end"));
		if (r.param("network") == null || r.param("network").isEmpty() || start == null || end == null
				|| !covered(start) || !covered(end))
			return null;
		JsonObject answer = new JsonObject();
		answer.addProperty("geometry", String.format(Locale.US, "%.6f,%.6f %.6f,%.6f", start[0], start[1], end[0], end[1]));
		answer.addProperty("length", Math.round(distance(start, end)));
		return answer.toString();
	}

	/** "lon,lat" as {lon, lat}; null when not two numbers. */
	private static double[] point(String text) {
		String[] values = text == null ? new String[0] : text.split(",");
		try {
			return values.length == 2 ? new double[] { Double.parseDouble(values[0]), Double.parseDouble(values[1]) } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Inside the bbox "w,s,e,n" of a top region. */
	private static boolean covered(double[] p) throws IOException {
		for (JsonElement e : JsonParser.parseString(StubServer.readData("regions.json")).getAsJsonObject().getAsJsonArray("region")) {
			double[] box = new double[4];
			String[] values = e.getAsJsonObject().get("bbox").getAsString().split(",");
			for (int i = 0; i < 4; i++)
				box[i] = Double.parseDouble(values[i]);
			if (p[0] >= box[0] && p[1] >= box[1] && p[0] <= box[2] && p[1] <= box[3])
				return true;
		}
		return false;
	}

	/** Great-circle distance in metres. */
	private static double distance(double[] a, double[] b) {
		double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
