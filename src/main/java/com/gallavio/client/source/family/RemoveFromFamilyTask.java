/*
 * Removes one item from the family space by giving BasicFamilyActionTask the "unshare" action,
 * that item's GUIDs and the removal failure texts. Its id is the class name followed by the item
 * id, so two removals of the same item share an id.
 */
package com.gallavio.client.source.family;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.util.StringUtil;

import java.util.Vector;

/**
 * Task that remove an item from family space.
 * This task is in charge of:
 * - remove an item.
 * - sending notifications in success and error cases.
 */
public class RemoveFromFamilyTask extends BasicFamilyActionTask {

    private Long itemId;
    private Table metadata;
    private final RefreshablePluginManager refreshablePluginManager;

    public RemoveFromFamilyTask(Long itemId,
                            Table metadata,
                            Configuration configuration,
                            Localization localization,
                            RefreshablePluginManager refreshablePluginManager) {
        super(configuration, localization);
        this.itemId = itemId;
        this.metadata = metadata;
        this.refreshablePluginManager = refreshablePluginManager;
    }

    @Override
    public String getId() {
        // Item id 42 gives the class name followed by "42".
        return new StringBuffer(RemoveFromFamilyTask.class.getName()).append(itemId).toString();
    }

    @Override
    protected String getSapiAction() {
        return "unshare";
    }

    @Override
    protected Vector<String> getItemsGuids() {
        // Turns the single local id into the vector of GUIDs that the overridden method returns.
        return MediaMetadataUtils.getGuidsFromLuid(itemId, metadata);
    }

    @Override
    protected String getFailureNotificationAction() {
        return localization.getLanguage("notification_action_family_wall_removing");
    }

    @Override
    protected String getFailureNotificationDetailsMessage() {
        String notificationDetailsKey = "family_wall_removing_failed_notification_details";
        // The count is fixed at 1 because the task holds exactly one item; ${ERROR_DETAIL} then
        // gets the message for lastErrorCode.
        String detailsTemplate = localization.getLanguageWithNumber(notificationDetailsKey, 1);
        String detailsError = getDetailedMessageFromErrorCode(lastErrorCode);
        return StringUtil.replaceAll(detailsTemplate, "${ERROR_DETAIL}", detailsError);
    }
}
