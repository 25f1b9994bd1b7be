/*
 * Keeps the platform-independent side of casting: the listener list, the crouton for the casting
 * state, the uploaded-item check, and the player state codes of the SDK stored as plain ints.
 * Subclasses set those codes through the protected setters and implement discovery, casting,
 * playback control and disconnection. They report results and disconnects back through the report
 * methods, which tell every listener in the order it was added.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.ui.CroutonContent;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.bus.BusMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Casting of items to a remote player (e.g. a Chromecast). The platform subclass does the casting
 * and hands over the player state values of its SDK, so shared code can compare states.
 */
public abstract class Cast {

    /** Told about the remote player. */
    public interface CastListener {

        void onRemoteMediaPlayerStatusUpdated();

        void onRemoteMediaPlayerMetadataUpdated();

        void onCastResult(boolean success);

        void onDisconnect();
    }

    /** Sent on the bus to end the current cast session. */
    public static class DisconnectCastMessage extends BusMessage {
    }

    /**
     * The list is guarded by the synchronized methods and never iterated directly.
     */
    private final List<CastListener> castListeners = new ArrayList<>();

    /**
     * These ints hold the values of the SDK as the subclass sets them. Until set they are all 0,
     * so comparing getPlayerState against them cannot tell the states apart.
     */
    private int idleReasonFinished;
    private int playerStateBuffering;
    private int playerStateIdle;
    private int playerStatePaused;
    private int playerStatePlaying;

    public synchronized void addCastListener(CastListener listener) {
        // A listener already present is not added twice, so it is told once per event.
        if (!castListeners.contains(listener)) {
            castListeners.add(listener);
        }
    }

    public synchronized void removeCastListener(CastListener listener) {
        castListeners.remove(listener);
    }

    /** A copy, so listeners may remove themselves while being told. */
    protected synchronized List<CastListener> getCastListeners() {
        return new ArrayList<>(castListeners);
    }

    protected void reportCastResult(boolean success) {
        // Listeners are called without holding the lock, since only the copy is taken under it.
        for (CastListener listener : getCastListeners()) {
            listener.onCastResult(success);
        }
    }

    protected void reportDisconnect() {
        for (CastListener listener : getCastListeners()) {
            listener.onDisconnect();
        }
    }

    /** The remote player fetches the item from the cloud, so only uploaded items can be cast. */
    protected boolean isTupleUploaded(Tuple item) {
        // This delegates entirely to MediaMetadataUtils.isRemoteItem.
        return MediaMetadataUtils.isRemoteItem(item);
    }

    /** Tells on the visible screen that items now play on the remote device. */
    protected void showCastCrouton() {
        Controller controller = Controller.getInstance();
        // The text comes from a localization key and is tinted by the platform before the display
        // manager shows it.
        CroutonContent crouton = new CroutonContent(controller.getLocalization().getLanguage("chromecast_casting_crouton"),
                CroutonContent.CroutonCategory.CHROMECAST_CASTING);
        PlatformFactory.tintCroutonContent(crouton);
        controller.getDisplayManager().showCrouton(crouton, null);
    }

    protected void hideCastCrouton() {
        // This cancels every crouton, not only the casting one.
        Controller.getInstance().getDisplayManager().cancelAllCroutons(null);
    }

    public int getIdleReasonFinished() {
        return idleReasonFinished;
    }

    protected void setIdleReasonFinished(int value) {
        idleReasonFinished = value;
    }

    public int getPlayerStateBuffering() {
        return playerStateBuffering;
    }

    protected void setPlayerStateBuffering(int value) {
        playerStateBuffering = value;
    }

    public int getPlayerStateIdle() {
        return playerStateIdle;
    }

    protected void setPlayerStateIdle(int value) {
        playerStateIdle = value;
    }

    public int getPlayerStatePaused() {
        return playerStatePaused;
    }

    protected void setPlayerStatePaused(int value) {
        playerStatePaused = value;
    }

    public int getPlayerStatePlaying() {
        return playerStatePlaying;
    }

    protected void setPlayerStatePlaying(int value) {
        playerStatePlaying = value;
    }

    public abstract void startMediaDiscovery();

    public abstract void stopMediaRouterDiscovery();

    public abstract void setAutoCast(RefreshablePlugin refreshablePlugin, Tuple tuple);

    public abstract void castItem(RefreshablePlugin refreshablePlugin, Tuple item);

    public abstract boolean isCasting();

    public abstract boolean isItemBeingCastedByUs(Long itemKey, RefreshablePlugin refreshablePlugin);

    public abstract int getPlayerState();

    public abstract int getIdleStatus();

    public abstract void onPlayCast();

    public abstract void onPauseCast();

    public abstract void disconnectCast();
}
