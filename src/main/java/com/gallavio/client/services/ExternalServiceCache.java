/*
 * Keeps an in-memory list of Service objects mirrored from a local storage table with a fixed
 * column layout. The constructor creates the table and loads it; load opens the table, queries
 * every row, turns each Tuple into a Service through createServiceFromTuple and the
 * readStringField/readLongField helpers, then closes the table and cursor. reset empties both the
 * list and the table, and reload rebuilds the list from whatever the table holds. Every access to
 * the list goes through one lock object, and multi-valued columns hold strings joined by the SEP
 * character, which splitValues breaks apart.
 */
package com.gallavio.client.services;

import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;

import java.io.IOException;
import java.util.Vector;

/**
 * A cache of external services data. The data are loaded from a table defined at
 * construction time. It provides methods to query and reset this cache.
 */
@Deprecated
public class ExternalServiceCache {


    private static final String TAG_LOG = "ExternalServiceCache";
    private static final long REFRESH_DELAY_DEFAULT = 10000;
    // Separator of the values stored in a multi-valued column
    private static final char SEP = 31;

    /**
     * These names are both the table's column names and the keys that createServiceFromTuple
     * resolves to column indexes, so a read name must also appear in SERVICE_COL_NAMES.
     */
    public static final String SERVICE_ID = "_id";
    public static final String SERVICE_NAME = "name";
    public static final String SERVICE_DISPLAY_NAME = "display_name";
    public static final String SERVICE_ACCOUNT_NAME = "account_name";
    public static final String SERVICE_ICON_PATH = "icon";
    public static final String SERVICE_AUTH_URL = "authUrl";
    public static final String SERVICE_API_KEY = "api_key";
    public static final String SERVICE_AUTH_TYPE = "authType";
    public static final String SERVICE_LAST_USED_ALBUM_ID = "last_used_album_id";
    public static final String SERVICE_LAST_USED_ALBUM_NAME =
            "last_used_album_name";
    public static final String SERVICE_LAST_USED_ALBUM_PRIVACY =
            "last_used_album_privacy";
    public static final String SERVICE_LAST_USED_ITEM_PRIVACY_TYPE =
            "last_used_item_privacy_type";
    public static final String SERVICE_HAS_ALBUMS = "has_albums";
    public static final String SERVICE_HAS_PRIVACY = "has_privacy";
    public static final String SERVICE_SUPPORTS_RECIPIENTS =
            "supports_recipients";
    public static final String SERVICE_AUTHORIZED = "authorized";
    public static final String SERVICE_ITEM_ATTRIBUTES = "item_attributes";
    public static final String SERVICE_ITEM_PRIVACY_TYPES = "item_privacy_types";
    public static final String SERVICE_SOURCES = "item_sources";

    /**
     * ERROR_CODE_NONE is the value set to indicate there is no error.
     */
    public static final int ERROR_CODE_NONE = -1;

    /**
     * ERROR_CODE_GENERIC is the value set to indicate an unspecified error.
     */
    public static final int ERROR_CODE_GENERIC = 1000;

    /**
     * ERROR_CODE_NETWORK is the value set to indicate a network problem.
     */
    public static final int ERROR_CODE_NETWORK = 1001;

    // Table holding the external services info
    private static final String[] SERVICE_COL_NAMES = {
        SERVICE_ID,
        SERVICE_NAME,
        SERVICE_DISPLAY_NAME,
        SERVICE_ACCOUNT_NAME,
        SERVICE_ICON_PATH,
        SERVICE_AUTH_URL,
        SERVICE_AUTH_TYPE,
        SERVICE_LAST_USED_ALBUM_ID,
        SERVICE_LAST_USED_ALBUM_NAME,
        SERVICE_LAST_USED_ALBUM_PRIVACY,
        SERVICE_HAS_ALBUMS,
        SERVICE_HAS_PRIVACY,
        SERVICE_SUPPORTS_RECIPIENTS,
        SERVICE_AUTHORIZED,
        SERVICE_ITEM_ATTRIBUTES,
        SERVICE_ITEM_PRIVACY_TYPES,
        SERVICE_LAST_USED_ITEM_PRIVACY_TYPE,
        SERVICE_SOURCES,
        SERVICE_API_KEY

    };
    // Column types: 1 for numeric columns, 0 for string columns
    private static final int[] SERVICE_COL_TYPES = {
        1,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        0,
        1,
        1,
        1,
        1,
        0,
        0,
        0,
        0,
        0
    };
    /**
     * Guards servicesCache; load replaces the Vector, reset clears it in place, and the getters
     * read it under the same monitor.
     */
    private final Object servicesCacheLock = new Object();
    /**
     * Stays null if the first load fails at open, because the Vector is only assigned after the
     * table opens; this is why reset and getCachedService check for null.
     */
    private Vector<Service> servicesCache;
    private Table servicesTable;

    public ExternalServiceCache() {
        // SERVICE_COL_NAMES and SERVICE_COL_TYPES are matched by position: 19 names and 19 types,
        // with has_albums through authorized at positions 10 to 13 typed numeric.
        servicesTable = PlatformFactory.createTable("external_services3",
                SERVICE_COL_NAMES, SERVICE_COL_TYPES, 0, true);
        load();
    }

    private void load() {
        synchronized (servicesCacheLock) {
            QueryResult cursor = null;
            try {
                servicesTable.open();
                // A successful open replaces the list, so rows from an earlier load are dropped
                // rather than duplicated.
                servicesCache = new Vector();

                cursor = servicesTable.query();
                // A null cursor leaves the freshly created list empty.
                if (cursor != null) {
                    while (cursor.hasMoreElements()) {
                        Tuple tuple = cursor.nextElement();
                        Service service = createServiceFromTuple(tuple);
                        servicesCache.add(service);
                    }
                }
            } catch (IOException e) {
                // The failure is only logged; callers see whatever list exists, which may be an
                // older one or a partly filled one.
                Log.error(TAG_LOG, "Failed to load services cache", e);
            } finally {
                // Each close swallows its own exception so that a close failure neither masks the
                // load result nor skips the cursor close.
                try {
                    servicesTable.close();
                } catch (Exception e) {}
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {}
                }
            }
        }
    }

    public void reset() {
        synchronized (servicesCacheLock) {
            if(servicesCache != null) {
                // Clearing in place also empties any Vector reference a caller got from
                // getCachedServices, whereas load swaps in a new Vector and leaves old references
                // unchanged.
                servicesCache.clear();
            }
            try {
                servicesTable.open();
                // The list is not reloaded here, so it stays empty until reload is called.
                servicesTable.reset();
            } catch (IOException e) {
                Log.error(TAG_LOG, "Failed to load services cache", e);
            } finally {
                try {
                    servicesTable.close();
                } catch (Exception e) {}
            }
        }
     }

    /**
     * Returns the live table; changes written through it reach the list only after reload.
     */
    public Table getTable(){
        return servicesTable;
    }

    /**
     * Returns the shared Vector itself, not a copy, so the lock covers only the read of the field.
     */
    public Vector<Service> getCachedServices() {
        synchronized (servicesCacheLock) {
            return servicesCache;
        }
    }

    public void reload() {
        load();
    }

    /**
     * Returns the service with the specified name
     */
    public Service getCachedService(String serviceName) {
        // Java monitors are reentrant, so calling getCachedServices while holding the lock does
        // not deadlock. If several services share a name, the first in table order is returned.
        synchronized (servicesCacheLock) {
            if (getCachedServices() != null) {
                for (Service _service : getCachedServices()) {
                    if (_service.getServiceName().equals(serviceName)) {
                        return _service;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Creates a service instance starting from the specified data.
     * @param tuple the initialization data
     */
    private Service createServiceFromTuple(Tuple tuple) {

        Service s = new Service();

        s.setServiceName(readStringField(tuple, SERVICE_NAME));
        s.setDisplayName(readStringField(tuple, SERVICE_DISPLAY_NAME));
        s.setAccountName(readStringField(tuple, SERVICE_ACCOUNT_NAME));
        s.setAuthUrl(readStringField(tuple, SERVICE_AUTH_URL));
        s.setAuthType(readStringField(tuple, SERVICE_AUTH_TYPE));
        s.setApikey(readStringField(tuple, SERVICE_API_KEY));
        // The album is always created, even when all three of its columns are undefined and it
        // holds only nulls.
        Album album = new Album(
                readStringField(tuple, SERVICE_LAST_USED_ALBUM_ID),
                readStringField(tuple, SERVICE_LAST_USED_ALBUM_NAME),
                readStringField(tuple, SERVICE_LAST_USED_ALBUM_PRIVACY));
        s.setLastUsedAlbum(album);
        s.setLastUsedItemPrivacyType(readStringField(tuple,
                SERVICE_LAST_USED_ITEM_PRIVACY_TYPE));

        // Only a stored value of exactly 1 counts as true: an undefined column falls back to 0,
        // and a value such as 2 also gives false.
        s.setHasAlbums(readLongField(tuple, SERVICE_HAS_ALBUMS, 0) == 1);
        s.setHasPrivacy(readLongField(tuple, SERVICE_HAS_PRIVACY, 0) == 1);
        s.setSupportsRecipients(readLongField(tuple,
                SERVICE_SUPPORTS_RECIPIENTS, 0) == 1);
        s.setIsAuthorized(readLongField(tuple, SERVICE_AUTHORIZED, 0) == 1);

        // An undefined column gives null from splitValues, so the setter receives null rather than
        // an empty Vector.
        Vector supportedItemAttributes = splitValues(
                readStringField(tuple, SERVICE_ITEM_ATTRIBUTES));
        s.setSupportedItemAttributes(supportedItemAttributes);
        Vector supportedSources = splitValues(
                readStringField(tuple, SERVICE_SOURCES));
        s.setSupportedSources(supportedSources);


        Vector itemPrivacyTypes = splitValues(
                readStringField(tuple, SERVICE_ITEM_PRIVACY_TYPES));
        s.setItemPrivacyTypes(itemPrivacyTypes);

        return s;
    }

    private String readStringField(Tuple tuple, String colName) {
        // The index is looked up by name on every call, once per field of each row.
        int col = servicesTable.getColIndexOrThrow(colName);
        // Undefined columns yield null instead of being read.
        if (!tuple.isUndefined(col)) {
            return tuple.getStringField(col);
        }
        return null;
    }

    /**
     * Like readStringField, but returns def for an undefined column.
     */
    private long readLongField(Tuple tuple, String colName, long def) {
        int col = servicesTable.getColIndexOrThrow(colName);
        if (!tuple.isUndefined(col)) {
            return tuple.getLongField(col);
        }
        return def;
    }

    
    /**
     * Splits on the SEP character (code 31). For example, "a", SEP, "b" gives a Vector holding "a"
     * and "b", and a null input returns null.
     */
    public static Vector splitValues(String valueList) {
        if (valueList == null) {
            return null;
        }
        String[] valuesArray = StringUtil.split(valueList, String.valueOf(SEP));
        Vector values = new Vector();
        for(int i=0; i<valuesArray.length; ++i) {
            values.addElement(valuesArray[i]);
        }
        return values;
    }
}
