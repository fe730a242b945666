/*
 * Callbacks from ContentCollectorService to a bound client about loading, each visit, the goal and
 * connection.
 */
package de.mirorix.tools;

import de.mirorix.objects.TourOrPoi;

import java.util.Set;

public interface IContentCollectorListener {
    void onContentCollected(TourOrPoi element);

    void onGoalReached();

    void onContentLoaded(Set<TourOrPoi> elements);

    void onConnectedToService();
}
