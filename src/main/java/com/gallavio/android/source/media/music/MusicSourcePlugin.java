/*
 * Source plugin for music. It supplies the player (a LinkToBackgroundMediaPlayer that binds to the
 * background music service), the full and selective-upload views, the metadata and ordered-view
 * types, and the AAC and MP3 extension filters. For metadata display it looks up a factory keyed
 * by the item's origin. When the item has no usable origin, it falls back to the base plugin's
 * behaviour.
 */
package com.gallavio.android.source.media.music;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidCustomization;
import com.gallavio.android.activities.ArtistFullView;
import com.gallavio.android.source.media.MediaSourcePlugin;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ExtensionsFilter;
import com.gallavio.client.controller.ItemPlayer;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.source.metadata.MusicMetadata;
import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.client.source.order.MusicOrderedView;
import com.gallavio.client.source.origin.dropbox.DropboxMusicMetadataItemInfoFactory;
import com.gallavio.client.source.origin.gmail.GmailMusicMetadataItemInfoFactory;
import com.gallavio.client.source.scanner.NumberOfItemToImport;
import com.gallavio.client.ui.ThumbnailsGridView;
import com.gallavio.client.ui.Widget;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * MusicSource. It handles the music source functionalities.
 */
public class MusicSourcePlugin extends MediaSourcePlugin {

    /**
     * Maps an origin key ("dropbox", "gmail") to the factory that formats metadata for items from
     * that origin. It is filled only in the constructor, with the same keys getSupportedOrigins
     * returns.
     */
    private final Map<String, MetadataItemInfoFactory> originBasedMetadataItemInfoFactory = new HashMap<>();
    
    public MusicSourcePlugin() {
        super(RefreshablePluginManager.MUSIC_ID, "music");
        // Each factory is built with the origin metadata object that getOriginMetadataHandler
        // returns for the same key.
        originBasedMetadataItemInfoFactory.put("dropbox", new DropboxMusicMetadataItemInfoFactory(getOriginMetadataHandler().getMetadataOrigin("dropbox")));
        originBasedMetadataItemInfoFactory.put("gmail", new GmailMusicMetadataItemInfoFactory(getOriginMetadataHandler().getMetadataOrigin("gmail")));
    }

    @Override
    protected ItemPlayer createItemPlayer() {
        // Passing this plugin as the refreshable plugin lets the player ignore status messages
        // that belong to other plugins.
        return new LinkToBackgroundMediaPlayer(controller, this);
    }
    
    /**
     * Let's override this since we have declared a different full view for the
     * source.
     */    
    @Override
    public Widget createSourceDetailedWidget() {
        return new MusicFullView();
    }

    /**
     * Create the source view to use on the selective upload screen.
     */
    @Override
    public Widget createSourceSelectiveUploadWidget() {
    	// On first creation this view starts a media scan that excludes all new items, and it
    	// shows a progress layout until the scan completes.
    	return new MusicSelectiveUploadView();
    }

    @Override
    public void init(Controller c) {
        super.init(c);
        
        // Called after super.init(c), so setup is marked complete only once base initialisation
        // has returned.
        getConfig().sourceSetupCompleted();
    }
    
    @Override
    public Vector<String> getSupportedOrigins() {
        // A new Vector is built on each call, so callers may change it without touching the
        // factory map.
        Vector<String> supportedOrigins = new Vector<String>();
        supportedOrigins.add("dropbox");
        supportedOrigins.add("gmail");
        return supportedOrigins;
    }

    @Override
    public Vector<String> getSapiMediaTypes() {
        Vector<String> supportedMediaTypes = new Vector<String>();
        supportedMediaTypes.add("audio");
        return supportedMediaTypes;
    }

    @Override
    public List<MetadataItemInfoFactory.MetadataInfo> getMetadataInfo(Tuple item, String separator, Localization localization) {
        String origin = null;
        // getColIndexOrThrow throws when the tuple has no origin column. The exception is
        // swallowed and origin stays null, which leads to the base behaviour below.
        try {
            // .sapi items hasn't an origin property
            origin = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("origin"));
        } catch (Exception ignored) {
            // In the case the origin field is not defined we assume the default behaviour
        }
        // Example: origin "gmail" goes to the gmail factory. A null, empty or unmapped origin (say
        // "x") skips to super.getMetadataInfo.
        if (StringUtil.isNotNullNorEmpty(origin)) {
            // Get the specific MetadataItemInfoFactory for the origin
            MetadataItemInfoFactory originMetadataItemInfoFactory = originBasedMetadataItemInfoFactory.get(origin);
            if (originMetadataItemInfoFactory != null) {
                return originMetadataItemInfoFactory.getMetadataInfo(item, separator, localization);
            }
        }
        return super.getMetadataInfo(item, separator, localization);
    }

    @Override
    protected MediaMetadata createMediaMetadata() {
        return new MusicMetadata();
    }

    @Override
    public MediaOrderedView createDetailedMediaOrderedView(Table table) {
        return new MusicOrderedView(table, this, controller);
    }

    /**
     * If needed, override this to provide a custom detailed artists widget
     */
    @Override
    public Widget createArtistsWidget() {
        return new ArtistFullView();
    }

    /**
     * Returns the default layout for the items.
     */
    @Override
    public ThumbnailsGridView.LayoutType getLayoutTypeDefault() {
        return ThumbnailsGridView.LayoutType.List;
    }

    /**
     * Returns the media number item to import on first scan.
     * Sapi item only will be imported.
     */
    @Override
    public NumberOfItemToImport getNumberOfItemsToImportOnFirstScan() {
        // On the first scan no local items are imported.
        return NumberOfItemToImport.createInstanceForNoItems();
    }

    /**
     * Returns the default directory inside the Android path where the media
     * are stored.
     */
    @Override
    public String getDefaultStoreToDirectory() {
        // The directory comes from the "audio" media type plugin's local default and is passed
        // through checkDirectory before it is returned.
        return checkDirectory(MediaTypePluginManager.getMediaTypePlugin("audio").
                getLocalDefaultDirectory());
    }

    @Override
    protected long getMaxItemSize() {
        return customization.getMaxAllowedFileSizeForItems();
    }

    @Override
    public Collection<ExtensionsFilter> getExtensionsFilters() {
        List<ExtensionsFilter> eFilter = new ArrayList<ExtensionsFilter>();
        // This local variable shadows the customization field. It reads the global controller's
        // customization as AndroidCustomization so it can resolve Android string and array
        // resources.
        AndroidCustomization customization =
            (AndroidCustomization)Controller.getInstance().getCustomization();

        // Each filter pairs a localised label and the music-file icon with the extension list read
        // from resources. The AAC filter is added first, then MP3.
        eFilter.add(
        new ExtensionsFilter(customization.readString(R.string.filter_by_extension_aac), R.drawable.search_musicfile,
                customization.readStringArray(R.array.extensions_aac))
        );
        eFilter.add(
        new ExtensionsFilter(customization.readString(R.string.filter_by_extension_mp3), R.drawable.search_musicfile,
                customization.readStringArray(R.array.extensions_mp3))
        );
        return eFilter;
    }

    @Override
    public String getLabelType() {
        return "music";
    }

    @Override
    public boolean shallCheckForUnprotectedItems() {
        // Music items are checked for unprotected items.
        return true;
    }

    @Override
    public boolean supportsEmptyItems() {
        // Empty music items are not supported.
        return false;
    }

    @Override
    public boolean supportsItemCast() {
        // Cast is not offered for music items.
        return false;
    }

    @Override
    public boolean isSourcePlayable() {
        // Music items can be played; playback goes through the player built in createItemPlayer.
        return true;
    }

}
