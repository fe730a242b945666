/*
 * Turns a wrapped id array into one comma-joined string, the same comma form that UriParser
 * splits.
 */
package de.mirorix.objects;

import java.util.ArrayList;

/**
 * A list of object ids, as in {"id": [{"id": ".."}, ..]}.
 */
public class IdList {

    private ArrayList<Id> id;

    /**
     * Null when the response held no id list.
     */
    public ArrayList<Id> getIds() {
        return id;
    }

    /**
     * The ids joined by commas without spaces, e.g. "12,34"; "" when there are none. Null ids are
     * skipped.
     */
    public String getIdList() {
        final StringBuilder result = new StringBuilder();
        if (id != null) {
            for (final Id entry : id) {
                if (entry != null && entry.getId() != null) {
                    // A comma goes before every kept id except the first, so skipped nulls leave
                    // no empty slots: [null, "12", "34"] gives "12,34".
                    if (result.length() > 0) {
                        result.append(',');
                    }
                    result.append(entry.getId());
                }
            }
        }
        return result.toString();
    }
}
