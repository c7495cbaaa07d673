/*
 * Stand-in for Realm's io.realm.RealmObject: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). A stored object is the Java object itself: one instance per
 * stored row, shared by every Realm handle of the same name.
 */
package io.realm;

import java.util.Map;

public abstract class RealmObject implements RealmModel {
    /** The store holding this object; null while unmanaged. Transient so Gson and Parcel skip it. */
    transient RealmStore realm$store;
    /** Set once the object was deleted from its store. */
    transient boolean realm$deleted;
    /** The managed list of each RealmList field, kept so live queries on it stay valid. */
    transient Map<String, RealmList<?>> realm$lists;

    /** Removes this object from its Realm, and from every list and link that points at it. */
    public final void deleteFromRealm() {
        RealmObject target = realm$target();
        if (target.realm$store == null || target.realm$deleted) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        target.realm$store.delete(java.util.Collections.singletonList(target));
    }

    /** False once the object has been deleted from its Realm; unmanaged objects are valid. */
    public static <E extends RealmModel> boolean isValid(E object) {
        // Only deletion makes an object invalid here; Realm also counts objects of a closed Realm
        // as invalid.
        return !(object instanceof RealmObject) || !((RealmObject) object).realm$target().realm$deleted;
    }

    /** The stored object this one stands for (DynamicRealmObject wraps one). */
    RealmObject realm$target() {
        return this;
    }
}
