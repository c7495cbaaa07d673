/*
 * Drives the screens for updating a patient's story and checks that incomplete answers are refused
 * and that the "unknown" trigger excludes all others. A patient is signed up with a weekly
 * treatment that has no amount, no last doctor visit and triggers 1 and 2. The treatment,
 * doctor-visit and triggers activities are then each built directly with Robolectric and driven
 * through their own views. The helpers pick a row's field from the list dialog it opens and read
 * the checked trigger numbers from the adapter.
 */
package com.allelor.mobilize.target.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.signup.TreatmentsAdapter;
import com.allelor.mobilize.target.signup.TriggersAdapter;
import com.allelor.mobilize.target.updatemystory.UpdateLastDoctorVisitActivity;
import com.allelor.mobilize.target.updatemystory.UpdateTreatmentActivity;
import com.allelor.mobilize.target.updatemystory.UpdateTriggersActivity;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The checks of updating my story. */
public class StoryRulesTest extends ProfileTestSupport {

    @Test
    public void incompleteTreatmentOrNoVisitIsRefusedAndUnknownTriggerIsExclusive() {
        // The customizer gives every update screen data its continue check must refuse: the stored
        // treatment amount is -1 (as checked below), and the last doctor visit is -1.
        signUp("rules", h -> {
            h.triggers = new ArrayList<>(Arrays.asList(1, 2));
            // weekly needs an amount
            h.treatments = new ArrayList<>(Arrays.asList(new RetrofitTreatment(Enums.FREQUENCY_WEEKLY, 0, "Cetirizine", -1, 5)));
            h.lastDoctorVisit = -1;
        });

        UpdateTreatmentActivity treatment = Robolectric.buildActivity(UpdateTreatmentActivity.class).setup().get();
        click(treatment, R.id.btnContinue);
        waitForText(treatment, treatment.getString(R.string.sign_up_treatments_not_complete));
        // Staying open and keeping the stored amount at -1 shows the refused continue saved
        // nothing.
        assertFalse(treatment.isFinishing());
        assertEquals(-1, me().getTreatments().get(0).getAmount());
        // amount 5, then Other (amount 1), then weekly again: the row shows the amount kept
        RecyclerView treatments = laidOut((RecyclerView) treatment.findViewById(R.id.recyclerView));
        View row = treatments.getChildAt(0);
        choose(row, R.id.llAmount, 4);
        choose(row, R.id.llFrequency, Enums.FREQUENCY_OTHER);
        choose(row, R.id.llFrequency, Enums.FREQUENCY_WEEKLY);
        // The adapter's model amount is compared with the row's text, so the row must show the
        // amount that survived the switch through Other and back.
        assertEquals(String.valueOf(((TreatmentsAdapter) treatments.getAdapter()).getTreatments().get(0).getAmount()),
                text(row, R.id.tvAmount));

        UpdateLastDoctorVisitActivity visit = Robolectric.buildActivity(UpdateLastDoctorVisitActivity.class).setup().get();
        click(visit, R.id.btnContinue);
        waitForText(visit, visit.getString(R.string.please_select_an_option));
        assertFalse(visit.isFinishing());

        UpdateTriggersActivity triggers = Robolectric.buildActivity(UpdateTriggersActivity.class).setup().get();
        RecyclerView list = (RecyclerView) triggers.findViewById(R.id.recyclerView);
        // Index 8 of the trigger strings is the one the test treats as "unknown"; its label is
        // used to find its row.
        String unknown = triggers.getString(Enums.TRIGGER_STRINGS.get(8));
        row(list, R.id.textView, unknown).performClick();
        // Checking unknown clears triggers 1 and 2 from sign-up, so only 8 is left.
        assertEquals(Arrays.asList(8), checked(list));
        // the last checked trigger unchecked falls back to unknown
        String heat = triggers.getString(Enums.TRIGGER_STRINGS.get(3));
        // The two clicks on trigger 3 check it and then uncheck it; the assertion expects the list
        // to return to 8 rather than be empty.
        row(list, R.id.textView, heat).performClick();
        row(list, R.id.textView, heat).performClick();
        assertEquals(Arrays.asList(8), checked(list));
    }

    /** Taps the row's field and picks the choice from the list it opens. */
    static void choose(View row, int field, int choice) {
        // performClick returns true only when a click listener is attached, so a field without a
        // picker fails here rather than on a missing dialog.
        assertTrue(row.findViewById(field).performClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
    }

    /**
     * The trigger numbers come from the adapter, not from the views, so rows off screen still
     * count.
     */
    static java.util.List<Integer> checked(RecyclerView list) {
        return ((TriggersAdapter) list.getAdapter()).getChecked();
    }
}
