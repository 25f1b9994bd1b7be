/*
 * Current trouble: none, battery saver on, or a reported auto-import problem.
 */
package com.gallavio.android.jobs.media.autoimport.troubleshooting;

public enum TroubleShootingStatus {
    ALL_RIGHT, BATTERY_SAVER_TROUBLE, AUTO_IMPORT_TROUBLE
}
