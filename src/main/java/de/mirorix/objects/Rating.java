/*
 * Read-only: the seven values have no setters and read 0 when absent. Check
 * getCommunityRatingCount before showing getCommunityRating, because with a count of 0 the average
 * of 0.0 stands for no votes.
 */
package de.mirorix.objects;

/**
 * Ratings of a tour; difficulty to landscape on a scale from 1 to 6, the community rating as an average.
 */
public class Rating {

    private int difficulty;
    private int condition;
    private int qualityOfExperience;
    private int technique;
    private int landscape;
    /**
     * A double so the average can hold fractions, e.g. 4.5 from votes of 4 and 5.
     */
    private double communityRating;
    private int communityRatingCount;

    public int getDifficulty() {
        return difficulty;
    }

    public int getCondition() {
        return condition;
    }

    public int getQualityOfExperience() {
        return qualityOfExperience;
    }

    public int getTechnique() {
        return technique;
    }

    public int getLandscape() {
        return landscape;
    }

    public double getCommunityRating() {
        return communityRating;
    }

    public int getCommunityRatingCount() {
        return communityRatingCount;
    }
}
