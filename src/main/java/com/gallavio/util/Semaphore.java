package com.gallavio.util;

/**
 * The synchronization mechanism used like a locks, is the 'resource conflict'
 */
public class Semaphore {

    /**
     * Number of permits still available; it never goes below zero because acquire waits while it
     * is zero.
     */
    private int counter;

    // this constructor use an initialize counter to 1, that because the implement use this for generate a lock,
    // internal that variable is assigned to number of threads supported, for default it  is 1
    public Semaphore() {
        this(1);
    }

    // the implement use this constructor for generate a lock enable truly at a time
    public Semaphore(int initialCounterIndex) {
        if (initialCounterIndex < 0) {
            throw new IllegalArgumentException(initialCounterIndex + " < 0");
        }
        this.counter = initialCounterIndex;
    }

    /**
     * The method allows thread which has finished work in block critical section, to notify to all threads and release to block critical section,
     * is a specie of thread signal, and allow 'next' threads, when critical section is free,
     * only through with method can wake up the thread.
     * Each release gives back one permit.
     */
    public synchronized void release() {
        // notifyAll wakes both acquire callers and waitIfAcquired callers. Only as many acquirers
        // as there are permits can take one; the others loop back to waiting.
        notifyAll();
        counter++;
    }

    /**
     * The method allows the thread to claim the block of code marked 'synchronized', 	
     * but if another thread is in the block and was entered first, the current thread gets in a wait condition.
     *
     * @throws InterruptedException thread condition interrupted
     */
    public void acquire() throws InterruptedException {
        synchronized (this) {
            // A loop rather than an if, to survive spurious wakeups and losing the permit to
            // another woken thread.
            while (counter == 0) {
                this.wait();
            }
            counter--;
        }
    }

    /**
     * Waits until the semaphore is released, without acquiring it.
     * The condition is checked again every timeoutMs milliseconds.
     */
    public void waitIfAcquired(long timeoutMs) throws InterruptedException {
        // Returns as soon as a permit is free, without taking it, so another thread may acquire it
        // right after this returns.
        synchronized (this) {
            while (counter == 0) {
                // The timed wait re-checks the counter even if a notify is missed.
                this.wait(timeoutMs);
            }
        }
    }
}
