package com.AldeVio;

import java.util.List;

/**
 * A map marker of the live radio screen: one location and the channels broadcast from it.
 */
public class RadioMapMarkers {

    private String location, latitude, longitude;
    private List<Info> radioList;

    public RadioMapMarkers(int id, String location, String latitude, String longitude, List<Info> radioList) {
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radioList = radioList;
    }

    public String getLocation() {
        return location;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public List<Info> getRadioList() {
        return radioList;
    }
}
