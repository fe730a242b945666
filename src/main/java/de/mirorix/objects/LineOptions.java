/*
 * Wraps one stroke colour string, null when none was given.
 */
package de.mirorix.objects;

/**
 * How a tour's line is drawn; the colour as "#RRGGBB".
 */
public class LineOptions {

    private String strokeColor;

    public String getStrokeColor() {
        return strokeColor;
    }
}
