/*
 * Builds text about an item's labels for display, using an injected membership lookup and label
 * users repository; getNewInstance takes the membership from the controller and the repository
 * from its singleton. getPlaceTakenFromLabelsAndMemberships joins the names of the geolocalized
 * labels that contain a media item. getLabelItemOwner turns a user of a label into its display
 * string.
 */
package com.gallavio.client.source;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.entity.Member;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.dal.ILabelUsersRepository;
import com.gallavio.dal.LabelUsersRepository;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.List;

public class LabelsItemInfoFactory {
    private static final String TAG_LOG = LabelsItemInfoFactory.class.getSimpleName();

    private final LabelsMembership labelsMembership;
    private final ILabelUsersRepository labelUsersRepository;

    public LabelsItemInfoFactory(LabelsMembership labelsMembership, ILabelUsersRepository labelUsersRepository) {
        this.labelsMembership = labelsMembership;
        this.labelUsersRepository = labelUsersRepository;
    }

    /**
     * Returns a new factory using the current labels membership and label users repository
     */
    public static LabelsItemInfoFactory getNewInstance() {
        LabelsMembership labelsMembership = Controller.getInstance().getLabels().getLabelsMemberShip();
        return new LabelsItemInfoFactory(labelsMembership,
                LabelUsersRepository.getInstance());
    }

    /**
     * Returns the places where the image was taken if we can extract it from the active Labels table and the Memberships table
     */
    public String getPlaceTakenFromLabelsAndMemberships(Tuple item) {
        String placeTaken = "";
        // Tuples without an id column are not treated as media and get null, whereas a media item
        // with no place gets an empty string.
        if (item.containsColumn("id")) { // it's a media
            String itemGuid = MediaMetadataUtils.getItemGuid(item);
            if (StringUtil.isNotNullNorEmpty(itemGuid)) {
                // A null list of label ids leaves the result empty.
                List<Long> labelIds = labelsMembership.getAllLabelsIdsFromItemGuid(itemGuid);

                if (labelIds != null) {
                    // A new Labels instance is created on every call to look up each label by id.
                    Labels labels = new Labels();
                    for (Long labelId : labelIds) {
                        Tuple label = labels.getLabelWithLabelId(labelId);
                        // Example: an item in the geolocalized labels "Lisbon" and "Porto" yields
                        // "Lisbon; Porto", and labels with any other origin are ignored.
                        if (label != null && label.getStringFieldOrNullIfUndefined(label.getColIndexOrThrow("origin")).equals(Labels.Origin.GEOLOCALIZED.toString())) {
                            if (StringUtil.isNullOrEmpty(placeTaken)) {
                                placeTaken = label.getStringFieldOrNullIfUndefined(label.getColIndexOrThrow("name"));
                            } else {
                                placeTaken += "; " + label.getStringFieldOrNullIfUndefined(label.getColIndexOrThrow("name"));
                            }
                        }
                    }
                }
            }
            return placeTaken;
        }
        return null;
    }

    /**
     * Returns the label item owner from the member table in the system
     */
    public String getLabelItemOwner(long labelId, String userId) {
        Member member;

        try {
            member = labelUsersRepository.getUserByUserIdAndLabelId(userId, labelId);
        } catch (IOException e) {
            Log.error(TAG_LOG, () -> "Error reading the user by userId", e);
            return "";
        }
        if (member == null) {
            return "";
        }
        return member.toString();
    }
}
