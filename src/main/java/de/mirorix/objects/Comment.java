/*
 * Models a user comment that also acts as a TourOrPoi: its title is its description, it is its own
 * comment, and its image id is that of the first gallery image. Date and author come from meta,
 * with null or empty-string fallbacks, and relatedData holds the id of the object the comment
 * refers to.
 */
package de.mirorix.objects;

import java.util.ArrayList;

public class Comment extends TourOrPoi {

    private int assessment;
    private String description;

    private String dayOfExperience;
    private Meta meta;

    private Images images;

    private String relatedData;

    /**
     * Transient, so Java serialization skips it; it stays null until setRelatedObject is called.
     */
    private transient TourOrPoi mRelatedObject;

    @Override
    public Comment getComment() {
        return this;
    }

    @Override
    public boolean hasTitle() {
        return description != null && !description.equals("");
    }

    @Override
    public String getTitle() {
        return this.getDescription();
    }

    /**
     * Null when there are no gallery images.
     */
    @Override
    public String getImageid() {
        String id = null;

        if (hasGalleryImages() == true) {
            final Images.Image image = getGalleryImages().get(0);
            id = image.getId();
        }

        return id;
    }

    public String getRelatedObjectId() {
        return relatedData;
    }

    public TourOrPoi getRelatedObject() {
        return mRelatedObject;
    }

    public void setRelatedObject(final TourOrPoi relatedObject) {
        mRelatedObject = relatedObject;
    }

    @Override
    public String getType() {
        return DetailedTourOrPoiType.comment.name();
    }

    @Override
    public boolean isCheckedInListView() {
        return false;
    }

    public int getAssessment() {
        return assessment;
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    /**
     * Null when meta or its date is missing, whereas getAuthorName falls back to "".
     */
    public String getDateOfCreation() {
        return meta != null && meta.getDate() != null ? meta.getDate().getCreated() : null;
    }

    public String getAuthorName() {
        return meta != null && meta.getAuthor() != null ? meta.getAuthor() : "";
    }

    public boolean hasGalleryImages() {
        return images != null && images.getGalleryImages() != null && images.getGalleryImages().size() > 0;
    }

    /**
     * May be null or empty; hasGalleryImages checks both before getImageid reads the first entry.
     */
    public ArrayList<Images.Image> getGalleryImages() {
        return images != null ? images.getGalleryImages() : null;
    }

}
