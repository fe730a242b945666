/*
 * Plain holder for a climbing route's figures. Distances are kept as strings and durations as
 * ints, and each setter stores its value without checks. The belay flags are not set on this class
 * directly. Each flat setter forwards to one of two BelayProperties objects, which getBelayStation
 * and getIntermediateBelay return as live instances. The flat setters and the returned objects
 * therefore change the same state.
 */
package de.mirorix.objects;

/**
 * Climbing attributes of a tour. The belay flags are kept in two BelayProperties: one for the
 * belay stations, one for the intermediate belays.
 */
public class Mountaineering {

    private String wallHeight;
    /**
     * Distance values such as joinPointMeter are strings, and their paired durations are ints.
     * Nothing here converts between the two or checks that they agree.
     */
    private String joinPointMeter;
    private int joinPointDuration;
    private String climbingLengthMeter;
    private int climbingLengthDuration;
    private String descentMeter;
    private int descentDuration;
    /**
     * A separate copy from DetailedTourOrPoi's own dayOfInspection; setting one leaves the other
     * as it was.
     */
    private String dayOfInspection;
    private String firstAscent;
    private String creatorMaintainer;
    private String ropelength;
    private String longExtender;
    private Exposition exposition;
    private RiskPotential riskPotential;
    /**
     * Both objects are created with this one, so the flat belay setters can write to them at once
     * without a null check.
     */
    private BelayProperties belayStation = new BelayProperties();
    private BelayProperties intermediateBelay = new BelayProperties();

    public void setWallHeight(final String wallHeight) {
        this.wallHeight = wallHeight;
    }

    public void setJoinPointMeter(final String joinPointMeter) {
        this.joinPointMeter = joinPointMeter;
    }

    public void setJoinPointDuration(final int joinPointDuration) {
        this.joinPointDuration = joinPointDuration;
    }

    public void setClimbingLengthMeter(final String climbingLengthMeter) {
        this.climbingLengthMeter = climbingLengthMeter;
    }

    public void setClimbingLengthDuration(final int climbingLengthDuration) {
        this.climbingLengthDuration = climbingLengthDuration;
    }

    public void setDescentMeter(final String descentMeter) {
        this.descentMeter = descentMeter;
    }

    public void setDescentDuration(final int descentDuration) {
        this.descentDuration = descentDuration;
    }

    public void setDayOfInspection(final String dayOfInspection) {
        this.dayOfInspection = dayOfInspection;
    }

    public void setFirstAscent(final String firstAscent) {
        this.firstAscent = firstAscent;
    }

    public void setCreatorMaintainer(final String creatorMaintainer) {
        this.creatorMaintainer = creatorMaintainer;
    }

    public void setRopelength(final String ropelength) {
        this.ropelength = ropelength;
    }

    public void setLongExtender(final String longExtender) {
        this.longExtender = longExtender;
    }

    public void setExposition(final Exposition exposition) {
        this.exposition = exposition;
    }

    public void setRiskPotential(final RiskPotential riskPotential) {
        this.riskPotential = riskPotential;
    }

    /**
     * Returns the live instance, so changes made through it are what the belay station setters
     * below also change.
     */
    public BelayProperties getBelayStation() {
        return belayStation;
    }

    public BelayProperties getIntermediateBelay() {
        return intermediateBelay;
    }

    /**
     * Each flat setter writes one flag of the matching BelayProperties and stores nothing on this
     * class.
     */
    public void setBelayStationDrillingBolt(final boolean b) {
        belayStation.setDrillingBolt(b);
    }

    public void setBelayStationMobileSafetyAgent(final boolean b) {
        belayStation.setMobileSafetyAgent(b);
    }

    public void setBelayStationNormalBolt(final boolean b) {
        belayStation.setNormalBolt(b);
    }

    /**
     * Redirection roping exists only for belay stations; the intermediate belay has no such
     * setter.
     */
    public void setBelayStationRedirectionRoping(final boolean b) {
        belayStation.setRedirectionRoping(b);
    }

    public void setIntermediateBelayDrillingBolt(final boolean b) {
        intermediateBelay.setDrillingBolt(b);
    }

    public void setIntermediateBelayMobileSafetyAgent(final boolean b) {
        intermediateBelay.setMobileSafetyAgent(b);
    }

    public void setIntermediateBelayNormalBolt(final boolean b) {
        intermediateBelay.setNormalBolt(b);
    }

    /**
     * Sporadic bolts exist only for intermediate belays; the belay station has no such setter.
     */
    public void setIntermediateBelaySporadicBolt(final boolean b) {
        intermediateBelay.setSporadicBolt(b);
    }
}
