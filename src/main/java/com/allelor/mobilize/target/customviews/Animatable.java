/*
 * Contract for views that can start an animation and reset it.
 */
package com.allelor.mobilize.target.customviews;

public interface Animatable {
    void startAnimation();
    void resetAnimation();
}
