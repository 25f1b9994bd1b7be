/*
 * Supplies a gallery media source for pictures and videos that picks how item metadata is
 * described and which views, columns and options the source uses. The constructor fills a
 * two-level lookup of metadata-info factories, keyed by media type and then by origin.
 * getMetadataInfo reads an item's media type and origin, uses a matching factory when one exists,
 * and otherwise falls back to the factory MediaTypePluginManager gives for that item. The
 * remaining overrides return fixed configuration: origins, synchronized media types, ordered
 * views, projection columns, layout and feature flags, and a labels fragment set up through Bundle
 * arguments.
 */
package com.gallavio.android.source.media.gallery;

import android.os.Bundle;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.LabelsFragment;
import com.gallavio.android.source.media.MediaSourcePlugin;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ThumbnailsGridViewController;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.metadata.GalleryMetadata;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.source.order.CreationDateOrderedView;
import com.gallavio.client.source.order.LastModificationDateOrderedView;
import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.client.source.origin.dropbox.DropboxPicturesMetadataItemInfoFactory;
import com.gallavio.client.source.origin.dropbox.DropboxVideosMetadataItemInfoFactory;
import com.gallavio.client.source.origin.facebook.FacebookMetadataItemInfoFactory;
import com.gallavio.client.source.origin.facebook.FacebookVideoMetadataItemInfoFactory;
import com.gallavio.client.source.origin.gmail.GmailPicturesMetadataItemInfoFactory;
import com.gallavio.client.source.origin.gmail.GmailVideosMetadataItemInfoFactory;
import com.gallavio.client.source.origin.instagram.InstagramMetadataItemInfoFactory;
import com.gallavio.client.source.scanner.NumberOfItemToImport;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.Widget;
import com.gallavio.client.ui.view.LabelsView;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GallerySourcePlugin extends MediaSourcePlugin {

    /**
     *  Sort order used for this source.
     */
    private final String GALLERY_SORT_ORDER = "creationdate";

    /**
     * Maps a media type ("picture" or "video") to a map from origin name to the factory for that
     * pair; filled once in the constructor and only read afterwards by getMetadataInfo.
     */
    private final Map<String, Map<String, MetadataItemInfoFactory>> metadataItemInfoFactories = new HashMap<String, Map<String, MetadataItemInfoFactory>>();

    public GallerySourcePlugin() {
        // Registers the source under the gallery refreshable-plugin id with the name "gallery".
        super(RefreshablePluginManager.GALLERY_ID, "gallery");

        Map<String, MetadataItemInfoFactory> picturesMetadataItemInfoFactories = new HashMap<String, MetadataItemInfoFactory>();

        // Each factory gets the metadata origin that the origin metadata handler returns for the
        // same key, and that key must equal the value stored in an item's "origin" column for the
        // factory to be found.
        picturesMetadataItemInfoFactories.put("facebook", new FacebookMetadataItemInfoFactory(getOriginMetadataHandler().getMetadataOrigin("facebook")));
        picturesMetadataItemInfoFactories.put("dropbox", new DropboxPicturesMetadataItemInfoFactory(getOriginMetadataHandler().getMetadataOrigin("dropbox")));
        picturesMetadataItemInfoFactories.put("gmail", new GmailPicturesMetadataItemInfoFactory(getOriginMetadataHandler().getMetadataOrigin("gmail")));
        picturesMetadataItemInfoFactories.put("instagram", new InstagramMetadataItemInfoFactory(getOriginMetadataHandler().getMetadataOrigin("instagram")));

        Map<String, MetadataItemInfoFactory> videoMetadataItemInfoFactories = new HashMap<String, MetadataItemInfoFactory>();

        videoMetadataItemInfoFactories.put("facebook", new FacebookVideoMetadataItemInfoFactory(getOriginMetadataHandler().getMetadataOrigin("facebook")));
        videoMetadataItemInfoFactories.put("dropbox", new DropboxVideosMetadataItemInfoFactory(getOriginMetadataHandler().getMetadataOrigin("dropbox")));
        videoMetadataItemInfoFactories.put("gmail", new GmailVideosMetadataItemInfoFactory(getOriginMetadataHandler().getMetadataOrigin("gmail")));
        // The same Instagram factory class serves both pictures and videos, unlike the other
        // origins, which have separate picture and video factories.
        videoMetadataItemInfoFactories.put("instagram", new InstagramMetadataItemInfoFactory(getOriginMetadataHandler().getMetadataOrigin("instagram")));

        // These outer keys match the strings returned by getSapiMediaTypes, so an item whose media
        // type is one of them can reach an origin-specific factory.
        metadataItemInfoFactories.put("picture", picturesMetadataItemInfoFactories);
        metadataItemInfoFactories.put("video", videoMetadataItemInfoFactories);
    }

    @Override
    public List<MetadataItemInfoFactory.MetadataInfo> getMetadataInfo(Tuple item, String gui, Localization loc) {

        // The media_type column lookup sits outside any try block, so a failure to find it
        // propagates to the caller instead of falling back.
        int itemMediaTypeColIdx = item.getColIndexOrThrow("media_type");

        String itemMediaType = item.getStringFieldOrNullIfUndefined(itemMediaTypeColIdx);
        // A media type missing from the map, including null since no null key is stored, skips the
        // origin lookup and goes straight to the media-type fallback.
        if (metadataItemInfoFactories.containsKey(itemMediaType)) {
            String itemOrigin = null;
            // The origin column is optional: any exception while reading it leaves itemOrigin
            // null, which later routes the item to the fallback.
            try {
                int itemMediaOriginColIdx = item.getColIndexOrThrow("origin");
                itemOrigin = item.getStringFieldOrNullIfUndefined(itemMediaOriginColIdx);
            } catch (Exception e) {
                // Ignore: the item has no origin
            }

            // For example, a "picture" item from "gmail" gets
            // GmailPicturesMetadataItemInfoFactory, while a "video" item with an empty origin, or
            // with an origin not among the four registered keys, falls through to the fallback
            // below.
            if (StringUtil.isNotNullNorEmpty(itemOrigin)) {
                MetadataItemInfoFactory factory = metadataItemInfoFactories.get(itemMediaType).get(itemOrigin);
                if (factory != null) {
                    return factory.getMetadataInfo(item, gui, loc);
                }
            }
        }

        // The factory returned here is used without a null check.
        MetadataItemInfoFactory mediaTypeSpecificMetadataItemInfoFactory = MediaTypePluginManager.getMetadataItemInfoFactory(item);

        return mediaTypeSpecificMetadataItemInfoFactory.getMetadataInfo(item, gui, loc);
    }

    @Override
    public Vector<String> getSupportedOrigins() {
        // A new Vector is built on each call, listing the same four origin keys that are
        // registered in the factory maps.
        Vector<String> origins = new Vector<String>();

        origins.add("facebook");
        origins.add("dropbox");
        origins.add("gmail");
        origins.add("instagram");

        return origins;
    }

    @Override
    public Vector<String> getSapiMediaTypes() {
        // Media types this source synchronizes; they are the same two keys used for the factory
        // lookup.
        Vector<String> _mediaTypesToSynchronize = new Vector<String>();

        _mediaTypesToSynchronize.add("picture");
        _mediaTypesToSynchronize.add("video");

        return _mediaTypesToSynchronize;
    }

    @Override
    public void init(Controller controller) {
        // Base initialization runs first, and only then is the source's setup marked as completed
        // in its configuration.
        super.init(controller);

        // The source is ready to use
        getConfig().sourceSetupCompleted();
    }

    @Override
    public NumberOfItemToImport getNumberOfItemsToImportOnFirstScan() {
        // The first scan imports every item when the customization flag is set, and otherwise only
        // 5 items.
        return customization.getImportAllOnFirstScan() ?
                NumberOfItemToImport.createInstanceForAllItems() :
                NumberOfItemToImport.createInstanceForNumberOfItems(5);
    }

    @Override
    public Widget createSourceDetailedWidget() {
        return new GalleryChronologicalView();
    }

    @Override
    public Widget createSourceSelectiveUploadWidget() {
        return new GallerySelectiveUploadView();
    }

    /**
     * Creates metadata specific for this source.
     *
     * @return source specific metadata
     */
    @Override
    protected MediaMetadata createMediaMetadata() {
        return new GalleryMetadata();
    }

    @Override
    public MediaOrderedView createDetailedMediaOrderedView(Table items) {
        // The detailed view without an explicit order lists items by creation date, newest first.
        return CreationDateOrderedView.createDescending(items, this, this.controller);
    }

    @Override
    public MediaOrderedView createDetailedMediaOrderedView(Table items, ThumbnailsGridViewController.ViewOrder order) {
        // A null order is replaced by DEFAULT because switching on a null enum throws; DEFAULT has
        // no case of its own and reaches the default branch, so it also gives descending
        // creation-date order.
        if (order == null) {
            order = ThumbnailsGridViewController.ViewOrder.DEFAULT;
        }
        switch (order) {
            case BY_CREATION_DATE:
                return CreationDateOrderedView.createDescending(items, this, this.controller);
            case BY_MODIFICATION_DATE:
                return new LastModificationDateOrderedView(items, this, this.controller);
            default:
                return CreationDateOrderedView.createDescending(items, this, this.controller);
        }
    }

    @Override
    public MediaOrderedView createDetailedMediaOrderedViewForLabelItems(Table items) {
        // Items inside a label are ordered by creation date ascending, the opposite direction from
        // the main detailed view.
        return CreationDateOrderedView.createAscending(items, this, this.controller);
    }

    @Override
    public String getDefaultStoreToDirectory() {
        // The default download directory is the picture media-type plugin's local default
        // directory, passed through checkDirectory.
        return checkDirectory(MediaTypePluginManager.getMediaTypePlugin("picture").getLocalDefaultDirectory());
    }

    // ------------------------------------------------------- Protected methods

    @Override
    protected long getMaxItemSize() {
        // The size limit comes from customization, not from this source.
        return customization.getMaxAllowedFileSizeForItems();
    }

    // -------------------------------------------------------- Table Projection

    @Override
    public String[] createDataProjection() {
        // These column names must match the keys of createDataProjectionMap.
        return new String[] {
                "_id",
                "media_type",
                "thumbnail_aspect_ratio"
        };
    }

    @Override
    public Map<String, String> createDataProjectionMap() {
        Map<String, String> list = new HashMap<String, String>();
        // The store's id column is exposed under the alias _id; the other two columns map to
        // themselves.
        list.put("_id", "id AS _id");
        list.put("media_type", "media_type");
        list.put("thumbnail_aspect_ratio", "thumbnail_aspect_ratio");
        return list;
    }

    @Override
    public ThumbnailsGridView.LayoutType getLayoutTypeDefault() {
        return ThumbnailsGridView.LayoutType.Grid;
    }

    @Override
    public String computeSortOrder() {
        // Always returns the constant "creationdate" from GALLERY_SORT_ORDER.
        return GALLERY_SORT_ORDER;
    }

    @Override
    public String getLabelCoverMediaType() {
        // Label covers are taken from pictures, not videos.
        return "picture";
    }

    @Override
    public String getLabelType() {
        return "gallery";
    }

    /**
     * This and the boolean capability overrides that follow each return a constant true, enabling
     * faces, geolocation, tags, family-hub posting, casting, playback, share previews and
     * unprotected-item checks.
     */
    @Override
    public boolean hasFace() {
        return true;
    }

    @Override
    public boolean haveGeolocalization() {
        return true;
    }

    @Override
    public boolean haveTags() {
        return true;
    }

    @Override
    public boolean getSupportsPostToFamilyHub() {
        return true;
    }

    @Override
    public boolean supportsItemCast() {
        return true;
    }

    @Override
    public boolean isSourcePlayable() {
        return true;
    }

    @Override
    public boolean supportPreviewsWhenSharingItems() {
        return true;
    }

    @Override
    public boolean shallCheckForUnprotectedItems() {
        return true;
    }

    @Override
    public LabelsView createSourceLabelsView() {
        Bundle bundle = new Bundle();

        // Passes this plugin's id so the fragment knows which source it is showing labels for.
        bundle.putInt("REFRESHABLE_PLUGIN_ID_PARAM", this.getId());
        LabelsFragment fragment = new LabelsFragment();

        // Restricts the listed labels to the default and shared origins.
        String[] origins = new String[]{Labels.Origin.DEFAULT.toString(), Labels.Origin.SHARED.toString()};
        bundle.putStringArray("EXTRA_LABELS_VIEW_ORIGINS", origins);
        bundle.putString("EXTRA_LABELS_PROVIDER_TYPE", "ALBUMS_DETAILED");
        bundle.putString("EXTRA_LAYOUT_TYPE", "GRID");
        // The minimum grid cell size is read in pixels from the common preview width dimension
        // resource.
        int minCellSize = getAppContext().getResources().getDimensionPixelSize(R.dimen.common_preview_pixel_width);
        bundle.putInt("EXTRA_LAYOUT_MIN_CELL_SIZE", minCellSize);
        // The arguments are set before the fragment is returned so that they are in place before
        // it is attached.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean supportsEmptyItems() {
        // Returns false, so this source does not support empty items.
        return false;
    }

    @Override
    public boolean getUseAsyncMetadataAdapter() {
        // Returns true, so this source uses the asynchronous metadata adapter.
        return true;
    }
}
