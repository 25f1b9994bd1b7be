/*
 * Runs music playback as an Android service around one static EmbeddedMediaPlayer, which clients
 * reach through LocalBinder. Callers bind, then call setUp or prepareToPlayMusic to create the
 * player and give it a Playback. They then drive it with playMusic, pauseMusic, seekMusic and
 * replay; playMusic requests audio focus first and puts the service in the foreground with a
 * notification. Audio focus changes and phone call states pause playback and record in wasPlaying
 * whether to resume it later. The static stop method sets stopPending before stopping the service,
 * so onDestroy releases the player and removes the notification only on that path.
 */
package com.gallavio.android.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.android.AndroidLocalization;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.android.activities.AndroidOpenTrackScreen;
import com.gallavio.android.source.media.MediaAudioBecomeNoisyIntentReceiver;
import com.gallavio.android.source.media.music.EmbeddedMediaPlayer;
import com.gallavio.client.controller.AndroidQueryResultProvider;
import com.gallavio.client.controller.BackgroundMusicPlayerServiceController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ItemLocation;
import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.controller.Playback;
import com.gallavio.client.controller.PlaybackModeChangeListener;
import com.gallavio.client.controller.QueryResultProvider;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.domain.service.notification.ChannelIdProvider;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.util.AndroidMediaUtils;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

/**
 * Acts as its own MediaPlayer completion listener, moving to the next track. It also listens for
 * Playback mode changes while a track playback question is pending.
 */
public class BackgroundMusicPlayerService extends Service implements MediaPlayer.OnCompletionListener, PlaybackModeChangeListener {

    private static final String TAG_LOG = BackgroundMusicPlayerService.class.getSimpleName();
    /**
     * Fixed id passed to startForeground, so each showNotification call replaces the same
     * notification rather than adding another.
     */
    private static final int NOTIFICATION_ID = 6987552;

    /**
     * Static, so the player and its state outlive a single service instance. setUp creates it only
     * when null, and only the stopPending branch of onDestroy clears it.
     */
    private static EmbeddedMediaPlayer embeddedPlayer;
    /**
     * Provider attached to the notification's track-screen intent; getNotification repositions it
     * at the playing item each time and stores the result back here.
     */
    private QueryResultProvider provider;

    private final LocalBinder binder = new LocalBinder();

    private AudioManager audioManager;
    private MediaAudioBecomeNoisyIntentReceiver audioBecomingNoisyReceiver;
    private PhoneStateListener phoneStateListener;
    /**
     * Last call state seen by the phone listener; the IDLE branch uses it to tell a call that was
     * answered from one that only rang.
     */
    private int previousState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Set when a focus loss or call interrupts playback (status 2 at that moment). Read later to
     * decide whether to resume on focus gain or at call end.
     */
    private boolean wasPlaying = false;
    /**
     * Headset connection recorded at the last call-state change. Resuming after an answered call
     * requires it to be unchanged.
     */
    private boolean lastStateOfHeadset = false;

    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Audio focus change: " + focusChange);
            }

            // Both transient losses, including the duckable one, pause instead of lowering volume.
            // They remember whether playback was under way so a later gain can resume it.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                wasPlaying = getStatus() == 2;
                pauseMusic();

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                wasPlaying = getStatus() == 2;
                pauseMusic();

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // A permanent loss gives focus up and leaves wasPlaying unchanged; a later
                // playMusic call must request focus again.
                audioManager.abandonAudioFocus(focusChangeListener);
                pauseMusic();

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Resumes once only: wasPlaying is cleared after the restart, so repeated gains do
                // nothing more.
                if (wasPlaying) {
                    playMusic();
                    wasPlaying = false;
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        Log.trace(TAG_LOG, "onCreate");

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        audioBecomingNoisyReceiver = new MediaAudioBecomeNoisyIntentReceiver();
        // One receiver is registered for two actions with separate filters; the phone listener
        // later reads its isHeadsetConnected state.
        registerReceiver(audioBecomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        registerReceiver(audioBecomingNoisyReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        // Call handling is set up here and torn down in onDestroy with LISTEN_NONE.
        registerCallHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.trace(TAG_LOG, "onDestroy");

        unregisterReceiver(audioBecomingNoisyReceiver);
        unregisterCallHandler();

        unregisterAudioFocusChangeListener();

        // Only a shutdown started through stop releases the static player; any other destroy keeps
        // it for the next service instance. The shared lock pairs this check with the flag set in
        // stop.
        synchronized (stopLock) {
            if (stopPending) {
                if (embeddedPlayer != null) {
                    embeddedPlayer.stopForGood();
                    embeddedPlayer = null;
                }
                stopForeground(true);
                hideNotification();
                stopPending = false;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.trace(TAG_LOG, "onBind");
        return binder;
    }

    /**
     * Returned from onBind, so in-process clients get this service instance directly and call its
     * public methods.
     */
    public class LocalBinder extends Binder {
        public BackgroundMusicPlayerService getBackgroundMusicPlayerService() {
            return BackgroundMusicPlayerService.this;
        }
    }

    private void registerCallHandler() {

        phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "onCallStateChanged: ");
                }

                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (Log.isLoggable(Log.TRACE)) {
                            Log.trace(TAG_LOG, "isIdle");
                        }
                        // After an answered call ends, playback resumes only if it was interrupted
                        // and the headset state matches the one recorded at the last change. For
                        // example, a headset plugged in at answer and unplugged at hang-up keeps
                        // the music paused.
                        if (previousState == TelephonyManager.CALL_STATE_OFFHOOK
                                && lastStateOfHeadset == audioBecomingNoisyReceiver.isHeadsetConnected()
                                && wasPlaying) {
                            playMusic();
                        }
                        // A call that only rang and was not answered resumes playback regardless
                        // of headset state.
                        if (previousState == TelephonyManager.CALL_STATE_RINGING && wasPlaying) {
                            playMusic();
                        }
                        lastStateOfHeadset = audioBecomingNoisyReceiver.isHeadsetConnected();
                        previousState = state;
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (Log.isLoggable(Log.TRACE)) {
                            Log.trace(TAG_LOG, "isRinging");
                        }
                        // Status 2 at ring time is recorded in wasPlaying after pausing, so the
                        // IDLE branch can resume playback.
                        if (getStatus() == 2) {
                            pauseMusic();
                            wasPlaying = true;
                        } else {
                            wasPlaying = false;
                        }
                        lastStateOfHeadset = audioBecomingNoisyReceiver.isHeadsetConnected();
                        previousState = state;
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (Log.isLoggable(Log.TRACE)) {
                            Log.trace(TAG_LOG, "isOffhook");
                        }
                        if (getStatus() == 2) {
                            pauseMusic();
                            wasPlaying = true;
                        } else {
                            // When the call is answered after ringing, the flag set at RINGING is
                            // kept. Music was already paused by then, so the status would no
                            // longer be 2.
                            if (previousState != TelephonyManager.CALL_STATE_RINGING) {
                                wasPlaying = false;
                            }
                        }
                        lastStateOfHeadset = audioBecomingNoisyReceiver.isHeadsetConnected();
                        previousState = state;
                        break;
                }

                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService may return null; in that case no call handling is registered.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unregisterCallHandler() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Public so clients can release focus directly; onDestroy also calls it. The null check covers
     * a missing audio manager.
     */
    public void unregisterAudioFocusChangeListener() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Abandon audio focus");
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    public void setPlayback(Playback playback) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "Setting playback with " + playback.size() + " tracks");
        }
        // Does nothing until setUp has created the player, so the given playback is not kept
        // anywhere before then.
        if (embeddedPlayer != null) {
            embeddedPlayer.setPlayback(playback);
        }
    }

    /**
     * Set the current QueryResultProvider used to browse the playback items.
     *
     * @param provider the Query result provider
     */
    public void setQueryResultProvider(QueryResultProvider provider) {
        this.provider = provider;
    }

    public void setUp(Controller controller, RefreshablePlugin currentPlugin, Playback playback) {
        Log.trace(TAG_LOG, "setUp");
        // Later calls reuse the existing static player, so the controller and plugin given here
        // take effect only when the player is first created.
        if (embeddedPlayer == null) {
            embeddedPlayer = new EmbeddedMediaPlayer(controller, currentPlugin, this);
        }
        setPlayback(playback);
    }

    /**
     * Sets up the EmbeddedMediaPlayer with the given playback and prepares it to play.
     *
     * @param controller the controller
     * @param currentPlugin the plugin of the tracks
     * @param playback the playback to set
     */
    public void prepareToPlayMusic(Controller controller, RefreshablePlugin currentPlugin, Playback playback) {
        Log.trace(TAG_LOG, "prepareToPlayMusic");
        setUp(controller, currentPlugin, playback);
        // Unlike playMusic, this neither requests audio focus nor shows a notification.
        embeddedPlayer.prepareToPlay();
    }

    public boolean playMusic() {
        Log.trace(TAG_LOG, "playMusic");
        final Context context = getApplicationContext();

        // Focus is requested on every play attempt; if it is denied, nothing plays and false is
        // returned.
        int ret =
                audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.debug(TAG_LOG, "Audiofocus granted, start playback");
            }
            if (embeddedPlayer != null &&
                    embeddedPlayer.getCurrentItem() != null &&
                    embeddedPlayer.getCurrentItem() != ItemLocation.NO_ITEM_LOCATION) {

                reportToMonitor();

                Controller controller = AppInitializer.i(context).getController();

                // When a track playback question is needed, playback is prepared but held: the
                // mode goes to PENDING and this service listens for the answer.
                // onPlaybackModeChange then calls playMusic again once an answer arrives.
                if (isTrackPlaybackQuestionNeeded()) {
                    embeddedPlayer.prepareToPlay();
                    pauseMusic();

                    embeddedPlayer.getPlayback().setPlaybackMode(Playback.PlaybackMode.PENDING);
                    embeddedPlayer.getPlayback().setOnPlaybackModeChangeListener(this);
                    // The question screen is shown when the display is in the foreground;
                    // otherwise a notification with the warning icon is shown instead.
                    if(embeddedPlayer.getDisplayManager().isInForeground()) {
                        embeddedPlayer.getDisplayManager()
                                .showScreen(Controller.ScreenID.TRACK_PLAYBACK_QUESTION_SCREEN_ID,
                                        controller.getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.MUSIC_ID));
                    } else {
                        showNotification(true);
                    }
                    return false;
                }

                Runnable actionToTakeIfUnableToPlay = new Runnable() {
                    @Override
                    public void run() {
                        // nothing to do for now
                    }
                };

                // A remote-only item with no network gets no notification, yet play is still
                // attempted below.
                if (isItemPlayable()) {
                    showNotification();
                } else {
                    hideNotification();
                }

                ItemLocation item = embeddedPlayer.getCurrentItem();
                // Remote-only items refresh their locations from the server on a new thread before
                // playing. This branch therefore returns true before knowing whether play
                // succeeded.
                if (item.getFullItem().isRemoteOnly()) {
                    Log.trace(TAG_LOG, "current item is remote, need to refresh locations from server");


                    (new Thread() {
                        @Override
                        public void run() {
                            embeddedPlayer.getCurrentItem().refreshLocationsFromServer();
                            embeddedPlayer.play(context, actionToTakeIfUnableToPlay);
                        }
                    }).start();

                    return true;
                } else {
                    return embeddedPlayer.play(context, actionToTakeIfUnableToPlay);
                }
            } else {
                Log.error(TAG_LOG, "No current item location within embedded player's playback");
                return false;
            }
        } else {
            if (Log.isLoggable(Log.TRACE)) {
                Log.debug(TAG_LOG, "Audiofocus not granted, deny playback");
            }
            return false;
        }
    }

    /**
     * Sends a PLAY analytics event with the item's normalized origin. Any exception is logged and
     * swallowed, so reporting cannot stop playback.
     */
    private void reportToMonitor() {
        try {
            ItemLocation itemLocation = embeddedPlayer.getCurrentItem();
            if (itemLocation == null) {
                return;
            }

            Tuple playingTuple = itemLocation.getTuple();
            if (playingTuple == null) {
                return;
            }
            String itemOrigin = MediaMetadataUtils.getItemOrigin(playingTuple);


            AnalyticsExtras extras = new AnalyticsExtras();
            extras.put(ExtraKey.ITEM, "music");
            extras.put(ExtraKey.CLOUD, AnalyticsUtils.Companion.normalizeCloudValue(itemOrigin));

            Analytics.monitor.sendEvent(Event.PLAY, extras);

        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "error trying to report to monitor", e);
        }
    }

    private boolean isTrackPlaybackQuestionNeeded() {
        return BackgroundMusicPlayerServiceController.isTrackPlaybackQuestionNeeded(
                embeddedPlayer.getPlayback(), embeddedPlayer.getCurrentItem());
    }

    /**
     * Show the notification for the current track and put the service in the foreground,
     * if the track metadata can be found.
     */
    public void showNotification() {
        showNotification(false);
    }

    /**
     * Puts the service in the foreground with the current track's notification only if its
     * metadata tuple is found; otherwise nothing changes. A current item must exist, as it is read
     * without a check.
     */
    public void showNotification(boolean shouldShowAnotherApplicationAtTheTimeWarning) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.debug(TAG_LOG, "Show the notification");
        }

            Long itemId = embeddedPlayer.getCurrentItem().getId();
            SourcePlugin trackSourcePlugin = (SourcePlugin) embeddedPlayer.getCurrentItem().getPlugin();
            Tuple playingItemTuple = MediaMetadataUtils.retrieveItemTuple(itemId, trackSourcePlugin.getMetadataTable());

            if (playingItemTuple != null) {
                startForeground(
                        NOTIFICATION_ID, getNotification(itemId, trackSourcePlugin, playingItemTuple,
                                shouldShowAnotherApplicationAtTheTimeWarning));
            }
    }

    /**
     * Builds the notification whose tap opens the track screen. The item id, the plugin id and,
     * when set, the repositioned query result provider are passed as extras.
     */
    protected Notification getNotification(Long itemId, RefreshablePlugin trackSourcePlugin, Tuple playingItemTuple,
                                           boolean shouldShowAnotherApplicationAtTheTimeWarning) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.from(
                getApplicationContext());

        Intent openMainMenuIntent = new Intent(getApplicationContext(),
                AndroidMainScreen.class);
        Intent openMusicViewIntent = new Intent(getApplicationContext(),
                AndroidOpenTrackScreen.class);
        openMusicViewIntent.putExtra("id", itemId);
        openMusicViewIntent.putExtra("REFRESHABLE_PLUGIN_ID_PARAM", trackSourcePlugin.getId());
        // the track screen gets a query result provider positioned at the current item
        if (provider != null) {
            provider = provider.atItemId(itemId);
            openMusicViewIntent.putExtra("OPEN_ITEM_QUERY_RESULT_PROVIDER_PARAM", (AndroidQueryResultProvider) provider);
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing track screen instead of stacking another
        // one.
        openMusicViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


        stackBuilder.addNextIntent(openMainMenuIntent);
        stackBuilder.addNextIntent(openMusicViewIntent);

        String songTitle = getSongTitle(playingItemTuple);
        String trackDetails = getTrackDetails(playingItemTuple);
        Bitmap cover = getTrackCoverImage();

        // The warning icon marks the notification shown while the track playback question is
        // pending.
        int smallIconRef = shouldShowAnotherApplicationAtTheTimeWarning ?
                R.drawable.notification_warning :
                R.drawable.opentrack_notification;

        // the notification built with the stack pending intent is discarded
        buildNotificationWithNotificationBuilder(songTitle, trackDetails, smallIconRef, cover,
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT));

        // FLAG_CANCEL_CURRENT with request code 0 replaces the previous pending intent, so its
        // extras reflect the current item.
        return buildNotificationWithNotificationBuilder(songTitle, trackDetails, smallIconRef, cover,
                PendingIntent.getActivity(
                        getApplicationContext(),
                        0,
                        openMusicViewIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT));
    }

    protected Notification buildNotificationWithNotificationBuilder(String songTitle,
                                                                    String trackDetails,
                                                                    int smallIconRefId,
                                                                    Bitmap cover,
                                                                    PendingIntent pendingIntent) {

        AndroidLocalization localization = new AndroidLocalization(this);
        ChannelIdProvider channelIdProvider = ChannelIdProvider.from(this, localization);
        String musicPlayerNotificationChannelID = channelIdProvider.
                getNotificationChannelId(ChannelIdProvider.Channel.MUSIC_PLAYER_NOTIFICATION_CHANNEL);


        NotificationCompat.Builder builderCompat = new NotificationCompat.Builder(this, musicPlayerNotificationChannelID)
                .setSmallIcon(smallIconRefId);
        // With no title, the details line becomes the title; otherwise the title sits above the
        // details.
        if (songTitle != null) {
            builderCompat
                    .setContentTitle(songTitle)
                    .setContentText(trackDetails);
        } else {
            builderCompat.setContentTitle(trackDetails);
        }

        if (cover != null) {
            builderCompat.setLargeIcon(cover);
        }
        // Ongoing, so the user cannot swipe it away while the service is in the foreground.
        builderCompat.setOngoing(true);
        builderCompat.setContentIntent(pendingIntent);
        builderCompat.setTicker(songTitle);
        return builderCompat.build();
    }

    /**
     * Falls back to the item name passed through removeExtensionFromFilename when trackTitle is
     * null or empty; that name may itself be null.
     */
    protected String getSongTitle(Tuple playingItemTuple) {
        int trackTitleIdx = playingItemTuple.getColIndexOrThrow("trackTitle");
        String trackTitle = playingItemTuple.getStringFieldOrNullIfUndefined(trackTitleIdx);
        if (StringUtil.isNullOrEmpty(trackTitle)) {
            int nameIdx = playingItemTuple.getColIndexOrThrow("name");
            String itemName = playingItemTuple.getStringFieldOrNullIfUndefined(nameIdx);
            return StringUtil.removeExtensionFromFilename(itemName);
        }

        return trackTitle;
    }

    /**
     * Joins the artist and the parenthesized album. For example, artist A and album B give "A
     * (B)", album B alone gives "(B)", and neither gives an empty string.
     */
    private String getTrackDetails(Tuple playingItemTuple) {
        int trackArtistIdx = playingItemTuple.getColIndexOrThrow("trackArtist");
        String trackDetails = playingItemTuple.getStringFieldOrNullIfUndefined(trackArtistIdx);
        if (trackDetails == null){
            trackDetails = "";
        }

        int albumArtistIdx = playingItemTuple.getColIndexOrThrow("trackAlbum");
        String albumDetails = playingItemTuple.getStringFieldOrNullIfUndefined(albumArtistIdx);

        if (albumDetails == null){
            albumDetails = "";
        }
        // Only non-blank albums get parentheses, so an empty album adds no brackets.
        if(albumDetails.trim().length() > 0){
            albumDetails = "(" + albumDetails + ")";
        }

        if (trackDetails.trim().length() > 0) {
            return trackDetails.trim() + " " + albumDetails.trim();
        }

        return albumDetails.trim();
    }

    /**
     * The cover is read from the current item's local path through the platform media utils. When
     * it is null, no large icon is set.
     */
    private Bitmap getTrackCoverImage(){
        AndroidMediaUtils mediaUtils = (AndroidMediaUtils) PlatformFactory.createMediaUtils();
        return mediaUtils.getAudioCover(embeddedPlayer.getCurrentItem().getFullItem().getLocalPath());
    }

    /**
     * Hide any shown notification.
     */
    public void hideNotification() {
        if (Log.isLoggable(Log.TRACE)) {
            Log.debug(TAG_LOG, "Hide the notification");
        }
        stopForeground(true);
    }

    /**
     * Always removes the notification and foreground state first, even when no player exists.
     * Returns the player's pause result, or false when there is no player.
     */
    public boolean pauseMusic() {
        Log.trace(TAG_LOG, "pauseMusic");
        hideNotification();
        if (embeddedPlayer != null) {

            return embeddedPlayer.pause();
        } else {
            return false;
        }
    }

    /**
     * Tells if the current item can be played. This depends by the connectivity status.
     * Note that if the item is local onn you will always have it played
     *
     * @return true if the current item can be played
     */
    public boolean isItemPlayable() {
        // Remote-only items are playable only while the network reports connected; any other item
        // is playable once the player exists.
        if (Log.isLoggable(Log.TRACE)) {
            Log.debug(TAG_LOG, "Checking if the item is avaiable to play." +
                    "The critical aspect is the working network for remote items playback");
        }
        if (embeddedPlayer != null) {

            if (embeddedPlayer.getCurrentItem().getFullItem().isRemoteOnly()) {
                boolean connected = PlatformFactory.createNetworkStatus().isConnected();
                if (connected) {
                    if (Log.isLoggable(Log.TRACE)) {
                        Log.debug(TAG_LOG, "Playable from remote");
                    }
                } else {
                    if (Log.isLoggable(Log.TRACE)) {
                        Log.debug(TAG_LOG, "Not playable from remote");
                    }
                }
                return connected;
            }
            if (Log.isLoggable(Log.TRACE)) {
                Log.debug(TAG_LOG, "Playable from local");
            }
            return true;
        }

        if (Log.isLoggable(Log.TRACE)) {
            Log.debug(TAG_LOG, "Not Playable at all");
        }
        return false;
    }

    /**
     * Returns -2 when no player has been created, otherwise the player's own status code; callers
     * compare the result against 2.
     */
    public int getStatus() {
        if (embeddedPlayer == null) {
            return -2;
        }
        return embeddedPlayer.getStatus();
    }

    /**
     * At the end of a track, moves to the next item and plays it through playMusic. That call
     * requests focus again and may stop at the playback question.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.trace(TAG_LOG, "onCompletion");

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Embedded player status before moving to next track = " + embeddedPlayer.getStatus());
        }
        embeddedPlayer.next();
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Embedded player status after moving to next track = " + embeddedPlayer.getStatus());
        }
        playMusic();
    }

    /**
     * A null position skips seeking and always pauses. Otherwise playback resumes only if the
     * player has a play request.
     */
    public void seekMusic(Playback.Position newPos) {
        if (embeddedPlayer != null) {
            if (newPos != null) {
                embeddedPlayer.seek(newPos, 0);
            }
            if (newPos != null && embeddedPlayer.isPlayRequested()) {
                playMusic();
            } else {
                pauseMusic();
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.trace(TAG_LOG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onPlaybackModeChange(Playback b) {
        Log.trace(TAG_LOG, "onPlaybackModeChange start");
        // Only LOCAL_AND_REMOTE and LOCAL_ONLY count as answers. The listener is then removed, so
        // later mode changes no longer reach this service.
        if (b.getPlaybackMode() == Playback.PlaybackMode.LOCAL_AND_REMOTE
                || b.getPlaybackMode() == Playback.PlaybackMode.LOCAL_ONLY
        ) {
            Log.trace(TAG_LOG, "onPlaybackModeChange changed with a valid answer, stopping listening to it");
            embeddedPlayer.getPlayback().setOnPlaybackModeChangeListener(null);
            if (embeddedPlayer.isAllToBeSkipped()) {
                // entering if everything could be skipped

            } else {
                Log.trace(TAG_LOG, "onPlaybackModeChange we have something in the playback that we can play");
                // If the chosen mode excludes the current item, the player moves on once before
                // playing.
                if (embeddedPlayer.isToBeSkipped(embeddedPlayer.getCurrentItem())) {
                    Log.trace(TAG_LOG, "onPlaybackModeChange we need to skip current item, calling next");
                    // entering if the current item is to be skipped
                    embeddedPlayer.next();
                }
                Log.trace(TAG_LOG, "onPlaybackModeChange playing music");
                playMusic();
            }
        } else if (b.getPlaybackMode() == Playback.PlaybackMode.UNDEFINED) {
            // UNDEFINED pauses; other modes, such as PENDING itself, are ignored.
            pauseMusic();
        }
    }

    public ItemPlayer getEmbeddedPlayer() {
        return embeddedPlayer;
    }

    public void replay() {
        if (embeddedPlayer != null) {
            embeddedPlayer.replay();
        }
    }

    /**
     * Static so that stop and onDestroy share the flag across service instances.
     */
    private static final Object stopLock = new Object();
    private static boolean stopPending = false;

    /**
     * Use this instead of calling stopService directly when the player must be released. It marks
     * the stop as pending, which onDestroy checks.
     */
    public static void stop(Context context) {
        Log.trace(TAG_LOG, "stop");
        synchronized (stopLock) {
            stopPending = true;
            context.stopService(new Intent(context, BackgroundMusicPlayerService.class));
        }
    }
}
