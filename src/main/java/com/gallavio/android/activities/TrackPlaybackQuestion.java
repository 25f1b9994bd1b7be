package com.gallavio.android.activities;

import android.app.Activity;
import android.os.Bundle;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.controller.Playback;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.util.Log;

/**
 * Asked when a track would play over mobile data with the bandwidth saver on: play only the
 * tracks on the device, or also stream the remote ones. The answer goes to the pending playback
 * of the plugin given in REFRESHABLE_PLUGIN_ID_PARAM, whose player resumes from it.
 */
public class TrackPlaybackQuestion extends ScreenBasicFragmentActivity {

    private static final String TAG_LOG = TrackPlaybackQuestion.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Controller controller = Controller.getInstance();
        SourcePlugin plugin = controller.getRefreshablePluginManager()
                .getSourcePlugin(getIntent().getIntExtra(DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM, RefreshablePluginManager.MUSIC_ID));
        ItemPlayer player = plugin != null ? plugin.getItemPlayer() : null;
        if (player == null || player.getPlayback() == null || savedInstanceState != null) {
            Log.error(TAG_LOG, "No pending playback to ask about");
            finish();
            return;
        }
        final Playback playback = player.getPlayback();
        Localization localization = controller.getLocalization();
        controller.getDisplayManager().askGeneralTwoAnswersQuestion(this,
                localization.getLanguage("track_playback_question_message"),
                () -> answer(playback, Playback.PlaybackMode.LOCAL_AND_REMOTE),
                localization.getLanguage("track_playback_question_play_all"),
                () -> answer(playback, Playback.PlaybackMode.LOCAL_ONLY),
                localization.getLanguage("track_playback_question_play_local_only"),
                0);
    }

    private void answer(Playback playback, Playback.PlaybackMode mode) {
        playback.setPlaybackMode(mode);
        finish();
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.TRACK_PLAYBACK_QUESTION_SCREEN_ID;
    }
}
