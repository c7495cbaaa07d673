/*
 * Checks the four tabs of the current user's own story and the update flow for each part. The
 * sign-up answers set triggers 1 and 2, one treatment, and index values for last visit, hives and
 * swelling. Then each update screen is driven from UpdateMyStoryActivity in section order:
 * triggers, treatment, last visit, then hives leading to swelling. Once back, Realm must hold
 * triggers 2 and 3, and after a pause and resume each tab must show the new values. The numbers
 * set or picked are read back through Enums.TRIGGER_STRINGS and Enums.YEARLY_INTERVAL_STRINGS at
 * the same index: lastDoctorVisit 1 shows entry 1, and list position 3 later shows entry 3.
 */
package com.allelor.mobilize.target.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.realm.Trigger;
import com.allelor.mobilize.target.updatemystory.UpdateHivesSymptomDurationActivity;
import com.allelor.mobilize.target.updatemystory.UpdateLastDoctorVisitActivity;
import com.allelor.mobilize.target.updatemystory.UpdateMyStoryActivity;
import com.allelor.mobilize.target.updatemystory.UpdateSwellingSymptomDurationActivity;
import com.allelor.mobilize.target.updatemystory.UpdateTreatmentActivity;
import com.allelor.mobilize.target.updatemystory.UpdateTriggersActivity;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** My story's four tabs; updating each part, after which the story shows the new values. */
public class MyStoryTest extends ProfileTestSupport {

    @Test
    public void storyShowsTabsAndUpdatesEachPart() {
        signUp("story", h -> {
            h.triggers = new ArrayList<>(Arrays.asList(1, 2));
            h.treatments = new ArrayList<>(Arrays.asList(new RetrofitTreatment(Enums.FREQUENCY_AS_NEEDED, 0, "Cetirizine", -1, 5)));
            h.lastDoctorVisit = 1;
            h.hivesStart = 1;
            h.swellingStart = 2;
        });
        ActivityController<MyStoryActivity> controller = Robolectric.buildActivity(MyStoryActivity.class,
                new Intent(context, MyStoryActivity.class).putExtra(MyStoryActivity.USER, me().getId())).setup();
        MyStoryActivity story = controller.get();
        assertEquals(4, ((TabLayout) story.findViewById(R.id.tabs)).getTabCount());
        waitForText(story, story.getString(Enums.TRIGGER_STRINGS.get(1)));
        waitForText(story, "Cetirizine");
        tab(story, 2);
        // Tab 2 shows the last visit; lastDoctorVisit 1 is read back as YEARLY_INTERVAL_STRINGS
        // entry 1.
        waitForText(story, story.getString(Enums.YEARLY_INTERVAL_STRINGS.get(1)));

        click(story, R.id.btnUpdate);
        UpdateMyStoryActivity update = next(story, UpdateMyStoryActivity.class);
        ListView sections = (ListView) update.findViewById(R.id.listView);

        // triggers: 1 off, 3 on
        sections.performItemClick(null, 0, 0);
        UpdateTriggersActivity triggers = next(update, UpdateTriggersActivity.class);
        RecyclerView triggerList = (RecyclerView) triggers.findViewById(R.id.recyclerView);
        // A tap toggles a trigger, so tapping 1 (on) and 3 (off) leaves 2 and 3, which Realm must
        // hold below.
        row(triggerList, R.id.textView, triggers.getString(Enums.TRIGGER_STRINGS.get(1))).performClick();
        row(triggerList, R.id.textView, triggers.getString(Enums.TRIGGER_STRINGS.get(3))).performClick();
        click(triggers, R.id.btnContinue);
        // The screen finishing is taken as the sign that the save completed.
        waitFor("triggers saved", triggers::isFinishing);

        // treatment renamed
        sections.performItemClick(null, 1, 1);
        UpdateTreatmentActivity treatment = next(update, UpdateTreatmentActivity.class);
        // The only treatment is the first row of the laid-out list.
        View treatmentRow = laidOut((RecyclerView) treatment.findViewById(R.id.recyclerView)).getChildAt(0);
        ((EditText) treatmentRow.findViewById(R.id.etName)).setText("Fexofenadine");
        click(treatment, R.id.btnContinue);
        waitFor("treatments saved", treatment::isFinishing);

        // last visit
        sections.performItemClick(null, 2, 2);
        UpdateLastDoctorVisitActivity visit = next(update, UpdateLastDoctorVisitActivity.class);
        ListView visits = (ListView) visit.findViewById(R.id.listView);
        visits.performItemClick(null, 3, 3);
        click(visit, R.id.btnContinue);
        waitFor("visit saved", visit::isFinishing);

        // hives, then swelling
        sections.performItemClick(null, 3, 3);
        UpdateHivesSymptomDurationActivity hives = next(update, UpdateHivesSymptomDurationActivity.class);
        ((ListView) hives.findViewById(R.id.listView)).performItemClick(null, 4, 4);
        click(hives, R.id.btnContinue);
        // Continuing from hives opens swelling rather than going back, and swelling's continue
        // returns to the update list.
        UpdateSwellingSymptomDurationActivity swelling = next(hives, UpdateSwellingSymptomDurationActivity.class);
        ((ListView) swelling.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        click(swelling, R.id.btnContinue);
        next(swelling, UpdateMyStoryActivity.class);

        List<Integer> saved = new ArrayList<>();
        for (Trigger t : me().getTriggers()) {
            saved.add(t.getTypeId());
        }
        // Compared in this order, so the Realm list must be ordered 2 then 3.
        assertEquals(Arrays.asList(2, 3), saved);
        // Pausing and resuming the story makes it show the saved values before the tabs are
        // checked.
        controller.pause().resume();
        tab(story, 0);
        waitForText(story, story.getString(Enums.TRIGGER_STRINGS.get(3)));
        // shows only counts visible text views, so trigger 1 must be absent from what is on
        // screen.
        assertTrue(!shows(story.getWindow().getDecorView(), story.getString(Enums.TRIGGER_STRINGS.get(1))));
        tab(story, 1);
        waitForText(story, "Fexofenadine");
        tab(story, 2);
        waitForText(story, story.getString(Enums.YEARLY_INTERVAL_STRINGS.get(3)));
        tab(story, 3);
        // Tab 3 holds both durations: hives at entry 4 and swelling at entry 0.
        waitForText(story, story.getString(Enums.YEARLY_INTERVAL_STRINGS.get(4)));
        waitForText(story, story.getString(Enums.YEARLY_INTERVAL_STRINGS.get(0)));
    }

    static void tab(MyStoryActivity story, int index) {
        ((TabLayout) story.findViewById(R.id.tabs)).getTabAt(index).select();
    }
}
