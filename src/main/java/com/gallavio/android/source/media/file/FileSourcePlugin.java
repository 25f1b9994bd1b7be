/*
 * Source plugin for file items: registers under the files refreshable id, declares the dropbox and
 * gmail origins, and routes metadata-info requests to an origin-specific factory when an item's
 * origin has one. It supplies file metadata objects, a modification-date ordering, the
 * FileFullView detail widget and the file selective-upload widget. It creates no thumbnails or
 * previews and imports no earlier items on the first scan. getExtensionsFilters builds the groups
 * used to filter files by type, each with a localized label, an icon and its extensions.
 */
package com.gallavio.android.source.media.file;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidCustomization;
import com.gallavio.android.fragments.AndroidFileSelectiveUploadView;
import com.gallavio.android.source.media.MediaSourcePlugin;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ExtensionsFilter;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.mediatype.MediaTypePluginManager;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.ThumbnailCreationInfo;
import com.gallavio.client.source.metadata.FileMetadata;
import com.gallavio.client.source.metadata.MediaMetadata;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.client.source.order.ModificationDateOrderedView;
import com.gallavio.client.source.origin.dropbox.DropboxFilesMetadataItemInfoFactory;
import com.gallavio.client.source.origin.gmail.GmailFilesMetadataItemInfoFactory;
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
 * File plugin
 */
public class FileSourcePlugin extends MediaSourcePlugin {

    /**
     * Origin name to info factory, filled in the constructor with the same keys
     * getSupportedOrigins lists and read in getMetadataInfo.
     */
    private final Map<String, MetadataItemInfoFactory> originBasedMetadataItemInfoFactory = new HashMap<>();

    public FileSourcePlugin() {
        super(RefreshablePluginManager.FILES_ID, "files");

        // Each factory gets the origin handler's entry for its own origin name.
        originBasedMetadataItemInfoFactory.put(
                "dropbox",
                new DropboxFilesMetadataItemInfoFactory(getOriginMetadataHandler().getMetadataOrigin("dropbox")));

        originBasedMetadataItemInfoFactory.put(
            "gmail", 
            new GmailFilesMetadataItemInfoFactory(getOriginMetadataHandler().getMetadataOrigin("gmail")));
    }

    @Override
    public void init(Controller controller) {
        super.init(controller);
        // Marks setup as completed right after the superclass init.
        getConfig().sourceSetupCompleted();
    }
    @Override
    public Vector<String> getSupportedOrigins(){
        Vector<String> origins = new Vector<String>();
        origins.add("dropbox");
        origins.add("gmail");
        return origins;
    }

    @Override
    public Vector<String> getSapiMediaTypes() {
        Vector<String> types = new Vector<String>();
        types.add("file");
        return types;
    }

    @Override
    public List<MetadataItemInfoFactory.MetadataInfo> getMetadataInfo(Tuple item, String itemKey, Localization localization) {

        // Any exception while reading the origin column, such as the column being absent, is
        // swallowed and origin stays null.
        String origin = null;
        try{
            origin = item.getStringFieldOrNullIfUndefined(item.getColIndexOrThrow("origin"));
        }catch (Exception e){
        }

        // A null or empty origin, or one with no registered factory, falls through to the
        // superclass; for example an item with origin gmail uses the Gmail factory, while an item
        // lacking the origin column uses the default.
        if (StringUtil.isNotNullNorEmpty(origin)){
           MetadataItemInfoFactory originBasedInfoFactory = originBasedMetadataItemInfoFactory.get(origin);
           if (originBasedInfoFactory != null){
               return originBasedInfoFactory.getMetadataInfo(item, itemKey, localization);
           }
        }

        return super.getMetadataInfo(item, itemKey, localization);
    }

    @Override
    protected MediaMetadata createMediaMetadata() {
        return new FileMetadata();
    }

    @Override
    public NumberOfItemToImport getNumberOfItemsToImportOnFirstScan() {
        // Do not download any previous file item
        return NumberOfItemToImport.createInstanceForNoItems();
    }

    @Override
    public Widget createSourceDetailedWidget() {
        return new FileFullView();
    }

    @Override
    public Widget createSourceSelectiveUploadWidget() {
        return new AndroidFileSelectiveUploadView();
    }

    @Override
    public ThumbnailsGridView.LayoutType getLayoutTypeDefault() {
        return ThumbnailsGridView.LayoutType.List;
    }

    @Override
    public MediaOrderedView createDetailedMediaOrderedView(Table items) {
        // Detailed lists order file items by modification date.
        return new ModificationDateOrderedView(items, this, controller);
    }

    @Override
    public ThumbnailCreationInfo createThumbnail(Tuple item, boolean showDirtyThumbnail, ThumbnailCreationInfo thumbnailCreationInfo) {
        // Returns null, so no thumbnail is created for file items.
        return null;
    }

    @Override
    protected long getMaxItemSize() {
        // Size limit comes from the customization's maximum allowed file size.
        return customization.getMaxAllowedFileSizeForItems();
    }

    @Override
    public String getDefaultStoreToDirectory() {
        // Starts from the file media type plugin's local default directory and returns it through
        // checkDirectory.
        java.io.File defaultStoreToDir = MediaTypePluginManager.getMediaTypePlugin("file").getLocalDefaultDirectory();
        return checkDirectory(defaultStoreToDir);
    }

    @Override
    public boolean getForceSelectionOfDownloadLocation() {
        return true;
    }

    @Override
    public Collection<ExtensionsFilter> getExtensionsFilters() {
        // A new list is built on each call, and the order of adds is the order of the filters.
        List<ExtensionsFilter> extensions = new ArrayList<ExtensionsFilter>();
        // Requires the controller's customization to be an AndroidCustomization, since labels and
        // extension arrays are read from Android resources.
        AndroidCustomization cust = (AndroidCustomization) Controller.getInstance().getCustomization();

        // Each filter pairs a localized label, an icon and the extensions from a string-array
        // resource; there are eight groups, from PDF to archive.
        extensions.add(new ExtensionsFilter(
                cust.readString(R.string.filter_by_extension_pdf),
                R.drawable.search_pdf,
                cust.readStringArray(R.array.extensions_pdf)));
        extensions.add(new ExtensionsFilter(
                cust.readString(R.string.filter_by_extension_document),
                R.drawable.search_documents,
                cust.readStringArray(R.array.extensions_document)));
        extensions.add(new ExtensionsFilter(
                cust.readString(R.string.filter_by_extension_presentation),
                R.drawable.search_presentation,
                cust.readStringArray(R.array.extensions_presentation)));
        extensions.add(new ExtensionsFilter(
                cust.readString(R.string.filter_by_extension_spreadsheet),
                R.drawable.search_excel,
                cust.readStringArray(R.array.extensions_spreadsheet)));
        extensions.add(new ExtensionsFilter(
                cust.readString(R.string.filter_by_extension_media),
                R.drawable.search_media,
                cust.readStringArray(R.array.extensions_media)));
        extensions.add(new ExtensionsFilter(
                cust.readString(R.string.filter_by_extension_text),
                R.drawable.search_text,
                cust.readStringArray(R.array.extensions_text)));
        extensions.add(new ExtensionsFilter(
                cust.readString(R.string.filter_by_extension_webpage),
                R.drawable.search_webpage,
                cust.readStringArray(R.array.extensions_webpage)));
        extensions.add(new ExtensionsFilter(
                cust.readString(R.string.filter_by_extension_archive),
                R.drawable.search_archive,
                cust.readStringArray(R.array.extensions_archive)));

        return extensions;
    }

    @Override
    public ThumbnailCreationInfo createPreview(Tuple item, boolean showDirtyPreview, ThumbnailCreationInfo thumbnailCreationInfo) {
        // Returns null, so no preview is created for file items either.
        return null;
    }

    @Override
    public String getLabelType() {
        return "docs";
    }

    @Override
    public boolean getSupportsPostToFamilyHub() {
        return true;
    }

    @Override
    public boolean supportsExcludedItems() {
        return false;
    }

    @Override
    public boolean isSourcePlayable() {
        return true;
    }

    @Override
    public boolean supportsItemCast() {
        return false;
    }
}
