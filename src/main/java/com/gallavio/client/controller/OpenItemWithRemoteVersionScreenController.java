package com.gallavio.client.controller;

import com.gallavio.util.Log;

/**
 * Base controller for items that can be opened either from their local copy
 * or from their remote version.
 */
public abstract class OpenItemWithRemoteVersionScreenController extends OpenItemScreenController {
    private static final String TAG_LOG = OpenItemWithRemoteVersionScreenController.class.getSimpleName();

    /** This will tell the playing thread if it should actually play after
     * it prepared or not. Usually this is set to false when the user presses
     * play/pause while the file is in preparing mode. */
    protected Boolean playAfterPrepare = false;

    private final Object playAfterPrepareLock = new Object();

    /**
     * Play the remote audio file in streaming. Overridden for video.
     */
    protected void playRemotely() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.debug(TAG_LOG, "Starting remote play");
        }

        // The prepare call and the flag are set under one lock so a pause from togglePlayOrPause
        // cannot slip in between them and be lost.
        synchronized (playAfterPrepareLock) {
            player.prepareToPlay();
            playAfterPrepare = true;
        }

        // Refreshing locations from the server can block, so it runs off the caller's thread;
        // playback starts only if no pause cleared the flag meanwhile.
        new Thread() {
            public void run() {

                ItemLocation itemLocation = getCurrentItemLocation();
                itemLocation.refreshLocationsFromServer();

                synchronized(playAfterPrepareLock) {
                    if (playAfterPrepare) {
                        player.setQueryResultProvider(getMediaQueryResultProvider());
                        player.play(screen);
                    } else {
                        Log.info(TAG_LOG, "Playback was interrupted before starting");
                    }
                    // The flag is always cleared after the attempt, so a later pause or play
                    // starts from a known state.
                    playAfterPrepare = false;
                }
            }
        }.start();
    }

    protected void downloadAndOpen() {
        saveCurrentItem(true, true);
    }

    /**
     * Local items play at once; remote items need roaming allowed and a connection, then audio is
     * streamed and other types are downloaded first. Returns false when nothing could be started.
     */
    public boolean doPlay() {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Playing " + getCurrentItemLocation().getFullItem().toString());
        }
        boolean result = true;
        
        if (getCurrentItemLocation().getFullItem().isLocal()) {
            result = player.play(screen);
            player.setQueryResultProvider(getMediaQueryResultProvider());
        } else if (getCurrentItemLocation().getFullItem().isRemote()) {
            if (RoamingController.isRoamingBlocking()) {
                String toastMsg = localization.getLanguage("no_roaming_toast");
                displayManager.showMessage(toastMsg);
                result = false;
            } else {
                if (displayManager.isConnectionAvailableOrDisplayMessage( screen,
                    localization.getLanguage("no_connection_toast")) ) {

                    if (isAudio()) {
                        // Play the file in streaming (only for remote audio
                        // items)
                        playRemotely();
                    } else {
                        // Download the file and then open it as soon as
                        // possible
                        downloadAndOpen();
                    }
                } else {
                    // With no connection the controller still attaches, and the call reports
                    // failure.
                    attach();
                    result = false;
                }
            }

        } else {
            Log.error(TAG_LOG, "Cannot open file " + getCurrentItemLocation().getFullItem().getPlayablePath());
            result = false;
        }
        return result;
    }

    /**
     * Plays or pauses the current item
     */
    public void onPlay() {
        if (!togglePlayOrPause()) {
            Log.error(TAG_LOG, "This item cannot be played");
        }
    }

    /**
     * A play already requested means this press is a pause; clearing the flag under the lock also
     * stops a background prepare from starting playback later.
     */
    private boolean togglePlayOrPause() {

        boolean result = false;
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "PLAY or PAUSE");
        }
        if (player.isPlayRequested()) {
            synchronized (playAfterPrepareLock) {
                playAfterPrepare = false;
                player.pause();
                result = true;
            }

        } else {
            result = doPlay();
        }

        return result;
    }
}
