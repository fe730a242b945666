/*
 * Wraps the minute count in an object. getMin reads 0 when it was absent.
 */
package de.mirorix.objects;

/**
 * Duration of a tour in minutes.
 */
public class Time {

    private int min;

    public int getMin() {
        return min;
    }
}
