/*
 * Stand-in for Realm's io.realm.RealmMigration: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README).
 */
package io.realm;

/** Brings a stored Realm from oldVersion up to newVersion. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
