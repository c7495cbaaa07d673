/*
 * Supplies interval ids to a list as SignUpMultiChoiceView rows, each showing that id's string and
 * drawable from Enums. Interval 4 takes its label from a string resource the caller passes in, but
 * its icon still comes from the drawable table.
 */
package com.allelor.mobilize.target.signup;

import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.customviews.SignUpMultiChoiceView;
import com.allelor.mobilize.target.realm.Enums;

import java.util.List;

public class YearlyIntervalAdapter extends BaseAdapter
{
    private final List<Integer> yearIntervals;
    private int doNotText;

    public YearlyIntervalAdapter(List<Integer> yearIntervals, @StringRes int doNotText)
    {
        this.yearIntervals = yearIntervals;
        this.doNotText = doNotText;
    }

    @Override
    public int getCount()
    {
        return yearIntervals.size();
    }

    @Override
    public Integer getItem(int position)
    {
        return yearIntervals.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id value itself serves as the row id, so each row's id equals its interval id.
        return getItem(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // Inflates only when no recycled view is offered. The cast below relies on the inflated
        // layout's root being a SignUpMultiChoiceView.
        if (view == null)
        {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sign_up_multi_choice_list_item, parent, false);
        }

        SignUpMultiChoiceView multiChoiceView = (SignUpMultiChoiceView) view;
        int yearIntervalId = getItem(position);

        // interval 4 uses the caller-supplied text instead of the default string
        if (yearIntervalId == 4)
        {
            multiChoiceView.textView.setText(doNotText);
        }
        else
        {
            multiChoiceView.textView.setText(Enums.YEARLY_INTERVAL_STRINGS.get(yearIntervalId));
        }
        multiChoiceView.imageView.setImageResource(Enums.YEARLY_INTERVAL_DRAWABLES.get(yearIntervalId));

        return view;
    }
}
