package com.gallavio.android;

/**
 * The lock object of the application's sync work: code that must not run while a sync runs
 * synchronizes on the instance kept by AppInitializer.
 */
public class SyncLock {
}
