/*
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy: part of the in-memory replacement of
 * Realm in stubs/android/io/realm (see README). Only the generated io/realm/*RealmProxy.java files
 * use it, and nothing creates those proxies here.
 */
package io.realm.internal;

import io.realm.ProxyState;

public interface RealmObjectProxy {
    ProxyState realmGet$proxyState();

    /** An unmanaged copy made by a proxy, with the depth it was made at. */
    class CacheData<E> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
