/*
 * Screen that also acts as a container of refreshable plugin views. It exposes the current full
 * source view and can reload its options menu.
 */
package com.gallavio.client.ui;

import com.gallavio.client.ui.view.FullSourceView;
import com.gallavio.client.ui.view.RefreshablePluginViewContainer;

public interface SourceFilteredView extends Screen, RefreshablePluginViewContainer {

    /**
     * String keys naming filter parameters. Every value begins with an underscore.
     */
    String SHARED_FILTER        = "_shared";
    String FAVORITE_FILTER      = "_favorite";
    String SERVICE_FILTER       = "_service";
    String REFRSHABLE_PLUGIN_ID = "_sourceId";
    String EXTENSION_FILTER     = "_extensions";
    String MEDIA_TYPE_FILTER    = "_mediaType";
    String DATE_RANGE_FILTER    = "_dateRange";
    String MAGIC_FOLDER_FILTER  = "_magicFolder";
    String ARTIST_FILTER        = "_artist";
    String LABEL_FILTER         = "_label";

    FullSourceView getCurrentFullSourceVIew();

    void reloadOptionsMenu();
}
