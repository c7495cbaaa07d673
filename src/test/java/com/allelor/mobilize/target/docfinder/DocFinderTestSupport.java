/*
 * Shared setup for the doctor finder tests: each step goes through the app's real sign-up calls,
 * and the next step waits until the callback has answered. registerPractice registers and verifies
 * a uniquely named practice and returns its name, which later steps use to find list rows and
 * markers. signUpPatient makes a logged-in patient, deviceAt grants location and pushes a GPS fix,
 * and openDocFinder starts the home activity and picks the finder from the drawer. The static
 * readers give the map, marker titles, listed clinic names and view visibility.
 */
package com.allelor.mobilize.target.docfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.allelor.mobilize.target.AppTestSupport;
import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.server.BackEnd;
import com.allelor.mobilize.target.signup.DoctorSignUpHolder;
import com.allelor.mobilize.target.signup.OpeningTimesHolder;
import com.allelor.mobilize.target.signup.SignUpHolder;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.SignUpDispatcher;
import com.allelor.mobilize.target.webservices.TargetWebCallback;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterDoctorResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RegisterPatientResponse;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitDoctor;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.RetrofitError;

/**
 * Verified practices registered through the app's own registration call, a signed-up patient, a
 * device fix, and the doctor finder opened from the home screen's drawer.
 */
abstract class DocFinderTestSupport extends AppTestSupport {

    /** Near the M1 (Manchester) practices; LS1 (Leeds) is about 36 miles away. */
    static final double MANCHESTER_LAT = 53.4800, MANCHESTER_LNG = -2.2400;
    /**
     * The point used in FindDoctorsTest as the searched place, with Manchester about 36 miles off.
     */
    static final double LEEDS_LAT = 53.7974, LEEDS_LNG = -1.5438;

    /** A verified practice at the postcode with the given opening times (app days, 0 = Monday). */
    String registerPractice(String postCode, OpeningTimesHolder... times) {
        // Preferences are set up before dispatching, since the sign-up call runs with this
        // context.
        SharedPreferencesHandler.setup(context);
        // Unique names keep each test's practice distinct from the others on the same back end.
        String name = unique("Clinic ");
        DoctorSignUpHolder holder = new DoctorSignUpHolder();
        // Positional values the tests later assert: address "1 Long Road", city "Manchester",
        // phone "0161496000", lead doctor and speciality; the times are copied into a new mutable
        // list.
        holder.setInitial(null, "Ada", "Lovelace", unique("doc") + "@example.com", unique("clinic") + "@example.com",
                "GBR", postCode, name, "1 Long Road", "", "Manchester", "0161496000", "Surgery2024",
                "Dr Lovelace", "Dermatology", new ArrayList<>(Arrays.asList(times)));
        // MIN_VALUE marks no answer yet: success stores 0, failure stores its error code, and the
        // test then requires 0.
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        SignUpDispatcher.registerDoctor(context, holder, new TargetWebCallback<RegisterDoctorResponse>() {
            @Override
            public void targetSuccess(RegisterDoctorResponse response) {
                code.set(0);
            }

            @Override
            public void targetFailure(int errorCode, @Nullable RetrofitError error) {
                code.set(errorCode);
            }
        });
        waitFor("registration", () -> code.get() != Integer.MIN_VALUE);
        assertEquals(0, code.get());
        // Registration alone is not enough; the practice must also be verified through BackEnd, or
        // the test stops here with this message.
        assertTrue("practice not verified", BackEnd.verifyPhysician(holder.userEmail));
        return name;
    }

    /** Signs up a patient, who becomes the logged-in user. */
    void signUpPatient() {
        SharedPreferencesHandler.setup(context);
        SignUpHolder h = new SignUpHolder();
        h.username = unique("pat");
        h.firstName = "Ann";
        h.lastName = "Lee";
        h.email = h.username + "@example.org";
        h.password = "Passw0rdX";
        h.accountType = 4;
        h.countryCode = "GBR";
        h.postcode = "M1 1AA";
        h.dateOfBirth = new LocalDate(1980, 1, 1);
        h.gender = 1;
        // 0 while pending, 1 on success, 2 on failure, so the wait ends on either answer and the
        // assert then tells them apart.
        AtomicInteger done = new AtomicInteger();
        SignUpDispatcher.registerPatient(context, h, new TargetWebCallback<RegisterPatientResponse>() {
            @Override
            public void targetSuccess(RegisterPatientResponse o) {
                done.set(1);
            }

            @Override
            public void targetFailure(int code, @Nullable RetrofitError error) {
                done.set(2);
            }
        });
        waitFor("sign-up", () -> done.get() != 0);
        assertEquals(1, done.get());
    }

    /** The device has a GPS fix at the point and the app may read it. */
    void deviceAt(double lat, double lng) {
        Application app = (Application) context;
        // Fine location is granted up front, so the finder reads the fix instead of asking and
        // landing on the no-location path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Hands the fix to the shadow location manager, which stores it as the provider's latest
        // and passes it to its listeners.
        shadowOf(lm).simulateLocation(fix);
    }

    /** Starts the launcher (logged in) and picks the drawer's doctor finder row. */
    DocFinderFragment openDocFinder(NavigationActivity[] homeOut) {
        // setup() takes the activity through create, start, resume and visible, so the drawer
        // exists before it is clicked.
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        homeOut[0] = home;
        ListView drawer = (ListView) home.findViewById(R.id.drawerList);
        // Row 3 is taken as the finder's entry; the title assertion below confirms the right
        // screen opened.
        int row = 3;
        drawer.performItemClick(drawer.getChildAt(row), row, row);
        // The fragment switch may not be done when the click returns, so the current fragment is
        // polled.
        waitFor("doctor finder", () -> home.getCurrentFragment() instanceof DocFinderFragment);
        assertEquals(home.getString(R.string.navigation_doc_finder), home.getTitle().toString());
        return (DocFinderFragment) home.getCurrentFragment();
    }

    static GoogleMap map(DocFinderFragment f) {
        return ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    static List<String> markerTitles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /** The clinic names the list shows, in order. */
    static List<String> listed(DocFinderFragment f) {
        // Reads the adapter rather than the visible rows, so off-screen clinics count and the list
        // can be read even while hidden.
        ListView list = (ListView) f.getView().findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((RetrofitDoctor) list.getAdapter().getItem(i)).getClinicName());
        }
        return names;
    }

    static boolean shown(DocFinderFragment f, int id) {
        View v = f.getView().findViewById(id);
        // A missing id fails here rather than reading as hidden.
        assertNotNull(v);
        return v.getVisibility() == View.VISIBLE;
    }
}
