/*
 * Writes an IdTextImageItem into a Parcel and reads it back, checking that its image id survives
 * the round trip.
 */
package com.allelor.mobilize.target.utils;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** IdTextImageItem through a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class IdTextImageItemTest {

    /** An item rebuilt from a Parcel (an intent extra, saved state) keeps its image. */
    @Test
    public void itemKeepsItsImageThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new IdTextImageItem(3, 7, 11), 0);
        // Rewinds to the start, which reading back from the same Parcel needs.
        parcel.setDataPosition(0);
        // The class loader resolves the class name that writeParcelable wrote.
        IdTextImageItem item = parcel.readParcelable(IdTextImageItem.class.getClassLoader());
        parcel.recycle();
        assertEquals(11, item.imageId);
    }
}
