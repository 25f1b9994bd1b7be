/*
 * Wraps a multi-item share in the bandwidth saver flow. with() stores the item ids and plugin,
 * then shareItems hands a task to the controller's BandwidthSaverController, which decides whether
 * to continue. When the task runs it opens the share chooser through ShareVia for those items;
 * when asked about size it sums only remote-only items. with() must be called before shareItems,
 * since the task reads the fields.
 */
package com.gallavio.client.share.intent;

import android.content.Context;

import com.gallavio.client.controller.BandwidthSaverController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.share.common.Utils;
import com.gallavio.client.ui.Screen;

import java.util.List;

/**
 * Shares items under bandwidth saver control.
 */

public class ShareViaOptionsDialog {

    private List<Long> itemsIds;
    private RefreshablePlugin refreshablePlugin;
    private final Screen screen;
    private final Controller controller;

    public static ShareViaOptionsDialog from(final Screen screen, final Controller controller) {
        return new ShareViaOptionsDialog(screen, controller);
    }

    public ShareViaOptionsDialog with(final List<Long> itemsIds,
                                      final RefreshablePlugin refreshablePlugin) {
        this.itemsIds = itemsIds;
        this.refreshablePlugin = refreshablePlugin;
        return this;
    }

    protected ShareViaOptionsDialog(final Screen screen,
                                    final Controller controller) {
        this.screen = screen;
        this.controller = controller;
    }

    /**
     * Share the items from a {@link RefreshablePlugin}.
     */
    public void shareItems() {
        shareItemsRunnable().run();
    }

    private Runnable shareItemsRunnable() {
        final BandwidthSaverController.ContinueTask task = new BandwidthSaverController.ContinueTask() {
            @Override
            public void run(final boolean bandwidthConstraint) {
                // The screen is cast to Context, so it must be an Android Context at runtime or
                // this throws ClassCastException.
                ShareVia.from((Context) screen, controller)
                        .withMultipleResItems(itemsIds, refreshablePlugin)
                        .show();
            }

            @Override
            public boolean transfersItemsBiggerThan(long itemSize) {
                // blockingGet computes the remote total on the calling thread; for example,
                // remote-only items of 3 MB and 4 MB against a 5 MB limit give 7 MB, so true.
                final Long totalSize = Utils.computeRemoteItemsSize(itemsIds, refreshablePlugin).blockingGet();
                return totalSize > itemSize;
            }
        };

        // The task reads the fields when it runs rather than when it is built, so a with() call
        // made before a pending task runs changes what it shares.
        return () -> controller.getBandwidthSaverController().performTaskUnderBandwidthSaverControl(
                screen,
                task,
                true,
                false,
                false
        );
    }
}
