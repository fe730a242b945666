/*
 * Single-field wrapper that IdList, Conditions and Pois use for each list entry.
 */
package de.mirorix.objects;

/**
 * An id wrapped in an object, as in {"id": "123"}.
 */
public class Id {

    private String id;

    public String getId() {
        return id;
    }
}
