// Stand-in for firebase-jobdispatcher's Lifetime (com.firebase:firebase-jobdispatcher, not served).
package com.firebase.jobdispatcher;

public final class Lifetime {
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
