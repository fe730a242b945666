/*
 * getComments hands out the held list itself, so changes to that list change this object.
 */
package de.mirorix.objects;

import java.util.ArrayList;

/**
 * A list of comments, as in {"comment": [..]}.
 */
public class Comments {

    private ArrayList<Comment> comment;

    /**
     * Null when the response held no comment list.
     */
    public ArrayList<Comment> getComments() {
        return comment;
    }
}
