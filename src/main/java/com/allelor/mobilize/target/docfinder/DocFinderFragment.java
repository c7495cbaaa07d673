/*
 * Shows doctors' clinics as map markers and as a list, filtered and sorted by distance from a
 * reference point. The doctor request starts in onCreate, and the map arrives separately through
 * onMapReady; addDoctorsToMap and updateList each return early until their inputs exist, so
 * whichever of the two arrives last finishes the work. The reference point comes from the best
 * last-known device fix once location permission is granted, from the my-location button, or from
 * a place picked in the search overlay. Each of these goes through setLocation, which reruns
 * updateList, as does a new choice in the range dialog. Tapping a list row or a marker's info
 * window opens the clinic details screen for that doctor.
 */
package com.allelor.mobilize.target.docfinder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.utils.ApiUtils;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.DocFinderDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.DoctorsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctor;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitOpeningTimes;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class DocFinderFragment extends Fragment
        implements OnMapReadyCallback, TargetWebCallback<DoctorsResponse>, GoogleMap.OnMyLocationButtonClickListener,
        View.OnClickListener, AdapterView.OnItemClickListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Null until onMapReady; every map call outside the location-permission path checks for null
     * first.
     */
    private GoogleMap map;
    /**
     * Reference point for distances, from a device fix or a searched place; null means none is
     * known, which makes updateList list every doctor unsorted.
     */
    private Location location;
    private LocationManager locationManager;
    private RelativeLayout layoutNoLocation, layoutNoClinicsInRange;
    private ListView listView;
    private TextView tvRangeSelection;
    private ProgressBar loading;
    private DocFinderAdapter adapter;
    /**
     * Null until targetSuccess, and updateList and addDoctorsToMap do nothing while it is null;
     * once set, updateList sorts it in place.
     */
    private List<RetrofitDoctor> doctors;
    /**
     * Set after the markers are placed, so the second of onMapReady and targetSuccess does not add
     * every marker a second time.
     */
    private boolean addedDoctors = false;
    /**
     * Handed to the adapter in initViews and then only cleared and refilled in place, each time
     * followed by notifyDataSetChanged.
     */
    private List<RetrofitDoctor> listDoctors = new ArrayList<>();
    /**
     * A key into the Enums range maps, used for both the label text and the distance limit in
     * meters.
     */
    private int currentRange = Enums.RANGE_60;
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1001;
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1000;
    /**
     * Marker id to doctor, filled while markers are added, so onInfoWindowClick can find the
     * doctor behind a tapped marker.
     */
    private Map<String, RetrofitDoctor> markerMap = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Starts the fetch before any view exists; the answer comes back through targetSuccess or
        // targetFailure.
        DocFinderDispatcher.getDoctors(getContext(), new DoctorsHolder(0.0, 0.0), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc_finder, container, false);
        findViews(view);
        initViews();
        return view;
    }

    /**
     * Reached only from onMapReady, so the map exists by the time locationPermGranted uses it,
     * whether directly or after the permission dialog.
     */
    private void requestLocationPerm() {
        if (ContextCompat
                .checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            locationPermGranted();
        } else {
            requestPermissions(
                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // One permission is requested, so only the first result is checked; on denial
                // nothing runs, location stays null and the list stays in its no-location state.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationPermGranted();
                }
            }
        }
    }

    private void setLocation(Location location) {
        this.location = location;
        updateList();
    }

    /**
     * Called from the range dialog; updates the label and refilters the list and camera for the
     * new limit.
     */
    public void setCurrentRange(int range) {
        this.currentRange = range;
        tvRangeSelection.setText(
                getString(
                        R.string.doc_finder_range,
                        getString(Enums.RANGE_STRINGS.get(range))));
        updateList();
    }

    /**
     * Computes distances and order, then fills listDoctors and moves the camera. With no location,
     * or the all range, every doctor is listed and the camera fits all of them; otherwise only
     * doctors closer than the range limit are listed and the camera frames a square around the
     * location.
     */
    private void updateList() {
        if (doctors == null) {
            return;
        }
        // Taken before sorting; includes the location, if any, so the user's point stays on screen
        // along with every clinic.
        LatLngBounds doctorBounds = getDoctorBounds(this.doctors, this.location);
        if (location != null) {
            for (RetrofitDoctor doc : doctors) {
                // A temporary Location only so distanceTo can give the distance in meters.
                Location docLocation = new Location("");
                docLocation.setLatitude(doc.getLatitude());
                docLocation.setLongitude(doc.getLongitude());
                doc.setDistance(location.distanceTo(docLocation));
            }
            // Ascending by distance; the range filter below depends on this order to stop at the
            // first doctor out of range.
            Collections.sort(doctors, new Comparator<RetrofitDoctor>() {
                @Override
                public int compare(RetrofitDoctor lhs, RetrofitDoctor rhs) {
                    return Float.compare(lhs.getDistance(), rhs.getDistance());
                }
            });
        }
        if ((currentRange == Enums.RANGE_ALL) || (location == null)) {
            listDoctors.clear();
            listDoctors.addAll(doctors);
            if (map != null && doctorBounds != null) {
                // A padding of 100 pixels keeps edge markers off the screen border.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(doctorBounds, 100));
            }
            adapter.setShowDistance(location != null);
            adapter.notifyDataSetChanged();
            // With no location the no-GPS panel replaces the list even though listDoctors has been
            // filled.
            showLayer(location == null ? LAYER.NO_GPS : LAYER.LIST);
        } else {
            listDoctors.clear();
            if (currentRange != Enums.RANGE_ALL) {
                // Doctors are sorted by distance, so stop at the first one out of range
                for (RetrofitDoctor doc : doctors) {
                    // Example: at a limit of 60000 m, a doctor at 12000 m is kept, and the first
                    // one at 61000 m ends the loop, as does one at exactly 60000 m.
                    if (doc.getDistance() < Enums.RANGE_METERS.get(currentRange)) {
                        listDoctors.add(doc);
                    } else {
                        break;
                    }
                }
            } else {
                listDoctors.addAll(doctors);
            }
            // An empty result shows the no-clinics panel, but the camera still moves to the chosen
            // range below.
            if (listDoctors.size() != 0) {
                showLayer(LAYER.LIST);
            } else {
                showLayer(LAYER.NO_CLINICS);
            }
            // Padding 0 because toBounds already frames exactly the range around the location.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
                    toBounds(
                            new LatLng(location.getLatitude(), location.getLongitude()),
                            Enums.RANGE_METERS.get(currentRange == Enums.RANGE_ALL ? Enums.RANGE_60 :
                                    currentRange)),
                    0);
            if (map != null) {
                map.animateCamera(update);
            }
            adapter.setShowDistance(true);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * At least one point must be included, either a location or one doctor, before build() is
     * called; with neither there are no bounds, and null is returned.
     */
    private LatLngBounds getDoctorBounds(List<RetrofitDoctor> doctors, Location location) {
        if (location == null && doctors.isEmpty()) {
            return null;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (location != null) {
            builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        for (RetrofitDoctor doctor : doctors) {
            builder.include(new LatLng(doctor.getLatitude(), doctor.getLongitude()));
        }
        return builder.build();
    }

    /**
     * Builds a square, not a circle: corners at radius times the square root of 2 along headings
     * 225 (south-west) and 45 (north-east) sit one radius from the center on each axis. Example:
     * for 1000 m, each corner is about 1414 m away diagonally, which is 1000 m south and 1000 m
     * west, and 1000 m north and 1000 m east.
     */
    public LatLngBounds toBounds(LatLng center, double radiusInMeters) {
        double distanceFromCenterToCorner = radiusInMeters * Math.sqrt(2.0);
        LatLng southwestCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 225.0);
        LatLng northeastCorner =
                SphericalUtil.computeOffset(center, distanceFromCenterToCorner, 45.0);
        return new LatLngBounds(southwestCorner, northeastCorner);
    }


    /**
     * Exactly one of the four panels is visible after each call; the others are set to GONE.
     */
    private void showLayer(LAYER layer) {
        loading.setVisibility(layer == LAYER.LOADING ? View.VISIBLE : View.GONE);
        layoutNoLocation.setVisibility(layer == LAYER.NO_GPS ? View.VISIBLE : View.GONE);
        layoutNoClinicsInRange.setVisibility(layer == LAYER.NO_CLINICS ? View.VISIBLE : View.GONE);
        listView.setVisibility(layer == LAYER.LIST ? View.VISIBLE : View.GONE);
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    private void locationPermGranted() {
        // Turning on the my-location layer also brings up the map's my-location button handled in
        // onMyLocationButtonClick.
        map.setMyLocationEnabled(true);
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        setLocation(getLastKnownLocation(locationManager));
    }

    /**
     * Asks every enabled provider for its last fix and keeps the one with the smallest accuracy
     * radius. Example: gps at 12 m and network at 40 m gives the gps fix; providers with no fix
     * are skipped, and null comes back if none has one.
     */
    private Location getLastKnownLocation(LocationManager locationManager) {
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * The map is taken from the child fragment manager, and the callback to onMapReady arrives
     * later, so the map field is still null when this returns.
     */
    private void findViews(View view) {
        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        layoutNoLocation = (RelativeLayout) view.findViewById(R.id.layoutNoLocation);
        layoutNoClinicsInRange = (RelativeLayout) view.findViewById(R.id.layoutNoClinicsInRange);
        listView = (ListView) view.findViewById(R.id.listView);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        tvRangeSelection = (TextView) view.findViewById(R.id.tvRangeSelection);
    }

    private void initViews() {
        // Stays on LOADING until updateList runs with loaded doctors, or the request fails.
        showLayer(LAYER.LOADING);
        tvRangeSelection.setText(
                getString(
                        R.string.doc_finder_range,
                        getString(Enums.RANGE_STRINGS.get(currentRange))));
        // Uses listDoctors, which is still empty; updateList fills it once doctors and the view
        // are both ready.
        adapter = new DocFinderAdapter(listDoctors);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        map.setOnMyLocationButtonClickListener(this);
        // Covers the case where the doctors arrived before the map.
        addDoctorsToMap();
        requestLocationPerm();
        tvRangeSelection.setOnClickListener(this);
        map.setOnInfoWindowClickListener(this);
    }

    /**
     * Converts each opening time's day from the API numbering to the app's numbering, in place,
     * before anything is shown.
     */
    @Override
    public void targetSuccess(DoctorsResponse response) {
        this.doctors = response.getDoctors();
        for (RetrofitDoctor retrofitDoctor : this.doctors) {
            for (RetrofitOpeningTimes retrofitOpeningTimes : retrofitDoctor.getOpeningTimes()) {
                retrofitOpeningTimes.setDay(ApiUtils.APIDayToAppDay(retrofitOpeningTimes.getDay()));
            }
        }
        addDoctorsToMap();
        // Reruns updateList with whatever location is already known, which may still be null.
        setLocation(location);
    }

    /**
     * Each check returns early; placing markers needs both the map and the doctors, and the flag
     * stops a second pass.
     */
    private synchronized void addDoctorsToMap() {
        if (map == null) {
            return;
        }
        if (doctors == null) {
            return;
        }
        if (addedDoctors) {
            return;
        }
        for (RetrofitDoctor doctor : this.doctors) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker))
                    .position(new LatLng(doctor.getLatitude(), doctor.getLongitude()))
                    .title(doctor.getClinicName()));
            markerMap.put(marker.getId(), doctor);
        }
        addedDoctors = true;
    }

    @Override
    public void targetFailure(int code, @Nullable RetrofitError error) {
        // The spinner gives way to an empty list and the error is shown; no view, nothing to show.
        if (getView() == null) {
            return;
        }
        showLayer(LAYER.LIST);
        ViewUtils.makeSnackbar(getView(), R.string.something_went_wrong).show();
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Recomputes from the providers instead of following the map's own location, and returning
        // true suppresses the map's default camera move to the user's position.
        setLocation(getLastKnownLocation(locationManager));
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == tvRangeSelection) {
            // Labels are built in RANGE_LIST order, so the tapped index maps back through
            // RANGE_LIST in rangeListener.
            String[] items = new String[Enums.RANGE_LIST.length];
            for (int i = 0; i < Enums.RANGE_LIST.length; i++) {
                items[i] = getString(Enums.RANGE_STRINGS.get(Enums.RANGE_LIST[i]));
            }
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.range)
                    .setItems(items, rangeListener)
                    .show();

        }
    }

    private DialogInterface.OnClickListener rangeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setCurrentRange(Enums.RANGE_LIST[which]);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        doctorClicked(adapter.getItem(position));
    }

    private void doctorClicked(RetrofitDoctor doctor) {
        Intent intent = new Intent(getContext(), DocFinderClinicDetailsActivity.class);
        intent.putExtra("doctor", doctor);
        startActivity(intent);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Looks the doctor up by the marker id recorded in addDoctorsToMap.
        doctorClicked(markerMap.get(marker.getId()));
    }

    /**
     * Which panel is visible below the map: the spinner, the list, the no-location notice or the
     * no-clinics notice.
     */
    private enum LAYER {
        LOADING,
        LIST,
        NO_GPS,
        NO_CLINICS
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_doc_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search: {
                try {
                    // Opens the place search as an overlay; its pick comes back through
                    // onActivityResult with PLACE_AUTOCOMPLETE_REQUEST_CODE.
                    Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(getActivity());
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException
                        | GooglePlayServicesNotAvailableException e) {
                    // Search is skipped when Play Services is unavailable
                }
                break;
            }
        }
        // Returns the superclass result even when the search was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search does not match RESULT_OK and leaves the current location unchanged.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(getContext(), data);
            LatLng latLng = place.getLatLng();
            setLocation(latLng);
        }
    }

    /**
     * Wraps a searched point as a Location, which replaces any device fix as the reference for
     * distances, order and range.
     */
    private void setLocation(LatLng latLng) {
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        setLocation(location);
    }
}
