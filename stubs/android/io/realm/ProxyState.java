/*
 * Stand-in for Realm's io.realm.ProxyState: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). Only the generated io/realm/*RealmProxy.java files name it,
 * and nothing creates those proxies here: stored objects are the model objects themselves.
 */
package io.realm;

import io.realm.internal.Row;

public final class ProxyState<E extends RealmModel> {
    private Realm realm;
    private Row row;

    /**
     * Both arguments are ignored and nothing sets realm or row, so the getters always return null,
     * unlike Realm, which sets both on a managed proxy.
     */
    public ProxyState(Class<E> clazz, E model) {
    }

    public Realm getRealm$realm() {
        return realm;
    }

    public Row getRow$realm() {
        return row;
    }
}
