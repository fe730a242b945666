package de.mirorix.objects;

import java.util.ArrayList;

/**
 * Properties of a tour, e.g. "circuit tour" or "refreshment stops": {"property": [..]}.
 */
public class Properties {

    private ArrayList<Property> property;

    public ArrayList<Property> getProperties() {
        return property != null ? property : new ArrayList<Property>();
    }

    public static class Property {
        private String tag;
        private String text;

        public String getTag() {
            return tag;
        }

        public String getText() {
            return text;
        }
    }
}
