/*
 * Checks that MapObjectContainer maps markers back to their objects, builds a distance snippet
 * from the current location, and grows a bounding box from markers and polylines. It also checks
 * what clear() removes from the map and what it keeps. Markers and lines are created from the
 * container's options and then handed back to it after being added to the map.
 */
package de.mirorix.maps;

import android.graphics.Color;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.mirorix.objects.TourOrPoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapObjectContainerTest {

	@Test
	public void placesMarkersAndLinesAndBoundsThem() {
		GoogleMap map = new GoogleMap();
		MapObjectContainer container = new MapObjectContainer();
		Location here = new Location("gps");
		here.setLatitude(47.0);
		here.setLongitude(11.0);
		// The location must be set before the marker is created for the snippet to hold a
		// distance. A latitude difference of 0.005 degrees is about 556 m, shown as 560 m.
		container.setCurrentLocation(here);
		TourOrPoi poi = new TourOrPoi();
		poi.setTitle("Kanzel");
		poi.setLatitude(46.995);
		poi.setLongitude(11.0);

		Marker marker = map.addMarker(container.createPoiMarker(poi));
		container.addMarker(marker, poi);
		assertSame(poi, container.getObject(marker));
		assertEquals("Kanzel", marker.getTitle());
		assertEquals("Entfernung: 560 m", marker.getSnippet());
		assertEquals(new LatLng(46.995, 11.0), container.getFirstMarkerPosition());
		assertFalse(container.hasBounds()); // one point

		// The geometry string is space-separated "longitude,latitude" pairs, which the box corners
		// below confirm: 47.2 north and 11.1 east.
		container.addPolyline(map.addPolyline(container.createGeometry("11.0,47.0 11.1,47.2", Color.RED)));
		assertTrue(container.hasBounds());
		// the POI marker set the lower corner, the line's points widen the box
		assertEquals(new LatLngBounds(new LatLng(46.995, 11.0), new LatLng(47.2, 11.1)), container.getBounds());
		poi.setLatitude(47.1); // a later POI inside the box keeps it
		// Creating the options alone, without adding the marker, is enough to feed the bounds.
		container.createPoiMarker(poi);
		assertEquals(new LatLngBounds(new LatLng(46.995, 11.0), new LatLng(47.2, 11.1)), container.getBounds());
		assertNull(container.getFirstMarkerPosition()); // once a line exists

		container.clear();
		assertTrue(map.getMarkers().isEmpty());
		assertTrue(map.getPolylines().isEmpty());
		// clear() removes the markers and lines from the map but keeps the bounds.
		assertTrue(container.hasBounds());
	}
}
