/*
 * Shows the navigation drawer tutorial image through TutorialBaseActivity, and on Continue records
 * in shared preferences that it was shown.
 */
package com.allelor.mobilize.target.tutorial;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

public class NavDrawerTutorialActivity extends TutorialBaseActivity
{
    @Override
    protected int getDrawableRes()
    {
        return R.drawable.nav_drawer_tutorial;
    }

    @Override
    protected void dismissed()
    {
        SharedPreferencesHandler.setTutorialNavDrawerShown(true);
    }
}
