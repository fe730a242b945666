/*
 * Wraps only the id string of the profile image.
 */
package de.mirorix.objects;

/**
 * The elevation profile image of a tour.
 */
public class ElevationProfile {

    private String id;
}
