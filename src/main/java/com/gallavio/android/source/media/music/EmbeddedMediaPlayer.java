/*
 * Plays one track at a time through a single Android MediaPlayer and builds a fresh instance
 * whenever the current one breaks, errors or is swapped for another track. play resumes in place
 * when the requested tuple has the same name, size and etag as the playing one. Otherwise it sets
 * a new data source and calls prepareAsync, and onPrepared starts the player only while play is
 * still requested. Status 1 is set before preparing and 2 once started. pause and seekTo write the
 * player's position back into the playback, and play compares it on resume. Callbacks from
 * replaced player instances are recognised by reference and only logged.
 */
package com.gallavio.android.source.media.music;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.gallavio.android.controller.AndroidItemPlayer;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.IOException;

/**
 * This is a wrapper for the embedded Android MediaPlayer, and as such it is
 * intended to be equivalent to an embedded media player, and as such it should
 * not know anything about the UI
 */
public class EmbeddedMediaPlayer extends AndroidItemPlayer
                                 implements MediaPlayer.OnCompletionListener
                                          , MediaPlayer.OnErrorListener
                                          , MediaPlayer.OnPreparedListener {

    private static final boolean
            TREAT_NATIVE_ERRORS_AS_TRACK_COMPLETION = false;

    private static final String TAG_LOG = "EmbeddedMediaPlayer";

    private MediaPlayer.OnCompletionListener onCompletionListener;

    /**
     * Identifies the track last handed to play. Null makes the next play load a fresh data source.
     */
    private PlayingItemInfo playingItemInfo;

    /**
     * Swapped for a new instance after failures or track changes. Callbacks compare their player
     * against this field to ignore stale instances.
     */
    private MediaPlayer mPlayer;

    /**
     * Tells whether a tuple is the track already loaded, and caches that track's duration.
     */
    private static class PlayingItemInfo {

        private int duration = -1;
        public Tuple item;

        public PlayingItemInfo(Tuple item) {
            this.item = item;
        }

        /**
         * Name, size and etag must all match. A field that is null in both tuples counts as
         * matching, but null in only one does not.
         */
        public boolean isTheSameItem(Tuple tuple) {
            return item != null
                   && tuple != null
                   && haveSameName(item, tuple)
                   && haveSameSize(item, tuple)
                   && haveSameEtag(item, tuple);
        }

        public boolean haveSameName(Tuple oneItem, Tuple anotherItem) {
            String oneItemName = getItemName(oneItem);
            String anotherItemName = getItemName(anotherItem);
            return oneItemName != null && anotherItemName != null
                   ? oneItemName.equals(anotherItemName)
                   : oneItemName == null && anotherItemName == null;
        }

        public boolean haveSameEtag(Tuple oneItem, Tuple anotherItem) {
            if (oneItem == null || anotherItem == null) {
                return false;
            }
            String oneItemEtag = getItemEtag(oneItem);
            String anotherItemEtag = getItemEtag(anotherItem);
            return oneItemEtag != null && anotherItemEtag != null
                   ? oneItemEtag.equals(anotherItemEtag)
                   : oneItemEtag == null && anotherItemEtag == null;
        }

        public boolean haveSameSize(Tuple oneItem, Tuple anotherItem) {
            if (oneItem == null || anotherItem == null) {
                return false;
            }
            Long oneItemSize = getItemSize(oneItem);
            Long anotherItemSize = getItemSize(anotherItem);
            return oneItemSize != null && anotherItemSize != null
                   ? oneItemSize.equals(anotherItemSize)
                   : oneItemSize == null && anotherItemSize == null;
        }

        public String getItemName(Tuple oneItem) {
            return oneItem.getStringFieldOrNullIfUndefined(oneItem.getColIndexOrThrow("name"));
        }

        public Long getItemSize(Tuple oneItem) {
            return oneItem.getLongFieldOrNullIfUndefined(oneItem.getColIndexOrThrow("size"));
        }

        public String getItemEtag(Tuple oneItem) {
            return oneItem.getStringFieldOrNullIfUndefined(oneItem.getColIndexOrThrow("item_etag"));
        }

        public int getItemDuration() {
            // -1 marks a duration not read yet. trackDuration is read once from the tuple and
            // narrowed to int.
            if (duration == -1) {
                duration = new Long(item.getLongField(item.getColIndexOrThrow("trackDuration"))).intValue();
            }
            return duration;
        }
    }

    public EmbeddedMediaPlayer(Controller c, RefreshablePlugin refreshablePlugin,
                               MediaPlayer.OnCompletionListener onCompletionListener) {
        super(c, refreshablePlugin, -2);

        this.onCompletionListener = onCompletionListener;

        mPlayer = getNewPlayer();
    }

    @Override
    protected boolean play(String url, String encodedUrl, Context t, Runnable error, boolean localContent, Tuple item) {
        // check we have a context and a cached path
        if (t == null || url == null) {
            Log.error(TAG_LOG, "No context, or null urlOrPath, unable to play");
            return false;
        }
        // The same track skips reloading and resumes the existing player.
        if (playingItemInfo != null && playingItemInfo.isTheSameItem(item)) {
            Log.debug(TAG_LOG, "It's still the same track as before");

            try {
                if (mPlayer.isPlaying()) {
                    Log.debug(TAG_LOG, "The native player is playing, nothing to do");
                    setStatus(2);
                } else {
                    if (Log.isLoggable(Log.INFO)) {
                        Log.info(TAG_LOG, "Resuming play from position " + mPlayer.getCurrentPosition());
                        Log.info(TAG_LOG, "Position requested: " + getPlayback().getPosition());
                    }
                    // For example, a player at 30000 ms with a playback position of 45000 seeks to
                    // 45000 before starting.
                    if (mPlayer.getCurrentPosition() != getPlayback().getPosition().getMilliseconds()) {
                        mPlayer.seekTo(getPlayback().getPosition().getMilliseconds().intValue());
                        mPlayer.start();
                        setStatus(2);
                    } else {
                        // The player is already at the requested position, so it is only started.
                        mPlayer.start();
                        setStatus(2);
                    }
                }
                return true;
            } catch (IllegalStateException ex) {
                Log.error(TAG_LOG, "The native player was broken and it is not ready to play yet", ex);
                // The broken player is replaced and control falls through to the loading path
                // below, keeping playingItemInfo.
                resetAndRelease(mPlayer);
                mPlayer = getNewPlayer();
            }
        } else {
            // Releases the previous track's player before a new one is loaded.
            if (playingItemInfo != null) {
                Log.debug(TAG_LOG, "Stopping play of the previous track");
                resetAndRelease(mPlayer);
                mPlayer = getNewPlayer();
            }
            playingItemInfo = new PlayingItemInfo(item);
        }

        // encode only the last path segment of the url
        String urlToPlay = localContent ? url.substring(0, url.lastIndexOf("/") + 1) +
                Uri.encode(url.substring(url.lastIndexOf("/") + 1)) : url;
        // A local url such as /music/My Song.mp3 becomes /music/My%20Song.mp3. Remote urls pass
        // unchanged.
        Uri uri = preparePlay(urlToPlay, encodedUrl, t);
        try {
            Log.debug(TAG_LOG, "Picking the track");
            try {
                mPlayer.setDataSource(t, uri);
            } catch (IllegalStateException ise) {
                Log.error(TAG_LOG, "Cannot set data source, trying to stop and recreate the media player", ise);
                resetAndRelease(mPlayer);
                mPlayer = getNewPlayer();
                mPlayer.setDataSource(t, uri);
            }
            Log.debug(TAG_LOG, "Preparing the player");

            // Playback actually starts in onPrepared once the asynchronous prepare completes.
            setStatus(1);
            mPlayer.prepareAsync();

            return true;
        } catch (IOException e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, "I/O error while playing file: " + e.getMessage());
            }
            // Clearing the track info makes the next play reload it. Only this I/O path runs the
            // error callback.
            playingItemInfo = null;
            setStatus(0);

            if (error != null) {
                error.run();
            }

            return false;
        } catch (IllegalStateException e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, "Illegal state exception from player " + e.getMessage());
            }
            playingItemInfo = null;
            setStatus(0);
            return false;
        } catch (IllegalArgumentException e) {
            if (Log.isLoggable(Log.ERROR)) {
                Log.error(TAG_LOG, "Illegal argument exception from player " + e.toString());
            }
            playingItemInfo = null;
            setStatus(0);
            return false;
        }
    }

    /**
     * Resets only a looping or playing player, but always attempts the release. Listeners are
     * cleared in the finally block even if the release throws.
     */
    private static void resetAndRelease(MediaPlayer mp) {
        Log.trace(TAG_LOG, "resetAndRelease");
        try {
            Log.debug(TAG_LOG, "Resetting the native player");
            if (mp.isLooping() || mp.isPlaying()) {
                mp.reset();
            }
        } catch (IllegalStateException e) {
            Log.error(TAG_LOG, "Unable to reset player", e);
        }
        try {
            Log.debug(TAG_LOG, "Releasing the native player");
            mp.release();
        } catch (IllegalStateException e) {
            Log.error(TAG_LOG, "Unable to release player", e);
        } finally {
            Log.debug(TAG_LOG, "Nullifying all listeners of the native player");
            mp.setOnPreparedListener(null);
            mp.setOnCompletionListener(null);

            mp.setOnErrorListener(null);
            mp.setOnBufferingUpdateListener(null);
            mp.setOnVideoSizeChangedListener(null);
        }
    }

    /**
     * Pauses playing
     * @return true if the player was playing when the pause was requested
     */
    @Override
    public boolean pause() {

        // Returns true only when the player was playing and has now paused.
        boolean result = false;

        try {
            if (!mPlayer.isPlaying()) {
                Log.debug(TAG_LOG, "Native media player is already in pause");
            } else {
                Log.debug(TAG_LOG, "Pausing play");
                mPlayer.pause();
                Integer track = getPlayback().getPosition().getTrack();
                // The position is saved only when the playback has tracks. A rejected position is
                // logged and the pause still counts.
                if (getPlayback().size() > 0) {
                    try {
                        getPlayback().moveTo(getPlayback().new Position(track, Long.valueOf(mPlayer.getCurrentPosition())));
                    }
                    catch(IllegalArgumentException e) {
                        Log.error(TAG_LOG, "Error while trying to pause the track", e);
                    }
                }

                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Playback position set to " + getPlayback().getPosition());
                }
                result = true;
                setFirst(true);
            }
        } catch (IllegalStateException ex) {
            Log.error(TAG_LOG, "Native media player in dirty status", ex);
            resetAndRelease(mPlayer);
        } finally {
            // A status of 0 (from an error) is kept. Any other status becomes -2.
            if (getStatus() == 0) {
                setStatus(0);
            } else {
                setStatus(-2);
            }
        }

        return result;
    }

    @Override
    public int getCurrentTrackPositionMilliseconds() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getCurrentTrackDuration() {
        // Needs a track set by play, because playingItemInfo is null before that and after
        // stopForGood or an error.
        return playingItemInfo.getItemDuration();
    }

    @Override
    public void seekTo(int position) {
        mPlayer.seekTo(position);
        // Keeps the current track and stores the position the player reports after the seek.
        Integer track = getPlayback().getPosition().getTrack();
        long pos = mPlayer.getCurrentPosition();
        getPlayback().moveTo(getPlayback().new Position(track, Long.valueOf(pos)));
    }

    /**
     * Returns false if stop throws. Track info and status -2 are set either way. mPlayer stays
     * released here, so the next play hits IllegalStateException in setDataSource and recreates
     * the player through the retry above.
     */
    public boolean stopForGood() {
        Log.trace(TAG_LOG, "stopForGood");
        try {
            Log.debug(TAG_LOG, "Stopping player " + mPlayer + " @ " + mPlayer.getCurrentPosition());
            mPlayer.stop();

            resetAndRelease(mPlayer);
        } catch (IllegalStateException e) {
            return false;
        } finally {
            playingItemInfo = null;
            setStatus(-2);
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the current player is released. Completions from replaced instances are just
        // logged.
        if (mp == mPlayer) {
            Log.debug(TAG_LOG, "Completion of track by native media player");
            resetAndRelease(mp);
        } else {
            Log.debug(TAG_LOG, "Completion of track by another instance of the native media player");
        }
    }

    private MediaPlayer getNewPlayer() {
        Log.debug(TAG_LOG, "Recreating player");

        MediaPlayer player = new MediaPlayer();

        Log.debug(TAG_LOG, "setting completion listener");
        // Audio attributes are used on API levels above LOLLIPOP, and the music stream type on
        // older ones.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build());
        } else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        player.setOnPreparedListener(this);
        // Completion goes to the caller's listener, while prepare and error events come back to
        // this class.
        player.setOnCompletionListener(onCompletionListener);
        player.setOnErrorListener(this);

        return player;
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener. A fresh player and cleared track info follow only when the failing instance is the
     * current one.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.error(TAG_LOG, "Error " + what + ", " + extra + " in native media player, resetting it!");
        setStatus(0);

        resetAndRelease(mp);
        if (mp == mPlayer) {
            mPlayer = getNewPlayer();
            playingItemInfo = null;
        }

        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.trace(TAG_LOG, "onPrepared");

        // If play was withdrawn during preparation, the player stays prepared but is not started.
        if (!isPlayRequested()) {
            Log.info(TAG_LOG, "Playback was aborted during preparation");
        } else if (mp == mPlayer) {
            setStatus(1);

            mPlayer.start();

            setStatus(2);
        } else {
            Log.debug(TAG_LOG, "Native media player in use has changed");
        }
    }

    @Override
    public void replay() {
        // Only seeks to the start, so a paused player stays paused.
        if (mPlayer != null) {
            mPlayer.seekTo(0);
        }
    }

    @Override
    public void release() {
        // Releases the playback state only, not the native player.
        if (playback != null) {
            playback.release();
        }
    }
}
