/*
 * Holds the name of the app's custom maps-receive permission as a string constant.
 */
package de.mirorix.alpregio.Buga;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="de.mirorix.alpregio.Buga.permission.MAPS_RECEIVE";
  }
}
