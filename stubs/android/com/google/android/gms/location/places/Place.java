/*
 * Stand-in for Play services' Place (play-services-places is not served): a place the user picked.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    LatLng getLatLng();
}
