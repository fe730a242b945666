/*
 * Keeps audio and video as separate lists of url and title pairs. Each getter returns its list
 * itself, or null when that list is absent.
 */
package de.mirorix.objects;

import java.util.ArrayList;

/**
 * Audio and video files of an object.
 */
public class Media {

    private ArrayList<MediaElement> audio;
    private ArrayList<MediaElement> video;

    public ArrayList<MediaElement> getAudio() {
        return audio;
    }

    public ArrayList<MediaElement> getVideo() {
        return video;
    }

    public static class MediaElement {
        private String url;
        private String title;

        public String getUrl() {
            return url;
        }
    }
}
