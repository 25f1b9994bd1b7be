package com.gallavio.client.share.common;

import java.io.IOException;

/**
 * Exception thrown when the device is not connected to any network.
 */
public class NoNetworkException extends IOException {
}
