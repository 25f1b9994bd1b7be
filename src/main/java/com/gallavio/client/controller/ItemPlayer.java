package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.OpenItemScreen;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.NetworkStatus;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;

/**
 * Base player that tracks a status, holds the current playback and publishes every status change
 * on the bus.
 */
public abstract class ItemPlayer {

    private static final String TAG_LOG = ItemPlayer.class.getSimpleName();

    /**
     * Negative values mark idle or moving states, zero is broken, and positive values are the
     * states isPlayRequested() counts as a play request.
     */
    public static final int STATUS_BROKEN = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PLAYING = 2;
    public static final int STATUS_IDLE = -2;
    public static final int STATUS_MOVING = -1;

    //defines the bus message which is sent when an ItemPlayer switches from
    //a previous status to a new one
    public static class ItemPlayerStatusChangeMessage extends BusMessage {

        private int previousStatus = 0;
        private int status = 0;
        private RefreshablePlugin refreshablePlugin;
        private int direction;
        private long itemId;

        public ItemPlayerStatusChangeMessage(RefreshablePlugin refreshablePlugin, int previousStatus, int status, int direction, long itemId) {
            setPreviousStatus(previousStatus);
            setStatus(status);
            setDirection(direction);
            setItemId(itemId);
            // A null plugin is logged and left unset; toString() then dereferences it and would
            // throw.
            if (refreshablePlugin == null) {
                Log.error(TAG_LOG, "Creating generic ItemPlayerStatusChangeMessage "
                        + "without a reference to any refreshablePlugin");
            } else {
                setRefreshablePlugin(refreshablePlugin);
            }
        }

        private void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public long getItemId() {
            return itemId;
        }

        private void setPreviousStatus(int previousStatus) {
            this.previousStatus = previousStatus;
        }

        public int getPreviousStatus() {
            return previousStatus;
        }

        private void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setRefreshablePlugin(RefreshablePlugin refreshablePlugin) {
            this.refreshablePlugin = refreshablePlugin;
        }

        public RefreshablePlugin getRefreshablePlugin() {
            return refreshablePlugin;
        }


        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        @Override
        public String toString() {
            return getPreviousStatus() + " --> " +  getStatus() + " for " +
                    refreshablePlugin.getTag() + " & direction: " + direction;
        }
    }

    /**
     * Bus message carrying the current playback.
     */
    public class ItemPlayerPlaybackChanged extends BusMessage {

        private Playback mPlayback;

        public ItemPlayerPlaybackChanged(Playback playback) {
            mPlayback = playback;
        }

        public Playback getCurrentPlayback() {
            return mPlayback;
        }
    }

    //this status is updated every time this ItemPlayer changes
    //its state from a previous one to a new one and fires a message on the bus
    private int status;

    private Configuration configuration;

    //set when a playback is initialized, cleared when a playback is reset
    private boolean isFirst = true;

    //this is used for track navigation, playlists and other "navigational" play requests.
    protected Playback playback;

    //the refreshablePlugin which owns this ItemPlayer
    protected RefreshablePlugin refreshablePlugin;

    protected QueryResultProvider queryResultProvider;

    public ItemPlayer(RefreshablePlugin refreshablePlugin, int initialState, Configuration configuration) {
        this.refreshablePlugin = refreshablePlugin;
        this.configuration = configuration;
        status = initialState;
        isFirst = true;
    }


    public Playback getPlayback() {
        return playback;
    }

    public void setFirst(boolean first) {
        this.isFirst = first;
    }

    public void setQueryResultProvider(QueryResultProvider provider) {
        this.queryResultProvider = provider;
    }

    public void setPlayback(Playback newPlayback) {

        Playback existingPlayback = getPlayback();

        // Passing null or an equal playback leaves the player untouched.
        if (newPlayback == null || newPlayback.equals(existingPlayback)) {
            return;
        }

        ItemLocation newItemLocation = newPlayback.getCurrentItemLocation();
        ItemLocation existingItemLocation = (existingPlayback != null ? existingPlayback.getCurrentItemLocation() : null);

        // When both playbacks have a current item the new one keeps isFirst false; when only the
        // new one has an item it is installed as a first playback and the player is paused. A new
        // playback without a current item is ignored.
        if (newItemLocation != null && existingItemLocation != null) {
            resetPlayback(newPlayback);
        } else if (newItemLocation != null) {
            initPlayback(newPlayback);
        }
    }

    public boolean isPlayRequested() {
        return (getStatus() == STATUS_PLAYING || getStatus() == STATUS_PREPARING);
    }

    /**
     * Tells all the listeners that the ItemPlayer has changed its state
     * from a previous one to a new one
     */
    protected void setStatus(int newStatus, int direction) {
        String logTag = getClass().getSimpleName();

        // The previous status is read before assignment so the bus message can carry both the old
        // and new values.
        int previousTrackedStatus = getStatus();

        //providing enhanced logging
        if(newStatus == STATUS_BROKEN) {
            if(Log.isLoggable(Log.ERROR)) {
                Log.error(logTag, "setStatus " + newStatus + " (entering BROKEN status)");
            }
        } else if(previousTrackedStatus == STATUS_BROKEN) {
            if(Log.isLoggable(Log.INFO)) {
                Log.info(logTag, "setStatus " + newStatus + " (recovering from BROKEN status)");
            }
        } else {
            if(Log.isLoggable(Log.TRACE)) {
                Log.trace(logTag, "setStatus " + newStatus);
            }
        }

        if(Log.isLoggable(Log.DEBUG)) {
            Log.debug(logTag, "Status: internal=" + status + ", tracked=" + previousTrackedStatus + ", new=" + newStatus);
        }

        status = newStatus;

        // A message is sent only on an actual change, so setting the same status twice notifies
        // once.
        if (previousTrackedStatus != newStatus) {
            //publishing a message on the bus for RefreshablePlugin view to be able to catch it
            ItemPlayerStatusChangeMessage message = new ItemPlayerStatusChangeMessage(
                    refreshablePlugin, previousTrackedStatus, newStatus, direction, getCurrentItem().getId());
            sendMessage(message);
        }
    }

    protected void setStatus(int newStatus) {
        setStatus(newStatus, 0);
    }

    public int getStatus() {
        return status;
    }

    public ItemLocation getCurrentItem() {
        if (getPlayback() == null) {
            return ItemLocation.NO_ITEM_LOCATION;
        }
        return getPlayback().getCurrentItemLocation();
    }

    public int getCurrentTrackPositionMilliseconds() {
        return 0;
    }

    public int getCurrentTrackDuration() {
        return 0;
    }


    protected void sendMessage(ItemPlayerStatusChangeMessage playerMessage) {
        Bus.getInstance().sendMessage(playerMessage);
    }

    /**
     * Moves the player to the preparing status.
     */
    public void prepareToPlay() {

        setStatus(STATUS_PREPARING);
    }

    /**
     * start playing and update state
     *
     * @param screen
     */
    public abstract boolean play(Screen screen);


    public abstract void replay();

    /**
     * pause and change state
     */
    public abstract boolean pause();

    public boolean attach(Screen screen) {

        return false;
    }

    /**
     * Pauses a requested play and drops the playback unless it is needed in background.
     */
    public void quit(OpenItemScreen screen) {

        // The player is paused only if play or preparation was requested.
        if (isPlayRequested()) {
            pause();
        }

        if (playbackNeededInBackground()) {
            return;
        } else {
            // Dropping the playback makes getCurrentItem() return NO_ITEM_LOCATION afterwards.
            playback = null;
        }
    }

    /**
     * Override to release any system hardware resources held by the engine.
     */
    public void release() {

    }

    public void seekTo(int milliseconds) {

    }

    /*
     * Playback specific methods.
     */

    /**
     * Moves the playback to the given position and updates the status.
     */
    public void seek(Playback.Position position, int direction) {

        String logTag = ItemPlayer.class.getSimpleName();
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(logTag, "seek to " + position);
        }

        // Requires a non-null playback; move() checks for one, but moveTo() and seek() do not.
        playback.moveTo(position);

        switch (getStatus()) {
        case ItemPlayer.STATUS_IDLE:
        case ItemPlayer.STATUS_MOVING:
            // Passing through MOVING before IDLE makes listeners see two status changes even when
            // the player was already idle.
            setStatus(STATUS_MOVING, direction);
            setStatus(STATUS_IDLE, direction);
            break;
        case ItemPlayer.STATUS_PREPARING:
            // A seek while preparing goes through IDLE so listeners see a change, then restarts
            // preparation below.
            setStatus(STATUS_IDLE, direction);
            // falls through to start preparing again
        case ItemPlayer.STATUS_BROKEN:
        case ItemPlayer.STATUS_PLAYING:
            setStatus(STATUS_PREPARING, direction);
            break;
        default:
            break;
        }
    }

    public void previous() {
        move(-1);
    }

    public void next() {
        move(1);
    }

    /**
     * @param index
     */
    public void jump(int index) {
        move(index);
    }

    /**
     * @param index
     */
    public void moveTo(int index) {
        // The index is passed as the direction too, so a negative target signals a backward move.
        seek(playback.new Position(index), index);
    }

    /**
     * @param index
     */
    protected void move(int index) {

        if (playback != null) {
            Playback.Position currentPosition = playback.getPosition();

            if (currentPosition.isUnknown()) {
                // With an unknown position, movement starts from track 0, so next() lands on track
                // 1.
                seek(computePosition(playback.new Position(0), index), index);
            } else {
                seek(computePosition(currentPosition, index), index);
            }
        }
    }

    /**
     * Computes the position reached moving by index tracks, wrapping around the playback.
     */
    protected Playback.Position computePosition(Playback.Position currentPosition, int index) {

        // With an unknown position or an empty playback the position is returned unchanged, which
        // also avoids a division by zero.
        if (currentPosition.isUnknown() || playback.size() == 0) {
            return currentPosition;
        }

        // Wraps around the list: track 4 plus 1 with size 5 gives 0, and track 0 minus 1 gives -1,
        // corrected to 4.
        int destination = (currentPosition.getTrack() + index) % playback.size();

        if (destination < 0) {
            destination = destination + playback.size();
        }

        return playback.new Position(destination);
    }

    protected boolean playbackNeededInBackground() {

        return false;
    }

    /**
     * Tells whether all the items of the current playback have to be skipped,
     * for example because they are remote only and cannot be played now.
     */
    public boolean isAllToBeSkipped() {
        // Requires a non-null playback.
        return isToBeSkipped(getPlayback().getItemLocations());
    }

    public boolean isToBeSkipped(ItemLocation...itemLocations) {
        NetworkStatus networkStatus = PlatformFactory.createNetworkStatus();

        // Any item that can be played makes the result false; an empty array returns true.
        for (ItemLocation itemLocation : itemLocations) {
            //if the item is local, then we don't care about all the rest
            //since we surely will be able to play the current item
            if (itemLocation.getFullItem().isRemoteOnly() &&
                    (getPlaybackMode() == Playback.PlaybackMode.LOCAL_ONLY ||
                            (isPlayRequested() && (!networkStatus.isConnected() || 2 == configuration.getRoamingSaverStatus() &&
                                    networkStatus.isDataConnectionOverNetworkRoaming())))) {
                continue;
            }
            return false;
        }

        return true;
    }

    protected Playback.PlaybackMode getPlaybackMode() {
        return getPlayback().getPlaybackMode();
    }

    /**
     * Installs a new playback when no current item was set, pausing the player.
     *
     * @param newPlayback a non-null playback object, for which a
     *                    valid ItemLocation is set.
     */
    private void initPlayback(Playback newPlayback) {

        // Hardware resources are released before the playback is replaced; the player is paused
        // before the new playback is installed.
        release();

        isFirst = true;

        pause();

        playback = newPlayback;
    }

    /**
     * Replaces a playback which already had a current item.
     *
     * @param newPlayback the new playback.
     */
    private void resetPlayback(Playback newPlayback) {
        release();

        isFirst = false;

        playback = newPlayback;
    }
}
