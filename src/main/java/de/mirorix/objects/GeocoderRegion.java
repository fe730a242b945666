/*
 * A copy of a region that also carries a geocoder result string, kept transient.
 */
package de.mirorix.objects;

public class GeocoderRegion extends Region {
  private transient String mGeocoderResult;
  public GeocoderRegion(Region region, String geocoderResult) {
    super(region);
    mGeocoderResult = geocoderResult;
  }

  public String getGeocoderResult() {
    return mGeocoderResult;
  }
}
