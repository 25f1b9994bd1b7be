/*
 * Runs one item's upload and turns the outcome into a TransferResult. execute first checks that
 * the item still needs uploading and fits in cloud storage, then subscribes to the interrupt
 * Maybe, reports the start to UploadsMonitor, curates the item and runs the inherited upload. It
 * reports completion and disposes the subscription whatever happens. The result then comes from
 * the interrupt flag, a second check of the item's upload state and the base task's last error
 * code. Progress callbacks are forwarded to UploadsMonitor together with the target size.
 */
package com.gallavio.client.transfer.upload;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.IMontageCurator;
import com.gallavio.client.controller.ItemInfo;
import com.gallavio.client.engine.ItemUploadTask;
import com.gallavio.client.engine.Progress;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.SingleTransfer;
import com.gallavio.client.transfer.TransferResult;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.Tuple;
import com.gallavio.util.RXUtils;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;

public class SingleUpload extends ItemUploadTask implements SingleTransfer {

    private final RefreshablePlugin refreshablePlugin;
    private final Maybe<Boolean> interrupt;
    private final IMontageCurator montageCurator;
    /**
     * Set only by the interrupt callback; execute reads it after the upload and returns
     * INTERRUPTED ahead of the success and error checks.
     */
    private boolean interrupted = false;

    public SingleUpload(Long itemId, RefreshablePlugin refreshablePlugin, Controller controller, Maybe<Boolean> interrupt, IMontageCurator montageCurator) {
        super(itemId, refreshablePlugin.getMetadataTable(), refreshablePlugin.getExcludedMetadataTable(), controller);
        this.refreshablePlugin = refreshablePlugin;
        this.interrupt = interrupt;
        this.setSyncSource(refreshablePlugin.getSyncSource());
        this.montageCurator = montageCurator;
    }

    public SingleUpload(Long itemId, int refreshableId, Controller controller, Maybe<Boolean> interrupt, IMontageCurator montageCurator) {
        this(itemId, controller.getRefreshablePluginManager().getRefreshablePlugin(refreshableId), controller, interrupt, montageCurator);
    }

    @Override
    public TransferResult execute() {
        if (!itemRequiresUpload()) {
            return TransferResult.NOT_REQUIRED;
        }

        if (!fitsInTheCloud()) {
            return TransferResult.STORAGE_FULL;
        }

        // Subscribed only after both pre-checks pass, so an early return leaves nothing to
        // dispose; an error from the Maybe is logged and does not interrupt the upload.
        Disposable withinContractDisposable = interrupt.subscribe(
                this::interrupt,
                RXUtils.LOG_ERROR
        );

        // The finally block makes sure the END event and the disposal happen even if curation or
        // the upload throws.
        try{
            doStarted();
            curateItemIfNeeded();
            super.run();
        } finally {
            doFinally(withinContractDisposable);
        }

        // Runs before the interrupt and success checks, so validation is scheduled even for an
        // interrupted or failed upload when the item is still unvalidated.
        if (requiresContentValidation()) {
            PlatformFactory.createContentValidationScheduler().scheduleDelayed(refreshablePlugin.getId());
        }

        if (interrupted) {
            return TransferResult.INTERRUPTED;
        }

        // Re-reads the item: if its status now counts as uploaded and it is not dirty, the run
        // succeeded whatever lastErrorCode holds.
        if (!itemRequiresUpload()) {
            return TransferResult.SUCCESS;
        }

        // lastErrorCode is the value the base task's run left; every code other than the two below
        // maps to FAILED.
        switch (lastErrorCode) {
            // server storage full
            case ERROR_CODE_SERVER_FULL: {
                return TransferResult.STORAGE_FULL;
            }
            // item exceeds the maximum allowed size
            case ERROR_CODE_EXCEEDS_MAX_SIZE: {
                return TransferResult.EXCEEDS_MAX_SIZE;
            }
            default: {
                return TransferResult.FAILED;
            }
        }
    }

    @Override
    public void queryProgress(long progress) {
        super.queryProgress(progress);
        UploadsMonitor.getInstance().uploadProgress(ItemInfo.from(getItemId(), refreshablePlugin), new Progress(progress, targetSize));
    }

    private void doStarted() {
        UploadsMonitor.getInstance().uploadStarted(ItemInfo.from(getItemId(), refreshablePlugin));
        onTaskStarted();
    }

    private void doFinally(Disposable withinContractDisposable) {
        UploadsMonitor.getInstance().uploadCompleted(ItemInfo.from(getItemId(), refreshablePlugin));
        onTaskCompleted();
        withinContractDisposable.dispose();
    }

    /**
     * The emitted value is ignored: any emission cancels the running task and marks the upload
     * interrupted.
     */
    private void interrupt(boolean e) {
        cancel();
        interrupted = true;
    }

    private boolean requiresContentValidation() {
        return MediaMetadataUtils.isNotYetValidated(getItem());
    }

    /**
     * The item needs an upload when its status is not completely uploaded, not yet validated or
     * async in progress, or when dirty_content is 1. With the defaults passed in, an item with
     * neither value set needs none, and a null item needs none either. Example: status not yet
     * validated with dirty_content 1 gives true.
     */
    private boolean itemRequiresUpload() {
        Tuple item = getItem();
        if (item != null) {
            Long contentStatus = item.getLongFieldOrDefault(item.getColIndexOrThrow("upload_content_status"), MediaMetadata.ITEM_COMPLETELY_UPLOADED);
            boolean fullyUploadedOutcome = contentStatus == MediaMetadata.ITEM_COMPLETELY_UPLOADED || contentStatus == MediaMetadata.ITEM_NOT_YET_VALIDATED || contentStatus == MediaMetadata.ITEM_ASYNC_UPLOAD_IN_PROGRESS;
            boolean dirtyContent = item.getLongFieldOrDefault(item.getColIndexOrThrow("dirty_content"), 0L) == 1L;

            return !fullyUploadedOutcome || dirtyContent;
        }
        return false;
    }

    private boolean fitsInTheCloud() {
        // The size comes from fixAndGetItemSize on the item and metadata and is then checked by
        // the inherited overload.
        return fitsInTheCloud(MediaMetadataUtils.fixAndGetItemSize(getItem(), metadata));
    }

    private void curateItemIfNeeded() {
        // Curation info is written back only when curate returns a value.
        montageCurator.curate(getItem()).ifPresent(this::updateItemCurationInfo);
    }

    private void updateItemCurationInfo(String curationInfo) {
        IMontageCurator.Utils.updateItemCurationInfo(getItemId(), getMetadataTable(), curationInfo);
    }
}
