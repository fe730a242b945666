/*
 * Holds a POI offer's periods, booking link, texts and offerer as plain fields. Every field has a
 * setter, but only the offerer name can be read back through a method.
 */
package de.mirorix.objects;

/**
 * Bookable offer attached to a POI of type offer.
 */
public class Offer {

    /**
     * The begin and end values stay as the strings they were given. Nothing parses them or checks
     * that a begin comes before its end.
     */
    private String offerBegin;
    private String offerEnd;
    private String onlineBegin;
    private String onlineEnd;
    private String bookingUrl;
    private String services;
    private String terms;
    private String priceText;
    /**
     * duration is a number kept apart from durationText, its display form. The two are set
     * separately and never compared.
     */
    private int duration;
    private String durationText;
    /**
     * offererId is an int and offererName is text; each comes from its own setter.
     */
    private int offererId;
    private String offererName;

    public void setOfferBegin(final String offerBegin) {
        this.offerBegin = offerBegin;
    }

    public void setOfferEnd(final String offerEnd) {
        this.offerEnd = offerEnd;
    }

    public void setOnlineBegin(final String onlineBegin) {
        this.onlineBegin = onlineBegin;
    }

    public void setOnlineEnd(final String onlineEnd) {
        this.onlineEnd = onlineEnd;
    }

    public void setBookingUrl(final String bookingUrl) {
        this.bookingUrl = bookingUrl;
    }

    public void setServices(final String services) {
        this.services = services;
    }

    public void setTerms(final String terms) {
        this.terms = terms;
    }

    public void setPriceText(final String priceText) {
        this.priceText = priceText;
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    public void setDurationText(final String durationText) {
        this.durationText = durationText;
    }

    public void setOffererId(final int offererId) {
        this.offererId = offererId;
    }

    public String getOffererName() {
        return offererName;
    }

    public void setOffererName(final String offererName) {
        this.offererName = offererName;
    }
}
