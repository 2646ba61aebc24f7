// Stand-in for the Realm database: only what this app calls.
package io.realm;

/** A query over the stored objects of one class. */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, realm.stored(clazz));
    }
}
