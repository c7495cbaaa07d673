/*
 * Stand-in for Google Maps' GoogleMap (a renderer, so nothing is drawn): it keeps the markers, the
 * camera (target, zoom, last bounds fitted) and the my-location flag the app sets, so what a screen
 * put on the map can be read, and it lets the user's taps on the my-location button and on a
 * marker's info window reach the app's listeners. onMapLoaded is posted to the main looper as soon
 * as its callback is set.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private int nextMarkerId;
    private LatLng cameraTarget;
    private float cameraZoom = 2f;
    private LatLngBounds cameraBounds;
    private boolean myLocationEnabled;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap() {
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            // Posted at once, not after the map has rendered as in Google Maps.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location permission is checked here; Google Maps throws SecurityException when
        // neither location permission is granted.
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
        if (update.bounds != null) {
            cameraBounds = update.bounds;
        }
    }

    /** Animation is not drawn: the camera ends where it would after the animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The user taps the my-location button, which is shown only while my-location is enabled. */
    public boolean clickMyLocationButton() {
        if (!myLocationEnabled || myLocationButtonClickListener == null) {
            return false;
        }
        // A false return leaves the camera where it is here, whereas Google Maps then centres the
        // camera on the user's location.
        return myLocationButtonClickListener.onMyLocationButtonClick();
    }

    /** The user taps the info window of a marker on this map. */
    public void clickInfoWindow(Marker marker) {
        if (markers.contains(marker) && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
