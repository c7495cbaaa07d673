/*
 * Carries three ints across a Parcel, writing and reading them in one fixed order.
 */
package com.allelor.mobilize.target.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class IdTextImageItem implements Parcelable{

    public int id;
    public int stringId;
    public int imageId;

    public IdTextImageItem(int id, int stringId, int imageId){
        this.id = id;
        this.stringId = stringId;
        this.imageId = imageId;
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no special flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.stringId);
        dest.writeInt(this.imageId);
    }

    /**
     * The creator rebuilds an item through the protected Parcel constructor and allocates typed
     * arrays.
     */
    public static final Parcelable.Creator<IdTextImageItem> CREATOR = new Parcelable.Creator<IdTextImageItem>() {
        public IdTextImageItem createFromParcel(Parcel source) {
            return new IdTextImageItem(source);
        }

        public IdTextImageItem[] newArray(int size) {
            return new IdTextImageItem[size];
        }
    };

    /**
     * Reads in exactly the order that writeToParcel writes; changing one order without the other
     * would swap the field values.
     */
    protected IdTextImageItem(Parcel in) {
        this.id = in.readInt();
        this.stringId = in.readInt();
        this.imageId = in.readInt();
    }
}
