// Stand-in for the Firestore client's error type (outside code).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public final Code code;

    public FirebaseFirestoreException(String message, Code code) {
        super(message);
        this.code = code;
    }

    /**
     * Only UNAVAILABLE here, while the library defines many codes.
     */
    public enum Code { UNAVAILABLE }
}
