/*
 * Pairs a drawable resource id with a string resource id; the no-argument constructor leaves both
 * at 0 until they are set.
 */
package com.allelor.mobilize.target.utils;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

public class DrawableText {
    public @DrawableRes int image;
    public @StringRes int text;

    public DrawableText(@DrawableRes int image, @StringRes int text) {
        this.image = image;
        this.text = text;
    }

    public DrawableText() {

    }
}
