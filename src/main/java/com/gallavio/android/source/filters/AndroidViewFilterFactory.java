/*
 * Turns a filter ID plus a raw value into a configured Android filter. createFilter rejects null
 * values. It then builds the matching subclass in getFilterById and hands it the view controller,
 * plugin, main controller and customization this factory was built with. Those four references are
 * fixed at construction and shared by every filter it creates.
 */
package com.gallavio.android.source.filters;

import androidx.annotation.Nullable;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ExtensionsFilter;
import com.gallavio.client.controller.FullSourceViewController;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.engine.DateRange;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.services.Service;
import com.gallavio.client.source.Folder;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.filters.ViewFilter;
import com.gallavio.client.source.filters.ViewFilterFactory;

public class AndroidViewFilterFactory implements ViewFilterFactory {

    private FullSourceViewController mFullSourceController;
    private RefreshablePlugin mPlugin;
    private Customization mCustomization;
    private Controller mController;

    public AndroidViewFilterFactory(
            FullSourceViewController fullSourceController,
            RefreshablePlugin plugin, Customization customization,
            Controller controller) {
        this.mFullSourceController = fullSourceController;
        this.mPlugin = plugin;
        this.mCustomization = customization;
        this.mController = controller;
    }

    @Override
    public @Nullable ViewFilter createFilter(ViewFilter.ID id, Object filter) {
        // Returning null for a null value also keeps the Boolean unboxing in LocalOnlyFilter and
        // AlreadyUploadedFilter from failing.
        if (filter == null) {
            return null;
        }
        // Each setter returns the filter, so the chain wires all four collaborators before the
        // filter is handed out. Later calls such as getResourceById and the title methods rely on
        // them.
        return getFilterById(id, filter).setController(mFullSourceController)
                .setPlugin(mPlugin)
                .setMainController(mController)
                .setCustomization(mCustomization);
    }

    /**
     * Each value is cast to the type its ID expects. A mismatched pair, such as FOLDER with a
     * Label, throws ClassCastException.
     */
    private ViewFilter getFilterById(ViewFilter.ID id, Object filter) {
        switch (id) {
            case LABEL:
                return new ViewLabelFilter((Label) filter);
            case FOLDER:
                return new ViewFolderFilter((Folder) filter);
            case FOLDER_TREE:
                return new ViewFolderTreeFilter((FullSourceViewController.FolderTree) filter);
            case SERVICE:
                return new ViewServiceFilter((Service) filter);
            case SHARED:
                return new ViewSharedFilter((Boolean) filter);
            case FILE_EXTENSION:
                return new ViewFileExtensionFilter((ExtensionsFilter) filter);
            case FAVORITE:
                return new ViewFavoriteFilter((Boolean) filter);
            case MEDIA_TYPE:
                return new ViewMediaTypeFilter((String) filter);
            case ARTISTS:
                return new ViewArtistFilter((String) filter);
            case LOCAL_ONLY:
                // The Boolean is unboxed into the constructor's primitive boolean. This is
                // non-null here because createFilter checked it.
                return new LocalOnlyFilter((Boolean) filter);
            case DATE_RANGE:
                return new DateRangeFilter((DateRange) filter);
            case ALREADY_UPLOADED:
                return new AlreadyUploadedFilter((Boolean) filter);
            // Unlisted IDs get a plain AndroidViewFilter wrapping the raw value. It shows the
            // default icon and inherited texts.
            default:
                return new AndroidViewFilter<>(filter);
        }
    }
}
