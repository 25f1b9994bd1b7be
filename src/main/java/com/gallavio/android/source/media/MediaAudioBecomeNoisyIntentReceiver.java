/*
 * Broadcast receiver that tracks whether a headset is connected and pauses music when audio output
 * becomes noisy. Intents that carry a "state" extra update the headset flag only on a real change
 * between 0 and 1. An audio-becoming-noisy action looks up the music source through the app
 * initializer and pauses its item player.
 */
package com.gallavio.android.source.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.util.Log;

public class MediaAudioBecomeNoisyIntentReceiver extends BroadcastReceiver {
    private static final String TAG_LOG = "MediaAudioBecomeNoisyIntentReceiver";
    /**
     * Kept per receiver instance and starts out false, so a receiver created while a headset is
     * already plugged in reports false until it gets a state of 1.
     */
    private boolean headsetConnected = false;

    
    @Override
    public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (Log.isLoggable(Log.TRACE)) {
			Log.debug(TAG_LOG, "Received action intent: " + action);
		}

		if (intent.hasExtra("state")) {
			// The flag changes only on a transition: a repeated state 1 while already connected
			// does nothing. A missing state defaults to 0.
			if (headsetConnected == true && intent.getIntExtra("state", 0) == 0) {
				headsetConnected = false;
				if (Log.isLoggable(Log.TRACE)) {
					Log.debug(TAG_LOG, "Received action intent headset connected");
				}
			} else if (headsetConnected == false && intent.getIntExtra("state", 0) == 1) {
				headsetConnected = true;
				if (Log.isLoggable(Log.TRACE)) {
					Log.debug(TAG_LOG, "Received action intent headset disconnected");
				}
			}
		}
				
        if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
        	AppInitializer appInit = AppInitializer.i(context);
        	RefreshablePluginManager refreshablePluginManager = appInit.getRefreshablePluginManager();
			// The music source is looked up on each broadcast rather than cached in the receiver.
			SourcePlugin audioSource = refreshablePluginManager.getSourcePlugin(RefreshablePluginManager.MUSIC_ID);
			audioSource.getItemPlayer().pause();
        }
    }

	public boolean isHeadsetConnected() {
		return headsetConnected;
	}
	
}
