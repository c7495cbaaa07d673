/*
 * Shows clinics near a location as a list and as numbered markers on a Google map, with a
 * user-chosen search radius. Once the map is ready and loaded, a location client connects; its
 * callback centres the camera, checks location settings and asks the server for clinics around the
 * current or searched place. The server's answer comes back through targetSuccess or targetFailure
 * into onClinicsResponse, which stores the results and replays onLocationChanged(null) to redraw
 * markers and list. State shared across these callbacks (lastLocation, placesLocation,
 * centeredAtLocation, the physician lists) decides which location is used and whether the camera
 * and markers are redrawn.
 */
package com.allelor.mobilize.target.docfinder;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.OpeningTimes;
import com.allelor.mobilize.target.realm.Physician;
import com.allelor.mobilize.target.utils.ApiUtils;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.DocFinderDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.WebApi;
import com.allelor.mobilize.target.webservices.retrofitobjects.DoctorsResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctor;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitOpeningTimes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import retrofit.RetrofitError;

/**
 * Acts as its own listener for map, location client, settings check, location updates, view and
 * dialog clicks and the doctors web call, so every one of those answers lands in a method of this
 * instance.
 */
public class DocFinderClinicsFragment extends Fragment implements GoogleMap.OnMapLoadedCallback,
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult>,
        LocationListener,
        View.OnClickListener,
        DialogInterface.OnClickListener,
        TargetWebCallback<DoctorsResponse> {

    /**
     * The simple class name is 24 characters, so this keeps the first 23 and drops the final "t",
     * which fits the Android log tag length limit.
     */
    public static final String TAG = DocFinderClinicsFragment.class.getSimpleName().substring(0, 23);

    /**
     * Fixed fallback coordinate that getLastLocation returns when the fused provider has no last
     * fix but permission is granted.
     */
    public static final Location LOCATION_DEFAULT = new Location("Default");

    //region statics
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1023;
    /**
     * Request codes that route results back into onActivityResult and onRequestPermissionsResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 201;
    private static final int INITIAL_REQUEST = 200;
    private static final int LOCATION_REQUEST = 202;
    private static final String[] LOCATION_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    //endregion
    // UI
    private RelativeLayout range;
    private TextView rangeText;
    private RelativeLayout containerLayout;
    private ProgressBar loading;
    // Maps

    private GoogleMap googleMap;
    private GoogleApiClient googleApiClient;
    private Location lastLocation;
    private SupportMapFragment mapFragment;
    /**
     * False means the next onLocationChanged call recentres the camera and redraws markers and
     * list; that call then sets it to true until a new response, place search or my-location tap
     * resets it.
     */
    private Boolean centeredAtLocation = false;
    /**
     * Set by a place search and cleared by the my-location button; while set, it overrides the
     * device location everywhere lastLocation is chosen.
     */
    private LatLng placesLocation = null;
    /**
     * Labels for the range dialog, indexed by the same positions as distanceMap.
     */
    private String[] distances;
    private HashMap<Integer, Integer> distanceMap;
    /**
     * List the adapter was built from; after a redraw it holds the sorted order.
     */
    private ArrayList<Physician> physiciansList;
    private ClinicArrayAdapter clinicArrayAdapter;
    /**
     * Latest server result, or empty; prepareData refetches only while it is empty.
     */
    private ArrayList<Physician> initialPhysicianList = new ArrayList<>();
    /**
     * Last non-null location passed to onLocationChanged; the first one triggers a fetch, and the
     * my-location button passes it back in.
     */
    private Location oldLocation;

    static {
        LOCATION_DEFAULT.setLatitude(51.5074);
        LOCATION_DEFAULT.setLongitude(0.1278);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sends an "openScreen" event to the Tag Manager data layer on every attach, so
        // re-attaching the fragment logs the screen again.
        DataLayer mDataLayer = TagManager.getInstance(getContext()).getDataLayer();
        mDataLayer.push(DataLayer.mapOf(
                "event", "openScreen",
                "screenName", "Doc Finder"));
    }

    //region options menu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                try {
                    // Opens the full-screen place search; the chosen place returns to
                    // onActivityResult under PLACE_AUTOCOMPLETE_REQUEST_CODE.
                    Intent intent = new PlaceAutocomplete.IntentBuilder
                            (PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(getActivity());
                    startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
                } catch (GooglePlayServicesRepairableException e) {
                    // If Play services can't provide the picker, the stack trace is printed and
                    // nothing opens.
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
                break;
        }

        // Super is called for every item, including the search item that was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This runs only because onCreate calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.search_doc_menu, menu);
    }

    //endregion

    private void initData() {
        // Keys are the positions in the range list, values are the radius in miles
        distanceMap = new HashMap<>();
        // The keys 0..7 line up one-to-one with the eight labels below, so position 3 reads
        // "within 20 miles" and searches a 20 mile radius.
        distanceMap.put(0, 1);
        distanceMap.put(1, 5);
        distanceMap.put(2, 10);
        distanceMap.put(3, 20);
        distanceMap.put(4, 30);
        distanceMap.put(5, 40);
        distanceMap.put(6, 50);
        distanceMap.put(7, 60);
        distances = new String[]{
                getString(R.string.within_1_mile),
                getString(R.string.within_5_miles),
                getString(R.string.within_10_miles),
                getString(R.string.within_20_miles),
                getString(R.string.within_30_miles),
                getString(R.string.within_40_miles),
                getString(R.string.within_50_miles),
                getString(R.string.within_60_miles)
        };
        // Each time onCreate runs the stored range is reset to index 6, which is 50 miles,
        // whatever was chosen before.
        SharedPreferencesHandler.setDocFinderRange(6);
    }

    //region interfaces callbacks

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, since initViews reads distances and getClinics reads
        // distanceMap.
        initData();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_docfinder_clinics, container, false);
        // Views are found first because initViews sets listeners and text on them, and prepareData
        // may start a fetch whose answer shows the loading state.
        findViews(view);
        initViews();
        // On the first view no location is known yet, so nothing is fetched here; the fetch waits
        // for the location client in onConnected.
        prepareData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onMapLoaded connects a new client for each view's map, so this view's client goes with it.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    private void findViews(View view) {
        range = (RelativeLayout) view.findViewById(R.id.docfinder_clinics_range);
        rangeText = (TextView) view.findViewById(R.id.docfinder_clinics_range_text);
        // The map is a child fragment declared in the layout, so it is looked up through the child
        // fragment manager rather than by view id.
        mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.docfinder_map);
        loading = (ProgressBar) view.findViewById(R.id.loading);
        containerLayout = (RelativeLayout) view.findViewById(R.id.docfinder_clinics_container);
        // The view is passed in because getView() still returns null until onCreateView returns
        // it.
        showNoResults(view);
    }

    private void initViews() {
        range.setOnClickListener(this);
        // The stored range index selects the label, so it must stay within 0..7.
        rangeText.setText(distances[SharedPreferencesHandler.getDocFinderRange()]);
        // onMapReady is called later with the map, which in turn leads to onMapLoaded and the
        // location client.
        mapFragment.getMapAsync(this);
    }

    private void prepareData() {
        // When the view is rebuilt after a place search, the search coordinates are written into
        // lastLocation so the search point stays in force over the device location.
        if (lastLocation != null && placesLocation != null) {
            lastLocation.setLatitude(placesLocation.latitude);
            lastLocation.setLongitude(placesLocation.longitude);
        }
        // A rebuilt view fetches again only if the last result was empty and a location is known.
        if (initialPhysicianList.size() == 0 && lastLocation != null)
            getClinics(lastLocation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.docfinder_clinics_range:
                showRadioButtonDialog();
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Picking a radio row also calls this method with the row index (0 or more), which matches
        // none of the button constants, so nothing happens until OK (-1), Cancel (-2) or neutral
        // (-3) is pressed.
        if (which == AlertDialog.BUTTON_POSITIVE) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            int position = alertDialog.getListView().getCheckedItemPosition();
            // The range must be stored before rangeChange, because getClinics reads the radius
            // from the stored index rather than from the argument.
            SharedPreferencesHandler.setDocFinderRange(position);
            rangeChange(position);
        } else if (which == AlertDialog.BUTTON_NEGATIVE || which == AlertDialog.BUTTON_NEUTRAL)
            dialog.dismiss();
    }

    public void rangeChange(Integer range) {
        // For example position 2 shows "within 10 miles" and, through distanceMap, the next
        // request uses a 10 mile radius.
        rangeText.setText(distances[range]);
        if (lastLocation == null)
            lastLocation = getLastLocation();
        // Without a location (no permission) no request is sent, so no spinner is shown.
        if (lastLocation != null) {
            showLoading(true);
            getClinics(lastLocation);
        }
    }

    //endregion

    //region google services callbacks

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected: ");
        // The settings check is asynchronous; its answer comes back in onResult while the camera
        // move and fetch below go ahead at once.
        checkLocationServices();
        lastLocation = getLastLocation();
        if (lastLocation != null) {
            CameraUpdate center =
                    CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(),
                            lastLocation.getLongitude()));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(13f);
            // The centre is set at once and the zoom to level 13 is animated after it, so the
            // camera ends at street level over the user.
            googleMap.moveCamera(center);
            googleMap.animateCamera(zoom);
            showLoading(true);
            getClinics(lastLocation);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // After the user accepts the settings dialog, the list or the no-results
                        // view is put back in place of the location-disabled view.
                        showClinics();
                        // The my-location layer is turned on only if fine or coarse location
                        // permission is granted; otherwise the method returns without it.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        googleMap.setMyLocationEnabled(true);
                        break;
                }
                break;

            case PLACE_AUTOCOMPLETE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The searched place becomes both the override (placesLocation) and the centre
                    // for the new request.
                    Place place = PlaceAutocomplete.getPlace(getContext(), data);
                    placesLocation = place.getLatLng();
                    lastLocation = new Location("");
                    lastLocation.setLatitude(placesLocation.latitude);
                    lastLocation.setLongitude(placesLocation.longitude);
                    showLoading(true);
                    getClinics(lastLocation);
                    // Resetting the flag and calling onLocationChanged(null) moves the camera to
                    // the place right away; the markers drawn then come from the previous result
                    // until the new response replays the same path.
                    centeredAtLocation = false;
                    onLocationChanged(null);
                }
                break;
        }
    }

    private void showClinicDetails(Physician physician) {
        Intent intent = new Intent(getContext(), DocFinderClinicDetailsActivity.class);
        // Requires Physician to be Parcelable or Serializable for putExtra; the details screen
        // reads it back under the key "physician".
        intent.putExtra("physician", physician);
        startActivity(intent);
    }

    private void showClinics() {
        if (physiciansList == null || physiciansList.size() == 0) {
            showNoResults();
        } else {
            // The container's placeholder (no-results or location-disabled) is replaced with a
            // fresh list each call, and a new adapter is made over physiciansList.
            containerLayout.removeAllViews();
            LayoutInflater inflater =
                    (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.clinics_list, containerLayout, true);

            final ListView listview = (ListView) getView().findViewById(R.id.clinics_listview);
            clinicArrayAdapter = new ClinicArrayAdapter(getContext(), R.layout.clinic_list_item, physiciansList);
            listview.setAdapter(clinicArrayAdapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The row's Physician comes from the adapter, so the details match the sorted
                    // order shown.
                    showClinicDetails((Physician) parent.getItemAtPosition(position));
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The location client is only built in onMapLoaded, which is why onConnected can use
        // googleMap safely.
        this.googleMap.setOnMapLoadedCallback(this);
        this.googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Clearing the searched place makes the device location win again in
                // onLocationChanged and prepareData.
                placesLocation = null;
                centeredAtLocation = false;
                lastLocation = getLastLocation();
                if (lastLocation != null) {
                    showLoading(true);
                    getClinics(lastLocation);
                }
                // With oldLocation null, onLocationChanged falls back to the lastLocation read
                // just above for recentring.
                onLocationChanged(oldLocation);
                // Returning false keeps the map's default behaviour
                return false;
            }
        });
    }

    @Override
    public void onMapLoaded() {
        Log.d(TAG, "onMapLoaded: ");
        // Create an instance of GoogleAPIClient.
        googleApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // Building the client here, after the map has loaded, ensures googleMap is set before
        // onConnected moves its camera.
        googleApiClient.connect();
    }

    private void checkLocationServices() {

        // Asks that settings allow GPS-level updates every 5 seconds.
        final LocationRequest locationRequestHighAccuracy = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5 * 1000);

        // Also asks for balanced-power updates once an hour, at most once a minute.
        final LocationRequest locationRequestBalancedPowerAccuracy = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(60 * 1000).setInterval(60 * 60 * 1000);

        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequestHighAccuracy)
                .addLocationRequest(locationRequestBalancedPowerAccuracy);

        // The check tests the device settings against both requests together; the result goes to
        // onResult because this fragment is the callback.
        final PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        googleApiClient, builder.build());

        result.setResultCallback(this);
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult result) {
        final Status status = result.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.d(TAG, "onResult: SUCCESS");
                // Settings are fine, so the current list or the no-results view is shown.
                showClinics();
                if (canAccessLocation()) {
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    googleMap.setMyLocationEnabled(true);
                } else {
                    // Without fine location permission, the system prompt is shown; the answer
                    // arrives in onRequestPermissionsResult under LOCATION_REQUEST.
                    requestPermissions(LOCATION_PERMS, LOCATION_REQUEST);
                }
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.d(TAG, "onResult: RESOLUTION_REQUIRED");
                // The location-disabled view replaces the list while the system dialog asks the
                // user to turn location on.
                showLocationDisabled();
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().

                    status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) { /* Ignore the error.*/ }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way
                // to fix the settings so we won't show the dialog.
                Log.d(TAG, "onResult: SETTINGS_CHANGE_UNAVAILABLE");
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged: " + location);

        // Null is passed by the internal callers that only want a redraw; only a real location
        // updates oldLocation, and only the first one starts a fetch.
        if(location != null) {
            if (oldLocation == null) {
                lastLocation = location;
                showLoading(true);
                getClinics(lastLocation);
            }
            oldLocation = location;
        }

        // Placed after the device-location branch, so a searched place always overrides it for
        // centring.
        if (placesLocation != null) {
            // As we are giving priority to the places location, we must make sure that the lastlocation is at the right place.
            lastLocation = new Location("");
            lastLocation.setLatitude(placesLocation.latitude);
            lastLocation.setLongitude(placesLocation.longitude);
        }
        if (!centeredAtLocation) {
            // The camera takes an update first, then the animated zoom.
            CameraUpdate center =
                    CameraUpdateFactory.newLatLng(new LatLng(lastLocation.getLatitude(),
                            lastLocation.getLongitude()));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(13f);
            googleMap.moveCamera(center);
            googleMap.animateCamera(zoom);
            centeredAtLocation = true;
            // A copy is sorted and drawn because the adapter's clear() below empties the list it
            // was built from, which after onClinicsResponse is the same list initialPhysicianList
            // points to.
            ArrayList<Physician> physicians = (ArrayList<Physician>) initialPhysicianList.clone();
            if (physicians.size() == 0) {
                // Old markers are removed so an empty answer leaves the map with no clinics.
                googleMap.clear();
                showNoResults();
            } else {
                // Rebuilds the list view and a new adapter before the sort, so the adapter's
                // contents are replaced below.
                showClinics();
                // Order comes from Physician's own compareTo; markers and rows follow this order.
                Collections.sort(physicians);
                ArrayList<Physician> orderedPhysiciansList = new ArrayList<>();
                googleMap.clear();
                int counter = 0;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Physician physician : physicians) {
                    final LatLng latLng = new LatLng(physician.getLatitude(), physician.getLongitude());
                    builder.include(latLng);
                    // Markers are numbered from 0 in sorted order, matching the 0-based number
                    // getView puts on each row, so marker "2" is the third row.
                    googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(physician.getPracticeName())
                            .icon(BitmapDescriptorFactory.fromBitmap(numberOnLocation(counter + ""))));
                    counter++;
                    orderedPhysiciansList.add(physician);
                }
                // The searched place is added to the bounds so it stays on screen together with
                // every clinic.
                if (placesLocation != null)
                    builder.include(placesLocation);
                // The bounds are fitted with 200 pixels of padding around them on each side.
                final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 200);
                // Any exception from the camera animations is printed so it does not stop the list
                // from being updated below.
                try {
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(13f));
                    googleMap.animateCamera(cu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // clear and addAll act on the list passed to the adapter, which is also the list
                // its items field reads, so the rows show the sorted order.
                clinicArrayAdapter.clear();
                clinicArrayAdapter.notifyDataSetChanged();
                clinicArrayAdapter.addAll(orderedPhysiciansList);
                clinicArrayAdapter.notifyDataSetChanged();
                // Keeps physiciansList pointing at the sorted list for the next showClinics.
                physiciansList = orderedPhysiciansList;
            }
        }
    }

    //endregion

    private boolean canAccessLocation() {
        // Only fine location counts here, while getLastLocation also accepts coarse.
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    //region permissions callbacks

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getActivity(), perm));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case LOCATION_REQUEST:
                // An empty grantResults array means the request was interrupted, and is treated as
                // a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                    // As in onConnected, the location now readable is what clinics are fetched for.
                    lastLocation = getLastLocation();
                    showLoading(true);
                    // The fetch runs with what getLastLocation returned; getClinics itself skips
                    // the request while lastLocation is null.
                    getClinics(lastLocation);
                }
                break;
        }
    }

    //endregion

    public Bitmap numberOnLocation(String text) {
        // Inflated with no parent, so the view gets its size only from the measure and layout
        // calls below.
        View tagView = ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.clinic_location_icon, null);

        AppCompatTextView name = (AppCompatTextView) tagView.findViewById(R.id.clinic_location_icon_text);
        name.setText(text);

        // UNSPECIFIED specs let the marker take its natural size for the given text, so longer
        // numbers give wider icons.
        tagView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Layout must follow measure and precede draw, otherwise the view has no bounds and the
        // bitmap would be empty.
        tagView.layout(0, 0, tagView.getMeasuredWidth(), tagView.getMeasuredHeight());

        // The bitmap is exactly the measured size, and ARGB_8888 keeps the layout's transparent
        // areas transparent on the map.
        Bitmap bitmap = Bitmap.createBitmap( tagView.getMeasuredWidth(), tagView.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        tagView.draw(canvas);

        return bitmap;
    }

    private void showRadioButtonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(distances, SharedPreferencesHandler.getDocFinderRange(), this)
                .setTitle(R.string.range)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this);
        builder.show();
    }

    public void showLoading(boolean shown) {
        // GONE also frees the bar's space, unlike INVISIBLE.
        loading.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public boolean isLoading() {
        return loading.getVisibility() == View.VISIBLE;
    }

    public Location getLastLocation() {
        Location l = null;
        // Fine or coarse permission is enough; with neither, null is returned and callers skip the
        // fetch.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            l = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (l == null) {
                // A granted permission with no known fix still yields a usable point, so a fetch
                // can happen.
                l = LOCATION_DEFAULT;
            }
        }

        return l;
    }

    @Override
    public void targetSuccess(DoctorsResponse doctorsResponse) {
        // A null response gives an empty list, which ends in the no-results view.
        ArrayList<Physician> physicianList = new ArrayList<>();
        if (doctorsResponse != null) {
            for (final RetrofitDoctor doctor : doctorsResponse.getDoctors()) {
                Physician physician = new Physician();
                physician.setPracticeName(doctor.getClinicName());
                physician.setSpecialities(doctor.getClinicSpecialities());
                physician.setLeadDoctor(doctor.getLeadDoctor());
                physician.setCountry(doctor.getCountryCode());
                physician.setDistance(doctor.getDistance());
                physician.setEmail(doctor.getClinicEmail());
                physician.setImageUrl(doctor.getProfileImage());
                physician.setLatitude(doctor.getLatitude());
                physician.setLongitude(doctor.getLongitude());
                // Joins address lines and city with ", ", so "1 High St", "Flat 2" and "Leeds"
                // become "1 High St, Flat 2, Leeds".
                physician.setStreet(doctor.getAddress1() + ", " + doctor.getAddress2() + ", " + doctor.getCity());
                physician.setPhone(doctor.getPhoneNumber());
                physician.setId(doctor.getDoctorId());
                physician.setPostcode(doctor.getPostCode());
                // The cast requires getOpeningTimes to return an ArrayList; the list is then
                // sorted in place.
                final ArrayList<RetrofitOpeningTimes> doctorOpeningTimeArrayList= (ArrayList<RetrofitOpeningTimes>) doctor.getOpeningTimes();
                // Sort the opening times by day
                Collections.sort(doctorOpeningTimeArrayList, new Comparator<RetrofitOpeningTimes>() {
                    @Override
                    public int compare(RetrofitOpeningTimes lhs, RetrofitOpeningTimes rhs) {
                        // Sorts ascending by the API's day number, so day 1 comes before day 3;
                        // the subtraction is exact for the small day values used.
                        return lhs.getDay() - rhs.getDay();
                    }
                });
                final Iterator<RetrofitOpeningTimes> doctorOpeningTimeIterator=doctorOpeningTimeArrayList.iterator();
                final ArrayList<OpeningTimes> openingTimes = new ArrayList<>();
                while (doctorOpeningTimeIterator.hasNext()) {
                    final RetrofitOpeningTimes doctorOpeningTime = doctorOpeningTimeIterator.next();
                    final OpeningTimes openingTime = new OpeningTimes();
                    System.out.println("doctorOpeningTime.getDay() = " + doctorOpeningTime.getDay());
                    System.out.println("ApiUtils.APIDayToAppDay(doctorOpeningTime.getDay()) = " + ApiUtils.APIDayToAppDay(doctorOpeningTime.getDay()));
                    // The API's day number is converted by ApiUtils into the app's own weekday
                    // numbering before being stored.
                    openingTime.setWeekday(ApiUtils.APIDayToAppDay(doctorOpeningTime.getDay()));
                    openingTime.setOpeningTime(doctorOpeningTime.getFrom());
                    openingTime.setClosingTime(doctorOpeningTime.getTo());
                    openingTimes.add(openingTime);
                }
                physician.setOpeningTimes(openingTimes);
                physicianList.add(physician);
            }
        }
        onClinicsResponse(physicianList);
    }

    @Override
    public void targetFailure(int errorCode, @Nullable RetrofitError error) {
        // Any failure is shown as an empty result, so the user sees the no-results view.
        onClinicsResponse(null);
    }

    public void getClinics(Location location) {
        // The request needs lastLocation set and a point whose latitude and longitude are both
        // non-zero; otherwise nothing is sent and no callback follows.
        if (lastLocation != null && location.getLatitude() != 0. && location.getLongitude() != 0.) {
            // The stored range index picks the radius, for example index 6 gives 50 miles.
            final int distance = distanceMap.get(SharedPreferencesHandler.getDocFinderRange());
            final DoctorsHolderDistance holder = new DoctorsHolderDistance(location.getLatitude(),
                    location.getLongitude(), distance);
            WebApi.getWebApiInterface();
            // The answer arrives in targetSuccess or targetFailure on this fragment.
            DocFinderDispatcher.getDoctors(getContext(), holder, this);
        }
    }

    public void onClinicsResponse(ArrayList<Physician> physicianArrayList) {
        // An answer that comes after the view is gone is dropped; a new view fetches again.
        if (getView() == null) {
            return;
        }
        showLoading(false);
        if (physicianArrayList == null) {
            physicianArrayList = new ArrayList<>();
        }
        // Both lists point to the same new list, so the adapter built from physiciansList and the
        // redraw copy start from one source.
        physiciansList = physicianArrayList;
        initialPhysicianList = physicianArrayList;
        // Forces the next onLocationChanged to recentre and redraw with the new result.
        centeredAtLocation = false;
        onLocationChanged(null);
    }

    private class ClinicArrayAdapter extends ArrayAdapter<Physician> {

        /**
         * Points at the list passed in, so changes made through the adapter's clear and addAll are
         * seen here too.
         */
        ArrayList<Physician> items = new ArrayList<>();
        Context context;
        private LayoutInflater inflater = null;

        public ClinicArrayAdapter(Context context, int textViewResourceId, ArrayList<Physician> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            // A null list gives an empty adapter, so getCount returns 0.
            if (objects != null)
                this.items = objects;
            else
                this.items = new ArrayList<>();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Physician getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // Reuses a recycled row when one is given, and only inflates when there is none.
            if (vi == null)
                vi = inflater.inflate(R.layout.clinic_list_item, parent, false);

            TextView text = (TextView) vi.findViewById(R.id.text1);
            text.setText(items.get(position).getPracticeName());

            AppCompatTextView orderText = (AppCompatTextView) vi.findViewById(R.id.clinic_list_order_text);
            // The 0-based position, matching the marker label numbers.
            orderText.setText(position + "");

            return vi;
        }

    }

    private void showLocationDisabled() {

        // Looked up from the view rather than the containerLayout field, and needs the view to
        // exist.
        RelativeLayout containerLayout = (RelativeLayout) getView().findViewById(R.id.docfinder_clinics_container);
        containerLayout.removeAllViews();
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Replaces the list or placeholder with the location-disabled message.
        inflater.inflate(R.layout.info_location_disabled, containerLayout, true);
    }

    private void showNoResults(View view) {

        // Uses the view passed in so findViews can call it while onCreateView is still running.
        RelativeLayout containerLayout = (RelativeLayout) view.findViewById(R.id.docfinder_clinics_container);
        containerLayout.removeAllViews();
        LayoutInflater inflater =
                (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.info_no_results, containerLayout, true);
    }

    private void showNoResults() {
        // Only usable once onCreateView has returned, since getView() is null before that.
        showNoResults(getView());
    }

}
