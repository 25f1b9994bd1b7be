package com.gallavio.client.share.intent;

import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * ShareIntent is a tuple like object which has the following parameters:
 * <ul>
 *     <li>mainIntent: is the main intent used for sharing. This is mandatory
 *     <li>optionsIntents: is a list describing the other possible choices for share.
 *     This can be empty.
 * </ul>
 */

public class ShareIntent {

    private final Intent mainIntent;
    private final List<Intent> optionsIntents;

    /**
     * Uses an empty list, so areOptionsAvailable returns false.
     */
    public ShareIntent(Intent mainIntent) {
        this(mainIntent, Collections.emptyList());
    }

    /**
     * Both arguments are required; null is rejected here so the getters can be marked NonNull.
     */
    public ShareIntent(Intent mainIntent, List<Intent> optionsIntents) {
        if (mainIntent == null) {
            throw new IllegalArgumentException("mainIntent cannot be null");
        }
        if (optionsIntents == null) {
            throw new IllegalArgumentException("optionsIntents cannot be null");
        }

        this.mainIntent = mainIntent;
        // Wrapped read-only, but the wrapper is a view, so later changes to the caller's list
        // still show through.
        this.optionsIntents = Collections.unmodifiableList(optionsIntents);
    }

    public boolean areOptionsAvailable() {
        return !optionsIntents.isEmpty();
    }

    /**
     * The main intent used for sharing.
     */
    @NonNull
    public Intent getMainIntent() {
        return mainIntent;
    }

    /**
     * Other intents that are used as options for sharing process. This will
     * allow share process with different channels.
     */
    @NonNull
    public List<Intent> getOptionsIntents() {
        return optionsIntents;
    }
}
