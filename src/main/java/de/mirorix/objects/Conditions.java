/*
 * Flattens the wrapped id objects into plain strings on each call.
 */
package de.mirorix.objects;

import java.util.ArrayList;

/**
 * The current condition reports of an object, as ids: {"condition": [{"id": ".."}, ..]}.
 */
public class Conditions {

    private ArrayList<Id> condition;

    /**
     * The condition ids in list order; empty when there are none.
     */
    public ArrayList<String> getConditions() {
        // Each call builds a new list, so callers may change it freely. Null entries and entries
        // without an id are dropped: [{"id":"3"}, {}, null] gives ["3"].
        final ArrayList<String> result = new ArrayList<String>();
        if (condition != null) {
            for (final Id id : condition) {
                if (id != null && id.getId() != null) {
                    result.add(id.getId());
                }
            }
        }
        return result;
    }
}
