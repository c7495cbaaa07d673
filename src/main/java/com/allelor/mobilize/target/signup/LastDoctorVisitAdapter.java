/*
 * Builds list rows from year interval values, reusing recycled rows and filling each with the
 * label and icon that Enums maps to that value. The value itself serves as both the item and the
 * row id.
 */
package com.allelor.mobilize.target.signup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.customviews.SignUpMultiChoiceView;
import com.allelor.mobilize.target.realm.Enums;

import java.util.List;

public class LastDoctorVisitAdapter extends BaseAdapter {

    private final List<Integer> yearIntervals;

    public LastDoctorVisitAdapter(List<Integer> yearIntervals) {
        this.yearIntervals = yearIntervals;
    }

    @Override
    public int getCount() {
        return yearIntervals.size();
    }

    @Override
    public Integer getItem(int position) {
        return yearIntervals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the interval value, not the position, so ids stay tied to an interval wherever
        // it sits in the list.
        return getItem(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.sign_up_multi_choice_list_item, parent, false);
        }

        // Both the inflated layout and any recycled view must be a SignUpMultiChoiceView, or this
        // cast throws.
        SignUpMultiChoiceView multiChoiceView = (SignUpMultiChoiceView) view;
        int yearIntervalId = getItem(position);
        // Label and icon are looked up by interval value, not by position.
        multiChoiceView.textView.setText(Enums.YEARLY_INTERVAL_STRINGS.get(yearIntervalId));
        multiChoiceView.imageView.setImageResource(Enums.YEARLY_INTERVAL_DRAWABLES.get(yearIntervalId));

        return view;
    }

}
