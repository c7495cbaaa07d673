/*
 * Stand-in for Realm's io.realm.RealmSchema: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). The model classes are the schema of the in-memory store,
 * so the schema objects of a migration only record its steps; transform runs on the stored objects.
 */
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final RealmStore store;
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        // A class name never seen gets a new empty schema here; Realm returns null for it.
        RealmObjectSchema schema = classes.get(className);
        if (schema == null) {
            schema = new RealmObjectSchema(store, className);
            classes.put(className, schema);
        }
        return schema;
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        return get(className);
    }
}
