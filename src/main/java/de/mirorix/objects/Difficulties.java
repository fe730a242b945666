/*
 * Holds one nested Difficulty per graded scale, each a pair of type and value strings.
 */
package de.mirorix.objects;

import java.util.ArrayList;

/**
 * Graded difficulties of a tour, each a scale and its grade: {"difficulty": [..]}.
 */
public class Difficulties {

    private ArrayList<Difficulty> difficulty;

    public static class Difficulty {
        private String type;
        private String value;
    }
}
