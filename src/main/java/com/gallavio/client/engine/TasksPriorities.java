/*
 * Holds fixed integer priorities for the client's task kinds; only the values are defined here,
 * and how they are compared is left to the code that reads them.
 */
package com.gallavio.client.engine;

/**
 * This class defines the tasks's priorities.
 *
 */
public class TasksPriorities {

    // Sync task priority.
    public static final int SYNC_PRIORITY = 120;

    // Priorities of the manual operations
    public static final int MANUAL_OPERATION = 20;
    /**
     * These two are tied to MANUAL_OPERATION, so changing that value changes them as well.
     */
    public static final int MANUAL_UPDATE_PROFILE = MANUAL_OPERATION;
    public static final int MANUAL_DELETE_PRIORITY = MANUAL_OPERATION;
    public static final int MANUAL_DOWNLOAD_PRIORITY = 80;
    public static final int MANUAL_UPLOAD_PRIORITY = 50;
    public static final int SEND_TO_PRIORITY = 10;

    // Generic downloads and uploads
    public static final int DOWNLOAD_PRIORITY = 30;
    public static final int UPLOAD_PRIORITY = 40;

    /**
     * Family actions, label changes and generic network tasks all share 90, so priority alone does
     * not order them against each other.
     */
    public static final int FAMILY_ACTION_PRIORITY = 90;
    public static final int ADD_TO_LABEL_PRIORITY = 90;
    public static final int REMOVE_FROM_LABEL_PRIORITY = 90;
    public static final int PREVIEW_PRIORITY = 60;
    public static final int GENERIC_NETWORK_PRIORITY = 90;
}
