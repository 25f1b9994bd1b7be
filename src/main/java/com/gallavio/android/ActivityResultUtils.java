/*
 * Turns the extras of an Intent returned to the app into a label action: either adding existing
 * items to a chosen label or creating a new label that holds them. Both static methods take the
 * same path: they check three required extras, look up the plugin by its integer id, parse the
 * item ids from strings into longs, read an optional sync flag, then hand off to a handler. A
 * missing extra is logged and the method returns, and any exception is logged and swallowed, so
 * the caller never sees a failure.
 */
package com.gallavio.android;

import android.content.Intent;

import com.gallavio.client.controller.AddToLabelHandler;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LabelActionsHandler;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;
import com.gallavio.client.ui.Screen;
import com.gallavio.util.Log;

import java.util.List;
import java.util.Vector;

public class ActivityResultUtils {

    private static final String TAG_LOG = ActivityResultUtils.class.getSimpleName();


    /**
     * Adds the listed items to an existing label, which arrives as a serialized Label and is
     * applied through a LabelActionsHandler built with the controller, plugin and screen.
     */
    public static void addItemsToLabelWithDataFromExtra(Intent intentData, Screen screen, Controller controller) {

        try {
            // The intent data should contain: REFRESHABLE_PLUGIN_ID_PARAM, PARAM_ITEMS_TO_ADD, RESULT_LABEL_SELECTED

            if (!intentData.hasExtra("REFRESHABLE_PLUGIN_ID_PARAM")) {
                Log.error(TAG_LOG, (() -> "DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM not found in Intent data. Cannot add items to label"));
                return;
            }
            if (!intentData.hasExtra("PARAM_ITEMS_TO_ADD")) {
                Log.error(TAG_LOG, (() -> "PARAM_ITEMS_TO_ADD not found in Intent data. Cannot add items to label"));
                return;
            }

            if (!intentData.hasExtra("RESULT_LABEL_SELECTED")) {
                Log.error(TAG_LOG, (() -> "LabelPickerScreen.RESULT_LABEL_SELECTED not found in Intent data. Cannot add items to label"));
                return;
            }
            // The integer extra selects the plugin whose handler acts on the items.
            RefreshablePlugin refreshablePlugin = controller.getRefreshablePluginManager().getRefreshablePlugin(intentData.getIntExtra("REFRESHABLE_PLUGIN_ID_PARAM", 0));

            // Get the selected Label from serializable data
            Label selectedLabelData = (Label) intentData.getSerializableExtra("RESULT_LABEL_SELECTED");

            Log.debug(TAG_LOG, (() -> "Selected label result: " + selectedLabelData));

            // Get the String array of items to add to the label
            List<String> listItemsStringIds = intentData.getStringArrayListExtra("PARAM_ITEMS_TO_ADD");
            Vector<Long> itemsToAdd = new Vector<>();

            // Each id is parsed before the handler is called, so ids "12" and "7" become 12L and
            // 7L, but one non-numeric id throws and is caught below before any item is added.
            for (String stringId: listItemsStringIds) {
                itemsToAdd.add(Long.parseLong(stringId));
            }

            // This flag is optional and is not checked above, so an Intent without it runs with
            // false.
            boolean isBwsSync = intentData.getBooleanExtra("PARAM_BWS_FORCED", false);

            // Allows to add items to the label
            LabelActionsHandler addToLabelHandler = new LabelActionsHandler(controller, refreshablePlugin, screen);
            addToLabelHandler.addToLabel(itemsToAdd, selectedLabelData, isBwsSync);

        } catch (Exception e) {
            // The broad catch keeps a malformed result from escaping to the caller; the failure is
            // only logged.
            Log.error(TAG_LOG, (() -> "Error adding items to label"), e);
        }
    }


    /**
     * Differs from the add path in that the new label comes as a plain String, and the screen is
     * passed to AddToLabelHandler at call time rather than at construction.
     */
    public static void createNewLabelWithDataFromExtra(Intent intentData, Screen screen, Controller controller) {
        try {

            // The intent data should contain: REFRESHABLE_PLUGIN_ID_PARAM,
            // PARAM_ITEMS_TO_ADD, RESULT_CREATE_NEW_LABEL

            if (!intentData.hasExtra("REFRESHABLE_PLUGIN_ID_PARAM")) {
                Log.error(TAG_LOG, (() ->
                        "DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM not found in Intent data. " +
                                "Cannot create new label with items"));
                return;
            }

            if (!intentData.hasExtra("PARAM_ITEMS_TO_ADD")) {
                Log.error(TAG_LOG, (() ->
                        "PARAM_ITEMS_TO_ADD not found in Intent data. " +
                                "Cannot create new label with items"));
                return;
            }

            if (!intentData.hasExtra("RESULT_CREATE_NEW_LABEL")) {
                Log.error(TAG_LOG, (() ->
                        "LabelPickerScreen.RESULT_CREATE_NEW_LABEL not found in Intent data. " +
                                "Cannot create new label with items"));
                return;
            }
            RefreshablePlugin refreshablePlugin = controller.getRefreshablePluginManager().getRefreshablePlugin(intentData.getIntExtra("REFRESHABLE_PLUGIN_ID_PARAM", 0));


            String selectedNewLabelData = intentData.getStringExtra("RESULT_CREATE_NEW_LABEL");

            // Get the String array of items to create a new one containing them
            List<String> listItemsStringIds = intentData.getStringArrayListExtra("PARAM_ITEMS_TO_ADD");
            Vector<Long> itemsToAdd = new Vector<>();

            // Same parsing as the add path: a bad id aborts the whole creation through the catch
            // below.
            for (String stringId: listItemsStringIds) {
                itemsToAdd.add(Long.parseLong(stringId));
            }

            boolean isBwsSync = intentData.getBooleanExtra("PARAM_BWS_FORCED", false);

            AddToLabelHandler addToLabelHandler = new AddToLabelHandler(refreshablePlugin, controller);
            addToLabelHandler.createNewLabelWithItems(itemsToAdd, selectedNewLabelData, isBwsSync, screen);

        } catch (Exception e) {
            Log.error(TAG_LOG, (() -> "Error creating new label with items"), e);
        }
    }

}
