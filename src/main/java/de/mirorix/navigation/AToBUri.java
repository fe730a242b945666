/*
 * Turns A-to-B tour planner menu URIs into intents. The bare URI reads the selected routing
 * networks: with more than one it opens a selection submenu, and with exactly one it opens the
 * planner directly. A URI with a suffix opens the planner for the network named by that suffix.
 * The submenu items built by createNetworkSelectionMenu carry suffixed URIs, so picking one comes
 * back here through the suffixed branch.
 */
package de.mirorix.navigation;

import android.content.Context;
import android.content.Intent;

import de.mirorix.activities.AToBActivity;
import de.mirorix.activities.SubmenuNavigationActivity;
import de.mirorix.routing.RoutingNetwork;

import java.util.List;

public class AToBUri extends NavigationUri {

	public AToBUri() {
		super("menu://tourPlannerAToB");
	}

	public AToBUri(String networkConfigName) {
		super("menu://tourPlannerAToB/" + networkConfigName);
	}

	public Intent createIntent(Context context, String headerText, String fullUri) {
		Intent intent = null;
		if (fullUri.equals("menu://tourPlannerAToB")) {
			// Nutze gespeicherte Einstellungen für Netzauswahl (wenn mehr als eine definiert
			// wurde, muss der Menübaum als Auswahl generiert werden)
			List<RoutingNetwork> networks = RoutingNetwork.getSelectedNetworks();
			// With no selected networks neither branch runs, and null is returned.
			if(networks.size()>1) {
				intent = new Intent(context, SubmenuNavigationActivity.class);
				intent.putExtra("headerText", headerText);
				intent.putExtra("navigationMenu", createNetworkSelectionMenu(headerText,networks));
			}
			else if(networks.size() == 1) {
				intent = new Intent(context, AToBActivity.class);
				intent.putExtra("a_to_b_routingnetwork", networks.get(0).getConfigName());
			}
		} else {
			String netName = fullUri.replace("menu://tourPlannerAToB/", "");
			intent = new Intent(context, AToBActivity.class);
			intent.putExtra("a_to_b_routingnetwork", netName);
		}
		return intent;
	}

	public static NavigationItem createNetworkSelectionMenu(String headerText, List<RoutingNetwork> networks) {
		NavigationItem selectionMenu = new NavigationItem(headerText, "submenu://"+networks.size(), null);
		for(RoutingNetwork network : networks) {
			NavigationItem netItem = new NavigationItem(network.getHint(), "menu://tourPlannerAToB/"+network.getConfigName(), network.getWhiteIconResourceId());
			selectionMenu.addNavigationItem(netItem);
		}
		return selectionMenu;
	}

}
