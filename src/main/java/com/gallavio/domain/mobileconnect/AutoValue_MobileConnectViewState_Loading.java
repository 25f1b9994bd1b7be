/*
 * Models the mobile connect loading state as a value with no fields. equals checks only that the
 * other object is a Loading, and hashCode returns the constant 1 to stay consistent with that.
 */
package com.gallavio.domain.mobileconnect;

/**
 * Value class for MobileConnectViewState.Loading, which has no properties: every instance equals every other.
 */
final class AutoValue_MobileConnectViewState_Loading extends MobileConnectViewState.Loading {

    AutoValue_MobileConnectViewState_Loading() {
    }

    @Override
    public String toString() {
        return "Loading{"
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MobileConnectViewState.Loading) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Nothing is mixed in because the type has no properties, so every instance hashes to 1.
        int h$ = 1;
        return h$;
    }

}
