/*
 * Immutable page-loaded-with-error intent holding the page URL and an int error code, with
 * value-based equals, hashCode and toString.
 */
package com.gallavio.domain.mobileconnect;

final class AutoValue_MobileConnectViewIntent_LoadedWithError extends MobileConnectViewIntent.LoadedWithError {

    private final String url;
    private final int error;

    AutoValue_MobileConnectViewIntent_LoadedWithError(
            String url,
            int error) {
        // Rejecting a null url here lets equals and hashCode call url methods without null checks.
        if (url == null) {
            throw new NullPointerException("Null url");
        }
        this.url = url;
        this.error = error;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public int error() {
        return error;
    }

    @Override
    public String toString() {
        return "LoadedWithError{"
                + "url=" + url + ", "
                + "error=" + error
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MobileConnectViewIntent.LoadedWithError) {
            MobileConnectViewIntent.LoadedWithError that = (MobileConnectViewIntent.LoadedWithError) o;
            // Compares against any LoadedWithError through its accessors: the URL by string
            // content and the error by value.
            return (this.url.equals(that.url()))
                    && (this.error == that.error());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The running value is multiplied by 1000003 before the url hash and again before the
        // error are XORed in.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= url.hashCode();
        h$ *= 1000003;
        h$ ^= error;
        return h$;
    }

}
