/*
 * Gives WatchFolderController its Android behaviour. It builds two bucket extractors, one over the
 * picture URIs and one over the video URIs, and both read the bucket_id and bucket_display_name
 * columns. A full import of one bucket runs through MediaProviderImporter with the gallery source
 * plugin.
 */
package com.gallavio.client.watchfolders;

import android.content.Context;

import com.gallavio.android.source.media.AndroidMediaContentResolver;
import com.gallavio.android.source.media.MediaProviderImporter;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.WatchFolderController;

import io.reactivex.Completable;

import java.util.Collections;
import java.util.Vector;

public class AndroidWatchFolderController extends WatchFolderController {

    private Context context;

    public AndroidWatchFolderController(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected Vector<BucketExtractor> generateBucketExtractors() {
        Vector<BucketExtractor> bucketExtractors = new Vector<BucketExtractor>();
        bucketExtractors.add(new AndroidBucketExtractor(context, AndroidMediaContentResolver.getPicturesUris(),
                "bucket_id", "bucket_display_name"));
        bucketExtractors.add(new AndroidBucketExtractor(context, AndroidMediaContentResolver.getVideosUris(),
                "bucket_id", "bucket_display_name"));

        return bucketExtractors;
    }

    @Override
    public Completable performFullImportForBucket(final int bucketId) {
        // Nothing runs until the Completable is subscribed. The plugin and importer are fetched
        // again on each subscription, so subscribing twice imports the bucket twice.
        return Completable.fromRunnable(() -> {
            SourcePlugin sourcePlugin =
                    Controller.getInstance().getRefreshablePluginManager().getSourcePlugin(RefreshablePluginManager.GALLERY_ID);
            MediaProviderImporter mediaProviderImporter = new MediaProviderImporter(sourcePlugin, Controller.getInstance());
            // The single id is wrapped in a one-element list because the importer takes a list of
            // bucket ids.
            mediaProviderImporter.importBuckets(Collections.singletonList(bucketId));
        });
    }
}
