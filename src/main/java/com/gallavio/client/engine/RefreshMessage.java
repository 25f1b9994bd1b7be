package com.gallavio.client.engine;

import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.util.bus.BusMessage;

/**
 * This message is used to communicate the refresh state.
 */
public class RefreshMessage extends BusMessage {

    /**
     * Codes are not in declaration order: START is 3 and END is 4; 9 is unused.
     */
    public static final int SOURCE_START = 0;
    public static final int SOURCE_SUCCESS = 1;
    public static final int SOURCE_FAILURE = 2;
    public static final int END = 4;
    public static final int START = 3;
    public static final int USER_CANCEL = 5;

    public static final int FOLDERS_START = 6;
    public static final int FOLDERS_SUCCESS = 7;
    public static final int FOLDERS_FAILURE = 8;

    /**
     * Codes 10 and 11 tell whether a refresh actually changed anything.
     */
    public static final int GENERIC_CHANGES_HAPPEN = 10;
    public static final int GENERIC_CHANGES_DIDNT_HAPPEN = 11;

    public static final int MEDIA_START = 12;
    public static final int MEDIA_END = 13;

    private RefreshablePlugin refreshablePlugin;
    private int code;
    private int errorCode;
    private boolean willBeRetried;
    /**
     * Defaults to false, so messages are treated as not cancelled unless set.
     */
    private boolean cancelled = false;


    /**
     * Message code type constructor.
     *
     * @param code see constants defined in {@link RefreshMessage}
     */
    public RefreshMessage(int code) {
        // Carries no plugin, so getRefreshablePlugin returns null for messages built this way.
        this.code = code;
    }

    /**
     * Message code type and relative plugin constructor.
     *
     * @param plugin the RefreshablePlugin linked to the message
     * @param code see constants defined in {@link RefreshMessage}
     */
    public RefreshMessage(RefreshablePlugin plugin, int code) {
        this.code = code;
        this.refreshablePlugin = plugin;
    }

    public int getCode() {
        return code;
    }

    public RefreshablePlugin getRefreshablePlugin() {
        return refreshablePlugin;
    }

    /**
     * Setters return this so a message can be configured in one chained expression.
     */
    public RefreshMessage setErrorCode(int code) {
        errorCode = code;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public RefreshMessage setWillBeRetried(boolean willBeRetried) {
        this.willBeRetried = willBeRetried;
        return this;
    }

    public boolean getWillBeRetried() {
        return willBeRetried;
    }

    public RefreshMessage setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        return this;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }
}
