package com.gallavio.client.controller;

import androidx.annotation.VisibleForTesting;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.AppInfoKey;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.monitor.Monitor;
import com.gallavio.client.account.AccountInformationHandler;
import com.gallavio.client.account.AccountQuotaHandler;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.engine.FolderSyncTask;
import com.gallavio.client.engine.RefreshMessage;
import com.gallavio.client.engine.SyncTask;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.dal.PromotedPlanRepository;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.sapisync.source.SapiSyncSource;
import com.gallavio.sync.SyncSource;
import com.gallavio.sync.client.TrackableSyncSource;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusService;
import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class RefreshTrigger {

    private static final String TAG_LOG = "RefreshTrigger";

    private static final String PROFILE_PICTURE_CHANGED_FLAG = "profilephoto";
    private static final String PROFILE_INFO_CHANGED_FLAG = "profile";
    private static final String QUOTA_CHANGED_FLAG = "quota";
    private static final String SUBSCRIPTIONS_CHANGED_FLAG = "subscription";
    private static final String FAMILY_STATUS_CHANGED_FLAG = "familystatus";
    private static final String LABELS_CHANGED_FLAG = "label";

    private boolean refreshIsCancelling = false;
    private BehaviorRelay<Boolean> refreshInProgressRelay = BehaviorRelay.createDefault(false);
    private final AtomicBoolean refreshRequestActive = new AtomicBoolean(false);

    private final Controller controller;
    private final Configuration configuration;
    private RefreshablePluginManager refreshablePluginManager;
    private final FolderSyncTask folderSyncTask;

    public RefreshTrigger(final Controller controller) {
        this.controller = controller;
        this.refreshablePluginManager = controller.getRefreshablePluginManager();
        this.configuration = controller.getConfiguration();
        this.folderSyncTask = new FolderSyncTask(refreshablePluginManager.getFoldersSource(), controller);
    }

    public boolean isRefreshInProgress() {
        return refreshInProgressRelay.getValue();
    }

    public Observable<Boolean> getRefreshInProgress() {
        return refreshInProgressRelay;
    }

    public boolean isRefreshCancelling() {
        return refreshIsCancelling;
    }

    /**
     * Check if a source needs a deep sync
     *
     * @return the server response time, or -1 if not available
     */
    private long computeDeepSyncSources(List<RefreshablePlugin> refreshablePluginsList, LinkedHashMap<String, Boolean> sourcesToCheck) {

        SapiHandler sapiHandler = createSapiHandler();

        Log.info(TAG_LOG, "Checking if there are local changes");

        long responseTime = -1;
        boolean deepSync = false;

        // Origins supported by the sources, used to filter the server query
        Vector supportedOrigins = new Vector();

        try {
            // List of sapi media types that will be used to check item changes
            StringBuilder sapiSourceTypes = new StringBuilder();
            // Store the earliest sync time that should be used as base for incremental check
            long lastSyncTime = Long.MAX_VALUE;

            // Cycle all plugin's sources and check client side changes
            for (int i = 0; i < refreshablePluginsList.size(); ++i) {

                RefreshablePlugin refreshablePlugin = refreshablePluginsList.get(i);
                if (!refreshablePlugin.isMedia()) {
                    // Skip non media sources
                    continue;
                }
                SyncSource source = refreshablePlugin.getSyncSource();

                // If the last sync did not complete, force a deep sync for this source
                if (refreshablePlugin.getConfig().getLastSyncStatus() != 128) {
                    for (String sapiMediaType : refreshablePlugin.getSapiMediaTypes()) {
                        sourcesToCheck.put(sapiMediaType, true);
                    }
                    continue;
                }

                if (source instanceof TrackableSyncSource) {
                    // deepSync is overwritten for each trackable source, so it reflects only the
                    // current plugin and never accumulates across plugins.
                    deepSync = ((TrackableSyncSource)source).getTracker().hasChanges();

                    Log.info(TAG_LOG, "Source " + refreshablePlugin.getTag() + " local changes=" + deepSync);

                    for (String sapiMediaType : refreshablePlugin.getSapiMediaTypes()) {
                        sourcesToCheck.put(sapiMediaType, deepSync);
                    }

                    // A source with local changes is excluded from the server query, so its older
                    // end time cannot pull the "from" value back.
                    if (deepSync) {
                        // Local changes found: this source will be deep synced anyway
                        continue;
                    }
                }

                long lastServerSyncEndTime = refreshablePlugin.getConfig().getServerLastSyncEndTime();
                // Keeps the earliest end time among the sources still being checked, so no server
                // change is missed. For example, end times 1000 and 500 give from=500.
                if (lastServerSyncEndTime < lastSyncTime) {
                    lastSyncTime = lastServerSyncEndTime;
                }

                if (refreshablePlugin.getSyncSource() instanceof SapiSyncSource) {
                    SapiSyncSource sapiSyncSource = (SapiSyncSource) refreshablePlugin.getSyncSource();

                    Vector<String> origins = sapiSyncSource.getSupportedOrigins();
                    if (origins != null && !origins.isEmpty()) {
                        for (String origin : origins) {
                            if (!supportedOrigins.contains(origin)) {
                                supportedOrigins.add(origin);
                            }
                        }
                    }
                }

                for (String sapiMediaType : refreshablePlugin.getSapiMediaTypes()) {
                    // The test is a substring match on the comma list, not a match on whole
                    // entries.
                    if (sapiSourceTypes.indexOf(sapiMediaType) < 0) {
                        if (sapiSourceTypes.length() > 0) {
                            sapiSourceTypes.append(",");
                        }
                        sapiSourceTypes.append(sapiMediaType);
                    }
                }
            }

            // The labels flag starts from the local sync manager's own opinion. The server answer
            // can only raise it to true.
            sourcesToCheck.put(LABELS_CHANGED_FLAG, Controller.getInstance().getLabelsSyncManager().isSyncNeeded());

            if(sapiSourceTypes.length() > 0){
                sapiSourceTypes.append(",");
            }
            // The type list always ends with the non-media flags. With no media sources it starts
            // directly with "profile".
            sapiSourceTypes.append(PROFILE_INFO_CHANGED_FLAG);
            sapiSourceTypes.append(",");
            sapiSourceTypes.append(SUBSCRIPTIONS_CHANGED_FLAG);
            sapiSourceTypes.append(",");

            String sourcesList = sapiSourceTypes.toString();
            // "familystatus" is appended only after this check, so it can never make "family,"
            // match here.
            if (!sourcesList.contains("family,")) {
                sapiSourceTypes.append("family");
                sapiSourceTypes.append(",");
            }

            sapiSourceTypes.append(FAMILY_STATUS_CHANGED_FLAG);
            sapiSourceTypes.append(",");
            sapiSourceTypes.append(LABELS_CHANGED_FLAG);

            // Long.MAX_VALUE means no source supplied a time, and negative stored times count as
            // unknown. Both become 0, which forces every key to true below.
            if (lastSyncTime == Long.MAX_VALUE || lastSyncTime < 0) {
                lastSyncTime = 0;
            }

            sourcesList = sapiSourceTypes.toString();
            if (Log.isLoggable(Log.DEBUG)) {
                Log.debug(TAG_LOG, "Checking if there are remote changes sourcesList=" + sourcesList);
            }

            if (lastSyncTime == 0) {
                // No previous sync time known: skip the server query and
                // force a deep sync on all sources
                for (String key : sourcesToCheck.keySet()) {
                    sourcesToCheck.put(key, true);
                }
            } else {
                Vector<String> parameters = new Vector<String>();
                parameters.addElement("from=" + lastSyncTime);
                parameters.addElement("type=" + sapiSourceTypes.toString());
                if (!supportedOrigins.isEmpty()) {
                    parameters.addElement("origin=" + StringUtil.toCommaSeparatedList(supportedOrigins));
                }

                JSONObject info = sapiHandler.query("profile/changes", "get", parameters, null, null, "GET");
                // A null reply returns -1 without touching the flags. The caller then deep syncs
                // only what the local checks already marked, and stores -1 as the server end time
                // for the rest.
                if (info == null) {
                    return -1;
                }

                if (info.has("responsetime")) {
                    // responseTime is stored by the caller on plugins that need no sync, so the
                    // next check's "from" starts at this server time.
                    responseTime = info.getLong("responsetime");
                }

                getMonitor().sendEvent(Event.USER_ACTIVITY);

                // If we found at least one object, we need to do a deep sync on the source
                if (info.has("data")) {
                    JSONObject data = info.getJSONObject("data");

                    for (RefreshablePlugin refreshablePlugin : refreshablePluginsList) {
                        for (String sapiMediaType : refreshablePlugin.getSapiMediaTypes()) {
                            if (data.has(sapiMediaType)) {
                                JSONObject changes = data.getJSONObject(sapiMediaType);
                                if (changes != null) {
                                    // A media type present in the data marks its source for a deep
                                    // sync only if its value is a JSON object.
                                    sourcesToCheck.put(sapiMediaType, true);
                                }
                                // Any media type in the reply also marks quota as changed, even
                                // when its changes object is null.
                                sourcesToCheck.put(QUOTA_CHANGED_FLAG, true);
                            }
                        }
                    }

                    if (data.has("label")) {
                        sourcesToCheck.put(LABELS_CHANGED_FLAG, true);
                    }


                    if (data.has("changes")) {
                        JSONArray profileChanges = data.getJSONArray("changes");
                        for (int c = 0; c < profileChanges.length(); c++) {
                            JSONObject change = profileChanges.getJSONObject(c);
                            // Change entries of an unknown type are ignored. A missing "type"
                            // throws and falls into the catch below, which forces everything.
                            if (change.getString("type").equals("profilephoto")) {
                                sourcesToCheck.put(PROFILE_PICTURE_CHANGED_FLAG, true);
                            } else if (change.getString("type").equals("profile")) {
                                sourcesToCheck.put(PROFILE_INFO_CHANGED_FLAG, true);
                            } else if (change.getString("type").equals("subscription")) {
                                sourcesToCheck.put(SUBSCRIPTIONS_CHANGED_FLAG, true);
                            } else if (change.getString("type").equals("familystatus")) {
                                sourcesToCheck.put(FAMILY_STATUS_CHANGED_FLAG, true);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
           Log.error(TAG_LOG, "Cannot get list of incremental changes", e);
           for (String key : sourcesToCheck.keySet()) {
               sourcesToCheck.put(key, true);
           }
        }
        return responseTime;
    }

    /**
     * Refreshes content from the given plugins.
     *
     * @param fullRefresh   forces an full sync even if there aren't any changes on client or server
     * @param plugins       a list of plugins that should be sync'ed
     * @return              true if any of the synced plugins has failed
     */
    public boolean refresh(boolean fullRefresh, List<RefreshablePlugin> plugins) {
        Log.info(TAG_LOG, () -> "Received refresh request");

        boolean status = false;

        if (plugins == null) {
            Log.error(TAG_LOG, () -> "refreshablePlugins is null");
            return status;
        }

        if (isRefreshInProgress()) {
            Log.info(TAG_LOG, () -> "Ignoring request to start a refresh as there is one running");
            return status;
        }

        // A pending credentials check blocks the refresh before the relay is set. The post-sync
        // steps in the finally block are not reached either.
        if (Controller.getInstance().getConfiguration().isCredentialsCheckPending()) {
            Log.info(TAG_LOG, () -> "Ignoring request to start a refresh as the user is not logged in");
            return status;
        }

        if (!refreshRequestActive.compareAndSet(false, true)) {
            Log.info(TAG_LOG, () -> "Ignoring request to start a refresh as there is one running");
            return status;
        }

        try {
            Vector<String> changedSources = checkIfSyncsAreRequired(fullRefresh, plugins, true);

            if (changedSources.isEmpty()) {
                Log.info(TAG_LOG, () -> "No changes to deep sync");
                // With nothing to sync, the result reports whether a remote import is still
                // running, so the caller can treat it like a failure that needs retrying.
                return isRemoteImportInProgress(plugins);
            }

            Log.info(TAG_LOG, () -> "Number of changes to deep sync " + changedSources.size());

            // The relay is set to true only after the change check, so a long server query does
            // not show as a refresh in progress. A separate flag keeps a second caller out
            // meanwhile.
            try {
                refreshInProgressRelay.accept(true);
                refreshIsCancelling = false;
                status = fireSynchronization(changedSources);
            } catch (Throwable t) {
                refreshInProgressRelay.accept(false);
                refreshIsCancelling = false;
                syncEnded(false);
                throw t;
            }

            refreshInProgressRelay.accept(false);
            refreshIsCancelling = false;
            syncEnded(status);

        } finally {
            // Post-sync work also runs when no changes were found or when the sync threw, but not
            // on the earlier null, busy or logged-out returns.
            refreshRequestActive.set(false);
            onPostSyncRequest();
        }

        return status;
    }

    /**
     * The parameter carries the refresh result: true means a plugin failed or an import is
     * pending.
     */
    protected void syncEnded(final boolean willBeRetried) {
        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Refresh ended");
        }

        RefreshMessage bmessage = new RefreshMessage(RefreshMessage.END);
        bmessage.setWillBeRetried(willBeRetried);
        Bus.getInstance().sendMessage(bmessage);
    }

    public void onPostSyncRequest() {
        Log.debug(TAG_LOG, "OnpostSyncRequest");
        checkNotifications();
        checkGCMToken();
        sendAnalytics();
        checkGracePeriod();
    }

    private void checkGracePeriod() {
        //If our app is in Background
        if (controller.getDisplayManager().isAppInBackground()){
            if(PlatformFactory.createNetworkStatus().isConnected()){
                final GracePeriodHandler gracePeriodHandler = new GracePeriodHandler(controller);
                //Check if needs to notify Grace Period Notifications, show it if necessary
                Thread t = new Thread(() -> {
                    if (gracePeriodHandler.nativeNotificationStatusShallBeShown()) {
                        gracePeriodHandler.showNativeNotification();
                    }
                });
                t.start();
            }
        }
    }

    private void checkGCMToken() {
        Configuration conf = Controller.getInstance().getConfiguration();
        String GCMToken = conf.getGoogleCloudMessagingToken();

        if (StringUtil.isNullOrEmpty(GCMToken)) {
            Log.info(TAG_LOG, "Missing GCM token in configuration, updating it");
            GCMController.updateTokenAndSendToServer();
        } else {
            Log.info(TAG_LOG, "we have GCM token in configuration, no need to get it");
        }
    }

    private void checkNotifications() {
        try {
            RoundRobinNativeNotificationHandler notificationHandler = new RoundRobinNativeNotificationHandler(controller);
            notificationHandler.checkAndNotifyIfNeeded();
        } catch (Exception e) {
            Log.error(TAG_LOG, "error checking notifications", e);
        }
    }

    protected Monitor getMonitor() {
        return Analytics.monitor;
    }

    private void sendAnalytics() {
        Controller controller = Controller.getInstance();
        Monitor monitor = getMonitor();
        Configuration configuration = controller.getConfiguration();
        // The return value is not used here.
        controller.getLocalization();

        // -1 marks unlimited space and passes through the MB conversion and the percentage
        // unchanged.
        long quota = configuration.isOldSpaceIsUnlimited() ? -1 : configuration.getOldSpaceQuota();
        long quotaInMB = bytesToMegabytes(quota);
        monitor.sendAppInfo(AppInfoKey.ACCOUNT_TOTAL_QUOTA, String.valueOf(quotaInMB));

        long used = configuration.getOldSpaceUsed();
        long usedInMB = bytesToMegabytes(used);
        monitor.sendAppInfo(AppInfoKey.ACCOUNT_USED_QUOTA, String.valueOf(usedInMB));

        // The result is rounded to the nearest whole percent. For example, 536,870,912 bytes used
        // of 2,147,483,648 gives 25. An unlimited quota reports -1.
        long percentage = quota != -1 ? computePercentage(used, quota) : -1;
        monitor.sendAppInfo(AppInfoKey.ACCOUNT_USED_PERCENTAGE, String.valueOf(percentage));
    }

    private long bytesToMegabytes(long bytes) {
        // Integer division truncates. For example, 3,221,225,472 bytes gives 3072, and 1,048,575
        // bytes gives 0.
        return bytes == -1 ? -1 : bytes / (1024 * 1024);
    }

    private long computePercentage(long used, long quota) {
        // A zero or negative quota yields -1 rather than dividing by zero.
        if (quota <= 0) {
            return -1;
        } else {
            double usedDouble  = (double) used;
            double quotaDouble = (double) quota;
            return Math.round(usedDouble / quotaDouble * 100);
        }
    }


    protected boolean hasOneMediaSourceSynced(Enumeration<SourcePlugin> sources) {
        boolean onlyNonMediaSyncs = true;
        boolean alreadySynced     = false;

        while (sources.hasMoreElements()) {
            SourcePlugin source = sources.nextElement();

            // Check if we already synced
            if (source.isMedia() && !source.getSyncSource().getSyncAnchor().isEmpty()) {
                // Yes, we already synced at least one media source
                alreadySynced = true;
            }

            if (source.isMedia()) {
                // Keep track if we have at least one media source configured
                onlyNonMediaSyncs = false;
            }
        }

        // Returns true when no media source is configured, or when at least one media source
        // already has a non-empty sync anchor.
        return onlyNonMediaSyncs || alreadySynced;
    }

    /**
     * Returns true if the changeType is related to a refreshable plugin
     *
     */
    private boolean changeIsRefreshablePlugin(String changeType) {
        return !getRefreshablePlugins(changeType).isEmpty();
    }

    /**
     * Returns refreshable plugins with the mediaType passed
     * @param mediaType a type of media file to be refreshed
     * @return Vector of refreshable plugins
     */
    private Vector<RefreshablePlugin> getRefreshablePlugins(String mediaType) {
        Vector<RefreshablePlugin> plugins = new Vector<RefreshablePlugin>();

        Enumeration<RefreshablePlugin> refreshablePluginEnum =
                refreshablePluginManager.getRefreshablePlugins();

        while(refreshablePluginEnum.hasMoreElements()) {
            RefreshablePlugin plugin = refreshablePluginEnum.nextElement();
            // A plugin matches when any of its SAPI media types equals the given type. Non-media
            // flags such as "quota" match no plugin.
            if(plugin.getSapiMediaTypes().contains(mediaType))
                plugins.add(plugin);
        }

        return plugins;
    }

    private boolean shallBeRefreshed(RefreshablePlugin plugin, Vector<String> changedSources) {

        boolean shallBeRefreshed = false;

        for (String sourceType : plugin.getSapiMediaTypes()) {
            if (changedSources.contains(sourceType)) {
                shallBeRefreshed = true;
                break;
            }
        }

        return shallBeRefreshed;
    }

    private HashMap<String, Boolean> getExtraChangeFlags() {
        HashMap<String, Boolean> extra = new HashMap<String, Boolean>();
        // add a flag to the list to check if the profile photo
        // has changed on the server
        extra.put(PROFILE_PICTURE_CHANGED_FLAG, false);
        // add a flag to the list to check if the account info
        // has changed on the server
        extra.put(PROFILE_INFO_CHANGED_FLAG, false);
        // add a flag to the list to check if the account quota
        // has changed on the server
        extra.put(QUOTA_CHANGED_FLAG, false);
        // add a flag to the list to check if the subscriptions
        // have changed on the server
        extra.put(SUBSCRIPTIONS_CHANGED_FLAG, false);
        // add a flag to the list to check if the family Status
        // has changed on the server
        extra.put(FAMILY_STATUS_CHANGED_FLAG, false);

        extra.put(LABELS_CHANGED_FLAG, false);
        return extra;
    }

    public Vector<String> checkIfSyncsAreRequired(boolean fullRefresh, List<RefreshablePlugin> refreshParameters) {
        return checkIfSyncsAreRequired(fullRefresh, refreshParameters, true);
    }

    /**
     * Returns the list of the sources that need to be deep synced.
     *
     * @param fullRefresh if true perform a deep sync for all sources
     * @param refreshParameters list of plugins that might contain new items
     * @param serverCheck if true store the server response time for the plugins that need no sync
     * @return list of sources to be deep synced
     */
    public Vector<String> checkIfSyncsAreRequired(final boolean fullRefresh, final List<RefreshablePlugin> refreshParameters, boolean serverCheck) {

        // A full refresh skips the server query and never updates the stored server end times. The
        // list may contain a type twice if two plugins share it.
        if (fullRefresh) {
            Vector<String> allSources = new Vector<String>();
            for (RefreshablePlugin refreshableParam: refreshParameters) {
                for (String sourceType: refreshableParam.getSapiMediaTypes()) {
                    allSources.add(sourceType);
                }
            }
            HashMap<String, Boolean> extraFlags = getExtraChangeFlags();
            for (Map.Entry<String, Boolean> entry : extraFlags.entrySet()) {
                allSources.add(entry.getKey());
            }
            return allSources;
        }

        LinkedHashMap<String, Boolean> sourcesToCheck = new LinkedHashMap<String, Boolean>();

        // Create all sources that needs to be checked if they need a deep sync or not
        for (RefreshablePlugin refreshable: refreshParameters) {
            for (String sourceType: refreshable.getSapiMediaTypes()) {
                // All keys start as false; computeDeepSyncSources only raises them to true.
                // Because this is a LinkedHashMap, media types come first in plugin order,
                // followed by the extra flags.
                sourcesToCheck.put(sourceType, false);
            }
        }

        // Add flag to check if the profile photo has changed on the server
        // Add flag to check if the profile has changed on the server
        // Add flag to check if quota has changed on the server
        // Add flag to check if the subscriptions has changed on the server
        // Add flag to check if the family status has changed on the server
        HashMap<String, Boolean> extraFlags = getExtraChangeFlags();
        // putAll here resets to false any media type whose name equals an extra flag.
        sourcesToCheck.putAll(extraFlags);

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Performing quick sync check");
        }
        long responseTime = computeDeepSyncSources(refreshParameters, sourcesToCheck);

        Vector<String> changedSources = new Vector<String>();
        for (Map.Entry<String, Boolean> entry : sourcesToCheck.entrySet()) {

            String name = entry.getKey();
            boolean isSyncRequired = entry.getValue();

            if (isSyncRequired) {
                changedSources.add(name);
            } else if (changeIsRefreshablePlugin(name) && serverCheck) {
                Vector<RefreshablePlugin> plugins = getRefreshablePlugins(name);
                for (RefreshablePlugin plugin : plugins) {
                    if (plugin != null) {
                        // responseTime can be -1 here after a null server reply, or when the reply
                        // had no "responsetime" field.
                        plugin.getConfig().setServerLastSyncEndTime(responseTime);
                        plugin.getConfig().save();
                    }
                }
            }
        }

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Number of sources to be deep synced " + changedSources.size());
        }

        return changedSources;
    }

    private boolean fireSynchronization(Vector<String> changedSources) {

        boolean status = false;

        //send broadcast message
        BusService.sendMessage(
                new RefreshMessage(RefreshMessage.START));

        markMediaSyncStart();

        if (Log.isLoggable(Log.DEBUG)) {
            Log.debug(TAG_LOG, "Refresh started of " + changedSources.size() + " source(s)");
        }

        boolean profileHasBeenChanged = false;
        // This becomes true when the family status refresh finds a family that did not exist
        // before it ran.
        boolean howHappened = false;
        //Helper to marks that family has just been added during this sync and won't go through similar
        //workflow as other media sync
        for (String sourceType : changedSources) {
            // Media types are handled in the plugin loop below, so only the non-media flags are
            // processed here.
            if (changeIsRefreshablePlugin(sourceType)) {
                // This is will be handled later
                continue;
            }
            if (sourceType.equals(PROFILE_PICTURE_CHANGED_FLAG)) {

                AccountInformationHandler handler = new AccountInformationHandler(controller.getConfiguration());
                try {

                    // Fetch the photo only if we know the account picture has changed on the server side
                    handler.getAccountProfilePicture();
                    // The profile update is announced only if the picture fetch did not throw.
                    Bus.getInstance().sendMessage(new AccountSettingsScreenController.ProfileUpdatedMessage());

                    profileHasBeenChanged = true;

                } catch (Exception e) {
                    Log.error(TAG_LOG, "Failed to retrieve account picture profile" +e.getLocalizedMessage()  );
                }
            }else if (sourceType.equals(PROFILE_INFO_CHANGED_FLAG)) {
                try {

                    ProfileHelper profieHelper = new ProfileHelper(controller);
                    profieHelper.getUserProfile();
                    Bus.getInstance().sendMessage(new AccountSettingsScreenController.ProfileUpdatedMessage());

                    profileHasBeenChanged = true;
                } catch (Exception e) {
                    // Nothing to do here yet.
                }
            }else if (sourceType.equals(QUOTA_CHANGED_FLAG)) {
                profileHasBeenChanged = true;
                updateQuotaIfNeeded();
            }else if (sourceType.equals(SUBSCRIPTIONS_CHANGED_FLAG)) {
                // The promoted plan fetch is asynchronous. Its errors are only logged, and the
                // quota update runs straight after without waiting for it.
                new PromotedPlanRepository().fetch().subscribe(RXUtils.DO_NOTHING, RXUtils.LOG_ERROR);
                updateQuotaIfNeeded();
            }else if (sourceType.equals(FAMILY_STATUS_CHANGED_FLAG)) {
                profileHasBeenChanged = true;
                boolean hadFamily = FamilyHelper.getInstance().familyExists();

                FamilyHubActionHandler familyHubActionHandler = new FamilyHubActionHandler(controller);
                familyHubActionHandler.updateFamilyMembersAndEnabledStatus();

                boolean hasFamily = FamilyHelper.getInstance().familyExists();
                // hadFamily is read before the update and hasFamily after it, so only a transition
                // from none to existing counts.
                howHappened = !hadFamily && hasFamily;
            }
        }

        BusService.sendMessage(
                new RefreshMessage(profileHasBeenChanged ? RefreshMessage.GENERIC_CHANGES_HAPPEN : RefreshMessage.GENERIC_CHANGES_DIDNT_HAPPEN));

        if (howHappened) {

            // Adding "family" lets the plugin loop below sync the family media even though the
            // server did not report it as changed.
            changedSources.add("family");

        }

        // Sync every media plugin affected by the changes
        Enumeration<RefreshablePlugin> refreshablePluginEnum = refreshablePluginManager.getRefreshablePlugins();
        boolean foldersListSynced = false;
        while(refreshablePluginEnum.hasMoreElements()) {
            RefreshablePlugin refreshablePlugin = refreshablePluginEnum.nextElement();

            //  refresh from server for the given plugin?
            if(!shallBeRefreshed(refreshablePlugin, changedSources) ||
               !refreshablePlugin.isMedia()) {

                //  no, skip it
                continue;
            }

            // The sync of the folders is done once in the first media for which we need to sync
            if (!foldersListSynced) {
                foldersListSynced = true;

                BusService.sendMessage(new RefreshMessage(RefreshMessage.FOLDERS_START));
                int lastFolderSyncErrorCode = folderSyncTask.sync();
                if (lastFolderSyncErrorCode == FolderSyncTask.STATUS_CODE_FAILURE) {
                    lastFolderSyncErrorCode = folderSyncTask.getLastErrorCode();
                    // Only error code 1001 turns the overall status to true. Other folder errors
                    // are reported but do not mark the refresh for retry.
                    status = status || (lastFolderSyncErrorCode == FolderSyncTask.ERROR_CODE_NETWORK);
                    if (Log.isLoggable(Log.INFO)) {
                        Log.info(TAG_LOG, "Folders sync failed [errorCode=" + lastFolderSyncErrorCode + "]");
                    }

                    RefreshMessage message = new RefreshMessage(RefreshMessage.FOLDERS_FAILURE);
                    message.setErrorCode(lastFolderSyncErrorCode);
                    message.setWillBeRetried(status);
                    BusService.sendMessage(message);
                } else {
                    if (Log.isLoggable(Log.INFO)) {
                        Log.info(TAG_LOG, "Folders sync succeeded");
                    }
                    BusService.sendMessage(new RefreshMessage(RefreshMessage.FOLDERS_SUCCESS));
                }
            }
           //check if current refresh is cancelled,
            if(isRefreshCancelling()){
                if (Log.isLoggable(Log.DEBUG)) {
                    Log.debug(TAG_LOG,"Refresh is cancelling, giving up");
                }
                // Returning here skips the labels sync and the media sync end message. The caller
                // still resets the relay and sends the refresh end message.
                return false;
            }

            // if one of the source fails, we set this flag to the
            // status error. Since one of the source fails, we consider
            // the status failed
            if (sync(refreshablePlugin)) {
                status = true;
            }
        }

        // The labels sync runs after all media plugins. Its result does not affect the returned
        // status.
        if (changedSources.contains(LABELS_CHANGED_FLAG)) {
            Controller.getInstance().getLabelsSyncManager().sync();
        }

        markMediaSyncEnd();

        return status;
    }

    private void updateQuotaIfNeeded() {
        AccountQuotaHandler quotaHandler = new AccountQuotaHandler(controller.getConfiguration());
        try {
            // The cached quota is compared with a freshly fetched one, and the update message is
            // sent only when they differ. A failure is logged at debug level only.
            if (!quotaHandler.getAccountQuotaWithoutConnection().equals(quotaHandler.getAndUpdateAccountQuota())) {
                Bus.getInstance().sendMessage(new AccountSettingsScreenController.ProfileUpdatedMessage());
            }
        } catch (Exception e) {
            Log.debug(TAG_LOG, () -> "Account quota fetch failed: " + e.getMessage());
        }
    }

    private void markMediaSyncStart() {
        BusService.sendMessage(new RefreshMessage(RefreshMessage.MEDIA_START));
    }

    @VisibleForTesting
    protected void markMediaSyncEnd() {
        BusService.sendMessage(new RefreshMessage(RefreshMessage.MEDIA_END));
    }

    private void markSourceSyncStart(final RefreshablePlugin refreshablePlugin) {
        BusService.sendMessage(new RefreshMessage(refreshablePlugin,
            RefreshMessage.SOURCE_START));
    }

    private void markSourceSyncCompleted(final RefreshablePlugin refreshablePlugin, final boolean success) {
        BusService.sendMessage(new RefreshMessage(refreshablePlugin,
            success ? RefreshMessage.SOURCE_SUCCESS : RefreshMessage.SOURCE_FAILURE));
    }

    /**
     * Launch the synchronization for the given plugin.
     *
     * @return true if the sync failed without being cancelled, or a remote
     *         import is in progress for the plugin
     */
    private boolean sync(RefreshablePlugin plugin){

        boolean status = false;

        // Disabled plugins count as successful and send no start or completed messages.
        if(!plugin.getConfig().getEnabled()){
            return false;
        }

       SyncTask syncTask = new SyncTask(controller.getCustomization(), configuration);
        syncTask.setRefreshablePlugin(plugin);
        try {
            markSourceSyncStart(plugin);
            // Exceptions from the task are swallowed here. The outcome comes from the task's own
            // failed and cancelled state in the finally block.
            syncTask.run();

        } catch (Throwable t) {
            // the outcome is taken from the task state below
        }finally {
            markSourceSyncCompleted(plugin, !syncTask.isFailed());
            // A cancelled sync is not a failure. A pending remote import for the plugin's media
            // types still makes the result true.
            status = (status || (syncTask.isFailed() && !syncTask.isCancelled())) || isRemoteImportInProgress(plugin);
        }

        return status;
    }


    private boolean isRemoteImportInProgress(List<RefreshablePlugin> refreshParameters) {
       boolean isRemoteImportInProgress = false;
        for (RefreshablePlugin refreshable: refreshParameters) {
            if (isRemoteImportInProgress(refreshable)) {
                isRemoteImportInProgress = true;
                break;

            }
        }
        return isRemoteImportInProgress;
    }

    private boolean isRemoteImportInProgress(RefreshablePlugin refreshable) {
        return controller.getServicesImportMonitor().isRemoteImportInProgress(refreshable.getSapiMediaTypes());
    }


    public void cancelRefresh () {
        // Besides stopping the folders sync, this only sets a flag. Plugin syncs stop at the next
        // check in fireSynchronization, and the flag is cleared when refresh finishes.
        if (folderSyncTask != null) {
            folderSyncTask.cancel();
        }
        //Change helper variable that will be checked, so we can cancel refresh
        refreshIsCancelling = true;
        //Send broadcast message to let others know
        RefreshMessage message = new RefreshMessage(null, RefreshMessage.USER_CANCEL);
        Bus.getInstance().sendMessage(message);
    }

    protected SapiHandler createSapiHandler() {
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }
    public boolean runOnSeparateThread() {
        return false;
    }
}
