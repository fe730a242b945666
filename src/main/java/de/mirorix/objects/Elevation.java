/*
 * Read-only figures with no setters. Each getter returns 0 when its field was never filled. Ascent
 * and descent are whole meters; the altitudes may be fractional.
 */
package de.mirorix.objects;

/**
 * Ascent and descent in meters, lowest and highest point in meters above sea level.
 */
public class Elevation {

    private int ascent;
    private int descent;
    private double minAltitude;
    private double maxAltitude;

    public int getAscent() {
        return ascent;
    }

    public int getDescent() {
        return descent;
    }

    public double getMinAltitude() {
        return minAltitude;
    }

    public double getMaxAltitude() {
        return maxAltitude;
    }
}
