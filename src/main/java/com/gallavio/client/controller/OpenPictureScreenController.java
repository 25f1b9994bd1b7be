/*
 * Picture variant of the item-opening controller: its preview image can be zoomed, it shows no
 * play control or details, and a play request only logs an error.
 */
package com.gallavio.client.controller;

import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

public class OpenPictureScreenController 
extends OpenItemScreenController{
    private static final String TAG_LOG = OpenPictureScreenController.class.getSimpleName();


    public OpenPictureScreenController() {
    }

    protected void showPlayControl(int playStatus) {
    }

    protected void setDetails (Tuple item) {
    }

    protected boolean isPreviewImageZoomable() {
        return true;
    }

    /**
     * Pastes the item onto position as a single photo copy
     *
     * @param pos the target position
     */
    protected void pasteItemOnto(Playback.Position pos) {
        // Delegates with the single-photo-copy flag set to true; the two-argument overload has an
        // empty body, so nothing is pasted.
        pasteItemOnto(pos, true);
    }

    public void onPlay() {
        Log.error(TAG_LOG, "PLAY should not be available for this controller");
    }
    
    private void pasteItemOnto(Playback.Position pos, boolean isSinglePhotoCopy) {
    }
}
