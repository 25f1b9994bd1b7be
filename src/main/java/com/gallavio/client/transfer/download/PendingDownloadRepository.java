/*
 * Keeps a single app-wide repository for pending downloads, passing queue reads, flag restores,
 * inserts and deletes straight to the download DAO held by the app database. Reactive reads turn
 * the DAO's Flowables into Observables. getTransferPendingInfo maps each emitted list, on the io
 * scheduler, into a summary of the list size, the next item's info resolved through the
 * Controller's plugin manager, and two flag queries run at that moment. Callers get the instance
 * through getInstance, which builds it on first use.
 */
package com.gallavio.client.transfer.download;

import android.content.Context;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ItemInfo;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.transfer.PendingTransferRepository;
import com.gallavio.client.ui.transfer.TransferPendingInfo;
import com.gallavio.room.AppDatabase;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PendingDownloadRepository implements PendingTransferRepository<PendingDownload> {

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static PendingDownloadRepository instance;

	private final AppDatabase appDatabase;
	private final PendingDownloadDao pendingDownloadDao;

	/**
	 * Synchronized so two threads racing on the first call still build only one instance; the
	 * application context is stored rather than the caller's, and the context argument is ignored
	 * on later calls.
	 */
	public static synchronized PendingDownloadRepository getInstance(Context context) {
		if (instance == null) {
			instance = new PendingDownloadRepository(context.getApplicationContext());
		}
		return instance;
	}

	private PendingDownloadRepository(Context context) {
		appDatabase = AppDatabase.getInstance(context);
		pendingDownloadDao = appDatabase.pendingDownloadDao();
	}

	public PendingDownload get(long itemId, int refreshablePluginId) {
		return pendingDownloadDao.get(itemId, refreshablePluginId);
	}

	/**
	 * Fetches the whole row and reports whether the DAO found one for this item and plugin pair.
	 */
	public boolean contains(long itemId, int refreshablePluginId) {
		PendingDownload element = pendingDownloadDao.get(itemId, refreshablePluginId);
		return element != null;
	}

	public Observable<Integer> getCount() {
		// distinctUntilChanged drops repeats, so DAO counts 3, 3, 4 reach subscribers as 3, 4.
		return pendingDownloadDao.getCount().toObservable().distinctUntilChanged();
	}

	@Override
	public Observable<List<PendingDownload>> getAll() {
		return pendingDownloadDao.getAllDistinct().toObservable();
	}

	public Observable<TransferPendingInfo> getTransferPendingInfo() {
		// observeOn(io) moves the mapping step, which runs blocking DAO queries, off the thread
		// that emitted the list.
		return getAll().observeOn(Schedulers.io()).map(this::getTransferPendingInfo);
	}

	/**
	 * The count comes from the emitted list, but the next item and both flags are queried again
	 * here, so they can reflect a slightly later table state than the list.
	 */
	private TransferPendingInfo getTransferPendingInfo(List<PendingDownload> items) {
		return new TransferPendingInfo(items.size(), getNextItemInfo(), pendingDownloadDao.hasDeviceFullDownloads(),
				pendingDownloadDao.hasFailedDownloads());
	}

	private ItemInfo getNextItemInfo() {
		PendingDownload pendingDownload = getNext();
		ItemInfo itemInfo;
		// An empty queue yields NO_ITEM_INFO; otherwise the item is described through the plugin
		// that owns its refreshable id.
		if (pendingDownload != null) {
			RefreshablePluginManager pluginManager = Controller.getInstance().getRefreshablePluginManager();
			RefreshablePlugin plugin = pluginManager.getRefreshablePlugin(pendingDownload.getRefreshableId());
			itemInfo = ItemInfo.from(pendingDownload.getItemId(), plugin);
		} else {
			itemInfo = ItemInfo.NO_ITEM_INFO;
		}
		return itemInfo;
	}

	@Override
	public PendingDownload getNext() {
		return pendingDownloadDao.getNext();
	}

	@Override
	public PendingDownload getNextSmall() {
		return pendingDownloadDao.getNextSmall();
	}

	@Override
	public PendingDownload getNextForced() {
		return pendingDownloadDao.getNextForced();
	}

	@Override
	public boolean hasFailedTransfers() {
		return pendingDownloadDao.hasFailedDownloads();
	}

	@Override
	public boolean hasBlockedTransfers() {
		return pendingDownloadDao.hasDeviceFullDownloads();
	}

	@Override
	public void restoreFailedTransfers() {
		pendingDownloadDao.restoreFailedDownloads();
	}

	@Override
	public void restoreBlockedTransfers() {
		pendingDownloadDao.restoreDeviceFullDownloads();
	}

	public void insert(PendingDownload pendingDownload) {
		pendingDownloadDao.insert(pendingDownload);
	}

	public void insertAll(Iterable<PendingDownload> pendingDownloads) {
		pendingDownloadDao.insertAll(pendingDownloads);
	}

	@Override
	public void update(PendingDownload pendingDownload) {
		pendingDownloadDao.update(pendingDownload);
	}

	@Override
	public void delete(PendingDownload pendingDownload) {
		pendingDownloadDao.delete(pendingDownload);
	}

	public void deleteAll(Iterable<PendingDownload> pendingDownloads) {
		pendingDownloadDao.deleteAll(pendingDownloads);
	}

	/**
	 * Removes every pending download, unlike the overload above, which removes only the given
	 * rows.
	 */
	public void deleteAll() {
		pendingDownloadDao.deleteAll();
	}
}
