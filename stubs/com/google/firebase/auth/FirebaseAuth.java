// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase:firebase-auth, not served): it signs nobody in.
package com.google.firebase.auth;

/**
 * Holds the signed-in user. Nothing in this stand-in signs a user in; only a test's own call to
 * {@link #setCurrentUser} does.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * @return the signed-in user, or null when nobody is signed in
     */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * For tests only: signs the given user in (null signs out).
     */
    public void setCurrentUser(FirebaseUser user) {
        currentUser = user;
    }
}
