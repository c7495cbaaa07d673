/*
 * Fills each row with the image and text resources of the matching BasicMenuItem. The list is kept
 * exactly as passed in, without a copy.
 */
package com.allelor.mobilize.target.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelor.mobilize.target.R;

import java.util.List;

/**
 * Rows of an icon and a label, one per BasicMenuItem, for the settings list and the navigation
 * drawer.
 */
public class BasicMenuAdapter extends BaseAdapter {

    private final List<BasicMenuItem> items;

    public BasicMenuAdapter(List<BasicMenuItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BasicMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ids are positions, so an id follows the row's place in the list, not the item
        // itself.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused without inflating a new one.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.basic_menu_item, parent, false);
        }
        ImageView imgIcon = ViewHolder.get(view, R.id.imgIcon);
        TextView tvContent = ViewHolder.get(view, R.id.tvContent);

        BasicMenuItem item = getItem(position);
        // Both views are set on every call, so a recycled row never keeps the icon or label of the
        // item it showed before.
        imgIcon.setImageResource(item.image);
        tvContent.setText(item.text);
        return view;
    }
}
