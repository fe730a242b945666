/*
 * Twelve month flags from January to December. Several may be true, and all are false when none
 * was given.
 */
package de.mirorix.objects;

/**
 * Months in which a tour is recommended.
 */
public class Season {

    private boolean jan;
    private boolean feb;
    private boolean mar;
    private boolean apr;
    private boolean may;
    private boolean jun;
    private boolean jul;
    private boolean aug;
    private boolean sep;
    private boolean oct;
    private boolean nov;
    private boolean dec;
}
