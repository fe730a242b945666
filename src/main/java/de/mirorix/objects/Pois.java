/*
 * Keeps the POI references as Id wrappers only, not as full POI records.
 */
package de.mirorix.objects;

import java.util.ArrayList;

/**
 * The POIs along a tour, as ids: {"poi": [{"id": ".."}, ..]}.
 */
public class Pois {

    private ArrayList<Id> poi;
}
