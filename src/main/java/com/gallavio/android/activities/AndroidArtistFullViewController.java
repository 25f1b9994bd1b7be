/*
 * Backs the artists tab with a grouped query over the music data table, and keeps the resulting
 * cursor so the rows can be bound from it. Each row carries one track key, the artist and a track
 * count. When a row is tapped outside multi-select, the controller opens the filtered view screen
 * for that artist, passing the refreshable plugin id. In multi-select mode it leaves the click to
 * the parent controller.
 */
package com.gallavio.android.activities;

import android.database.Cursor;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.SourceFilteredView;
import com.gallavio.client.ui.view.ThumbnailView;
import com.gallavio.platform.storage.CursorQueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * Controller of the artists tab of the music source: one row per artist, and a click on a row
 * shows the tracks of that artist.
 */
public class AndroidArtistFullViewController extends AndroidMusicFullViewController {

    /**
     * Log tag for query failures.
     */
    private static final String TAG_LOG = AndroidArtistFullViewController.class.getSimpleName();

    /** The artist filter name that matches the tracks with no artist. */
    private static final String VARIOUS_ARTISTS = "Various Artists";

    /**
     * The last cursor computed. It stays at its previous value when a query fails, and is null
     * until the first query succeeds.
     */
    private Cursor artistMetadata;

    public AndroidArtistFullViewController(AndroidFullSourceView view, Controller controller) {
        super(view, controller);
    }

    /**
     * Groups the tracks not deleted by artist, tracks with no artist making one group. Columns: the
     * key of one track of the artist (the row binds to it), the artist, the number of tracks.
     */
    @Override
    protected Cursor internalComputeMetadataCursor() {
        Table table = getDataTable();
        // Name of the table's key column. It is used both inside the MAX aggregate and as the
        // alias, so the result keeps the key column name that row binding expects.
        String key = table.getColName(table.getKeyIdx());
        try {
            table.open();
            // IFNULL folds a null artist and an empty artist into the same group. Sorting is
            // case-insensitive, so "abba" and "ABBA" sit together. MAX picks the largest key in
            // each group as the representative track.
            artistMetadata = ((CursorQueryResult) table.query(
                    new String[]{"MAX(" + key + ") AS " + key, "trackArtist", "COUNT(*) AS tracks"}, null,
                    "deleted = ?", new String[]{"0"}, null, "IFNULL(trackArtist, '')", null,
                    "trackArtist COLLATE NOCASE", null, false)).getCursor();
            return artistMetadata;
        } catch (IOException e) {
            // On an I/O failure the error is logged and null is returned, so callers must handle a
            // missing cursor.
            Log.error(TAG_LOG, "Failed to compute the artists", e);
        }
        return null;
    }

    /**
     * The artists cursor the rows are bound from.
     */
    public Cursor getArtistMetadata() {
        return artistMetadata;
    }

    @Override
    public void onThumbnailClicked(ThumbnailView thumbnailView) {
        // With multi-select on, a tap toggles the selection through the parent instead of opening
        // the artist.
        if (isMultiSelectEnabled()) {
            super.onThumbnailClicked(thumbnailView);
            return;
        }
        Tuple item = thumbnailView.getItem();
        // The artist is read from the tapped row's trackArtist column. A row with no item gives
        // null here.
        String artist = item != null ? item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("trackArtist")) : null;
        HashMap<String, Object> values = new HashMap<>();
        values.put(SourceFilteredView.REFRSHABLE_PLUGIN_ID, refreshablePlugin.getId());
        // An artist that is null or empty maps to the Various Artists filter name. That matches
        // the single group that IFNULL made for such tracks.
        values.put(SourceFilteredView.ARTIST_FILTER, StringUtil.isNullOrEmpty(artist) ? VARIOUS_ARTISTS : artist);
        controller.getDisplayManager().showScreen(Controller.ScreenID.SOURCE_FILTERED_VIEW_SCREEN_ID, values);
    }
}
