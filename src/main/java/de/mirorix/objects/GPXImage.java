package de.mirorix.objects;

/**
 * A photo taken while recording a track, placed where it was taken.
 */
public class GPXImage extends GPXWaypoint {

    /**
     * Location of the image file on the device.
     */
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(final String imagePath) {
        this.imagePath = imagePath;
    }
}
