/*
 * Fills a display-only list with one row per trigger id. Each row shows the trigger's icon and
 * either its fixed label or, for trigger 9, the user's own text. setNewData swaps both values and
 * redraws.
 */
package com.allelor.mobilize.target.signup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.realm.Enums;
import com.allelor.mobilize.target.utils.ViewHolder;

import java.util.List;

public class MyStoryTriggersAdapter extends BaseAdapter {

    private List<Integer> triggers;
    private String otherText;

    public MyStoryTriggersAdapter(List<Integer> triggers, String otherText) {
        this.triggers = triggers;
        this.otherText = otherText;
    }

    @Override
    public int getCount() {
        // Each entry of the list is one row, and its id is the lookup key for the Enums trigger
        // tables.
        return triggers.size();
    }

    @Override
    public Integer getItem(int position) {
        return triggers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list hands one over; otherwise a new row is inflated.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.my_story_triggers_item, parent, false);
        }
        ImageView imgIcon = ViewHolder.get(view, R.id.imgIcon);
        TextView tvText = ViewHolder.get(view, R.id.tvText);

        // The Integer is unboxed here, so the list must not contain null.
        int trigger = getItem(position);
        imgIcon.setImageResource(Enums.TRIGGER_DRAWABLES.get(trigger));
        // Trigger 9 shows the user's own text when one was entered
        tvText.setText(
                (trigger == 9 && otherText != null && !otherText.equals("")) ? otherText :
                        parent.getContext().getString(Enums.TRIGGER_STRINGS.get(trigger))
        );

        return view;
    }

    public void setNewData(List<Integer> triggers, String otherText) {
        this.triggers = triggers;
        this.otherText = otherText;
        // Redraws at once so the new triggers and the new text appear together.
        notifyDataSetChanged();
    }

}
