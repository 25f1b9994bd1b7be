/*
 * Keeps a local table of external service descriptions in step with the server and answers reads
 * from it. Every table access opens servicesTable, does its work and closes it in a finally block,
 * so each public method stands alone. getServiceTuple is the shared lookup by name that
 * getService, updateService, saveService and the stale-row deletion in refreshAllServices build
 * on. Refreshes fetch data through a fresh ExternalServiceHandler, merge the last used album, and
 * send each write through saveToTable, which updates the row when one with that name exists and
 * inserts one otherwise. After each save, the optional SaveExternalServiceListener receives the
 * new and previous versions of the service, either on the caller's thread or on a new one.
 */
package com.gallavio.client.services;

import com.gallavio.client.controller.Controller;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.jetbrains.annotations.NotNull;

/**
 * Provides access to and data management for stored external services.
 */
public class ExternalServices {

    /**
     * Row store for services. It is opened and closed around each operation rather than held open,
     * and getTable hands this same instance to callers.
     */
    protected Table servicesTable;

    /**
     * Supplies the network executor given to each ExternalServiceHandler.
     */
    private Controller controller;

    private static final String TAG_LOG = "ExternalServices";

    /**
     * Table column names. Every one of them is listed in SERVICE_COL_NAMES, so adding a column
     * means adding an entry there and one in SERVICE_COL_TYPES.
     */
    public static final String SERVICE_ID = "_id";
    public static final String SERVICE_NAME = "name";
    public static final String SERVICE_DISPLAY_NAME = "display_name";
    public static final String SERVICE_ACCOUNT_NAME = "account_name";
    public static final String SERVICE_AUTH_URL = "authUrl";
    public static final String SERVICE_AUTH_TYPE = "authType";
    public static final String SERVICE_SOURCES = "item_sources";                // what you can import from this service
    public static final String SERVICE_LAST_USED_ALBUM_ID = "last_used_album_id";
    public static final String SERVICE_LAST_USED_ALBUM_NAME = "last_used_album_name";
    public static final String SERVICE_LAST_USED_ALBUM_PRIVACY = "last_used_album_privacy";
    public static final String SERVICE_HAS_PRIVACY = "has_privacy";
    public static final String SERVICE_HAS_ALBUMS = "has_albums";
    public static final String SERVICE_SUPPORTS_RECIPIENTS = "supports_recipients";
    public static final String SERVICE_SUPPORTS_EXPORT_MULTIPLE = "supports_export_multiple";
    public static final String SERVICE_AUTHORIZED = "authorized";
    public static final String SERVICE_ITEM_ATTRIBUTES = "item_attributes";
    public static final String SERVICE_ITEM_PRIVACY_TYPES = "item_privacy_types";
    public static final String SERVICE_LAST_USED_ITEM_PRIVACY_TYPE = "last_used_item_privacy_type";
    public static final String SERVICE_API_KEY = "api_key";
    public static final String SERVICE_CONNECTION_ERROR = "connection_error";

    public static final String SERVICE_IMPORTED_SOURCES = "import_sources";
    public static final String SERVICE_IMPORT_STATUS = "import_status";
    // Album support
    public static final String SERVICE_ALBUM_PRIVACY = "album_privacy";             // privacy options of the album for this service
    public static final String SERVICE_ALBUM_ATTRIBUTES = "album_attributes";      // attributes available for an album for this service

    /**
     * Values stored in the import status column; Service.isImporting matches only this first one.
     */
    public static final String SERVICE_IMPORT_STATUS_IMPORTING = "importing";

    public static final String SERVICE_IMPORT_STATUS_UPDATING = "updating";

    public static final String SERVICE_IMPORT_STATUS_DELETING = "deleting";

    /**
     * Date of the last complete import from the service
     */
    public static final String SERVICE_LAST_IMPORT_DATE = "last_import_date";

    /**
     * Column order of the table. SERVICE_COL_TYPES is read by the same index, so both arrays must
     * keep their 25 entries in the same order, or names and types will no longer match.
     */
    private static final String[] SERVICE_COL_NAMES = {
        SERVICE_ID,
        SERVICE_NAME,
        SERVICE_DISPLAY_NAME,
        SERVICE_ACCOUNT_NAME,
        SERVICE_AUTH_URL,
        SERVICE_AUTH_TYPE,
        SERVICE_LAST_USED_ALBUM_ID,
        SERVICE_LAST_USED_ALBUM_NAME,
        SERVICE_LAST_USED_ALBUM_PRIVACY,
        SERVICE_HAS_ALBUMS,
        SERVICE_HAS_PRIVACY,
        SERVICE_SUPPORTS_RECIPIENTS,
        SERVICE_SUPPORTS_EXPORT_MULTIPLE,
        SERVICE_AUTHORIZED,
        SERVICE_ITEM_ATTRIBUTES,
        SERVICE_ITEM_PRIVACY_TYPES,
        SERVICE_LAST_USED_ITEM_PRIVACY_TYPE,
        SERVICE_SOURCES,
        SERVICE_API_KEY,
        SERVICE_CONNECTION_ERROR,
        SERVICE_IMPORTED_SOURCES,
        SERVICE_IMPORT_STATUS,
        SERVICE_ALBUM_PRIVACY,
        SERVICE_ALBUM_ATTRIBUTES,
        SERVICE_LAST_IMPORT_DATE
    };
    /**
     * One type code per column, matched by position with SERVICE_COL_NAMES; each trailing comment
     * names the column the entry belongs to.
     */
    private static final int[] SERVICE_COL_TYPES = {
        1,      //ID
        0,      //NAME
        0,      //DISPLAY_NAME
        0,      //ACCOUNT_NAME
        0,      //AUTH_URL
        0,      //AUTH_TYPE
        0,      //LAST_USED_ALBUM_ID
        0,      //LAST_USED_ALBUM_NAME
        0,      //LAST_USED_ALBUM_PRIVACY
        1,      //HAS_ALBUMS
        1,      //HAS_PRIVACY
        1,      //SUPPORTS_RECIPIENTS
        1,      //SUPPORTS_EXPORT_MULTIPLE
        1,      //AUTHORIZED
        0,      //ITEM_ATTRIBUTES
        0,      //PRIVACY_TYPES
        0,      //LAST_USED_ITEM_PRIVACY_TYPES
        0,      //SOURCES
        0,      //API_KEY
        1,      //CONNECTION_ERROR
        0,      //IMPORTED_SOURCES
        0,      //IMPORT_STATUS
        0,      //ALBUM_PRIVACY
        0,      //ALBUM_ATTRIBUTES
        1       //LAST_IMPORT_DATE
    };

    // Supported external services
    public static final String SERVICE_NAME_MAIL        = "mail";
    public static final String SERVICE_NAME_GMAIL       = "gmail";
    public static final String SERVICE_NAME_FACEBOOK    = "facebook";
    public static final String SERVICE_NAME_TWITTER     = "twitter";
    public static final String SERVICE_NAME_PICASA      = "picasa";
    public static final String SERVICE_NAME_FLICKR      = "flickr";
    public static final String SERVICE_NAME_YOUTUBE     = "youtube";
    public static final String SERVICE_NAME_MMS         = "mms";
    public static final String SERVICE_NAME_INSTAGRAM   = "instagram";
    public static final String SERVICE_NAME_DROPBOX     = "dropbox";
    
    /**
     * Builds a new handler on every call, so each refresh or remote lookup gets its own. Because
     * the method is protected, it can be overridden to supply a different handler.
     */
    protected ExternalServiceHandler createExternalServiceHandler() {
        return new ExternalServiceHandler(controller, controller.getNetworkTaskExecutor(), -1, -1);
    }

    /**
     * Optional observer notified after each save; while it is null, saves notify no one.
     */
    private SaveExternalServiceListener saveServiceListener;

    /**
     * Callbacks for refreshAllServices and refreshService. Both callbacks run on the refresh
     * thread, not on the thread that requested the refresh.
     */
    public interface RefreshListener {
        /**
         * Called when the refresh starts
         */
        void onRefreshStarted();

        /**
         * Called when the refresh completes
         *
         * @param success true if the refresh was successful
         */
        void onRefreshCompleted(boolean success);
    }

    /**
     * Only creates the table handle; nothing is opened or loaded until a method needs it.
     */
    public ExternalServices(Controller controller) {
        this.controller = controller;
        servicesTable = PlatformFactory.createTable("external_services4", SERVICE_COL_NAMES, SERVICE_COL_TYPES, 0, true);
    }

    /**
     * Returns all the services retrieved from local cache in ascending order of the display name
     */
    public Vector<Service> getAllServices() {
        // Stays null if open or query fails, so the finally block closes it only when a query
        // actually ran.
        QueryResult res = null;
        Vector<Service> services = new Vector<Service>();
        try {
            servicesTable.open();
            // A null filter selects every row; the rows are sorted by the display name column,
            // with the ascending flag set.
            res = servicesTable.query(null, servicesTable.getColIndexOrThrow(SERVICE_DISPLAY_NAME), true);
            if(res != null) {
                while(res.hasMoreElements()) {
                    Tuple tuple = res.nextElement();
                    services.add(ExternalServiceUtils.createServiceFromTuple(tuple));
                }
            }

        } catch (IOException e) {
            // Read errors are logged, not thrown. The caller gets the rows read before the
            // failure, possibly none, but never null.
            Log.error(TAG_LOG, "Failed to load services", e);
        } finally {
            // Close failures are ignored so they cannot replace the result or the original error.
            try {
                servicesTable.close();
            } catch(Exception e) {}
            if (res != null) {
                try {
                    res.close();
                } catch (Exception e) { }
            }
        }
        return services;
    }

    /**
     * Returns all the services retrieved from local cache, returning the
     * QueryResult as is.
     *
     * Should be used only for iterator purpose.
     *
     * The QueryResult must be closed iterating on all the elements, otherwise
     * it might be not thread safe.
     */
    public QueryResult getAllServicesQueryResult() {
        // On an IOException the caller receives null instead of a result, so it must check for
        // null before iterating and must close the result afterwards.
        try {
            servicesTable.open();
            return servicesTable.query();

        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to load services", e);
            return null;
        } finally {
            try {
                servicesTable.close();
            } catch(Exception e) {}
        }
    }

    /**
     * Retrieves a particular external service from local persisted cache,
     * identified by its name
     */
    public Service getService(String serviceName) {
        // Null both when no row has that name and when reading the table fails; the caller cannot
        // tell the two apart.
        Tuple serviceTuple = getServiceTuple(serviceName);
        if(serviceTuple != null) {
            return ExternalServiceUtils.createServiceFromTuple(serviceTuple);
        } else {
            return null;
        }
    }

    /**
     * Resets the services table
     */
    public void reset() {
        // Clears every stored service. Failures are only logged, so callers cannot tell whether
        // the table was emptied.
        try {

            servicesTable.open();
            servicesTable.reset();

        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to load services cache", e);
        } finally {
            try {
                servicesTable.close();
            } catch(Exception e) {}
        }
    }

    /**
     * Returns the first row whose name column matches serviceName, or null if none matches or the
     * read fails. Callers use it before writing, to choose between update and insert, and to find
     * a row's key.
     */
    private Tuple getServiceTuple(String serviceName) {
        Tuple tuple = null;
        QueryResult res = null;
        try {
            servicesTable.open();
            QueryFilter filter = servicesTable.createQueryFilter();
            filter.addValueFilter(servicesTable.getColIndexOrThrow(SERVICE_NAME), true, 0, serviceName);

            res = servicesTable.query(filter);
            // Only the first match is taken. saveToTable updates the row found here instead of
            // inserting a second one, so writes that go through it keep one row per name.
            if (res != null && res.hasMoreElements()) {
                tuple = res.nextElement();
            }
            return tuple;

        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to load service", e);
            return null;
        } finally {
            try {
                servicesTable.close();
            } catch(Exception e) {}
            if (res != null) {
                try {
                    res.close();
                } catch (Exception e) { }
            }
        }
    }

    /**
     * Refreshes the services with server data
     * @param listener the listener notified on refresh start and end
     */
    public void refreshAllServices(final RefreshListener listener) {
        // Runs entirely on a new thread and returns at once; results reach the caller only through
        // the listener.
        new Thread(() -> {
            try {
                if (listener != null) {
                    listener.onRefreshStarted();
                }

                // Cached names are read before any write, so services inserted by this refresh are
                // never removed by it. If this read fails, it yields whatever was read, possibly
                // nothing, and fewer stale rows are deleted.
                final Vector<Service> cachedServiceList = getAllServices();
                final ExternalServiceHandler externalServiceHandler = createExternalServiceHandler();
                // Get services from server
                Vector<Service> serverServicesList = externalServiceHandler.getAllServices();
                Map<String, Service> cachedServiceNames = buildNameServiceMap(cachedServiceList);
                Map<String, Service> serverServiceNames = buildNameServiceMap(serverServicesList);
                // update available services
                for (final String serviceName : serverServiceNames.keySet()) {
                    final Service service = serverServiceNames.get(serviceName);
                    Log.trace(TAG_LOG, "service refresh for: " + service.getDisplayName());
                    // Each server service goes through the same insert-or-update path as a single
                    // refresh, including the last used album merge.
                    updateService(service);
                }
                // Remove not available anymore services
                for (final String serviceName : cachedServiceNames.keySet()) {
                    // Example: with cached names a and b and server names b and c, the loop above
                    // updated b and inserted c, and this loop deletes a.
                    if (!serverServiceNames.keySet().contains(serviceName)) {
                        // Looked up again by name to get the row key, because Service objects
                        // carry no key.
                        Tuple staleTuple = getServiceTuple(serviceName);
                        if (staleTuple != null) {
                            // Opened again here because getServiceTuple closes the table before it
                            // returns.
                            servicesTable.open();
                            try {
                                servicesTable.delete(
                                    staleTuple.getKey());
                            } finally {
                                try {
                                    servicesTable.close();
                                } catch(Exception e) {}
                            }
                        }
                    }
                }
                if (listener != null) {
                    listener.onRefreshCompleted(true);
                }

            } catch (IOException e) {
                // An IOException from any step ends the refresh and reports false. Writes already
                // made are kept, so the table can be left partly refreshed.
                Log.error(TAG_LOG, "Failed to refresh external service from server", e);
                if (listener != null) {
                    listener.onRefreshCompleted(false);
                }
            }
        }).start();
    }

    @NotNull
    private Map<String, Service> buildNameServiceMap(Vector<Service> serverServicesList) {
        Map<String, Service> cachedServiceNames = new HashMap<>();
        // Entries are put in the vector's order, so when two services share a name, the later one
        // replaces the earlier.
        for (Service service : serverServicesList) {
            cachedServiceNames.put(service.getServiceName(), service);
        }
        return cachedServiceNames;
    }


    /**
     * Refresh an external service with server data.
     *
     * @param serviceName the name of the service
     * @param listener the listener to be notified on refresh start/completed
     */
    public void refreshService(String serviceName, RefreshListener listener) {
        // Returns immediately; the fetch, the save and the listener callbacks all happen on the
        // new thread.
        new Thread(getRefreshServiceRunnable(serviceName, listener)).start();
    }

    /**
     * Refresh an external service with server data using the same thread.
     *
     * @param serviceName the name of the service
     */
    public void refreshServiceSync(String serviceName) {
        // Calling run instead of start executes the runnable on the current thread, so this blocks
        // until the fetch and save finish. No listener is passed.
        new Thread(getRefreshServiceRunnable(serviceName, null)).run();
    }


    /**
     * Shared body of both single-service refreshes: fetch one service from the server, then store
     * it through updateService, which inserts or updates by name.
     */
    private Runnable getRefreshServiceRunnable(final String serviceName, final RefreshListener listener) {
        return () -> {
            try {
                if (listener != null) {
                    listener.onRefreshStarted();
                }

                // Get service from server
                Service service = createExternalServiceHandler().getService(serviceName);
                // If updateService throws IOException, for instance while fetching albums, the
                // listener receives false even though the server fetch succeeded.
                updateService(service);

                if (listener != null) {
                    listener.onRefreshCompleted(true);
                }

            } catch (IOException e) {
                Log.error(TAG_LOG, "Failed to refresh external service from server", e);
                if (listener != null) {
                    listener.onRefreshCompleted(false);
                }
            }

        };
    }

    /**
     * Reads straight from the server without touching the table; after logging an IOException, it
     * returns null.
     */
    public Service getRemoteService(String serviceName) {
        try {
            // Get service from server
            return createExternalServiceHandler().getService(serviceName);

        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to refresh external service from server", e);
        }
        return null;
    }

    /**
     * Merges the cached last used album into serverService, then writes it. The existing row is
     * looked up once here and passed to saveToTable, so the write and the listener's previous
     * version come from the same row. The listener is notified on a new thread.
     */
    public void updateService(Service serverService) throws IOException {

        Tuple existingServiceTuple = getServiceTuple(serverService.getServiceName());
        Service existingService = null;
        if (existingServiceTuple != null) {
            existingService = ExternalServiceUtils.createServiceFromTuple(existingServiceTuple);
        }

        // Albums are reconciled only for authorized services that have albums; any other service
        // is stored with the server's values as they come.
        if (serverService.getIsAuthorized()) {
            // Get the selected album from server to check if it has been deleted/modified
            if (serverService.getHasAlbums()) {
                Album selected = serverService.getLastUsedAlbum();
                // First of all check if the selected album in the local cache is the
                // same as in server. If it is then no need to check the remote one
                Album existingSelected = null;
                if (existingService != null) {
                    existingSelected = existingService.getLastUsedAlbum();
                }
                // When the ids match, the cached Album object is kept and no album list is
                // fetched. Example: cached id 7 and server id 7 need no network call, while cached
                // id 7 and server id 9 fetch the album list.
                if ((existingSelected != null) && (selected != null) && (selected.getId().equals(existingSelected.getId()))) {
                    serverService.setLastUsedAlbum(existingSelected);
                } else {
                    // With no server selection there is nothing to look up, and the null last used
                    // album is saved as it is.
                    if (selected != null) {
                        // Fetches the full album list so the server's album can be replaced by the
                        // listed album with the same id. If no listed album has that id, the
                        // server's own album object stays.
                        Vector<Album> serviceAlbums =
                                createExternalServiceHandler().getServiceAlbums(serverService);
                        if (serviceAlbums != null) {
                            for (Album album : serviceAlbums) {
                                // The loop does not stop at a match, so if an id appeared twice,
                                // the last matching album would be kept.
                                if (album.getId().equals(selected.getId())) {
                                    serverService.setLastUsedAlbum(album);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Now save all the service data together
        saveToTable(serverService, existingServiceTuple, true);
    }

    /**
     * Stores data for a service.
     *
     * @param service The service to be stored.
     */
    public void saveService(Service service) {
        // Notifies the listener on a new thread.
        saveService(service, true);
    }

    /**
     * Stores data for a service.
     *
     * @param service The service to be stored.
     * @param asyncNotification Whether notify or not the save service listener on the current thread or on a separate one.
     */
    public void saveService(Service service, boolean asyncNotification) {
        // Looks up the current row by name, so an existing service is updated instead of
        // duplicated.
        saveToTable(service, getServiceTuple(service.getServiceName()), asyncNotification);
    }

    /**
     * Writes service into the row given by existingServiceTuple, or into a new row when that is
     * null, then notifies the listener. Write errors are logged and swallowed, so callers are not
     * told that a save failed.
     */
    private void saveToTable(final Service service, Tuple existingServiceTuple, final boolean asyncNotification) {

        Tuple tuple;
        try {
            servicesTable.open();
            if (existingServiceTuple != null) {
                // Creating the row with the existing key makes update replace that row instead of
                // adding one.
                tuple = servicesTable.createNewRow(existingServiceTuple.getKey());
                ExternalServiceUtils.populateTupleFromService(tuple, service);
                servicesTable.update(tuple);
            } else {
                tuple = servicesTable.createNewRow();
                ExternalServiceUtils.populateTupleFromService(tuple, service);
                servicesTable.insert(tuple);
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to update service data", e);
        } finally {
            try {
                servicesTable.close();
                // The listener is called from finally, so it runs even when the write failed. Its
                // second argument is the service as stored before this save, rebuilt from the old
                // tuple, or null for a new service.
                if (saveServiceListener != null) {
                    final Service existingServiceFinal = existingServiceTuple != null ? ExternalServiceUtils.createServiceFromTuple(existingServiceTuple) : null;
                    Runnable listener = () -> {
                        saveServiceListener.serviceSaved(service, existingServiceFinal);
                    };
                    // Asynchronous notification starts one new thread per save. Synchronous
                    // notification runs on the saving thread after the table is closed.
                    if (asyncNotification) {
                        new Thread(listener).start();
                    } else {
                        // In this mode, an exception thrown by the listener is caught and dropped
                        // by the enclosing catch.
                        listener.run();
                    }

                }

            } catch (Exception e) { }
        }
    }

    /**
     * @return the service table
     */
    public Table getTable() {
        // Hands out the same table the methods here use; callers must open and close it
        // themselves, as these methods do.
        return servicesTable;
    }

    public void setSaveServiceListener(SaveExternalServiceListener saveServiceListener) {
        this.saveServiceListener = saveServiceListener;
    }

    public SaveExternalServiceListener getSaveServiceListener() {
        return saveServiceListener;
    }
}
