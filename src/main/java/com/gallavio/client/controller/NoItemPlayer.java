/*
 * A placeholder ItemPlayer that never plays anything. play logs an error and sets the broken
 * status, while seek, pause and replay only reset the status to idle.
 */
package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.Screen;
import com.gallavio.util.Log;

/**
 * An ItemPlayer which does nothing.
 *
 */
public class NoItemPlayer extends ItemPlayer {

    private static final String TAG_LOG = "NoItemPlayer";

    public NoItemPlayer(RefreshablePlugin plugin,
                        Configuration configuration) {
        super(plugin, STATUS_IDLE, configuration);
    }

    @Override
    public void seek(Playback.Position pos, int percent) {
        super.seek(pos, percent);
        // The superclass seek runs first, then the status is forced back to idle while keeping the
        // seek percent.
        setStatus(STATUS_IDLE, percent);
    }

    @Override
    public boolean play(Screen playerScreen) {
        Log.error(TAG_LOG, "This dummy player cannot play");
        setStatus(STATUS_BROKEN);
        return true;
    }

    @Override
    public boolean pause() {
        setStatus(STATUS_IDLE);
        // pause always returns false, after setting the status to idle.
        return false;
    }

    @Override
    public void replay() {
        setStatus(STATUS_IDLE);
    }
}
