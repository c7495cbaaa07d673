/*
 * Stand-in for Realm's io.realm.internal.ImplicitTransaction: part of the in-memory replacement of
 * Realm in stubs/android/io/realm (see README). Only the generated io/realm/*RealmProxy.java files
 * use it: the tables of one Realm by name.
 */
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public class ImplicitTransaction {
    private final String path;
    private final Map<String, Table> tables = new HashMap<>();

    public ImplicitTransaction(String path) {
        this.path = path;
    }

    public boolean hasTable(String name) {
        // Only tables made by getTable on this instance count, not the objects RealmStore holds.
        return tables.containsKey(name);
    }

    /** The table of that name, created when missing. */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }

    public String getPath() {
        return path;
    }
}
