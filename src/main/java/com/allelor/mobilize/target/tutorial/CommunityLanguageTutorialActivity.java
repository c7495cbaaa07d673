/*
 * Shows the community language tutorial image through TutorialBaseActivity, and when Continue is
 * pressed stores in shared preferences that this tutorial was shown.
 */
package com.allelor.mobilize.target.tutorial;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

public class CommunityLanguageTutorialActivity extends TutorialBaseActivity
{
    @Override
    protected int getDrawableRes()
    {
        return R.drawable.community_language_tutorial;
    }

    @Override
    protected void dismissed()
    {
        SharedPreferencesHandler.setTutorialCommunityLanguageShown(true);
    }
}
