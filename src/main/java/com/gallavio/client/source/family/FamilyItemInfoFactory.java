/*
 * Builds the metadata entries shown for a family item by editing a base factory's list. The list
 * starts from the base factory's result, or an empty list when there is no base factory or it
 * returns null. It loses its "exported" entry, and for items that MediaMetadataUtils identifies as
 * Facebook or Gmail items it also loses "creation_date". It then gains "owner" and "posting_date"
 * entries when the tuple and family members provide them.
 */
package com.gallavio.client.source.family;

import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.metadata.MetadataItemInfoFactory;
import com.gallavio.storage.Tuple;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FamilyItemInfoFactory implements MetadataItemInfoFactory {

    private MetadataItemInfoFactory baseTypedItemFactory;
    private FamilyMembers familyMembers;

    public FamilyItemInfoFactory(MetadataItemInfoFactory baseTypedItemFactory, FamilyMembers familyMembers) {
        this.baseTypedItemFactory = baseTypedItemFactory;
        this.familyMembers = familyMembers;
    }

    @Override
    public List<MetadataInfo> getMetadataInfo(Tuple tuple, String formatter, Localization localization) {
        List<MetadataInfo> metadataList = null;
        if (baseTypedItemFactory != null) {
            metadataList = baseTypedItemFactory.getMetadataInfo(tuple, formatter, localization);
        }

        if (metadataList == null) {
            //We have no metadata from a factory, just initialize an empty metadataList
            metadataList = new ArrayList<MetadataInfo>();
        }

        removePublishedToInfo(metadataList);

        if (MediaMetadataUtils.isFacebookItem(tuple)
                || MediaMetadataUtils.isGmailItem(tuple)) {
            removeDateTakenInfo(metadataList);
        }

        //Add some metadata alowned only by family items
        return putFamilyInfo(metadataList, tuple, localization);
    }

    /**
     * The owner entry is added only when members are known, the tuple has an owner id and a member
     * with that user id exists. getColIndexOrThrow requires an "owner" column, and a
     * "posting_date" column, even when their values are undefined.
     */
    private List<MetadataInfo> putFamilyInfo(List<MetadataInfo> metadataList, Tuple tuple, Localization localization) {
        if (familyMembers != null) {
            int ownerColIndex = tuple.getColIndexOrThrow("owner");
            String ownerID = tuple.getStringFieldOrNullIfUndefined(ownerColIndex);
            if (ownerID != null) {
                Tuple member = familyMembers.getMemberWithUserId(ownerID);
                if (member != null) {
                    MetadataInfo mdi = new MetadataInfo("owner", localization.getLanguage("open_item_family_posted_by_label"), FamilyMembers.formatMemberDisplayName(member));
                    metadataList.add(mdi);
                }
            }
        }

        int postingDateColIndex = tuple.getColIndexOrThrow("posting_date");
        Long postingDate = tuple.getLongFieldOrNullIfUndefined(postingDateColIndex);
        // The posting date is formatted like the OS settings and appended after the owner entry.
        if (postingDate != null) {
            MetadataInfo mdi = new MetadataInfo("posting_date", localization.getLanguage("open_item_family_posted_on_label"), localization.getDateFormattedLikeOSSettings(postingDate));
            metadataList.add(mdi);
        }
        return metadataList;
    }

    /**
     * Only the first "exported" entry is removed. The loop stops right after the removal, so next
     * is not called again on the iterator of the modified list.
     */
    private List<MetadataInfo> removePublishedToInfo(List<MetadataInfo> metadataList) {
        boolean isFound = false;
        Iterator<MetadataInfo> iter = metadataList.iterator();
        while (iter.hasNext() && (!isFound)) {
            MetadataInfo mdi = iter.next();
            if ("exported".equals(mdi.column)) {
                isFound = true;
                metadataList.remove(mdi);
            }
        }
        return metadataList;
    }

    /**
     * Same single-removal pattern as removePublishedToInfo, applied to the first "creation_date"
     * entry.
     */
    private List<MetadataInfo> removeDateTakenInfo(List<MetadataInfo> metadataList) {
        boolean isFound = false;
        Iterator<MetadataInfo> iter = metadataList.iterator();
        while (iter.hasNext() && (!isFound)) {
            MetadataInfo mdi = iter.next();
            if ("creation_date".equals(mdi.column)) {
                isFound = true;
                metadataList.remove(mdi);
            }
        }
        return metadataList;
    }

}
