/*
 * Tests ForwardGeocoder, its decimal and UTM coordinate parsers, and the failure path of the
 * network geocoders. StubServerRule serves the app's own API. Around each test, the JVM https
 * proxy is pointed at a closed local port, so connections to outside geocoders that use the
 * default proxy settings are refused instead of reaching the network. The blocking helpers are
 * public static so other tests can reuse them, and tearDown undoes them.
 */
package de.mirorix.geocoding;

import android.app.Application;
import android.location.Address;
import android.location.Location;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.mirorix.StubServerRule;
import de.mirorix.location.LocationFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForwardGeocoderTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	private Application mApp;

	/** Sends the https requests of the outside geocoders to a closed port, so they fail at once. */
	public static void blockOutsideServers() throws IOException {
		// Port 0 lets the system choose a free port. Closing the socket at the end of the try
		// leaves that port with no listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("https.proxyPort", String.valueOf(socket.getLocalPort()));
		}
		System.setProperty("https.proxyHost", "127.0.0.1");
	}

	/**
	 * Clears both properties so later tests in the same JVM connect directly again.
	 */
	public static void unblockOutsideServers() {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	@Before
	public void setUp() throws IOException {
		mApp = RuntimeEnvironment.getApplication();
		blockOutsideServers();
	}

	@After
	public void tearDown() {
		unblockOutsideServers();
	}

	@Test
	public void findsCoordinatesAndAPlaceName() {
		ForwardGeocoder geocoder = new ForwardGeocoder(mApp);

		// A coordinate string gives exactly one address, named in LocationFormat's degrees format.
		List<Address> coordinates = geocoder.find("47.5N 10.2E");
		assertEquals(1, coordinates.size());
		assertPlace(LocationFormat.getCoordinateDegreesString(47.5, 10.2), 47.5, 10.2, coordinates.get(0));

		// A place name is resolved through the stub API, which also puts the object's id into the
		// address extras.
		List<Address> place = geocoder.find("Hochalphütte");
		assertEquals(1, place.size());
		assertPlace("Hochalphütte", 47.518, 10.218, place.get(0));
		assertEquals("h1", place.get(0).getExtras().getString("id"));
	}

	@Test
	public void theOutsideServersGiveNullWhenUnreachable() {
		Location location = new Location("test");
		location.setLatitude(47.5);
		location.setLongitude(10.2);

		// Each of the three returns null, not an empty list or an exception, when its server
		// cannot be reached.
		assertNull(new GeocoderNominatim().find("Hochalp"));
		assertNull(new GeocoderGoogle(mApp).find("Hochalp"));
		assertNull(new ReverseGeocoder(mApp).resolve(location));
	}

	@Test
	public void decimalCoordinatesTakeHemispheresInEitherPlaceAndOrder() {
		ForwardGeocoderDecimal decimal = new ForwardGeocoderDecimal();

		// Comma decimals and letters before the numbers are accepted; E coming first still gives
		// latitude 47.5.
		assertLatLng(47.5, 11.2, decimal.find("E 11,2 N 47,5"));
		// Letters S and W make the values negative: 33.9S becomes -33.9 and W18.4 becomes -18.4.
		assertLatLng(-33.9, -18.4, decimal.find("33.9S, W18.4"));
		// A number that is already negative with S stays -33.9 and is not flipped back.
		assertLatLng(-33.9, 18.4, decimal.find("S -33.9 18.4"));
		// without letters the first number is the latitude
		assertLatLng(11.2, 47.5, decimal.find("11.2 47.5"));
		// 91 is outside the latitude range, and a single number is not a coordinate; both give no
		// result.
		assertEquals(0, decimal.find("91 10").size());
		assertEquals(0, decimal.find("47.5").size());
	}

	@Test
	public void utmCoordinatesTakeTheBandsHemisphere() {
		ForwardGeocoderUtm utm = new ForwardGeocoderUtm();

		// Zone 32, band U, written with no space before the easting, is accepted and renamed in
		// spaced upper-case form.
		List<Address> north = utm.find("32u691000 5334000");
		assertEquals("32U 691000 5334000", north.get(0).getFeatureName());
		assertEquals(48.1306, north.get(0).getLatitude(), 0.001);
		assertEquals(11.5671, north.get(0).getLongitude(), 0.001);

		// Band H lies south of the equator, so the latitude comes out negative.
		List<Address> south = utm.find("34H 261517 6242607");
		assertEquals(-33.93, south.get(0).getLatitude(), 0.001);
		assertEquals(18.42, south.get(0).getLongitude(), 0.001);

		// A fractional easting is rejected.
		assertEquals(0, utm.find("32U 691000.5 5334000").size());
	}

	@Test
	public void regionsComeFirstWhenAskedForThenTheApisPlaces() {
		ForwardGeocoder geocoder = new ForwardGeocoder(mApp);
		// Without the region geocoder, only the API's places are returned.
		assertEquals(Arrays.asList("Gipfelrunde Hochalp", "Hochalphütte"), names(geocoder.find("alp")));

		geocoder.activateRegionGeocoder();
		List<Address> found = geocoder.find("alp");
		// a country's provinces come before the country
		assertEquals(Arrays.asList("Hochalp", "Alpenland", "Gipfelrunde Hochalp", "Hochalphütte"), names(found));
		// The matching region comes first and carries its id in the extras as regionId.
		assertEquals("r2", found.get(0).getExtras().getString("regionId"));
		assertEquals(47.45, found.get(0).getLatitude(), 1e-9);
		assertEquals(10.15, found.get(0).getLongitude(), 1e-9);
	}

	/**
	 * Feature names in the order the geocoder returned them.
	 */
	private static List<String> names(List<Address> addresses) {
		List<String> result = new ArrayList<>();
		for (Address address : addresses)
			result.add(address.getFeatureName());
		return result;
	}

	private static void assertLatLng(double latitude, double longitude, List<Address> found) {
		assertEquals(1, found.size());
		assertEquals(latitude, found.get(0).getLatitude(), 1e-9);
		assertEquals(longitude, found.get(0).getLongitude(), 1e-9);
	}

	private static void assertPlace(String name, double latitude, double longitude, Address address) {
		assertEquals(name, address.getFeatureName());
		assertEquals(latitude, address.getLatitude(), 1e-9);
		assertEquals(longitude, address.getLongitude(), 1e-9);
		// Confirms the latitude was actually set, not just read back as a default.
		assertTrue(address.hasLatitude());
	}
}
