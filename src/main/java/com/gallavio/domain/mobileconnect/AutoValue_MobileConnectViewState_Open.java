/*
 * Holds the url of the open state as an immutable, non-null value. toString renders it as
 * Open{url=...}, and equality and hashing look at url alone.
 */
package com.gallavio.domain.mobileconnect;

/**
 * Value class for MobileConnectViewState.Open; url must not be null.
 */
final class AutoValue_MobileConnectViewState_Open extends MobileConnectViewState.Open {

    private final String url;

    AutoValue_MobileConnectViewState_Open(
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
        return "Open{"
                + "url=" + url
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MobileConnectViewState.Open) {
            MobileConnectViewState.Open that = (MobileConnectViewState.Open) o;
            // this.url is never null after construction, so this never throws. A null from
            // that.url() simply compares unequal.
            return (this.url.equals(that.url()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Multiplying 1 by 1000003 and then XOR-ing the url hash keeps equal urls on equal hashes.
        h$ *= 1000003;
        h$ ^= url.hashCode();
        return h$;
    }

}
