/*
 * Runs one item download into the gallery by calling the inherited task's run, reporting start,
 * progress and end to DownloadMonitor, and turning the outcome into a TransferResult. While the
 * download runs it is subscribed to an interrupt Maybe; an emission cancels the task and marks it
 * interrupted. Whether a download is needed is read from the item's metadata row both before and
 * after the run, so an item that no longer needs fetching counts as success.
 */
package com.gallavio.client.transfer.download;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.engine.DownloadMonitor;
import com.gallavio.client.engine.ItemDownloadToGalleryTask;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.SingleTransfer;
import com.gallavio.client.transfer.TransferResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.RXUtils;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;

public class SingleDownload extends ItemDownloadToGalleryTask implements SingleTransfer {

	private final RefreshablePlugin refreshablePlugin;

	/**
	 * Emits when this transfer must stop; subscribed only for the duration of execute.
	 */
	private final Maybe<Boolean> interrupt;
	private boolean interrupted = false;

	public SingleDownload(Long itemId, String remoteUrl, String fileName, String directory, String tempDirectory,
			Table metadata, RefreshablePlugin plugin, Controller controller, Maybe<Boolean> interrupt) {
		super(remoteUrl, fileName, itemId, directory, tempDirectory, metadata, plugin, null);
		refreshablePlugin = plugin;
		this.interrupt = interrupt;
		this.setSyncSource(plugin.getSyncSource());
	}

	/**
	 * Results, checked in order: NOT_REQUIRED before any work, INTERRUPTED if the interrupt fired,
	 * SUCCESS if the item no longer needs downloading, STORAGE_FULL for the device-full error
	 * code, otherwise FAILED.
	 */
	public TransferResult execute() {
		if (!itemRequiresDownload()) {
			return TransferResult.NOT_REQUIRED;
		}
		// Subscribing before run lets an interrupt during the transfer cancel it; the finally
		// block disposes it so no interrupt arrives after execute returns.
		Disposable interruptDisposable = interrupt.subscribe(this::interrupt, RXUtils.LOG_ERROR);
		try {
			doStarted();
			super.run();
		} finally {
			doFinally(interruptDisposable);
		}
		if (interrupted) {
			return TransferResult.INTERRUPTED;
		}
		if (!itemRequiresDownload()) {
			return TransferResult.SUCCESS;
		}
		// 1008 signals that the device storage is full
		if (lastErrorCode != ERROR_CODE_DEVICE_FULL) {
			return TransferResult.FAILED;
		}
		return TransferResult.STORAGE_FULL;
	}

	@Override
	public void downloadProgress(long downloadedBytes) {
		// Pairs the bytes so far with the inherited targetSize so the monitor can show a fraction.
		Progress progress = new Progress(downloadedBytes, this.targetSize);
		DownloadMonitor.getInstance().downloadProgress(this.getItemId(), refreshablePlugin, progress);
	}

	private void doStarted() {
		DownloadMonitor.getInstance().downloadStart(this.getItemId(), refreshablePlugin);
		onTaskStarted();
	}

	private void doFinally(Disposable interruptDisposable) {
		// End is reported even when run throws, so the monitor never keeps a download marked as
		// started.
		DownloadMonitor.getInstance().downloadEnd(this.getItemId(), refreshablePlugin);
		this.onTaskCompleted();
		interruptDisposable.dispose();
	}

	private void interrupt(boolean v) {
		cancel();
		interrupted = true;
	}

	private boolean itemRequiresDownload() {
		// A missing row means nothing to fetch; an existing row needs fetching when it is not
		// local or its item_remote_dirty value is 1, so a local row with dirty 0 returns false.
		Tuple item = MediaMetadataUtils.retrieveItemTuple(this.id, this.metadata);
		if (item != null) {
			boolean isLocalItem = MediaMetadataUtils.isLocalItem(item);
			long isDirty = item.getLongFieldOrDefault(item.getColIndexOrThrow("item_remote_dirty"), 0L);
			return !isLocalItem || isDirty == 1L;
		}
		return false;
	}
}
