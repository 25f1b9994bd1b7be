/*
 * Immutable view state carrying the server error code from a failed validation. A null code is
 * rejected, and two instances are equal when their codes are equal strings.
 */
package com.gallavio.domain.mobileconnect;

final class AutoValue_MobileConnectViewState_SapiError extends MobileConnectViewState.SapiError {

    private final String sapiErrorCode;

    AutoValue_MobileConnectViewState_SapiError(
            String sapiErrorCode) {
        // Failing fast on null keeps equals and hashCode free of null checks.
        if (sapiErrorCode == null) {
            throw new NullPointerException("Null sapiErrorCode");
        }
        this.sapiErrorCode = sapiErrorCode;
    }

    @Override
    public String sapiErrorCode() {
        return sapiErrorCode;
    }

    @Override
    public String toString() {
        return "SapiError{"
                + "sapiErrorCode=" + sapiErrorCode
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MobileConnectViewState.SapiError) {
            MobileConnectViewState.SapiError that = (MobileConnectViewState.SapiError) o;
            return (this.sapiErrorCode.equals(that.sapiErrorCode()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With one field the result is 1 * 1000003 = 1000003 XORed with the code's hash, so no
        // overflow happens before the XOR.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= sapiErrorCode.hashCode();
        return h$;
    }

}
