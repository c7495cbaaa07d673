/*
 * Stand-in for Realm's io.realm.RealmChangeListener: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README).
 */
package io.realm;

/** Called after a write transaction on the same Realm file has been committed. */
public interface RealmChangeListener<T> {
    void onChange(T element);
}
