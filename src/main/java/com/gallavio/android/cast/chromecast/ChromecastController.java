/*
 * Runs one Chromecast session: it finds devices with the MediaRouter, connects a GoogleApiClient
 * to the chosen device, launches the receiver app named by the configured api id, loads library
 * items there as remote media and forwards playback, mute and volume commands. setContext must run
 * first, because startMediaDiscovery and launchReceiver need both mContext and apiId. Selecting a
 * route creates the player and listener, stores the device and starts connecting.
 * ConnectionCallbacks.onConnected then launches the app, attaches the media channel and casts any
 * item left by setAutoCast. castItem checks the item, then on a worker thread waits for the
 * connection before loading, while disconnectCast tears everything down and reselects the default
 * route.
 */
package com.gallavio.android.cast.chromecast;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.android.cast.CastControllerInterface;
import com.gallavio.client.controller.Cast;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.ItemCastInfo;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.storage.Tuple;
import com.gallavio.util.ItemUploadRescheduler;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton reached through getInstance. Here isCasting means only that a device has been
 * selected, not that the receiver app is running or that media is loaded.
 */
public class ChromecastController extends Cast implements CastControllerInterface {

    private static final String TAG_LOG = "ChromecastController";

    // The media route selector for this application
    private MediaRouteSelector mMediaRouteSelector;

    // The application ID. It will be used to identify each application on the
    // Chromecast network. It is a unique key you get when you register as a
    // Google Cast developer.
    private String apiId;

    // Contains information about the currently selected device
    private CastDevice mSelectedDevice;

    // The vehicle that searches, monitors, and finally connects your device to Google Cast devices. 
    // Use GoogleApiClient.Builder to create instances of this object. The instances cannot be reused once disconnected.
    private GoogleApiClient mApiClient;

    /**
     * Created on the first startMediaDiscovery and kept after that. disconnectCast also uses it to
     * reselect the default route.
     */
    private MediaRouter mMediaRouter;
    /**
     * Replaced on every startMediaDiscovery call, and stopMediaRouterDiscovery removes only the
     * object stored here.
     */
    private MediaRouter.Callback mMediaRouterCallback;
    /**
     * Built again on each route selection and passed into the CastOptions in launchReceiver.
     * disconnectCast clears it.
     */
    private com.google.android.gms.cast.Cast.Listener mCastClientListener;
    /**
     * Set only after launchApplication succeeds. disconnectCast leaves the receiver app and
     * removes the media channel only while this is true.
     */
    private boolean mApplicationStarted = false;
    /**
     * Holds the application context from setContext and is cleared by stopMediaRouterDiscovery.
     * startMediaDiscovery and launchReceiver build the router and the api client from it.
     */
    private Context mContext;

    // The RemoteMediaPlayer handles playback of media playing on the Cast receiver
    private RemoteMediaPlayer mRemoteMediaPlayer;

    /**
     * Describes the item of the latest castItem request and is reset to null by failedCast.
     * getMediaType and the key-based isItemBeingCastedByUs overloads read it.
     */
    private ItemCastInfo info = null;
    /**
     * Media last sent to the receiver. Its content id, the item URL, is compared with the player's
     * current media to decide whether the playback is ours.
     */
    private MediaInfo mediaInfo;

    /**
     * Rebuilt on every getMediaRouteDialog call.
     */
    private MediaRouteDialog mediaRouteDialog;
    /**
     * Name of the selected route, read when the receiver app launches successfully. It stays empty
     * until the first launch and keeps its value after a disconnect.
     */
    private String castDeviceName = "";
    private Localization localization;
    private DisplayManager displayManager;

    // set to true after showing the crouton
    private boolean haveCroutonBeenShown = false;

    // This flag is true when pressing the cast button, it meaning a cast is about to happen
    // but we are not yet connected to the cloudcast application
    private boolean startCastAfterConnected = false;

    /**
     * The pending item stored by setAutoCast is cast once the receiver app has launched, and both
     * fields are cleared after that launch.
     */
    private RefreshablePlugin refreshablePlugin;
    private Tuple tuple;

    /**
     * Created on the first getInstance call.
     */
    private static ChromecastController instance = null;
    
    /**
     * Step applied per volume key press on the receiver's 0.0 to 1.0 scale, for example 0.50 to
     * 0.53.
     */
    private static final double VOLUME_INCREMENT = 0.03;
    
    /**
     * Passes the Cast SDK MediaStatus player-state and idle-reason constants to the base class
     * setters.
     */
    private ChromecastController() {
        super();

        setIdleReasonFinished(MediaStatus.IDLE_REASON_FINISHED);
        setPlayerStateBuffering(MediaStatus.PLAYER_STATE_BUFFERING);
        setPlayerStateIdle(MediaStatus.PLAYER_STATE_IDLE);
        setPlayerStatePaused(MediaStatus.PLAYER_STATE_PAUSED);
        setPlayerStatePlaying(MediaStatus.PLAYER_STATE_PLAYING);
    }

    public static ChromecastController getInstance() {
        if (instance == null) {
            instance = new ChromecastController();
        }

        return instance;
    }

    /**
     * A null context is ignored. The api id, display manager and localization come from the
     * Controller singleton, and until this runs with a context, isOperationAllowed is false and
     * discovery, teardown and disconnect return at once.
     */
    @Override
    public void setContext(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
            apiId = Controller.getInstance().getCustomization().getChromecastCastApiId();
            // Chromecast needs an Application Context to build the MediaRouter. Application Context survives 
            // activity life cycle events, and should be used where longer-lived components need access to resources or views, 
            // rather than UI instances that are bound to a screen or part of the screen.
            displayManager = Controller.getInstance().getDisplayManager();
            localization = Controller.getInstance().getLocalization();
        }
    }
    
    /**
     * Cast operations are only allowed when we have an API ID for the flavor.
     */
    @Override
    public boolean isOperationAllowed() {
        return !StringUtil.isNullOrEmpty(apiId);
    }

    /**
     * Builds a selector that matches only routes able to run the receiver app with apiId. It then
     * registers a new callback with active scanning, so that route selection reaches
     * MediaRouterCallback.
     */
    @Override
    public void startMediaDiscovery() {
        if(!isOperationAllowed()) {
            return;
        }
        // The router and selector are built once, so a later call keeps the first selector even if
        // apiId has changed.
        if (mMediaRouter == null) {
            mMediaRouter = MediaRouter.getInstance(mContext);
            mMediaRouteSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(
                            CastMediaControlIntent.categoryForCast(apiId))
                    .build();
        }
        // A new callback object is added on each call, and the reference kept here is the one
        // stopMediaRouterDiscovery removes.
        mMediaRouterCallback = new MediaRouterCallback();
        mMediaRouter.addCallback(mMediaRouteSelector, mMediaRouterCallback,
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }

    /**
     * Records an item to cast once the receiver app is up. onConnected casts it and clears these
     * fields, but only after a successful launch.
     */
    @Override
    public void setAutoCast(RefreshablePlugin refreshablePlugin, Tuple tuple) {
        startCastAfterConnected = true;
        this.refreshablePlugin = refreshablePlugin;
        this.tuple = tuple;
    }

    /**
     * Dialog factory for the route button. It keeps the last controller fragment it created.
     */
    public class MediaRouteDialog extends MediaRouteDialogFactory {

        private ChromecastRouteControllerDialogFragment chromecastRouteControllerDialogFragment;

        @Override
        public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
            chromecastRouteControllerDialogFragment = new ChromecastRouteControllerDialogFragment();
            return chromecastRouteControllerDialogFragment;
        }
    }

    /**
     * Unregisters the discovery callback and drops the context. setContext must run again before
     * discovery or a new route selection can build the router or the api client.
     */
    @Override
    public void stopMediaRouterDiscovery() {
        if(!isOperationAllowed()) {
            return;
        }
        if (mMediaRouter != null) {
            mMediaRouter.removeCallback(mMediaRouterCallback);
        }
        mContext = null;
    }

    /**
     * Checks in order that a device is selected, that the item is uploaded and that the plugin
     * supports casting, and each failed check reports false and returns. It then records info and,
     * on a worker thread, waits for the api client to finish connecting before loading the item
     * with autoplay into the RemoteMediaPlayer.
     */
    @Override    
    public void castItem(final RefreshablePlugin refreshablePlugin, final Tuple item) {
        if (!isCasting()) {
            reportCastResult(false);
            return;
        }

        // Items that are not uploaded yet cannot be cast
        if (!isTupleUploaded(item)) {
            // The message appears only when the stored context is a Screen.
            if (mContext instanceof Screen) {
                displayManager.showMessage((Screen)mContext, localization.getLanguageWithSource("chromecast_cannot_cast_while_uploading", refreshablePlugin.getTag()));
            }

            // Re-schedule upload to (try to) speed it up
            rescheduleItemUpload(item, refreshablePlugin);

            reportCastResult(false);
            return;
        }

        if(!refreshablePlugin.supportsItemCast()) {
            reportCastResult(false);
            return;
        }

        // info is set before the client checks, so the key-based isItemBeingCastedByUs sees the
        // requested item at once. failedCast clears it again on any later failure.
        info = new ItemCastInfo(item, refreshablePlugin, Controller.getInstance());

        // This method may get called when user presses cast button on remote
        // or touches item on list to cast. In any case, the ApiClient may not
        // be connected yet by the time we get here.
        if (mApiClient == null) {
            failedCast();
            return;
        }

        // Runs off the calling thread because the wait below can last up to 15 seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Wait up to 15s while the client is still connecting
                long maxTimeToWait = System.currentTimeMillis() + 15000;
                long timeNow = System.currentTimeMillis();
                if (mApiClient == null) {
                    failedCast();
                    return;
                }
                // Polls until connecting ends, disconnectCast clears the client, or the deadline
                // passes. For a start at time t ms, the loop ends at the latest once timeNow
                // reaches t + 15000.
                while (mApiClient != null && mApiClient.isConnecting() && timeNow < maxTimeToWait) {
                    timeNow = System.currentTimeMillis();
                }

                if(mApiClient == null) {
                    failedCast();
                    return;
                }

                // Reaching the deadline counts as failure even when connecting ended during the
                // last poll.
                if (timeNow >= maxTimeToWait) {
                    failedCast();
                    return;
                }

                // A null or empty URL leads to the cannot-cast message and a failed result.
                String url = info.getItemUrl();
                if (url != null && !(url.isEmpty())) {
                    // Shaping the Metadata of the item
                    Map<String, String> map = new HashMap<String, String>();
                    // The title comes from the item's name column.
                    map.put(MediaMetadata.KEY_TITLE, item.getStringField(item.getColIndexOrThrow("name")));
                    String contentType = info.getItemContentType();
                    // A null content type fails the cast without sending a load.
                    if (contentType != null) {
                        // The metadata type depends on the media type of the item
                        int mediaTypeMetadata = MediaTypePluginManager.getMediaTypePluginForItem(item).getChromeCastMediaType();
                        MediaMetadata mediaMetadata = new MediaMetadata(mediaTypeMetadata);
                        // Add a preview image only when the media type supports it
                        if (MediaTypePluginManager.getMediaTypePluginForItem(item).supportsThumbnailAndPreview()) {
                            String previewPath = info.getPreviewURL();
                            if (previewPath != null)
                                mediaMetadata.addImage(new WebImage(Uri.parse(previewPath)));
                        }
                        // The map holds only the title, so this loop copies KEY_TITLE into the
                        // metadata.
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            mediaMetadata.putString(entry.getKey(), entry.getValue());
                        }
                        // The item URL becomes the content id that the no-argument
                        // isItemBeingCastedByUs compares later.
                        mediaInfo = new MediaInfo.Builder(url)
                        .setContentType(contentType)
                        .setStreamType(MediaInfo.STREAM_TYPE_NONE)
                        .setMetadata(mediaMetadata)
                        .build();

                        try {
                            // Passing true for autoplay starts playback once the media loads. The
                            // result arrives later on the callback below, not on this thread.
                            mRemoteMediaPlayer.load(mApiClient, mediaInfo, true)
                            .setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {

                                @Override
                                public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                                    Status status = result.getStatus();
                                    // A failed load reports the failure, unless a newer load
                                    // replaced it and now owns info; the analytics event is still
                                    // sent whenever info is set.
                                    if (status.isSuccess()) {
                                        // Limits the crouton to the first successful load of each
                                        // connection. onConnected, disconnectCast and
                                        // restartCroutonShown reset the flag.
                                        if (!haveCroutonBeenShown) {
                                            showCastCrouton();
                                            haveCroutonBeenShown = true;
                                        }
                                        reportCastResult(true);                                        
                                    } else if (status.getStatusCode() != RemoteMediaPlayer.STATUS_REPLACED) {
                                        failedCast();
                                    }

                                    // Sending the event that we have casted an item
                                    if (info != null) {
                                        AnalyticsExtras extras = new AnalyticsExtras();
                                        extras.put(ExtraKey.ITEM, MediaTypePluginManager.getMediaTypePluginForItem(info.getCurrentItem()).getMediaType());
                                        Analytics.monitor.sendEvent(Event.CAST_ITEM, extras);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            // Any exception thrown while sending the load request fails the cast.
                            Log.error(TAG_LOG, "Error casting: "+e);
                            failedCast();
                        }
                    } else {
                        failedCast();
                    }
                } else {
                    // As above, the message appears only when mContext is a Screen.
                    if (mContext instanceof Screen) {
                        displayManager.showMessage((Screen)mContext, 
                                localization.getLanguageWithSource("chromecast_cannot_cast", refreshablePlugin.getTag()));
                    }

                    failedCast();
                }
            }
        }).start();
    }
    
    /**
     * Wraps the item's key in a one-element list for ItemUploadRescheduler. The key must be a
     * Long: another type throws ClassCastException, and a null throws on unboxing.
     */
    private void rescheduleItemUpload(Tuple item, RefreshablePlugin refreshablePlugin) {
        // Extracting the key from the item
        long itemKey = (Long)item.getKey();
        List<Long> itemKeys = new ArrayList<>();
        itemKeys.add(itemKey);

        // Re-schedule the upload
        ItemUploadRescheduler scheduler = new ItemUploadRescheduler(Controller.getInstance());
        scheduler.rescheduleLocalItemUpload(itemKeys, refreshablePlugin);
    }

    /**
     * Clears info so that the key-based isItemBeingCastedByUs stops matching the failed item, then
     * reports false.
     */
    private void failedCast() {
        info = null;
        reportCastResult(false);
    }

    /**
     * Compares the content id of the receiver's current media with that of the media this instance
     * last loaded. It returns false when there is no player or either media is missing, and a load
     * of the same URL by another sender also matches.
     */
    @Override
    public boolean isItemBeingCastedByUs() {
        if (mRemoteMediaPlayer != null) {
            // We check the media item is being cast by us
            MediaInfo mediaInfo = mRemoteMediaPlayer.getMediaInfo();
            if (mediaInfo != null && this.mediaInfo != null && mediaInfo.getContentId().equals(this.mediaInfo.getContentId())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isItemBeingCastedByUs(Tuple item, RefreshablePlugin refreshablePlugin) {
        // Requires a Long key, since any other key type throws ClassCastException.
        return isItemBeingCastedByUs((Long)item.getKey(), refreshablePlugin);
    }

    /**
     * Matches on info only: the same item key and the same plugin id. info reflects the last
     * requested item and is set before the load result is known.
     */
    @Override
    public boolean isItemBeingCastedByUs(Long itemKey, RefreshablePlugin refreshablePlugin) {
        if (info != null) {
            if (itemKey != null && itemKey.equals(info.getCurrentItem().getKey())
                    && refreshablePlugin.getId() == info.getRefreshablePlugin().getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stops remote playback only while the client is connected and the current media matches ours,
     * so media started elsewhere keeps playing.
     */
    @Override
    public void stopCast() {
        // Stop playback only if the current media is ours
        if (mRemoteMediaPlayer != null && mApiClient != null && mApiClient.isConnected()) {
            if (isItemBeingCastedByUs()) {
                mRemoteMediaPlayer.stop(mApiClient);
            }
        }
    }

    /**
     * Null when no player exists, that is, before a route is selected or after a connected
     * disconnectCast.
     */
    public MediaInfo getRemoteMediaPlayerInfo() {
        if (mRemoteMediaPlayer != null) {
            return mRemoteMediaPlayer.getMediaInfo();
        }

        return null;
    }

    /**
     * -1 stands for no player or no status yet. togglePlayback uses it to skip play, and
     * isRemoteMediaPlaying treats it as not playing.
     */
    @Override
    public int getPlayerState() {
        if (getmRemoteMediaPlayer() == null) {
            return -1;
        }

        MediaStatus mediaStatus = getmRemoteMediaPlayer().getMediaStatus();
        if (mediaStatus ==  null) {
            return -1;
        }

        return mediaStatus.getPlayerState();
    }

    /**
     * Returns the Cast metadata type from the media type plugin of the recorded item, or -1 when
     * no item is recorded.
     */
    @Override
    public int getMediaType() {
        if (info != null) {
            return MediaTypePluginManager.getMediaTypePluginForItem(info.getCurrentItem()).getChromeCastMediaType();
        }

        return -1;
    }
    
    /**
     * A route must have been selected so that the player exists. -1 means the player has no status
     * yet.
     */
    @Override
    public int getIdleStatus() {
        MediaStatus mediaStatus = getmRemoteMediaPlayer().getMediaStatus();
        if (mediaStatus == null) {
            return -1;
        }

        return mediaStatus.getIdleReason();
    }

    public RemoteMediaPlayer getmRemoteMediaPlayer() {
        return mRemoteMediaPlayer;
    }

    /**
     * Reads the receiver volume and raises it by VOLUME_INCREMENT, capped at 1.0, so 0.99 becomes
     * 1.0. Nothing is sent when the volume is already 1.0.
     */
    @Override
    public void onCastVolumeUp() {
        if (isCasting()) {
            double vol = com.google.android.gms.cast.Cast.CastApi.getVolume(mApiClient);
            if (vol < 1.0) {
                try {
                    com.google.android.gms.cast.Cast.CastApi.setVolume(
                            mApiClient,
                            Math.min(vol + VOLUME_INCREMENT, 1.0));
                } catch (Exception e) {
                    Log.error(TAG_LOG, "unable to set volume", e);
                }
            }
        } else {
            // Logged when a volume key arrives with no device selected.
            Log.error(TAG_LOG, "dispatchKeyEvent - volume up");
        }
    }

    /**
     * Mirrors onCastVolumeUp with a floor of 0.0, so 0.02 becomes 0.0, and nothing is sent at 0.0.
     */
    @Override
    public void onCastVolumeDown() {
        if (isCasting()) {
            double vol = com.google.android.gms.cast.Cast.CastApi.getVolume(mApiClient);
            if (vol > 0.0) {
                try {
                    com.google.android.gms.cast.Cast.CastApi.setVolume(mApiClient,
                            Math.max(vol - VOLUME_INCREMENT, 0.0));
                } catch (Exception e) {
                    Log.error(TAG_LOG, "unable to set volume", e);
                }
            }
        } else {
            Log.error(TAG_LOG, "dispatchKeyEvent - volume down");
        }
    }

    /**
     * Flips the receiver's mute state as read through isMute. On IOException the state is
     * unchanged and the log names the state before the attempt.
     */
    @Override
    public void onMuteCast() {
        if (isCasting()) {
            com.google.android.gms.cast.Cast.CastApi.getVolume(mApiClient);
            boolean isMute = com.google.android.gms.cast.Cast.CastApi.isMute(mApiClient);
            try {
                com.google.android.gms.cast.Cast.CastApi.setMute(mApiClient, !isMute);                
            } catch (IOException e) {
                Log.error(TAG_LOG, "Error muting cast, now it is " + (isMute ? "mutted" : "unmutted"), e);
            }
        }                    	 
    }

    /**
     * isCasting only means a device is selected, so the player and client are checked as well. An
     * IllegalStateException from play, such as with no media session, is logged.
     */
    @Override
    public void onPlayCast() {
        if (isCasting()) {
            if (mRemoteMediaPlayer != null && mApiClient != null) {                
                try {
                    mRemoteMediaPlayer.play(mApiClient);                    
                } catch (IllegalStateException e) {
                    Log.error(TAG_LOG, "Error playing the video", e);
                }
            }
        }
    }

    /**
     * Uses the same guards and handling as onPlayCast.
     */
    @Override
    public void onPauseCast() {
        if (isCasting()) {
            if (mRemoteMediaPlayer != null && mApiClient != null) {
                try {                                                                  
                    mRemoteMediaPlayer.pause(mApiClient);
                } catch (IllegalStateException e) {
                    Log.error(TAG_LOG, "Error pausing the video", e);
                }

            }
        }
    }

    /**
     * Unlike stopCast, this stops whatever the receiver is playing without checking that the media
     * is ours.
     */
    @Override
    public void onStopCast() {
        if (isCasting()) {
            if (mRemoteMediaPlayer != null && mApiClient != null) {
                try {
                    mRemoteMediaPlayer.stop(mApiClient);
                } catch (IllegalStateException e) {
                    Log.error(TAG_LOG, "Error stopping the video", e);
                }
            }
        }
    }

    public MediaRouteSelector getmMediaRouteSelector() {
        return mMediaRouteSelector;
    }

    /**
     * True from route selection until disconnectCast, even while the api client is still
     * connecting.
     */
    @Override
    public boolean isCasting() {        
        return mSelectedDevice != null;
    }

    /**
     * Selection creates the listener and player before storing the device and connecting, because
     * launchReceiver puts the device and listener into CastOptions and onConnected uses the
     * player.
     */
    private class MediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
            initCastClientListener();
            initRemoteMediaPlayer();
            mSelectedDevice = CastDevice.getFromBundle(route.getExtras());
            launchReceiver();
        }

        /**
         * Unselecting the cast route ends the session through disconnectCast.
         */
        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
            disconnectCast();
        }
    }

    /**
     * After the api client connects, this launches the receiver app for apiId. The false argument
     * means an app that is already running is joined rather than relaunched.
     */
    private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        @Override
        public void onConnected(Bundle connectionHint) {                
            try {
                com.google.android.gms.cast.Cast.CastApi
                .launchApplication(mApiClient, apiId, false)
                .setResultCallback(
                        new ResultCallback<com.google.android.gms.cast.Cast.ApplicationConnectionResult>() {
                            @Override
                            public void onResult(
                                    com.google.android.gms.cast.Cast.ApplicationConnectionResult result) {
                                Status status = result.getStatus();
                                if (status.isSuccess()) {
                                    // The name is taken from the router's selected route at launch
                                    // time.
                                    castDeviceName = mMediaRouter.getSelectedRoute().getName();
                                    haveCroutonBeenShown = false;  // Init cast, start again crouton

                                    mApplicationStarted = true;
                                    // Registers the player for its namespace messages before
                                    // requesting status, so the status reply reaches the player.
                                    reconnectChannels(null);
                                    
                                    if (mApiClient != null) {
                                        mRemoteMediaPlayer.requestStatus(mApiClient);
                                    }
                                    
                                    // A pending auto-cast runs only after a successful launch,
                                    // when castItem finds the client connected. A failed launch
                                    // keeps the pending item.
                                    if (startCastAfterConnected) {
                                        castItem(refreshablePlugin, tuple);
                                    }

                                    startCastAfterConnected = false;
                                    refreshablePlugin = null;
                                    tuple = null;
                                }

                                // The connect event is sent after failed launches as well.
                                AnalyticsExtras extras = new AnalyticsExtras();
                                extras.put(ExtraKey.ACTION, ExtraValue.CAST_CONNECTION_CONNECT);
                                Analytics.monitor.sendEvent(Event.CAST_CONNECTION, extras);
                            }
                        });
            } catch (Exception e) {
                // Nothing to do
            }
        }

        /**
         * Only a service disconnect ends the session here. Other suspension causes are ignored.
         */
        @Override
        public void onConnectionSuspended(int cause) {
            if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                disconnectCast();
            }
        }
    }

    /**
     * Any connection failure ends the session through disconnectCast.
     */
    private class ConnectionFailedListener implements
    GoogleApiClient.OnConnectionFailedListener {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            disconnectCast();
        }
    }

    /**
     * The receiver app stopping, whatever the error code, ends the session.
     */
    private void initCastClientListener() {
        mCastClientListener = new com.google.android.gms.cast.Cast.Listener() {
            @Override
            public void onApplicationDisconnected(int errorCode) {
                disconnectCast();
            }
        };
    }

    /**
     * Builds a new api client for mSelectedDevice from mContext and starts connecting. The outcome
     * arrives through ConnectionCallbacks or ConnectionFailedListener, and both the device and the
     * listener must already be set.
     */
    private void launchReceiver() {
        com.google.android.gms.cast.Cast.CastOptions.Builder apiOptionsBuilder = com.google.android.gms.cast.Cast.CastOptions
                .builder(mSelectedDevice, mCastClientListener).setVerboseLoggingEnabled(true);

        ConnectionCallbacks connectionCallbacks = new ConnectionCallbacks();
        ConnectionFailedListener connectionFailedListener = new ConnectionFailedListener();
        mApiClient = new GoogleApiClient.Builder(mContext)
        .addApi(com.google.android.gms.cast.Cast.API, apiOptionsBuilder.build())
        .addConnectionCallbacks(connectionCallbacks)
        .addOnConnectionFailedListener(connectionFailedListener)
        .build();

        mApiClient.connect();
    }

    /**
     * Creates a new player for each route selection. Its status and metadata updates go to every
     * non-null listener returned by getCastListeners.
     */
    private void initRemoteMediaPlayer() {
        mRemoteMediaPlayer = new RemoteMediaPlayer();
        mRemoteMediaPlayer.setOnStatusUpdatedListener(new RemoteMediaPlayer.OnStatusUpdatedListener() {
            @Override
            public void onStatusUpdated() {
                for (CastListener c: getCastListeners()) {
                    if (c != null) {
                        c.onRemoteMediaPlayerStatusUpdated();
                    }
                }
            }
        });
        mRemoteMediaPlayer.setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
            @Override
            public void onMetadataUpdated() {
                for (CastListener c: getCastListeners()) {
                    if (c != null) {
                        c.onRemoteMediaPlayerMetadataUpdated();
                    }
                }
            }
        });
    }

    /**
     * onConnected passes null, so only the channel registration runs there. A hint flagged as
     * app-no-longer-running ends the session instead, and a NullPointerException from a missing
     * client or player is logged rather than thrown.
     */
    private void reconnectChannels(Bundle hint) {
        if ((hint != null)
                && hint.getBoolean(com.google.android.gms.cast.Cast.EXTRA_APP_NO_LONGER_RUNNING)) {
            disconnectCast();
        } else {
            try {
                com.google.android.gms.cast.Cast.CastApi.setMessageReceivedCallbacks(mApiClient,
                        mRemoteMediaPlayer.getNamespace(), mRemoteMediaPlayer);
            } catch (IOException e) {
                Log.error(TAG_LOG, "Exception while creating media channel ", e);
            } catch (NullPointerException e) {
                Log.error(TAG_LOG, "Something wasn't reinitialized for reconnectChannels");
            }
        }
    }

    /**
     * The order is: send analytics, stop our media, then, while still connected, leave the app,
     * remove the channel and disconnect. Last it drops the client, device and listener. The player
     * is cleared only on that connected path.
     */
    @Override
    public void disconnectCast() {
        if(!isOperationAllowed()) {
            return;
        }
        
        // Sending the event that we have disconnected from the Chromecast
        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.ACTION, ExtraValue.CAST_CONNECTION_DISCONNECT);
        Analytics.monitor.sendEvent(Event.CAST_CONNECTION, extras);

        // stopCast needs a connected client, so it runs before the client is torn down.
        stopCast();
        
        if (mApiClient != null) {
            if (mApplicationStarted) {
                if (mApiClient.isConnected()) {
                    try {
                        com.google.android.gms.cast.Cast.CastApi.leaveApplication(mApiClient);
                        if (mRemoteMediaPlayer != null) {
                            com.google.android.gms.cast.Cast.CastApi.removeMessageReceivedCallbacks(
                                    mApiClient,
                                    mRemoteMediaPlayer.getNamespace());
                            mRemoteMediaPlayer = null;
                        }
                    } catch (IOException e) {
                        Log.error(TAG_LOG, "Exception while removing application "+ e);
                    }
                    reportDisconnect();
                    // Runs only when the app had started and the client was still connected, after
                    // reportDisconnect.
                    mApiClient.disconnect();
                }
                mApplicationStarted = false;
            }
            // Cleared on every path, so a castItem worker that is still waiting sees null and
            // fails.
            mApiClient = null;
        }

        // Select the default route on the main thread
        if (mMediaRouter != null) {
            // MediaRouter calls must happen on the main thread, and posting the call keeps this
            // valid whatever thread disconnectCast runs on.
            final Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {

                @Override
                public void run() {
                    mMediaRouter.selectRoute(mMediaRouter.getDefaultRoute());
                }
            });
        }

        // With the device cleared, isCasting turns false, so later castItem and control calls
        // return early.
        mSelectedDevice = null;
        mCastClientListener = null;
        haveCroutonBeenShown = false;
        
        hideCastCrouton();
    }

    @Override
    public String getCastName() {
        return castDeviceName;
    }

    @Override
    public void restartCroutonShown() {
        haveCroutonBeenShown = false;
    }    

    /**
     * Pauses while the player is playing or buffering, and otherwise plays unless it is idle with
     * reason finished, so media that has ended is not restarted by a toggle. A state of -1 skips
     * both.
     */
    @Override
    public void togglePlayback() {
        if (isRemoteMediaPlaying()) 
            onPauseCast();
        else if (getPlayerState() != -1) {
            // Without a player or a known media status there is nothing to play.
            int playerState = mRemoteMediaPlayer.getMediaStatus().getPlayerState();
            int idleReason = mRemoteMediaPlayer.getMediaStatus().getIdleReason();
            if( !(playerState == MediaStatus.PLAYER_STATE_IDLE && idleReason == MediaStatus.IDLE_REASON_FINISHED)) {
                onPlayCast();
            }
        }
    }

    @Override
    public boolean isRemoteMediaPlaying() {
        int playerState = getPlayerState();
        return playerState == MediaStatus.PLAYER_STATE_BUFFERING || playerState == MediaStatus.PLAYER_STATE_PLAYING;
    }

    /**
     * Returns a new factory on every call and replaces the stored one.
     */
    public MediaRouteDialog getMediaRouteDialog() {
        mediaRouteDialog = new MediaRouteDialog();
        return mediaRouteDialog;
    }

    @Override
    public String id() {
        return "chromecast";
    }
}
