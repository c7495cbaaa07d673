/*
 * Stand-in for Realm's io.realm.DynamicRealm: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). A migration gets one: it reaches the stored objects by
 * class name.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class DynamicRealm {
    private final Realm realm;
    private final RealmSchema schema;

    DynamicRealm(Realm realm) {
        this.realm = realm;
        this.schema = new RealmSchema(realm.store);
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public RealmQuery<DynamicRealmObject> where(final String className) {
        return new RealmQuery<>(realm, new RealmQuery.Source<DynamicRealmObject>() {
            @Override
            public List<DynamicRealmObject> rows() {
                List<DynamicRealmObject> rows = new ArrayList<>();
                Class<?> c = realm.store.classNamed(className);
                // An unknown class name gives an empty query here, whereas Realm throws for a
                // class that has no table.
                if (c != null) {
                    for (RealmObject o : realm.store.rows(c)) {
                        rows.add(new DynamicRealmObject(o));
                    }
                }
                return rows;
            }
        });
    }
}
