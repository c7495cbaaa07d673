/*
 * Pairs a drawable resource id with a string resource id for one menu entry; both fields are
 * public and can be changed.
 */
package com.allelor.mobilize.target.utils;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class BasicMenuItem {
    public @DrawableRes int image;
    public @StringRes int text;

    public BasicMenuItem(@DrawableRes int image, @StringRes int text) {
        this.image = image;
        this.text = text;
    }
}
