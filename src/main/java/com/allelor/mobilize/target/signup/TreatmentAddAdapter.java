/*
 * Supplies the three rows of the add-treatment dialog, each with an icon and a title, taken from
 * two parallel arrays indexed by row position. The row order sets the index that TreatmentActivity
 * passes on when it creates a treatment.
 */
package com.allelor.mobilize.target.signup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelor.mobilize.target.R;

public class TreatmentAddAdapter extends BaseAdapter {
    /**
     * titles and drawables must keep the same length and order; getCount reads titles only, so a
     * shorter drawables array would throw in getView.
     */
    private Integer[] titles = new Integer[]{R.string.treatment_injection, R.string.treatment_cream, R.string.treatment_tablets};
    private Integer[] drawables = new Integer[]{R.drawable.injection, R.drawable.cream, R.drawable.tablets};

    @Override
    public int getCount() {
        return titles.length;
    }

    /**
     * Returns a string resource id, not text.
     */
    @Override
    public Integer getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the dialog listener in TreatmentActivity goes by position
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered; a reused view is filled
        // again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.treatment_add_item, parent, false);
        }

        TextView tvText = (TextView) convertView.findViewById(R.id.tvText);
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
        tvText.setText(titles[position]);
        imgIcon.setImageResource(drawables[position]);
        return convertView;
    }
}
