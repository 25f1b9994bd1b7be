/*
 * Lists what the app asks of a cast controller: route discovery, casting and auto casting of a
 * plugin's items, playback and volume commands, stopping and disconnecting, and queries on state,
 * media type and whether an item is being cast by this app. The state, type and idle values are
 * plain ints, and the interface sets no order of calls.
 */
package com.gallavio.android.cast;

import android.content.Context;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.storage.Tuple;

/**
 * The operations of a cast controller (a device the app casts items to).
 */
public interface CastControllerInterface {

    void setContext(Context context);

    boolean isOperationAllowed();

    void startMediaDiscovery();

    void stopMediaRouterDiscovery();

    void setAutoCast(RefreshablePlugin refreshablePlugin, Tuple tuple);

    void castItem(RefreshablePlugin refreshablePlugin, Tuple item);

    boolean isCasting();

    boolean isItemBeingCastedByUs();

    boolean isItemBeingCastedByUs(Tuple item, RefreshablePlugin refreshablePlugin);

    void stopCast();

    int getPlayerState();

    int getMediaType();

    int getIdleStatus();

    void onCastVolumeUp();

    void onCastVolumeDown();

    void onMuteCast();

    void onPlayCast();

    void onPauseCast();

    void onStopCast();

    void disconnectCast();

    String getCastName();

    void restartCroutonShown();

    void togglePlayback();

    boolean isRemoteMediaPlaying();

    String id();
}
