/*
 * Stand-in for Realm's io.realm.Sort: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README).
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
