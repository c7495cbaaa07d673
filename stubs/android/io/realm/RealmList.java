/*
 * Stand-in for Realm's io.realm.RealmList: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). A list held by a stored object is managed: objects added to
 * it are stored too.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmModel> extends AbstractList<E> {
    final ArrayList<E> items = new ArrayList<>();
    /** The stored object holding this list; null for a list of its own (unmanaged). */
    RealmObject owner;

    public RealmList() {
    }

    private RealmStore store() {
        return owner == null || owner.realm$deleted ? null : owner.realm$store;
    }

    @SuppressWarnings("unchecked")
    private E stored(E object) {
        RealmStore store = store();
        // An unmanaged list takes null here, whereas Realm's RealmList rejects null in both modes.
        if (store == null) {
            return object;
        }
        if (object == null) {
            throw new IllegalArgumentException("RealmList does not accept null values");
        }
        synchronized (store) {
            store.checkInTransaction();
            store.changed();
            return (E) store.adopt((RealmObject) object, true, new java.util.IdentityHashMap<RealmObject, RealmObject>());
        }
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, E element) {
        items.add(index, stored(element));
        modCount++;
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, stored(element));
    }

    @Override
    public E remove(int index) {
        RealmStore store = store();
        if (store != null) {
            store.checkInTransaction();
            store.changed();
        }
        modCount++;
        return items.remove(index);
    }

    @SuppressWarnings("unchecked")
    void replace(List<?> values) {
        items.clear();
        items.addAll((List<E>) values);
        modCount++;
    }

    /** A query over the objects in this list at the time it runs. */
    public RealmQuery<E> where() {
        // On an unmanaged list this builds a query with a null Realm, whereas Realm throws
        // UnsupportedOperationException.
        return new RealmQuery<>(Realm.current(store()), new RealmQuery.Source<E>() {
            @Override
            public List<E> rows() {
                return new ArrayList<>(items);
            }
        });
    }

    /** Deletes every object of this list from the Realm; the list is left empty. */
    public boolean deleteAllFromRealm() {
        RealmStore store = store();
        if (store == null) {
            // Realm throws UnsupportedOperationException here rather than IllegalStateException.
            throw new IllegalStateException("This method is only available in managed mode");
        }
        if (items.isEmpty()) {
            return false;
        }
        List<RealmObject> gone = new ArrayList<>();
        for (E e : items) {
            gone.add((RealmObject) e);
        }
        store.delete(gone);
        items.clear();
        modCount++;
        return true;
    }
}
