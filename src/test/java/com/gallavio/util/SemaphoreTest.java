/*
 * Checks that each release of com.gallavio.util.Semaphore gives back its permit: after two
 * acquires and two releases, another thread must take both permits within five seconds.
 */
package com.gallavio.util;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SemaphoreTest {

    @Test
    public void eachReleaseGivesBackItsPermit() throws Exception {
        Semaphore semaphore = new Semaphore(2);
        semaphore.acquire();
        semaphore.acquire();
        semaphore.release();
        semaphore.release();
        // both permits are free again
        Thread both = new Thread(() -> {
            try {
                semaphore.acquire();
                semaphore.acquire();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        both.start();
        both.join(5000);
        // Read before the interrupt, so a thread stuck on a lost permit counts as waiting.
        boolean waiting = both.isAlive();
        both.interrupt();
        assertFalse("the second permit is lost", waiting);
    }
}
