/*
 * Wraps the server's external-service REST calls: listing services and albums, saving and revoking
 * service authorization, switching import on and off, and removing a label from its shares. Each
 * request goes through handleSapiQuery, which builds a fresh SapiHandler from the shared
 * Configuration and returns the parsed JSON reply. Synchronous calls turn reply errors and
 * transport failures into IOException or SapiException subtypes for the caller. Label share
 * removal instead runs as a task on the TaskExecutor. That task updates the label row in the
 * controller's label table and reports its outcome through notifications and a LabelChangeMessage
 * on the bus.
 */
package com.gallavio.client.services;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.engine.BasicTask;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.notification.ErrorNotification;
import com.gallavio.client.notification.SuccessNotification;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.concurrent.TaskExecutor;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.NotSupportedCallException;
import com.gallavio.sapisync.PaymentRequiredException;
import com.gallavio.sapisync.SapiException;
import com.gallavio.sapisync.SapiResultError;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.storage.Table;
import com.gallavio.storage.Tuple;
import com.gallavio.util.Log;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusService;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class ExternalServiceHandler {

    /**
     * Source of the Configuration and Localization cached below, and of the label table that the
     * two label update helpers write to.
     */
    private Controller controller;
    private Configuration configuration;
    private Localization localization;
    private TaskExecutor taskExecutor;
    /**
     * Priority and type given to the executor for each share removal task; they are not used by
     * the synchronous calls.
     */
    private int sendToTaskPriority;
    private final int sendToTaskType;

    private static final String TAG_LOG = "ExternalServiceHandler";

    /**
     * Local error codes reported in LabelChangeMessage; each one after GENERIC is one higher than
     * the previous, so NETWORK is 1001 and UPLOAD_LIMIT_REACHED is 1004.
     */
    public static final int ERROR_CODE_NONE = -1;
    public static final int ERROR_CODE_GENERIC = 1000;
    public static final int ERROR_CODE_NETWORK = ERROR_CODE_GENERIC + 1;
    public static final int ERROR_CODE_SERVICE_NOT_AVAILABLE = ERROR_CODE_NETWORK + 1;
    public static final int ERROR_CODE_NOT_AUTHORIZED = ERROR_CODE_SERVICE_NOT_AVAILABLE + 1;
    public static final int ERROR_CODE_UPLOAD_LIMIT_REACHED = ERROR_CODE_NOT_AUTHORIZED + 1;

    public ExternalServiceHandler(Controller controller, TaskExecutor taskExecutor, int sendToTaskPriority, int sendToTaskType) {
        this.controller = controller;
        this.configuration = controller.getConfiguration();
        this.localization = controller.getLocalization();
        this.taskExecutor = taskExecutor;
        this.sendToTaskPriority = sendToTaskPriority;
        this.sendToTaskType = sendToTaskType;
    }

    /**
     * Returns null when the reply has no album data, meaning the service has no albums, and an
     * empty vector when the album array is present but empty.
     */
    public Vector<Album> getServiceAlbums(Service service) throws IOException {
        Vector<Album> albums = new Vector<Album>();
        try {
            Vector serviceName = new Vector();
            // The query string is passed as a vector of already joined "key=value" strings, here
            // "servicename=" followed by the service name.
            serviceName.addElement("servicename" + "=" + service.getServiceName());

            JSONObject result = handleSapiQuery("externalservice/album", "get-albums", serviceName, null, null, "GET");
            // This tests the whole serialized reply for the substring "data", so the text
            // appearing in any key or value lets execution reach getJSONObject.
            if (result.toString().contains("data")) {
                JSONObject dataJs = result.getJSONObject("data");
                if(dataJs != null) {
                    JSONArray albumsJs = dataJs.getJSONArray("albums");

                    for(int i=0; i<albumsJs.length(); i++) {
                        JSONObject albumJs = albumsJs.getJSONObject(i);
                        // Album fields missing from the reply stay null and are passed to Album as
                        // null.
                        String id = null;
                        if (albumJs.has("albumid")) {
                            id = albumJs.getString("albumid");
                        }
                        String name = null;
                        if (albumJs.has("name")) {
                            name = albumJs.getString("name");
                        }
                        String privacy = null;
                        if (albumJs.has("privacy")) {
                            privacy = albumJs.getString("privacy");
                        }
                        if(Log.isLoggable(Log.DEBUG)) {
                            Log.debug(TAG_LOG, "Found album: " + name + " with provacy: " + privacy);
                        }
                        Album album = new Album(id, name, privacy);
                        albums.add(album);
                    }
                } else {
                    if(Log.isLoggable(Log.DEBUG)) {
                        Log.debug(TAG_LOG, "Service doesn't suppport albums: " + service.getServiceName());
                    }
                    return null;
                }
            } else {
                if(Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG, "Service doesn't suppport albums: " + service.getServiceName());
                }
                return null;
            }
        } catch (Throwable t) {
            String errorMessage = "Failed to get albums for service: " + service.getServiceName();
            Log.error(TAG_LOG, errorMessage, t);
            throw new IOException(errorMessage);
        }

        return albums;
    }

    /**
     * Asks for every service available to this device class; a reply without a data object yields
     * an empty vector rather than an error.
     */
    public Vector<Service> getAllServices() throws IOException {
        Vector<Service> services = new Vector<Service>();
        try {
            Vector queryString = new Vector();
            // Tablets are reported to the server as "desktop" and all other devices as "mobile".
            queryString.addElement("devicetype" + "="  + (configuration.getDeviceInfo().isTablet() ? "desktop" : "mobile"));

            JSONObject result = handleSapiQuery("externalservice", "get", queryString, null, null, "GET");
            JSONObject dataJs = result.getJSONObject("data");
            if(dataJs != null) {
                JSONArray servicesJs = dataJs.getJSONArray("services");
                for(int i=0; i<servicesJs.length(); i++) {
                    JSONObject serviceJs = servicesJs.getJSONObject(i);
                    Service service = ExternalServiceUtils.createServiceFromJSON(serviceJs);
                    services.add(service);
                }
            }
        } catch (Throwable t) {
            String errorMessage = "Failed to retrieve services";
            Log.error(TAG_LOG, errorMessage, t);
            throw new IOException(errorMessage);
        }
        return services;
    }

    public Service getService(String serviceName) throws IOException {
        // Thrown before the try block, so this IllegalArgumentException reaches the caller
        // unwrapped.
        if (StringUtil.isNullOrEmpty(serviceName)) {
            throw new IllegalArgumentException("Service name mus tno be null nor empty");
        }
        try {
            Vector queryString = new Vector();
            String systemType = configuration.getDeviceInfo().isTablet() ? "desktop" : "mobile";
            queryString.addElement("servicename" + "="  + serviceName);
            queryString.addElement("devicetype" + "="  + systemType);

            JSONObject result = handleSapiQuery("externalservice", "get", queryString, null, null, "GET");
            JSONObject serviceJs = result.getJSONObject("data");
            if(serviceJs != null) {
                return ExternalServiceUtils.createServiceFromJSON(serviceJs);
            } else {
                String errorMessage = "Failed to retrieve service";
                Log.error(TAG_LOG, errorMessage);
                // This IOException is thrown inside the try, so the catch below logs it a second
                // time and replaces it with a new IOException holding the same message.
                throw new IOException(errorMessage);
            }
        } catch (Throwable t) {
            String errorMessage = "Failed to retrieve service";
            Log.error(TAG_LOG, errorMessage, t);
            throw new IOException(errorMessage);
        }
    }

    /**
     * Every request in this class goes through here, so overriding this method or
     * createSapiHandler redirects all of them.
     */
    protected JSONObject handleSapiQuery(String serviceName, String actionName, Vector queryString,
            Hashtable headers, JSONObject body, String httpType)
            throws NotSupportedCallException, JSONException, IOException {

        SapiHandler sapiHandler = createSapiHandler();

        return sapiHandler.query(serviceName, actionName, queryString, headers, body, httpType);
    }

    /**
     * A new handler is built on each call, using the configuration's current credentials provider.
     */
    protected SapiHandler createSapiHandler() {
        Configuration c = configuration;
        return new SapiHandler(c, c.getCredentialsProvider());
    }

    /**
     * Posts the token data wrapped as {"data": tokenData} to the authorization save action. A
     * reply carrying an error becomes a SapiException with the server's code and message.
     */
    public void updateServiceToken(JSONObject tokenData) throws SapiException {
        if(Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Updating service token");
        }

        try {
            JSONObject jdata = new JSONObject();
            jdata.put("data", tokenData);

            if(Log.isLoggable(Log.TRACE)) {
                Log.trace(TAG_LOG, "Update request: " + jdata.toString());
            }
            JSONObject ret = handleSapiQuery("externalservice/authorization", "save", null, null, jdata, "POST");
            if (SapiResultError.hasError(ret)) {
                SapiResultError err = SapiResultError.extractFromSapiResponse(ret);
                // SapiException is not a subtype of any exception caught below, since
                // activateImport catches it after IOException and JSONException, so this one
                // passes through to the caller unchanged.
                throw new SapiException(err.getCode(), err.getMessage(), err.getCause());
            }
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (PaymentRequiredException e) {
            throw new SapiException.PaymentRequired();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed update item name", e);
            throw new SapiException.NoConnection();
        } catch (JSONException e) {
            Log.error(TAG_LOG, "Failed update item name", e);
            throw new SapiException.Unknown();
        }
    }

    /**
     * Posts a revoke action to the path "externalservice/" plus the service name, with no query
     * and no body, and maps failures the same way as updateServiceToken.
     */
    public void revokeServiceAuthorization(Service service) throws SapiException {
        if(Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Revoking service authorization");
        }

        try {
            JSONObject ret = handleSapiQuery("externalservice/" + service.getServiceName(), "revoke", null, null, null, "POST");
            if (SapiResultError.hasError(ret)) {
                SapiResultError err = SapiResultError.extractFromSapiResponse(ret);
                throw new SapiException(err.getCode(), err.getMessage(), err.getCause());
            }
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (PaymentRequiredException e) {
            Log.error(TAG_LOG, "Failed to revoke service authorization", e);
            throw new SapiException.PaymentRequired();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to revoke service authorization", e);
            throw new SapiException.NoConnection();
        } catch (JSONException e) {
            Log.error(TAG_LOG, "Failed to revoke service authorization", e);
            throw new SapiException.Unknown();
        }
    }

    /**
     * Activate import of the given service. Normally this only means to send an
     * activate call to server for the specified service.
     * If the server answers that the service is already importing, the service
     * status is queried and, when it is really importing, the error is ignored.
     *
     * @param service
     * @throws SapiException
     */
    public void activateImport(Service service) throws SapiException, IOException {
        // The message is built by a lambda, so the string is only assembled if the logger asks for
        // it.
        Log.info(TAG_LOG, () -> "Activating import for service " + service.getServiceName());

        try {
            JSONObject ret = handleSapiQuery("externalservice/" + service.getServiceName() + "/import", "activate", null, null, null, "POST");
            if (SapiResultError.hasError(ret)) {
                SapiResultError err = SapiResultError.extractFromSapiResponse(ret);
                throw new SapiException(err.getCode(), err.getMessage(), err.getCause());
            }
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, () -> "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (PaymentRequiredException e) {
            Log.error(TAG_LOG, () -> "Failed to activate import for service " + service.getServiceName(), e);
            throw new SapiException.PaymentRequired();
        } catch (IOException e) {
            Log.error(TAG_LOG, () -> "Failed to activate import for service " + service.getServiceName(), e);
            throw new SapiException.NoConnection();
        } catch (JSONException e) {
            Log.error(TAG_LOG, () -> "Failed to activate import for service " + service.getServiceName(), e);
            throw new SapiException.Unknown();
        } catch (SapiException e) {
            // If the service is really importing already, handle this case as a 'no-op'
            if (e.getCode().equals("EXT-SRV-1015")) { // importing yet
                // Queries the service again to confirm the state the server reported. A failure
                // here propagates as IOException, which is why the method declares it.
                Service qs = getService(service.getServiceName());
                if (qs.getImportStatus().equals("importing")) {
                    // The status "importing" confirms the error, so the call returns normally. Any
                    // other status rethrows the original exception.
                    Log.error(TAG_LOG, () -> "Server response says it is already importing. Do not propagate the exception", e);
                } else {
                    throw e;
                }
            } else {
                throw e;
            }
        }
    }

    /**
     * Mirror of activateImport using the "deactivate" action, but an already-deactivated style
     * error is not special-cased and always propagates.
     */
    public void deactivateImport(Service service) throws SapiException {
        if(Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Deactivating import for service " + service.getServiceName());
        }

        try {
            JSONObject ret = handleSapiQuery("externalservice/" + service.getServiceName() + "/import", "deactivate", null, null, null, "POST");
            if (SapiResultError.hasError(ret)) {
                SapiResultError err = SapiResultError.extractFromSapiResponse(ret);
                throw new SapiException(err.getCode(), err.getMessage(), err.getCause());
            }
        } catch (NotSupportedCallException e) {
            Log.error(TAG_LOG, "Server doesn't support the SAPI call", e);
            throw new SapiException.CallNotSupported();
        } catch (PaymentRequiredException e) {
            Log.error(TAG_LOG, "Failed to deactivate import for service " + service.getServiceName(), e);
            throw new SapiException.PaymentRequired();
        } catch (IOException e) {
            Log.error(TAG_LOG, "Failed to deactivate import for service " + service.getServiceName(), e);
            throw new SapiException.NoConnection();
        } catch (JSONException e) {
            Log.error(TAG_LOG, "Failed to deactivate import for service " + service.getServiceName(), e);
            throw new SapiException.Unknown();
        }
    }

    /**
     * Returns at once; the outcome arrives later as a notification and a LabelChangeMessage on the
     * bus.
     */
    public void removeLabelFromShare(Label label, SourcePlugin sourcePlugin) {
        RemoveLabelShareTask task = new RemoveLabelShareTask(label, sourcePlugin);
        taskExecutor.scheduleTaskWithPriority(task, sendToTaskPriority, sendToTaskType);
    }

    /**
     * Inner class so that it can use the handler's localization, handleSapiQuery and the label
     * table helpers. The error state set in run is read afterwards in onTaskCompleted.
     */
    private class RemoveLabelShareTask extends BasicTask {

        private Label label;
        private SourcePlugin sourcePlugin;
        private boolean hadErrors;
        /**
         * Stays 0 unless a recognised server code or an IOException sets it, and 0 means no
         * specific code, as LabelChangeMessage documents.
         */
        private int lastErrorCode;

        public RemoveLabelShareTask(Label label, SourcePlugin sourcePlugin) {
            this.label = label;
            this.sourcePlugin = sourcePlugin;
        }

        @Override
        public void run () {

            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Removing label " + label.getName() + " from shares");
            }

            JSONObject jdata;
            try {
                jdata = new JSONObject();
                JSONObject data = new JSONObject();
                // The request body is {"data": {"labelid": <guid>}}, with the label's guid sent as
                // a Long.
                data.put("labelid", Long.valueOf(label.getGuid()));
                jdata.put("data", data);

                //remove label from share via SAPI query
                JSONObject ret = handleSapiQuery("label", "remove-from-sets", null, null, jdata, "POST");

                // A null reply falls through to the else branch and is treated as success.
                if (ret != null && ret.has("error")) {
                    Log.error(TAG_LOG,  "Failed to remove label: " + label.getName());
                    if (ret.has("error")) {
                        hadErrors = true;
                        JSONObject error = ret.getJSONObject("error");
                        // If the error object has no "code", getString fails and the catch block
                        // below records the failure instead.
                        String errorCode = error.getString("code");
                        if (errorCode != null) {
                            // Server codes not listed here still mark the task as failed but leave
                            // lastErrorCode unchanged, for example 0, which later selects the
                            // generic message.
                            if (errorCode.equals("EXT-SRV-1009")) {
                                lastErrorCode = ERROR_CODE_UPLOAD_LIMIT_REACHED;
                            } else if (errorCode.equals("EXT-SRV-1004")) {
                                lastErrorCode = ERROR_CODE_NOT_AUTHORIZED;
                            } else if (errorCode.equals("EXT-SRV-1003")) {
                                lastErrorCode = ERROR_CODE_SERVICE_NOT_AVAILABLE;
                            }
                        }
                    }
                } else {
                    if (label != null) {
                        if (Log.isLoggable(Log.DEBUG)) {
                            Log.debug(TAG_LOG, () -> "Label " + label.getName() + " share successfully removed");
                        }
                        //update and store label's setId to -1, label item is no longer shared
                        //update label's collabotative flag
                        label.setSetId(-1);
                        label.setIsCollaborative(false);
                        updateLabelSetId(label);
                        updateLabelCollaborativeFlag(label);
                    }
                }
            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Failed to remove share from label " + label.getName(), e);

                hadErrors = true;
                if (e instanceof IOException) {
                    lastErrorCode = ERROR_CODE_NETWORK;
                }
            }
        }

        /**
         * Only NETWORK and NOT_AUTHORIZED have their own text. UPLOAD_LIMIT_REACHED,
         * SERVICE_NOT_AVAILABLE, 0 and any other value all fall back to the generic share-removal
         * message.
         */
        private String getDetailedMessageFromErrorCode(int errorCode) {
            if (errorCode == ExternalServiceHandler.ERROR_CODE_NETWORK) {
                return localization.getLanguage("send_item_failed_notification_detail_network_error");
            } else if (errorCode == ExternalServiceHandler.ERROR_CODE_NOT_AUTHORIZED) {
                return localization.getLanguage("send_item_failed_notification_detail_not_authorized");
            } else {
                return localization.getLanguage("share_remove_failed_notification_detail_generic_error");
            }
        }

        @Override
        public void onTaskCompleted() {
            // On failure a permanent error notification is sent, with ${ERROR_DETAIL} in the
            // localized template replaced by the detail for lastErrorCode. On success a success
            // notification is sent.
            if (hadErrors) {
                String errorTitle = localization.getLanguageWithSource("notification_action_external_service_remove_label", sourcePlugin.getTag());
                String errorMessage = StringUtil.replaceAll(localization.getLanguageWithSource("share_remove_label_failed_notification_detailed_message", sourcePlugin.getTag()),
                    "${ERROR_DETAIL}", getDetailedMessageFromErrorCode(lastErrorCode));
                ErrorNotification n = ErrorNotification.newInstance(errorTitle, errorMessage, ErrorNotification.PersistenceType.PERMANENT);
                n.send();
            } else {
                SuccessNotification.sendNew();
            }

            // Sent in both cases so listeners learn the outcome. Success is the negation of
            // hadErrors, and the code is 0 after a clean run.
            BusService.sendMessage(new LabelChangeMessage(!hadErrors, lastErrorCode));

            super.onTaskCompleted();
        }

        @Override
        public void onTaskScheduled() {
            super.onTaskScheduled();

            // Shows the localized toast as soon as the task is queued, before run executes.
            Controller.getInstance().getDisplayManager().showMessage(localization.getLanguageWithSource("remove_share_label_toast", sourcePlugin.getTag()));
        }

        @Override
        public String getId() {
            // The id combines the label's name and guid, so two tasks for the same label produce
            // the same id.
            return new StringBuffer("ExternalServiceHandler.RemoveLabelShare ")
                .append(label.getName()).append(' ').append(label.getGuid()).toString();
        }
    }

    /**
     * Writes only the label's set_id column. A missing column or a storage failure is logged and
     * swallowed, so the caller's in-memory label can differ from the stored row.
     */
    private void updateLabelSetId(Label label) {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Updating label: \""+label.getName()+"\" with setId: \""+label.getSetId()+"\"");
        }
        Table labelTable = controller.getLabels().getTable();
        try {
            labelTable.open();

            // createNewRow with the label's id builds a tuple keyed to the existing row, which
            // update then writes over.
            Tuple t = labelTable.createNewRow(label.getId());
            int fnum = t.getColIndexOrThrow("set_id");
            t.setField(fnum, label.getSetId());

            labelTable.update(t);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Failed to setId on label " + label.getName(), e);
        } finally {
            // The table is closed even after a failure, and an error while closing is ignored.
            try {
                labelTable.close();
            } catch (IOException e) {
                // Do nothing
            }
        }
    }

    /**
     * Same open, update and close sequence as updateLabelSetId, but for the collaborative column.
     */
    private void updateLabelCollaborativeFlag(Label label) {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, () -> "Updating label: \"" + label.getName() + "\" with collaborative flag: \"" + label.isCollaborative() + "\"");
        }
        Table t = controller.getLabels().getTable();
        try {
            t.open();
            Tuple row = t.createNewRow(label.getId());
            int fnum = row.getColIndexOrThrow("collaborative");
            // The flag is stored as a number: 1 for collaborative and 0 otherwise.
            long collaborative = label.isCollaborative() ? 1 : 0;
            row.setField(fnum, collaborative);
            t.update(row);
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Failed to set collaborative flag on label " + label.getName(), e);
        } finally {
            try {
                t.close();
            } catch (IOException e) {
                // Do nothing
            }
        }
    }

    /**
     * Bus message posted when a share removal task completes. It carries the task's success flag
     * and its lastErrorCode, one of the ERROR_CODE values or 0.
     */
    public static class LabelChangeMessage extends BusMessage {

        private int code;
        private boolean success;

        public LabelChangeMessage(boolean status, int code) {
            this.code = code;
            this.success = status;
        }

        /**
         * @return returns the error code. if is ZERO means no error code
         */
        public int getCode() {
            return code;
        }

        /**
         *
         * @return true if the operation was successful, false otherwise
         */
        public boolean isSuccess() {
            return success;
        }

    }
}
