/*
 * Holds the full record of one tour or point of interest and turns it into a DetailedTourOrPoi
 * through transform(). The conversion copies shared fields first, then uses the frontend type to
 * pick a branch. Tours get start coordinates, time, elevation, ratings, route texts and a
 * Mountaineering block. Every other type gets contact data, an optional Offer and coordinates
 * parsed from the geometry string. Meta, labels, category and an extraction timestamp are added
 * last, while the getters and setters only read and write single fields.
 */
package de.mirorix.objects;

import java.util.ArrayList;

public class DetailedWebTourOrPoi extends WebTourOrPoi {
  /**
   * Read only in the offer branch of transform(), where it is written into the Offer.
   */
  private String bookingUrl;
  /**
   * Copied for every type, next to the long text taken from the parent class.
   */
  private String shortText;
  private String directions;
  private String gettingThere;
  private String parking;
  private String publicTransit;
  private String tip;
  private String equipment;
  private String services;
  private String terms;
  private String safetyGuidelines;
  private String additionalInformation;
  private String phone;
  private String fax;
  private String email;
  private String homepage;
  private String businessHours;
  private String fee;
  /**
   * These four offer dates are read only when the type matches offer; they stay strings and are
   * not parsed here.
   */
  private String offerBegin;
  private String offerEnd;
  private String onlineBegin;
  private String onlineEnd;
  /**
   * Primitive, so it is 0 when never set, and that 0 goes into the Offer unchanged.
   */
  private int offererId;
  private String offererName;
  /**
   * Also primitive, so an absent duration reaches the Offer as 0, with durationText carrying any
   * wording.
   */
  private int duration;
  private String durationText;
  /**
   * Copied for every type, unlike the tour-only fields further down.
   */
  private boolean winterActivity;
  private Comments comments;
  private Conditions currentConditions;
  private Images images;
  private Properties properties;
  private Pois pois;
  private String destination;
  private String startingPointDescr;
  private ElevationProfile elevationProfile;
  private RiskPotential riskPotential;
  private Difficulties difficulties;
  private Exposition exposition;
  private Season season;
  private Address address;
  /**
   * From here to the belay flags, fields are read only in the tour branch, where transform() packs
   * them into a Mountaineering object.
   */
  private String wallHeight;
  private String joinPointMeter;
  private int joinPointDuration;
  private String climbingLengthMeter;
  private int climbingLengthDuration;
  private String descentMeter;
  private int descentDuration;
  private String firstAscent;
  private String creatorMaintainer;
  private String ropelength;
  private String longExtender;
  /**
   * The eight belay flags are primitive booleans, so an absent value reads as false.
   */
  private boolean belayStationDrillingBolt;
  private boolean belayStationMobileSaftyAgent;
  private boolean belayStationNormalBolt;
  private boolean belayStationRedirectionRoping;
  private boolean intermediateBelayDrillingBolt;
  private boolean intermediateBelayMobileSaftyAgent;
  private boolean intermediateBelayNormalBolt;
  private boolean intermediateBelaySporadicBolt;
  private String avalancheRegions;
  private Media media;
  private LineOptions lineOptions;
  /**
   * Boxed, so an unknown state stays null when passed on, where the primitive flags above would
   * read as false.
   */
  private Boolean opened;

  // POI only
  private ArrayList<TourOrPoi> tourRecommendations;

  /**
   * Ids only; transform() wraps each one in a TourOrPoi that carries nothing but the id.
   */
  private ArrayList<String> relatedOOI;
  /**
   * Builds a new DetailedTourOrPoi on each call. The frontend type decides the branch. Null
   * sub-objects mostly leave target fields unset, but tour coordinates, time and elevation, and
   * POI coordinates, fall back to zero.
   */
  @Override
  public DetailedTourOrPoi transform() {
    DetailedTourOrPoi detailedTourOrPoi = new DetailedTourOrPoi();
    
    // Read once and used both as the result's type and to choose the tour or POI branch below.
    String detailedTourOrPoiType = this.getFrontendtype();
    detailedTourOrPoi.setType(detailedTourOrPoiType);
    detailedTourOrPoi.setId(this.getId());
    detailedTourOrPoi.setTitle(this.getTitle());
    
    detailedTourOrPoi.setShortText(this.shortText);
    detailedTourOrPoi.setLongText(this.getLongText());

    // Only the primary image id is carried over; with no primary image the id stays unset.
    PrimaryImage primaryImage = this.getPrimaryImage();
    if (primaryImage != null) {
      detailedTourOrPoi.setImageid(primaryImage.getId());
    }
    detailedTourOrPoi.setImages(this.images);
    
    // Media
    if (this.media != null) {
      // Only the first audio entry's URL is kept; a null list, an empty list or a null first entry
      // leaves audio unset.
      ArrayList<Media.MediaElement> audio = this.media.getAudio();
      if (audio != null && !audio.isEmpty()) {
        Media.MediaElement element = audio.get(0);
        if (element != null) {
          detailedTourOrPoi.setAudio(element.getUrl());
        }
      }
      // Video follows the same rule: first entry only, skipped when absent.
      ArrayList<Media.MediaElement> video = this.media.getVideo();
      if (video != null && !video.isEmpty()) {
        Media.MediaElement element = this.media.getVideo().get(0);
        if (element != null) {
          detailedTourOrPoi.setVideo(element.getUrl());
        }
      }
    }

    // The region object goes over whole, and the block below derives a flat id list from it.
    detailedTourOrPoi.setRegions(this.getRegions());
    
    // process region ids
    if (this.getRegions() != null) {
      // The id list is set only when regions exist; a null inner list gives an empty list and null
      // ids are dropped. Example: regions with ids a, null, c give [a, c].
      ArrayList<Region> regions = this.getRegions().getRegion();
      ArrayList<String> regionIds = new ArrayList<String>();
      if (regions != null) {
        for (int i = 0; i<regions.size();i++) {
          Region region = regions.get(i);
          
          String id = region.getId();
          if (id != null) {
            regionIds.add(id);
          }
        }
      }
      detailedTourOrPoi.setRegionIds(regionIds);
    }
    
    // These plain copies apply to every type, before the branch.
    detailedTourOrPoi.setDayOfInspection(this.getDayOfInspection());
    detailedTourOrPoi.setRiskDescription(this.getRiskDescription());
    detailedTourOrPoi.setWeatherDescription(this.getWeatherDescription());
    detailedTourOrPoi.setPriceText(this.getPriceText());
    detailedTourOrPoi.setPrice(this.getPrice());
    detailedTourOrPoi.setAltitude(this.getAltitude());
    detailedTourOrPoi.setSeason(this.season);
    detailedTourOrPoi.setWinterActivity(this.winterActivity);
    detailedTourOrPoi.setOpened(this.opened);
    detailedTourOrPoi.setComments(this.comments);
    
    // related objects
    if (this.relatedOOI != null) {
      // A null id list leaves related objects unset, and an empty one yields an empty list; order
      // follows relatedOOI.
      ArrayList<TourOrPoi> relatedObjects = new ArrayList<TourOrPoi>();
      for (int i = 0; i<this.relatedOOI.size();i++) {
        TourOrPoi object = new TourOrPoi();
        object.setId(this.relatedOOI.get(i));
        relatedObjects.add(object);
      }
      detailedTourOrPoi.setRelatedObjects(relatedObjects);
    }
    
    // Only the inner conditions value is passed, not the wrapper.
    if (this.currentConditions != null) {
      detailedTourOrPoi.setConditions(this.currentConditions.getConditions());  
    }
    
    // Tour attributes
    if (DetailedTourOrPoiType.tour.matches(detailedTourOrPoiType)) {
      // A tour without a starting point gets 0.0, 0.0 instead of leaving the coordinates unset.
      if (this.getStartingPoint() == null) {
        detailedTourOrPoi.setLatitude(0.0);
        detailedTourOrPoi.setLongitude(0.0);
      }
      else {
        detailedTourOrPoi.setLatitude(this.getStartingPoint().getLat());
        detailedTourOrPoi.setLongitude(this.getStartingPoint().getLon());
      }

      detailedTourOrPoi.setLength(this.getLength());
      // Time becomes the minutes value of the Time object, or 0 when there is none.
      Time time = this.getTime();
      if (time == null) {
        detailedTourOrPoi.setTime(0);
      }
      else {
        detailedTourOrPoi.setTime(time.getMin());
      }
      Elevation elevation = this.getElevation();
      // Without elevation data, ascent, descent and both altitudes are all set to zero.
      if (elevation == null) {
        detailedTourOrPoi.setAscent(0);
        detailedTourOrPoi.setDescent(0);
        detailedTourOrPoi.setMinAltitude(0.0);
        detailedTourOrPoi.setMaxAltitude(0.0);
      }
      else {
        detailedTourOrPoi.setAscent(elevation.getAscent());
        detailedTourOrPoi.setDescent(elevation.getDescent());
        detailedTourOrPoi.setMinAltitude(elevation.getMinAltitude());
        detailedTourOrPoi.setMaxAltitude(elevation.getMaxAltitude());
      }
      detailedTourOrPoi.setDifficulties(this.difficulties);
      // Without a rating, the seven rating fields are not set at all, unlike time and elevation.
      Rating rating = this.getRating();
      if (rating != null) {
        detailedTourOrPoi.setDifficulty(rating.getDifficulty());
        detailedTourOrPoi.setCondition(rating.getCondition());
        detailedTourOrPoi.setQualityOfExperience(rating.getQualityOfExperience());
        detailedTourOrPoi.setTechnique(rating.getTechnique());
        detailedTourOrPoi.setLandscape(rating.getLandscape());
        detailedTourOrPoi.setCommunityRating(rating.getCommunityRating());
        detailedTourOrPoi.setCommunityRatingCount(rating.getCommunityRatingCount());
      }
      // The start description text comes from its own field, apart from the coordinates taken
      // above from the starting point object.
      detailedTourOrPoi.setStartingPoint(this.startingPointDescr);
      detailedTourOrPoi.setDestination(this.destination);
      detailedTourOrPoi.setDirections(this.directions);
      detailedTourOrPoi.setGettingThere(this.gettingThere);
      detailedTourOrPoi.setParking(this.parking);
      detailedTourOrPoi.setPublicTransit(this.publicTransit);
      detailedTourOrPoi.setTip(this.tip);
      detailedTourOrPoi.setEquipment(this.equipment);
      detailedTourOrPoi.setSafetyGuidelines(this.safetyGuidelines);
      detailedTourOrPoi.setAdditionalInformation(this.additionalInformation);
      detailedTourOrPoi.setGeometry(this.getGeometry());
      detailedTourOrPoi.setProperties(this.properties);
      detailedTourOrPoi.setPois(this.pois);
      detailedTourOrPoi.setElevationProfile(this.elevationProfile);
      // Mountaineering attributes
      Mountaineering mountaineering = new Mountaineering();
      // A Mountaineering object is attached to every tour, even when all its fields are empty; the
      // day of inspection goes both here and onto the top level.
      mountaineering.setWallHeight(this.wallHeight);
      mountaineering.setJoinPointMeter(this.joinPointMeter);
      mountaineering.setJoinPointDuration(this.joinPointDuration);
      mountaineering.setClimbingLengthMeter(this.climbingLengthMeter);
      mountaineering.setClimbingLengthDuration(this.climbingLengthDuration);
      mountaineering.setDescentMeter(this.descentMeter);
      mountaineering.setDescentDuration(this.descentDuration);
      mountaineering.setDayOfInspection(this.getDayOfInspection());
      mountaineering.setFirstAscent(this.firstAscent);
      mountaineering.setCreatorMaintainer(this.creatorMaintainer);
      mountaineering.setRopelength(this.ropelength);
      mountaineering.setLongExtender(this.longExtender);
      mountaineering.setBelayStationDrillingBolt(this.belayStationDrillingBolt);
      mountaineering.setBelayStationMobileSafetyAgent(this.belayStationMobileSaftyAgent);
      mountaineering.setBelayStationNormalBolt(this.belayStationNormalBolt);
      mountaineering.setBelayStationRedirectionRoping(this.belayStationRedirectionRoping);
      mountaineering.setIntermediateBelayDrillingBolt(this.intermediateBelayDrillingBolt);
      mountaineering.setIntermediateBelayMobileSafetyAgent(this.intermediateBelayMobileSaftyAgent);
      mountaineering.setIntermediateBelayNormalBolt(this.intermediateBelayNormalBolt);
      mountaineering.setIntermediateBelaySporadicBolt(this.intermediateBelaySporadicBolt);
      mountaineering.setExposition(this.exposition);
      mountaineering.setRiskPotential(this.riskPotential);
      detailedTourOrPoi.setMountaineering(mountaineering);
      detailedTourOrPoi.setAvalancheRegions(this.avalancheRegions);
      // Stroke colour is copied only when line options exist.
      if (this.lineOptions != null) {
        detailedTourOrPoi.setStrokeColor(this.lineOptions.getStrokeColor());
      }
    }
    else {
      // POI attributes
      if (DetailedTourOrPoiType.offer.matches(detailedTourOrPoiType)) {
        // Any non-tour type reaches this branch; only a type matching offer gets an Offer object,
        // and the others leave it unset.
        Offer offer = new Offer();
        offer.setOfferBegin(offerBegin);
        offer.setOfferEnd(offerEnd);
        offer.setOnlineBegin(onlineBegin);
        offer.setOnlineEnd(onlineEnd);
        offer.setBookingUrl(bookingUrl);
        offer.setServices(services);
        offer.setTerms(terms);
        // The price text comes from the parent getter, so the Offer and the top level carry the
        // same value.
        offer.setPriceText(getPriceText());
        offer.setDuration(duration);
        offer.setDurationText(durationText);
        offer.setOffererId(offererId);
        offer.setOffererName(offererName);
        offer.setBookingUrl(bookingUrl);
        detailedTourOrPoi.setOffer(offer);
      }
      // These three are set for every non-tour type, offers included, and null values pass
      // through.
      detailedTourOrPoi.setSkiresort(this.getSkiresort());
      detailedTourOrPoi.setMountainHut(this.getMountainHut());
      detailedTourOrPoi.setTourRecommendations(this.tourRecommendations);
      // POI coordinates come from the geometry string, not from a starting point; a null geometry
      // gives 0.0, 0.0.
      String geo = this.getGeometry();
      if (geo == null) {
        detailedTourOrPoi.setLatitude(0.0);
        detailedTourOrPoi.setLongitude(0.0);
      }
      else {
        // Finds the first comma; the text is expected as longitude, comma, latitude.
        int i = 0;
        while (geo.charAt(i) != ',') {
          i++;
        }
        // Example: "11.5,47.2" stops the scan at index 4, so longitude is 11.5 and latitude 47.2;
        // Double.valueOf throws NumberFormatException for a part that is not a number.
        double longitude = Double.valueOf(geo.substring(0, i));
        double latitude = Double.valueOf(geo.substring(i + 1, geo.length()));
        detailedTourOrPoi.setLatitude(latitude);
        detailedTourOrPoi.setLongitude(longitude);
      }
      detailedTourOrPoi.setPhone(this.phone);
      detailedTourOrPoi.setFax(this.fax);
      detailedTourOrPoi.setEmail(this.email);
      detailedTourOrPoi.setHomepage(this.homepage);
      detailedTourOrPoi.setBusinessHours(this.businessHours);
      detailedTourOrPoi.setFees(this.fee);
      // Contact and address data are set for POIs only; a tour never receives them.
      detailedTourOrPoi.setAddress(address);
    }

    // Meta
    if (this.getMeta() != null) {
      // Meta is attached whole, and its workflow state is also copied to a field of its own; a
      // null Meta leaves all of these unset.
      detailedTourOrPoi.setMeta(this.getMeta());
      detailedTourOrPoi.setWorkflowState(this.getMeta().getWorkflowState());
      // Favicon id and source id are copied only when present, so missing parts leave those fields
      // unset.
      Source source = this.getMeta().getSource();

      if (source != null) {
        Favicon favicon = source.getFavicon();
        if (favicon != null && favicon.getId() != null) {
          detailedTourOrPoi.setFavicon(favicon.getId());
        }

        if (source.getId() != null) {
          detailedTourOrPoi.setSourceId(source.getId());
        }
      }
    }

    // The top flag is set only when labels exist.
    if (this.getLabels() != null) {
      detailedTourOrPoi.setTop(this.getLabels().isTop());
    }

    // The icon name is derived from the category's icon map URL by a shared helper in
    // WebTourOrPoi.
    Category category = this.getCategory();
    if (category != null) {
      detailedTourOrPoi.setCategoryid(category.getId());
      detailedTourOrPoi.setIconName(WebTourOrPoi.extractIconName(category.getIconMapUrl()));
      detailedTourOrPoi.setMapOverlays(category.getMapOverlays());
    }

    // Stamped last with the clock in milliseconds, so each call records when that conversion ran.
    detailedTourOrPoi.setExtractionTime(System.currentTimeMillis());

    return detailedTourOrPoi;
  }

  public String getShortText() {
    return shortText;
  }

  public void setShortText(String shortText) {
    this.shortText = shortText;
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

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getFax() {
    return fax;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getHomepage() {
    return homepage;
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

  /**
   * The accessor pair is named fees, but it reads and writes the field fee; transform() copies it
   * through setFees.
   */
  public String getFees() {
    return fee;
  }

  public void setFees(String fee) {
    this.fee = fee;
  }

  public Properties getProperties() {
    return properties;
  }

  public void setProperties(Properties properties) {
    this.properties = properties;
  }

  public Pois getPois() {
    return pois;
  }

  public void setPois(Pois pois) {
    this.pois = pois;
  }

  public Images getImages() {
    return images;
  }

  public void setImages(Images images) {
    this.images = images;
  }

  public ElevationProfile getElevationProfile() {
    return elevationProfile;
  }

  public void setElevationProfile(ElevationProfile elevationProfile) {
    this.elevationProfile = elevationProfile;
  }

  public Exposition getExposition() {
    return exposition;
  }

  public void setExposition(Exposition exposition) {
    this.exposition = exposition;
  }

  public RiskPotential getRiskPotential() {
    return riskPotential;
  }

  public void setRiskPotential(RiskPotential riskPotential) {
    this.riskPotential = riskPotential;
  }

  public Address getAddress() {
    return address;
  }

  public void setAddress(Address address) {
    this.address = address;
  }

  public Media getMedia() {
    return media;
  }

  public void setMedia(Media media) {
    this.media = media;
  }

  public LineOptions getLineOptions() {
    return lineOptions;
  }

  public void setLineOptions(LineOptions lineOptions) {
    this.lineOptions = lineOptions;
  }
}
