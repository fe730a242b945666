/*
 * Models a quiz attached to a tour, in which each station holds a question, a hint and answer
 * choices. The getters replace missing lists, text and flags with empty lists, an empty string or
 * false. The first related id is taken as the tour id.
 */
package de.mirorix.objects;

import java.util.ArrayList;

public class GeoGame {
  private String id;
  private String title;
  private ArrayList<Station> stations;
  private ArrayList<String> oois;

  public String getRelatedTourId() {
    return oois != null && oois.size() > 0 ? oois.get(0) : (null);
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public ArrayList<Station> getStations() {
    return stations != null ? stations : new ArrayList<Station>();
  }

  public class Station {
    private String id;
    private String question;
    private String hint;
    private ArrayList<Choice> choices;

    public String getRelatedStationId() {
      return id;
    }

    public String getQuestion() {
      return question;
    }

    public String getHint() {
      return hint;
    }

    public ArrayList<Choice> getChoices() {
      return choices != null ? choices : new ArrayList<Choice>();
    }
  }

  public class Choice {
    private String choice;
    private Boolean isAnswer;

    public String getChoice() {
      return choice != null ? choice : "";
    }

    public boolean isAnswer() {
      // A null flag counts as not the answer, so no null is ever unboxed.
      return isAnswer != null && isAnswer == true;
    }
  }
}
