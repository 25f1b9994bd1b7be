package com.gallavio.client.ui;

/**
 * Contains two representation of a resource to be used
 * in the open item pane: a fast version (image) and a better one (e.g. bigger imagine, video).
 * The suggested version is the one to be displayed immediately, it can be either a bitmap or local path to item.
 * The neater version is the one to be displayed after, usually after the actual item has been downloaded.
 *
 *
 */
public class OpenItemRepresentation {

    /**
     * Fetches other versions of the suggested version.
     */
    public interface RemoteNeaterVersion {

        /**
         * Fetches the suggested version, does not interact with the cache but with
         * the remote version only
         */
        Object get();
    }

    //Box = android, UIImage = ios
    private Object suggestedVersion = null;
    /**
     * Optional better version shown later; may stay null.
     */
    private Object neaterVersion = null;
    /**
     * Fetches the better version from remote only, without the cache.
     */
    private RemoteNeaterVersion remoteNeaterVersion = null;

    /**
     * Bitmap holder used as the fast version.
     */
    public OpenItemRepresentation(Box suggestedVersion) {
        this.suggestedVersion = suggestedVersion;
    }

    /**
     * Local path of the item used as the fast version.
     */
    public OpenItemRepresentation(String suggestedVersion) {
        this.suggestedVersion = suggestedVersion;
    }

    /**
     * Returns this so the with-methods can be chained after the constructor.
     */
    public OpenItemRepresentation withNeaterVersion(Box neaterVersion) {
        this.neaterVersion = neaterVersion;
        return this;
    }

    public OpenItemRepresentation withNeaterVersion(String neaterVersion) {
        this.neaterVersion = neaterVersion;
        return this;
    }

    /**
     * Returns this for chaining like the other with-methods.
     */
    public OpenItemRepresentation withRemoteNeaterVersion(RemoteNeaterVersion version) {
        this.remoteNeaterVersion = version;
        return this;
    }

    /**
     * Returns the fast version of this item
     * @return
     */
    public Object getSuggestedVersion() {
        return suggestedVersion;
    }

    public RemoteNeaterVersion getRemoteNeaterVersion() {
        return remoteNeaterVersion;
    }

    /**
     * Returns true if other is the same as the current version or if it has better quality.
     * Only the quality of the neaterVersion is taken into consideration.
     * @param other
     * @return
     */
    public boolean isTheSameOrBetterThan(Object other) {
        // Matching either version counts, so a candidate equal to the fast version is not treated
        // as an upgrade.
        if (suggestedVersion != null) {
            if (suggestedVersion.equals(other)) {
                return true;
            }
        }
        if (neaterVersion != null) {
            if (neaterVersion.equals(other)) {
                return true;
            }
        }

        // False also when other is null, since neither version equals null here.
        return false;
    }

    /**
     * Returns true if no is not in an empty/null state that has
     * not to be displayed.
     * @return
     */
    public boolean isValid() {
        // Null or an empty path are the only invalid states; a Box is valid whatever it holds.
        if (suggestedVersion == null) {
            return false;
        } else {
            if (suggestedVersion instanceof String) {
                if (((String) suggestedVersion).length() == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "suggestedversion: " + suggestedVersion + " neaterversion: " + neaterVersion;
    }

}
