/*
 * Each nested Property pairs a tag string with a text string.
 */
package de.mirorix.objects;

import java.util.ArrayList;

/**
 * Properties of a tour, e.g. "circuit tour" or "refreshment stops": {"property": [..]}.
 */
public class Properties {

    private ArrayList<Property> property;

    public static class Property {
        private String tag;
        private String text;
    }
}
