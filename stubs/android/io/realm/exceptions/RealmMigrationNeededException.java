/*
 * Stand-in for Realm's RealmMigrationNeededException: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README).
 */
package io.realm.exceptions;

/** Thrown when the stored schema does not match the model classes. */
public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String path, String message) {
        // Unlike Realm's, the path only goes into the message; there is no getPath().
        super(path + ": " + message);
    }
}
