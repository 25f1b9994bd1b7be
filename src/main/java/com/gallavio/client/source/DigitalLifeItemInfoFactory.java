/*
 * Decorates another metadata info factory by appending a family posting date entry to its results.
 * getMetadataInfo starts from the base list, or from an empty one when there is no base factory or
 * it returns null. It then looks up the tuple's guid in the family items metadata and adds a
 * localized posting date when one is recorded.
 */
package com.gallavio.client.source;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.family.FamilyItemsMetadata;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.storage.Tuple;

import java.util.ArrayList;
import java.util.List;

public class DigitalLifeItemInfoFactory implements MetadataItemInfoFactory {

    private MetadataItemInfoFactory baseTypedItemFactory;
    private FamilyItemsMetadata familyItemsMetadata;

    public DigitalLifeItemInfoFactory(MetadataItemInfoFactory baseTypedItemFactory, FamilyItemsMetadata familyItemsMetadata) {
        this.baseTypedItemFactory = baseTypedItemFactory;
        this.familyItemsMetadata = familyItemsMetadata;
    }

    /**
     * The list returned by the base factory is appended to in place, so it must be mutable.
     */
    @Override
    public List<MetadataInfo> getMetadataInfo(Tuple tuple, String guid, Localization localization) {
        List<MetadataInfo> list = null;
        if (baseTypedItemFactory != null) {
            list = baseTypedItemFactory.getMetadataInfo(tuple, guid, localization);
        }
        if (list == null) list = new ArrayList<>();

        putPostedToFamilyInfo(list, tuple, localization);
        return list;
    }

    // Add the "posted to family" info
    private List<MetadataInfo> putPostedToFamilyInfo(List<MetadataInfo> list, Tuple tuple, Localization localization) {
        if (familyItemsMetadata == null) return list;

        int guidIndex = tuple.getColIndexOrThrow("guid");
        String guid = tuple.getStringFieldOrNullIfUndefined(guidIndex);

        if (guid == null) return list;

        Tuple familyItemTuple = familyItemsMetadata.getItemWithGuid(guid);
        if (familyItemTuple != null) {
            int postingDateIndex = familyItemTuple.getColIndexOrThrow("posting_date");

            Long postingDate = familyItemTuple.getLongFieldOrNullIfUndefined(postingDateIndex);
            // A family item with an undefined posting_date adds nothing.
            if (postingDate != null) {
                list.add(new MetadataInfo("posting_date",
                        localization.getLanguage("open_item_posted_to_family_label"),
                        localization.getDateFormattedLikeOSSettings(postingDate.longValue())));
            }
        }

        return list;
    }
}
