/*
 * Wraps the pending-upload DAO from the app database in a single shared instance, so callers can
 * queue, look up, pick and clear upload entries keyed by item id and refreshable id. Most methods
 * pass straight through to the DAO, while the count and list queries are turned into Observables.
 * The list stream is mapped on the io scheduler into a TransferPendingInfo summary, which also
 * resolves the next upload to an ItemInfo through the controller's plugin manager. Inserts also
 * send one analytics UPLOAD event per entry, tagged selective when the entry is manual and auto
 * otherwise.
 */
package com.gallavio.client.transfer.upload;

import android.content.Context;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ItemInfo;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.transfer.PendingTransferRepository;
import com.gallavio.client.ui.transfer.TransferPendingInfo;
import com.gallavio.room.AppDatabase;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * This object represents a repository for PendingUpload objects.
 */
public class PendingUploadRepository implements PendingTransferRepository<PendingUpload> {
    // Singleton
    private static PendingUploadRepository instance;

    /**
     * Synchronized so that racing first calls still create one instance; the application context
     * is what reaches the database.
     */
    public synchronized static PendingUploadRepository getInstance(Context context) {
        if (instance == null) {
            instance = new PendingUploadRepository(context.getApplicationContext());
        }
        return instance;
    }

    private final PendingUploadDao pendingUploadDao;

    private PendingUploadRepository(Context context) {
        pendingUploadDao = AppDatabase.getInstance(context).pendingUploadDao();
    }

    public PendingUpload get(long itemId, int refreshableId) {
        return pendingUploadDao.get(itemId, refreshableId);
    }

    public boolean contains(long itemId, int refreshableId) {
        // Any non-null row from get counts as queued for that item and refreshable pair.
        return (get(itemId, refreshableId) != null);
    }

    public Observable<Integer> getCount() {
        // distinctUntilChanged drops repeats: if a table change leaves the count at 3, subscribers
        // see no new 3.
        return pendingUploadDao.getCount().toObservable().distinctUntilChanged();
    }

    public Observable<Integer> getCount(int refreshableId) {
        return pendingUploadDao.getCount(refreshableId).toObservable().distinctUntilChanged();
    }

    @Override
    public Observable<List<PendingUpload>> getAll() {
        // Not passed through distinctUntilChanged, so every list the DAO emits reaches
        // subscribers.
        return pendingUploadDao.getAllDistinct().toObservable();
    }

    public Observable<TransferPendingInfo> getTransferPendingInfo() {
        // observeOn moves the mapping to the io scheduler because each emitted list triggers
        // further synchronous DAO reads in getTransferPendingInfo.
        return getAll()
                .observeOn(Schedulers.io())
                .map(this::getTransferPendingInfo);
    }

    /**
     * The count comes from the emitted list, but the next item and both flags are read from the
     * DAO at mapping time, so they can reflect later table changes than the list.
     */
    private TransferPendingInfo getTransferPendingInfo(List<PendingUpload> pendingUploads) {
        return new TransferPendingInfo(
                pendingUploads.size(),
                getNextItemInfo(),
                pendingUploadDao.hasServerFullUploads(),
                pendingUploadDao.hasFailedUploads()
        );
    }

    private ItemInfo getNextItemInfo() {
        PendingUpload nextUpload = getNext();
        if (nextUpload != null) {
            RefreshablePluginManager refreshablePluginManager = Controller.getInstance().getRefreshablePluginManager();
            // The entry's refreshable id selects the plugin that the ItemInfo is built against.
            return ItemInfo.from(nextUpload.getItemId(), refreshablePluginManager.getRefreshablePlugin(nextUpload.getRefreshableId()));
        } else {
            // An empty queue yields the shared NO_ITEM_INFO value, not null.
            return ItemInfo.NO_ITEM_INFO;
        }
    }

    @Override
    public PendingUpload getNext() {
        return pendingUploadDao.getNext();
    }

    @Override
    public PendingUpload getNextSmall() {
        return pendingUploadDao.getNextSmall();
    }

    @Override
    public PendingUpload getNextForced() {
        return pendingUploadDao.getNextForced();
    }

    @Override
    public boolean hasFailedTransfers() {
        return pendingUploadDao.hasFailedUploads();
    }

    @Override
    public boolean hasBlockedTransfers() {
        return pendingUploadDao.hasServerFullUploads();
    }

    @Override
    public void restoreFailedTransfers() {
        pendingUploadDao.restoreFailedUploads();
    }

    @Override
    public void restoreBlockedTransfers() {
        pendingUploadDao.restoreServerFullUploads();
    }

    public void insert(PendingUpload pendingUpload) {
        pendingUploadDao.insert(pendingUpload);
        // The event is sent only after the DAO insert returns, so an insert that throws logs
        // nothing.
        logUpload(pendingUpload.isManual());
    }

    public void insertAll(Iterable<PendingUpload> pendingUploads) {
        pendingUploadDao.insertAll(pendingUploads);
        // Walks the Iterable a second time after the DAO has consumed it, so it must be
        // re-iterable; each element sends one event.
        for (PendingUpload pendingUpload : pendingUploads) {
            logUpload(pendingUpload.isManual());
        }
    }

    private void logUpload(boolean isManual) {
        AnalyticsExtras analyticsExtras = new AnalyticsExtras();
        if (isManual) {
            analyticsExtras.put(ExtraKey.UPLOAD_MODE, ExtraValue.UPLOAD_SELECTIVE);
        } else {
            analyticsExtras.put(ExtraKey.UPLOAD_MODE, ExtraValue.UPLOAD_AUTO);
        }
        Analytics.monitor.sendEvent(Event.UPLOAD, analyticsExtras);
    }

    @Override
    public void update(PendingUpload pendingUpload) {
        pendingUploadDao.update(pendingUpload);
    }

    @Override
    public void delete(PendingUpload pendingUpload) {
        pendingUploadDao.delete(pendingUpload);
    }

    public void deleteAll(Iterable<PendingUpload> pendingUpload) {
        pendingUploadDao.deleteAll(pendingUpload);
    }

    public void deleteAll() {
        pendingUploadDao.deleteAll();
    }
}
