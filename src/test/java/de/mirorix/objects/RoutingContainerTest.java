/*
 * Tests that RoutingContainer keeps its leg results aligned with the waypoints when one is
 * inserted, removed or replaced. The leg after waypoint i is stored under key 2i+1 and a round
 * tour's closing leg under -1. After each edit the kept legs must sit under their new keys, and
 * checkResults must list the keys of legs that are now missing.
 */
package de.mirorix.objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import de.mirorix.routing.RoutingResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RoutingContainerTest {

	/** Four waypoints with their legs 0-1, 1-2, 2-3 under the keys 1, 3, 5, and the round tour's closing leg under -1. */
	private final RoutingResult[] mLegs = { new RoutingResult(), new RoutingResult(), new RoutingResult(), new RoutingResult() };

	/**
	 * RoutingContainer is a shared instance; initInstance(null) resets it, so each call starts
	 * from four waypoints on a round tour with all four legs present.
	 */
	private RoutingContainer fourWaypoints() {
		RoutingContainer.initInstance(null);
		RoutingContainer container = RoutingContainer.instance();
		for (int i = 0; i < 4; i++)
			container.addItem(new RoutingAddress(Locale.GERMAN));
		container.setRoundTour(true);
		container.putResult(1, mLegs[0]);
		container.putResult(3, mLegs[1]);
		container.putResult(5, mLegs[2]);
		container.putResult(-1, mLegs[3]);
		return container;
	}

	@Test
	public void legKeysFollowAnInsertedWaypoint() {
		RoutingContainer container = fourWaypoints();
		// Inserting at 1 moves the later legs up two keys, 3 to 5 and 5 to 7, and leaves keys 1
		// and 3, the legs touching the new waypoint, empty.
		container.addItem(1, new RoutingAddress(Locale.GERMAN));
		assertEquals(5, container.getItemsSize());
		assertSame(mLegs[1], container.getResult(5));
		assertSame(mLegs[2], container.getResult(7));
		assertEquals(Arrays.asList(1, 3), container.checkResults());

		container = fourWaypoints();
		// Inserting at the front shifts every leg up and also empties the closing leg, which must
		// now reach the new first waypoint.
		container.addItem(0, new RoutingAddress(Locale.GERMAN));
		assertSame(mLegs[0], container.getResult(3));
		assertSame(mLegs[2], container.getResult(7));
		assertEquals(Arrays.asList(1, -1), container.checkResults());
	}

	@Test
	public void legKeysFollowARemovedWaypoint() {
		RoutingContainer container = fourWaypoints();
		// Removing waypoint 1 drops legs 0-1 and 1-2, moves leg 2-3 from key 5 to 3 and leaves key
		// 1 empty for the new leg 0-2.
		container.removeItem(1);
		assertEquals(3, container.getItemsSize());
		assertSame(mLegs[2], container.getResult(3));
		assertEquals(Collections.singletonList(1), container.checkResults());

		container = fourWaypoints();
		// Removing the first waypoint shifts every leg down two keys and empties only the closing
		// leg.
		container.removeItem(0);
		assertSame(mLegs[1], container.getResult(1));
		assertSame(mLegs[2], container.getResult(3));
		assertEquals(Collections.singletonList(-1), container.checkResults());

		container = fourWaypoints();
		assertNull(container.removeItemFromMap(4));
		// Replacing waypoint 2 empties both legs that touch it, keys 3 and 5.
		container.setItem(2, new RoutingAddress(Locale.GERMAN));
		assertEquals(Arrays.asList(3, 5), container.checkResults());

		// a new last waypoint: the closing leg goes too
		container = fourWaypoints();
		container.setItem(3, new RoutingAddress(Locale.GERMAN));
		assertEquals(Arrays.asList(5, -1), container.checkResults());
		container = fourWaypoints();
		// Removing the last waypoint drops leg 2-3 and empties only the closing leg, which now
		// starts at waypoint 2.
		container.removeItem(3);
		assertEquals(Collections.singletonList(-1), container.checkResults());
	}
}
