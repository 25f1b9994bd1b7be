/*
 * Marks the current picture of the day as old and waits for that work to finish before reporting
 * the result. Any failure is logged and returns false.
 */
package com.gallavio.client.upgrade.easy;

import com.gallavio.client.controller.picoftheday.PicOfTheDayManager;
import com.gallavio.util.Log;

public class SetPicOfTheDayAsOldUpgrader implements EasyUpgrader {

    private static final String TAG_LOG = SetPicOfTheDayAsOldUpgrader.class.getSimpleName();

    @Override
    public boolean upgrade() {
        try {
            // blockingAwait blocks this thread until the returned Rx operation completes and
            // rethrows its error, so a failure lands in the catch instead of being lost.
            createPicOfTheDayManager()
                    .setCurrentPicOfTheDayAsOld()
                    .blockingAwait();

            return true;
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Error upgrading", e);
            return false;
        }
    }

    /**
     * Overridable factory; by default it creates a fresh manager on each upgrade attempt.
     */
    protected PicOfTheDayManager createPicOfTheDayManager(){
        return PicOfTheDayManager.getNewInstance();
    }
}
