/*
 * Supplies the intro pager with one PhoneFragment per drawable id, in array order. The page count
 * equals the array length, so the activity's text arrays must be at least that long.
 */
package com.allelor.mobilize.target.signup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TargetSocialWorldAdapter extends FragmentPagerAdapter {

    private final Integer[] drawables;

    public TargetSocialWorldAdapter(FragmentManager supportFragmentManager, Integer[] drawables) {
        super(supportFragmentManager);
        this.drawables = drawables;
    }

    @Override
    public Fragment getItem(int position) {
        return PhoneFragment.newInstance(drawables[position]);
    }

    @Override
    public int getCount() {
        return drawables.length;
    }
}
