/*
 * Controls favorite state for media items shown in menus. The menu helpers pick the options-menu
 * or context-menu item ids and switch which of the two items is visible on the UI thread. Marking
 * reads the item's stored flag and does nothing when it already matches the request. On a change,
 * it first sends an analytics event, then on a background thread writes the favorite and dirty
 * flags to the plugin's metadata table and schedules a server save keyed by the item's guid.
 */
package com.gallavio.android;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.engine.SaveMetadataTask;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;

public class FavoriteHelper {

	public static final int POST_TO_SERVER_DELAY_MS  = 3000;
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private FavoriteHelper() {}
    
    /**
     * The context menu and the options menu use different ids; findItem returns null when the id
     * is not in this menu.
     */
    public static MenuItem getFavoriteMenuItem(Menu menu, boolean isContextMenu) {
    	return isContextMenu ? menu.findItem(R.id.menuid_fragment_mark_favorite) :
    						   menu.findItem(R.id.menuid_favorites);
    }
    
    public static MenuItem getNonFavoriteMenuItem(Menu menu, boolean isContextMenu) {
    	return isContextMenu ? menu.findItem(R.id.menuid_fragment_mark_non_favorite) :
    						   menu.findItem(R.id.menuid_non_favorites);
    }

    /**
     * 
     * @param activity The Activity that owns the MenuItems/Menu
     * @param filterIsFavorites Determines which of the two items will be visible
     * @param favorites The menu item that will be visible if filterIsFavorites is true or should be hidden if it is set to false
     * @param nonFavorites The menu item that will be hidden if filterIsFavorites is true or visible if it is set to false
     */
	public static void setFavoriteMenuItemsVisibility(Activity activity,
													  final boolean filterIsFavorites,
                                                      final MenuItem favorites,
                                                      final MenuItem nonFavorites) {
		
		// Any null argument makes the call a no-op.
		if (activity == null || favorites == null || nonFavorites == null) return;
		
		//Make sure we are accessing the views on the right thread
		Runnable runnable = new Runnable() {
			// Exactly one of the two items is visible after this runs.
			public void run() {
				if (filterIsFavorites) {
					favorites.setVisible(true);
					nonFavorites.setVisible(false);
				} else {
					favorites.setVisible(false);
					nonFavorites.setVisible(true);
				}
			}
		};
		// runOnUiThread runs the change at once when already on the UI thread, and otherwise posts
		// it.
		activity.runOnUiThread(runnable);
	}

    /**
     * The current flag is read on the calling thread. For example, a request of true on an item
     * already marked favorite returns with no event and no write; on an item not marked favorite,
     * it sends FAVORITE_SET and starts the update.
     */
    public static void markItemAsFavoriteIfNeeded(final long itemId,
                                                  final RefreshablePlugin refreshablePlugin,
                                                  boolean isFavorite) {

        Table metadata = refreshablePlugin.getMetadataTable();
        Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, metadata);

        boolean alreadyFavorite = MediaMetadataUtils.isFavorite(item);

        if (isFavorite == alreadyFavorite) {
            //Nothing to do
            return;
        }
        
        // The event is sent before the update thread starts, so it is reported even if the
        // background work later returns early.
        reportFavoriteToMonitor(isFavorite);

        updateItemFavoriteMarker(itemId, refreshablePlugin, isFavorite);
    }

    private static void reportFavoriteToMonitor(boolean isFavorite) {

        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(
                ExtraKey.ACTION,
                isFavorite ? ExtraValue.FAVORITE_SET : ExtraValue.FAVORITE_UNSET);

        Analytics.monitor.sendEvent(Event.FAVORITE, extras);
    }
    
    
    /**
     * The caller returns as soon as the thread is started, without waiting for the local or server
     * update.
     */
    private static void updateItemFavoriteMarker(final long itemId,
                                                 final RefreshablePlugin refreshablePlugin,
                                                 final boolean isItemMarkedAsFavorite){
    		//Do the update in another thread
    		new Thread(new Runnable() {
				
    			@Override
				public void run() {

                    final Table metadataTable = refreshablePlugin.getMetadataTable();

                    // The local write comes before the server lookups, so the local flag changes
                    // even when no tuple or guid is found and no server call is made.
                    updateLocalItemMetadata(itemId, metadataTable , isItemMarkedAsFavorite);

                    Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, metadataTable);
                    if(item == null) {
                        return;
                    }

                    String guid = MediaMetadataUtils.getGuidFromLuid(itemId, metadataTable);
                    // Without a guid there is no server identifier to save against, so the change
                    // stays local with dirty set.
                    if (guid == null) {
                        return;
                    }

                    String type = MediaMetadataUtils.getMediaMetadataType(item);
                    setFavoriteOnServer(guid, type, isItemMarkedAsFavorite);
                }
            }).start();
    }

    /**
     * The favorite flag is stored as the long 1 or 0, and dirty is set to 1 to mark the row as
     * locally changed.
     */
    private static void updateLocalItemMetadata(long itemId, Table metadataTable,  boolean isFavorite) {
        long favorite = isFavorite ? 1 : 0;

        Tuple item = MediaMetadataUtils.retrieveItemTuple(itemId, metadataTable);

        MediaMetadataUtils.updateItemValue(item, "favorite", favorite, metadataTable);
        MediaMetadataUtils.updateItemValue(item, "dirty", 1L, metadataTable);
    }

    /**
     * The task carries only the favorite field and is queued on the controller's shared network
     * executor.
     */
    private static void setFavoriteOnServer(String guid, String type, boolean isItemMarkedAsFavorite) {
        SaveMetadataTask task = SaveMetadataTask.forItem(guid, type)
                                .withField(SaveMetadataTask.Field.FAVORITE, isItemMarkedAsFavorite);

        Controller.getInstance()
                .getNetworkTaskExecutor()
                .scheduleTaskWithPriority(task, 20, 13);

    }


}
