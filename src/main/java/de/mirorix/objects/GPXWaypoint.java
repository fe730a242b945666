/*
 * Holds a title and a position read through getters only. GPXImage adds nothing, so an image
 * carries the same three fields.
 */
package de.mirorix.objects;

/**
 * A named point of a recorded track.
 */
public class GPXWaypoint {

    private String title;
    private double latitude;
    private double longitude;

    public String getTitle() {
        return title;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
