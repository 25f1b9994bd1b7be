package com.gallavio.sapisync.sapi;

/**
 * Lets many ordinary SAPI calls run together while an authentication call runs alone, with no
 * ordinary call active.
 */
public class SapiSemaphore {

    private final Object sapiAuthLock = new Object();
    private final Object sapiLock = new Object();
    private boolean sapiAuthAcquired = false;
    private int sapiCounter = 0;

    /**
     * Acquire the exclusive lock for an authentication SAPI call.
     * Only one caller at a time can hold it, and it waits until all the
     * other running SAPI calls have terminated.
     *
     * @throws InterruptedException if the lock is interrupted.
     */
    public void acquireSapiAuth() throws InterruptedException {
        synchronized (sapiAuthLock) {
            // Waiting in a loop guards against spurious wakeups and against another thread taking
            // the flag first.
            while (sapiAuthAcquired) {
                sapiAuthLock.wait();
            }
            // The flag is set before draining running calls, so no new ordinary call can start
            // while the auth call waits for the counter to reach zero.
            sapiAuthAcquired = true;
        }

        synchronized (sapiLock) {
            // Wait until all the SAPI calls have terminated
            while (sapiCounter != 0) {
                sapiLock.wait();
            }
        }
    }

    /**
     * Release the lock acquired in {@link SapiSemaphore#acquireSapiAuth()}
     */
    public void releaseSapiAuth() {
        synchronized (sapiAuthLock) {
            // Releasing when not held does nothing, so a double release is harmless.
            if (sapiAuthAcquired) {
                sapiAuthAcquired = false;
                sapiAuthLock.notifyAll();
            }
        }
    }

    /**
     * Acquire the lock requesting a SAPI call other than an authentication one.
     * If the authentication lock is held, the caller is put on a wait state
     * until it is released.
     *
     * @throws InterruptedException if the lock is interrupted.
     */
    public void acquireSapi() throws InterruptedException {
        // The counter is incremented while the auth lock is still held, so an auth acquire either
        // sets its flag first and this call waits, or finds this call in the counter and waits.
        synchronized (sapiAuthLock) {
            while(sapiAuthAcquired) {
                sapiAuthLock.wait();
            }

            synchronized (sapiLock) {
                //Acquire the lock for this type of SAPI calls
                sapiCounter++;
            }
        }
    }

    /**
     * Release the lock acquired in {@link SapiSemaphore#acquireSapi()}
     */
    public void releaseSapi() {
        synchronized (sapiLock) {
            sapiCounter--;
            // If this point was reached, a lock has been acquired.
            // So sapiCounter must be >= 0.
            if (sapiCounter == 0) {
                // Wakes an auth caller only when the last running call ends.
                sapiLock.notifyAll();
            }
        }
    }

    /**
     * Wait for any {@link SapiSemaphore#acquireSapiAuth()} to complete and release it
     *
     * @throws InterruptedException if the lock is interrupted.
     */
    public void waitSapiAuth() throws InterruptedException {
        synchronized (sapiAuthLock) {
            while (sapiAuthAcquired) {
                sapiAuthLock.wait();
            }
        }
    }
}
