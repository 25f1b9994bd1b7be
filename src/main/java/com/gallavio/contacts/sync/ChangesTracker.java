package com.gallavio.contacts.sync;

import com.gallavio.sync.SyncItem;
import com.gallavio.sync.client.TrackerException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * ChangesTracker is responsable to maintain the sync status
 * between local data store and server. It can find the changes
 * on the local source looking into database stored on device
 * ( like cache tracker does ) or can be notified by the system
 * by other mechanism ( like native tracker does ).
 */
public interface ChangesTracker {

    /**
     * Perform actions appropriating or emptying status information to have
     * a clean start.
     */
    public void reset() throws TrackerException ;
    
    /**
     * Set a reference to the TrackableSyncSource using this tracker
     */
    public void setSyncSource(TrackableSyncSource ss);
        
    /**
     * Start the tracking of local changes.
     * @param syncMode the sync mode for this synchronization. One of the sync modes
     *  define in SyncSource
     */
    public void begin(int syncMode, boolean serverInitiated) throws TrackerException ;
    
    /**
     * End the tracking of local changes.
     */
    public void end() throws TrackerException ;
    
    /**
     * @return the Enumeration of items keys that this tracker thinks were added to the database after the last synchronization.
     * The enumeration elements are java.lang.String.
     */
    public Enumeration getNewItems() throws TrackerException ;
    
    /**
     * @return the number of added items.
     * @see #getNewItems()
     */
    public int getNewItemsCount() throws TrackerException ;
    
    /**
     * @return the Enumeration of items keys that this tracker thinks were updated in the database after the last synchronization.
     * The enumeration elements are java.lang.String.
     */
    public Enumeration getUpdatedItems() throws TrackerException ;
    
    /**
     * @return the number of updated items.
     * @see #getUpdatedItems()
     */
    public int getUpdatedItemsCount() throws TrackerException ;
    
    /**
     * @return the Enumeration of items keys that this tracker thinks were deleted from the database after the last synchronization.
     * The enumeration elements are java.lang.String.
     */
    public Enumeration getDeletedItems() throws TrackerException ;
    
    /**
     * @return the number of deleted items.
     * @see #getDeletedItems()
     */
    public int getDeletedItemsCount() throws TrackerException ;
    
    /**
     * Change tracking should be inactive while a synchronization is running.
     * This allow to double check status reading once this the sync is over.
     *
     * Each tracker has to implement this method using his own statusRecord
     * persistent store to set the status (value) of each item of the
     * source (status record key)
     */
    public void setItemsStatus(Vector itemsKeyStatus) throws TrackerException ;
    
    /**
     * Explicitly ask the tracker to remove a item, a change detected.
     * This method MUST be called if:
     * A new item detected has to be removed
     * A updated item was detected has to be removed
     * A deleted item detected has to be removed
     *
     * This method must be called also when changes performed through the sync
     * engine were originated by remote backends. In this case the sync engine
     * have to make the tracker aware of the new item/updated state, of  the
     * remotely performed deletion in order to mark the status record
     * accordingly and avoid the change to be detected again.
     *
     * @param item the item to be removed.
     * @return true if the item was correcly removed
     * @throws com.gallavio.contacts.sync.TrackerException in case of errors
     */
    public boolean removeItem(SyncItem item) throws TrackerException ;
    
    /**
     * Empties all the status information kept by the tracker.
     */
    public void empty() throws TrackerException;
    
    /**
     * Filters an item avoiding that it is sent to the server.
     *
     * @param key the key of the item
     * @param isDeletedTable true if the deleted table is considered
     * otherwise it filters the new and updated tables.
     * @return true if the item should be filtered out
     */
    public boolean filterItem(String key, boolean isDeletedTable);

    /**
     * Checks if there are any added/deleted/modified items.
     * Once the method is called, it is not assumed that other items are
     * modified/deleted/added, so the next time the method is called it should
     * check again the state of all the items.
     * This method is useful to improve performances in the way the sync engine
     * is driven. In fact before automatically sending the alert, it retrieves
     * the list of changed items. Intead, it's possible to check if there are
     * any changes only, as this information is needed to determine if the
     * sync must be done or not.
     * @return true if there are changes, false otherwise
     */
    public boolean hasChanges();

    /**
     * Has this item changed since the last synchronization takes place?
     * This method should be used during the resume if supported by the tracker.
     * If the resume is not supported by the tracker it is assumed that the
     * item is the same.
     * @param key the item key
     * @param lastSyncStartedAt the timestamp the last sync started at
     * @return true if the item has changed since the last synchronization,
     *          false otherwise
     */
    public boolean hasChangedSinceLastSync(String key, long lastSyncStartedAt);

    /**
     * True if this tracker supports resuming interrupted syncs
     * @return false
     */
    public boolean supportsResume();
}
