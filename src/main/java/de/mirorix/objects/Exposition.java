/*
 * One flag per compass point, eight in all. Several may be true at once.
 */
package de.mirorix.objects;

/**
 * Compass directions a route faces.
 */
public class Exposition {

    private boolean n;
    private boolean ne;
    private boolean e;
    private boolean se;
    private boolean s;
    private boolean sw;
    private boolean w;
    private boolean nw;
}
