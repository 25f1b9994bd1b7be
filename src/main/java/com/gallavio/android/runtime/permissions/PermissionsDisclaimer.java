/*
 * Shows the two permission dialogs used by Permissions.Request: a disclaimer that lists the groups
 * about to be requested, and a warning about permissions the user has denied. Both dialogs go
 * through the platform DialogManager and take their text from localization, and neither can be
 * dismissed without pressing a button. Analytics events are sent only when with() received a
 * non-null Analytics. Either button of the denied warning finishes the host activity, which must
 * also be a Screen.
 */
package com.gallavio.android.runtime.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.android.AndroidLocalization;
import com.gallavio.android.adapters.PermissionListAdapter;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.DialogManager;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsDisclaimer {

    private static final String TAG_LOG = "PermissionsDisclaimer";
    /**
     * Holds the drawable and the localization tag for each group. A group needs an entry in both
     * maps to get a row in the disclaimer list, so CALL_LOG gets none.
     */
    private static final Map<String, Integer> PERMISSION_GROUP_IMAGE;
    private static final Map<String, String> PERMISSION_GROUP_RESOURCES_TAG;


    static {
        PERMISSION_GROUP_IMAGE = new HashMap<>();
        PERMISSION_GROUP_IMAGE.put("android.permission-group.STORAGE", R.drawable.permission_popup_storage);
        PERMISSION_GROUP_IMAGE.put("android.permission-group.CONTACTS", R.drawable.permission_popup_contacts);
        PERMISSION_GROUP_IMAGE.put("android.permission-group.SMS", R.drawable.permission_popup_sms);

        PERMISSION_GROUP_RESOURCES_TAG = new HashMap<>();
        PERMISSION_GROUP_RESOURCES_TAG.put("android.permission-group.STORAGE", "storage");
        PERMISSION_GROUP_RESOURCES_TAG.put("android.permission-group.CONTACTS", "contacts");
        PERMISSION_GROUP_RESOURCES_TAG.put("android.permission-group.SMS", "sms");
    }

    private final Activity activity;
    private final Localization localization;

    private Permissions.Analytics analytics;

    private PermissionsDisclaimer(Activity activity) {
        this.activity = activity;
        this.localization = new AndroidLocalization(activity.getApplicationContext());
    }

    public static PermissionsDisclaimer from(Activity activity) {
        return new PermissionsDisclaimer(activity);
    }

    public PermissionsDisclaimer with(Permissions.Analytics analytics) {
        this.analytics = analytics;
        return this;
    }

    /**
     * Replaces the ${APP_NAME} placeholder in the disclaimer text with the localized app name. The
     * dialog has only an OK button, and it runs onOkFromDisclaimer before sending
     * disclaimerRepliedOk.
     */
    public void show(String[] groups, Runnable onOkFromDisclaimer) {

        String message = StringUtil
                .replaceAll(localization.getLanguage("permissions_dialog_disclaimer"),
                        "${APP_NAME}",
                        localization.getLanguage("app_name"));

        DialogManager dialogManager = PlatformFactory.getDialogManager();
        DialogManager.AlertDialogConfig config = new DialogManager.AlertDialogConfig();
        config.title = localization.getLanguage("permissions_dialog_title");
        config.message = message;
        config.positiveActionText = localization.getLanguage("permissions_dialog_ok");
        config.positiveActionRunnable = () -> {
            onOkFromDisclaimer.run();
            if (analytics != null)
                Analytics.monitor.sendEvent(analytics.disclaimerRepliedOk());
        };

        config.cancelable = false;
        config.customLayoutId = R.layout.custom_permission_dialog_layout;
        // Fills the list in the custom layout with one row per group that has both an image and a
        // tag. Any exception here is logged and does not propagate.
        config.initCustomLayoutAction = layout -> {
            try {
                ListView permissionListView = (ListView) layout.findViewById(R.id.permissions_list);
                List<PermissionListAdapter.PermissionInfo> permissionInfoList = getPermissionInfoList(groups);
                PermissionListAdapter permissionListAdapter = new PermissionListAdapter(permissionInfoList);
                permissionListView.setAdapter(permissionListAdapter);
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Error setting the permission custom dialog", e);
            }
        };

        // The cast requires the activity to implement Screen, or it throws ClassCastException.
        // disclaimerShown is sent right after the show call, before the user has replied.
        dialogManager.showAlertDialog((Screen) activity, config);

        if (analytics != null)
            Analytics.monitor.sendEvent(analytics.disclaimerShown());

    }

    /**
     * Offers to open the app's system settings or to give up. Both choices finish the activity
     * through their action and then send their own reply event.
     */
    public void showDeniedPermissions() {
        DialogManager dialogManager = PlatformFactory.getDialogManager();
        DialogManager.AlertDialogConfig config = new DialogManager.AlertDialogConfig();

        config.message = localization.getLanguage("permissions_not_granted");
        config.positiveActionText = localization.getLanguage("permissions_dialog_denied_go_to_settings");
        config.positiveActionRunnable = () -> {
            goToSettings();
            if (analytics != null)
                Analytics.monitor.sendEvent(analytics.warnNotGrantedRepliedOk());
        };
        config.negativeActionText = localization.getLanguage("permissions_dialog_denied_no");
        config.negativeActionRunnable = () -> {
            onNoPermission();
            if (analytics != null)
                Analytics.monitor.sendEvent(analytics.warnNotGrantedRepliedKo());
        };
        config.cancelable = false;

        dialogManager.showAlertDialog((Screen) activity, config);

        if (analytics != null)
            Analytics.monitor.sendEvent(analytics.warnNotGrantedShown());

    }


    /**
     * Builds a row for each group from its drawable and from a name and description looked up with
     * the group's tag, for example "storage" for STORAGE. Groups missing from either map are
     * skipped, and the rows keep the argument order.
     */
    private List<PermissionListAdapter.PermissionInfo> getPermissionInfoList(String[] groups) {
        List<PermissionListAdapter.PermissionInfo> permissionInfoList = new ArrayList<>();
        for (String group : groups) {
            if (PERMISSION_GROUP_IMAGE.containsKey(group) &&
                    PERMISSION_GROUP_RESOURCES_TAG.containsKey(group)) {
                int image = PERMISSION_GROUP_IMAGE.get(group);
                String prefix = PERMISSION_GROUP_RESOURCES_TAG.get(group);
                String name = localization.getLanguageWithTag("permission_name", prefix);
                String description = localization.getLanguageWithTag("permission_description", prefix);
                permissionInfoList.add(new PermissionListAdapter.PermissionInfo(image, name, description));
            }
        }
        return permissionInfoList;
    }

    private void goToSettings() {
        // Opens the details page in system settings for this app's own package, where the user can
        // grant permissions by hand. The new-task flag keeps settings apart from the activity,
        // which is then finished.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private void onNoPermission() {
        activity.finish();
    }

}
