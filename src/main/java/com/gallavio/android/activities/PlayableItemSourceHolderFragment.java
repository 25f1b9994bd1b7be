package com.gallavio.android.activities;

import com.gallavio.client.controller.ItemLocation;
import com.gallavio.client.controller.ItemLocationArrayPlayback;
import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.util.Log;

/**
 * The page of an item that is played (a video, a file): a local copy is played on the device,
 * otherwise the subclass plays it remotely (streams it or downloads and opens it).
 */
public abstract class PlayableItemSourceHolderFragment extends SourceHolderFragment {

    private static final String TAG_LOG = PlayableItemSourceHolderFragment.class.getSimpleName();

    /**
     * Plays the item. Returns false when the item cannot be played.
     */
    public boolean onPlay() {
        RefreshablePlugin plugin = getRefreshablePlugin();
        Long itemId = getItemId();
        if (plugin == null || itemId == null) {
            return false;
        }
        final ItemPlayer player = plugin.getItemPlayer();
        if (player == null) {
            Log.error(TAG_LOG, "No player for plugin " + plugin.getTag());
            return false;
        }
        ItemLocation itemLocation = new ItemLocation(itemId, plugin);
        if (itemLocation.getTuple() == null) {
            return false;
        }
        if (itemLocation.isPlayable()) {
            ItemLocationArrayPlayback playback = new ItemLocationArrayPlayback(itemLocation);
            playback.moveTo(playback.new Position(0));
            player.setPlayback(playback);
            final Screen screen = (Screen) getActivity();
            new Thread(() -> player.play(screen)).start();
        } else {
            playRemotely(player, itemLocation);
        }
        return true;
    }

    /**
     * Plays an item that has no local copy.
     */
    protected abstract void playRemotely(ItemPlayer player, ItemLocation itemLocation);

    /**
     * Downloads the item and opens it once it is on the device.
     */
    protected void downloadAndOpen() {
        handleDownloadWithCallbacks(this::supportInvalidateOptionsMenu, this::onDownloadCompleted, true);
    }

    /**
     * Called when the download started by downloadAndOpen completes: opens the saved copy.
     */
    protected void onDownloadCompleted() {
        supportInvalidateOptionsMenu();
        onPlay();
    }
}
