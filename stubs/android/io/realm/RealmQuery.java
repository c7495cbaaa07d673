/*
 * Stand-in for Realm's io.realm.RealmQuery: part of the in-memory replacement of Realm in
 * stubs/android/io/realm (see README). It filters the stored objects it is given; field names may
 * go through one or more links ("author.id").
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class RealmQuery<E extends RealmModel> {
    /** Where a query gets the objects it filters, read again on every run. */
    interface Source<E> {
        List<E> rows();
    }

    private interface Condition {
        boolean test(Object object);
    }

    /** Conditions joined by or() into clauses; the conditions of a clause must all hold. */
    private static final class Group implements Condition {
        final List<List<Condition>> clauses = new ArrayList<>();

        Group() {
            clauses.add(new ArrayList<Condition>());
        }

        @Override
        public boolean test(Object object) {
            for (List<Condition> clause : clauses) {
                boolean all = true;
                for (Condition c : clause) {
                    all &= c.test(object);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final Object MISSING = new Object();

    final Realm realm;
    private final Source<E> source;
    private final Group root = new Group();
    private final Deque<Group> open = new ArrayDeque<>();

    RealmQuery(Realm realm, Source<E> source) {
        this.realm = realm;
        this.source = source;
        open.push(root);
    }

    static <E extends RealmModel> RealmQuery<E> of(final Realm realm, final Class<E> clazz) {
        return new RealmQuery<>(realm, new Source<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public List<E> rows() {
                return (List<E>) realm.store.rows(clazz);
            }
        });
    }

    private void add(Condition condition) {
        List<List<Condition>> clauses = open.peek().clauses;
        clauses.get(clauses.size() - 1).add(condition);
    }

    /** The value at a field path, or MISSING when a link on the way is null. */
    static Object valueAt(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return MISSING;
            }
            if (object instanceof RealmObject) {
                object = ((RealmObject) object).realm$target();
            }
            Field f = RealmStore.field(object.getClass(), name);
            if (f == null) {
                // A bad field name is caught only when a row is tested, so on an empty table it
                // goes unnoticed; Realm rejects it as soon as the condition is added.
                throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + object.getClass().getSimpleName());
            }
            object = RealmStore.get(f, object);
        }
        return object;
    }

    private RealmQuery<E> equal(final String fieldName, final Object value) {
        add(new Condition() {
            @Override
            public boolean test(Object object) {
                Object v = valueAt(object, fieldName);
                if (v == MISSING) {
                    return false;
                }
                if (v instanceof Number && value instanceof Number) {
                    // Both sides are cut to long, so equalTo with 5L also matches a double field
                    // holding 5.7; Realm refuses a Long value on a double field.
                    return ((Number) v).longValue() == ((Number) value).longValue();
                }
                // A value of another type, such as a String on a long field, just never matches
                // here; Realm throws for the type mismatch.
                return v == null ? value == null : v.equals(value);
            }
        });
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> beginGroup() {
        Group group = new Group();
        add(group);
        open.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (open.size() == 1) {
            throw new UnsupportedOperationException("endGroup() without a matching beginGroup()");
        }
        open.pop();
        return this;
    }

    public RealmQuery<E> or() {
        List<List<Condition>> clauses = open.peek().clauses;
        if (clauses.get(clauses.size() - 1).isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        clauses.add(new ArrayList<Condition>());
        return this;
    }

    /** Runs the query now. */
    List<E> evaluate() {
        if (open.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        List<E> result = new ArrayList<>();
        for (E object : source.rows()) {
            if (root.test(object)) {
                result.add(object);
            }
        }
        return result;
    }

    public E findFirst() {
        List<E> all = evaluate();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this, null, null);
    }

    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, this, fieldName, sortOrder);
    }

    /** The largest value of a numeric field: a Long for whole numbers, a Double otherwise; null if none. */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : evaluate()) {
            Object v = valueAt(object, fieldName);
            if (v instanceof Number) {
                Number n = (Number) v;
                if (n instanceof Double || n instanceof Float) {
                    if (max == null || n.doubleValue() > max.doubleValue()) {
                        // Float fields give a Double here; Realm returns a Float for them.
                        max = n.doubleValue();
                    }
                } else if (max == null || n.longValue() > max.longValue()) {
                    max = n.longValue();
                }
            } else if (v != null && v != MISSING) {
                // A non-numeric field throws only once a non-null value is met, so with no such
                // value it gives null.
                throw new IllegalArgumentException("Field '" + fieldName + "' is not a number");
            }
        }
        return max;
    }
}
