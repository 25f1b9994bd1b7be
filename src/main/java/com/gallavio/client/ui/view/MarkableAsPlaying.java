/*
 * Switches an item's display among three states: playing, preparing and not playing.
 */
package com.gallavio.client.ui.view;

/**
 * Something (a thumbnail or a plugin) that shows whether its item is the one the player plays.
 */
public interface MarkableAsPlaying {

    void markAsPlaying();

    void markAsPreparing();

    void markAsNonPlaying();
}
