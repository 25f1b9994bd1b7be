/*
 * Models the mobile connect error state as a value with no fields. hashCode is the constant 1 and
 * toString prints just "Error{}", both in line with equals checking only the type.
 */
package com.gallavio.domain.mobileconnect;

/**
 * Value class for MobileConnectViewState.Error, which has no properties: every instance equals every other.
 */
final class AutoValue_MobileConnectViewState_Error extends MobileConnectViewState.Error {

    AutoValue_MobileConnectViewState_Error() {
    }

    @Override
    public String toString() {
        return "Error{"
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MobileConnectViewState.Error) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps all equal instances hashing alike, since there is no property to
        // mix in.
        int h$ = 1;
        return h$;
    }

}
