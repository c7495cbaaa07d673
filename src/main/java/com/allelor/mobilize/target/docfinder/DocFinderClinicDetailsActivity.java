/*
 * Shows one clinic, received as a parcel under the "doctor" extra, as a summary card above a map
 * marker. onCreate runs in a fixed order: read the parcel, inflate and fill the card, look up the
 * toolbar, then attach listeners and ask for the map. The map arrives asynchronously in
 * onMapReady, which places a marker at the clinic's coordinates and zooms to it. Tapping the image
 * holder, phone, email or card opens DocFinderClinicFullDetailsActivity with the same parcel under
 * the same key.
 */
package com.allelor.mobilize.target.docfinder;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.views.ProfileImageView;
import com.allelor.mobilize.target.utils.CircleTransform;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctor;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

public class DocFinderClinicDetailsActivity extends AppCompatActivity implements View.OnClickListener,
        OnMapReadyCallback {

    private static final String[] LOCATION_PERMS = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final int INITIAL_REQUEST = 200;

    private RetrofitDoctor doctor;

    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;

    private TextView name;
    private TextView address;
    private TextView phone;
    private TextView email;
    private TextView distance;
    private ProfileImageView imgProfile;

    private Toolbar toolbar;

    /**
     * prepareData must run first because showClinicDetails and the later map callback read the
     * doctor field. showClinicDetails must run before initViews, since the phone and email views
     * that get listeners exist only after the card layout is inflated. findViews must run before
     * initViews so that setSupportActionBar receives the toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_details);
        prepareData();
        showClinicDetails();
        findViews();
        initViews();
    }

    private void initViews() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.docfinder_map);
        // The map loads asynchronously. onMapReady, and through it showMarker, runs later, after
        // onCreate has already set doctor.
        mapFragment.getMapAsync(this);

        findViewById(R.id.clinic_image_holder).setOnClickListener(this);

        findViewById(R.id.clinic_details_phone_number).setOnClickListener(this);
        findViewById(R.id.clinic_details_email_address).setOnClickListener(this);
        findViewById(R.id.docfinder_clinic_details_container).setOnClickListener(this);

        setSupportActionBar(toolbar);
        // Shows the up arrow. Its taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void prepareData() {
        doctor = getIntent().getParcelableExtra("doctor");
    }

    /**
     * Clears the container, then inflates the card into it with attach set to true, so the
     * findViewById calls on the activity below resolve to the freshly inflated views.
     */
    private void showClinicDetails() {
        RelativeLayout containerLayout = (RelativeLayout) findViewById(R.id.docfinder_clinic_details_container);
        containerLayout.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.clinic_details, containerLayout, true);

        name = (TextView) findViewById(R.id.text1);
        address = (TextView) findViewById(R.id.text3);
        phone = (TextView) findViewById(R.id.clinic_details_phone_number);
        email = (TextView) findViewById(R.id.clinic_details_email_address);
        distance = (TextView) findViewById(R.id.text2);
        imgProfile = (ProfileImageView) findViewById(R.id.imgProfile);

        name.setText(doctor.getClinicName());
        address.setText(doctor.getAddress1());
        phone.setText(doctor.getPhoneNumber());
        email.setText(doctor.getClinicEmail());

        // Draws a green stroke of width 5 around the profile image. The full details screen uses
        // white with width 2.
        imgProfile.setStrokeColorHex(ContextCompat.getColor(getApplicationContext(), R.color.green), 5);

        // A null or empty image URL shows the default avatar directly. Otherwise Picasso loads the
        // image, crops it to a circle and shows the default avatar while loading.
        if (doctor.getProfileImage() != null && !doctor.getProfileImage().equals(""))
            Picasso.with(this)
                    .load(doctor.getProfileImage())
                    .transform(new CircleTransform())
                    .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.default_non_specified_avatar))
                    .into(imgProfile);
        else
            imgProfile.setImageResource(R.drawable.default_non_specified_avatar);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        showMarker();
    }


    /**
     * Uses the same latitude and longitude for both the marker and the camera, and zoom level 11
     * frames the area around the clinic.
     */
    private void showMarker() {
        googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(doctor.getLatitude(), doctor.getLongitude()))
                .title(doctor.getClinicName())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.location_icon)));
        googleMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(new LatLng(doctor.getLatitude(), doctor.getLongitude()), 11f));
    }

    /**
     * All four ids share one branch, so any of them opens the full details screen. The parcel is
     * passed under "doctor", the key the target activity reads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clinic_image_holder:
            case R.id.clinic_details_phone_number:
            case R.id.clinic_details_email_address:
            case R.id.docfinder_clinic_details_container:
                Intent intentFullDetails = new Intent(this, DocFinderClinicFullDetailsActivity.class);
                intentFullDetails.putExtra("doctor", doctor);
                startActivity(intentFullDetails);
                break;
        }
    }

    /**
     * The home item triggers a back press, and the call still falls through to super, whose return
     * value is passed back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
