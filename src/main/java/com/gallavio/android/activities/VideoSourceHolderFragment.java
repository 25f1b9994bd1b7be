/*
 * Shows a video item with a play/pause overlay and sends each play request either to a cast
 * session or to the parent's playback path. onPlay makes the choice: while a cast session runs and
 * the item is not from a FamilyPlugin, it pauses, resumes or starts casting; otherwise it calls
 * super.onPlay and, if that fails, checks transcoding status. The Cast listener callbacks redraw
 * the button and move the isCasting field among NOT_CASTING, CAST_IS_PAUSED and IS_CASTING. Remote
 * playback first passes the bandwidth saver, then refreshes locations on a new thread and either
 * plays or offers retry or download while transcoding runs. View changes go through runOnUiThread
 * so that callbacks and worker threads can call them.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.analytics.util.AnalyticsUtils;
import com.gallavio.android.AndroidLocalization;
import com.gallavio.android.AppInitializer;
import com.gallavio.client.controller.AutoCastSourceHolderFragmentController;
import com.gallavio.client.controller.BandwidthSaverController;
import com.gallavio.client.controller.Cast;
import com.gallavio.client.controller.ItemLocation;
import com.gallavio.client.controller.ItemLocationArrayPlayback;
import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.controller.SourceHolderFragmentController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.family.FamilyPlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.metadata.TranscodingRelation;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

public class VideoSourceHolderFragment
        extends PlayableItemSourceHolderFragment
        implements CastItemSourceHolderFragment, Cast.CastListener {

    private static final String TAG_LOG = "VideoSourceHolderFragment";

    /**
     * Set in onCreateView; onPlay and every listener callback use it, so they rely on the view
     * having been created.
     */
    private Cast castController;
    private ImageView btnPlay;
    private View progressLoading;
    private View overlay;

    /**
     * Values held by isCasting; they are compared only with == and != and never change.
     */
    private int NOT_CASTING = 0;
    private int CAST_IS_PAUSED = 1;
    private int IS_CASTING = 2;

    /**
     * Starts at NOT_CASTING. It becomes IS_CASTING when the view is built for an item we already
     * cast, or on a successful cast result. Pausing sets CAST_IS_PAUSED, and it returns to
     * NOT_CASTING on disconnect or when the idle reason is finished.
     */
    private int isCasting = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ViewStub stub_videoicon =  (ViewStub) view.findViewById(R.id.stub_videoicon);
        // Inflating replaces the stub with its layout; the result is the overlay that holds the
        // play button and the loader.
        overlay = stub_videoicon.inflate();
        overlay.setVisibility(View.VISIBLE);

        castController = PlatformFactory.getCastController();
        // Registers this fragment for cast events; onDestroyView and onDestroy both unregister it.
        castController.addCastListener(this);

        btnPlay = (ImageView) overlay.findViewById(R.id.openitem_btnplay);
        if (btnPlay != null) {
            btnPlay.setVisibility(View.VISIBLE);

            RefreshablePlugin currentPlugin = getRefreshablePlugin();
            // Family items never take cast state. For other items already cast by us, the button
            // starts as pause and the state as IS_CASTING, so the first tap pauses.
            if (!(currentPlugin instanceof FamilyPlugin)) {
                if (castController.isItemBeingCastedByUs(getArguments().getLong("item_id"), currentPlugin)) {
                    loadBtnPause();
                    isCasting = this.IS_CASTING;
                }
            }
        }

        progressLoading = overlay.findViewById(R.id.openitem_progress_loader);
        if (progressLoading != null) {
            // The loader stays hidden until buffering shows it through
            // adjustControlsVisibility(false).
            progressLoading.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The video's cast button goes in first, so the parent's menu wires it and adds the rest.
        if (!isFamily()) {
            inflater.inflate(R.menu.menu_singleitem_not_family_video, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent has set up the view, so the button matches the current remote
        // player state; it does nothing when the layout has no play button.
        updatePlayPauseState();
        if (btnPlay != null) {
            btnPlay.setOnClickListener(clicked -> {
                Log.debug(TAG_LOG, "Click Play!");
                onPlay();
            });
        }
    }

    @Override
    public void onDestroy() {
        castController.removeCastListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onPlay() {
        RefreshablePlugin plugin = getRefreshablePlugin();
        // The cast branch always returns true. The other branch returns whatever super.onPlay
        // reports.
        if (castController.isCasting() && !(plugin instanceof FamilyPlugin)) {

            boolean beingCasted = castController.isItemBeingCastedByUs(getArguments().getLong("item_id"), plugin);
            if (beingCasted) {
                // Pauses only from IS_CASTING. Example: the item is ours with isCasting ==
                // IS_CASTING, so it becomes CAST_IS_PAUSED, onPauseCast is sent and true returns.
                // From CAST_IS_PAUSED the code falls through to resume.
                if (isCasting != NOT_CASTING && isCasting != CAST_IS_PAUSED) {
                    if (beingCasted) {
                        isCasting = CAST_IS_PAUSED;
                        castController.onPauseCast();
                    }
                    return true;
                }
            }

            // At this point a cast item of ours with a state other than NOT_CASTING can only be
            // CAST_IS_PAUSED, so it is resumed. An item not cast by us, or in state NOT_CASTING,
            // starts a new cast instead.
            if (beingCasted && isCasting != NOT_CASTING) {
                if (castController.isItemBeingCastedByUs(getArguments().getLong("item_id"), plugin)) {
                    castController.onPlayCast();
                    isCasting = IS_CASTING;
                }
            } else {
                DisplayManager dm = AndroidDisplayManager.from(getActivity());
                Localization loc = AndroidLocalization.from(getActivity());
                Screen s = (Screen) getActivity();

                ItemLocation itemLocation = new ItemLocation(getArguments().getLong("item_id"), plugin);
                Tuple itemTuple = itemLocation.getTuple();
                // Items from these two sources are refused with a message that names the plugin
                // tag, and the state resets.
                if (MediaMetadataUtils.isDropboxItem(itemTuple) || MediaMetadataUtils.isGmailItem(itemTuple)) {
                    isCasting = NOT_CASTING;
                    dm.showMessage(s, loc.getLanguageWithSource("chromecast_cannot_cast", plugin.getTag()));
                } else {
                    dm.showMessage(s, loc.getLanguage("cast_video_please_wait"));
                    // isCasting is not changed here; onCastResult(true) later moves it to
                    // IS_CASTING.
                    castItem(false, plugin, itemLocation);
                }
            }
            return true;
        } else {
            boolean handled = super.onPlay();
            AppInitializer.i(getActivity()).getController();
            if (!handled) {
                // getColIndexOrThrow throws if the tuple has no guid column. Status "P" opens the
                // transcoding dialog; any other status, including null, shows the unplayable
                // message.
                Tuple item = MediaMetadataUtils.retrieveItemTuple(getItemId(), getRefreshablePlugin().getMetadataTable());
                String guid = item.getStringField(item.getColIndexOrThrow("guid"));
                TranscodingRelation tr = new TranscodingRelation();
                String status = tr.getTranscodingStatusForGuid(guid);
                if (status != null &&
                    status.equals("P")) {
                    // This item has not been transcoded for this device: ask the user
                    showTranscodingInProgress();
                } else {
                    Log.info(TAG_LOG, "This item cannot be played: hide the play control");
                    showItemUnplayableMessage();
                }
            }
            // Runs on every non-cast play, whether or not super.onPlay handled it.
            reportToMonitor();
            return handled;
        }
    }

    private void showTranscodingInProgress() {
        Localization loc = AndroidLocalization.from(getActivity());
        DisplayManager dm = AndroidDisplayManager.from(getActivity());
        Screen s = (Screen)getActivity();

        dm.showMessage(s, loc.getLanguage("open_video_play_getting_xcoded"));
        String message = loc.getLanguage("open_video_play_xcoding");

        // The dialog offers two choices: download and open, or cancel, which only logs.
        PlatformFactory.getDialogManager().showAlertDialog(
            s,"",message,
            loc.getLanguage("open_video_play_after_download"),
            () -> {
                Log.debug(TAG_LOG, () -> "DOWNLOAD & PLAY selected");
                downloadAndOpen();
            },
            loc.getLanguage("open_video_play_cancel"),
            () -> Log.debug(TAG_LOG, () -> "Cancelled"));
    }

    /**
     * Sends a PLAY event tagged as a video, with the item's origin normalized into the cloud
     * extra.
     */
    private void reportToMonitor() {
        ItemLocation itemLocation  = new ItemLocation(getArguments().getLong("item_id"), getRefreshablePlugin());
        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.ITEM, "video");
        String origin = MediaMetadataUtils.getItemOrigin(itemLocation.getTuple());
        String normalizedOrigin  = AnalyticsUtils.Companion.normalizeCloudValue(origin);
        extras.put(ExtraKey.CLOUD, normalizedOrigin);
        Analytics.monitor.sendEvent(Event.PLAY, extras);
    }

    @Override
    protected void playRemotely(final ItemPlayer player, final ItemLocation itemLocation) {
        // Check the availability of the network
        final Screen s = (Screen) getActivity();
        // When this returns false, nothing else happens here.
        if (isConnectionAvailableOrDisplayMessage()) {
            final Tuple item = itemLocation.getTuple();
            final long fileSize = getItemSize(item);
            // The bandwidth saver asks this task whether the item is over its limit. Example:
            // fileSize 50,000,000 against minSize 10,000,000 returns true. Long.MAX_VALUE is above
            // any smaller limit.
            BandwidthSaverController.ContinueTask task = new BandwidthSaverController.ContinueTask() {
                @Override
                public boolean transfersItemsBiggerThan(long minSize) {
                    return fileSize > minSize;
                }

                @Override
                public void run(boolean shouldRunIfNeedDisconnection) {
                    // A new thread is used because the refresh below calls
                    // refreshLocationsFromServer.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            refreshAndPlayOrAskForRetry(player, itemLocation);
                        }
                    };
                    thread.start();
                }
            };
            // The three false flags go to the bandwidth saver unchanged; it decides whether and
            // when run is called.
            AppInitializer.i(getActivity()).getController().getBandwidthSaverController().performTaskUnderBandwidthSaverControl(s,
                    task, false, false, false);
        }
    }

    private long getItemSize(Tuple item) {
        if (MediaMetadataUtils.isFacebookItem(item)) {
            // Facebook items are treated as very big for the bandwidth saver
            return Long.MAX_VALUE;
        } else {
            // Reads the "size" column; getColIndexOrThrow throws if that column is absent.
            return item.getLongField(item.getColIndexOrThrow("size"));
        }
    }

    /// Refreshes locations and plays, or asks the user to retry while transcoding is in progress
    private void refreshAndPlayOrAskForRetry(final ItemPlayer player, final ItemLocation itemLocation) {
        Localization loc = AndroidLocalization.from(getActivity());
        DisplayManager dm = AndroidDisplayManager.from(getActivity());
        Screen s = (Screen) getActivity();

        dm.showMessage(s, loc.getLanguage("open_video_play_getting_xcoded"));
        itemLocation.refreshLocationsFromServer();

        // This check uses the item as just refreshed, so an item whose transcoding finished plays
        // at once.
        if (itemLocation.getFullItem().isTranscodingInProgress()) {
            String message = loc.getLanguage("open_video_play_xcoding");
            PlatformFactory.getDialogManager().showAlertDialog(
                s, "", message,
                loc.getLanguage("open_video_play_retry"),
                () -> {
                    Log.debug(TAG_LOG, () -> "RETRY selected");
                    new Thread(() -> refreshAndPlayOrAskForRetry(player, itemLocation)).start();
                },
                loc.getLanguage("open_video_play_after_download"),
                () -> {
                    Log.debug(TAG_LOG, () -> "DOWNLOAD & PLAY selected");
                    downloadAndOpen();
                },
                loc.getLanguage("open_video_play_cancel"),
                () -> Log.debug(TAG_LOG, () -> "Cancelled"),
                () -> {/* Nothing to do */});
        } else {
            playVideo(player, itemLocation);
        }
    }

    private void playVideo(final ItemPlayer player, ItemLocation itemLocation) {
        // Wraps the single location in a playback, moves to index 0 and gives it to the player.
        // play then runs on its own thread with the current activity as the Screen.
        ItemLocationArrayPlayback playback = new ItemLocationArrayPlayback(itemLocation);
        ItemLocationArrayPlayback.Position position = playback.new Position(0);
        playback.moveTo(position);
        player.setPlayback(playback);
        Thread t = new Thread() {
            @Override
            public void run() {
                player.play((Screen) getActivity());
            }
        };
        t.start();
    }

    private void showItemUnplayableMessage() {
        DisplayManager dm = AndroidDisplayManager.from(getActivity());
        Localization loc = AndroidLocalization.from(getActivity());
        dm.showMessage((Screen)getActivity(),
                loc.getLanguageWithSource("open_item_unplayable",
                        getRefreshablePlugin().getTag()));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        castController.removeCastListener(this);
    }

    @Override
    public void castItem(final boolean fromRotate, RefreshablePlugin plugin, ItemLocation il) {
        if (il != null) {
            castController.castItem(plugin, il.getTuple());
        }
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        // If another item is being cast, this item's button only falls back to the play icon.
        if (castController.isItemBeingCastedByUs(getArguments().getLong("item_id"), getRefreshablePlugin())) {
            updatePlayPauseState();
        } else {
            loadBtnPlay();
        }
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        if (castController.isItemBeingCastedByUs(getArguments().getLong("item_id"), getRefreshablePlugin())) {
            updatePlayPauseState();
        }
    }

    @Override
    public void onCastResult(boolean success) {
        // Only a successful result from NOT_CASTING or CAST_IS_PAUSED moves to IS_CASTING; a
        // failure leaves the state as it was.
        if ((isCasting == NOT_CASTING || isCasting == CAST_IS_PAUSED) && success) {
            isCasting = IS_CASTING;
        }
    }

    @Override
    public void onDisconnect() {
        // The button and controls are restored only when this item was ours, but the state always
        // resets.
        if (castController.isItemBeingCastedByUs(getArguments().getLong("item_id"), getRefreshablePlugin())) {
            loadBtnPlay();
            adjustControlsVisibility(true);
        }
        isCasting = NOT_CASTING;
    }

    private void updatePlayPauseState() {
        // Returns early because the layout may lack the button, and every branch below draws on
        // it.
        if (btnPlay == null) {
            return;
        }
        int state = castController.getPlayerState();
        // -1 means no player state is known, so only the play icon is shown.
        if (state == -1) {
            loadBtnPlay();
        } else if (state == castController.getPlayerStatePlaying()) {
            loadBtnPause();
            adjustControlsVisibility(true);
        } else if (state == castController.getPlayerStatePaused()) {
            loadBtnPlay();
            adjustControlsVisibility(true);
        } else if (state == castController.getPlayerStateIdle()) {
            loadBtnPlay();
            adjustControlsVisibility(true);
            int idleStatus = castController.getIdleStatus();
            // The finished idle reason resets the state, so the next onPlay starts a new cast
            // rather than trying to resume.
            if (idleStatus == -1) {
                //no need for further idle handling
                return;
            } else if (idleStatus == castController.getIdleReasonFinished()) {
                isCasting = NOT_CASTING;
            }
        } else if (state == castController.getPlayerStateBuffering()) {
            // During buffering the button becomes INVISIBLE and the loader shows; the icon keeps
            // its last image.
            adjustControlsVisibility(false);
        } else {
            loadBtnPlay();
            adjustControlsVisibility(true);
        }
    }

    private void loadBtnPlay() {
        runOnUiThread(() -> {
            try {
                Tuple item = MediaMetadataUtils.retrieveItemTuple(getItemId(), getRefreshablePlugin().getMetadataTable());
                // Movies get their own play icon. If the lookup throws, the code falls back to the
                // plain icon, so the button is never left unset.
                if (item != null && MediaMetadataUtils.isMovie(item)) {
                    btnPlay.setBackgroundResource(R.drawable.play_movie);
                } else {
                    btnPlay.setBackgroundResource(R.drawable.play);
                }
            } catch (Exception e) {
                btnPlay.setBackgroundResource(R.drawable.play);
            }
        });
    }

    private void loadBtnPause() {
        runOnUiThread(() ->
                btnPlay.setBackgroundResource(R.drawable.openitem_btnpause));
    }

    /**
     * isPaused true makes the button visible and the loader GONE. False makes the button
     * INVISIBLE, which keeps its layout space, and shows the loader.
     */
    private void adjustControlsVisibility(final boolean isPaused) {
        runOnUiThread(() ->
                btnPlay.setVisibility(isPaused ? View.VISIBLE : View.INVISIBLE));
        setLoadingVisibility(!isPaused);
    }

    private void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, so late cast callbacks are dropped
        // with a log line instead of touching views.
        if (activity == null) {
            Log.debug(TAG_LOG, "unable to find activity, not running runnable");
            return;
        }
        activity.runOnUiThread(runnable);
    }

    private void setLoadingVisibility(boolean visibility) {
        runOnUiThread(() ->
                progressLoading.setVisibility(visibility ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void displayOverlay(boolean shouldDisplay) {
        if (shouldDisplay) {
            // GONE removes the overlay from layout, unlike INVISIBLE.
            overlay.setVisibility(View.VISIBLE);
        } else {
            overlay.setVisibility(View.GONE);
        }
    }

    @Override
    public SourceHolderFragmentController getSourceHolderFragmentController() {
        // Built lazily once per fragment and cached in the parent's field; later calls return the
        // same instance.
        if (sourceHolderFragmentController == null) {
            Activity activity = getActivity();

            sourceHolderFragmentController =
                    new AutoCastSourceHolderFragmentController(activity, this, getRefreshablePlugin(), getItemId());
        }
        return sourceHolderFragmentController;
    }

    @Override
    protected boolean useSourceHolderFragmentNetworkProgress() {
        return true;
    }
}
