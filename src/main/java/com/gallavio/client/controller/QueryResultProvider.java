/*
 * Holds a mutable set of query filters that concrete subclasses read when they build a result:
 * label, date range, folder, service, search text and mode, media type, file extension, artist,
 * item position and several flags. Callers chain the with-methods, each of which calls the
 * matching setter and returns the same instance, then call provideQueryResult or provide with a
 * parent state object. All settings live in plain instance fields with no synchronization, so
 * every holder of one provider sees and changes the same filters.
 */
package com.gallavio.client.controller;

import com.gallavio.client.engine.DateRange;
import com.gallavio.client.services.Service;
import com.gallavio.client.source.Folder;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.order.MediaOrderedView;
import com.gallavio.storage.QueryResult;

public abstract class QueryResultProvider {
    private Label labelFilter;
    private DateRange dateRangeFilter;
    private Folder folderFilter;
    private Service serviceFilter;
    private String searchStringFilter;
    /**
     * Starts as "NONE" until withSearchStringFilter or setSearchFilter replaces it, so passing
     * null as the mode there also clears this default.
     */
    private String searchFilter = "NONE";
    private String mediaTypeFilter;
    /**
     * -1L is the starting value and the one atItemId substitutes for null, so a fresh provider and
     * one given atItemId(null) report the same item id.
     */
    private Long itemId = -1L;
    private String fileExtensionFilter;

    private String artist;
    
    private boolean favoriteSelectionNeeded;
    private boolean searchByShared;
    private boolean localOnly;
    
    private boolean alreadyUploaded = false;

    public QueryResultProvider() {
    }

    public QueryResultProvider withLabelFilter(Label label) {
        setLabelFilter(label);
        return this;
    }

    public QueryResultProvider withFolderFilter(Folder folder) {
        setFolderFilter(folder);
        return this;
    }

    public QueryResultProvider withServiceFilter(Service service) {
        setServiceFilter(service);
        return this;
    }

    /**
     * Search text and search mode are always set together here, so chaining this call overwrites
     * any mode set earlier.
     */
    public QueryResultProvider withSearchStringFilter(String str, String searchFilter) {
        setSearchStringFilter(str);
        setSearchFilter(searchFilter);
        return this;
    }

    public QueryResultProvider withMediaTypeFilter(String mediaType) {
        setMediaTypeFilter(mediaType);
        return this;
    }

    public QueryResultProvider withFileExtensionFilter(String fileExtension) {
        setFileExtensionFilter(fileExtension);
        return this;
    }
    
    public QueryResultProvider withArtist(String artist) {
        setArtistFilter(artist);
        return this;
    }

    /**
     * Both abstract methods receive the same untyped parent state, and only the subclass decides
     * what it holds and how it is used.
     */
    protected abstract MediaOrderedView provide(Object parentState);

    public abstract QueryResult provideQueryResult(Object parentState);

    public void setLabelFilter(Label labelFilter) {
        this.labelFilter = labelFilter;
    }

    public Label getLabelFilter() {
        return this.labelFilter;
    }

    /**
     * The date range has no chaining with-method, so it can only be applied through this setter.
     */
    public void setDateRangeFilter(DateRange dateRangeFilter) {
        this.dateRangeFilter = dateRangeFilter;
    }

    public DateRange getDateRangeFilter() {
        return this.dateRangeFilter;
    }

    public Folder getFolderFilter() {
        return folderFilter;
    }

    public Service getServiceFilter() {
        return serviceFilter;
    }

    public String getSearchStringFilter() {
        return searchStringFilter;
    }

    public String getMediaTypeFilter() {
        return mediaTypeFilter;
    }

    public void setFolderFilter(Folder folderFilter) {
        this.folderFilter = folderFilter;
    }

    public void setServiceFilter(Service serviceFilter) {
        this.serviceFilter = serviceFilter;
    }

    public void setSearchFilter(String searchFilter) {
        this.searchFilter = searchFilter;
    }

    public void setMediaTypeFilter(String mediaTypeFilter) {
        this.mediaTypeFilter = mediaTypeFilter;
    }

    public String getSearchFilter() {
        return searchFilter;
    }

    public void setSearchStringFilter(String searchStringFilter) {
        this.searchStringFilter = searchStringFilter;
    }

    /**
     * Null is mapped before storing, so atItemId(null) stores -1L while atItemId(42L) stores 42L.
     */
    public QueryResultProvider atItemId(Long itemId) {
        if (itemId == null) {
            itemId = -1L;
        }
        setItemId(itemId);
        return this;
    }

    /**
     * Unlike atItemId, this stores null as given, so getItemId can return null after it.
     */
    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setFileExtensionFilter(String fileExtensionFilter) {
        this.fileExtensionFilter = fileExtensionFilter;
    }

    public String getFileExtensionFilter() {
        return fileExtensionFilter;
    }

    /**
     * The boolean flags are plain primitives, so an unset flag reads as false rather than null.
     */
    public QueryResultProvider withFavoriteSelectionNeeded(boolean favoriteSelectionNeeded) {
         setFavoriteSelectionNeeded(favoriteSelectionNeeded);
         return this;
    }
    
    public void setFavoriteSelectionNeeded(boolean favoriteSelectionNeeded) {
        this.favoriteSelectionNeeded = favoriteSelectionNeeded;
    }

    public boolean isFavoriteSelectionNeeded() {
        return favoriteSelectionNeeded;
    }

    public QueryResultProvider withSearchByShared(boolean searchByShared) {
         setSearchByShared(searchByShared);
         return this;
    }
    
    public void setSearchByShared(boolean searchByShared) {
        this.searchByShared = searchByShared;
    }

    public boolean isSearchByShared() {
        return searchByShared;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    /**
     * localOnly and alreadyUploaded have no with-methods, so they must be set through their
     * setters after any chained calls.
     */
    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    /**
     * Backs withArtist; the value lives in the field named artist, not a field with a Filter
     * suffix.
     */
    public void setArtistFilter(String artist) {
        this.artist = artist;
    }

    public String getArtistFilter() {
        return artist;
    }

    public boolean isAlreadyUploaded() {
        return alreadyUploaded;
    }

    public void setAlreadyUploaded(boolean alreadyUploaded) {
        this.alreadyUploaded = alreadyUploaded;
    }

}
