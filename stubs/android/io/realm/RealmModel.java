/*
 * Stand-in for Realm's io.realm.RealmModel: part of the small in-memory working replacement of Realm
 * in stubs/android/io/realm (Realm's native library does not run on this JVM; see README).
 */
package io.realm;

/** Marks a class whose objects can be stored in a Realm. */
public interface RealmModel {
}
