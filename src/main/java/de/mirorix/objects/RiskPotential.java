/*
 * Pairs an int level with a description string. An unset level reads 0.
 */
package de.mirorix.objects;

/**
 * Risk potential of a mountaineering route: a level and its description.
 */
public class RiskPotential {

    private int level;
    private String description;
}
