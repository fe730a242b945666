/*
 * Base record for tours and POIs. The plain fields describe the object, two transient flags carry
 * device state, and identity rests on the id alone. Type checks go through DetailedTourOrPoiType,
 * and the type decides what counts as own content. workflowState decides publication.
 * DetailListObjectContainer uses both to sort objects and uses equals and hashCode to drop
 * duplicates.
 */
package de.mirorix.objects;

/**
 * A tour or POI as shown in lists and on the map. Two objects are equal when their ids are equal.
 */
public class TourOrPoi {

    /**
     * The only key for equals and hashCode. Changing it with setId while the object sits in a
     * HashSet or LinkedHashSet breaks that set's lookups for the object.
     */
    private String id;
    private String title;
    private String type;
    private String categoryid;
    private String iconName;
    private String imageid;
    private String workflowState;
    private double latitude;
    private double longitude;

    /**
     * Runtime flags, set from the collector's and the save-offline id lists after loading.
     */
    private transient boolean mCollected;
    /**
     * Both flags are transient, so Java serialization leaves them out and they start false in a
     * deserialized object.
     */
    private transient boolean mSavedOffline;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public boolean hasTitle() {
        // null and "" give false, but a title of only spaces gives true.
        return title != null && !title.equals("");
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public boolean isOfType(final DetailedTourOrPoiType type) {
        // Case-insensitive and trimmed, so "GPXTrack" matches gpxtrack. A null argument or a null
        // type gives false.
        return type != null && type.matches(getType());
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(final String categoryid) {
        this.categoryid = categoryid;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(final String iconName) {
        this.iconName = iconName;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(final String imageid) {
        this.imageid = imageid;
    }

    /**
     * Null when the object came without workflow.
     */
    public String getWorkflowState() {
        return workflowState;
    }

    public void setWorkflowState(final String workflowState) {
        this.workflowState = workflowState;
    }

    /**
     * Objects without a workflow state count as published.
     */
    public boolean isPublished() {
        // The check ignores case, so "Published" also passes; any other value gives false.
        return workflowState == null || workflowState.equalsIgnoreCase("published");
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    /**
     * Own content exists only on this device (recorded tracks, planned routes) and so is never
     * sent to a web basket by id.
     */
    public boolean isOwnContent() {
        // Because isOfType ignores case, "RoutingTour" also counts as own content.
        return isOfType(DetailedTourOrPoiType.gpxtrack) || isOfType(DetailedTourOrPoiType.routingTour);
    }

    public boolean isCollected() {
        return mCollected;
    }

    public void setCollected(final boolean collected) {
        mCollected = collected;
    }

    public boolean isSavedOffline() {
        return mSavedOffline;
    }

    public void setSavedOffline(final boolean savedOffline) {
        mSavedOffline = savedOffline;
    }

    /**
     * Lists show a check mark for collected objects.
     */
    public boolean isCheckedInListView() {
        // Only the collected flag drives the check mark; the saved-offline flag does not.
        return isCollected();
    }

    /**
     * The comment this object is, or null; Comment returns itself.
     */
    public Comment getComment() {
        // The base class always returns null here.
        return null;
    }

    /**
     * File name for storing this object: type and id, with every character other than letters,
     * digits, '-' and '_' replaced by '_', e.g. "gpxtrack_1404123456".
     */
    public String generateFilename() {
        // A null type becomes "object", and a null id is appended as the text "null". With both
        // null the result is "object_null", and type "routingTour" with id "a b" gives
        // "routingTour_a_b".
        final String name = (type != null ? type : "object") + "_" + id;
        return name.replaceAll("[^A-Za-z0-9_\\-]", "_");
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TourOrPoi)) {
            return false;
        }
        final String otherId = ((TourOrPoi) o).getId();
        // Two objects with null ids are equal to each other. A subclass such as DetailedTourOrPoi
        // equals a plain TourOrPoi with the same id in both directions, since both use this
        // method.
        return id != null ? id.equals(otherId) : otherId == null;
    }

    @Override
    public int hashCode() {
        // Built from the id alone, like equals, so equal objects always share a hash. Every
        // null-id object hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
