package com.gallavio.domain.mobileconnect;

/**
 * Events the view sends; each factory picks the matching concrete subclass.
 */
public abstract class MobileConnectViewIntent {

    public static MobileConnectViewIntent loaded(String url) {
        return new AutoValue_MobileConnectViewIntent_Loaded(url);
    }

    /**
     * The url must not be null; the error code is passed through unchanged.
     */
    public static MobileConnectViewIntent loadedWithError(String url, int error) {
        return new AutoValue_MobileConnectViewIntent_LoadedWithError(url, error);
    }

    /** Represents a page that has been loaded without error. */
    public abstract static class Loaded extends MobileConnectViewIntent {
        public abstract String url();
    }

    /** Represents a page that has been loaded with error. */
    public abstract static class LoadedWithError extends MobileConnectViewIntent {
        public abstract String url();
        public abstract int error();
    }
}
