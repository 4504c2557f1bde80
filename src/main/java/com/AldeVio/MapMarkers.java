/*
 * Holds one regional-map place: its names, its coordinates as text and its video and audio rows,
 * all set once in the constructor with no setters.
 */
package com.AldeVio;

import java.util.List;

/**
 * A place of the regional map with its videos and audios; a list is null when the place has none.
 */
public class MapMarkers {

    private String district, city, state, latitude, longitude;
    private List<Info> videoList, audioList;

    /**
     * id is accepted but not kept, and latitude and longitude stay strings, so a caller parses
     * them before placing a marker.
     */
    public MapMarkers(int id, String district, String city, String state, String latitude, String longitude,
                      List<Info> videoList, List<Info> audioList) {
        this.district = district;
        this.city = city;
        this.state = state;
        this.latitude = latitude;
        this.longitude = longitude;
        this.videoList = videoList;
        this.audioList = audioList;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<Info> getVideoList() {
        return videoList;
    }

    public List<Info> getAudioList() {
        return audioList;
    }
}
