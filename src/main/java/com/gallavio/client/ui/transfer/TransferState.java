/*
 * Immutable model of the transfer widget: a required status plus optional item info, item count
 * and progress. The reducer produces each new state by copying the old one through toBuilder and
 * changing only the properties concerned.
 */
package com.gallavio.client.ui.transfer;

import androidx.annotation.Nullable;

import com.gallavio.client.engine.Progress;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TransferState {

    public abstract TransferStatus status();

    @Nullable
    public abstract TransferItemInfo itemInfo();

    @Nullable
    public abstract Integer itemsCount();

    @Nullable
    public abstract Progress progress();

    public abstract Builder toBuilder();

    /**
     * Every property except status is left null.
     */
    public static final TransferState fromStatus(TransferStatus status) {
        return new AutoValue_TransferState.Builder()
                .status(status)
                .build();
    }

    @AutoValue.Builder
    abstract static class Builder {

        abstract Builder status(TransferStatus status);

        abstract Builder itemInfo(TransferItemInfo itemInfo);

        abstract Builder itemsCount(Integer itemsCount);

        abstract Builder progress(Progress progress);

        abstract TransferState build();
    }
}
