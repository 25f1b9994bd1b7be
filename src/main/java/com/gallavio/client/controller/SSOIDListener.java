/*
 * Declares only accessors, so subclasses store the result and the timestamp themselves. Readers
 * check getResult to know whether the id passed to getSSOID is usable.
 */
package com.gallavio.client.controller;

/**
 * Receives the outcome of a request for an SSO id: the result (0 success, 1 failure) and the
 * expiration time are set before getSSOID is called with the id (null on failure).
 */
public abstract class SSOIDListener {

    public abstract void getSSOID(String ssoid);

    public abstract int getResult();

    public abstract void setResult(int result);

    public abstract long getTimestamp();

    public abstract void setTimestamp(long timestamp);
}
