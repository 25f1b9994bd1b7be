/*
 * Holds the url of the network-error state as an immutable, non-null value. equals and hashCode
 * both depend on url alone, so two NetworkError values with the same url string are
 * interchangeable as map keys.
 */
package com.gallavio.domain.mobileconnect;

/**
 * Value class for MobileConnectViewState.NetworkError; url must not be null.
 */
final class AutoValue_MobileConnectViewState_NetworkError extends MobileConnectViewState.NetworkError {

    private final String url;

    AutoValue_MobileConnectViewState_NetworkError(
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
        return "NetworkError{"
                + "url=" + url
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MobileConnectViewState.NetworkError) {
            MobileConnectViewState.NetworkError that = (MobileConnectViewState.NetworkError) o;
            // The other side is read through url(), so any NetworkError implementation matches on
            // equal url text.
            return (this.url.equals(that.url()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Worked value: a url whose hashCode is 5 gives 1000003 ^ 5 = 1000006.
        h$ *= 1000003;
        h$ ^= url.hashCode();
        return h$;
    }

}
