/*
 * Defines the closed set of view states the transfer UI renders, as AutoValue value types, so
 * states with equal fields compare equal and a distinctUntilChanged can drop repeats. Idle carries
 * no data. Every other state shares the item fields of VisibleTransferViewState and is built
 * through its own Builder. Running adds a progress value, Pending adds nothing, and the remaining
 * states add a subtitle through VisibleSubtitledTransferViewState.
 */
package com.gallavio.client.ui.transfer;

import androidx.annotation.Nullable;

import com.gallavio.client.engine.Progress;
import com.google.auto.value.AutoValue;

/**
 * Declares no methods; the concrete state is known only by which nested class implements it.
 */
public interface TransferViewState {
    /**
     * Has no properties, so every Idle instance equals every other and repeated Idle states
     * collapse into one.
     */
    @AutoValue
    abstract class Idle implements TransferViewState {
    }

    interface VisibleTransferViewState extends TransferViewState {
        @Nullable
        String title();
        @Nullable
        String details();
        @Nullable
        String fileName();
        @Nullable
        Long fileSize();
        @Nullable
        String mediaType();
        @Nullable
        String thumbnailPath();
    }

    @AutoValue
    abstract class Running implements VisibleTransferViewState {
        /**
         * Also nullable, so a Running state can be built with progress unset.
         */
        @Nullable
        public abstract Progress progress();

        /**
         * AutoValue generates the implementation; a setter that is never called leaves its
         * property null, because every property here is nullable.
         */
        @AutoValue.Builder
        static abstract class Builder {
            abstract Builder title(String title);
            abstract Builder details(String details);
            abstract Builder fileName(String fileName);
            abstract Builder fileSize(Long fileSize);
            abstract Builder mediaType(String mediaType);
            abstract Builder thumbnailPath(String thumbnailPath);
            abstract Builder progress(Progress progress);

            /**
             * Returns an immutable Running; two built with equal fields are equal.
             */
            abstract TransferViewState.Running build();
        }
    }

    /**
     * Carries only the six item fields, with no subtitle and no progress.
     */
    @AutoValue
    abstract class Pending implements VisibleTransferViewState {
        @AutoValue.Builder
        static abstract class Builder {
            abstract Builder title(String title);
            abstract Builder details(String details);
            abstract Builder fileName(String fileName);
            abstract Builder fileSize(Long fileSize);
            abstract Builder mediaType(String mediaType);
            abstract Builder thumbnailPath(String thumbnailPath);

            abstract TransferViewState.Pending build();
        }
    }

    /**
     * Adds a nullable subtitle line on top of the item fields, shared by Failed, NoConnection,
     * Roaming, NeedWifi, NeedStorage, NeedStorageNoUpgrade, Paused and AutoPaused.
     */
    interface VisibleSubtitledTransferViewState extends VisibleTransferViewState {
        @Nullable
        String subtitle();
    }

    /**
     * Has the same seven properties as the other subtitled states, and the generated equals also
     * checks the type, so a Failed and a Paused with identical fields are not equal.
     */
    @AutoValue
    abstract class Failed implements VisibleSubtitledTransferViewState {
        @AutoValue.Builder
        static abstract class Builder {
            abstract Builder title(String title);
            abstract Builder details(String details);
            abstract Builder fileName(String fileName);
            abstract Builder fileSize(Long fileSize);
            abstract Builder mediaType(String mediaType);
            abstract Builder thumbnailPath(String thumbnailPath);
            /**
             * subtitle is the only setter beyond the six item fields.
             */
            abstract Builder subtitle(String subtitle);

            abstract TransferViewState.Failed build();
        }
    }

    /**
     * Subtitled state with no extra fields; only its type tells it apart from Roaming or NeedWifi.
     */
    @AutoValue
    abstract class NoConnection implements VisibleSubtitledTransferViewState {
        @AutoValue.Builder
        static abstract class Builder {
            abstract Builder title(String title);
            abstract Builder details(String details);
            abstract Builder fileName(String fileName);
            abstract Builder fileSize(Long fileSize);
            abstract Builder mediaType(String mediaType);
            abstract Builder thumbnailPath(String thumbnailPath);
            abstract Builder subtitle(String subtitle);

            abstract TransferViewState.NoConnection build();
        }
    }

    @AutoValue
    abstract class Roaming implements VisibleSubtitledTransferViewState {
        @AutoValue.Builder
        static abstract class Builder {
            abstract Builder title(String title);
            abstract Builder details(String details);
            abstract Builder fileName(String fileName);
            abstract Builder fileSize(Long fileSize);
            abstract Builder mediaType(String mediaType);
            abstract Builder thumbnailPath(String thumbnailPath);
            abstract Builder subtitle(String subtitle);

            abstract TransferViewState.Roaming build();
        }
    }

    /**
     * Same fields as the other subtitled states; its type alone marks the Wi-Fi case.
     */
    @AutoValue
    abstract class NeedWifi implements VisibleSubtitledTransferViewState {
        @AutoValue.Builder
        static abstract class Builder {
            abstract Builder title(String title);
            abstract Builder details(String details);
            abstract Builder fileName(String fileName);
            abstract Builder fileSize(Long fileSize);
            abstract Builder mediaType(String mediaType);
            abstract Builder thumbnailPath(String thumbnailPath);
            abstract Builder subtitle(String subtitle);

            abstract TransferViewState.NeedWifi build();
        }
    }

    /**
     * NeedStorage and NeedStorageNoUpgrade have identical fields, so the type built is the only
     * difference a renderer can see.
     */
    @AutoValue
    abstract class NeedStorage implements VisibleSubtitledTransferViewState {
        @AutoValue.Builder
        static abstract class Builder {
            abstract Builder title(String title);
            abstract Builder details(String details);
            abstract Builder fileName(String fileName);
            abstract Builder fileSize(Long fileSize);
            abstract Builder mediaType(String mediaType);
            abstract Builder thumbnailPath(String thumbnailPath);
            abstract Builder subtitle(String subtitle);

            abstract TransferViewState.NeedStorage build();
        }
    }

    @AutoValue
    abstract class NeedStorageNoUpgrade implements VisibleSubtitledTransferViewState {
        @AutoValue.Builder
        static abstract class Builder {
            abstract Builder title(String title);
            abstract Builder details(String details);
            abstract Builder fileName(String fileName);
            abstract Builder fileSize(Long fileSize);
            abstract Builder mediaType(String mediaType);
            abstract Builder thumbnailPath(String thumbnailPath);
            abstract Builder subtitle(String subtitle);

            abstract TransferViewState.NeedStorageNoUpgrade build();
        }
    }

    /**
     * Paused and AutoPaused share the same fields but are distinct types, so a switch from one to
     * the other counts as a change and passes distinctUntilChanged.
     */
    @AutoValue
    abstract class Paused implements VisibleSubtitledTransferViewState {
        @AutoValue.Builder
        static abstract class Builder {
            abstract Builder title(String title);
            abstract Builder details(String details);
            abstract Builder fileName(String fileName);
            abstract Builder fileSize(Long fileSize);
            abstract Builder mediaType(String mediaType);
            abstract Builder thumbnailPath(String thumbnailPath);
            abstract Builder subtitle(String subtitle);

            abstract TransferViewState.Paused build();
        }
    }

    @AutoValue
    abstract class AutoPaused implements VisibleSubtitledTransferViewState {
        @AutoValue.Builder
        static abstract class Builder {
            abstract Builder title(String title);
            abstract Builder details(String details);
            abstract Builder fileName(String fileName);
            abstract Builder fileSize(Long fileSize);
            abstract Builder mediaType(String mediaType);
            abstract Builder thumbnailPath(String thumbnailPath);
            abstract Builder subtitle(String subtitle);

            /**
             * Builds an immutable AutoPaused whose equality covers all seven properties.
             */
            abstract TransferViewState.AutoPaused build();
        }
    }
}
