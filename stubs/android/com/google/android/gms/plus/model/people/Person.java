/*
 * Stand-in for Google+'s Person (play-services-plus is not served): the signed-in user's profile.
 */
package com.google.android.gms.plus.model.people;

public interface Person {

    boolean hasImage();

    Image getImage();

    boolean hasBirthday();

    /** Year-month-day, e.g. "1990-03-25". */
    String getBirthday();

    boolean hasGender();

    /** 0 = male, 1 = female, 2 = other. */
    int getGender();

    interface Image {
        String getUrl();
    }
}
