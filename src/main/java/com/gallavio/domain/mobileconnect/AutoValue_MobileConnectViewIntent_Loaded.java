/*
 * Carries a single non-null url as an immutable MobileConnectViewIntent.Loaded value. It is
 * compared, hashed and printed on that url only.
 */
package com.gallavio.domain.mobileconnect;

/**
 * Value class for MobileConnectViewIntent.Loaded; url must not be null.
 */
final class AutoValue_MobileConnectViewIntent_Loaded extends MobileConnectViewIntent.Loaded {

    private final String url;

    AutoValue_MobileConnectViewIntent_Loaded(
            String url) {
        if (url == null) {
            throw new NullPointerException("Null url");
        }
        this.url = url;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String toString() {
        return "Loaded{"
                + "url=" + url
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MobileConnectViewIntent.Loaded) {
            MobileConnectViewIntent.Loaded that = (MobileConnectViewIntent.Loaded) o;
            // The constructor check keeps this.url non-null, so this call never throws. Any Loaded
            // implementation whose url() has equal text counts as equal.
            return (this.url.equals(that.url()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Worked value: for a url whose hashCode is 5, the result is 1000003 ^ 5 = 1000006.
        h$ *= 1000003;
        h$ ^= url.hashCode();
        return h$;
    }

}
