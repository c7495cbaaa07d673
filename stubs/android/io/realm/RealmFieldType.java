/*
 * Stand-in for Realm's io.realm.RealmFieldType: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). Only the generated io/realm/*RealmProxy.java files use it.
 */
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING,
    DOUBLE,
    DATE
}
