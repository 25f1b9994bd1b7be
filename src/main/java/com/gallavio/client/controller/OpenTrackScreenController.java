/*
 * Plays audio tracks and shows their details. Opening an item starts playback at once or, when no
 * screen is attached yet, through postponeUntilScreenReady. Each start or toggle posts
 * mUpdateTask, which pushes position and duration to the screen and reposts itself every second
 * while the player reports a play request. setDetails fills parallel label and value vectors from
 * two ordered column maps, the duration and the size, then replaces them with plugin metadata
 * unless the origin is "omh". A favorite flag lives only in this object, and deletion is refused
 * while the track plays or prepares.
 */
package com.gallavio.client.controller;

import android.os.Handler;

import com.gallavio.client.collection.AudioTupleMetadataItem;
import com.gallavio.client.source.ConnectivityChangeMessage;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessageHandler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class OpenTrackScreenController extends OpenItemWithRemoteVersionScreenController implements BusMessageHandler {

    private static final String TAG_LOG       = OpenTrackScreenController.class.getSimpleName();
    
    /**
     * Localization key of the origin row; addDetail checks for it to drop that row when the origin
     * value is OMHORIGIN.
     */
    private static final String LABELORIGIN = "open_track_file_source";
    private static final String OMHORIGIN = "omh";
    
    /**
     * Column name to localization key, kept in LinkedHashMaps so rows come out in insertion order:
     * artist, album, then the duration row, then genre, number, file name and origin.
     */
    private static final Map<String, String> DETAILS_TO_DISPLAY_BEFORE_DURATION;
    private static final Map<String, String> DETAILS_TO_DISPLAY_AFTER_DURATION;
    static {
        DETAILS_TO_DISPLAY_BEFORE_DURATION = new LinkedHashMap<String, String>();
        DETAILS_TO_DISPLAY_AFTER_DURATION = new LinkedHashMap<String, String>();

        DETAILS_TO_DISPLAY_BEFORE_DURATION.put("trackArtist", "open_track_artist");
        DETAILS_TO_DISPLAY_BEFORE_DURATION.put("trackAlbum", "open_track_album");
        
        DETAILS_TO_DISPLAY_AFTER_DURATION.put("trackGenre", "open_track_genre");
        DETAILS_TO_DISPLAY_AFTER_DURATION.put("trackNumber", "open_track_number");
        DETAILS_TO_DISPLAY_AFTER_DURATION.put("name", "open_track_file_name");
        DETAILS_TO_DISPLAY_AFTER_DURATION.put("origin", LABELORIGIN);
    }
    
    private boolean mIsItemMarkedAsFavorite = false;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, so mUpdateTask runs
     * on the constructing thread.
     */
    private Handler mPlaybackUpdater;

    /**
     * Self-rescheduling chain: once the player stops reporting a play request, the next run posts
     * nothing and the chain ends until onResume, onPlay or startPlayTrack posts it again.
     */
    private final Runnable mUpdateTask = new Runnable() {
        public void run() {
            if(isPlaying() && (screen != null)){
                // Update the playback position on screen
                screen.updateTrackProgress(player.getCurrentTrackPositionMilliseconds(), player.getCurrentTrackDuration());
            }
            // If there is an updater to use and if playback is started 
            // then process the update again after 1000 ms
            if (mPlaybackUpdater != null && player.isPlayRequested()) {
                mPlaybackUpdater.postDelayed(mUpdateTask,1000);
            }
        }
    };
    
    public OpenTrackScreenController() {
        super();
        mPlaybackUpdater = new Handler();
        Bus bus = Bus.getInstance();
        
        bus.unregisterMessageHandler(ConnectivityChangeMessage.class, this);
    }

    /**
     * Restarts progress updates when the screen returns, only while a play is requested; clearing
     * the pending run first keeps a single chain instead of two updating the screen twice a
     * second.
     */
    public void onResume() {
        // If there is an updater to use and if playback is started 
        // then schedule update the playback position on screen        
        if (mPlaybackUpdater != null && player.isPlayRequested()) {
            // remove callback if already scheduled
            mPlaybackUpdater.removeCallbacks(mUpdateTask);
            mPlaybackUpdater.postDelayed(mUpdateTask,1000);
        }        
    }    

    public void open() {
        super.open();

        // Without a screen, playback waits until the screen is ready so play and the first
        // progress update have a screen to use.
        if (screen == null) {
            final OpenTrackScreenController that = this;
            postponeUntilScreenReady(() -> {
                Log.trace(TAG_LOG, "running postponed play");
                that.startPlayTrack();
            });
        } else  {
            startPlayTrack();
        }
    }
    
    public void seekTrackTo(int milliseconds) {
        player.seekTo(milliseconds);
    }

    public void onPlay() {
        super.onPlay();
        // Posted after every toggle; when the toggle paused, the single run finds no play request
        // and does not repost.
        mPlaybackUpdater.postDelayed(mUpdateTask, 1000);
    }

    /**
     * Starts playing the current track in the play list
     *
     */
    private void startPlayTrack() {
        // The result of doPlay is not checked; if no play was requested, the posted task runs once
        // and stops.
        doPlay();
        mPlaybackUpdater.postDelayed(mUpdateTask, 1000);
    }

    /**
     * Toggles the favorite mark of the current item
     */
    public void onFavoritePressed() {
        mIsItemMarkedAsFavorite = !mIsItemMarkedAsFavorite;
    }

    /**
     * Returns true if the current item is marked as favorite
     * @return true if the current item is marked as favorite
     */
    public boolean isItemMarkedAsFavorite() {
        return mIsItemMarkedAsFavorite;
    }    

    /**
     * Stops the updater of playback
     */
    public void stopTrackUpdater() {
        if (mPlaybackUpdater != null) {
            mPlaybackUpdater.removeCallbacks(mUpdateTask);
        }
    }
    
    protected void setDetails (Tuple item) {
        Vector<String> details = new Vector<String>();
        Vector<String> values = new Vector<String>();
        for (Map.Entry<String, String> entry : DETAILS_TO_DISPLAY_BEFORE_DURATION.entrySet()) {
            addDetail(details, values, item, entry);
        }
        addDuration(details, values, item);
        for (Map.Entry<String, String> entry : DETAILS_TO_DISPLAY_AFTER_DURATION.entrySet()) {
            addDetail(details, values, item, entry);
        }
        addSize(details, values, item);
        
        AudioTupleMetadataItem audioItem = new AudioTupleMetadataItem(item);
        String title = audioItem.getTrackTitle();
        String[] exportInfos = getExportsInfoForDetails(item);
        String exportsDescription = exportInfos != null ? localization.getLanguage("open_item_shared") : null;
        try {
            // A missing origin column throws here; that or any failure from the plugin factory is
            // swallowed below, leaving the rows built from the maps.
            int keyColonIndex = item.getColIndexOrThrow("origin");
            if(!OMHORIGIN.equals(item.getStringFieldOrNullIfUndefined(keyColonIndex))){
                MetadataItemInfoFactory metadataItemInfoFactory = refreshablePlugin.getMetadataItemInfoFactory(item);
                List<MetadataItemInfoFactory.MetadataInfo> mii = metadataItemInfoFactory.getMetadataInfo(item, null, localization);
                // Plugin metadata replaces every row built above, duration and size included,
                // except entries whose column is "name".
                details = new Vector<String>();
                values  = new Vector<String>();
                for (MetadataItemInfoFactory.MetadataInfo metadataInfo : mii) {
                    if ("name".equals(metadataInfo.column)) {
                        continue;
                    }
                    details.add(metadataInfo.key);
                    values.add(metadataInfo.value);
                }
            }
        } catch (Exception e) { }
        // The screen may not be attached yet; the rows are then built but not shown.
        if (screen != null) {
            screen.setDetails(title, getSize(item), details, values, exportsDescription, exportInfos, MediaMetadataUtils.isCopyrighted(item));
        }
    }
    
    protected void pasteItemOnto(Playback.Position pos) {
        // Only the current track accepts a paste, which recolors the screen's icon from the
        // current item's size.
        if (pos.getTrack().equals(getCurrentPosition().getTrack())) {
            screen.setColorAsImage(customization.pickColorForTrackIcon(getSize(currentItemTuple)));
        } else {
            Log.error(TAG_LOG, "Can paste item only on current position");
        }
    }
    
    protected boolean deleteCurrentItem() {
        // Deletion goes to the parent only when the track is neither playing nor preparing;
        // otherwise the user gets a message and false is returned.
        if(!isPlaying() && !isPreparing()){
            return super.deleteCurrentItem();
        }else{
            controller.getDisplayManager().showMessage(screen, controller.getLocalization().getLanguage("open_item_cannot_delete_track_being_played"));
        }
        return false;
    }

    private void addDetail(Vector<String> details, Vector<String> values, Tuple item, Map.Entry<String, String> entry) {
        String key = entry.getKey();
        String value = entry.getValue();
        // Throws if the column is absent from the tuple; undefined fields add no row, so the label
        // and value vectors stay the same length.
        int colIndex = item.getColIndexOrThrow(key);
        if (!item.isUndefined(colIndex)) {
            String stringField = item.getStringField(colIndex);
            if (value.equals(LABELORIGIN) &&
                stringField.equals(OMHORIGIN)) {
                return;
            }
            details.add(localization.getLanguage(value));
            values.add(stringField);
        }
    }

    private void addSize(Vector<String> details, Vector<String> values, Tuple item) {
        Long size = getSize(item);
        if (size > 0) {
            // Two divisions by 1024: 3,670,016 gives 3.5, formatted by "%1.2f" as 3.50 with the
            // default locale's decimal separator, then substituted for ${M}. Sizes of zero or less
            // add no row.
            float sizeMB = size / 1024f / 1024f;
            String trackSize = StringUtil.replaceAll(localization.getLanguage("open_track_size_value"), "${M}", String.format("%1.2f", sizeMB));
            values.add(trackSize);
            details.add(localization.getLanguage("open_track_size"));
        }
    }

    private void addDuration(Vector<String> details, Vector<String> values, Tuple item) {
        if (!item.isUndefined(item.getColIndexOrThrow("trackDuration"))) {
            Long duration = item.getLongField(item.getColIndexOrThrow("trackDuration"));
            if (duration>0) {
                String trackDuration = localization.getLanguage("open_track_duration_value");
                // Seconds are zero-padded to two digits and minutes are not capped: 125,300 ms
                // gives 125 s, so seconds "05" and minutes "2" fill ${S} and ${M}.
                String seconds = "" + ((duration/1000) % 60 < 10 ? "0" : "") + ((duration/1000) % 60);
                String minutes = "" + ((duration/1000) / 60);
                trackDuration = StringUtil.replaceAll(trackDuration, "${S}", seconds);
                trackDuration = StringUtil.replaceAll(trackDuration, "${M}", minutes);
                values.add(trackDuration);
                details.add(localization.getLanguage("open_track_duration"));
            }
        }
    }
    
    @Override
    protected boolean isPreviewImageZoomable() {
        return false;
    }

    @Override
    public void restartHideActionBarCountdown() {
        // Do nothing
    }
}
