/*
 * Immutable view state holding the token JSON produced by a successful validation. A null object
 * is rejected, and equality and hashing are delegated to the JSONObject itself.
 */
package com.gallavio.domain.mobileconnect;

import com.gallavio.org.json.me.JSONObject;

final class AutoValue_MobileConnectViewState_Validated extends MobileConnectViewState.Validated {

    private final JSONObject tokens;

    AutoValue_MobileConnectViewState_Validated(
            JSONObject tokens) {
        if (tokens == null) {
            throw new NullPointerException("Null tokens");
        }
        this.tokens = tokens;
    }

    @Override
    public JSONObject tokens() {
        return tokens;
    }

    @Override
    public String toString() {
        return "Validated{"
                + "tokens=" + tokens
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MobileConnectViewState.Validated) {
            MobileConnectViewState.Validated that = (MobileConnectViewState.Validated) o;
            // Whether two instances are equal is decided entirely by JSONObject.equals on the two
            // token objects.
            return (this.tokens.equals(that.tokens()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The result is 1000003 XORed with the tokens' hash, so it changes exactly when
        // JSONObject.hashCode does.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= tokens.hashCode();
        return h$;
    }

}
