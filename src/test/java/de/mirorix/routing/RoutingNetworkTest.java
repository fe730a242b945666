/*
 * Checks that the networks saved by selectNetworks decide which networks RoutingNetwork offers,
 * which default network Routing falls back to, and whether the A-to-B planner link opens at all.
 */
package de.mirorix.routing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import de.mirorix.navigation.AToBUri;

import static de.mirorix.activities.AToBActivityTest.selectNetworks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RoutingNetworkTest {

	@Test
	public void theSavedNetworksDecideWhatThePlannerOffers() {
		// With nothing saved, every network is selected, in declaration order.
		assertEquals(Arrays.asList(RoutingNetwork.values()), RoutingNetwork.getSelectedNetworks());

		// Of the two names saved here, only LiftsAndPists comes back as a selected network.
		selectNetworks("liftsandpists", "sailing");
		assertEquals(Collections.singletonList(RoutingNetwork.LiftsAndPists), RoutingNetwork.getSelectedNetworks());
		// Cleared to null, the selected routing network falls back to the only selected one.
		Routing.setSelectedRoutingNetwork(null);
		assertEquals(RoutingNetwork.LiftsAndPists, Routing.getSelectedRoutingNetwork());

		// With no networks selected, createIntent returns null, so the planner menu link opens
		// nothing.
		selectNetworks();
		assertNull(new AToBUri().createIntent(RuntimeEnvironment.getApplication(), "A B", "menu://tourPlannerAToB"));
	}
}
