/*
 * Checks that the finder lists doctors within the chosen range, measured from the device's fix, a
 * searched place, or the device again after the my-location button. Two practices are registered
 * about 36 miles apart; the range dialog and place results then change which ones are listed and
 * in what order. Map markers, distance text and the no-clinics layout are checked along the way.
 */
package com.allelor.mobilize.target.docfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.signup.OpeningTimesHolder;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Doctors near my location and near a searched place, within the chosen range. */
public class FindDoctorsTest extends DocFinderTestSupport {

    @Test
    public void findsDoctorsNearMeAndNearASearchedPlace() {
        String manchester = registerPractice("M1 1AE", new OpeningTimesHolder(0, "09:00", "17:00"));
        String leeds = registerPractice("LS1 4AP", new OpeningTimesHolder(1, "09:00", "17:00"));
        signUpPatient();
        deviceAt(MANCHESTER_LAT, MANCHESTER_LNG);

        NavigationActivity[] home = new NavigationActivity[1];
        DocFinderFragment finder = openDocFinder(home);
        waitFor("the list", () -> shown(finder, R.id.listView));

        // Within 60 miles (the default) of Manchester: the Manchester practice first, then Leeds.
        List<String> names = listed(finder);
        // Manchester must be present and come before Leeds; if Leeds were missing, its index of -1
        // would make the comparison fail.
        assertTrue(names.indexOf(manchester) >= 0 && names.indexOf(manchester) < names.indexOf(leeds));
        ListView list = (ListView) finder.getView().findViewById(R.id.listView);
        TextView distance = (TextView) list.getAdapter().getView(names.indexOf(leeds), null, list)
                .findViewById(R.id.tvDistance);
        // Accepts 30.0 to 39.9 miles, which covers the roughly 36 miles to Leeds.
        assertTrue(distance.getText().toString(), distance.getText().toString().matches("3\\d\\.\\d miles away"));
        GoogleMap map = map(finder);
        assertTrue(markerTitles(map).containsAll(Arrays.asList(manchester, leeds)));
        assertTrue(map.isMyLocationEnabled());

        // Within 20 miles: Leeds drops out.
        finder.getView().findViewById(R.id.tvRangeSelection).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 3 of the range dialog's list is taken as the 20-mile choice, and the assertions
        // below check that effect.
        dialog.getListView().performItemClick(null, 3, 3);
        assertTrue(listed(finder).contains(manchester));
        assertFalse(listed(finder).contains(leeds));

        // Searching Leeds measures from there instead.
        finder.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        // The place picker's intent is peeked, not consumed, then answered through the home
        // activity, which passes the result on to the finder.
        Intent search = shadowOf(home[0]).peekNextStartedActivityForResult().intent;
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, search.getAction());
        shadowOf(home[0]).receiveResult(search, Activity.RESULT_OK,
                PlaceAutocomplete.resultIntent("Leeds", new LatLng(LEEDS_LAT, LEEDS_LNG)));
        // Measured from Leeds with the 20-mile range still set: Leeds comes first and Manchester,
        // about 36 miles off, drops out.
        assertEquals(leeds, listed(finder).get(0));
        assertFalse(listed(finder).contains(manchester));

        // A place far from every practice: none in range.
        finder.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        search = shadowOf(home[0]).peekNextStartedActivityForResult().intent;
        shadowOf(home[0]).receiveResult(search, Activity.RESULT_OK,
                PlaceAutocomplete.resultIntent("Atlantic", new LatLng(30, -40)));
        assertTrue(shown(finder, R.id.layoutNoClinicsInRange));
        assertFalse(shown(finder, R.id.listView));

        // The my-location button measures from the device again.
        assertTrue(map.clickMyLocationButton());
        assertTrue(shown(finder, R.id.listView));
        assertTrue(listed(finder).contains(manchester));
        assertFalse(listed(finder).contains(leeds));
    }
}
