package com.gallavio.androidsync;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.frame.INIT;
import ly.img.android.pesdk.utils.CallSet;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * This class holds all defined events.
 *
 * @see EventHandlerInterface
 */
public class PESDKEvents implements EventHandlerInterface {
    private boolean[] initStates;

    @Override
    public void init(final SettingsHolderInterface shi) {
        new INIT(shi);
        new ly.img.android.pesdk.assets.sticker.shapes.INIT(shi);
        new ly.img.android.pesdk.backend.text_design.INIT(shi);
        new ly.img.android.pesdk.ui.INIT(shi);
        new ly.img.android.pesdk.ui.adjustment.INIT(shi);
        new ly.img.android.pesdk.ui.all.INIT(shi);
        new ly.img.android.pesdk.ui.overlay.INIT(shi);
        new ly.img.android.pesdk.ui.transform.INIT(shi);
        new ly.img.android.pesdk.assets.filter.basic.INIT(shi);
        new ly.img.android.pesdk.backend.overlay.INIT(shi);
        new ly.img.android.pesdk.assets.font.text_design.INIT(shi);
        new ly.img.android.pesdk.assets.overlay.basic.INIT(shi);
        new ly.img.android.pesdk.ui.focus.INIT(shi);
        new ly.img.android.pesdk.ui.sticker.INIT(shi);
        new ly.img.android.pesdk.ui.filter.INIT(shi);
        new ly.img.android.pesdk.assets.frame.basic.INIT(shi);
        new ly.img.android.pesdk.ui.text_design.INIT(shi);
        new ly.img.android.pesdk.assets.sticker.emoticons.INIT(shi);
        new ly.img.android.pesdk.ui.text.INIT(shi);
        new ly.img.android.pesdk.assets.font.basic.INIT(shi);
        new ly.img.android.pesdk.ui.brush.INIT(shi);
    }

    /**
     * Holds the listeners for one event and calls eventCall on each; add and the call loop share
     * writeLock.
     */
    protected static class EventCaller {
        protected final Lock writeLock = new ReentrantLock();
        protected StateHandler stateHandler;
        protected EventCall eventCall;
        protected String workerName;
        protected boolean[] initStates;
        protected CallSet<EventSetInterface> objects;

        public EventCaller(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
            this.stateHandler = stateHandler;
            this.eventCall = eventCall;
            this.workerName = workerName;
            this.initStates = initStates;
            this.objects = new CallSet<EventSetInterface>() {
            };
        }

        /**
         * The handler and init states are set before the listener joins the set, so no call
         * reaches it without them.
         */
        public void add(EventSetInterface esi) {
            esi.setHandler(stateHandler, initStates);
            writeLock.lock();
            objects.add(esi);
            writeLock.unlock();
        }

        /**
         * Calls every registered listener on the calling thread while holding the lock, so no add
         * can change the set during the loop.
         */
        public void callAll() {
            writeLock.lock();
            for (EventSetInterface esi : objects) {
                eventCall.call(esi);
            }
            writeLock.unlock();
        }
    }

    /**
     * Sends the calls to the main thread, and callAll here returns without waiting for them.
     */
    protected static final class EventCallerOnMain extends EventCaller {

        /**
         * Stays true from the moment a main-thread run is queued until that run starts, so
         * repeated callAll requests in between collapse into one run.
         */
        protected volatile boolean waitForCalled = false;
        ThreadUtils.MainThreadRunnable mainThreadRunnable = new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                // Cleared before the loop rather than after, so a callAll arriving while listeners
                // are being called queues a fresh run instead of being dropped.
                waitForCalled = false;
                writeLock.lock();
                for (EventSetInterface esi : objects) {
                    eventCall.call(esi);
                }
                writeLock.unlock();
            }
        };

        public EventCallerOnMain(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
            super(stateHandler, initStates, workerName, eventCall);
        }

        /**
         * Synchronized so the check and set of waitForCalled happen together; without it two
         * threads could both see false and queue the runnable twice.
         */
        @Override
        public synchronized void callAll() {
            if (waitForCalled)
                return;
            waitForCalled = true;
            ThreadUtils.runOnMainThread(mainThreadRunnable);
        }
    }
}
