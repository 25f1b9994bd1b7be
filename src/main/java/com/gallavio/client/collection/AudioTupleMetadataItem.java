/*
 * Reads track artist, album and title from storage tuple columns, with the same file-name title
 * fallback as the JSON variant.
 */
package com.gallavio.client.collection;

import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

public class AudioTupleMetadataItem extends TupleMetadataItem  implements AudioMetadataItem {

    public AudioTupleMetadataItem(Tuple tuple) {
        super(tuple);
    }

    @Override
    public String getTrackArtist() {
        // A column whose value is undefined yields null, not an empty string.
        return tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow("trackArtist"));
    }

    @Override
    public String getTrackTitle() {
        String title = tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow("trackTitle"));
        if(StringUtil.isNullOrEmpty(title)) {
            String name = getName();
            if(StringUtil.isNotNullNorEmpty(name)) {
                title = StringUtil.removeExtensionFromFilename(name);
            }
        }
        // A title missing both ways becomes an empty string, never null.
        return title == null ?  "" : title;
    }

    @Override
    public String getTrackAlbum() {
        return tuple.getStringFieldOrNullIfUndefined(tuple.getColIndexOrThrow("trackAlbum"));
    }

}
