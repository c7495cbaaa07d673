/*
 * Checks that picking a clinic in the doctor finder's list opens its details, with text fields,
 * photo and a single map marker, and that the container opens the full details with address, lead
 * doctor, specialities and sorted opening times. The phone and email rows there start dial and
 * mail intents. Setup comes from DocFinderTestSupport: register a practice, sign up a patient,
 * give the device a Manchester fix, then open the finder. The static text helper is shared with
 * DocFinderRulesTest.
 */
package com.allelor.mobilize.target.docfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.allelor.mobilize.target.NavigationActivity;
import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.signup.OpeningTimesHolder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A clinic's details and full details, and contacting it. */
public class ClinicDetailsTest extends DocFinderTestSupport {

    /**
     * Walks the whole path from list row to details, full details and both contact intents in one
     * run, because each screen is reached only from the one before.
     */
    @Test
    public void showsAClinicsDetailsAndContactsIt() {
        // Entered out of order; Sunday is day 0 on the server and last in the app's week.
        String clinic = registerPractice("M1 1AE",
                new OpeningTimesHolder(1, "14:00", "18:00"),
                new OpeningTimesHolder(6, "10:00", "12:00"),
                new OpeningTimesHolder(0, "13:00", "17:00"),
                new OpeningTimesHolder(1, "09:00", "12:00"));
        signUpPatient();
        deviceAt(MANCHESTER_LAT, MANCHESTER_LNG);
        NavigationActivity[] home = new NavigationActivity[1];
        DocFinderFragment finder = openDocFinder(home);
        waitFor("the list", () -> shown(finder, R.id.listView));

        ListView list = (ListView) finder.getView().findViewById(R.id.listView);
        // The row is looked up in the adapter's own order, so the click lands on this test's
        // clinic whatever else the server lists.
        int row = listed(finder).indexOf(clinic);
        list.performItemClick(null, row, row);
        DocFinderClinicDetailsActivity details = next(home[0], DocFinderClinicDetailsActivity.class);
        assertEquals(clinic, text(details, R.id.text1));
        assertEquals("1 Long Road", text(details, R.id.text3));
        assertEquals("0161496000", text(details, R.id.clinic_details_phone_number));
        assertTrue(text(details, R.id.clinic_details_email_address).endsWith("@example.com"));
        // The photo and the marker arrive after the screen is shown, so both are polled instead of
        // asserted at once.
        waitFor("the photo", () -> ((ImageView) details.findViewById(R.id.imgProfile)).getDrawable() != null);
        GoogleMap map = ((SupportMapFragment) details.getSupportFragmentManager()
                .findFragmentById(R.id.docfinder_map)).getMap();
        waitFor("the marker", () -> map.getMarkers().size() == 1);
        assertEquals(clinic, map.getMarkers().get(0).getTitle());
        assertEquals(11f, map.getCameraZoom(), 0f);

        details.findViewById(R.id.docfinder_clinic_details_container).performClick();
        DocFinderClinicFullDetailsActivity full = next(details, DocFinderClinicFullDetailsActivity.class);
        assertEquals("1 Long Road, Manchester", text(full, R.id.clinic_full_detail_address));
        assertEquals("Dr Lovelace", text(full, R.id.clinic_full_detail_lead_doctor));
        assertEquals("Dermatology", text(full, R.id.clinic_full_detail_specialities));
        // Expected order traced from the four holders: day 0 13-17 gives Monday, the two day-1
        // slots give Tuesday sorted by start (09-12 labelled, 14-18 with an empty weekday, hence
        // the leading space), and day 6 10-12 gives Sunday last.
        assertEquals(Arrays.asList(
                full.getString(R.string.day_monday) + " 13:00 - 17:00",
                full.getString(R.string.day_tuesday) + " 09:00 - 12:00",
                " 14:00 - 18:00",
                full.getString(R.string.day_sunday) + " 10:00 - 12:00"), openingTimes(full));

        full.findViewById(R.id.clinic_full_detail_phone).performClick();
        // The shadow hands back the intent the click started, so the action and data can be read
        // without a dialler installed.
        Intent dial = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0161496000", dial.getDataString());
        full.findViewById(R.id.clinic_full_detail_email).performClick();
        Intent mail = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mailto address must equal the address the full-details screen shows, not a fixed
        // string, since registration makes it unique.
        assertEquals(text(full, R.id.clinic_full_detail_email_address), mail.getData().getSchemeSpecificPart());
    }

    /**
     * Reads a TextView's text as a plain String; DocFinderRulesTest uses it too.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds one "weekday fromto" string per child row of the opening-times group, in child order;
     * a row with an empty weekday yields a string starting with a space.
     */
    static List<String> openingTimes(DocFinderClinicFullDetailsActivity full) {
        ViewGroup rows = (ViewGroup) full.findViewById(R.id.clinic_full_detail_opening_times);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.weekday)).getText() + " "
                    + ((TextView) row.findViewById(R.id.fromto)).getText());
        }
        return shown;
    }
}
