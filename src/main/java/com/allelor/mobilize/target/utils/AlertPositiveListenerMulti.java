/*
 * Callback for a multi-choice alert's positive button, given the checked positions as a
 * SparseBooleanArray.
 */
package com.allelor.mobilize.target.utils;

import android.util.SparseBooleanArray;

public interface AlertPositiveListenerMulti {
    void onPositiveClick(SparseBooleanArray which);
}
