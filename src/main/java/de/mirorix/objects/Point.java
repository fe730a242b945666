/*
 * A latitude and longitude pair read only through getters. Unset values read 0.
 */
package de.mirorix.objects;

/**
 * A geographic point, e.g. a tour's starting point.
 */
public class Point {

    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
