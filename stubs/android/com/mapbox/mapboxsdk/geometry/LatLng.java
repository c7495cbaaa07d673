/*
 * Stand-in for Mapbox's geometry.LatLng (mapbox-android-sdk 4.0.1 is served but needs support
 * 23.1.1 jars that Maven Central doesn't have): a point in degrees. It is Serializable so that a
 * list of them can travel as an Intent extra.
 */
package com.mapbox.mapboxsdk.geometry;

import java.io.Serializable;

/**
 * No equals here, so equal coordinates don't make equal points, unlike Mapbox.
 */
public class LatLng implements Serializable {

    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
