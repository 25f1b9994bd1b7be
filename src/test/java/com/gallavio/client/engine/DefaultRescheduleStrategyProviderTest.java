/*
 * Checks that the reschedule delay starts at 22 seconds and doubles for each attempt, 22,000 ×
 * 2^attempt ms (22 s, 44 s, 88 s, 176 s), and that from attempt 4 on the provider returns -1.
 */
package com.gallavio.client.engine;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DefaultRescheduleStrategyProviderTest {

    @Test
    public void nextTimesDoubleFrom22SecondsThenTheTaskFails() {
        DefaultRescheduleStrategyProvider provider = new DefaultRescheduleStrategyProvider();
        long[] expectedDelays = {22000L, 44000L, 88000L, 176000L};
        for (int attempt = 0; attempt < expectedDelays.length; attempt++) {
            long before = System.currentTimeMillis();
            long next = provider.computeNextRescheduleTime(attempt);
            long after = System.currentTimeMillis();
            // The provider reads the clock itself, so the expected time is bounded by the clock
            // read just before and just after the call.
            assertTrue("attempt " + attempt, next >= before + expectedDelays[attempt]);
            assertTrue("attempt " + attempt, next <= after + expectedDelays[attempt]);
        }
        assertEquals(-1L, provider.computeNextRescheduleTime(4));
        assertEquals(-1L, provider.computeNextRescheduleTime(10));
    }
}
