/*
 * Stand-in for Realm's io.realm.RealmResults: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). Results are live: the query runs again after each write,
 * and listeners hear of each commit while their Realm is open. Iterators walk a snapshot.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    final Realm realm;
    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;
    private List<E> rows;
    private long rowsVersion;
    final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(Realm realm, RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    private List<E> rows() {
        long version = realm == null ? -1 : realm.store.version;
        if (rows == null || version == -1 || version != rowsVersion) {
            List<E> fresh = query.evaluate();
            if (sortField != null) {
                // With fewer than two rows no comparison runs, so an unknown sort field goes
                // unnoticed; Realm rejects it at once.
                sort(fresh, sortField, sortOrder);
            }
            rows = fresh;
            rowsVersion = version;
        }
        return rows;
    }

    /** Sorts on a field; null values come first when ascending, last when descending. */
    private static <E> void sort(List<E> list, final String field, Sort order) {
        Comparator<E> ascending = new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E a, E b) {
                Object x = RealmQuery.valueAt(a, field);
                Object y = RealmQuery.valueAt(b, field);
                boolean xNull = !(x instanceof Comparable);
                boolean yNull = !(y instanceof Comparable);
                if (xNull || yNull) {
                    return xNull == yNull ? 0 : xNull ? -1 : 1;
                }
                return ((Comparable) x).compareTo(y);
            }
        };
        Collections.sort(list, order == Sort.DESCENDING ? Collections.reverseOrder(ascending) : ascending);
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    public E first() {
        List<E> all = rows();
        if (all.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return all.get(0);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, new RealmQuery.Source<E>() {
            @Override
            public List<E> rows() {
                return new ArrayList<>(RealmResults.this.rows());
            }
        });
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, query, fieldName, sortOrder);
    }

    /** Deletes every object of these results from the Realm. */
    public boolean deleteAllFromRealm() {
        List<RealmObject> gone = new ArrayList<>();
        for (E e : rows()) {
            // Classes that only implement RealmModel fail this cast; Realm accepts them.
            gone.add(((RealmObject) e).realm$target());
        }
        if (gone.isEmpty()) {
            return false;
        }
        gone.get(0).realm$store.delete(gone);
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (realm == null) {
            throw new IllegalStateException("Only results of a managed query can be listened to");
        }
        realm.checkIfValid();
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        realm.listenedResults.add(this);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A null listener is ignored here; Realm throws IllegalArgumentException for it.
        listeners.remove(listener);
        if (listeners.isEmpty() && realm != null) {
            realm.listenedResults.remove(this);
        }
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> l : new ArrayList<>(listeners)) {
            if (listeners.contains(l)) {
                l.onChange(this);
            }
        }
    }
}
