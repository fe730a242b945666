/*
 * Extends the detailed tour record with data from a recorded GPS track: waypoints, images,
 * recording statistics and a timestamp. getGpxItems merges waypoints and images into one list. The
 * timestamp accessors convert between the stored seconds and milliseconds. The geometry template
 * is kept on the object but marked transient.
 */
package de.mirorix.objects;

import java.util.ArrayList;

public class GPXTrack extends DetailedTourOrPoi {
  private ArrayList<GPXImage> gpxImages;
  private ArrayList<GPXWaypoint> gpxWaypoints;
  private int recordingTime;
  private int movementTime;
  private double maxSpeed;
  private double totalAverageSpeed;
  private double averageSpeed;
  private double averageMinutesPerMeter;
  private double averageMetersPerMinute;
  private double recordingDistance;
  /**
   * Stored as seconds in a double; the accessors below convert to and from milliseconds.
   */
  private double gpsTimestamp;

  /**
   * Transient, so default Java serialization skips it; it is set and read only through the two
   * accessors below.
   */
  private transient String geometryTemplate;

  public void setGeometryTemplate(String template) {
    this.geometryTemplate = template;
  }

  public String getGeometryTemplate() {
    return geometryTemplate;
  }

  public ArrayList<GPXImage> getGpxImages() {
    return gpxImages;
  }

  public void setGpxImages(ArrayList<GPXImage> gpxImages) {
    this.gpxImages = gpxImages;
  }

  public ArrayList<GPXWaypoint> getGpxWaypoints() {
    return gpxWaypoints;
  }

  public void setGpxWaypoints(ArrayList<GPXWaypoint> gpxWaypoints) {
    this.gpxWaypoints = gpxWaypoints;
  }

  /**
   * Returns a fresh list on each call, waypoints first and then images. A null list adds nothing,
   * so if both are null the result is an empty list. Adding GPXImage items here requires GPXImage
   * to be a GPXWaypoint type, and changing the returned list does not touch the fields.
   */
  public ArrayList<GPXWaypoint> getGpxItems() {
    ArrayList<GPXWaypoint> gpxItems = new ArrayList<GPXWaypoint>();
    if (gpxWaypoints != null) {
      gpxItems.addAll(gpxWaypoints);
    }
    if (gpxImages != null) {
      gpxItems.addAll(gpxImages);
    }
    return gpxItems;
  }

  public int getRecordingTime() {
    return recordingTime;
  }

  public void setRecordingTime(int recordingTime) {
    this.recordingTime = recordingTime;
  }

  public int getMovementTime() {
    return movementTime;
  }

  public void setMovementTime(int movementTime) {
    this.movementTime = movementTime;
  }

  public double getMaxSpeed() {
    return maxSpeed;
  }

  public void setMaxSpeed(double maxSpeed) {
    this.maxSpeed = maxSpeed;
  }

  public double getTotalAverageSpeed() {
    return totalAverageSpeed;
  }

  public void setTotalAverageSpeed(double totalAverageSpeed) {
    this.totalAverageSpeed = totalAverageSpeed;
  }

  public double getAverageSpeed() {
    return averageSpeed;
  }

  public void setAverageSpeed(double averageSpeed) {
    this.averageSpeed = averageSpeed;
  }

  public double getAverageMetersPerMinute() {
    return averageMetersPerMinute;
  }

  public void setAverageMetersPerMinute(double averageMetersPerMinute) {
    this.averageMetersPerMinute = averageMetersPerMinute;
  }

  public double getAverageMinutesPerMeter() {
    return averageMinutesPerMeter;
  }

  public void setAverageMinutesPerMeter(double averageMinutesPerMeter) {
    this.averageMinutesPerMeter = averageMinutesPerMeter;
  }

  public double getRecordingDistance() {
    return recordingDistance;
  }

  public void setRecordingDistance(double recordingDistance) {
    this.recordingDistance = recordingDistance;
  }

  public long getGpsTimestampInMillis() {
    // Multiplies before casting, and the cast truncates toward zero: 12.5 stored seconds give
    // 12500, and 12.0004 give 12000.
    return (long) (1000 * gpsTimestamp);
  }

  public void setGpsTimestampInMillis(long gpsTimestamp) {
    // Divides by 1000 before storing, so 5000 ms are stored as 5.0 and read back as 5000.
    this.gpsTimestamp = (gpsTimestamp/1000);
  }
}
