/*
 * Chooses, per item, which file to share and how to fetch it when it is missing. Items flagged by
 * isRemoteOnlyItem are shared as a preview for pictures or as a copy in the local default
 * directory for videos. All other items use the item's own path. getDownloaderFor picks the
 * matching preview, transcoded or full downloader, each writing into the media type's default
 * directory.
 */
package com.gallavio.client.share.intent.impl;

import android.content.Context;

import com.gallavio.client.engine.FullItemDownloader;
import com.gallavio.client.engine.ItemDownloader;
import com.gallavio.client.engine.ItemPreviewDownloader;
import com.gallavio.client.engine.TranscodedItemDownloader;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Tuple;
import com.gallavio.util.MediaUtils;

import java.io.File;
import java.util.List;

public class MultipleResItemsProvider extends BaseLocalItemsProvider {

    public MultipleResItemsProvider(List<Long> itemsIds,
                                    RefreshablePlugin plugin,
                                    Context context,
                                    MediaUtils mediaUtils) {
        super(itemsIds, plugin, context, mediaUtils);
    }

    @Override
    protected String getLocalPath(Tuple metadata) {
        if (MediaMetadataUtils.isRemoteOnlyItem(metadata)) {
            String mediaType = MediaMetadataUtils.getMediaMetadataType(metadata);
            switch (mediaType) {
                case "picture":
                    // small resolution image
                    return MediaMetadataUtils.getItemPreviewPath(metadata);
                case "video":
                    // transcoded copy in the local default directory
                    return getTranscodedVideoPath(metadata);
                // Other remote-only types have no local candidate, so the base class goes straight
                // to the downloader.
                default:
                    return null;
            }
        } else {
            return MediaMetadataUtils.getItemPath(metadata);
        }
    }

    /**
     * Joins the media type's local default directory with the item filename. Each space in the
     * result becomes %20, so the base class checks for the file under that encoded name.
     */
    private String getTranscodedVideoPath(Tuple metadata) {
        File videoFile = new File(MediaTypePluginManager.getLocalDefaultDirectory(metadata).getAbsolutePath(),
                MediaMetadataUtils.getFilename(metadata));
        return videoFile.getPath().replaceAll(" ",  "%20");
    }

    /**
     * Every downloader gets the same arguments: the metadata tuple, the sync source's metadata
     * table and temp directory, the target directory (created if needed) and the source itself.
     */
    @Override
    protected ItemDownloader getDownloaderFor(Tuple metadata) {
        if (MediaMetadataUtils.isRemoteOnlyItem(metadata)) {
            String mediaType = MediaMetadataUtils.getMediaMetadataType(metadata);
            switch (mediaType) {
                case "picture":
                    return new ItemPreviewDownloader(metadata, source().getMetadataTable(), source().getTempDataDirectory(),
                            getTargetDirectory(metadata).getPath(), source());
                case "video":
                    return new TranscodedItemDownloader(metadata, source().getMetadataTable(), source().getTempDataDirectory(),
                            getTargetDirectory(metadata).getPath(), source());
                // Remote-only items of other types use the transcoded downloader, the same one
                // videos use.
                default:
                    return new TranscodedItemDownloader(metadata, source().getMetadataTable(), source().getTempDataDirectory(),
                        getTargetDirectory(metadata).getPath(), source());
            }
        } else  {
            return new FullItemDownloader(metadata, source().getMetadataTable(), source().getTempDataDirectory(),
                    getTargetDirectory(metadata).getPath(), source());
        }
    }
}
