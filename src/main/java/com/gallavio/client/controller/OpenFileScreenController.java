/*
 * Adapts the item screen controller to plain files by turning off preview zooming and making the
 * details, play, remote play and paste hooks do nothing.
 */
package com.gallavio.client.controller;

import com.gallavio.storage.Tuple;

public class OpenFileScreenController extends OpenItemWithRemoteVersionScreenController {


    @Override
    protected boolean isPreviewImageZoomable() {
        return false;
    }

    @Override
    protected void setDetails(Tuple itemTuple) {
        // Nothing to do for files
    }

    @Override
    public void onPlay() {
        // Nothing to do for files
    }

    @Override
    protected void playRemotely() { }

    @Override
    protected void pasteItemOnto(Playback.Position position) { }
}
