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
        // -2 is passed to ItemPlayer unexplained; the same value is used as status below.
        super(plugin, -2, configuration);
    }

    @Override
    public void seek(Playback.Position pos, int percent) {
        super.seek(pos, percent);
        setStatus(-2, percent);
    }

    @Override
    public boolean play(Screen playerScreen) {
        // Reports itself as playing, with status 0 and a true return, even though nothing is
        // played.
        Log.error(TAG_LOG, "This dummy player cannot play");
        setStatus(0);
        return true;
    }

    @Override
    public boolean pause() {
        setStatus(-2);
        return false;
    }

    @Override
    public void replay() {
        setStatus(-2);
    }
}
