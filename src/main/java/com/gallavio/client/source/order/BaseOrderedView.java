package com.gallavio.client.source.order;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.engine.DateRange;
import com.gallavio.client.services.Service;
import com.gallavio.client.source.Folder;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.LabelsMembership;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.SQLTable;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Base implementation of the interface.
 *
 */
public abstract class BaseOrderedView implements MediaOrderedView {
    
    public static final String SEARCH_ALL = "ALL";
    public static final String SEARCH_NAME = "NAME";
    public static final String SEARCH_NONE = "NONE";
    public static final String SEARCH_FOLDER = "FOLDER";
    public static final String SEARCH_LABEL = "LABEL";
    public static final String SEARCH_FACEBOOK_ATTR = "FACEBOOK_ATTR";
    public static final String SEARCH_PLACE = "PLACE";
    public static final String SEARCH_TAG = "TAG";
    public static final String SEARCH_FACE = "FACE";
    public static final String SEARCH_DROPBOX_ATTR = "DROPBOX_ATTR";
    public static final String SEARCH_GMAIL_ATTR = "GMAIL_ATTR";
    public static final String SEARCH_INSTAGRAM_ATTR = "INSTAGRAM_ATTR";
    /** this is how we display it in the UI for "artist is null" */
    private static final String VARIOUS_ARTISTS = "Various Artists";
    private static final Map<String, String> serviceSearchAttrMap;

    protected final SQLTable metadataTable;

    private SourcePlugin sourcePlugin;
    private Controller controller;
    protected final LabelsMembership labelsMembership;

    static {
        serviceSearchAttrMap = new HashMap<String, String>();
        serviceSearchAttrMap.put("facebook", SEARCH_FACEBOOK_ATTR);
        serviceSearchAttrMap.put("dropbox", SEARCH_DROPBOX_ATTR);
        serviceSearchAttrMap.put("gmail", SEARCH_GMAIL_ATTR);
        serviceSearchAttrMap.put("instagram", SEARCH_INSTAGRAM_ATTR);
    }

    /**
     * Takes a generic Table but casts it to SQLTable, so any other Table implementation fails here
     * with a ClassCastException.
     */
    public BaseOrderedView(Table metadataTable, LabelsMembership labelsMembership,
            SourcePlugin sourcePlugin, Controller controller) {
        this.metadataTable = (SQLTable) metadataTable;
        this.sourcePlugin = sourcePlugin;
        this.controller = controller;
        this.labelsMembership = labelsMembership;
    }

    /**
     * Get the items filtered by label, folder, service and search text only
     */
    @Override
    public QueryResult getItems(String[] selectFields, Map<String, String> queryLabels,
            String navigationToken, Label label, Folder folder, Service service,
            String searchText, String searchFilter) throws IOException  {
        // All extra filters are off or null here, so only label, folder, service, search text and
        // the deleted flag restrict the result.
        return getItems(selectFields, queryLabels, navigationToken, label, folder,
                service, searchText, searchFilter, null, false, null, false, 
                null, false, null, false);
    }

    /**
     * Get the items filtering them by the given filtering criteria
     * @param label an optional filter for the label
     * @param folder an optional filter for the folder
     * @param service an optional filter for the service
     * @param searchText a value to match in text-searchable fields
     * @param searchFilter a comma separated list of fields in which the search should be done
     * @param mediaType a media type (MediaTypes)
     * @param favoritesOnly true if we are only interested in favorites
     * @param fileExtensions a comma separated list of file extensions
     */
    @Override
    public QueryResult getItems(String[] selectFields, Map<String, String> queryLabels,
            String navigationToken, Label label, Folder folder, Service service,
            String searchText, String searchFilter, 
            String mediaType, boolean favoritesOnly, String fileExtensions, 
            boolean sharedOnly, String artist, boolean localOnly, DateRange currentDateRange, boolean alreadyUploaded) throws IOException  {


        // Items are restricted to the owner only when no label is given; a label view also shows
        // items owned by others.
        SelectionInfo selectionInfo = getSelectionInfo(folder, service,
                searchText, searchFilter, mediaType, favoritesOnly, 
                fileExtensions, sharedOnly, artist, localOnly, 
                (label == null), currentDateRange, alreadyUploaded);
        String orderBy = getSortOrder();
        // With a label the query joins the metadata table with the membership table, so the
        // selection must name the join and the label id.
        if (label != null) {
            // We need to return only the items in the selected label and
            // that still match all the search criteria.
            metadataTable.open();

            // selectionInfo.selection always ends with the deleted test, so appending " AND ..."
            // here keeps the clause well formed.
            String selection = selectionInfo.selection
                     + " AND " + LabelsMembership.createSelectionFromMembershipAndMetadataTables(metadataTable)
                     + " AND (" + "membership" + "." + "label_id"
                     + "=?" + ")";
            // The label id is bound last because its placeholder is the last one in the selection;
            // the array is one longer to hold it.
            String[] selectionArgs = new String[selectionInfo.selectionArgs.length + 1];
            System.arraycopy(selectionInfo.selectionArgs, 0, selectionArgs, 0,
                    selectionInfo.selectionArgs.length);
            selectionArgs[selectionArgs.length - 1] = String.valueOf(label.getId());
            // The FROM part lists both tables, with the membership table aliased as "membership"
            // to match the column names used in the selection.
            return metadataTable.query(selectFields, queryLabels,
                    selection,
                    selectionArgs,
                    metadataTable.getName()
                    + ", "
                    + labelsMembership.getTable().getName()
                    + " AS "
                    + "membership",
                    null, null, orderBy, navigationToken, true);

        } else {
            // Without a label the default FROM is used and the selection and arguments are passed
            // through unchanged.
            metadataTable.open();
            return metadataTable.query(selectFields,
                    queryLabels, selectionInfo.selection, selectionInfo.selectionArgs,
                    null, null, null, orderBy, navigationToken, true);
        }
    }

    /**
     * indicate if we need to display the true or false as default option for the geolocalized
     * filter in the UI
     */
    public boolean havePlace() {
        return sourcePlugin.haveGeolocalization();
    }

    /**
     * indicate if we need to display the true or false as default option for the tags
     * filter in the UI
     */
    public boolean haveTag() {
        return sourcePlugin.haveTags();
    }
    /**
     * indicate if we need to display the true or false as default option for the faces
     * filter in the UI
     */
    public boolean hasFace() {
        return sourcePlugin.hasFace();
    }
    
    /**
     *
     * Get the limited static or dynamic list of available filters in the current source.
     * @param service
     * @return list if strings enriched with the extracted metadata words
     */
    @Override
    public List<String> getAvailableFilters(Service service) {
        // Filter order is the order of insertion: defaults first, then authorized service
        // attributes, then place, tag and face.
        List<String> availableFilters = new ArrayList<String>();
        addDefaultFilters(availableFilters);
        // Service attribute filters are offered only when no service is selected; with a service,
        // searching the attributes of other services is not offered.
        boolean service_filter_to_add = service != null;
        if(!service_filter_to_add) {
            // if a service is not specified add social attributes if we are authorized to
            Vector<String> supportedOrigins = sourcePlugin.getSupportedOrigins();
            // get the authorized sources
            QueryResult externalServiceResults = controller.getExternalServices().getAllServicesQueryResult();
            // A null result means no external services, so no service attribute filters are added.
            if(externalServiceResults != null) {
                try {
                    while(externalServiceResults.hasMoreElements()){
                        Tuple next = externalServiceResults.nextElement();
                        int servicenamecol=next.getColIndexOrThrow("name");
                        String servicename=next.getStringFieldOrNullIfUndefined(servicenamecol);
                        boolean authorizedValue = false;
                        // A service counts only when this source supports its origin and its
                        // authorized column equals 1; any other value counts as not authorized.
                        if(supportedOrigins.contains(servicename)){
                            int authorizedCol = next.getColIndexOrThrow("authorized");
                            authorizedValue=(next.getLongField(authorizedCol).longValue() == 1L) ? true : false;
                            if (authorizedValue) {
                                // Services with no entry in serviceSearchAttrMap are skipped even
                                // when authorized.
                                String searchFilter = serviceSearchAttrMap.get(servicename);
                                if (searchFilter != null) {
                                    availableFilters.add(searchFilter);
                                }
                            }
                        }
                    }
                } finally {
                    // The cursor is closed even if a column lookup throws.
                    externalServiceResults.close();
                }
            }
        }

        if(havePlace()) {
            availableFilters.add(SEARCH_PLACE);
        }
        if(haveTag()) {
            availableFilters.add(SEARCH_TAG);
        }
        if(hasFace()) {
            availableFilters.add(SEARCH_FACE);
        }

        return availableFilters;
    }

    /**
     * Add the filters every source supports, plus the ones added by subclasses
     */
    private void addDefaultFilters(List<String> availableFilters) {
        // NONE and ALL always come first, before the filters added by subclasses.
        availableFilters.add(SEARCH_NONE);
        availableFilters.add(SEARCH_ALL);
        fillChildrenFilters(availableFilters);

        // TODO: order these alphabetically
        availableFilters.add(SEARCH_NAME);
        availableFilters.add(SEARCH_LABEL);
        availableFilters.add(SEARCH_FOLDER);
    }

    /**
     * Enrich the predefined filters with the dynamically available ones. <br/>
     *
     * Parent specific implementations extend this method in order to create
     * and use source specific fields. <br/>
     * If the source extends another, it might want to remove filters previously added.
     *
     * @param filters
     */
    public void fillChildrenFilters(List<String> filters) {
    }

    /**
    * Get the where clause conditions and arguments
    *
    * @return where clause parameters
    **/
    public SelectionInfo getSelectionInfo(Folder folder, Service service,
            String searchText, String searchFilter, String mediaType, 
            boolean favoritesOnly, String fileExtensions, boolean sharedOnly, 
            String artist, boolean localOnly, boolean ownerOnly, 
            DateRange currentDateRange, boolean alreadyUploaded) {
        // Every append step below adds "(...) AND " or nothing, and the deleted test is added last
        // without a trailing AND, so the whole clause always ends in a complete condition.
        StringBuffer sb = new StringBuffer();

        Vector<String> args = new Vector<String>();

        // TODO: add additional selection fields implementing ExternalMetadata
        appendAdditionalFields(folder, service, searchText, searchFilter, mediaType,
                sb, args, favoritesOnly, fileExtensions, sharedOnly, artist, 
                localOnly, ownerOnly, currentDateRange, alreadyUploaded);

        // Arguments are collected in the same order as their placeholders, so the array order must
        // follow the order of the append calls.
        String[] argsArray = new String[args.size()];
        args.copyInto(argsArray);
        return new SelectionInfo(sb.toString(), argsArray);
    }

    /**
     * The source might want to add more additional filtering fields
     *
     * This should be used if the source has additional information not implementing
     * ExternalMetadata
     *
     * @param selection
     * @param selectionArgs
     */
    private void appendAdditionalFields(Folder folder, Service service,
            String searchText, String searchFilter, String mediaType, 
            StringBuffer selection, Vector<String> selectionArgs,
            boolean favoritesOnly, String fileExtensions, boolean sharedOnly, 
            String artist, boolean localOnly, boolean ownerOnly, 
            DateRange currentDateRange, boolean alreadyUploaded) {
        // The order of these calls sets the placeholder order; moving one call means its arguments
        // move with it.
        appendFolderConstraint(folder, selection, selectionArgs);

        appendServiceConstraint(service, selection, selectionArgs);

        appendMediaType(mediaType, selection, selectionArgs);

        appendSearchConstraint(service, searchText, searchFilter, selection, selectionArgs);

        appendFavoriteField(favoritesOnly, selection, selectionArgs);

        appendSharedField(sharedOnly, selection, selectionArgs);

        appendFileExtensionFilter(fileExtensions, selection, selectionArgs);
        
        appendArtistFilter(artist, selection, selectionArgs);
        
        appendLocalOnlyFilter(localOnly, selection, selectionArgs);

        appendOwnerField(ownerOnly, selection, selectionArgs);

        appendDateRangeFilter(currentDateRange, selection, selectionArgs);

        appendAlreadyUploadedFilter(alreadyUploaded, selection, selectionArgs);
        
        // This must stay last, since it is the only step that adds no trailing " AND ".
        appendDeletedField(selection, selectionArgs);
    }

    private void appendDateRangeFilter(
            DateRange currentDateRange, StringBuffer selection,
            Vector<String> selectionArgs) {
        // Both bounds are inclusive; a null range adds no condition.
        if(currentDateRange != null) {
           selection.append("(");
           selection.append(metadataTable.getName());
           selection.append(".");
           selection.append("creation_date");
           selection.append(" >= ? AND ");
           selection.append(metadataTable.getName());
           selection.append(".");
           selection.append("creation_date");
           selection.append(" <= ? ");
           selection.append(") AND ");
           selectionArgs.add(String.valueOf(currentDateRange.getStartDate()));
           selectionArgs.add(String.valueOf(currentDateRange.getEndDate()));
        }

    }

    private void appendArtistFilter(String artist, StringBuffer selection, Vector<String> selectionArgs) {
        if(artist == null) {
            return;
        }
        selection.append("(");
        selection.append("trackArtist");
        // The display name "Various Artists" matches tracks whose artist is either NULL or an
        // empty string.
        if(VARIOUS_ARTISTS.equals(artist)) {
            // special case for tracks with null artist
            selection.append(" IS NULL OR ");
            selection.append("trackArtist");
            selection.append("=?) AND ");
            selectionArgs.add("");
        } else {
            selection.append("=?) AND ");
            selectionArgs.add(artist);
        }
    }

    private void appendLocalOnlyFilter(boolean localOnly, StringBuffer selection, Vector<String> selectionArgs) {
        if(localOnly) {
            selection.append("(");
            selection.append("item_path");
            selection.append(" LIKE 'file://%') AND ");
        }
    }

    private void appendAlreadyUploadedFilter(boolean alreadyUploaded,
            StringBuffer selection, Vector<String> selectionArgs) {
        if(alreadyUploaded) {
            selection.append("(");
            selection.append("upload_content_status");
            selection.append(" = ");
            // The status value is written as a literal, so this adds no placeholder or argument.
            selection.append("2");
            selection.append(") AND ");
        }
    }

    private void appendFileExtensionFilter(String fileExtensions,
            StringBuffer selection, Vector<String> selectionArgs) {
        // A null or empty list adds no condition.
        if(StringUtil.isNullOrEmpty(fileExtensions)) {
            return;
        }
        selection.append("(");
        // For example "jpg, png" gives two LIKE clauses with arguments "%jpg" and "%png", matching
        // names that end with either.
        List<String> extensions = Arrays.asList(fileExtensions.split(","));
        
        String filter = getFileExtensionFilterFromExtensions(extensions);
        selection.append(filter);
        selection.append(") AND ");
        for (String extension : extensions) {
            // trim because the extension could have a space
            selectionArgs.add("%" + extension.trim());
        }
    }

    /**
     * Returns one "name LIKE ?" clause per extension joined with OR; the caller adds one argument
     * per clause, so both counts must stay equal.
     */
    protected String getFileExtensionFilterFromExtensions(List<String> extensions) {
        List<String> clauses = new ArrayList<String>();
        for(String extension: extensions) {
            clauses.add("name" + " LIKE ? ");
        }
        String filter = StringUtil.join(clauses, " OR ");
        return filter;
    }

    private void appendDeletedField(StringBuffer selection, Vector<String> selectionArgs) {
        selection.append(metadataTable.getName());
        selection.append(".");
        selection.append("deleted");
        selection.append(" = ?");
        // Only rows whose deleted column equals 0 are kept.
        selectionArgs.add("0");
    }


    /**
     * When the profile has no user id, only items with a NULL owner are kept.
     */
    private void appendOwnerField(boolean ownerOnly, StringBuffer selection, Vector<String> selectionArgs) {
        if(ownerOnly) {
            selection.append("(");
            ProfileHelper profileHelper = new ProfileHelper(Controller.getInstance());
            String userId = profileHelper.getProfileModel().getUserid();
            if(userId != null) {
                selection.append(metadataTable.getName());
                selection.append(".");
                selection.append("owner");
                selection.append(" = ? OR ");
                selectionArgs.add(userId);
            }
            selection.append(metadataTable.getName());
            selection.append(".");
            selection.append("owner");
            selection.append(" IS NULL ");
            selection.append(") AND ");
        }
    }

    private void appendFavoriteField(boolean favoritesOnly, StringBuffer selection, Vector<String> selectionArgs) {
        if(favoritesOnly) {
            selection.append("(");
            selection.append("favorite");
            selection.append("=?) AND ");
            selectionArgs.add("1");
        }
    }

    private void appendSearchConstraint(Service service, String searchText,
            String searchFilter, StringBuffer selection,
            Vector<String> selectionArgs) {
        // A null search text adds nothing; an empty text or the NONE filter also adds nothing,
        // because the subclass then returns null.
        if(searchText != null) {
            SelectionInfo searchInfo = getSearchSelectionInfo(searchText, searchFilter, service);
            if(searchInfo != null) {
                // An empty search clause is skipped so that no empty "()" is written.
                if (!searchInfo.selection.isEmpty()) {
                    selection.append("(");
                    selection.append(searchInfo.selection);
                    selection.append(") AND ");
                    Collections.addAll(selectionArgs, searchInfo.selectionArgs);
                }
            }
        }
    }

    private void appendMediaType(String mediaType, StringBuffer selection,
            Vector<String> selectionArgs) {
        if(mediaType != null) {
            selection.append("(");
            selection.append("media_type");
            selection.append("=?) AND ");
            selectionArgs.add(mediaType);
        }
    }

    private void appendServiceConstraint(Service service,
            StringBuffer selection, Vector<String> selectionArgs) {
        if(service != null) {
            selection.append("(");
            selection.append("origin");
            selection.append("=?) AND ");
            selectionArgs.add(service.getServiceName());
        }
    }

    /**
     * Both tests are on parent_folder_id: equal to the folder id and not equal to -1.
     */
    private void appendFolderConstraint(Folder folder, StringBuffer selection, Vector<String> selectionArgs) {
        if(folder != null) {
            selection.append("(");
            selection.append("parent_folder_id");
            selection.append("=?) AND ");
            selection.append("(");
            selection.append("parent_folder_id");
            selection.append("!=?) AND ");
            selectionArgs.add(String.valueOf(folder.getId()));
            // -1 is the folder for the parent item
            selectionArgs.add(String.valueOf(-1L));
        }
    }

    private void appendSharedField(boolean sharedOnly, StringBuffer selection,
            Vector<String> selectionArgs) {
        // Shared items are those whose exported column is not an empty string.
        if(sharedOnly) {
            selection.append("(");
            selection.append("exported");
            selection.append("!=?) AND ");
            selectionArgs.add("");
        }
    }

    @Override
    public void close() throws IOException {
        metadataTable.close();
    }

    public abstract String getSortOrder();

    /**
     * A structure which is used to return the where clause with its parameters
     *
     * Do not instantiate this class directly
     *
     */
    protected class SelectionInfo {
        public SelectionInfo(String selection, String[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }
        private String selection;
        private String[] selectionArgs;
    }

    /**
     * @param searchText to be used in the where craft
     * @param searchFilter parameters in the field Filter widget we want to consider in the search
     * @return search information
     */
    protected abstract SelectionInfo getSearchSelectionInfo(String searchText, String searchFilter, Service service);

}
