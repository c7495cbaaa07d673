/*
 * Stand-in for Realm's io.realm.RealmObjectSchema: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). It records the fields a migration adds and removes; the
 * stored objects already have the fields of their model class.
 */
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

public class RealmObjectSchema {
    /** Run on each stored object of a class by transform. */
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final RealmStore store;
    private final String className;
    private final Set<String> fields = new LinkedHashSet<>();
    private String primaryKey;

    RealmObjectSchema(RealmStore store, String className) {
        this.store = store;
        this.className = className;
    }

    private RealmObjectSchema addName(String fieldName) {
        if (!fields.add(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        return this;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        // The field type is ignored, so any class is accepted here; Realm rejects types it cannot
        // store.
        return addName(fieldName);
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return addName(fieldName);
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        return addName(fieldName);
    }

    public RealmObjectSchema addPrimaryKey(String fieldName) {
        if (primaryKey != null) {
            throw new IllegalStateException(className + " already has a primary key: " + primaryKey);
        }
        primaryKey = fieldName;
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        // An unknown field name is silently ignored here, where Realm throws
        // IllegalStateException.
        fields.remove(fieldName);
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        Class<?> c = store.classNamed(className);
        if (c != null) {
            for (RealmObject o : store.rows(c)) {
                function.apply(new DynamicRealmObject(o));
            }
        }
        return this;
    }
}
