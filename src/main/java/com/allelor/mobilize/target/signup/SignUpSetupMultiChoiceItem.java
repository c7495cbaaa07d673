/*
 * Pairs a drawable resource id for an icon with a string resource id for its label; the
 * no-argument constructor leaves both at zero.
 */
package com.allelor.mobilize.target.signup;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class SignUpSetupMultiChoiceItem {

    @DrawableRes
    public int icon;
    @StringRes
    public int string;

    public SignUpSetupMultiChoiceItem() {

    }

    public SignUpSetupMultiChoiceItem(@DrawableRes int icon, @StringRes int string) {
        this.icon = icon;
        this.string = string;
    }

}
