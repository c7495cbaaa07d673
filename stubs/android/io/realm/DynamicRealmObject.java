/*
 * Stand-in for Realm's io.realm.DynamicRealmObject: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). It reads and writes a stored object's fields by name; a
 * field the model class no longer has reads as its default value and is not written.
 */
package io.realm;

import java.lang.reflect.Field;

public class DynamicRealmObject extends RealmObject {
    private final RealmObject object;

    DynamicRealmObject(RealmObject object) {
        this.object = object;
    }

    @Override
    RealmObject realm$target() {
        return object;
    }

    public boolean getBoolean(String fieldName) {
        Field f = RealmStore.field(object.getClass(), fieldName);
        // Realm throws IllegalArgumentException for a field name the class lacks; here getBoolean
        // gives false and set drops the write.
        if (f == null) {
            return false;
        }
        return (Boolean) RealmStore.get(f, object);
    }

    public void set(String fieldName, Object value) {
        Field f = RealmStore.field(object.getClass(), fieldName);
        if (f == null) {
            return;
        }
        RealmStore.set(f, object, value);
    }
}
