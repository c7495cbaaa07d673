/*
 * Carries one weekday with an opening time and a closing time, stored as strings, so opening times
 * can pass between Realm records, web service objects and intents. Constructors build it from
 * either source or from plain values. The Parcelable methods write and read the three fields in
 * one fixed order.
 */
package com.allelor.mobilize.target.signup;

import android.os.Parcel;
import android.os.Parcelable;

import com.allelor.mobilize.target.realm.NewOpeningTimes;
import com.allelor.mobilize.target.webservices.retrofitobjects.RetrofitOpeningTimes;

public class OpeningTimesHolder implements Parcelable {

    /**
     * Stays -1 until a weekday is set when the no-argument constructor is used.
     */
    private int weekday = -1;
    private String openingTime;
    private String closingTime;

    public OpeningTimesHolder() {

    }

    public OpeningTimesHolder(int weekday, String openingTime, String closingTime) {
        this.weekday = weekday;
        this.openingTime = openingTime;
        this.closingTime = closingTime;
    }

    /**
     * Reads int, string, string in the same order that writeToParcel writes them; changing only
     * one of the two orders mixes up the fields.
     */
    protected OpeningTimesHolder(Parcel in) {
        weekday = in.readInt();
        openingTime = in.readString();
        closingTime = in.readString();
    }

    /**
     * The framework uses this to rebuild holders from a parcel, for instance when
     * OpeningTimesActivity reads KEY_ITEMS with getParcelableArrayListExtra.
     */
    public static final Creator<OpeningTimesHolder> CREATOR = new Creator<OpeningTimesHolder>() {
        @Override
        public OpeningTimesHolder createFromParcel(Parcel in) {
            return new OpeningTimesHolder(in);
        }

        @Override
        public OpeningTimesHolder[] newArray(int size) {
            return new OpeningTimesHolder[size];
        }
    };

    public OpeningTimesHolder(NewOpeningTimes realmOpeningTimes) {
        this.openingTime = realmOpeningTimes.getOpeningTime();
        this.closingTime = realmOpeningTimes.getClosingTime();
        this.weekday = realmOpeningTimes.getWeekday();
    }

    /**
     * Maps the web service fields day, from and to onto weekday, opening time and closing time.
     */
    public OpeningTimesHolder(RetrofitOpeningTimes openingTime) {
        this.weekday = openingTime.getDay();
        this.openingTime = openingTime.getFrom();
        this.closingTime = openingTime.getTo();

    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the order read by the Parcel constructor.
        dest.writeInt(weekday);
        dest.writeString(openingTime);
        dest.writeString(closingTime);
    }
}
