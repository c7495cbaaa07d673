/*
 * Stand-in for Realm's io.realm.internal.Row: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). Only the generated io/realm/*RealmProxy.java files use it;
 * nothing implements it here.
 */
package io.realm.internal;

import java.util.Date;

/**
 * Realm's Row also has float, binary and link accessors, which this one lacks.
 */
public interface Row {
    String getString(long columnIndex);

    void setString(long columnIndex, String value);

    long getLong(long columnIndex);

    void setLong(long columnIndex, long value);

    double getDouble(long columnIndex);

    void setDouble(long columnIndex, double value);

    boolean getBoolean(long columnIndex);

    void setBoolean(long columnIndex, boolean value);

    Date getDate(long columnIndex);

    void setDate(long columnIndex, Date date);

    boolean isNull(long columnIndex);

    void setNull(long columnIndex);

    Table getTable();

    long getIndex();
}
