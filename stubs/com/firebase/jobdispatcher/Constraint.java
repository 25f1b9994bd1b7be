// Stand-in for firebase-jobdispatcher's Constraint (com.firebase:firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

public final class Constraint {
    /**
     * The library also defines unmetered, charging and idle constraints.
     */
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
