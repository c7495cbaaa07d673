/*
 * The in-memory store behind the replacement of Realm in stubs/android/io/realm (see README): it
 * holds the objects of one Realm name, as a Realm file does, for the life of the JVM.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final String name;
    long schemaVersion;
    /** Changes on every write, so live results know when to run their query again. */
    long version;
    /** Open write transactions on any handle of this store. */
    int transactions;
    final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    final List<Realm> handles = new ArrayList<>();

    private RealmStore(String name, long schemaVersion) {
        this.name = name;
        this.schemaVersion = schemaVersion;
    }

    static synchronized RealmStore find(String name) {
        return STORES.get(name);
    }

    static synchronized RealmStore open(String name, long schemaVersion) {
        RealmStore store = STORES.get(name);
        if (store == null) {
            store = new RealmStore(name, schemaVersion);
            STORES.put(name, store);
        }
        return store;
    }

    // ---- reflection on model classes ----

    /** The persisted fields of a model class: every non-static, non-transient field below RealmObject. */
    static synchronized List<Field> fields(Class<?> c) {
        List<Field> list = FIELDS.get(c);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            FIELDS.put(c, list);
        }
        return list;
    }

    static Field field(Class<?> c, String name) {
        for (Field f : fields(c)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    static Field primaryKey(Class<?> c) {
        for (Field f : fields(c)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isLink(Field f) {
        return RealmObject.class.isAssignableFrom(f.getType());
    }

    static boolean isList(Field f) {
        return RealmList.class.isAssignableFrom(f.getType());
    }

    static <E> E newInstance(Class<E> c) {
        try {
            Constructor<E> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + c.getName(), e);
        }
    }

    // ---- reading ----

    synchronized List<RealmObject> table(Class<?> c) {
        List<RealmObject> rows = tables.get(c);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(c, rows);
        }
        return rows;
    }

    synchronized List<RealmObject> rows(Class<?> c) {
        return new ArrayList<>(table(c));
    }

    synchronized Class<?> classNamed(String simpleName) {
        for (Class<?> c : tables.keySet()) {
            if (c.getSimpleName().equals(simpleName)) {
                return c;
            }
        }
        return null;
    }

    private RealmObject findByKey(Class<?> c, Field key, Object value) {
        for (RealmObject o : table(c)) {
            if (Objects.equals(get(key, o), value)) {
                return o;
            }
        }
        return null;
    }

    // ---- writing ----

    void checkInTransaction() {
        // Writes change the shared objects at once, so every handle sees them before commit; in
        // Realm other threads see them only after commit.
        if (transactions == 0) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** Stores an object with everything it links to. update = upsert on the primary key. */
    synchronized <E> E copy(E object, boolean update) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        checkInTransaction();
        @SuppressWarnings("unchecked")
        E stored = (E) adopt((RealmObject) object, update, new IdentityHashMap<RealmObject, RealmObject>());
        return stored;
    }

    synchronized <E> E create(Class<E> c) {
        checkInTransaction();
        return copy(newInstance(c), false);
    }

    /**
     * Makes an object managed. A new object becomes the stored instance itself; one whose primary
     * key is already stored is written over the stored one, which is returned.
     */
    RealmObject adopt(RealmObject o, boolean update, Map<RealmObject, RealmObject> done) {
        if (o == null) {
            return null;
        }
        if (o.realm$store == this && !o.realm$deleted) {
            return o;
        }
        RealmObject result = done.get(o);
        if (result != null) {
            return result;
        }
        Class<?> c = o.getClass();
        Field key = primaryKey(c);
        // Without a primary key, update has no effect and the object is always added as a new row;
        // Realm's copyToRealmOrUpdate throws IllegalArgumentException for such a class.
        RealmObject existing = key == null ? null : findByKey(c, key, get(key, o));
        if (existing != null) {
            if (!update) {
                throw new IllegalArgumentException("Primary key value already exists: " + get(key, o) + " (" + c.getSimpleName() + ")");
            }
            done.put(o, existing);
            for (Field f : fields(c)) {
                Object value = get(f, o);
                if (isList(f)) {
                    managedList(existing, f).replace(adoptAll((RealmList<?>) value, update, done));
                } else if (isLink(f)) {
                    set(f, existing, adopt((RealmObject) value, update, done));
                } else {
                    set(f, existing, value);
                }
            }
            version++;
            return existing;
        }
        // The object passed in becomes the stored object itself, so later changes to it change the
        // stored data; Realm's copyToRealm leaves its argument unmanaged and returns a separate
        // copy.
        RealmObject target = o;
        if (o.realm$store != null) {
            // Deleted here or stored elsewhere: store a copy instead.
            target = (RealmObject) newInstance(c);
            for (Field f : fields(c)) {
                set(f, target, get(f, o));
            }
        }
        done.put(o, target);
        target.realm$store = this;
        target.realm$deleted = false;
        target.realm$lists = new HashMap<>();
        table(c).add(target);
        for (Field f : fields(c)) {
            Object value = get(f, target);
            if (isList(f)) {
                RealmList<?> list = managedList(target, f);
                set(f, target, list);
                list.replace(adoptAll((RealmList<?>) value, update, done));
            } else if (isLink(f)) {
                set(f, target, adopt((RealmObject) value, update, done));
            }
        }
        version++;
        return target;
    }

    private List<Object> adoptAll(Collection<?> values, boolean update, Map<RealmObject, RealmObject> done) {
        List<Object> result = new ArrayList<>();
        if (values != null) {
            for (Object value : new ArrayList<>(values)) {
                result.add(adopt((RealmObject) value, update, done));
            }
        }
        return result;
    }

    private RealmList<?> managedList(RealmObject owner, Field f) {
        RealmList<?> list = owner.realm$lists.get(f.getName());
        if (list == null) {
            list = new RealmList<>();
            list.owner = owner;
            owner.realm$lists.put(f.getName(), list);
        }
        return list;
    }

    /**
     * At commit: objects put into managed objects by their setters become managed, and a list
     * field given a new list gets its contents moved into the object's managed list.
     */
    private void sweep() {
        Map<RealmObject, RealmObject> done = new IdentityHashMap<>();
        List<RealmObject> all = new ArrayList<>();
        for (List<RealmObject> rows : tables.values()) {
            all.addAll(rows);
        }
        for (RealmObject o : all) {
            for (Field f : fields(o.getClass())) {
                Object value = get(f, o);
                if (isList(f)) {
                    RealmList<?> list = managedList(o, f);
                    if (value != list) {
                        set(f, o, list);
                    }
                    boolean clean = value == list;
                    for (Object e : list.items) {
                        clean &= e != null && ((RealmObject) e).realm$store == this;
                    }
                    if (!clean) {
                        list.replace(adoptAll((RealmList<?>) value, true, done));
                    }
                } else if (isLink(f) && value != null && ((RealmObject) value).realm$store != this) {
                    set(f, o, adopt((RealmObject) value, true, done));
                }
            }
        }
    }

    /** Deletes objects, and takes them out of every list and link of the stored objects. */
    synchronized void delete(Collection<? extends RealmObject> objects) {
        checkInTransaction();
        Set<RealmObject> gone = Collections.newSetFromMap(new IdentityHashMap<RealmObject, Boolean>());
        gone.addAll(objects);
        for (RealmObject o : gone) {
            table(o.getClass()).remove(o);
            o.realm$deleted = true;
        }
        for (List<RealmObject> rows : tables.values()) {
            for (RealmObject o : rows) {
                for (Field f : fields(o.getClass())) {
                    Object value = get(f, o);
                    if (isList(f)) {
                        managedList(o, f).items.removeIf(gone::contains);
                        if (value instanceof RealmList && value != managedList(o, f)) {
                            ((RealmList<?>) value).items.removeIf(gone::contains);
                        }
                    } else if (isLink(f) && value != null && gone.contains(value)) {
                        set(f, o, null);
                    }
                }
            }
        }
        version++;
    }

    synchronized void begin() {
        // Only a count: nested begins and begins on other threads go through, where Realm throws
        // on a nested begin and makes other threads wait.
        transactions++;
    }

    /** Ends a write transaction; listeners of every open handle hear of it afterwards. */
    void commit() {
        List<Realm> toNotify;
        synchronized (this) {
            if (transactions == 0) {
                throw new IllegalStateException("Not in a transaction.");
            }
            sweep();
            transactions--;
            version++;
            toNotify = new ArrayList<>(handles);
        }
        for (Realm handle : toNotify) {
            handle.changed();
        }
    }

    synchronized void changed() {
        version++;
    }
}
