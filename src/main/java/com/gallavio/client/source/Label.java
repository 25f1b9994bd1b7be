/*
 * Holds one label's details (id, guid, name, sharing set id, origin, type, item count,
 * collaborative flag and cover) and derives display text from them. buildLabelItemAndShareString
 * reads this label's rows from the membership table, looks each item up in the plugin's metadata
 * table, and stores either a single creation date or an oldest-to-newest range.
 * getDateRepresentation returns that value, or an empty string before it has been built.
 * getLabelItemsAndState joins the item count with a private, owner, joined or shared suffix,
 * asking the label users repository for the owner. Capability checks parse the origin string
 * through Labels.Origin.
 */
package com.gallavio.client.source;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.entity.Member;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.dal.CoverRepository;
import com.gallavio.dal.ILabelUsersRepository;
import com.gallavio.dal.LabelUsersRepository;
import com.gallavio.sapi.models.label.Cover;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Represent label information.
 */
public class Label implements Serializable {

    /**
     * Tag passed to every Log call in this class.
     */
    private static final String TAG_LOG = Label.class.getSimpleName();

    /**
     * serialVersionUID. Do not change it.
     */
    private static final long serialVersionUID = 2865761305301366115L;

    /**
     * label details
     */
    protected long id;
    protected String guid;
    protected String name;
    /**
     * -1 marks a label with no sharing set; haveBeenShared tests for it, and the main constructor
     * turns a null set id into -1.
     */
    protected long setId;
    /**
     * Holds the string form of a Labels.Origin; getShortName, getLabelItemsAndState and
     * isSupported compare against those strings, and a value Labels.Origin.from rejects makes
     * every capability check false.
     */
    protected String origin;
    private String labelType;
    /**
     * Used only as the number in the counter text of getLabelItemsAndState; nothing here
     * recomputes it from the memberships.
     */
    protected int itemsCount;
    private boolean isCollaborative;
    // This variable is used to store a representation of a range of dates. i.e. 02-03-2019 - 22-01-2020 / last week
    private String dateRepresentation;
    /**
     * May be null; getCoverId then reports 0, and setCoverId creates a Cover when needed.
     */
    private Cover cover;

    public Cover getCover() {
        return cover;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    /**
     * Fields keep their Java defaults here, so setId is 0 rather than the -1 that the other
     * constructors use for an unshared label.
     */
    protected Label() {

    }

    @Deprecated
    public Label (long id, String guid, String name, Long setId, String origin, long coverItemId, String labelType ) {
        // Delegates with an item count of 0 and a non-collaborative flag.
        this(id, guid, name, setId, origin, coverItemId, labelType, 0, false);
    }

    @Deprecated
    public Label (long id, String guid, String name, Long setId, String origin, long coverItemId, String labelType, int itemsCount, boolean isCollaborative) {
        // Passes a null cover first, then wraps the bare coverItemId in a new Cover so that
        // getCoverId still returns it.
        this(id, guid, name, setId, origin, null, labelType, itemsCount, isCollaborative);

        Cover cover = new Cover();
        cover.setCoverItemId(coverItemId);
        this.cover = cover;
    }

    public Label (long id, String guid, String name, Long setId, String origin, Cover cover, String labelType, int itemsCount, boolean isCollaborative) {
        this.id = id;
        this.guid = guid;
        this.name = name;
        // A null setId becomes -1, the unshared marker that haveBeenShared checks.
        this.setId = setId != null ?  setId : -1;
        this.origin = origin;
        this.cover = cover;
        this.labelType = labelType;
        this.itemsCount = itemsCount;
        this.isCollaborative = isCollaborative;
    }

    /**
     * Constructs the date string representation from the creation dates of the label members.
     *  - If no member date is found, the representation is empty.
     *  - If the label contains only one member date, or all dates are equal,
     *    we will use this date.
     *  - If the label has more than 1 member, collect all
     *    dates and pick the highest and lowest date,
     *    we consider it a range.
     *
     *  If reading the memberships fails, the previous representation is kept.
     */
    public void buildLabelItemAndShareString(RefreshablePlugin refreshablePlugin) {
        Table labelsMemberShipTable = Controller.getInstance().getLabels().getLabelsMemberShipTable();
        QueryFilter queryFilter = labelsMemberShipTable.createQueryFilter();
        int columnLabelId = labelsMemberShipTable.getColIndexOrThrow("label_id");
        // Restricts the membership query to rows whose label_id column equals this label's id.
        queryFilter.addValueFilter(columnLabelId, true, 0, getId());
        List<DateTime> labelMembershipsDates = new ArrayList<>();

        QueryResult queryResult = null;
        // Stays empty when no member yields a date, so a label without dated items ends with an
        // empty representation instead of an older one.
        String dateStr = "";

        try {
            labelsMemberShipTable.open();
            queryResult = labelsMemberShipTable.query(queryFilter);
            while (queryResult.hasMoreElements()) {
                Tuple tuple = queryResult.nextElement();
                int itemGuidColumnIp = labelsMemberShipTable.getColIndexOrThrow("item_guid");
                String itemGuid = tuple.getStringFieldOrNullIfUndefined(itemGuidColumnIp);
                if (itemGuid == null) {
                    Log.error(TAG_LOG, () ->"Item guid from labels_membership is null! label_id: " + getId());
                    continue;
                }

                // Members whose item is not found in the plugin's metadata table are skipped and
                // add no date.
                Tuple itemFromGuid = MediaMetadataUtils.getItemFromGuid(itemGuid, refreshablePlugin.getMetadataTable());
                if (itemFromGuid == null) {
                    continue;
                }
                int creationDateColIdx = itemFromGuid.getColIndexOrThrow("creation_date");
                long creationDateInMillis = itemFromGuid.getLongField(creationDateColIdx);
                labelMembershipsDates.add(new DateTime(creationDateInMillis));
            }

            if (labelMembershipsDates.size() > 0) {
                Collections.sort(labelMembershipsDates);
                // After the ascending sort the last element is the newest date and index 0 the
                // oldest.
                DateTime newestImage = labelMembershipsDates.get(labelMembershipsDates.size() - 1);
                DateTime oldestImage = labelMembershipsDates.get(0);

                Localization localization = Controller.getInstance().getLocalization();
                // Example: members dated 1 March and 20 March give a range; three members all
                // dated 5 March take the single-date branch because the newest date equals the
                // oldest.
                if(labelMembershipsDates.size() > 1 && !newestImage.equals(oldestImage)) {
                    dateStr = getFormatedDateRepresentation(newestImage, oldestImage, localization);
                } else {
                    dateStr = localization.getDateFormattedLikeOSSettingsForCover(newestImage.getMillis());
                }
            }

            this.dateRepresentation = dateStr;

            // The table is closed only on the success path, because this call sits inside the try;
            // the query result is closed in finally on both paths.
            labelsMemberShipTable.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (queryResult != null) {
                queryResult.close();
            }
        }
    }

    private String getFormatedDateRepresentation(DateTime newest, DateTime oldest, Localization localization) {

        // The localization call takes the oldest date first and the newest second, which is the
        // reverse of this method's parameter order.
        return localization.getRangeDateFormattedLikeOSSettingsForCover(oldest.getMillis(), newest.getMillis());
    }

    public Label (long id, String name, String labelType) {
        this(id, null, name, -1L, null, null, labelType, 0, false);
    }

    public Label (long id, String name) {
        this(id, null, name, -1L, null, null, null, 0, false);
    }

    public String getDateRepresentation() {
        // Null until buildLabelItemAndShareString has completed, so callers always receive a
        // non-null string.
        return dateRepresentation == null ? "" : dateRepresentation;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public long getSetId() {
        return setId;
    }

    public void setSetId(long setId) {
        this.setId = setId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public long getCoverId() {
        if (cover != null) {
            return cover.getCoverItemId();
        }
        // 0 stands for "no cover" whenever the Cover object is absent.
        return 0;
    }

    public void setCoverId(long coverId) {
        // Creates the Cover on first use so an id can be stored even for labels built without one.
        if (cover == null) {
            this.cover = new Cover();
        }

        this.cover.setCoverItemId(coverId);
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public boolean isCollaborative() {
        return isCollaborative;
    }

    public void setIsCollaborative(boolean collaborative) {
        this.isCollaborative = collaborative;
    }

    /**
     * Returns {@code true} if label have been shared
     */
    public boolean haveBeenShared() {
        // True for any value other than -1, including 0.
        return setId != -1;
    }

    @Override
    public String toString() {
        return "Label [id=" + id + ", name=" + name + ", guid=" + guid + ", setId=" + setId + ", origin=" + origin + "]";
    }

    /**
     * Returns the items count of the label followed by its sharing state, e.g. "15 items, 2 shared".
     *
     * @return - String with items count and state
     */
    public String getLabelItemsAndState(Localization localization) {
        // the simple case: label item count, if label doesn't belong to another user and not be shared
        if (!haveBeenShared() && Labels.Origin.DEFAULT.toString().equals(origin)) {
            // A private label with the default origin shows the counter text for itemsCount
            // followed by the private suffix chosen by labelType, without querying the owner
            // repository.
            return localization.getLanguageWithNumber("labels_view_counter", itemsCount)+ " " + localization.getLanguageWithTag("labels_view_private", labelType);
        }

        try {
            // check if label is from a shared album of other user
            ILabelUsersRepository labelUsersRepository = LabelUsersRepository.getInstance();
            // A non-null owner with non-empty text takes priority over the joined and shared
            // branches below; an IOException is logged and control falls through to those
            // branches.
            Member labelOwner = labelUsersRepository.getLabelOwner(id);
            if (labelOwner != null && StringUtil.isNotNullNorEmpty(labelOwner.toString())) {
                return localization.getLanguageWithNumber("labels_view_counter", itemsCount) + " " + getOwnerInfoString(labelOwner);
            }

        } catch (IOException e) {
            Log.error(TAG_LOG, () -> "Error getting the info of the label owner", e);
        }

        // Labels joined from another user's share show the count followed by the joined suffix.
        if (Labels.Origin.SHARED.toString().equals(origin)) { // item count 5 items - Joined
                return localization.getLanguageWithNumber("labels_view_counter", itemsCount) + " " +
                        localization.getLanguageWithTag("labels_view_joined", labelType);
        } else if (haveBeenShared()) { // item count 15 items, 2 shared - Shared
            // label shared by me, the collaborative state is not relevant in this case
            return localization.getLanguageWithNumber("labels_view_counter", itemsCount) + " " +
                    localization.getLanguageWithTag("labels_view_shared", labelType);
        }
        // no owner info is available, only the items count is shown
        return localization.getLanguageWithNumber("labels_view_counter", itemsCount);
    }

    public String getOwnerInfoString(Member labelOwner) {
        // Picks the "mine" wording when the owner's user id equals the profile's user id, then
        // replaces the ${USER} placeholder in the localized text with the owner's toString.
        String languageKey = labelOwner.getUserId().equals(
                Controller.getInstance().getConfiguration().getProfileModel().getUserid())
                ? "labels_view_owner_info_mine"
                : "labels_view_owner_info";

        return StringUtil.replaceAll(
                Controller.getInstance().getLocalization().getLanguageWithTag(languageKey, labelType),
                "${USER}", labelOwner.toString());
    }

    public String getShortName() {
        String shortLabelName = getName();

        if (getOrigin() != null && getOrigin().equals(Labels.Origin.GEOLOCALIZED.toString())) {
            // Geolocalized names are comma-separated, and only the first part is kept: "Lisbon,
            // Portugal" becomes "Lisbon", and a name without commas is returned whole.
            String[] locationAttributes = getName().split(",");
            shortLabelName = locationAttributes[0];
        }

        return shortLabelName;
    }

    /**
     * Retrieves the metadata tuple corresponding to the cover label.
     * Used when we need to access the local path of the cover for a mapped label
     */
    public Tuple getCoverItemTuple(SourcePlugin sourcePlugin) {
        Long cid = 0L;
        // Prefers the cover held on this label when its item id is non-zero; otherwise it asks
        // CoverRepository for the cover by label id.
        if (getCover() != null && getCover().getCoverItemId() != 0) {
           cid = getCover().getCoverItemId();
        } else {
            Cover cover = CoverRepository.getInstance().getCover(getId());
            if (cover != null) {
                cid = cover.getCoverItemId();
            }
        }

        // Only a positive id is looked up in the plugin's metadata table; a zero or negative id
        // returns null.
        if (cid > 0) {
            return MediaMetadataUtils.getItemFromGuid(cid, sourcePlugin.getMetadataTable());
        }
        return null;
    }

    public boolean isAddAndRemoveItemsSupported() {
        // Both capabilities must be present; one alone is not enough.
        return isSupported(Capability.ADD_ITEMS_TO_LABEL) && isSupported(Capability.REMOVE_ITEMS_FROM_LABEL);
    }

    public boolean isDefaultOrigin() {
        return Labels.isDefaultOrigin(origin);
    }

    public boolean isHighlight() {
        return Labels.isHighlightOrigin(origin);
    }

    public boolean isFace() {
        return Labels.isFaceOrigin(origin);
    }

    public void setOrigin(Labels.Origin origin) {
        this.origin = origin.toString();
    }

    public boolean isSupported(Capability toCheck) {
        try {
            // An origin that Labels.Origin.from rejects yields false for every capability instead
            // of throwing.
            return Labels.Origin.from(origin).getCapabilities().contains(toCheck);
        } catch (Labels.Origin.InvalidOriginException e) {
            return false;
        }
    }

    /**
     * Operations whose availability depends on the label's origin, queried through isSupported.
     */
    public enum Capability {
        // Item membership
        ADD_ITEMS_TO_LABEL,
        REMOVE_ITEMS_FROM_LABEL,

        // Label's CRUD and other operations
        DELETE_LABEL,
    }

    /**
     * Links each listed source to the integer kept in its public sourceID field.
     */
    public enum SupportedSource {
        GALLERY(2048),
        FILES(256),
        MUSIC(512);

        public int sourceID;

        SupportedSource(int sourceType) {
            this.sourceID = sourceType;
        }
    }


}
