/*
 * Identifies a user by uid, which the local store uses to key that user's rows.
 */
package auth;

public class Account {
    public final String uid;

    public Account(String uid) {
        this.uid = uid;
    }
}
