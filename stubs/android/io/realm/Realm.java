/*
 * Stand-in for Realm's io.realm.Realm: part of the small in-memory working replacement of Realm in
 * stubs/android/io/realm (Realm's native library is built for Android devices only; see README).
 * Each getInstance returns a handle on the in-memory store of the configuration's name; the store
 * and its objects outlive the handles, as a Realm file does.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class Realm {
    /** A block of writes run in one transaction by executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    final RealmStore store;
    final long threadId;
    private final Looper looper;
    private boolean closed;
    private boolean inTransaction;
    private final List<RealmChangeListener<Realm>> listeners = new ArrayList<>();
    final Set<RealmResults<?>> listenedResults = Collections.newSetFromMap(new IdentityHashMap<RealmResults<?>, Boolean>());

    Realm(RealmStore store) {
        this.store = store;
        this.threadId = Thread.currentThread().getId();
        this.looper = Looper.myLooper();
    }

    /** Opens the Realm of this configuration, creating it, or migrating it when its version is older. */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        RealmStore store = RealmStore.open(configuration.name, configuration.schemaVersion);
        synchronized (store) {
            if (store.schemaVersion > configuration.schemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion
                        + " is less than last set version " + store.schemaVersion + ".");
            }
            if (store.schemaVersion < configuration.schemaVersion) {
                if (configuration.migration == null) {
                    throw new io.realm.exceptions.RealmMigrationNeededException(configuration.name,
                            "Realm on disk need to migrate from v" + store.schemaVersion + " to v" + configuration.schemaVersion);
                }
                migrate(store, configuration, configuration.migration);
            }
            // A new handle comes back on every call, even on the same thread, whereas Realm hands
            // back the thread's cached instance and counts the references that close releases.
            Realm realm = new Realm(store);
            store.handles.add(realm);
            return realm;
        }
    }

    /** Runs a migration on a stored Realm that no handle has open. */
    public static void migrateRealm(RealmConfiguration configuration, RealmMigration migration) throws FileNotFoundException {
        RealmStore store = RealmStore.find(configuration.name);
        if (store == null) {
            throw new FileNotFoundException("Cannot migrate a Realm file which doesn't exist: " + configuration.name);
        }
        synchronized (store) {
            if (!store.handles.isEmpty()) {
                throw new IllegalStateException("Cannot migrate a Realm file that is already open: " + configuration.name);
            }
            migrate(store, configuration, migration != null ? migration : configuration.migration);
        }
    }

    private static void migrate(RealmStore store, RealmConfiguration configuration, RealmMigration migration) {
        if (migration == null) {
            throw new io.realm.exceptions.RealmMigrationNeededException(configuration.name, "RealmMigration must be provided");
        }
        DynamicRealm dynamicRealm = new DynamicRealm(new Realm(store));
        store.begin();
        migration.migrate(dynamicRealm, store.schemaVersion, configuration.schemaVersion);
        store.schemaVersion = configuration.schemaVersion;
        store.commit();
    }

    /** The newest open handle of a store on this thread, or null. */
    static Realm current(RealmStore store) {
        if (store == null) {
            return null;
        }
        synchronized (store) {
            for (int i = store.handles.size() - 1; i >= 0; i--) {
                Realm realm = store.handles.get(i);
                if (realm.threadId == Thread.currentThread().getId()) {
                    return realm;
                }
            }
            return null;
        }
    }

    void checkIfValid() {
        // Only closing is checked here; Realm also throws IllegalStateException when an instance
        // is used from a thread other than the one that opened it.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public String getPath() {
        // Only the configured name comes back, whereas Realm returns the absolute path of the file
        // in its directory.
        return store.name;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return RealmQuery.of(this, clazz);
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
        store.begin();
    }

    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Not in a write transaction");
        }
        inTransaction = false;
        store.commit();
    }

    /** Runs the block in a transaction; if it throws, the transaction ends without notifying anyone. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            inTransaction = false;
            synchronized (store) {
                store.transactions--;
            }
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkIfValid();
        return store.copy(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        if (object != null && RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return store.copy(object, true);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValid();
        return store.create(clazz);
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        // There is no Looper check here, whereas Realm throws IllegalStateException when a
        // listener is added on a thread without a Looper; such a handle here only hears of commits
        // made on its own thread.
        checkIfValid();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    public void close() {
        // Any thread may close a handle here; Realm throws IllegalStateException when close is
        // called from a thread other than the opening one.
        if (closed) {
            return;
        }
        if (inTransaction) {
            inTransaction = false;
            synchronized (store) {
                store.transactions--;
            }
        }
        closed = true;
        listeners.clear();
        listenedResults.clear();
        synchronized (store) {
            store.handles.remove(this);
        }
    }

    /** After a commit on any handle of the store: tell this handle's listeners, on its own thread. */
    void changed() {
        if (threadId == Thread.currentThread().getId()) {
            notifyListeners();
        } else if (looper != null) {
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
        }
    }

    private void notifyListeners() {
        if (closed) {
            return;
        }
        for (RealmChangeListener<Realm> l : new ArrayList<>(listeners)) {
            if (!closed && listeners.contains(l)) {
                l.onChange(this);
            }
        }
        for (RealmResults<?> results : new ArrayList<>(listenedResults)) {
            if (!closed && listenedResults.contains(results)) {
                results.notifyListeners();
            }
        }
    }
}
