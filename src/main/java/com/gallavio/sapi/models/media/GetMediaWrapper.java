/*
 * One page of media items, with "more" telling whether further items remain; media stays null when
 * its key is absent.
 */
package com.gallavio.sapi.models.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMediaWrapper {

    @Expose
    @SerializedName("media")
    private List<Item> media = null;

    /**
     * Defaults to false, so a response without "more" reads as the last page.
     */
    @Expose
    @SerializedName("more")
    private boolean more = false;

    public List<Item> getMedia() {
        return media;
    }

    public boolean hasMore(){
        return this.more;
    }
}
