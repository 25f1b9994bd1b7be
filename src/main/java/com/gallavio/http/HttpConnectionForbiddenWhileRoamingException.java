package com.gallavio.http;

import java.io.IOException;

/**
 * HttpConnectionForbiddenWhileRoamingException
 *
 * Exception thrown when the creation of a connection is not allowed while roaming.
 */
public class HttpConnectionForbiddenWhileRoamingException extends IOException {
}
