/*
 * Flat data holder for one tour or POI after detail loading. Each setter stores its value as
 * given. Getters return the stored reference, so any list, Meta, Offer or Mountaineering handed
 * out is a live part of this record. A field that was never set keeps its Java default: null for
 * objects, 0 or false for primitives. A POI therefore reads 0 for every tour figure. Identity
 * comes from TourOrPoi and rests on the id alone, so a detailed record and a list entry with the
 * same id are equal and replace each other in DetailListObjectContainer.
 */
package de.mirorix.objects;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Full record of a tour or POI as the app keeps it, filled by DetailedWebTourOrPoi.transform().
 * Tour-only and POI-only fields share this one class; the type tells which apply.
 */
public class DetailedTourOrPoi extends TourOrPoi {
  // common
  private String shortText;
  private String longText;
  private Images images;
  private String audio;
  private String video;
  private Regions regions;
  /**
   * Region ids as plain strings, set apart from the regions object above. Neither setter derives
   * or updates the other.
   */
  private ArrayList<String> regionIds;
  private String dayOfInspection;
  private String riskDescription;
  private String weatherDescription;
  private String priceText;
  private double price;
  private double altitude;
  /**
   * Null unless set. A Season whose flags are all false is a different case from having no Season
   * at all.
   */
  private Season season;
  private boolean winterActivity;
  /**
   * Boxed, so it has three states: null when no opening state was set, otherwise true or false.
   */
  private Boolean opened;
  private Comments comments;
  /**
   * Holds plain TourOrPoi summaries, not detailed records, and they compare by id like every
   * TourOrPoi.
   */
  private ArrayList<TourOrPoi> relatedObjects;
  /**
   * Condition ids as strings, the shape Conditions.getConditions() returns. Not related to the int
   * condition rating further down.
   */
  private ArrayList<String> conditions;
  // tour: length in meters, time in minutes
  private double length;
  /**
   * Whole minutes: 90 means one hour thirty. Like length, it reads 0 when not set, which covers
   * every POI.
   */
  private int time;
  /**
   * ascent, descent, minAltitude and maxAltitude carry the same four figures as Elevation, with
   * ascent and descent as whole numbers.
   */
  private int ascent;
  private int descent;
  private double minAltitude;
  private double maxAltitude;
  private Difficulties difficulties;
  /**
   * The five int ratings and the community rating pair match Rating's fields one to one. Each
   * stays 0 when nothing was set.
   */
  private int difficulty;
  private int condition;
  private int qualityOfExperience;
  private int technique;
  private int landscape;
  /**
   * This is an average, so read it together with communityRatingCount. With a count of 0 the value
   * stands for no votes.
   */
  private double communityRating;
  private int communityRatingCount;
  private String startingPoint;
  private String destination;
  private String directions;
  private String gettingThere;
  private String parking;
  private String publicTransit;
  private String tip;
  private String equipment;
  private String safetyGuidelines;
  private String additionalInformation;
  /**
   * Kept as one string; nothing here parses it or checks its format.
   */
  private String geometry;
  private Properties properties;
  private Pois pois;
  private ElevationProfile elevationProfile;
  private Mountaineering mountaineering;
  private String avalancheRegions;
  /**
   * A colour string in the same form as LineOptions uses, e.g. "#FF0000", or null when none was
   * set.
   */
  private String strokeColor;
  // POI
  private Offer offer;
  /**
   * skiresort and mountainHut stay raw Gson JsonObject trees with no typed model. Reading them
   * means walking their members by key.
   */
  private JsonObject skiresort;
  private JsonObject mountainHut;
  /**
   * TourOrPoi summaries, held separately from relatedObjects.
   */
  private ArrayList<TourOrPoi> tourRecommendations;
  private String phone;
  private String fax;
  private String email;
  private String homepage;
  private String businessHours;
  private String fees;
  private Address address;
  // meta and category
  private Meta meta;
  /**
   * A plain string, whereas Source holds its favicon as a Favicon object. The setter stores
   * whatever string the caller supplies.
   */
  private String favicon;
  private String sourceId;
  private boolean top;
  private String mapOverlays;
  private long extractionTime;

  public String getShortText() {
    return shortText;
  }

  public void setShortText(String shortText) {
    this.shortText = shortText;
  }

  public String getLongText() {
    return longText;
  }

  public void setLongText(String longText) {
    this.longText = longText;
  }

  public void setImages(Images images) {
    this.images = images;
  }

  public String getAudio() {
    return audio;
  }

  public void setAudio(String audio) {
    this.audio = audio;
  }

  public String getVideo() {
    return video;
  }

  public void setVideo(String video) {
    this.video = video;
  }

  public void setRegions(Regions regions) {
    this.regions = regions;
  }

  /**
   * Returns the held list itself, so adding to it changes this record.
   */
  public ArrayList<String> getRegionIds() {
    return regionIds;
  }

  public void setRegionIds(ArrayList<String> regionIds) {
    this.regionIds = regionIds;
  }

  public void setDayOfInspection(String dayOfInspection) {
    this.dayOfInspection = dayOfInspection;
  }

  public String getRiskDescription() {
    return riskDescription;
  }

  public void setRiskDescription(String riskDescription) {
    this.riskDescription = riskDescription;
  }

  public String getWeatherDescription() {
    return weatherDescription;
  }

  public void setWeatherDescription(String weatherDescription) {
    this.weatherDescription = weatherDescription;
  }

  public String getPriceText() {
    return priceText;
  }

  public void setPriceText(String priceText) {
    this.priceText = priceText;
  }

  public void setPrice(double price) {
    this.price = price;
  }

  public void setAltitude(double altitude) {
    this.altitude = altitude;
  }

  public void setSeason(Season season) {
    this.season = season;
  }

  public boolean isWinterActivity() {
    return winterActivity;
  }

  public void setWinterActivity(boolean winterActivity) {
    this.winterActivity = winterActivity;
  }

  public void setOpened(Boolean opened) {
    this.opened = opened;
  }

  public void setComments(Comments comments) {
    this.comments = comments;
  }

  public ArrayList<TourOrPoi> getRelatedObjects() {
    return relatedObjects;
  }

  public void setRelatedObjects(ArrayList<TourOrPoi> relatedObjects) {
    this.relatedObjects = relatedObjects;
  }

  public ArrayList<String> getConditions() {
    return conditions;
  }

  public void setConditions(ArrayList<String> conditions) {
    this.conditions = conditions;
  }

  /**
   * Meters as a double, e.g. 12500.0 for 12.5 km. Reads 0 for a POI or when unset.
   */
  public double getLength() {
    return length;
  }

  public void setLength(double length) {
    this.length = length;
  }

  public int getTime() {
    return time;
  }

  public void setTime(int time) {
    this.time = time;
  }

  public int getAscent() {
    return ascent;
  }

  public void setAscent(int ascent) {
    this.ascent = ascent;
  }

  public void setDescent(int descent) {
    this.descent = descent;
  }

  public void setMinAltitude(double minAltitude) {
    this.minAltitude = minAltitude;
  }

  /**
   * Reads 0 both when unset and for a point at sea level.
   */
  public double getMaxAltitude() {
    return maxAltitude;
  }

  public void setMaxAltitude(double maxAltitude) {
    this.maxAltitude = maxAltitude;
  }

  public void setDifficulties(Difficulties difficulties) {
    this.difficulties = difficulties;
  }

  public void setDifficulty(int difficulty) {
    this.difficulty = difficulty;
  }

  public void setCondition(int condition) {
    this.condition = condition;
  }

  public void setQualityOfExperience(int qualityOfExperience) {
    this.qualityOfExperience = qualityOfExperience;
  }

  public void setTechnique(int technique) {
    this.technique = technique;
  }

  public void setLandscape(int landscape) {
    this.landscape = landscape;
  }

  public double getCommunityRating() {
    return communityRating;
  }

  public void setCommunityRating(double communityRating) {
    this.communityRating = communityRating;
  }

  public void setCommunityRatingCount(int communityRatingCount) {
    this.communityRatingCount = communityRatingCount;
  }

  public String getStartingPoint() {
    return startingPoint;
  }

  public void setStartingPoint(String startingPoint) {
    this.startingPoint = startingPoint;
  }

  public void setDestination(String destination) {
    this.destination = destination;
  }

  public String getDirections() {
    return directions;
  }

  public void setDirections(String directions) {
    this.directions = directions;
  }

  public String getGettingThere() {
    return gettingThere;
  }

  public void setGettingThere(String gettingThere) {
    this.gettingThere = gettingThere;
  }

  public String getParking() {
    return parking;
  }

  public void setParking(String parking) {
    this.parking = parking;
  }

  public String getPublicTransit() {
    return publicTransit;
  }

  public void setPublicTransit(String publicTransit) {
    this.publicTransit = publicTransit;
  }

  public String getTip() {
    return tip;
  }

  public void setTip(String tip) {
    this.tip = tip;
  }

  public String getEquipment() {
    return equipment;
  }

  public void setEquipment(String equipment) {
    this.equipment = equipment;
  }

  public String getSafetyGuidelines() {
    return safetyGuidelines;
  }

  public void setSafetyGuidelines(String safetyGuidelines) {
    this.safetyGuidelines = safetyGuidelines;
  }

  public String getAdditionalInformation() {
    return additionalInformation;
  }

  public void setAdditionalInformation(String additionalInformation) {
    this.additionalInformation = additionalInformation;
  }

  public String getGeometry() {
    return geometry;
  }

  public void setGeometry(String geometry) {
    this.geometry = geometry;
  }

  public void setProperties(Properties properties) {
    this.properties = properties;
  }

  public void setPois(Pois pois) {
    this.pois = pois;
  }

  public void setElevationProfile(ElevationProfile elevationProfile) {
    this.elevationProfile = elevationProfile;
  }

  /**
   * Null unless set. The returned object is live, so calling its setters changes this record's
   * climbing data.
   */
  public Mountaineering getMountaineering() {
    return mountaineering;
  }

  public void setMountaineering(Mountaineering mountaineering) {
    this.mountaineering = mountaineering;
  }

  public void setAvalancheRegions(String avalancheRegions) {
    this.avalancheRegions = avalancheRegions;
  }

  public String getStrokeColor() {
    return strokeColor;
  }

  public void setStrokeColor(String strokeColor) {
    this.strokeColor = strokeColor;
  }

  /**
   * Null unless setOffer was called with a value. The returned Offer is the held instance.
   */
  public Offer getOffer() {
    return offer;
  }

  public void setOffer(Offer offer) {
    this.offer = offer;
  }

  public void setSkiresort(JsonObject skiresort) {
    this.skiresort = skiresort;
  }

  public void setMountainHut(JsonObject mountainHut) {
    this.mountainHut = mountainHut;
  }

  public void setTourRecommendations(ArrayList<TourOrPoi> tourRecommendations) {
    this.tourRecommendations = tourRecommendations;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setHomepage(String homepage) {
    this.homepage = homepage;
  }

  public String getBusinessHours() {
    return businessHours;
  }

  public void setBusinessHours(String businessHours) {
    this.businessHours = businessHours;
  }

  public String getFees() {
    return fees;
  }

  public void setFees(String fees) {
    this.fees = fees;
  }

  public void setAddress(Address address) {
    this.address = address;
  }

  public Meta getMeta() {
    return meta;
  }

  public void setMeta(Meta meta) {
    this.meta = meta;
  }

  public String getFavicon() {
    return favicon;
  }

  public void setFavicon(String favicon) {
    this.favicon = favicon;
  }

  public String getSourceId() {
    return sourceId;
  }

  public void setSourceId(String sourceId) {
    this.sourceId = sourceId;
  }

  /**
   * False by default, so a record with the flag never set does not read as top.
   */
  public boolean isTop() {
    return top;
  }

  public void setTop(boolean top) {
    this.top = top;
  }

  public String getMapOverlays() {
    return mapOverlays;
  }

  public void setMapOverlays(String mapOverlays) {
    this.mapOverlays = mapOverlays;
  }

  public long getExtractionTime() {
    return extractionTime;
  }

  public void setExtractionTime(long extractionTime) {
    this.extractionTime = extractionTime;
  }
}
