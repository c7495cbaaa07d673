/*
 * Shows a clinic's full details from the "doctor" parcel: contact fields, a profile image and a
 * table of opening times. initViews fills the text views that findViews looked up, so findViews
 * must run first. The opening times are wrapped in OpeningTimesHolder objects, sorted by weekday
 * and then by opening hour, and appended as rows one by one. The mWeekday field carries the
 * previous row's weekday through that loop so that repeated days get a blank label. Tapping the
 * phone or email icon hands off to a dialer or mail app, and onStart reports a screen view to the
 * Tag Manager data layer.
 */
package com.allelor.mobilize.target.docfinder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.community.views.ProfileImageView;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.signup.OpeningTimesHolder;
import com.allelor.mobilize.target.utils.CircleTransform;
import com.allelor.mobilize.target.utils.DateUtils;
import com.allelor.mobilize.target.utils.ViewUtils;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctor;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitOpeningTimes;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DocFinderClinicFullDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the weekday of the last row appended. It starts at -1, so the first row gets a day
     * label unless its weekday is -1. It is never reset, and initViews runs once per onCreate.
     */
    private int mWeekday = -1;

    private RetrofitDoctor doctor;

    private TextView nameText, addressText, phoneText, emailText, leadDoctorText, specialitiesText;
    private ProfileImageView imgProfile;
    private Toolbar toolbar;
    private ImageView phoneImage, emailImage;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_full_details);

        doctor = getIntent().getParcelableExtra("doctor");

        findViews();
        initViews();
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.back_icon);
        // The navigation icon finishes this activity directly rather than going through the
        // options menu.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phoneImage.setOnClickListener(this);
        emailImage.setOnClickListener(this);

        nameText.setText(doctor.getClinicName());
        // The address line joins the first address field and the city with a comma, for example "1
        // Main St, Springfield".
        addressText.setText(doctor.getAddress1() + ", " + doctor.getCity());
        phoneText.setText(doctor.getPhoneNumber());
        emailText.setText(doctor.getClinicEmail());
        leadDoctorText.setText(doctor.getLeadDoctor());
        specialitiesText.setText(doctor.getClinicSpecialities());

        imgProfile.setStrokeColorHex(ContextCompat.getColor(getApplicationContext(), R.color.target_white), 2);

        if (doctor.getProfileImage() != null && !doctor.getProfileImage().equals(""))
            Picasso.with(this)
                    .load(doctor.getProfileImage())
                    .transform(new CircleTransform())
                    .placeholder(ContextCompat.getDrawable(getApplicationContext(), R.drawable.default_non_specified_avatar))
                    .into(imgProfile);
        else
            imgProfile.setImageResource(R.drawable.default_non_specified_avatar);

        List<OpeningTimesHolder> openingTimesHolders = new ArrayList<>();

        for (RetrofitOpeningTimes openingTime : doctor.getOpeningTimes()) {
            openingTimesHolders.add(new OpeningTimesHolder(openingTime));
        }

        // Sort by weekday, then by opening hour
        Collections.sort(openingTimesHolders, new Comparator<OpeningTimesHolder>() {
            @Override
            public int compare(OpeningTimesHolder lhs, OpeningTimesHolder rhs) {
                if (lhs.getWeekday() - rhs.getWeekday() > 0) {
                    return 1;
                } else if (lhs.getWeekday() - rhs.getWeekday() == 0) {
                    if (DateUtils.parseHour(lhs.getOpeningTime()) - DateUtils.parseHour(rhs.getOpeningTime()) > 0) {
                        return 1;
                    } else if (DateUtils.parseHour(lhs.getOpeningTime()) - DateUtils.parseHour(rhs.getOpeningTime()) < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    return -1;
                }
            }
        });

        // Only the first entry of each weekday shows the day name
        for (int i = 0; i < openingTimesHolders.size(); i++) {
            OpeningTimesHolder openingTimesHolder = openingTimesHolders.get(i);
            if (mWeekday == openingTimesHolder.getWeekday()) {
                addOpeningTime("", openingTimesHolder.getOpeningTime() + " - " + openingTimesHolder.getClosingTime());
            } else {
                // Enums.DAY_STRINGS maps the weekday number to a string resource id, which is
                // resolved here to the displayed day name.
                addOpeningTime(getResources().getString(
                                Enums.DAY_STRINGS.get(openingTimesHolder.getWeekday()))
                        , openingTimesHolder.getOpeningTime() + " - " + openingTimesHolder.getClosingTime());
            }
            mWeekday = openingTimesHolder.getWeekday();
        }
    }
    /**
     * Runs on every start, including the return from the dialer or mail app, so each return pushes
     * another openScreen event.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen",
                "screenName",  "Doc Finder Full Details"));
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        phoneImage = (ImageView) findViewById(R.id.clinic_full_detail_phone);
        emailImage = (ImageView) findViewById(R.id.clinic_full_detail_email);
        nameText = (TextView) findViewById(R.id.clinic_full_detail_name);
        addressText = (TextView) findViewById(R.id.clinic_full_detail_address);
        phoneText = (TextView) findViewById(R.id.clinic_full_detail_phone_number);
        emailText = (TextView) findViewById(R.id.clinic_full_detail_email_address);
        leadDoctorText = (TextView) findViewById(R.id.clinic_full_detail_lead_doctor);
        specialitiesText = (TextView) findViewById(R.id.clinic_full_detail_specialities);
        imgProfile = (ProfileImageView) findViewById(R.id.imgProfile);
        rootView = findViewById(R.id.rootView);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. If no
     * app handles it, ActivityNotFoundException leads to a snackbar on rootView. The email branch
     * builds a mailto URI from the clinic email, catches any Exception and shows its own snackbar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clinic_full_detail_phone:
                try {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + doctor.getPhoneNumber()));
                    startActivity(callIntent);
                } catch (ActivityNotFoundException e) {
                    ViewUtils.makeSnackbar(rootView, getString(R.string.no_call_application)).show();
                }
                break;
            case R.id.clinic_full_detail_email:
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", doctor.getClinicEmail(), null));
                    startActivity(emailIntent);
                } catch (Exception e) {
                    ViewUtils.makeSnackbar(rootView, getString(R.string.no_email_application)).show();
                }
                break;
        }
    }

    /**
     * Each call appends one row to the end of the opening-times container, because index -1 means
     * append, so rows appear in call order. The row is inflated without a parent, so its layout
     * params are supplied here at full width and content height.
     */
    public void addOpeningTime(String weekday, String fromTo) {
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = layoutInflater.inflate(R.layout.clinic_opening_times, null);

        TextView weekdayText = (TextView) v.findViewById(R.id.weekday);
        weekdayText.setText(weekday);

        TextView fromtoText = (TextView) v.findViewById(R.id.fromto);
        fromtoText.setText(fromTo);

        ViewGroup insertPoint = (ViewGroup) findViewById(R.id.clinic_full_detail_opening_times);
        insertPoint.addView(v, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
