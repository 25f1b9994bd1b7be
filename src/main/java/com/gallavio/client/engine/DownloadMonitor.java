/*
 * Process-wide singleton that tracks downloads in two independent ways. The first is an Rx stream
 * of TransferEvents, fed by the start, progress and end calls keyed by item card and refreshable.
 * The second is a pair of lists of scheduled and running items, keyed by MetadataId global ID.
 * Each item in those lists may have one weakly held observer. The scheduled, started and completed
 * calls update the lists, notify the item's observer, and post a DownloadsStatusChangedMessage on
 * the bus. Progress calls only notify the observer.
 */
package com.gallavio.client.engine;

import com.gallavio.client.collection.MetadataId;
import com.gallavio.client.controller.ItemInfo;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.ui.transfer.TransferEvent;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusService;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadMonitor {

    /**
     * As a BehaviorSubject, this stream replays the latest event to each new subscriber.
     * getLastDownloadEvent returns null before any event has been emitted.
     */
    final BehaviorSubject<TransferEvent> downloadEventsSubject = BehaviorSubject.create();
    /**
     * ArrayLists allow duplicates. If an id is scheduled twice it appears twice, and
     * remove(Object) drops only the first copy.
     */
    private final List<String> scheduledDownloads = new ArrayList<>();
    private final List<String> runningDownloads = new ArrayList<>();
    /**
     * The map holds one entry per global ID. An entry stays in the map after its observer is
     * garbage-collected. get() then returns null, and the calls below skip it.
     */
    private final ConcurrentHashMap<String, WeakReference<ItemDownloadObserver>> itemDownloadObservers = new ConcurrentHashMap<>();

    private final static DownloadMonitor instance = new DownloadMonitor();

    public static DownloadMonitor getInstance() {
        return instance;
    }

    public TransferEvent getLastDownloadEvent() {
        return downloadEventsSubject.getValue();
    }

    public Observable<TransferEvent> getDownloadEvents() {
        return downloadEventsSubject;
    }

    public Observable<TransferEvent> getDownloadEventsFor(ItemInfo itemInfo) {
        // This filter also applies to the replayed last event, so a new subscriber gets that event
        // only if it is for the same item.
        return getDownloadEvents().filter(transferEvent -> transferEvent.itemInfo.equals(itemInfo));
    }

    public void downloadStart(Long itemCard, RefreshablePlugin refreshable) {
        downloadEventsSubject.onNext(new TransferEvent(TransferEvent.Type.START, ItemInfo.from(itemCard, refreshable), null));
    }

    public void downloadProgress(Long itemCard, RefreshablePlugin refreshable, Progress progress) {
        downloadEventsSubject.onNext(new TransferEvent(TransferEvent.Type.PROGRESS, ItemInfo.from(itemCard, refreshable), progress));
    }

    public void downloadEnd(Long itemCard, RefreshablePlugin refreshable) {
        downloadEventsSubject.onNext(new TransferEvent(TransferEvent.Type.END, ItemInfo.from(itemCard, refreshable), null));
    }

    /**
     * Registers an observer for all download events for the passed metadata.
     * Only one observer for a given item can register.
     * A WeakReference is kept to the passed ItemDownloadObserver, and it will be garbage collected if all hard references are broken.
     * @param itemId The id of the metadata for which we want to register
     * @param observer The listener of the download events
     */
    public void setDownloadObserverForItem(MetadataId itemId, ItemDownloadObserver observer) {
        // Putting a new observer replaces the previous one for the same item. Passing null removes
        // the registration.
        if (observer != null) {
            itemDownloadObservers.put(itemId.getGlobalId(), new WeakReference<>(observer));
        } else {
            itemDownloadObservers.remove(itemId.getGlobalId());
        }
    }

    /**
     * A null id is ignored completely: no list change, no observer call and no bus message.
     */
    public void downloadScheduled(MetadataId id) {
        if (id != null) {
            String itemId = id.getGlobalId();
            scheduledDownloads.add(itemId);
            if (itemDownloadObservers.containsKey(itemId)) {
                ItemDownloadObserver ref = itemDownloadObservers.get(itemId).get();
                if (ref != null) {
                    ref.downloadScheduled();
                }
            }

            downloadsStatusChanged();
        }
    }

    public void downloadStarted(MetadataId id) {
        if (id != null) {
            String itemId = id.getGlobalId();
            // The id moves from the scheduled list to the running list, so isDownloadScheduled
            // turns false and isDownloadRunning turns true.
            scheduledDownloads.remove(itemId);
            runningDownloads.add(itemId);
            if (itemDownloadObservers.containsKey(itemId)) {
                ItemDownloadObserver ref = itemDownloadObservers.get(itemId).get();
                if (ref != null) {
                    ref.downloadStarted();
                }
            }
            downloadsStatusChanged();
        }
    }

    /**
     * Progress changes neither list and sends no bus message. Only the item's observer hears about
     * it.
     */
    public void downloadProgress(MetadataId id, Progress progress) {
        if (id != null) {
            String itemId = id.getGlobalId();
            if (itemDownloadObservers.containsKey(itemId)) {
                ItemDownloadObserver ref = itemDownloadObservers.get(itemId).get();
                if (ref != null) {
                    ref.downloadProgress(progress);
                }
            }
        }
    }

    public void downloadCompleted(MetadataId id, File file) {
        if (id != null) {
            String itemId = id.getGlobalId();
            // The id is removed from both lists, so this also works for a download that was
            // scheduled but never reported as started.
            scheduledDownloads.remove(itemId);
            runningDownloads.remove(itemId);
            if (itemDownloadObservers.containsKey(itemId)) {
                ItemDownloadObserver ref = itemDownloadObservers.get(itemId).get();
                if (ref != null) {
                    ref.downloadCompleted(file);
                }
            }
            downloadsStatusChanged();
        }
    }

    public boolean isDownloadScheduled(MetadataId id) {
        if (id != null) {
            return scheduledDownloads.contains(id.getGlobalId());
        }
        return false;
    }

    public boolean isDownloadRunning(MetadataId id) {
        if (id != null) {
            return runningDownloads.contains(id.getGlobalId());
        }
        return false;
    }

    /**
     * Posts a message with no data; receivers must query isDownloadScheduled and isDownloadRunning
     * to find out what changed.
     */
    private void downloadsStatusChanged() {
        BusMessage message = new DownloadsStatusChangedMessage();
        BusService.sendMessage(message);
    }

    public static class DownloadsStatusChangedMessage extends BusMessage {
    }

    /**
     * Callbacks for one item's download lifecycle. They are called on whichever thread calls the
     * matching DownloadMonitor method.
     */
    public interface ItemDownloadObserver {
        void downloadScheduled();
        void downloadStarted();
        void downloadProgress(Progress progress);
        void downloadCompleted(File file);
    }
}
