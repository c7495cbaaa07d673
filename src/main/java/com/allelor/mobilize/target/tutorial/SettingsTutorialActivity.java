/*
 * Shows the settings tutorial image through TutorialBaseActivity, and on Continue marks the
 * settings tutorial as shown in shared preferences.
 */
package com.allelor.mobilize.target.tutorial;

import com.allelor.mobilize.target.R;
import com.allelor.mobilize.target.utils.SharedPreferencesHandler;

public class SettingsTutorialActivity extends TutorialBaseActivity
{
    @Override
    protected int getDrawableRes()
    {
        return R.drawable.settings_tutorial;
    }

    @Override
    protected void dismissed()
    {
        SharedPreferencesHandler.setTutorialSettingsShown(true);
    }
}
