/*
 * Collects tours and POIs for a detail list and tells the registered fragments about each batch.
 * The element set and the listener list share this instance's monitor. addPublishedOrOwn sorts a
 * batch under that lock, then notifies a snapshot of the listeners outside it. A listener may
 * therefore call back into the container without deadlock, and a listener added during a
 * notification waits for the next batch.
 */
package de.mirorix.objects;

import de.mirorix.fragments.IDetailListFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The objects a detail list shows. Objects are kept once per id; listeners hear about every
 * addition.
 */
public class DetailListObjectContainer {

    /**
     * Keeps insertion order. Because TourOrPoi compares by id, two objects with the same id take
     * one slot.
     */
    private final Set<TourOrPoi> mElements = new LinkedHashSet<TourOrPoi>();
    private final List<IDetailListFragment> mListeners = new ArrayList<IDetailListFragment>();

    public synchronized void addListener(final IDetailListFragment listener) {
        // contains uses the listener's equals, so registering the same listener twice still
        // notifies it once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Adds the own objects and the published ones; objects of any other workflow state are left
     * out. An object equal to one already held replaces it. Listeners get the published and the
     * own objects of this call, even when both are empty.
     */
    public void addPublishedOrOwn(final Collection<? extends TourOrPoi> elements) {
        final List<TourOrPoi> published = new ArrayList<TourOrPoi>();
        final List<TourOrPoi> own = new ArrayList<TourOrPoi>();
        final List<IDetailListFragment> listeners;
        synchronized (this) {
            if (elements != null) {
                for (final TourOrPoi element : elements) {
                    if (element == null) {
                        continue;
                    }
                    // Own content is tested first, so a gpxtrack whose workflow state is not
                    // published still goes in as own.
                    if (element.isOwnContent()) {
                        own.add(element);
                    } else if (element.isPublished()) {
                        published.add(element);
                    } else {
                        continue;
                    }
                    // Removing first lets the new object replace the held equal one and moves it
                    // to the end of the order. A plain add would keep the old instance in its old
                    // place.
                    mElements.remove(element);
                    mElements.add(element);
                }
            }
            // The copy taken under the lock is what gets notified. Listeners receive only this
            // call's two lists, not the whole set.
            listeners = new ArrayList<IDetailListFragment>(mListeners);
        }
        for (final IDetailListFragment listener : listeners) {
            listener.onDetailListElementsAdded(published, own);
        }
    }

    public synchronized void clearElements() {
        // Listeners stay registered, and nobody is notified of the clearing.
        mElements.clear();
    }

    /**
     * A copy of the held objects, in the order they were added.
     */
    public synchronized Set<TourOrPoi> getElements() {
        return new LinkedHashSet<TourOrPoi>(mElements);
    }
}
