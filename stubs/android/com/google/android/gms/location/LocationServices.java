/*
 * Stand-in for Play services' LocationServices (a device service): the location API to build a
 * GoogleApiClient with, the fused location provider and the location settings check, both of which
 * read Android's LocationManager (which a run, e.g. Robolectric's ShadowLocationManager, can set).
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
