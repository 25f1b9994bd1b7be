package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.util.Log;

/**
 * This implementation of ItemPlayer skips the items that are filtered out
 * when computing the next or previous position to play.
 */
public abstract class FilterableItemPlayer extends ItemPlayer {

    private static final String TAG_LOG = FilterableItemPlayer.class.getSimpleName();

    public FilterableItemPlayer(RefreshablePlugin refreshablePlugin,
                                int itemType,
                                Configuration configuration) {
        super(refreshablePlugin, itemType, configuration);
    }

    /**
     * Moves |track| items that are not skipped, in the direction given by the sign of track.
     * Skipped items are passed over without counting.
     */
    @Override
    protected Playback.Position computePosition(Playback.Position startPosition, int track) {
        if (startPosition.isUnknown()) {
            // Don't bother to compute a position in this case
            return startPosition;
        }

        // Flip the track to the proper direction in order to account for
        // track's sign
        int step = (track < 0) ? -1 : 1;

        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Compute position: start position is "+startPosition.getTrack()+", offset is "+track+", step is "+step);
        }

        int steps = 0;
        // Works on a copy so that startPosition stays unchanged for the wrap-around check.
        Playback.Position newPosition = playback.new Position(startPosition.getTrack().intValue());
        // A track of 0 returns a copy of the start position without moving. If no item is ever
        // found that is not skipped, this only ends through the break below.
        while (steps != Math.abs(track)) {
            newPosition = super.computePosition(newPosition, step);
            if (Log.isLoggable(Log.TRACE)) {
                String srcLabel = "<null source>";
                if (refreshablePlugin != null) {
                    srcLabel = refreshablePlugin.getLabel();
                }
                String posLabel = newPosition.getTrack().toString();
                Log.trace(TAG_LOG, "Compute position for "+srcLabel+": after step new position is "+posLabel);
            }
            // if skipping this item, do not increase steps counter
            if (!isToBeSkipped(playback.getItemAt(newPosition))) {
                // Does it move to somewhere?
                steps++;
            }
            // Does it move elsewhere in the dataset but the actual position is not changed, then force next
            if (newPosition.getTrack().equals(startPosition.getTrack()) && steps == 0) {
                // Coming back to the start without counting any step means every item was skipped.
                // Moving one more step and stopping prevents an endless loop.
                newPosition = super.computePosition(newPosition, step);
                break;
            }
        }
        Log.trace(TAG_LOG, "Compute position: returning " + newPosition.getTrack());
        return newPosition;
    }
}
