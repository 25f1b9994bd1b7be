/*
 * Builds the list of quick-filter suggestions for a source plugin and a tap action for each. A
 * favorites item is always added, a shared item for any plugin except music, a videos item only
 * for the gallery, then one item per extension filter of the plugin. Each action opens the
 * filtered source screen with a map holding "_sourceId" plus one filter key. Subclasses supply the
 * icon for each Type.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.SourcePlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class TypeSelectionViewController {

    public enum Type {

        VIDEO("video"),
        FAVORITE("favorite"),
        SHARED("shared"),;

        /**
         * Media type suffix passed with TYPE_PREFIX to the localization lookup to get the item
         * label.
         */
        final String string;

        Type(String string) {
            this.string = string;
        }

    }

    private static final String TYPE_PREFIX = "search_suggestion_type";

    /**
     * A null plugin yields an empty list. For a plugin whose id is GALLERY_ID and not MUSIC_ID and
     * which has two extension filters, the order is favorite, shared, video and the two file
     * types, 5 items in all.
     */
    public List<ListItem> getGraphicListItems(SourcePlugin plugin) {
        List<ListItem> graphicListItems = new ArrayList<>();
        if (plugin == null) {
            return graphicListItems;
        }

        ListItem favorite = getFavoriteSearchSuggestion(plugin);
        graphicListItems.add(favorite);

        if (plugin.getId() != RefreshablePluginManager.MUSIC_ID) {
            ListItem shared = getSharedSearchSuggestion(plugin);
            graphicListItems.add(shared);
        }

        if (plugin.getId() == RefreshablePluginManager.GALLERY_ID) {
            ListItem videos = getVideoSearchSuggestion(plugin);
            graphicListItems.add(videos);
        }

        graphicListItems.addAll(getFileTypesSearchSuggestions(plugin));
        return graphicListItems;
    }

    private Collection<ListItem> getFileTypesSearchSuggestions(SourcePlugin plugin) {
        List<ListItem> fileTypesItem = new ArrayList<>();

        for (ExtensionsFilter extensionsFilter : plugin.getExtensionsFilters()) {

        	ListItem fileTypeItem = new ListItem(extensionsFilter.getVisibleName(), extensionsFilter.getIconId());
            // The action captures the plugin and this filter; the parameter map is built only when
            // the item is tapped.
            fileTypeItem.setAction(() -> {

                HashMap<String, Object> values = new HashMap<>();
                values.put("_sourceId", plugin.getId());
                values.put("_extensions", extensionsFilter);
                Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.SOURCE_FILTERED_VIEW_SCREEN_ID, values);

            });
            fileTypesItem.add(fileTypeItem);
        }

        return fileTypesItem;
    }

    private ListItem getVideoSearchSuggestion(SourcePlugin plugin) {

        String videosString = Controller.getInstance().getLocalization().getLanguageWithMediaType(TYPE_PREFIX, Type.VIDEO.string);
        ListItem favoriteListItem = new ListItem(videosString, getIconId(Type.VIDEO));
        favoriteListItem.setAction(() -> {

            HashMap<String, Object> values = new HashMap<>();
            values.put("_sourceId", plugin.getId());
            // Same value as Type.VIDEO.string, so the filter matches the label shown for the item.
            values.put("_mediaType", "video");
            Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.SOURCE_FILTERED_VIEW_SCREEN_ID, values);

        });
        return favoriteListItem;
    }

    private ListItem getFavoriteSearchSuggestion(SourcePlugin plugin) {

        String favoriteString = Controller.getInstance().getLocalization().getLanguageWithMediaType(TYPE_PREFIX, Type.FAVORITE.string);
        ListItem favoriteListItem = new ListItem(favoriteString, getIconId(Type.FAVORITE));
        favoriteListItem.setAction(() -> {

            HashMap<String, Object> values = new HashMap<>();
            values.put("_sourceId", plugin.getId());
            values.put("_favorite", true);
            Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.SOURCE_FILTERED_VIEW_SCREEN_ID, values);

        });
        return favoriteListItem;
    }

    private ListItem getSharedSearchSuggestion(SourcePlugin plugin) {

        String sharedString = Controller.getInstance().getLocalization().getLanguageWithMediaType(TYPE_PREFIX, Type.SHARED.string);
        ListItem shareListItem = new ListItem(sharedString, getIconId(Type.SHARED));
        shareListItem.setAction(() -> {

            HashMap<String, Object> values = new HashMap<>();
            values.put("_sourceId", plugin.getId());
            values.put("_shared", true);
            Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.SOURCE_FILTERED_VIEW_SCREEN_ID, values);

        });
        return shareListItem;
    }

    /**
     * Resource id of the icon for each suggestion type.
     */
    protected abstract int getIconId(Type type);



}
