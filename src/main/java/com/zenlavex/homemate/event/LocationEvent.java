/*
 * Carries one location result: country, state and city names plus latitude and longitude, with a
 * result code passed to the base event.
 */
package com.zenlavex.homemate.event;

/**
 * 定位结果
 */
public class LocationEvent extends BaseEvent {
    private String country;
    private String state;
    private String city;
    private double latitude;
    private double longitude;

    public LocationEvent(String country, String state, String city, double latitude, double longitude, int result) {
        // The cmd and serial slots, which ModifyIrKeyEvent fills from its arguments, are set to 0
        // here.
        super(0, 0, result);
        this.country = country;
        this.state = state;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
