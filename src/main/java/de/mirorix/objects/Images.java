/*
 * getGalleryImages returns the held list itself. Each Image carries an id, title, author and
 * primary flag.
 */
package de.mirorix.objects;

import java.util.ArrayList;

/**
 * The images of an object or comment, as in {"image": [..]}.
 */
public class Images {

    private ArrayList<Image> image;

    /**
     * Null when there is no image list.
     */
    public ArrayList<Image> getGalleryImages() {
        return image;
    }

    /**
     * Of the four fields, only the id can be read through a method.
     */
    public static class Image {
        private String id;
        private String title;
        private String author;
        private boolean primary;

        public String getId() {
            return id;
        }
    }
}
