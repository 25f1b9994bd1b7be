package com.gallavio.android.controller;

import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.services.ServicesUtils;
import com.gallavio.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Updates the visibility of the secondary icons (action views) of the menu items in an async way,
 * to avoid blocking the UI while reading the service status.
 */
@Deprecated
public class AndroidSideMenuSecondaryIconUpdater {
    private static final String TAG_LOG = "AndroidSideMenuSecondaryIconUpdater";

    /**
     * Runs the checks on a background thread and applies the results on the UI thread in
     * onPostExecute.
     */
    private static class CheckForSecondaryIcons extends AsyncTask<Integer, Object, Map<Integer, Boolean>> {

        private Menu menu;

        public CheckForSecondaryIcons(final Menu menu) {
            this.menu = menu;
        }

        /**
         * Set up all the visibility checks for the secondary icons
         * @param menuIdArray menu items to check
         * @return a map where for each menu item id, there is an associated boolean that indicates if the secondary icon
         * has to be displayed or not
         */
        @Override
        protected Map<Integer, Boolean> doInBackground(Integer... menuIdArray) {

            Map<Integer, Boolean> visibilitiesMap = new HashMap<>();
            // Duplicate menu ids overwrite each other in the map with the same computed value.
            for (int menuId : menuIdArray) {
                boolean displayCheckbox = isDisplaySecondaryIcon(menuId);
                visibilitiesMap.put(menuId, displayCheckbox);
            }

            return visibilitiesMap;
        }

        @Override
        protected void onPostExecute(Map<Integer, Boolean> result) {
            Log.debug(TAG_LOG, "Menu icons visibility updated");
            updateActionViews(menu, result);
        }
    }

    /**
     * Collects every item id from the menu on the calling thread, then evaluates them
     * asynchronously.
     */
    public static void updateSecondaryIconsVisibilities(final Menu menu) {
        //get all menu items
        Vector<Integer> menuIdArray = new Vector<Integer>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            int menuId = mi.getItemId();
            menuIdArray.add(menuId);
        }

        new CheckForSecondaryIcons(menu).execute(menuIdArray.toArray(new Integer[menuIdArray.size()]));
    }

    private static void updateActionViews(final Menu menu, final Map<Integer, Boolean> visibilitiesMap) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            int menuId = mi.getItemId();
            // Items missing from the map are treated as not visible.
            boolean visible = visibilitiesMap.containsKey(menuId) && visibilitiesMap.get(menuId);

            View actionView = mi.getActionView();
            if (actionView != null) {
                // INVISIBLE rather than GONE keeps the space of the hidden action view in the
                // layout.
                int visibility = visible ? View.VISIBLE : View.INVISIBLE;
                actionView.setVisibility(visibility);
            }
        }
    }

    private static boolean isDisplaySecondaryIcon(int menuId) {
        boolean displayCheckbox = false;

        // Only the my connections item can show a secondary icon; every other id returns false.
        switch (menuId) {
            case R.id.menuid_mainscreen_my_connections:
                // Shown when the checkbox is enabled in configuration and no service yet has an
                // imported source.
                displayCheckbox = Controller.getInstance().getConfiguration().isMyConnectionsCheckBoxEnabled() && !ServicesUtils.checkServiceWithImportedSource(Controller.getInstance());
                break;
        }

        return displayCheckbox;
    }
}
