/*
 * Empties the new-highlights repository through its shared instance as a one-time upgrade. A
 * thrown exception is logged and returned as false, so the clear is retried on the next pass.
 */
package com.gallavio.client.upgrade.easy;

import com.gallavio.dal.NewHighlightsRepository;
import com.gallavio.util.Log;

/**
 * Clears the new highlights table
 */
public class ResetNewHighlightsTableUpgrader implements EasyUpgrader {

    private static final String TAG_LOG = ResetNewHighlightsTableUpgrader.class.getSimpleName();

    @Override
    public boolean upgrade() {
        try {
            NewHighlightsRepository.getInstance().clear();
            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error upgrading", e);
            return false;
        }
    }
}
