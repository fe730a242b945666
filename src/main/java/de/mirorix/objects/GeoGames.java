/*
 * Collects the tour ids of all games into one string through an IdSet; games with no related tour
 * id are skipped, and a missing list counts as empty.
 */
package de.mirorix.objects;

import de.mirorix.framework.IdSet;

import java.util.ArrayList;

public class GeoGames {
  private ArrayList<GeoGame> geogames;

  public String getTourIds() {
    IdSet idSet = new IdSet();

    for (GeoGame geoGame : getGeoGames()) {
      String tourId = geoGame.getRelatedTourId();
      if (tourId != null) {
        idSet.addIds(tourId);
      }
    }

    return idSet.getAllAsString();
  }


  public ArrayList<GeoGame> getGeoGames() {
    return geogames != null ? geogames : new ArrayList<GeoGame>();
  }
}
