/*
 * Restores a backup snapshot from a file recorded in the files plugin's metadata table. If the
 * file is not local, it is first downloaded on the calling thread. Its content is then read as
 * gzip-compressed text, turned into a model by the injected parser, and passed to the injected
 * saver. The saver's stream of UI states is what callers receive. The steps run strictly in that
 * order on the io scheduler, and any failure is logged and ends the stream with an error.
 */
package com.gallavio.android.controller;

import android.net.Uri;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.transfer.download.PendingDownload;
import com.gallavio.client.transfer.download.PendingDownloadFactory;
import com.gallavio.client.transfer.download.SingleDownload;
import com.gallavio.client.transfer.download.SingleDownloadFactory;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.RxLog;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class SnapshotRestoreController<T> {

    private final String TAG_LOG = SnapshotRestoreController.class.getSimpleName();

    /**
     * Converts the full decompressed file text into the model; an exception here fails the restore
     * before anything is saved.
     */
    private Function<String, T> modelParser;
    /**
     * Persists the parsed model and reports progress as UI states, which become the restore's
     * emissions.
     */
    private Function<T, Observable<SnapshotBackupScreenController.UIState>> modelSaver;

    protected RefreshablePlugin filesPlugin;

    public SnapshotRestoreController(Function<String, T> modelParser, Function<T, Observable<SnapshotBackupScreenController.UIState>> modelSaver) {
        // Resolved once per instance; both the download step and the read step query this plugin's
        // metadata table.
        filesPlugin = Controller.getInstance().getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.FILES_ID);
        this.modelParser = modelParser;
        this.modelSaver = modelSaver;
    }

    /**
     * Nothing runs until subscription; andThen defers the file read until the local-copy step
     * completes, so the read never starts before a download finishes.
     */
    protected Observable<SnapshotBackupScreenController.UIState> performRestore(final long backupFileId) {
        return prepareBackupFile(backupFileId)
                .doOnSubscribe(d -> Log.debug(TAG_LOG, "Starting snapshot restore process."))
                .andThen(Single.fromCallable(() -> retrieveFileContent(backupFileId)))
                .map(modelParser)
                .flatMapObservable(modelSaver)
                .compose(RxLog.error(TAG_LOG, "Error in snapshot restore"))
                .subscribeOn(Schedulers.io());
    }

    private Completable prepareBackupFile(final long backupFileId) {
        // Any exception, including one thrown by the download, goes to onError, so the parser and
        // saver are skipped.
        return Completable.create(emitter -> {
            try {
                Table filesTable = filesPlugin.getMetadataTable();
                Tuple backupFileItem = MediaMetadataUtils.retrieveItemTuple(backupFileId, filesTable);
                if (MediaMetadataUtils.isLocalItem(backupFileItem)) {
                    // item is already local, no need to download
                    emitter.onComplete();
                } else {
                    PendingDownload pendingDownload = PendingDownloadFactory.createManualDownload(backupFileItem, filesPlugin.getId(), true, null);
                    SingleDownload singleDownload = new SingleDownloadFactory(Controller.getInstance()).create(pendingDownload);
                    // the method run performs the download in the same thread
                    if(singleDownload != null) {
                        singleDownload.run();
                    }
                    emitter.onComplete();
                }
            } catch(Exception e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Fetches the tuple again instead of reusing the one from prepareBackupFile, so it reads the
     * metadata as it stands after the download step.
     */
    private String retrieveFileContent(final long backupFileId) throws IOException {
        Table filesTable = filesPlugin.getMetadataTable();
        Tuple backupFileItem = MediaMetadataUtils.retrieveItemTuple(backupFileId, filesTable);
        String itemPath = backupFileItem.getStringField(backupFileItem.getColIndexOrThrow("item_path"));
        return readFileContent(Uri.parse(itemPath));
    }

    /**
     * Treats the URI's path as a filesystem path to a gzip file and rebuilds the text line by line
     * with '\n' after each line, so "a\r\nb" becomes "a\nb\n"; bytes are decoded with the platform
     * default charset.
     */
    private String readFileContent(Uri contentUri) throws IOException {
        StringBuilder result = new StringBuilder();
        BufferedInputStream bis = new BufferedInputStream(new GZIPInputStream(new FileInputStream(contentUri.getPath())));
        InputStreamReader inputStreamReader = new InputStreamReader(bis);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        String line;
        while ((line = reader.readLine()) != null) {
            result.append(line);
            result.append('\n');
        }
        reader.close();
        return result.toString();
    }
}
