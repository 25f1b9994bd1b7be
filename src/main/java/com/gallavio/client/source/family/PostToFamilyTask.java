/*
 * Posts a set of items to the family space by giving BasicFamilyActionTask the "share" action, the
 * items' GUIDs and the posting failure texts. The task id combines the class name, the source name
 * and the item ids, so posting the same items under another source name yields a distinct id.
 */
package com.gallavio.client.source.family;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.storage.Table;
import com.gallavio.util.StringUtil;

import java.util.Vector;

/**
 * Task that posts items to family space.
 * This task is in charge of:
 * - posting the given items.
 * - sending notifications in success and error cases.
 */
public class PostToFamilyTask extends BasicFamilyActionTask {

    private Vector<Long> itemsIds;
    private Table metadata;
    private final String sourceName;

    public PostToFamilyTask(Vector<Long> itemsIds,
                            Table metadata,
                            Configuration configuration,
                            Localization localization,
                            String sourceName) {
        super(configuration, localization);
        this.itemsIds = itemsIds;
        this.metadata = metadata;
        this.sourceName = sourceName;
    }

    @Override
    public String getId() {
        StringBuffer buff = new StringBuffer(PostToFamilyTask.class.getName());
        // The source name comes before the ids with no separator, so source "photos" with ids 4
        // and 5 appends "photos45".
        buff.append(sourceName);
        for (Long sp : itemsIds) {
            buff.append(sp);
        }
        return buff.toString();
    }

    @Override
    protected String getSapiAction() {
        return "share";
    }

    @Override
    protected Vector<String> getItemsGuids() {
        // GUIDs are looked up from the local ids in the metadata table each time this is called.
        return MediaMetadataUtils.getGuidsFromLuids(itemsIds, metadata);
    }

    @Override
    protected String getFailureNotificationAction() {
        return localization.getLanguage("notification_action_family_wall_posting");
    }

    @Override
    protected String getFailureNotificationDetailsMessage() {
        String notificationDetailsKey = "family_wall_posting_failed_notification_details";
        // The template is filled with the source name and the count of all requested items, not
        // only the failed ones; then ${ERROR_DETAIL} is replaced with the text for lastErrorCode.
        String detailsTemplate = localization.getLanguageWithNumber(notificationDetailsKey, sourceName, itemsIds.size());
        String detailsError = getDetailedMessageFromErrorCode(lastErrorCode);
        return StringUtil.replaceAll(detailsTemplate, "${ERROR_DETAIL}", detailsError);
    }

}
