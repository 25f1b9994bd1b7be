/*
 * Drives one download pass of a SAPI source. sync checks that the source is a SapiSyncSource,
 * optionally logs in, and opens the source with beginSync. It then either pages through the whole
 * remote listing or fetches the ids changed since the download anchor, and closes the source with
 * endSync on success and on failure alike. applyItems turns the remote JSON into SyncItems; the
 * luid lookup or a twin match decides whether each one is new or an update, and deleted guids are
 * mapped to local keys. cancel may run on another thread: it sets the volatile flag checked
 * between pages and forwards the cancel to the source held in currentSource.
 */
package com.gallavio.sapisync;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.contacts.sync.SyncConfig;
import com.gallavio.contacts.syncml.spds.DeviceConfig;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.source.SapiSyncItem;
import com.gallavio.sapisync.source.SapiSyncSource;
import com.gallavio.sync.SyncException;
import com.gallavio.sync.SyncItem;
import com.gallavio.sync.SyncManagerI;
import com.gallavio.sync.SyncSource;
import com.gallavio.sync.TwinDetectionSource;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Brings the remote changes of a SAPI source into the local store. With an empty download anchor
 * (or a slow / refresh from server mode) it lists all the remote items, skipping those already
 * known locally; otherwise it asks the changes since the anchor. The anchor then moves to the
 * server time of the listing. Local changes are sent by the upload and delete tasks, not here.
 * Failures are thrown as SyncException: 5 cancelled, 6 call not supported, 401/402/403 as the
 * HTTP status, 406 no connection, 400 any other server error.
 */
public class SapiSyncManager implements SyncManagerI {

    private static final String TAG_LOG = SapiSyncManager.class.getSimpleName();

    /**
     * Largest number of ids sent in one getItems call by downloadChanges; e.g. 250 changed ids
     * make three requests of 100, 100 and 50.
     */
    private static final int ITEMS_PAGE_SIZE = 100;

    private final Configuration configuration;
    /**
     * Set by cancel and cleared at the start of every sync; volatile so the sync thread sees it at
     * its next checkCancelled.
     */
    private volatile boolean cancelled;
    /**
     * Source of the sync in progress, or null between syncs; cancel copies it into a local before
     * testing, so a concurrent reset to null cannot cause a null dereference there.
     */
    private volatile SyncSource currentSource;

    /** The SyncML settings are not used by SAPI syncs. */
    public SapiSyncManager(SyncConfig syncConfig, DeviceConfig deviceConfig, Configuration configuration) {
        this.configuration = configuration;
    }

    /**
     * @param askServerCaps true when the credentials have to be checked first: a login is made
     */
    public void sync(SyncSource source, int syncMode, boolean askServerCaps) throws SyncException {
        // Only a SapiSyncSource offers the retriever and the guid-to-luid lookups used below, so
        // any other source fails with code 6 before any state is touched.
        if (!(source instanceof SapiSyncSource)) {
            throw new SyncException(6, "Not a SAPI source: " + source.getName());
        }
        SapiSyncSource sapiSource = (SapiSyncSource) source;
        SapiSyncAnchor anchor = (SapiSyncAnchor) source.getSyncAnchor();
        // Reset on every call so that a cancel left over from a previous sync does not abort this
        // one.
        cancelled = false;
        currentSource = source;
        try {
            SapiSyncHandler sapiSyncHandler = new SapiSyncHandler(configuration);
            if (askServerCaps) {
                // The login comes before beginSync, so bad credentials surface as a SapiException
                // mapped by toSyncException while the source is still unopened.
                sapiSyncHandler.login();
            }
            SapiRemoteItemsRetriever retriever = sapiSource.createSapiRemoteItemsRetriever(sapiSyncHandler);
            source.beginSync(syncMode);
            boolean ended = false;
            try {
                // Read after beginSync: the source may reset its anchor there
                boolean full = anchor.getDownloadAnchor() == 0 || syncMode == SyncSource.SLOW
                        || syncMode == SyncSource.REFRESH_FROM_SERVER;
                if (Log.isLoggable(Log.INFO)) {
                    Log.info(TAG_LOG, "Sync of " + source.getName() + " mode " + syncMode
                            + (full ? " (full)" : "") + " from " + anchor.getDownloadAnchor());
                }
                // A full pass returns the server time of the listing; an incremental pass returns
                // the server's next anchor or the old one. A result of 0 leaves the anchor
                // unchanged below.
                long nextAnchor = full ? downloadAllItems(source, sapiSource, retriever)
                        : downloadChanges(source, sapiSource, retriever, anchor.getDownloadAnchor());
                checkCancelled();
                // Set before endSync so that, if endSync itself throws, the finally block does not
                // call it a second time.
                ended = true;
                source.endSync();
                // The anchor moves only after endSync returned normally, so a failed or cancelled
                // pass starts again from the old anchor next time.
                if (nextAnchor > 0) {
                    anchor.setDownloadAnchor(nextAnchor);
                }
            } finally {
                // On any failure, including a cancel, the source is still closed; an error from
                // that close is logged and dropped, so the original exception is the one that
                // propagates.
                if (!ended) {
                    try {
                        source.endSync();
                    } catch (Exception e) {
                        Log.error(TAG_LOG, "Cannot end failed sync of " + source.getName(), e);
                    }
                }
            }
        } catch (SapiException e) {
            Log.error(TAG_LOG, "Sync of " + source.getName() + " failed", e);
            throw toSyncException(e);
        } catch (RuntimeException e) {
            // A cancel can make the source or retriever fail with an unchecked exception; while
            // the flag is set, that failure is reported with the same code 5 that checkCancelled
            // uses.
            if (cancelled) {
                throw new SyncException(5, "Sync cancelled");
            }
            throw e;
        } finally {
            // Cleared in every outcome so a later cancel does not reach a source whose sync has
            // finished.
            currentSource = null;
        }
    }

    /**
     * Sets the flag read by checkCancelled and asks the running source to stop. With no sync
     * running only the flag is set, and the next sync clears it.
     */
    public void cancel() {
        cancelled = true;
        SyncSource source = currentSource;
        if (source != null) {
            source.cancel();
        }
    }

    /**
     * Passes the locally known guids so the retriever can leave those items out, and keeps
     * requesting pages until the retriever returns no token.
     */
    private long downloadAllItems(SyncSource source, SapiSyncSource sapiSource,
            SapiRemoteItemsRetriever retriever) throws SapiException, SyncException {
        ArrayList<String> knownGuids = sapiSource.getAllItemsGuids();
        long timeStamp = 0;
        SapiRemoteItemsRetriever.MoreToken moreToken = null;
        do {
            checkCancelled();
            SapiRemoteItemsRetriever.RemoteItemsInfo info = retriever.getAllItems(moreToken, knownGuids);
            // The first non-zero time stamp is kept; if no page reports one, 0 is returned and
            // sync keeps the old anchor.
            if (timeStamp == 0) {
                timeStamp = info.timeStamp;
            }
            if (info.dataSet != null) {
                applyItems(source, sapiSource, info.dataSet);
            }
            moreToken = info.moreToken;
        } while (moreToken != null);
        return timeStamp;
    }

    /**
     * Added and updated ids are merged into one list and read back in pages of ITEMS_PAGE_SIZE.
     * Removed guids that are known locally become delete items, applied in one batch at the end.
     */
    private long downloadChanges(SyncSource source, SapiSyncSource sapiSource,
            SapiRemoteItemsRetriever retriever, long from) throws SapiException, SyncException {
        SapiRemoteItemsRetriever.RemoteChangesInfo changes = retriever.getRemoteChanges(from);
        SapiSyncHandler.ChangesSet set = changes.changesSet;
        // No change set means nothing to apply, and the anchor stays at from.
        if (set == null) {
            return from;
        }
        JSONArray ids = new JSONArray();
        addIds(ids, set.added);
        addIds(ids, set.updated);
        for (int start = 0; start < ids.length(); start += ITEMS_PAGE_SIZE) {
            checkCancelled();
            JSONArray page = new JSONArray();
            // Math.min bounds the last page: with 130 ids, the second page covers indexes 100 to
            // 129.
            for (int i = start; i < Math.min(start + ITEMS_PAGE_SIZE, ids.length()); i++) {
                page.put(ids.optString(i));
            }
            SapiRemoteItemsRetriever.RemoteItemsInfo info = retriever.getItems(page);
            if (info != null && info.dataSet != null) {
                applyItems(source, sapiSource, info.dataSet);
            }
        }
        Vector<SyncItem> deleted = new Vector<SyncItem>();
        for (int i = 0; set.deleted != null && i < set.deleted.length(); i++) {
            // A deleted guid with no local luid was never stored here, so it is skipped.
            String luid = sapiSource.getItemLuid(set.deleted.optString(i));
            if (luid != null) {
                SyncItem item = new SyncItem(luid);
                item.setState(SyncItem.STATE_DELETED);
                deleted.addElement(item);
            }
        }
        if (!deleted.isEmpty()) {
            checkCancelled();
            source.applyChanges(deleted);
        }
        // A non-positive nextAnchor from the server keeps from, so a missing value never rewinds
        // the anchor.
        return changes.nextAnchor > 0 ? changes.nextAnchor : from;
    }

    /**
     * Items already stored (by guid, or as twins) are updates of the local item, the others are
     * new; an item that cannot be read is skipped.
     */
    private void applyItems(SyncSource source, SapiSyncSource sapiSource, SapiSyncHandler.FullSet dataSet)
            throws SyncException {
        Vector<SyncItem> items = new Vector<SyncItem>();
        String type = source.getConfig().getType();
        for (int i = 0; dataSet.items != null && i < dataSet.items.length(); i++) {
            JSONObject json = dataSet.items.optJSONObject(i);
            // Entries that are not objects, or that have no id, are skipped because the guid is
            // both the lookup key and the server id.
            String guid = json != null ? json.optString("id", null) : null;
            if (guid == null) {
                continue;
            }
            try {
                String luid = sapiSource.getItemLuid(guid);
                // A stored item keeps its luid with state updated, so applyChanges replaces it; an
                // unknown item uses its guid as key with state new.
                SapiSyncItem item = sapiSource.createSyncItem(luid != null ? luid : guid, type,
                        luid != null ? SyncItem.STATE_UPDATED : SyncItem.STATE_NEW, null, json, dataSet.serverUrl);
                // the tuple fillers store the server id from the item's guid (BaseTupleFiller)
                item.setGuid(guid);
                // Twins are searched only for items without a luid and only when the source
                // supports twin detection. A twin turns the new item into an update of that local
                // key instead of a second copy.
                SyncItem twin = luid == null && source instanceof TwinDetectionSource
                        ? ((TwinDetectionSource) source).findTwin(item) : null;
                if (twin != null) {
                    item.setKey(twin.getKey());
                    item.setState(SyncItem.STATE_UPDATED);
                }
                items.addElement(item);
            } catch (JSONException e) {
                Log.error(TAG_LOG, "Skipping unreadable remote item " + guid, e);
            }
        }
        // One applyChanges per page; the cancel check just before it keeps a cancelled sync from
        // writing another page.
        if (!items.isEmpty()) {
            checkCancelled();
            source.applyChanges(items);
        }
    }

    private void addIds(JSONArray to, JSONArray from) {
        for (int i = 0; from != null && i < from.length(); i++) {
            to.put(from.optString(i));
        }
    }

    private void checkCancelled() throws SyncException {
        if (cancelled) {
            throw new SyncException(5, "Sync cancelled");
        }
    }

    private SyncException toSyncException(SapiException e) {
        String code = e.getCode();
        if (SapiException.CODE_CALL_NOT_SUPPORTED.equals(code)) {
            return new SyncException(6, e.getMessage());
        }
        if (SapiException.CODE_NO_CONNECTION.equals(code)) {
            return new SyncException(406, e.getMessage());
        }
        // E.g. code HTTP-403 gives SyncException 403, while HTTP-abc fails to parse and falls
        // through to 400; a null code also gives 400, with its message prefixed by "null: ".
        if (code != null && code.startsWith("HTTP-")) {
            try {
                return new SyncException(Integer.parseInt(code.substring(5)), e.getMessage());
            } catch (NumberFormatException nfe) {
                // Not a status: a generic failure below
            }
        }
        return new SyncException(400, code + ": " + e.getMessage());
    }
}
