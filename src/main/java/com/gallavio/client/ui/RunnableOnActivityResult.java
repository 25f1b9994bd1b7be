/*
 * Pairs a Runnable with an int result code for an activity result.
 */
package com.gallavio.client.ui;

public interface RunnableOnActivityResult {

    void setRunnableForResult(Runnable runnable, int resultCode);
}
