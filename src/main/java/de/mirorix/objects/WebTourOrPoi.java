/*
 * Holds one tour or POI as Gson fills it from the web API's JSON and hands the fields out through
 * getters, leaving the conversion into a DetailedTourOrPoi to subclasses. Fields absent from the
 * JSON stay null, or 0 for the numbers. So price, altitude and length can't tell a missing value
 * from a real zero. extractIconName derives an icon name from an icon URL purely by string
 * slicing.
 */
package de.mirorix.objects;

import com.google.gson.JsonObject;

import de.mirorix.api.ITransformableObject;

/**
 * A tour or POI as the web API sends it (parsed by Gson). Subclasses turn it into the app's form.
 * Ski resort and mountain hut data are kept as the JSON objects received.
 */
public abstract class WebTourOrPoi implements ITransformableObject<DetailedTourOrPoi> {

    private String id;
    private String title;
    private String frontendtype;
    private String longText;
    private PrimaryImage primaryImage;
    private Regions regions;
    private String dayOfInspection;
    private String riskDescription;
    private String weatherDescription;
    private String priceText;
    private double price;
    private double altitude;
    private Point startingPoint;
    private double length;
    private Time time;
    private Elevation elevation;
    private Rating rating;
    /**
     * Kept as the raw string received; nothing here parses it.
     */
    private String geometry;
    private JsonObject skiresort;
    private JsonObject mountainHut;
    private Meta meta;
    private Labels labels;
    private Category category;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFrontendtype() {
        return frontendtype;
    }

    public String getLongText() {
        return longText;
    }

    public PrimaryImage getPrimaryImage() {
        return primaryImage;
    }

    public Regions getRegions() {
        return regions;
    }

    public String getDayOfInspection() {
        return dayOfInspection;
    }

    public String getRiskDescription() {
        return riskDescription;
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public String getPriceText() {
        return priceText;
    }

    public double getPrice() {
        return price;
    }

    public double getAltitude() {
        return altitude;
    }

    public Point getStartingPoint() {
        return startingPoint;
    }

    public double getLength() {
        return length;
    }

    public Time getTime() {
        return time;
    }

    public Elevation getElevation() {
        return elevation;
    }

    public Rating getRating() {
        return rating;
    }

    public String getGeometry() {
        return geometry;
    }

    public JsonObject getSkiresort() {
        return skiresort;
    }

    public JsonObject getMountainHut() {
        return mountainHut;
    }

    public Meta getMeta() {
        return meta;
    }

    public Labels getLabels() {
        return labels;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * The icon name is the last path segment of the icon URL without query and extension, e.g.
     * "https://host/icons/map/hiking.png?v=2" gives "hiking". Null for a null URL or an empty
     * name.
     */
    public static String extractIconName(final String iconUrl) {
        if (iconUrl == null) {
            return null;
        }
        String name = iconUrl;
        // The query is cut first, so a dot or slash inside it is never taken for the extension or
        // a path separator.
        final int queryStart = name.indexOf('?');
        if (queryStart > -1) {
            name = name.substring(0, queryStart);
        }
        // Without a slash lastIndexOf gives -1, so adding 1 keeps the whole string.
        name = name.substring(name.lastIndexOf('/') + 1);
        // Only the last dot is cut, so "map.icon.png" gives "map.icon". A name that is only an
        // extension, as ".png", leaves an empty string.
        final int extensionStart = name.lastIndexOf('.');
        if (extensionStart > -1) {
            name = name.substring(0, extensionStart);
        }
        return name.trim().equals("") ? null : name.trim();
    }
}
