package com.gallavio.android.source.media.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gallavio.android.services.BackgroundMusicPlayerService;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FilterableItemPlayer;
import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.controller.Playback;
import com.gallavio.client.controller.QueryResultProvider;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.OpenItemScreen;
import com.gallavio.client.ui.Screen;
import com.gallavio.util.Log;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

/**
 * LinkToBackgroundMediaPlayer is used when the app needs to bind to the {@link BackgroundMusicPlayerService}.
 */
public class LinkToBackgroundMediaPlayer extends FilterableItemPlayer implements BusMessageHandler {

    /**
     * The player stands in for the bound BackgroundMusicPlayerService: while silenced it mirrors
     * the service's status from bus messages instead of broadcasting its own, and falls back to
     * the inherited player whenever no service instance is held.
     */
    private static final String TAG_LOG = LinkToBackgroundMediaPlayer.class.getSimpleName();
    /** Flag used to prevent the player from notifying of an event */
    private boolean silenced = false;
    /** Flag indicating that {@link BackgroundMusicPlayerService#playMusic()} method must be called when the connection is done */
    private boolean playOnConnect = false;
    /** Flag indicating whether the service is currently bound or not */
    private boolean bound = false;
    private Activity activity;
    private Controller controller;
    private BackgroundMusicPlayerService backgroundPlayer;

    public LinkToBackgroundMediaPlayer(Controller controller, RefreshablePlugin refreshablePlugin) {
        // The -2 passed up is the same status set when the service disconnects unexpectedly, so
        // the player starts in that state until a status is taken from the service.
        super(refreshablePlugin, -2, controller.getConfiguration());
        this.controller = controller;
        Log.trace(TAG_LOG, "Created LinkToBackgroundMediaPlayer");
    }

    @Override
    public boolean runOnSeparateThread() {
        // Returning false keeps calls on the caller's thread; the bind request made from attach
        // needs the activity context at hand.
        return false;
    }

    @Override
    protected boolean playbackNeededInBackground() {
        return true;
    }

    @Override
    public boolean attach(Screen screen) {
        Log.trace(TAG_LOG, "attach");
        // The activity is kept because quit and the connection callback unbind through it later.
        activity = screen.getUiScreen();
        return bind(activity);
    }

    @Override
    public void quit(OpenItemScreen screen) {
        Log.trace(TAG_LOG, "quit");
        // With a null screen nothing is unbound or untracked, so the binding and the bus
        // registrations stay as they are.
        if (screen == null) {
            Log.info(TAG_LOG, "No screen specified at quitting");
        } else {
            // Unbinding comes before untracking so the status copied from the service afterwards
            // reflects the state after unbinding.
            unbind(activity);
            untrackBackgroundPlayerStatus();
        }
    }

    @Override
    public void setQueryResultProvider(QueryResultProvider queryResultProvider) {
        // Stored even when no service is bound yet, so onServiceConnected can hand it over once
        // the connection arrives.
        this.queryResultProvider = queryResultProvider;
        if (backgroundPlayer != null) {
            backgroundPlayer.setQueryResultProvider(queryResultProvider);
        }
    }

    @Override
    public boolean play(Screen screen) {
        Log.trace(TAG_LOG, "play");
        if (screen == null) {
            Log.info(TAG_LOG, "Screen has been closed, cancelling start of playback");
            return false;
        }
        if (backgroundPlayer == null) {
            Log.debug(TAG_LOG, "No background player bound, must bind to it");
            // The background player still needs to be bound, set everything up now and call play on it later
            playOnConnect = true;
            return attach(screen);
        } else {
            Log.debug(TAG_LOG, "Launching playback on bound background player");
            try {
                backgroundPlayer.setPlayback(this.playback);
            } catch (NullPointerException e) {
                Log.error(TAG_LOG, "Background player not properly initialized, setting it up and trying again");
                backgroundPlayer.setUp(controller, refreshablePlugin, playback);
            }
            return backgroundPlayer.playMusic();
        }
    }

    @Override
    public boolean pause() {
        Log.trace(TAG_LOG, "pause");
        boolean result = false;
        if (backgroundPlayer != null) {
            // The audio focus listener is removed before pausing so a later focus gain does not
            // resume the track.
            backgroundPlayer.unregisterAudioFocusChangeListener();
            result = backgroundPlayer.pauseMusic();
        }
        return result;
    }

    /**
     * @return the status of the player
     * If the app is bound, the status is retrieved from the background music player service, if it is not from the fallback mechanism use by {@link ItemPlayer#getStatus()}
     */
    @Override
    public int getStatus() {
        if (backgroundPlayer == null) {
            Log.debug(TAG_LOG, "No background player bound, using fallback status");
            // No background player is bound, the status is retrieved from the main player
            return super.getStatus();
        } else {
            return backgroundPlayer.getStatus();
        }
    }

    @Override
    public int getCurrentTrackPositionMilliseconds() {
        // These three calls dereference backgroundPlayer without a check and so require a bound
        // service.
        return backgroundPlayer.getEmbeddedPlayer().getCurrentTrackPositionMilliseconds();
    }

    @Override
    public int getCurrentTrackDuration() {
        return backgroundPlayer.getEmbeddedPlayer().getCurrentTrackDuration();
    }

    @Override
    public void seekTo(int milliseconds) {
        backgroundPlayer.getEmbeddedPlayer().seekTo(milliseconds);
    }

    @Override
    public void seek(Playback.Position absolutePosition, int positionDelta) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "seek " + absolutePosition);
        }

        // Without an embedded player the inherited seek logic moves through the playback instead.
        if (backgroundPlayer != null && backgroundPlayer.getEmbeddedPlayer() != null) {
            backgroundPlayer.seekMusic(absolutePosition);
        } else {
            super.seek(absolutePosition, positionDelta);
        }
    }

    /**
     * Prepares the player for playing.
     */
    @Override
    public void prepareToPlay() {
        // silenced is true only while the service status is tracked, so the service is assumed
        // bound in this branch.
        if (silenced) {
            // The status is tracked from the background player, so it is the one to prepare the playback
            backgroundPlayer.prepareToPlayMusic(controller, refreshablePlugin, playback);
        } else {
            super.prepareToPlay();
        }
    }

    @Override
    public void next() {
        Log.trace(TAG_LOG, "next");
        if (!isPlaybackLocked()) {
            super.next();
        }
    }

    @Override
    public void previous() {
        Log.trace(TAG_LOG, "previous");
        if (!isPlaybackLocked()) {
            super.previous();
        }
    }

    /**
     * Non-repeat mode lock playback when the track is the last one (or the first one) and the user calls next (or previous).
     * If the lock is enabled does nothing.
     * @return false if the playback is not locked
     */
    private boolean isPlaybackLocked() {
        // With no service or playback the lock cannot be judged, so next and previous go ahead.
        if (backgroundPlayer != null && backgroundPlayer.getEmbeddedPlayer() != null && backgroundPlayer.getEmbeddedPlayer().getPlayback() != null) {
            if (isAllToBeSkipped()) {
                Log.info(TAG_LOG, "Next/previous called, but no other tracks can be played. Doing nothing");
                return true;
            }
            return false;
        } else {
            Log.info(TAG_LOG, "Next/previous called, but no background player linked. Carrying on anyway");
            return false;
        }
    }

    @Override
    protected Playback.PlaybackMode getPlaybackMode() {
        if (backgroundPlayer != null && backgroundPlayer.getEmbeddedPlayer() != null) {
            if (backgroundPlayer.getEmbeddedPlayer().getPlayback() != null) {
                return backgroundPlayer.getEmbeddedPlayer().getPlayback().getPlaybackMode();
            }
        }
        return Playback.PlaybackMode.UNDEFINED;
    }

    @Override
    public void replay() {
        if (backgroundPlayer != null) {
            backgroundPlayer.replay();
        }
    }

    /**
     * Binds the application to the {@link BackgroundMusicPlayerService}
     */
    private boolean bind(Context context) {
        Log.trace(TAG_LOG, "Binding to background player with playOnConnect=" + playOnConnect);
        Intent intent = new Intent(context, BackgroundMusicPlayerService.class);

        // Start the service before binding to it
        context.startService(intent);

        // BIND_IMPORTANT raises the service to the client's importance; bound records whether the
        // request was accepted, and unbind relies on it to avoid unbinding twice.
        bound = context.bindService(intent, connection, Context.BIND_IMPORTANT);

        return bound;
    }

    /**
     * Unbinds the application from the {@link BackgroundMusicPlayerService}
     */
    private void unbind(Context context) {
        try {
            Log.trace(TAG_LOG, "Unbinding from background player");
            if (bound) {
                context.unbindService(connection);
                bound = false;
            }
        } catch (IllegalArgumentException e) {
            // Unbinding failed: log the error and pause the music so it does not keep on playing
            Log.error(TAG_LOG, "Error while unbinding, stopping the music at least", e);
            if (backgroundPlayer != null) {
                backgroundPlayer.pauseMusic();
            }
        }
    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            Log.debug(TAG_LOG, "Background service connected");
            // We've bound to the service, cast the IBinder and get the service instance
            BackgroundMusicPlayerService.LocalBinder binder = (BackgroundMusicPlayerService.LocalBinder) service;
            backgroundPlayer = binder.getBackgroundMusicPlayerService();
            // Check if the player is playing or if it must be set up
            if (backgroundPlayer.getStatus() == 2) {
                Log.debug(TAG_LOG, "Just connected to the background service and it is playing");
                if (queryResultProvider != null) {
                    backgroundPlayer.setQueryResultProvider(queryResultProvider);
                }
                trackBackgroundPlayerStatus();
                playOnConnect = false;
            } else {
                Log.debug(TAG_LOG, "The background service is not playing and needs to be set up");
                try {
                    backgroundPlayer.setUp(controller, refreshablePlugin, playback);
                    if (queryResultProvider != null) {
                        backgroundPlayer.setQueryResultProvider(queryResultProvider);
                    }
                    trackBackgroundPlayerStatus();
                    if (playOnConnect) {
                        backgroundPlayer.playMusic();
                        // Reset the flag
                        playOnConnect = false;
                    }
                } catch (NullPointerException e) {
                    Log.error(TAG_LOG, "Background player not properly initialized");
                    unbind(activity);
                    untrackBackgroundPlayerStatus();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.error(TAG_LOG, "Unexpected disconnection");
            untrackBackgroundPlayerStatus();
            // The status is forced to the same -2 set at construction; backgroundPlayer is left
            // unchanged, so later calls still go to the old instance.
            setStatus(-2);
        }
    };

    /**
     * Makes {@link LinkToBackgroundMediaPlayer} deaf to the changes from {@link ItemPlayer.ItemPlayerStatusChangeMessage}
     * and register itself to the {@link ItemPlayer.ItemPlayerStatusChangeMessage} and {@link ItemPlayer.ItemPlayerPlaybackChanged} messages so it gets consistent with the background player
     */
    public void trackBackgroundPlayerStatus() {
        // Copy the status before silencing so the change is still announced once; after this,
        // status updates come from the service's messages only.
        setStatus(backgroundPlayer.getStatus());
        // Listen to the player status silently
        silenced = true;
        Bus.getInstance().registerMessageHandler(ItemPlayer.ItemPlayerStatusChangeMessage.class, this);
        Bus.getInstance().registerMessageHandler(ItemPlayer.ItemPlayerPlaybackChanged.class, this);
    }

    /**
     * Make {@link LinkToBackgroundMediaPlayer} react to the changes from {@link ItemPlayer.ItemPlayerStatusChangeMessage},
     * it also unregister it to the {@link ItemPlayer.ItemPlayerStatusChangeMessage} and {@link ItemPlayer.ItemPlayerPlaybackChanged} messages
     */
    public void untrackBackgroundPlayerStatus() {
        Bus.getInstance().unregisterMessageHandler(ItemPlayer.ItemPlayerStatusChangeMessage.class, this);
        Bus.getInstance().unregisterMessageHandler(ItemPlayer.ItemPlayerPlaybackChanged.class, this);
        if (backgroundPlayer != null) {
            // Resync with the service's last status so the inherited logic continues from the
            // right state once messages are no longer ignored.
            setStatus(backgroundPlayer.getStatus());
        }
        silenced = false;
    }

    /**
     * Sends a ItemPlayerStatusChangeMessage if not silenced
     */
    @Override
    protected void sendMessage(ItemPlayer.ItemPlayerStatusChangeMessage message) {
            // While silenced the service broadcasts the status itself, and sending it again would
            // echo back into receiveMessage.
            if (silenced) {
                Log.debug(TAG_LOG, "Silenced message " + message);
            } else {
                super.sendMessage(message);
            }
    }

    /**
     * Handles messages in order to keep the player and the background player synced.
     * To avoid infinite loops when updating status to the player they are registered only when the player is silenced.
     */
    @Override
    public void receiveMessage(BusMessage msg) {
            if (silenced) {
                if (msg instanceof ItemPlayer.ItemPlayerStatusChangeMessage) {
                ItemPlayer.ItemPlayerStatusChangeMessage playerMsg = (ItemPlayer.ItemPlayerStatusChangeMessage) msg;
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(
                            TAG_LOG,
                            "Received ItemPlayerStatusChangeMessage, status: "
                                    + playerMsg.getStatus());
                }
                // Only messages for this plugin are mirrored, since other players post on the same
                // bus.
                if (refreshablePlugin.equals(playerMsg.getRefreshablePlugin())) {
                    setStatus(playerMsg.getStatus());
                    // If the background player has stopped, dismiss the notification
                    if (playerMsg.getStatus() == 0) {
                        backgroundPlayer.hideNotification();
                    }
                }
            } else if (msg instanceof ItemPlayer.ItemPlayerPlaybackChanged) {
                    // This message must be sent to the actual player
                    ItemPlayer.ItemPlayerPlaybackChanged playerMsg = (ItemPlayer.ItemPlayerPlaybackChanged) msg;
                    // Playback changes are forwarded so the service plays the same queue this
                    // player holds.
                    backgroundPlayer.setPlayback(playerMsg.getCurrentPlayback());
                }
            }
    }
}
