package com.gallavio.client.ui;

/**
 * AppListRestoreScreen
 */
public interface AppListRestoreScreen {

    /**
     * Param: list of applications to be restored
     */
    public final static String PARAM_RESTORE_APPLICATIONS="PARAM_RESTORE_APPLICATIONS";
}
