/*
 * Stand-in for Realm's io.realm.internal.Table: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). Only the generated io/realm/*RealmProxy.java files use it:
 * a list of named, typed columns.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only each column's name, type and nullability, in addColumn order; Realm's Table also
 * stores rows natively and, unlike setPrimaryKey here, records the primary key.
 */
public class Table {
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<RealmFieldType> types = new ArrayList<>();
    private final List<Boolean> nullable = new ArrayList<>();

    public Table(String name) {
        this.name = name;
    }

    public long addColumn(RealmFieldType type, String columnName, boolean isNullable) {
        names.add(columnName);
        types.add(type);
        nullable.add(isNullable);
        return names.size() - 1;
    }

    /** An empty name means the table has no primary key; there is nothing else to record here. */
    public void setPrimaryKey(String columnName) {
        if (!columnName.isEmpty() && !names.contains(columnName)) {
            throw new IllegalArgumentException("Field not found: " + columnName);
        }
    }

    public long getColumnCount() {
        return names.size();
    }

    public String getColumnName(long columnIndex) {
        return names.get((int) columnIndex);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return types.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return nullable.get((int) columnIndex);
    }

    public long getColumnIndex(String columnName) {
        return names.indexOf(columnName);
    }

    public String getName() {
        return name;
    }
}
