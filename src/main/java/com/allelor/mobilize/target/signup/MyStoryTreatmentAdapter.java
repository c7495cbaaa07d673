/*
 * Fills a display-only list with one row per treatment: an icon for its type, its name, a
 * frequency text and a satisfaction line. getView reuses recycled rows, looks up their child views
 * through ViewHolder and builds the frequency text from the frequency kind and the amount. The
 * whole data list can be swapped through setNewData or setItems.
 */
package com.allelor.mobilize.target.signup;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.utils.ViewHolder;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitTreatment;

import java.util.List;

public class MyStoryTreatmentAdapter extends BaseAdapter {

    private List<RetrofitTreatment> items;

    public MyStoryTreatmentAdapter(List<RetrofitTreatment> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list shows no rows.
        return items.size();
    }

    @Override
    public RetrofitTreatment getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        View view = convertView;
        // A new row is inflated only when the list has no recycled row to hand over.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_story_treatment_item, parent, false);
        }
        ImageView imgIcon = ViewHolder.get(view, R.id.imgIcon);
        TextView tvTitle = ViewHolder.get(view, R.id.tvTitle);
        TextView tvFrequency = ViewHolder.get(view, R.id.tvFrequency);
        TextView tvSatisfaction = ViewHolder.get(view, R.id.tvSatisfaction);

        RetrofitTreatment item = getItem(position);
        // The treatment type is the lookup key for the icon, so each type must have an entry in
        // that table.
        imgIcon.setImageResource(Enums.TREATMENT_MY_STORY_DRAWABLES.get(item.getTreatmentType()));
        tvTitle.setText(item.getName());

        String frequencyString = "";
        Resources resources = context.getResources();
        // Daily, weekly and monthly use the amount both to pick the plural form and as the format
        // argument: in English an amount of 1 gives the singular text, and 3 gives the plural with
        // 3 filled in. As needed shows a fixed string, other shows the user's own text, and any
        // other frequency leaves the text empty.
        if (item.getFrequency() == Enums.FREQUENCY_DAILY) {
            frequencyString = resources.getQuantityString(R.plurals.sign_up_my_story_treatment_frequency_daily,
                    item.getAmount(), item.getAmount());
        } else if (item.getFrequency() == Enums.FREQUENCY_WEEKLY) {
            frequencyString = resources.getQuantityString(R.plurals.sign_up_my_story_treatment_frequency_weekly,
                    item.getAmount(), item.getAmount());
        } else if (item.getFrequency() == Enums.FREQUENCY_MONTHLY) {
            frequencyString = resources.getQuantityString(R.plurals.sign_up_my_story_treatment_frequency_monthly,
                    item.getAmount(), item.getAmount());
        } else if (item.getFrequency() == Enums.FREQUENCY_AS_NEEDED) {
            frequencyString = resources.getString(Enums.TREATMENT_FREQUENCY_STRINGS.get(Enums.FREQUENCY_AS_NEEDED));
        } else if (item.getFrequency() == Enums.FREQUENCY_OTHER) {
            frequencyString = item.getFrequencySpecification();
        }
        tvFrequency.setText(frequencyString);

        // The satisfaction value is passed as the format argument of the treatment_satisfaction
        // string.
        tvSatisfaction.setText(context.getString(R.string.treatment_satisfaction, item.getSatisfaction()));

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row can be clicked or selected, so the list only displays.
        return false;
    }

    /**
     * Neither setter calls notifyDataSetChanged, so the caller has to call it before the list
     * redraws with the new data.
     */
    public void setNewData(List<RetrofitTreatment> newData) {
        items = newData;
    }

    public List<RetrofitTreatment> getItems() {
        return items;
    }

    public void setItems(List<RetrofitTreatment> items) {
        this.items = items;
    }
}
