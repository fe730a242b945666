/*
 * Builds a point quad tree over latitude/longitude boxes in which every node keeps all items of
 * its box, not only the leaves hold them, so any node can serve directly as a cluster. insert adds
 * an item to the node and then to the first child whose box contains it, creating children down to
 * depth 24. getNodesAtDepth then cuts the tree at a chosen depth. Boxes are split evenly in
 * degrees.
 */
package de.mirorix.clustering;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.mirorix.objects.TourOrPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * A box of the map with the items inside it. Each node holds every item of its box, so a node is
 * one cluster; its four quarters are made on demand, down to MAX_DEPTH.
 */
public class QuadTreeNode {
	/**
	 * Each insert goes all the way down to this depth, so every item is stored in 25 nodes, one
	 * per level from 0 to 24.
	 */
	private static final int MAX_DEPTH = 24;

	private LatLngBounds mBounds;
	private int mDepth;
	private List<TourOrPoi> mClusterables = new ArrayList<TourOrPoi>();
	private QuadTreeNode[] mChildren;

	public QuadTreeNode(LatLngBounds bounds) {
		this(bounds, 0);
	}

	private QuadTreeNode(LatLngBounds bounds, int depth) {
		mBounds = bounds;
		mDepth = depth;
	}

	/**
	 * false when the item lies outside this node's box.
	 */
	public boolean insert(TourOrPoi item) {
		double latitude = item.getLatitude();
		double longitude = item.getLongitude();
		// Edges are inclusive, so an item on a line shared by two children matches both, and the
		// break below keeps it only in the first of them.
		if (latitude < mBounds.southwest.latitude || latitude > mBounds.northeast.latitude
				|| longitude < mBounds.southwest.longitude || longitude > mBounds.northeast.longitude) {
			return false;
		}
		// Added before descending, so this node's list ends up holding every item of its subtree.
		mClusterables.add(item);
		if (mDepth < MAX_DEPTH) {
			if (mChildren == null) {
				mChildren = createChildren();
			}
			for (QuadTreeNode child : mChildren) {
				if (child.insert(item)) break;
			}
		}
		return true;
	}

	/**
	 * The non-empty nodes at the given depth; a node with a single item stands for itself at any
	 * greater depth.
	 */
	public List<QuadTreeNode> getNodesAtDepth(int depth) {
		List<QuadTreeNode> result = new ArrayList<QuadTreeNode>();
		if (mClusterables.isEmpty()) {
			return result;
		}
		// Stops at the target depth, at a leaf at MAX_DEPTH, or at a node with a single item. For
		// example, when asked for depth 4, a depth-2 node holding one item is returned as it is.
		if (mDepth >= depth || mChildren == null || hasSingleClusterable()) {
			result.add(this);
		} else {
			for (QuadTreeNode child : mChildren) {
				result.addAll(child.getNodesAtDepth(depth));
			}
		}
		return result;
	}

	public boolean hasSingleClusterable() {
		return mClusterables.size() == 1;
	}

	/**
	 * null when the node is empty.
	 */
	public TourOrPoi getFirstClusterable() {
		return mClusterables.isEmpty() ? null : mClusterables.get(0);
	}

	public List<TourOrPoi> getClusterables() {
		// A copy, so callers cannot change the node's items.
		return new ArrayList<TourOrPoi>(mClusterables);
	}

	private QuadTreeNode[] createChildren() {
		double south = mBounds.southwest.latitude;
		double west = mBounds.southwest.longitude;
		double north = mBounds.northeast.latitude;
		double east = mBounds.northeast.longitude;
		double midLatitude = (south + north) / 2;
		double midLongitude = (west + east) / 2;
		// Order: north-west, north-east, south-west, south-east; for items on shared edges the
		// first matching child wins.
		return new QuadTreeNode[] {
				new QuadTreeNode(new LatLngBounds(new LatLng(midLatitude, west), new LatLng(north, midLongitude)), mDepth + 1),
				new QuadTreeNode(new LatLngBounds(new LatLng(midLatitude, midLongitude), new LatLng(north, east)), mDepth + 1),
				new QuadTreeNode(new LatLngBounds(new LatLng(south, west), new LatLng(midLatitude, midLongitude)), mDepth + 1),
				new QuadTreeNode(new LatLngBounds(new LatLng(south, midLongitude), new LatLng(midLatitude, east)), mDepth + 1)
		};
	}
}
