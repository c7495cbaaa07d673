package com.allelor.mobilize.target.signup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.DrawableText;
import com.allelor.mobilize.target.utils.ViewHolder;

/**
 * List rows of an icon and a label, one per DrawableText, in the given order.
 */
public class DrawableItemAdapter extends BaseAdapter {

    private final DrawableText[] items;

    public DrawableItemAdapter(DrawableText[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public DrawableText getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawable_item, parent, false);
        }

        ImageView imgIcon = ViewHolder.get(view, R.id.imgIcon);
        TextView textView = ViewHolder.get(view, R.id.textView);

        DrawableText item = getItem(position);
        imgIcon.setImageResource(item.image);
        textView.setText(item.text);

        return view;
    }
}
