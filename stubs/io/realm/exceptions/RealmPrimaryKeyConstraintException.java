// Stand-in for the Realm database: only what this app calls.
package io.realm.exceptions;

/** Thrown when an object is created with a primary-key value that is already stored. */
public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
