/*
 * Shows the community tutorial image through TutorialBaseActivity, and on Continue records in
 * shared preferences that this tutorial was shown.
 */
package com.allelor.mobilize.target.tutorial;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

public class CommunityTutorialActivity extends TutorialBaseActivity
{
    @Override
    protected int getDrawableRes()
    {
        return R.drawable.community_tutorial;
    }

    @Override
    protected void dismissed()
    {
        SharedPreferencesHandler.setTutorialCommunityShown(true);
    }
}
