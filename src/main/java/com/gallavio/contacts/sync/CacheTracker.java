package com.gallavio.contacts.sync;

import com.gallavio.contacts.storage.KeyValueTable;
import com.gallavio.security.Base64;
import com.gallavio.security.MD5;
import com.gallavio.sync.ItemStatus;
import com.gallavio.sync.SyncItem;
import com.gallavio.sync.client.TrackerException;
import com.gallavio.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Detects local changes by comparing an MD5 fingerprint of each item's content with the
 * fingerprint stored in status at the last sync. setSyncSource must be called before any scan,
 * since item keys and content come from that source.
 */
public class CacheTracker implements ChangesTracker {
   
    private static final String TAG_LOG = "CacheTracker";
    
    protected int syncMode;    
    protected TrackableSyncSource ss;
    
    protected Hashtable newItems;
    protected Hashtable updatedItems;
    protected Hashtable deletedItems;
  
    //Persistant store that rapresent the cached source content
    protected KeyValueTable status;
    
    /**
     * Creates a new instance of the CacheTracker class.
     *
     * @param status the key-values pairs table used for tracking the status.
     */
    public CacheTracker(KeyValueTable status) {
        this.status = status;
    }
    
    public void setSyncSource(TrackableSyncSource ss) {
        this.ss = ss;
    }
    
    /**
     * Rebuilds the status from scratch, so afterwards it holds the current fingerprint of every
     * item and the next incremental scan reports no changes. If any item cannot be read, the reset
     * stops after the old status has already been wiped.
     */
    public void reset() throws TrackerException {
        //First: delete all status data
        try 
        {
            status.reset();; 
        } catch (Exception e) {
            throw new TrackerException(e.toString());
        } 
        Hashtable iFiles = null;
        try 
        {
            //Compute the fingerprint for all partecipating items
            iFiles = getAllFilesFingerprint();
        } catch (SyncException e) {
            throw new TrackerException(e.toString());
        } 
        
        //Create the status for the current source files
        for (Enumeration en = iFiles.keys(); en.hasMoreElements();) {
            String k = (String)en.nextElement();
            String fp = iFiles.get(k).toString();
            status.add(k,fp);
        }
        
        //Write to the local storage
        try
        {
            status.save();
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot save tracker status");
            throw new TrackerException(e.toString());
        }
    }
    
    /**
     * Creates fresh tables on every call, so changes found by an earlier begin are dropped. Modes
     * 200, 202 and 204 fill them by comparing with the stored status. Modes 201, 203 and 205 leave
     * them empty and wipe the status, which setItemStatus or removeItem then rebuild item by item.
     * Any other mode leaves the tables empty and the status untouched.
     */
    public void begin(int syncMode, boolean serverInitiated) throws TrackerException {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "begin");
        }
        
        this.syncMode = syncMode;
        newItems = new Hashtable();
        updatedItems = new Hashtable();
        deletedItems = new Hashtable();
        switch(syncMode) {
          // two-way, one-way from client, one-way from server
          case 200:
          case 202:
          case 204: {
              computeIncrementalChanges(syncMode, serverInitiated, newItems, updatedItems, deletedItems);              
          } break;

          // slow, refresh from client, refresh from server
          case 201:
          case 203:
          case 205: {
              try {
                // Erase all tracker data
                status.reset();
              } catch (IOException ioe) {
                Log.error(TAG_LOG, "Cannot reset status", ioe);
                TrackerException te = new TrackerException("Cannot reset status");
                throw te;
              }
          } break;
        }
    }
    
    /**
     * The tables exist only after begin(), so end() must follow it. The status is saved before the
     * tables are cleared, and a failed save leaves them filled.
     */
    public void end() throws TrackerException {
        
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "end");
        }
        
        try
        {
            status.save();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Cannot save cache data store");
            TrackerException te = new TrackerException ("Cannot save cache data store");
            throw te;
        }
        
        newItems.clear();
        updatedItems.clear();
        deletedItems.clear();
    }
    
    public Enumeration getNewItems() throws TrackerException {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "getNewItems");
        }
        return getItemsKeys(newItems);
    }

    public int getNewItemsCount() throws TrackerException {       
        return getItemsCount(newItems);
    }
    
    public Enumeration getUpdatedItems() throws TrackerException {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "getUpdatedItems");
        }
        return getItemsKeys(updatedItems);
    }

    public int getUpdatedItemsCount() throws TrackerException {        
        return getItemsCount(updatedItems);
    }
    
    public Enumeration getDeletedItems() throws TrackerException {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "getDeletedItems");
        }
        return getItemsKeys(deletedItems);
    }

    public int getDeletedItemsCount() throws TrackerException {       
        return getItemsCount(deletedItems);
    }
    
    /**
     * Applies the statuses in vector order. In incremental modes each successful item may trigger
     * its own save of the status.
     */
    public void setItemsStatus(Vector items) throws TrackerException {
        for (int i = 0; i < items.size(); i++) {
            ItemStatus status = (ItemStatus) items.elementAt(i);
            setItemStatus(status.getKey(), status.getStatus());
        }
    }

    protected void setItemStatus(String key, int status) throws TrackerException {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "setItemStatus " + key + "," + status);
        }
        String newFp;
        
        // The status was wiped in begin(), so each success re-reads the item and stores its
        // current fingerprint, adding the key if it is missing. Status 3 counts here, and nothing
        // is saved until end().
        if(isSuccess(status) && (syncMode == 201 || syncMode == 203)) {
            //When we do slow sync or refresh from client, we call setItemStatus
            //so we can update the client status. We do not do the same for the other
            //types of sync, because the tracker status is updated for all items at 
            //the end of the sync.
            SyncItem i = new SyncItem(key);
            SyncItem si;
            try 
            {
                si = getItemContent(i);                
            } catch (SyncException e) {
                throw new TrackerException(e.toString());
            }
   
            if(this.status.get(key) != null) {
                this.status.update(key,computeFingerprint(si));   
            } else {
                //Insert the item because it was not present in old config
                this.status.add(key, computeFingerprint(si));  
            }
            
        } else if(isSuccess(status) && status != 3) {          
            // Only status 0 reaches this branch, because status 3 passes isSuccess but is excluded
            // and keeps the stored fingerprint. The key is looked up in new, then updated, then
            // deleted, and only the first table holding it is applied. A key in none of them
            // changes nothing.
            if (newItems.get(key) != null) {
                //This is the case of a new item inserted
                newFp = (String)newItems.get(key);
                this.status.add(key,newFp);                
    
            } else if (updatedItems.get(key) != null) {
                //This is the case of an (updated) item inserted
                newFp = (String)updatedItems.get(key);
                this.status.update(key,newFp);
    
            } else if (deletedItems.get(key) != null) {
                //This is the case of a deleted item
                this.status.remove(key);
            }
            // A failed save is only logged, because end() saves the whole status again.
            try {
                this.status.save();
            } catch (Exception e) {
                Log.error(TAG_LOG, "Cannot save tracker status, the status will be written at the end");
            }
        }

        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "status set for item: " + key);
        }        
    }

    /**
     * Compute the md5 of the SynItem item.
     *
     * @param si is the sync item.
     * @return <code>String</code> data if it is ok, an empty string otherwise.
     */
    protected String computeFingerprint(SyncItem si) {
        if(Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "computeFingerprint");
        }

        // Content is read in chunks of 256 * 1024 = 262144 bytes, and each chunk's Base64 MD5 is
        // appended to buff. Reading goes on only while the previous read filled the whole buffer.
        // The result is the MD5 of the joined chunk digests, so even a one-chunk item is hashed
        // twice.
        MD5 md5encoder = new MD5();
        StringBuffer buff = new StringBuffer();
        int PACK = 256 * 1024;
        byte[] data = new byte[PACK];
        InputStream is = null;
        int len;
        
        try {
            is = si.getInputStream();                       
            len = is.read(data);
            byte[] fp = Base64.encode(md5encoder.calculateMD5(data));
            buff.append(new String(fp));
            while(len == PACK) {
                len = is.read(data);
                if (len > 0) {
                    byte[] fpm = Base64.encode(md5encoder.calculateMD5(data));
                    buff.append(new String(fpm));
                    // Each chunk digest is 24 Base64 characters, so buff first exceeds 262144
                    // characters after 10923 chunks (262152 characters). At that point it is
                    // folded into one digest to bound memory.
                    if (buff.length() > PACK) {
                        fpm = Base64.encode(md5encoder.calculateMD5((buff.toString()).getBytes()));
                        buff = new StringBuffer();
                        buff.append(new String(fpm));
                    }
                }
            }
            fp = Base64.encode(md5encoder.calculateMD5((buff.toString()).getBytes()));
            return new String(fp);
        } catch (IOException e) {
            // A read failure yields an empty fingerprint instead of an exception, so one
            // unreadable item does not abort the scan.
            Log.error(TAG_LOG, "Cannot compute fingerprint " + e.toString());
            return "";
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    // Do nothing
                }
            }
        }
    }
    
    /**
     * Loop over all local items and return a table containin the couple
     * <KEY,MD5> for each item
     *
     * @return Hashtable is a table of couple <key,md5>.
     * @throws SyncException if an error occurs..
     */
    protected Hashtable getAllFilesFingerprint() throws SyncException {
        // The table is keyed by the key of the item returned by getItemContent, not by the
        // enumerated key. A SyncException from any single item aborts the whole scan.
        Enumeration allItemsKeys = ss.getAllItemsKeys();
        Hashtable iFiles = new Hashtable();
        while (allItemsKeys.hasMoreElements()) {
            String k = (String)allItemsKeys.nextElement();
            SyncItem i = new SyncItem(k);
            SyncItem si = getItemContent(i);
            if(Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Computing fingerprint for " + si.getKey());
            }
            String fp = computeFingerprint(si);
            if (Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Fingerprint is: " + fp);
            }
            iFiles.put(si.getKey(),fp);
        }
        return iFiles;
    }
    
    /**
     * Check if a status of a send item is successfull.
     *
     * @param status is the status of the sync operation.
     *
     * @return boolean value true if is a success status false otherwise.
     */
    protected boolean isSuccess(int status) {
        if (Log.isLoggable(Log.TRACE)) {
            Log.trace(TAG_LOG, "isSuccess " + status);
        }
        // Both 0 and 3 count as success, although setItemStatus treats 3 differently outside slow
        // sync and refresh from client.
        return status == 0 || status == 3;
    }
    
    /**
     * Remove the changes related to an item.
     *
     * @param i is the sync item.
     *
     * @throws TrackerException if an error occurs.
     */
    public boolean removeItem(SyncItem i) throws TrackerException {
        // Aligns the stored status with the item's current content so the same change is not
        // detected again. Only the status changes, not the change tables, and nothing is saved
        // here. States other than N, U and D return false and change nothing.
        switch(i.getState()) {
            case 'N': {
                try {
                    //Compute the fingerprint for all partecipating items
                    SyncItem si = getItemContent(new SyncItem(i.getKey()));
                    String fp = computeFingerprint(si);
                    status.add(i.getKey(),fp);
                } catch (SyncException e) {
                    throw new TrackerException(e.toString());
                }
            } break;
                
            case 'U': {
                try {
                    //Compute the fingerprint for all partecipating items
                    SyncItem si = getItemContent(new SyncItem(i.getKey()));
                    String fp = computeFingerprint(si);
                    status.update(i.getKey(),fp);
               } catch (SyncException e) {
                   throw new TrackerException(e.toString());
               }
            } break;
                
            case 'D': {
                status.remove(i.getKey());
            } break;
                
            default: {
                Log.error(TAG_LOG, "Cache Tracker cannot remove item");
                return false;
            }
        }
        return true;
    }
    
    /**
     * Unlike reset(), this stores no fingerprints of the current items afterwards.
     */
    public void empty() throws TrackerException {
        try {
            status.reset();; 
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot empty cache tracker ", e);
            TrackerException te = new TrackerException("Cannot empty cache tracker");
            throw te;
        }
    }

    /**
     * See TrackableSyncSource interface for further details.
     *
     * @param item is the syncItem to wrap up.
     * @return a new SyncItem wrapping up the PIM item with the passed key
     * @throws SyncException if an error occurs.
     */
    protected SyncItem getItemContent(SyncItem item) throws SyncException {
        return ss.getItemContent(item);
    }

    /**
     * Returns null, not an empty enumeration, before the first begin(). getItemsCount returns 0 in
     * that case.
     */
    private Enumeration getItemsKeys(Hashtable dataset) {
        Enumeration keys = null;
        if (dataset != null) {
            keys = dataset.keys();
        }
        return keys;
    }
    
    private int getItemsCount(Hashtable dataset) {
        int count = 0;
        if (dataset != null) {
            count = dataset.size();
        }
        return count;
    }
    
    /**
     * Removes the keys of the items that shoult not be sent to the
     * server.
     */
    private void filterOutOutgoingItems(Hashtable dataset, boolean isDeletedTable) {
        if (dataset == null || dataset.size() == 0) {
            return;
        }

        // To avoid concurrent modification of the table while enumerating we
        // need to construct a temporary array containing the keys of the items
        // to be filtered out.
        Vector keysToRemove = new Vector();
       
        // Enumerate the items and collect those filtered out
        for (Enumeration keys = dataset.keys(); keys.hasMoreElements();) {
            String key = (String)keys.nextElement();
            if (filterItem(key, isDeletedTable)) {
                if(Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "Item with key " + key + " was filtered out");
                }
                keysToRemove.addElement(key);
            }
        }
        
        // Now remove the items with the given keys
        for (int i=0;i<keysToRemove.size();i++) {
            dataset.remove((String)keysToRemove.elementAt(i));
        }
    }

    /**
     * Filters an item avoiding that it is sent to the server.
     *
     * @param key the key of the item
     * @param isDeletedTable true if the deleted table is considered
     * otherwise it filters the new and updated tables.
     */
    public boolean filterItem(String key, boolean isDeletedTable) {
        // Delegates to the sync source, so setSyncSource must have been called first.
        return ss.filterOutgoingItem(key, isDeletedTable);
    }


    /**
     * Uses local tables with mode 200, so the tables filled by begin() stay untouched. It still
     * loads the status and may save it. TrackerException is unchecked, so a failed scan is thrown
     * from here even though nothing is declared.
     */
    public boolean hasChanges() {
        Hashtable newItems = new Hashtable();
        Hashtable updatedItems = new Hashtable();
        Hashtable deletedItems = new Hashtable();
        computeIncrementalChanges(200, false, newItems, updatedItems, deletedItems);
        return newItems.size() > 0 || updatedItems.size() > 0 || deletedItems.size() > 0;
    }

    /**
     * Synchronized so that hasChanges() and begin() cannot interleave loading the status with
     * comparing against it. Current fingerprints are computed before the status is loaded.
     */
    protected synchronized void computeIncrementalChanges(int syncMode, boolean resume,
            Hashtable newItems, Hashtable updatedItems, Hashtable deletedItems) {
        Hashtable iFiles = null;
        try
        { //Compute the fingerprint for all partecipating items
            iFiles = getAllFilesFingerprint();
        } catch (SyncException e) {
            Log.error(TAG_LOG, "Cannot compute fingerprint for items ", e);
            throw new TrackerException(e.toString());
        }
        
        //Load the status file
        try
        {
            // If loading fails, the status is saved as it stands to create it in storage. Every
            // current key missing from it is then reported as new.
            status.load();;
        } catch (Exception e) {    
            //if not able to load the status create a new one
            if(Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Cannot load tracker status, create an empty one");
            }
            //create the tracker status on the local storage        
            try 
            {
                status.save();
            } catch (Exception ex) {
                Log.error(TAG_LOG, "Cannot save tracker status");
                throw new TrackerException(e.toString());                
            }
        }   
        
        //Check if any new item was found
        for(Enumeration en = iFiles.keys(); en.hasMoreElements();) {
            String key = (String)en.nextElement();
            String fp = null;
            if ((fp = status.get(key)) == null) {
                //New File
                if (Log.isLoggable(Log.TRACE)) {
                  Log.trace(TAG_LOG, "Found a new item with key: " + key);
                }
                newItems.put(key, iFiles.get(key));
            } else {
                //New Fingerprint Updated File
                String oldFingerprint = fp;
                String newFingerprint = (String)iFiles.get(key);
                if (!oldFingerprint.equals(newFingerprint)) {
                    if (Log.isLoggable(Log.TRACE)) {
                        Log.trace(TAG_LOG, "Found an updated item with key: " + key);
                        Log.trace(TAG_LOG, "New fingerprint is: " + newFingerprint);
                        Log.trace(TAG_LOG, "Old fingerprint is: " + oldFingerprint);
                    }

                    updatedItems.put(key, newFingerprint);
                }
            }
        }
        
        //Check if any deleted item was found
        for(Enumeration en = status.keys(); en.hasMoreElements();) {
            String key = (String)en.nextElement();
            // Deleted entries carry the stored fingerprint, since no current content exists for
            // them.
            if (iFiles.get(key)==null) {
                //Deleted File                
                if (Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "Found a deleted item with key: " + key);
                }
                deletedItems.put(key,status.get(key));
            }
        }
        
        //Remove from the list of items to send the one that should not be sent
        filterOutOutgoingItems(newItems, false);
        filterOutOutgoingItems(updatedItems, false);
        filterOutOutgoingItems(deletedItems, true);
    }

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
    public boolean hasChangedSinceLastSync(String key, long lastSyncStartedAt) {
        // Does not suppor this
        return true;
    }

    /**
     * True if this tracker supports resuming interrupted syncs
     * @return false
     */
    public boolean supportsResume() {
        return false;
    }

}
