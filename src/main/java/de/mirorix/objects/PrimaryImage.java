/*
 * Wraps one image id string, null when none was given.
 */
package de.mirorix.objects;

/**
 * The main image of an object; only its id is used.
 */
public class PrimaryImage {

    private String id;

    public String getId() {
        return id;
    }
}
