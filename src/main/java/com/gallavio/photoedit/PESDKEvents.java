package com.gallavio.photoedit;

/**
 * Event table of the photo editor module. The module listens to the same SDK events as the app,
 * so it uses the app's table.
 */
public class PESDKEvents extends com.gallavio.androidsync.PESDKEvents {
}
