/*
 * getRegion returns the held list itself, so changes to it change this object.
 */
package de.mirorix.objects;

import java.util.ArrayList;

/**
 * The regions an object lies in: {"region": [..]}.
 */
public class Regions {

    private ArrayList<Region> region;

    /**
     * Null when there is no region list.
     */
    public ArrayList<Region> getRegion() {
        return region;
    }
}
