package de.mirorix.objects;

/**
 * A photo taken while recording a track, placed where it was taken.
 */
public class GPXImage extends GPXWaypoint {
}
