/*
 * Wraps only the favicon image's id, read through getId.
 */
package de.mirorix.objects;

/**
 * The favicon image of a content source.
 */
public class Favicon {

    private String id;

    public String getId() {
        return id;
    }
}
