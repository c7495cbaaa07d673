/*
 * Backs a list of rows, each with a title and a switch, from two parallel arrays: string resource
 * ids and checked flags. getView inflates or reuses the row and sets the title and switch from the
 * arrays. toggle flips one flag and calls notifyDataSetChanged so the list redraws. The switch is
 * only ever set from checked here, so a flag changes only through toggle or direct writes to
 * checked.
 */
package com.allelor.mobilize.target.utils;

import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allelor.mobilize.target.R;

public class SwitchAdapter extends BaseAdapter {

    /**
     * Public, and in the two-argument constructor it is the caller's own array, so changes show up
     * on both sides. A null entry would throw when unboxed in getView.
     */
    public final Boolean[] checked;
    private final Integer[] items;

    public SwitchAdapter(Integer[] titles, Boolean[] checked) {
        this.items = titles;
        this.checked = checked;
    }

    /**
     * With no flags given, every row starts on.
     */
    public SwitchAdapter(Integer[] titles) {
        this.items = titles;
        this.checked = new Boolean[titles.length];

        for (int i = 0; i < titles.length; i++) {
            this.checked[i] = true;
        }
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Integer getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.switch_item, parent, false);

        TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
        SwitchCompat swtch = ViewHolder.get(convertView, R.id.swtch);

        // getItem's Integer is unboxed to an int, so setText treats it as a string resource id.
        tvTitle.setText(getItem(position));
        swtch.setChecked(checked[position]);

        return convertView;
    }

    public void toggle(int position) {
        checked[position] = !checked[position];
        notifyDataSetChanged();
    }

}
