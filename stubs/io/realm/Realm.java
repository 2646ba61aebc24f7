// Stand-in for the Realm database: only what this app calls, kept in memory for the process.
package io.realm;

import android.content.Context;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The default Realm, available once init has run: stored objects by class, in insertion order. Changes must be made between
 * beginTransaction and commitTransaction; a primary-key value can be stored once per class.
 */
public class Realm {
    private static final Realm DEFAULT = new Realm();
    private static boolean initialized;

    /**
     * Kept only in process memory, so every object is gone when the process ends; Realm writes
     * objects to a file on disk.
     */
    private final Map<Class<?>, List<RealmObject>> store = new HashMap<>();
    private boolean inTransaction;

    private Realm() {
    }

    /** Must run once, before the first getDefaultInstance. */
    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Realm.init(Context) has not been called.");
        }
        return DEFAULT;
    }

    public synchronized void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public synchronized void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Stores a new object of the class whose @PrimaryKey field holds primaryKeyValue. */
    public synchronized <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = primaryKeyField(clazz);
        try {
            for (E stored : stored(clazz)) {
                if (Objects.equals(key.get(stored), primaryKeyValue)) {
                    throw new RealmPrimaryKeyConstraintException(
                            "Primary key value already exists: " + primaryKeyValue);
                }
            }
            E object = newInstance(clazz);
            key.set(object, primaryKeyValue);
            store.computeIfAbsent(clazz, c -> new ArrayList<>()).add(object);
            return object;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Detached copies of the objects: later changes to the Realm do not reach them. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            @SuppressWarnings("unchecked")
            Class<E> clazz = (Class<E>) object.getClass();
            E copy = newInstance(clazz);
            for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    try {
                        // Field values are copied by reference, so a nested list or linked object
                        // stays shared with the stored one; Realm's copyFromRealm makes deep
                        // copies of linked objects.
                        field.set(copy, field.get(object));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            copies.add(copy);
        }
        return copies;
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> List<E> stored(Class<E> clazz) {
        List<RealmObject> objects = store.get(clazz);
        // Returns a snapshot copy, so query results do not change after later writes; Realm's
        // RealmResults update themselves.
        return objects == null ? new ArrayList<>() : new ArrayList<>((List<E>) objects);
    }

    synchronized void remove(RealmObject object) {
        List<RealmObject> objects = store.get(object.getClass());
        if (objects != null) {
            objects.removeIf(o -> o == object);
        }
    }

    synchronized void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field.");
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor.", e);
        }
    }
}
