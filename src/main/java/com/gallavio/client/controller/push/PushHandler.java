/*
 * Marker type for push actions, each run as a plain Runnable.
 */
package com.gallavio.client.controller.push;

public interface PushHandler extends Runnable {
}
