/*
 * Folds actions into a TransferState, one action at a time. Each action's runtime type picks the
 * reducer: Progress, TransferItemInfo, Integer (item count) or TransferStatus. Any other type,
 * including null, leaves the state unchanged.
 */
package com.gallavio.client.ui.transfer;

import com.gallavio.client.engine.Progress;

public class TransferStateReducer {

    /**
     * Starting point for a fold: Idle, with no item, count or progress.
     */
    public static final TransferState initialState() {
        return new AutoValue_TransferState.Builder()
                .status(TransferStatus.Idle)
                .build();
    }

    /**
     * instanceof is false for null, so a null action falls through and the same state instance is
     * returned.
     */
    public TransferState reduce(TransferState state, Object action) {
        if (action instanceof Progress) {
            return reduce(state, (Progress) action);
        } else if (action instanceof TransferItemInfo) {
            return reduce(state, (TransferItemInfo) action);
        } else if (action instanceof Integer) {
            return reduce(state, (Integer) action);
        } else if (action instanceof TransferStatus) {
            return reduce(state, (TransferStatus) action);
        }
        return state;
    }

    private TransferState reduce(TransferState state, Progress progress) {
        return state.toBuilder()
                .progress(progress)
                .build();
    }

    /**
     * A new item resets progress to null, so the previous item's progress is never shown against
     * it.
     */
    private TransferState reduce(TransferState state, TransferItemInfo itemInfo) {
        return state.toBuilder()
                .itemInfo(itemInfo)
                .progress(null)
                .build();
    }

    private TransferState reduce(TransferState state, Integer itemsCount) {
        TransferState.Builder stateBuilder = state.toBuilder();
        stateBuilder.itemsCount(itemsCount);
        // A count of 0 clears progress and item info but leaves the status untouched. For example,
        // Running with progress and count 3, followed by 0, gives Running with count 0 and no item
        // or progress.
        if (itemsCount == 0) {
            stateBuilder.progress(null);
            stateBuilder.itemInfo(null);
        }
        return stateBuilder.build();
    }

    /**
     * Replaces only the status; item, count and progress carry over.
     */
    private TransferState reduce(TransferState state, TransferStatus status) {
        return state.toBuilder()
                .status(status)
                .build();
    }
}
