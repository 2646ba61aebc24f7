// Stand-in for the Realm database: only what this app calls.
package io.realm;

/** Base class of the classes stored in a Realm. */
public abstract class RealmObject {
}
