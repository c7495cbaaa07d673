/*
 * Pages a list of image paths, one PhotoFragment per path, where a null entry stands for an image
 * still loading. addPhoto(null) appends a placeholder, while a real path fills the earliest
 * placeholder or is appended. getItemPosition returns POSITION_NONE, so every notifyDataSetChanged
 * rebuilds all pages and filled or removed entries show at once.
 */
package com.allelor.mobilize.target.community;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends FragmentStatePagerAdapter implements View.OnClickListener {

    private List<String> paths = new ArrayList<String>();

    public PhotoAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public PhotoFragment getItem(int position) {
        return PhotoFragment.newInstance(paths.get(position));
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public List<String> getPaths() {
        return paths;
    }

    public void addPhoto(String path) {
        if (path!= null) {
            // E.g. paths [a, null, null] plus b become [a, b, null]; with no null entry, b is
            // appended.
            int indexOfNull = -1;
            for (int i = 0; i < paths.size(); i++) {
                if (paths.get(i) == null) {
                    indexOfNull = i;
                    break;
                }
            }
            if (indexOfNull != -1) {
                paths.set(indexOfNull, path);
            } else {
                paths.add(path);
            }
        } else {
            paths.add(path);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // This is not used
    }

    public void removePhoto(int position) {
        // Shifts later pages down by one.
        paths.remove(position);
        notifyDataSetChanged();
    }
}
