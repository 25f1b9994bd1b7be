/*
 * Builds the labelled info entries shown for one media item. It first adds the generic file name,
 * origin and place entries through TupleUtils. Then, if an Instagram row is linked to the item's
 * key, it adds the localized posting date and the publisher. Each Instagram entry is built inside
 * its own try block, so a failure is logged and the other entries are still returned.
 */
package com.gallavio.client.source.origin.instagram;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.client.source.origin.OriginMetadata;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.TupleUtils;

import java.util.ArrayList;
import java.util.List;

public class InstagramMetadataItemInfoFactory implements MetadataItemInfoFactory {

    /**
     * Uses InstagramMetadata's simple name, so log lines from this factory carry that class's
     * name.
     */
    private static final String TAG_LOG = InstagramMetadata.class.getSimpleName();

    /**
     * Only used for its row lookup by metadata id.
     */
    private final OriginMetadata instagramMetadata;

    public InstagramMetadataItemInfoFactory(OriginMetadata instagramMetadata) {
        this.instagramMetadata = instagramMetadata;
    }

    /**
     * Get info from item metadata
     */
    @Override
    public List<MetadataInfo> getMetadataInfo(Tuple item, String roamingOrHomeString, Localization localization) {

        List<MetadataInfo> itemInfo = new ArrayList<MetadataInfo>();
        //fill itemInfo list with basic metadata
        TupleUtils.addFileNameInfo(item, itemInfo, localization);
        TupleUtils.addOriginInfo(item, itemInfo, localization);
        TupleUtils.addPlaceTakenInfo(item, itemInfo, localization, roamingOrHomeString);

        //fill itemInfo list with instagram metadata
        Tuple instagramMetadataItem = instagramMetadata.getItemWithMetadataId((Long)item.getKey());
        // With no linked row, only the basic entries are returned.
        if(instagramMetadataItem != null) {
            // The date entry is added before the publisher entry, which fixes their order in the
            // list.
            addInstagramDate(instagramMetadataItem, itemInfo, localization);
            addInstagramPublisherInfo(instagramMetadataItem, itemInfo, localization);
        }
        return itemInfo;
    }

    private void addInstagramDate(Tuple instagramMetadataItem, List<MetadataInfo> itemInfo, Localization localization) {
        try {
            Long instagramDate = instagramMetadataItem.getLongFieldOrNullIfUndefined(instagramMetadataItem.getColIndexOrThrow(InstagramMetadata.INSTAGRAM_POSTING_DATE));
            // Null marks an undefined field, and zero or negative values are skipped too, so a
            // stored 0 shows no date entry.
            if (instagramDate != null && instagramDate > 0) {
                // The entry id reuses the column name constant, and the value is the timestamp
                // formatted through getDateFormattedLikeOSSettings.
                MetadataInfo instagramDateInfo = new MetadataInfo(InstagramMetadata.INSTAGRAM_POSTING_DATE, localization.getLanguage("open_item_info_instagram_date"),
                        localization.getDateFormattedLikeOSSettings(instagramDate));
                itemInfo.add(instagramDateInfo);
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add instagram date info", e);
        }
    }

    private void addInstagramPublisherInfo(Tuple instagramMetadataItem, List<MetadataInfo> itemInfo, Localization localization) {
        try {
            String instagramPublisher = instagramMetadataItem.getStringFieldOrNullIfUndefined(instagramMetadataItem.getColIndexOrThrow(InstagramMetadata.INSTAGRAM_PUBLISHER));
            // Only null is filtered out, so an empty publisher string still produces an entry.
            if (instagramPublisher != null) {
                MetadataInfo instagramPublisherInfo = new MetadataInfo(InstagramMetadata.INSTAGRAM_PUBLISHER, localization.getLanguage("open_item_info_instagram_publisher"), instagramPublisher);
                itemInfo.add(instagramPublisherInfo);
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to add instagram publisher info", e);
        }
    }
}
