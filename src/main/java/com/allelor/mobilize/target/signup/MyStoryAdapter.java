/*
 * Feeds a four-page pager that summarizes a sign-up story: triggers, treatments, last doctor visit
 * and symptom durations. The constructor and updateData store the raw values, and getItem builds a
 * fresh page fragment from them for positions 0 to 3. Each new fragment replaces the cached
 * reference, so the set methods and updateData reach the page built most recently. Pages already
 * shown are refreshed through those cached fragments' update calls rather than by being rebuilt.
 */
package com.allelor.mobilize.target.signup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;

import java.util.ArrayList;
import java.util.List;

public class MyStoryAdapter extends FragmentStatePagerAdapter {
    /**
     * Latest values, kept so getItem can build a page with current data whenever the pager asks
     * for one.
     */
    private List<Integer> triggers;
    private String otherText;
    private List<RetrofitTreatment> treatments;
    private int lastDoctorVisit;
    private int hivesStart;
    private int swellingStart;

    /**
     * The last page instance made for each position; these are only current if getItem reassigns
     * them each time it builds a page.
     */
    private MyStoryTriggersFragment triggerFragment;
    private MyStoryTreatmentFragment treatmentFragment;
    private MyStoryLastVisitFragment lastvisitFragment;
    private MyStorySymptomsFragment symptomFragement;

    public MyStoryAdapter(FragmentManager fm, List<Integer> triggers, String otherText, List<RetrofitTreatment> treatments,
                          int lastDoctorVisit, int hivesStart, int swellingStart) {
        super(fm);
        this.triggers = triggers;
        this.otherText = otherText;
        this.treatments = treatments;
        this.lastDoctorVisit = lastDoctorVisit;
        this.hivesStart = hivesStart;
        this.swellingStart = swellingStart;

        // The casts need the caller to pass ArrayList instances; any other List type throws
        // ClassCastException here and again in getItem. These first instances are replaced once
        // the pager calls getItem.
        triggerFragment = MyStoryTriggersFragment.newInstance((ArrayList<Integer>) triggers, otherText);
        treatmentFragment = MyStoryTreatmentFragment.newInstance((ArrayList<RetrofitTreatment>) treatments);
        lastvisitFragment = MyStoryLastVisitFragment.newInstance(lastDoctorVisit);
        symptomFragement = MyStorySymptomsFragment.newInstance(hivesStart, swellingStart);
    }

    public void setTriggers(List<Integer> triggers) {
        // Forwards the list to the current trigger page, together with the other text already
        // stored in this adapter.
        triggerFragment.update(triggers, otherText);
    }

    public void setTreatments(List<RetrofitTreatment> treatments) {
        treatmentFragment.update(treatments);
    }

    public void setLastVisit(int lastDoctorVisit) {
        lastvisitFragment.update(lastDoctorVisit);
    }

    public void setSymptom(int hivesStart, int swellingStart) {
        symptomFragement.update(hivesStart, swellingStart);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Only positions 0 to 3 occur because getCount returns 4; any other position would return
        // null.
        switch (position) {
            case 0:
                triggerFragment = MyStoryTriggersFragment.newInstance((ArrayList<Integer>) triggers, otherText);
                fragment = triggerFragment;
                break;
            case 1:
                treatmentFragment = MyStoryTreatmentFragment.newInstance((ArrayList<RetrofitTreatment>) treatments);
                fragment = treatmentFragment;
                break;
            case 2:
                lastvisitFragment = MyStoryLastVisitFragment.newInstance(lastDoctorVisit);
                fragment = lastvisitFragment;
                break;
            case 3:
                symptomFragement = MyStorySymptomsFragment.newInstance(hivesStart, swellingStart);
                fragment = symptomFragement;
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }

    public void updateData(List<Integer> triggers, String otherText, List<RetrofitTreatment> treatments,
                           int lastSeenDoctor, int hivesSymptomsDuration, int angioedemaSymptomsDuration) {
        this.triggers = triggers;
        this.otherText = otherText;
        this.treatments = treatments;
        this.lastDoctorVisit = lastSeenDoctor;
        this.hivesStart = hivesSymptomsDuration;
        this.swellingStart = angioedemaSymptomsDuration;

        // A page that has no views yet ignores the update, and a page built later by getItem reads
        // the fields assigned above instead.
        if (triggerFragment != null) {
            triggerFragment.update(triggers, otherText);
        }

        if (treatmentFragment != null) {
            treatmentFragment.update(treatments);
        }

        if (lastvisitFragment != null) {
            lastvisitFragment.update(lastSeenDoctor);
        }

        if (symptomFragement != null) {
            symptomFragement.update(hivesSymptomsDuration, angioedemaSymptomsDuration);
        }
        // getItemPosition is not overridden here, so the pager keeps its existing pages; the
        // update calls above are what change their content.
        notifyDataSetChanged();
    }
}
