/*
 * Callback for an alert's positive button, given the int which value.
 */
package com.allelor.mobilize.target.utils;

public interface AlertPositiveListener {
    void onPositiveClick(int which);
}
