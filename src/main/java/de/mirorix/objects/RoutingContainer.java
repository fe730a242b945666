package de.mirorix.objects;

import de.mirorix.api.OAApiV1;
import de.mirorix.application.MyApplication;
import de.mirorix.routing.RoutingResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;
import java.util.Vector;

public class RoutingContainer {
	
	private static RoutingContainer unique = null;
	 
	/**
	 * The leg from item i to item i+1 is stored under key i+(i+1), i.e. 2i+1: with four items the
	 * legs are 1, 3, 5. Key -1 is the closing leg of a round tour.
	 */
	private TreeMap<Integer, RoutingResult> routingResults = new TreeMap<Integer, RoutingResult>();
	
	private Vector<RoutingAddress> routingItems = new Vector<RoutingAddress>();
	
	private int speed = 0;
	
	private int costf = 0;
	
	private boolean roundTour = false;
	
	private String objectId;
	
	private String title;
	
	private RoutingContainer() {
		super();
	}
	
	public static RoutingContainer instance() {
		if (unique == null) {
			unique = new RoutingContainer();
		}
		
		return unique;
	}
	
	public static RoutingContainer initInstance(RoutingContainer instance) {
		unique = instance;
		
		return unique;
	}
	
	/**
	 * Also drops the singleton, so the next instance() call builds a fresh container; references
	 * to this one keep the emptied object.
	 */
	public void clear() {
		routingResults.clear();
		routingItems.clear();
		RoutingContainer.unique = null;
		OAApiV1.instance(MyApplication.getAppContext()).removeDetailedGsonFromInternalStorage("temp");
	}
	
	public void clearResults() {
		routingResults.clear();
	}
	
	public void putResult(int id, RoutingResult result) {
		routingResults.put(id, result);
	}
	
	public RoutingResult getResult(int id) {
		return routingResults.get(id);
	}
	
	public int getResultSize() {
		return routingResults.size();
	}
	
	public Collection<RoutingResult> getResultValues() {
		return routingResults.values();
	}
	
	public void addItem(RoutingAddress item) {
		if (item != null) {
			routingItems.add(item);
			// the new last item changes the round tour's closing leg
			routingResults.remove(-1);
		}
		
	}	
	
	
	/**
	 * Example: four items, insert at 1. Key 1 is removed, then 5 moves to 7 and 3 moves to 5,
	 * leaving keys 1 and 3 for recalculation. At position 0 the removed key is -1, since the
	 * round-tour leg's start changes; at the end -1 goes too, since the last item changes. An
	 * absent leg is moved as a null value, which checkResults still reports as missing.
	 */
	public void addItem(int position, RoutingAddress item) {
		
		// Remove now outdated results
		routingResults.remove((position - 1) + position);
		if (position == routingItems.size()) {
			routingResults.remove(-1);
		}
		
		// Shift the following results from the end, so no moved result gets overwritten
		for (int i = routingItems.size() - 2; i >= position; --i) {
			RoutingResult result = routingResults.remove((i + 1) + i);
			routingResults.put((i + 1) + (i + 2), result);
		}
		
		if(item != null) {
			routingItems.add(position, item);
		}
		
	}
	
	/**
	 * Drops both legs touching the replaced item; at position 0 and at the last position that
	 * includes the round-tour leg -1.
	 */
	public void setItem(int position, RoutingAddress item) {
		
		// Remove now outdated results
		routingResults.remove((position - 1) + position);
		routingResults.remove(position + (position + 1));
		if (position == routingItems.size() - 1) {
			routingResults.remove(-1);
		}
		routingItems.set(position, item);
		
	}	
	
	/**
	 * Example: four items, remove 1. Keys 1 and 3 are dropped, then key 5 moves to 3; key 1 (new
	 * 0-1) is left for recalculation.
	 */
	public RoutingAddress removeItem(int position) {
		
		// Remove now outdated results
		routingResults.remove((position - 1) + position);
		routingResults.remove(position + (position + 1));
		if (position == routingItems.size() - 1) {
			routingResults.remove(-1);
		}
		
		for (int i = (position + 1); i < routingItems.size(); ++i) {
			if ((i + 1) < routingItems.size()) {
				RoutingResult result = routingResults.remove((i + 1) + i);
				routingResults.put((i - 1) + i, result);
			}
		}
		
		return routingItems.remove(position);
	}	
	
	/**
	 * Same bookkeeping as removeItem, but an out-of-range position returns null instead of
	 * throwing; the result keys are still adjusted.
	 */
	public RoutingAddress removeItemFromMap(int position) {
		
		// Remove now outdated results
		routingResults.remove((position - 1) + position);
		routingResults.remove(position + (position + 1));
		if (position == routingItems.size() - 1) {
			routingResults.remove(-1);
		}
		
		for (int i = (position + 1); i < routingItems.size(); ++i) {
			if ((i + 1) < routingItems.size()) {
				RoutingResult result = routingResults.remove((i + 1) + i);
				routingResults.put((i - 1) + i, result);
			}
		}
		
		if (position < routingItems.size()) {
			return routingItems.remove(position);
		} else {
			return null;			
		}
	}			
	
	public RoutingAddress getItem(int position) {
		return routingItems.get(position);
	}
		
	/**
	 * The live vector: changing it directly bypasses the result-key bookkeeping.
	 */
	public Vector<RoutingAddress> getItems() {
		return routingItems;
	}
	
	public int getItemsSize() {
		return routingItems.size();
	}	
	
	/**
	 * Returns the keys of consecutive legs with no result, plus -1 when a round tour lacks its
	 * closing leg.
	 */
	public ArrayList<Integer> checkResults() {
		ArrayList<Integer> needCalculations = new ArrayList<Integer>();
		for (int i = 0; i < routingItems.size(); ++i) {
			if (i+1 < routingItems.size() && routingResults.get(i + i+1) == null) {
				needCalculations.add(i + i+1);
			}
		}
		
		if (roundTour && routingResults.get(-1) == null) {
			needCalculations.add(-1);
		}
		
		return needCalculations;
	}
	
	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
	
	public boolean isRoundTour() {
		return roundTour;
	}

	public void setRoundTour(boolean roundTour) {
		this.roundTour = roundTour;
	}
	
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}	
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}		
	
	public int getCostf() {
		return costf;
	}
	
	public void setCostf(int costf) {
		this.costf = costf;
	}		
}
