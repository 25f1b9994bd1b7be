/*
 * Single callback that receives the playback whose mode has changed.
 */
package com.gallavio.client.controller;

/**
 * Told when the mode of a playback changes.
 */
public interface PlaybackModeChangeListener {

    void onPlaybackModeChange(Playback playback);
}
