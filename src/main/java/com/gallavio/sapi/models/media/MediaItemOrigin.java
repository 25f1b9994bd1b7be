/*
 * Each constant carries the lowercase name the server uses, and toString returns it, so a constant
 * can be concatenated straight into a query.
 */
package com.gallavio.sapi.models.media;

/**
 * Origins a media item may come from, as the server names them ("origin" parameter).
 */
public enum MediaItemOrigin {
    OMH("omh"),
    FACEBOOK("facebook"),
    DROPBOX("dropbox"),
    INSTAGRAM("instagram"),
    GMAIL("gmail");

    /**
     * The server spelling of the constant; Enum.name() and valueOf still use the Java names such
     * as OMH, and only toString yields "omh".
     */
    private final String name;

    MediaItemOrigin(String name) {
        this.name = name;
    }

    /** The server name, as a query parameter value. */
    @Override
    public String toString() {
        return name;
    }
}
