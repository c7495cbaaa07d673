/*
 * Moves one opening period between the sign-up holder, the network and Parcels. The holder
 * constructor converts the day from app numbering to API numbering and leaves id unset. The Parcel
 * constructor and writeToParcel must keep the same field order: id, day, from, to.
 */
package com.allelor.mobilize.target.webservices.retrofitobjects;

import android.os.Parcel;
import android.os.Parcelable;

import com.allelor.mobilize.target.signup.OpeningTimesHolder;
import com.allelor.mobilize.target.utils.ApiUtils;

/**
 * One opening period of a clinic. Day is numbered as the API numbers it, 0 = Sunday; From and To
 * are "HH:mm".
 */
public class RetrofitOpeningTimes implements Parcelable {
    private String id;
    private int day;
    private String from;
    private String to;

    public RetrofitOpeningTimes() {
    }

    /**
     * The holder numbers days as the app does (0 = Monday); they are sent in the API's numbering.
     */
    public RetrofitOpeningTimes(OpeningTimesHolder holder) {
        // By the two numberings stated above, app day 0 (Monday) becomes API day 1.
        day = ApiUtils.appDayToAPIDay(holder.getWeekday());
        from = holder.getOpeningTime();
        to = holder.getClosingTime();
    }

    /**
     * Reads in the order writeToParcel writes; a mismatch would shift every later value.
     */
    protected RetrofitOpeningTimes(Parcel in) {
        id = in.readString();
        day = in.readInt();
        from = in.readString();
        to = in.readString();
    }

    public static final Creator<RetrofitOpeningTimes> CREATOR = new Creator<RetrofitOpeningTimes>() {
        @Override
        public RetrofitOpeningTimes createFromParcel(Parcel in) {
            return new RetrofitOpeningTimes(in);
        }

        @Override
        public RetrofitOpeningTimes[] newArray(int size) {
            return new RetrofitOpeningTimes[size];
        }
    };

    public String getId() {
        return id;
    }

    public int getDay() {
        return day;
    }

    /**
     * The only setter, so the day can be renumbered after the object is received; getDay returns
     * whatever numbering was set last.
     */
    public void setDay(int day) {
        this.day = day;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The same order as the Parcel constructor reads; change both together.
        dest.writeString(id);
        dest.writeInt(day);
        dest.writeString(from);
        dest.writeString(to);
    }
}
