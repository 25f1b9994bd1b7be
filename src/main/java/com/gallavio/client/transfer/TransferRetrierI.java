/*
 * Schedules another transfer run after the given delay; the engine passes ten minutes.
 */
package com.gallavio.client.transfer;

import java.util.concurrent.TimeUnit;

public interface TransferRetrierI {

    void retry(int value, TimeUnit timeUnit);
}
