/*
 * Stand-in for Realm's @PrimaryKey: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). Kept at run time so the store can find the key field.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The field whose value identifies a stored object; copyToRealmOrUpdate upserts on it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
