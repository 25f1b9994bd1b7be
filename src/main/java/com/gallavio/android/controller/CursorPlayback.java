package com.gallavio.android.controller;

import android.database.Cursor;

import com.gallavio.client.controller.ItemLocation;
import com.gallavio.client.controller.Playback;
import com.gallavio.client.refreshable.RefreshablePlugin;

/**
 * This class represent the context for a playback session based on a cursor
 */
public class CursorPlayback extends Playback {

    private final Cursor playbackCursor;
    private String idColumnName;
    private RefreshablePlugin refreshablePlugin;

    public CursorPlayback(Cursor playbackCursor, RefreshablePlugin refreshablePlugin) {
        this.refreshablePlugin = refreshablePlugin;

        // Uses the "id" column when the cursor has one, otherwise "_id".
        int idColumnIdex = playbackCursor.getColumnIndex("id");
        if (idColumnIdex != -1) {
            idColumnName = "id";
        } else {
            idColumnName = "_id";
        }

        this.playbackCursor = playbackCursor;

        // A cursor outside the rows is moved to the first row; the position is then read back, so
        // an empty cursor keeps its current position.
        if(playbackCursor.isBeforeFirst() || playbackCursor.isAfterLast()){
            playbackCursor.moveToFirst();
            position = new Position(0, 0L);
        }
        position = new Position(playbackCursor.getPosition(), 0L);

    }

    @Override
    public ItemLocation getItemAt(Position position) {
        // Move the cursor and get the item
        if (!playbackCursor.moveToPosition(position.getTrack())) {
            // An invalid position was specified resulting in the cursor not
            // being moved to a valid location.
            return ItemLocation.NO_ITEM_LOCATION;
        }

        Long idForCurrentPosition = Long.valueOf(playbackCursor.getLong(playbackCursor.getColumnIndexOrThrow(idColumnName)));
        ItemLocation itemLocation = new ItemLocation(idForCurrentPosition, refreshablePlugin);
        return itemLocation;
    }

    @Override
    public ItemLocation[] getItemLocations() {
        int tracksCount = size();

        // Keep the cursor position
        int currentPosition = playbackCursor.getPosition();

        int idColumnIndex = playbackCursor.getColumnIndexOrThrow(idColumnName);

        ItemLocation[] itemLocations = new ItemLocation[tracksCount];
        // Empty cursor gives an array of size() null entries.
        if(playbackCursor.moveToFirst()){
            int n = 0;
            do {
                ItemLocation itemLocation = new ItemLocation(playbackCursor.getLong(idColumnIndex), refreshablePlugin);
                itemLocations[n] = itemLocation;
                n++;
            } while(playbackCursor.moveToNext() && n < tracksCount);
        }

        // Restore the previous cursor position
        playbackCursor.moveToPosition(currentPosition);

        return itemLocations;
    }

    /**
     * Returns how many items compose this playback context
     *
     * @return the number of items to play
     */
    @Override
    public int size() {
        return playbackCursor.getCount();
    }

    @Override
    public void release() {
        // Closes the cursor; no other method may be called afterwards.
        playbackCursor.close();
    }

    /**
     * Removing items is not supported by this playback.
     *
     * @return always false
     */
    @Override
    public boolean removeItem(Long itemId, RefreshablePlugin refreshablePlugin) {
        return false;
    }
}
