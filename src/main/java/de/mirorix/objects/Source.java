/*
 * Holds the id, name and favicon of a source. The favicon is a nested object, not a string.
 */
package de.mirorix.objects;

/**
 * Where an object's content comes from.
 */
public class Source {

    private String id;
    private String name;
    private Favicon favicon;

    public String getId() {
        return id;
    }

    public Favicon getFavicon() {
        return favicon;
    }
}
