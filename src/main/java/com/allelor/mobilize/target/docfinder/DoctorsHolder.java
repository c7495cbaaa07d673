/*
 * Holds a search point as a latitude and longitude, fixed once in the constructor and never
 * changed.
 */
package com.allelor.mobilize.target.docfinder;

/**
 * The point the doc finder searches from. Without a radius every verified clinic is found.
 */
public class DoctorsHolder {
    private double latitude;
    private double longitude;

    public DoctorsHolder(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
