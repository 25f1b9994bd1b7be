/*
 * Runs an action once a group of items has finished uploading. start registers a new bus handler
 * for upload messages and records the action. It then marks items already on the server as done
 * and queues manual uploads for the rest. Each handler reacts to completed-upload messages by
 * updating every action that matches the message's source and item. When an action's remaining set
 * becomes empty, it calls commit if nothing failed, was flagged or is pending, and commitAborted
 * otherwise, and only once. The actions vector is shared by all handlers of this trigger and
 * locked on itself; messageHandlers is static and shared by all triggers.
 */
package com.gallavio.client.controller;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.engine.ItemTask;
import com.gallavio.client.engine.ItemTaskMessage;
import com.gallavio.client.engine.UploadTaskMessage;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.upload.ItemIsOversizeException;
import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadFactory;
import com.gallavio.concurrent.TaskExecutor;
import com.gallavio.storage.Tuple;
import com.gallavio.sync.SyncSource;
import com.gallavio.util.Log;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class UploadAndNotifyTrigger {

    private final String TAG_LOG = getClass().getSimpleName();

    /**
     * Doubles as the lock that orders start against message handling: both run their whole update
     * inside synchronized(actions).
     */
    private final Vector<ActionToPerformAfterUpload> actions = new Vector<ActionToPerformAfterUpload>();

    protected Controller controller;
    protected TaskExecutor networkTaskExecutor;

    /**
     * Static, so it holds every handler registered by any trigger instance and not yet
     * unregistered.
     */
    private static final Vector<UploadMessageHandler> messageHandlers =
            new Vector<UploadMessageHandler>();


    public UploadAndNotifyTrigger(Controller controller) {
        this.controller = controller;
        this.networkTaskExecutor = controller.getNetworkTaskExecutor();
    }

    public void start(ActionToPerformAfterUpload actionToPerform, boolean isManuallySelected) {
        Class<UploadTaskMessage> uploadTaskMessageCls = UploadTaskMessage.class;
        UploadMessageHandler handler = new UploadMessageHandler();
        // The handler is registered before any upload is queued, so a completion cannot arrive
        // before something is listening. Because start holds the actions lock, a message delivered
        // meanwhile waits until start finishes.
        BusService.registerMessageHandler(uploadTaskMessageCls, handler);

        messageHandlers.add(handler);

        synchronized (actions) {
            actions.addElement(actionToPerform);

            RefreshablePlugin refreshablePlugin = actionToPerform.refreshablePlugin;
            List<Tuple> selectiveUploadItems = new ArrayList<Tuple>();
            List<Long> selectiveUploadItemsIds = new ArrayList<Long>();
            for (Long itemId : actionToPerform.itemsIds) {
                // If no tuple is found, the id is neither queued nor marked completed, so it stays
                // in the action's remaining set.
                Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, refreshablePlugin.getMetadataTable());
                if (item == null) {
                    continue;
                }

                // An item already on the server counts as completed without being added to any
                // result list. If every item is remote, the action commits here, inside start.
                if (MediaMetadataUtils.isRemoteItem(item)) {
                    if (Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "Item has been already uploaded");
                    }
                    actionToPerform.itemUploadCompleted(itemId);
                    continue;
                }
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Starting selective upload for item: " + itemId);
                }
                selectiveUploadItems.add(item);
                selectiveUploadItemsIds.add(itemId);
            }

            if (!selectiveUploadItems.isEmpty()) {
                Set<PendingUpload> pendingUploads = new HashSet<>();
                // Indexed loop: selectiveUploadItems and selectiveUploadItemsIds were appended
                // together, so index i points to the same item in both.
                for (int i = 0; i < selectiveUploadItems.size(); i++) {
                    Tuple item = selectiveUploadItems.get(i);
                    PendingUpload pendingUpload = null;
                    try {
                        pendingUpload = PendingUploadFactory.createManualUpload(item, refreshablePlugin.getId(), isManuallySelected);
                        pendingUploads.add(pendingUpload);
                    } catch (ItemIsOversizeException e) {
                        // Oversize items are counted as failed uploads, so the action does not
                        // wait on them.
                        Log.error(TAG_LOG, () -> "Item will be skipped due to it's size");
                        // An oversize item is recorded as failed and completed at once. For
                        // example, with ids [1,2] where 2 is oversize, the action calls
                        // commitAborted(true, false) as soon as item 1 finishes.
                        actionToPerform.failedItemsIds.add(selectiveUploadItemsIds.get(i));
                        actionToPerform.itemUploadCompleted(selectiveUploadItemsIds.get(i));
                    }
                }
                // Only items whose pending upload was created are inserted; the set is empty when
                // every item was oversize.
                controller.getPendingUploadRepository().insertAll(pendingUploads);
            }

            // The action may already have committed or aborted during start. In that case nothing
            // more will arrive for it, so the action and its handler are dropped straight away.
            if (!actionToPerform.pendingCommit()) {
                actions.remove(actionToPerform);
                BusService.unregisterMessageHandler(uploadTaskMessageCls, handler);
                messageHandlers.remove(handler);
            }
        }
    }

    /**
     * Returns an action that performs what is provided by {@code actionCommitment}.
     */
    public ActionToPerformAfterUpload createEmptyAction(final RefreshablePlugin refreshablePlugin, final Vector<Long> itemsIds,
                                                        final ActionCommitment actionCommitment) {
        // A null actionCommitment turns both callbacks into no-ops, which leaves only the
        // completion bookkeeping.
        return new ActionToPerformAfterUpload(refreshablePlugin, itemsIds) {

            @Override
            protected void commit() {
                if (actionCommitment != null) {
                    actionCommitment.commit();
                }
            }

            @Override
            protected void commitAborted(boolean uploadFailed, boolean uploadPending) {
                if (actionCommitment != null) {
                    actionCommitment.commitAborted(uploadFailed, uploadPending);
                }
            }
        };
    }

    private class UploadMessageHandler implements BusMessageHandler {

        public UploadMessageHandler() {
        }

        @Override
        public void receiveMessage(BusMessage msg) {
            if (msg instanceof UploadTaskMessage) {
                UploadTaskMessage uploadMsg = (UploadTaskMessage) msg;
                // Only completed-upload messages matter; progress and other message codes are
                // ignored.
                if (uploadMsg.getMessageCode() == ItemTaskMessage.MESSAGE_COMPLETED) {
                    Long itemId = uploadMsg.getItemId();
                    synchronized (actions) {
                        // Iterates over a copy because matching actions are removed from the
                        // vector inside the loop.
                        for (ActionToPerformAfterUpload action : new ArrayList<ActionToPerformAfterUpload>(actions)) {
                            // The source is compared by reference. matchesItem checks only the
                            // still-remaining ids, so a second completion for the same item is
                            // ignored.
                            if (action.matchesSource(uploadMsg.getSyncSource()) && action.matchesItem(itemId)) {
                                if (action.pendingCommit()) {
                                    // Any error code other than none goes down the failure path;
                                    // otherwise the item's upload status decides how it is
                                    // counted.
                                    if (uploadMsg.getErrorCode() != ItemTask.ERROR_CODE_NONE) {
                                        action.itemUploadFailed(itemId, uploadMsg.getErrorCode());
                                    } else {
                                        action.itemUploadSucceeded(itemId, uploadMsg.getUploadStatus());
                                    }
                                }

                                // Handlers are not bound to actions: whichever handler processes
                                // an action's last completion unregisters itself.
                                if (!action.pendingCommit()) {
                                    // the action has been performed and processed
                                    actions.remove(action);

                                    BusService.unregisterMessageHandler(UploadTaskMessage.class, this);
                                    messageHandlers.remove(this);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public boolean runOnSeparateThread() {
            return false;
        }
    }

    /**
     * Inner class, so each action reads controller from its enclosing trigger and can only be
     * created through a trigger instance.
     */
    public abstract class ActionToPerformAfterUpload {

        private final String TAG_LOG = ActionToPerformAfterUpload.class.getSimpleName();
        private final Object commitLock = new Object();
        /**
         * Guarded by commitLock. It is set only after commit or commitAborted returns, so
         * pendingCommit still reports true while either callback runs. If a callback throws, the
         * flag stays false.
         */
        private boolean commitDone = false;

        protected RefreshablePlugin refreshablePlugin;
        protected Vector<Long> itemsIds;
        /**
         * A working copy that shrinks as items complete; itemsIds stays whole for subclasses that
         * act on the full set.
         */
        protected Vector<Long> remainingItemsIds;

        protected Localization localization;
        protected Configuration configuration;

        private Vector<Long> succeededItemsIds;
        private Vector<Long> failedItemsIds;
        private Vector<Long> cancelledItemsIds;
        private Vector<Long> pendingItemsIds;
        private Vector<Long> infectedItemsIds;
        private Vector<Long> illicitItemsIds;
        private int lastErrorCode;

        public ActionToPerformAfterUpload(RefreshablePlugin refreshablePlugin, Vector<Long> itemsIds) {
            this.refreshablePlugin  = refreshablePlugin;
            this.itemsIds           = itemsIds;
            this.remainingItemsIds  = new Vector<Long>(itemsIds);

            localization  = controller.getLocalization();
            configuration = controller.getConfiguration();

            succeededItemsIds = new Vector<Long>();
            failedItemsIds = new Vector<Long>();
            cancelledItemsIds = new Vector<Long>();
            pendingItemsIds = new Vector<Long>();
            infectedItemsIds = new Vector<Long>();
            illicitItemsIds = new Vector<>();
        }

        public boolean pendingCommit() {
            synchronized (commitLock) {
                return !commitDone;
            }
        }

        public void itemUploadSucceeded(Long itemId, long uploadStatus) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "itemUploadSucceeded itemId=" + itemId + " uploadStatus=" + uploadStatus);
            }
            // Only ITEM_COMPLETELY_UPLOADED counts as success. Infected and illicit items are kept
            // apart, and any other status is treated as pending.
            if (uploadStatus == MediaMetadata.ITEM_COMPLETELY_UPLOADED) {
                succeededItemsIds.add(itemId);
            } else if (uploadStatus == MediaMetadata.ITEM_INFECTED) {
                infectedItemsIds.add(itemId);
            } else if (uploadStatus == MediaMetadata.ITEM_ILLICIT) {
                illicitItemsIds.add(itemId);
            } else {
                pendingItemsIds.add(itemId);
            }

            itemUploadCompleted(itemId);
        }

        public void itemUploadFailed(Long itemId, int errorCode) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "itemUploadFailed: " + itemId);
            }
            // Cancelled items are kept out of failedItemsIds, and the commit decision below does
            // not look at them. So ids [1,2] with 1 succeeded and 2 cancelled still lead to
            // commit().
            if (errorCode == ItemTask.ERROR_CODE_CANCELLED) {
                cancelledItemsIds.add(itemId);
            } else {
                failedItemsIds.add(itemId);
            }
            lastErrorCode = errorCode;
            itemUploadCompleted(itemId);
        }

        /**
         * Private, yet start in the enclosing class calls it directly to complete remote and
         * oversize items.
         */
        private void itemUploadCompleted(Long itemId) {
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "itemUploadCompleted: " + itemId);
            }

            synchronized (commitLock) {
                if (commitDone) {
                    return;
                }

                // Vector.remove(Object) removes one occurrence, so an id listed twice in itemsIds
                // needs two completions.
                remainingItemsIds.remove(itemId);

                if (remainingItemsIds.isEmpty()) {
                    // For example, ids [1,2,3] with statuses complete, infected, and complete give
                    // uploadFailed true and uploadPending false, so commitAborted(true, false)
                    // runs.
                    boolean uploadFailed = !failedItemsIds.isEmpty() || !infectedItemsIds.isEmpty() || !illicitItemsIds.isEmpty();
                    boolean uploadPending = !pendingItemsIds.isEmpty();

                    if (uploadFailed || uploadPending) {
                        commitAborted(uploadFailed, uploadPending);
                    } else {
                        commit();
                    }

                    commitDone = true;
                }
            }
        }

        private boolean matchesItem(Long itemId) {
            return remainingItemsIds.contains(itemId);
        }

        private boolean matchesSource(SyncSource source) {
            // Reference comparison against the sync source carried by the upload message.
            return refreshablePlugin.getSyncSource() == source;
        }

        protected abstract void commit();

        /**
         * The default only logs; subclasses call super and then add their own handling.
         */
        protected void commitAborted(boolean uploadFailed, boolean uploadPending) {
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Commit aborted");
            }
        }
    }

    /**
     * The pair of callbacks that createEmptyAction forwards its commit and abort to.
     */
    public interface ActionCommitment {

        void commit();

        void commitAborted(boolean uploadFailed, boolean uploadPending);
    }

    /**
     * Implementation whose callbacks do nothing, for callers that only need the upload to run.
     */
    public static class EmptyActionCommitment implements ActionCommitment {

        @Override
        public void commit() {
            // nothing to do
        }

        @Override
        public void commitAborted(boolean uploadFailed, boolean uploadPending) {
            // nothing to do
        }
    }
}
