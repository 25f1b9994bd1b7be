/*
 * Fills a storage tuple for an audio item. The base filler runs first. Then the item's metadata
 * table, when present, supplies title, track number, album, artist, genre, codec and duration for
 * the track columns. Duration is the only value parsed; the rest are stored as strings, possibly
 * null.
 */
package com.gallavio.client.mediatype.audio;

import com.gallavio.client.mediatype.BaseTupleFiller;
import com.gallavio.client.source.Folders;
import com.gallavio.client.source.MediaSyncItem;
import com.gallavio.sapisync.source.MediaJSONObject;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.MediaUtils;

import java.util.Hashtable;

public class AudioTupleFiller extends BaseTupleFiller {

    private final String TAG_LOG = AudioTupleFiller.class.getSimpleName();

    public AudioTupleFiller(Folders folders, MediaUtils audioMediaUtils) {
        super(folders, audioMediaUtils);
    }

    @Override
    public void populateTupleWithMetadata(Tuple tuple, Tuple existingTuple, MediaSyncItem item) {
        // Base fields are set first, so the track columns below are written on top of them.
        super.populateTupleWithMetadata(tuple, existingTuple, item);
        final MediaJSONObject mediaJSONObject = item.getMediaJSONObject();
        Hashtable metadata = mediaJSONObject.getMetadata();
        // Without a metadata table the track columns are left untouched.
        if (metadata != null) {
            String title        = (String) metadata.get("title");
            String trackNumber  = (String) metadata.get("track_number");
            String album        = (String) metadata.get("album");
            String artist       = (String) metadata.get("artist");
            String genre        = (String) metadata.get("genre");
            String durationStr  = (String) metadata.get("duration");
            String codec        = (String) metadata.get("codecname");

            // -1 marks an unknown duration. It stays when the value is missing or not a whole
            // number: a null or "3m20s" value makes parseLong throw, the error is logged and -1 is
            // stored.
            long duration = -1;
            try {
                duration = Long.parseLong(durationStr);
            } catch (Exception e) {
                Log.error(TAG_LOG, "Invalid duration " + durationStr, e);
            }

            // Every track column is written even when its key is absent from the metadata;
            // Hashtable.get then returns null, and null is stored.
            tuple.setField(tuple.getColIndexOrThrow("trackTitle"), title);
            tuple.setField(tuple.getColIndexOrThrow("trackNumber"), trackNumber);
            tuple.setField(tuple.getColIndexOrThrow("trackDuration"), duration);
            tuple.setField(tuple.getColIndexOrThrow("trackAlbum"), album);
            tuple.setField(tuple.getColIndexOrThrow("trackArtist"), artist);
            tuple.setField(tuple.getColIndexOrThrow("trackGenre"), genre);
            tuple.setField(tuple.getColIndexOrThrow("trackCodec"), codec);
        }

    }

}
