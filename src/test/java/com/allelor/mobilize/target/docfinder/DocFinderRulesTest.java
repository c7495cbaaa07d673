/*
 * Covers the finder's edge paths: a denied location permission, an empty doctors answer, a failed
 * request, and opening a clinic from a map marker's info window on a device with no dialler or
 * mail app. Each test builds its state with DocFinderTestSupport, replays the permission answer
 * through the home activity when needed, and polls for results. The two contains helpers search an
 * activity's whole view tree for a given text, which is how the error and no-app messages are
 * found.
 */
package com.allelor.mobilize.target.docfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.signup.OpeningTimesHolder;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;
import com.allelor.mobilize.target.webservices.retrofitobjects.DoctorsResponse;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The rules and error paths the doctor finder's jobs rest on. */
public class DocFinderRulesTest extends DocFinderTestSupport {

    /**
     * No deviceAt call here, so no permission is granted and the finder has to ask for it.
     */
    @Test
    public void withoutLocationPermissionEveryDoctorIsListedWithoutDistances() {
        String clinic = registerPractice("M1 1AE", new OpeningTimesHolder(0, "09:00", "17:00"));
        String london = registerPractice("SW1A 1AA", new OpeningTimesHolder(0, "09:00", "17:00"));
        signUpPatient();
        NavigationActivity[] home = new NavigationActivity[1];
        DocFinderFragment finder = openDocFinder(home);
        // The list fills even before the permission is answered, so waiting on the clinic name
        // rather than on visibility is what works here.
        waitFor("the list", () -> listed(finder).contains(clinic));

        // The recorded request's code and permissions are fed back to the activity with a denial,
        // so it routes the answer the same way a real prompt would.
        ShadowActivity.PermissionsRequest request = shadowOf(home[0]).getLastRequestedPermission();
        assertNotNull(request);
        home[0].onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(shown(finder, R.id.layoutNoLocation));
        assertFalse(shown(finder, R.id.listView));
        // The list view is hidden, yet its adapter still holds both practices, London included,
        // since with no location there is no range to filter by.
        assertTrue(listed(finder).containsAll(Arrays.asList(clinic, london)));
        ListView list = (ListView) finder.getView().findViewById(R.id.listView);
        // A fresh row is built straight from the adapter, so the check sees the distance view's
        // state without the list being laid out.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tvDistance).getVisibility());
        assertFalse(map(finder).isMyLocationEnabled());
    }

    /** An empty answer while no location is known shows the empty list, without bounds to fit. */
    @Test
    public void noDoctorsAndNoLocationShowAnEmptyList() {
        signUpPatient();
        NavigationActivity[] home = new NavigationActivity[1];
        DocFinderFragment finder = openDocFinder(home);
        ShadowActivity.PermissionsRequest request = shadowOf(home[0]).getLastRequestedPermission();
        home[0].onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // An empty doctors array is handed straight to the success callback, skipping the network,
        // to reach the case of no doctors and no location.
        finder.targetSuccess(new Gson().fromJson("{\"doctors\":[]}", DoctorsResponse.class));
        assertTrue(shown(finder, R.id.layoutNoLocation));
        assertTrue(listed(finder).isEmpty());
    }

    /** A failed request ends the spinner and says so. */
    @Test
    public void aFailedRequestEndsTheSpinner() {
        signUpPatient();
        // The session token is replaced with one the server did not issue, so the doctors request
        // is expected to fail.
        SharedPreferencesHandler.setToken("expired");
        NavigationActivity[] home = new NavigationActivity[1];
        DocFinderFragment finder = openDocFinder(home);
        waitFor("the error", () -> contains(home[0], home[0].getString(R.string.something_went_wrong)));
        // The spinner must be hidden after the failure, not just the message shown.
        assertFalse(shown(finder, R.id.loading));
    }

    /**
     * Opens a clinic through its marker's info window rather than the list, then checks the
     * messages shown when no app can dial or send mail.
     */
    @Test
    public void aMarkerOpensItsClinicAndContactingWithoutAnAppSaysSo() {
        String clinic = registerPractice("M1 1AE", new OpeningTimesHolder(0, "09:00", "17:00"));
        signUpPatient();
        deviceAt(MANCHESTER_LAT, MANCHESTER_LNG);
        NavigationActivity[] home = new NavigationActivity[1];
        DocFinderFragment finder = openDocFinder(home);
        waitFor("the list", () -> shown(finder, R.id.listView));

        GoogleMap map = map(finder);
        Marker marker = null;
        // Keeps the last marker whose title matches the clinic; if none matches, marker stays
        // null.
        for (Marker m : map.getMarkers()) {
            marker = clinic.equals(m.getTitle()) ? m : marker;
        }
        map.clickInfoWindow(marker);
        DocFinderClinicDetailsActivity details = next(home[0], DocFinderClinicDetailsActivity.class);
        assertEquals(clinic, ClinicDetailsTest.text(details, R.id.text1));
        details.findViewById(R.id.docfinder_clinic_details_container).performClick();
        DocFinderClinicFullDetailsActivity full = next(details, DocFinderClinicFullDetailsActivity.class);

        // No app on this device dials or sends mail.
        shadowOf((Application) context).checkActivities(true);
        // With activity checks on, the dial intent has no handler, and the screen is expected to
        // show its no-call message.
        full.findViewById(R.id.clinic_full_detail_phone).performClick();
        waitFor("no dialler", () -> contains(full, full.getString(R.string.no_call_application)));
        full.findViewById(R.id.clinic_full_detail_email).performClick();
        waitFor("no mail app", () -> contains(full, full.getString(R.string.no_email_application)));
    }

    /**
     * Searches from the window's decor view, so dialogs and other views outside the content layout
     * are left out.
     */
    static boolean contains(Activity activity, String text) {
        return contains(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search; contentEquals compares characters, so styled CharSequence text still
     * matches a plain String.
     */
    static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
