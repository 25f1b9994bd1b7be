// Stand-in for Firebase Auth's FirebaseUser (com.google.firebase:firebase-auth, not served).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * A signed-in user and the id token the sign-in gave it. Made only by tests.
 */
public class FirebaseUser {
    private final String idToken;

    public FirebaseUser(String idToken) {
        this.idToken = idToken;
    }

    /**
     * @param forceRefresh ignored: the stand-in has no token service to ask again
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
