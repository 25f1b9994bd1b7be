package com.gallavio.client.source.order;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.services.Service;
import com.gallavio.client.source.Folders;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.client.source.origin.dropbox.DropboxMetadata;
import com.gallavio.client.source.origin.facebook.FacebookMetadata;
import com.gallavio.client.source.origin.gmail.GmailMetadata;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChronologicalOrderedView extends BaseOrderedView {

    /** the criterion which defines ordering of this table */
    private final MediaOrderingCriterion criterion;
    private SourcePlugin sourcePlugin = null;
    private Labels labels = null;
    // A hashmap that contains the word used for searching and all the ids associated with that word
    // It's used for all the queries that need IN statements
    private HashMap<String,List<Long>> whereInIdsList = new HashMap<String,List<Long>>(); 
    // This map is used to create the where part of the final query (without the FROM part)
    // The keys are column names and the values are the different parts of the queries
    public Map<String,String> selectionParameters = new TreeMap<String,String>(); 
    // This list contains all the arguments that should be used with the selection parameters
    public List<String> args = new ArrayList<String> (); 
    // Set if the query parts use the ids present in the "whereInIdsList"
    private boolean useInWhere = false; 


    /**
     * @param metadataTable table with the metadata
     * @param controller application controller
     * @param criterion the column name to order by, it is dependent of the order direction
     */
    public ChronologicalOrderedView(Table metadataTable,
            SourcePlugin sourcePlugin,
            Controller controller,
            MediaOrderingCriterion criterion) {
        super(metadataTable, controller.getLabels().getLabelsMemberShip(), sourcePlugin, controller);
        this.criterion = criterion;
        this.sourcePlugin = sourcePlugin;
        labels = controller.getLabels();
    }

    @Override
    public String getSortOrder() {
        // For example with creation_date and no direction this gives "creation_date DESC,
        // COALESCE(CAST(guid AS INTEGER),id) DESC"; the second key keeps the order stable for
        // equal dates.
        StringBuffer orderBySb = new StringBuffer();
        orderBySb.append(criterion.getOrderColumn());
        orderBySb.append(getSortDirection());
        orderBySb.append(",");
        orderBySb.append(" COALESCE(");
        orderBySb.append("CAST(guid AS INTEGER)");
        orderBySb.append(",");
        orderBySb.append("id");
        orderBySb.append(")");
        orderBySb.append(" DESC");
        return orderBySb.toString();
    }
    
    /**
     * If the order column has its direction specified then we don't have to add
     * it to the query else the sort order will be ignored.
     */
    private String getSortDirection() {
        String sortDirection = "";
        // A column that already ends with ASC or DESC gets no extra direction; with no direction
        // given, DESC is used.
        if( criterion.getOrderColumn().endsWith("DESC") || criterion.getOrderColumn().endsWith("ASC")){
            sortDirection = "";
        }else if(!StringUtil.isNullOrEmpty(criterion.getOrderDirection())) {
            sortDirection=" " + criterion.getOrderDirection();
        }else {
            sortDirection=" DESC";
        }
        return sortDirection;
    }

    @Override
    protected SelectionInfo getSearchSelectionInfo(String searchText, String searchFilter, Service service) {
        // Check if the search text is empty
        if (StringUtil.isNullOrEmpty(searchText)) {
            return null;
        }
        // Check searchFilter
        if(searchFilter.equals(SEARCH_NONE)) {
            return null;
        }
        
        StringBuilder selection = new StringBuilder();
        // Get words from search text
        String[] searchWords = searchText.split(" ");
        for (int i = 0; i < searchWords.length; i++) {
            // Escape the word, the LIKE clauses use \ as the escape character
            String searchWord = StringUtil.escape(searchWords[i].trim());
            
            // Add escaped word to object fields that are selected
            if(searchFilter.equals(SEARCH_ALL)) {
                // With ALL, the clauses of every available filter for this service are collected
                // and then joined with OR.
                List<String> filters = getAvailableFilters(service);
                for (String filter : filters) {
                    getSpecificSearchQuery(searchFilter, filter, searchWord);
                }
            }else {
                getSpecificSearchQuery(searchFilter, searchFilter, searchWord);
            }
            // Get selection info from the object fields
            
            selection.append("(");
            
            // selectionParameters is a TreeMap keyed by column, so clauses come out in column name
            // order and a later put on the same column replaces an earlier one. The args list is
            // not keyed, so such a replacement can leave its placeholders and arguments out of
            // step.
            if(selectionParameters.size() > 0) {
                // Addd OR if we have multiple parameters
                Iterator<Map.Entry<String, String>> iterator = selectionParameters.entrySet().iterator();
                while (iterator.hasNext()) {                    
                    Map.Entry<String, String> entry = iterator.next();
                    selection.append(entry.getKey());
                    selection.append(entry.getValue());
                    if(iterator.hasNext()) {
                        selection.append(" OR ");
                    }
                }
                // The parameters are cleared for each word, but args builds up over all words and
                // is cleared only at the end.
                selectionParameters.clear();
            }
            if(useInWhere) {
                List<Long> ids = whereInIdsList.get(searchWord);
                
                // For a single filter with no matching ids, -1 is used so the IN clause matches
                // nothing; with ALL the IN clause is left out.
                if(ids == null || ids.size() == 0) {
                    // Query should return as no results if any column has
                    // only undefined values
                    if(!searchFilter.equals(SEARCH_ALL)) {
                        ids = new ArrayList<Long>();
                        ids.add(-1L);
                    }
                }
                if(ids != null && ids.size() > 0) {
                    // Add OR if needed only if we have more than one column or if
                    // we have random arguments
                    if(selection.length() > 1) {
                        String tempStatement = selection.toString().trim();
                        boolean endStatement = tempStatement.endsWith("OR (") || tempStatement.endsWith("AND (");
                        if(!endStatement) {
                            // The IN list is joined with OR when text clauses with arguments
                            // exist; otherwise AND is used.
                            if(args.size()>0) {
                                selection.append(" OR ");
                            } else {
                                selection.append(" AND ");
                            }
                        }
                    }
                    selection.append("id");
                    selection.append(" IN (");
                    for (int j = 0; j < ids.size(); j++) {
                        selection.append(ids.get(j));
                        if (j + 1 < ids.size()) {
                            selection.append(", ");
                        }
                    }
                    selection.append(")");
                }
                
                // The id lists are per word, so they are reset before the next word.
                whereInIdsList.clear();
                useInWhere = false;
                
            }
            if(selection.length() > 1) {
                // If we have elements in the selection then, we know that the next tokens
                // should be added in an AND clause
                if(!selection.toString().startsWith("(")) {
                    // in case the length is not 1 but no selection has been added to the buffer
                } else {
                    selection.append(") ");
                    if(i+1 < searchWords.length) {
                        selection.append(" AND ");
                    }
                }
            }
            // if the selection and its counter part have been added to selection
            // add the appropriate closing parenthesis for the automatically generated
            // parameters
        }
        // args is cleared after copying, so every call starts with an empty argument list.
        String[] selectionArgs = args.toArray(new String[args.size()]);
        args.clear();
        return new SelectionInfo(selection.toString(), selectionArgs);
    }
    
    private void getSpecificSearchQuery(String searchFilter,
            String workingFilter, String searchWord) {
        switch (workingFilter) {
            case SEARCH_NAME:
                // Matches the word anywhere in the name; the caller has already escaped it for the
                // backslash escape character.
                selectionParameters.put("name", " LIKE ? ESCAPE '\\' ");
                args.add("%" + searchWord  + "%");
                break;
            case SEARCH_FOLDER:
                Folders folders = new Folders();
                List<Long> folderIds = folders.getMetadataIdsFromList(searchWord);
                
                // With no matching folders and a single filter, -1000 forces an IN list that
                // matches nothing; with ALL an empty string is returned and no clause is added.
                String statement = makeInStatement(folderIds, searchFilter, -1000L);
                if(statement.length() > 0) {
                    selectionParameters.put("parent_folder_id", statement);
                }
                break;
            case SEARCH_LABEL:
                // Find the items belonging to the labels matching the word
                List<Long> labelIds = new ArrayList<Long>();
                List<String> guids = labelsMembership.getMetadataGuidsFromList(labels,searchWord);
                for (String guid : guids) {
                    Tuple item = MediaMetadataUtils.getItemFromGuid(guid, metadataTable);
                    if(item != null) {
                        labelIds.add((Long)item.getKey());
                    }
                }
                addToWhereInIdList(labelIds,searchWord);                
                break;
                
            //case for some meta data queries
            case SEARCH_FACEBOOK_ATTR:
                FacebookMetadata facebookMetadata = new FacebookMetadata(sourcePlugin);
                List<Long> facebookIds = facebookMetadata.getMetadataIdsFromList(searchWord);
                addToWhereInIdList(facebookIds,searchWord);
                // A word equal to the service name also matches every item from that origin.
                if(searchWord.equalsIgnoreCase("facebook")) { // in the case of social network origins we always wants to display
                    selectionParameters.put("origin"," LIKE ? ESCAPE '\\' ");
                    args.add(searchWord);
                }
                // With a single service filter the name match is limited to that origin; under
                // ALL, NAME already covers names.
                if(!searchFilter.equals(SEARCH_ALL)) {
                    StringBuilder facebookStatement = new StringBuilder(" LIKE ? ESCAPE '\\' AND ");
                    facebookStatement.append("origin");
                    facebookStatement.append(" LIKE \"facebook\"");
                    selectionParameters.put("name", facebookStatement.toString());
                    args.add("%" + searchWord  + "%");
                }
                break;
                
            case SEARCH_DROPBOX_ATTR:
                DropboxMetadata dropboxMetadata = new DropboxMetadata(sourcePlugin);
                List<Long> dropboxIds = dropboxMetadata.getMetadataIdsFromList(searchWord);
                addToWhereInIdList(dropboxIds,searchWord);
                if(searchWord.equalsIgnoreCase("dropbox")) { // in the case of social network origins we always wants to display
                    selectionParameters.put("origin"," LIKE ? ESCAPE '\\' ");
                    args.add(searchWord);
                }
                break;
                
            case SEARCH_GMAIL_ATTR:
                GmailMetadata gmailMetadata = new GmailMetadata(sourcePlugin);
                List<Long> gmailIds = gmailMetadata.getMetadataIdsFromList(searchWord);
                addToWhereInIdList(gmailIds,searchWord);
                if(searchWord.equalsIgnoreCase("gmail")) { // in the case of social network origins we always wants to display
                    selectionParameters.put("origin"," LIKE ? ESCAPE '\\' ");
                    args.add(searchWord);
                }
                if(!searchFilter.equals(SEARCH_ALL)) {
                    StringBuilder gmailStatement = new StringBuilder(" LIKE ? ESCAPE '\\' AND ");
                    gmailStatement.append("origin");
                    gmailStatement.append(" LIKE \"gmail\"");
                    selectionParameters.put("name", gmailStatement.toString());
                    args.add("%" + searchWord  + "%");
                }
                break;
            case SEARCH_INSTAGRAM_ATTR:
                if(searchWord.equalsIgnoreCase("instagram")) { // in the case of social network origins we always wants to display
                    selectionParameters.put("origin"," LIKE ? ESCAPE '\\' ");
                    args.add(searchWord);
                }
                if(!searchFilter.equals(SEARCH_ALL)) {
                    StringBuilder instagramStatement = new StringBuilder(" LIKE ? ESCAPE '\\' AND ");
                    instagramStatement.append("origin");
                    instagramStatement.append(" LIKE \"instagram\"");
                    selectionParameters.put("name", instagramStatement.toString());
                    args.add("%" + searchWord  + "%");
                }
                break;
            case SEARCH_PLACE:
                addLabelWithOriginConstraint(Labels.Origin.GEOLOCALIZED, searchWord);
                break;
            case SEARCH_TAG:
                addLabelWithOriginConstraint(Labels.Origin.TAGGED, searchWord);
                break;
            case SEARCH_FACE:
                addLabelWithOriginConstraint(Labels.Origin.FACE, searchWord);
                break;
                
            default:
                getSpecificSelectionInfo(workingFilter, searchWord);
                break;
        }
    }

    private void addLabelWithOriginConstraint(Labels.Origin origin, String searchWord) {
        List<String> guids = labelsMembership.getMetadataGuidsFromList(labels, searchWord,
                origin.toString());
        List<Long> labelIds = new ArrayList<Long>(guids.size());
        for (String guid : guids) {
            Tuple item = MediaMetadataUtils.getItemFromGuid(guid, metadataTable);
            if(item != null) {
                labelIds.add((Long)item.getKey());
            }
        }
        addToWhereInIdList(labelIds, searchWord);
    }

    /**
     * Always sets useInWhere, even for an empty list, so an empty match can still force the "no
     * results" IN clause. Ids already stored for the word are merged in.
     */
    private void addToWhereInIdList(List<Long> attrIds, String searchText) {
        // enable the in constraint
        useInWhere = true;
        if(attrIds.size() > 0){
            if(whereInIdsList.get(searchText) != null) {
                attrIds.addAll(whereInIdsList.get(searchText));
            }
            if(!attrIds.isEmpty()) {
                whereInIdsList.put(searchText, attrIds);
            }
        }
        
    }

    /**
     * ids stays empty only under ALL, and the empty string returned then tells the caller to add
     * nothing.
     */
    private String makeInStatement(List<Long> ids, String searchFilter, long defaultErrorId) {
        StringBuilder statement = new StringBuilder();
        if(ids == null || ids.size() == 0) {
            if(!searchFilter.equals(SEARCH_ALL)) {
                ids = new ArrayList<Long>();
                ids.add(defaultErrorId);
            }
        }
        // if after this we still have no items for the list skip
        // clause creation as for "all"
        if(ids.size() > 0) {
            statement.append(" IN (");
            for (int i = 0; i < ids.size(); i++) {
                statement.append(ids.get(i));
                if (i + 1 < ids.size()) {
                    statement.append(", ");
                }
            }
            statement.append(")");
        }
        return statement.toString();
    }
    @Override
    public MediaOrderingCriterion getMediaOrderingCriterion() {
        return criterion;
    }
    // subclasses handle their own additional filters here
    protected void getSpecificSelectionInfo(String workingFilter,String searchWord) {
    }

}
