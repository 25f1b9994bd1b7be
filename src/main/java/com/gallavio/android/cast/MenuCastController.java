/*
 * Static helpers for the cast item of an options menu: showing it bound to the controller's route
 * selector, removing it, or recognising it in a click.
 */
package com.gallavio.android.cast;

import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.media.MediaRouteSelector;

import be.basecompany.basecloud.R;

import com.gallavio.android.cast.chromecast.ChromecastController;
import com.gallavio.client.controller.Cast;

/**
 * The cast button of the option menus (item media_route_menu_item_chromecast).
 */
public class MenuCastController {

    /**
     * Binds the cast menu item to the cast controller's route selector. Returns the item when
     * casting is possible, otherwise hides it and returns null.
     */
    public static MenuItem changeMenuVisibility(Menu menu, Cast cast) {
        MenuItem item = menu.findItem(R.id.media_route_menu_item_chromecast);
        // A menu without the item is left untouched.
        if (item == null) {
            return null;
        }
        // The item is kept only when all of these hold: the controller is a ChromecastController
        // that allows operations, it has a selector, and the item's action provider is a
        // MediaRouteActionProvider.
        if (cast instanceof ChromecastController && ((ChromecastController) cast).isOperationAllowed()) {
            ChromecastController chromecast = (ChromecastController) cast;
            MediaRouteSelector selector = chromecast.getmMediaRouteSelector();
            Object provider = MenuItemCompat.getActionProvider(item);
            if (selector != null && provider instanceof MediaRouteActionProvider) {
                MediaRouteActionProvider routeProvider = (MediaRouteActionProvider) provider;
                routeProvider.setRouteSelector(selector);
                // The provider opens the route dialogs made by the controller's dialog factory.
                routeProvider.setDialogFactory(chromecast.getMediaRouteDialog());
                return item;
            }
        }
        // Hidden, not removed, so a later call can show it again.
        item.setVisible(false);
        return null;
    }

    public static void removeCastMenuItem(Menu menu) {
        menu.removeItem(R.id.media_route_menu_item_chromecast);
    }

    public static boolean isCastMenuItem(MenuItem item) {
        // A null item is simply not the cast item.
        return item != null && item.getItemId() == R.id.media_route_menu_item_chromecast;
    }
}
