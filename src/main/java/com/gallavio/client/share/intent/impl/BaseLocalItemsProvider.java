/*
 * Turns a list of stored item ids into share entries, each a content Uri plus a media type, and
 * fetches a file for any item that has none on disk. get() hands the id list to the io scheduler
 * and maps it through download. For each item, download reads the metadata tuple from the
 * refreshable plugin's metadata table and asks the subclass for an existing local path. If that
 * fails, it asks the subclass for an ItemDownloader to run. ShareUriProvider turns each resulting
 * file into a Uri, and one item left without a file fails the whole batch.
 */
package com.gallavio.client.share.intent.impl;

import android.content.Context;
import android.net.Uri;

import com.gallavio.client.engine.ItemDownloader;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.share.common.ShareUriProvider;
import com.gallavio.client.source.GallavioMediaSyncSource;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Tuple;
import com.gallavio.util.MediaUtils;
import com.gallavio.util.StringUtil;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseLocalItemsProvider implements ILocalItemsProvider {

    protected final List<Long> itemsIds;
    protected final RefreshablePlugin refreshablePlugin;
    protected final Context context;
    protected final MediaUtils mediaUtils;

    public BaseLocalItemsProvider(List<Long> itemsIds,
                                  RefreshablePlugin refreshablePlugin,
                                  Context context,
                                  MediaUtils mediaUtils
                                  ) {
        this.itemsIds = itemsIds;
        this.refreshablePlugin = refreshablePlugin;
        this.context = context;
        this.mediaUtils = mediaUtils;
    }

    @Override
    public Single<List<ShareItemInfo>> get() {
        // Nothing runs until subscription, and every subscriber repeats the downloads on an io
        // thread. The checked exception thrown inside map reaches the subscriber as an error.
        return Single.just(itemsIds)
                .observeOn(Schedulers.io())
                .map(this::download);
    }

    /**
     * Items are handled one after another in list order, so the result keeps the input order. An
     * empty id list yields an empty list, which ItemsIntentProvider turns into no intent.
     */
    private List<ShareItemInfo> download(List<Long> itemsIds) throws LocalContentNotReadyException {
        List<ShareItemInfo> uriFiles = new ArrayList<>();
        for (Long itemId : itemsIds) {
            uriFiles.add(download(itemId));
        }

        return uriFiles;
    }

    private ShareItemInfo download(Long itemId) throws LocalContentNotReadyException {
        Tuple metadata = MediaMetadataUtils.retrieveItemTuple(itemId, refreshablePlugin.getMetadataTable());
        String mediaType = MediaMetadataUtils.getMediaMetadataType(metadata);

        String localPath = getLocalPath(metadata);
        // A path counts only if it is non-empty and names a file that exists now. Otherwise the
        // subclass downloader's download() is called on the same io thread and its returned path
        // is checked the same way.
        if (StringUtil.isNotNullNorEmpty(localPath) && new File(localPath).exists()) {
            return new ShareItemInfo(getUriFor(localPath), mediaType);
        } else {
            ItemDownloader downloader = getDownloaderFor(metadata);
            String downloadedPath = downloader.download();

            if (StringUtil.isNotNullNorEmpty(downloadedPath) && new File(downloadedPath).exists()) {
                return new ShareItemInfo(getUriFor(downloadedPath), mediaType);
            } else {
                // if the download is interrupted we won't have
                // a downloaded file, so the content is not ready
                throw new LocalContentNotReadyException();
            }
        }
    }

    protected abstract String getLocalPath(Tuple metadata);
    protected abstract ItemDownloader getDownloaderFor(Tuple metadata);


    protected Uri getUriFor(String filePath) {
        ShareUriProvider shareUriProvider = new ShareUriProvider(mediaUtils);
        return shareUriProvider.retrieveShareUriForFile(new File(filePath));
    }

    /**
     * Throws ClassCastException if the plugin's sync source is not a GallavioMediaSyncSource.
     */
    protected GallavioMediaSyncSource source() {
        return (GallavioMediaSyncSource)refreshablePlugin.getSyncSource();
    }

    /**
     * Resolves the media type plugin's default directory and creates it, including missing
     * parents, so downloaders get an existing target.
     */
    protected File getTargetDirectory(Tuple metadata) {
        String mediaType = MediaMetadataUtils.getMediaMetadataType(metadata);
        return ensureDirectory(MediaTypePluginManager.getMediaTypePlugin(mediaType).getLocalDefaultDirectory());
    }

    private File ensureDirectory(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

}
