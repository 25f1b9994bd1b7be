/*
 * Builds and drives a developer debug menu: the constructor caches collaborators from the
 * controller, initScreen sets up the activity's action bar and hands it a list of options, and
 * optionSelected runs whichever option the screen reports as picked. Each option is an inner class
 * with a label and a run method, and it reads the cached controller, display manager,
 * configuration and plugin manager of the enclosing instance. Most options only write state to the
 * log or show it in a message or dialog. A few change runtime state: the log appenders, bus
 * verbosity, network logging, the OAuth expiry, the contacts sync anchor. Two options fetch values
 * off the main thread and post the result back to it.
 */
package com.gallavio.android.controller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;
import com.gallavio.android.AndroidLogAppender;
import com.gallavio.android.InvitationToRate;
import com.gallavio.android.activities.AndroidDebugToolScreen;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.UnprotectedItemsNotifier;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Labels;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.family.FamilyPlugin;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.contacts.ContactsSync;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.platform.net.OkHttp3ConnectionAdapter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.storage.TableUtils;
import com.gallavio.util.Appender;
import com.gallavio.util.Log;
import com.gallavio.util.MultipleAppender;
import com.gallavio.util.RXUtils;
import com.gallavio.util.bus.Bus;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class AndroidDebugToolScreenController {

    /**
     * Used as the log tag by the options that declare no tag of their own (LogLabels,
     * LogLabelsMembership, GetFirebaseInstanceId), so their lines show under this controller's
     * simple class name.
     */
    protected final String TAG_LOG = AndroidDebugToolScreenController.class.getSimpleName();

    /**
     * These references are read once from the controller at construction and shared by every inner
     * option, so options see the collaborators that existed when this controller was built.
     */
    private final AndroidDebugToolScreen debugToolScreen;
    private final Controller controller;
    private final DisplayManager displayManager;
    private final Configuration configuration;
    private final RefreshablePluginManager refreshablePluginManager;
    public AndroidDebugToolScreenController(AndroidDebugToolScreen ds, Controller controller) {
        this.debugToolScreen = ds;
        this.controller = controller;
        this.displayManager = controller.getDisplayManager();
        this.configuration = controller.getConfiguration();
        this.refreshablePluginManager = controller.getRefreshablePluginManager();
    }

    /**
     * Builds a new list on each call, in a fixed order. There are 28 fixed entries, plus two per
     * registered media source, inserted after CheckUnprotectedItems and before the folders option.
     * For example, two media sources and one non-media source give 32 entries. Constructing the
     * family options here also captures the family plugin through their field initializers.
     */
    private Vector<DebugToolOption> computeOptions() {
        Vector<DebugToolOption> options = new Vector<DebugToolOption>();
        options.add(new ToogleLogcatOption());
        options.add(new ToggleNetworkLogging());
        options.add(new LogExtSdCardFiles());
        options.add(new OpenWebViewOption());
        options.add(new LogLastCrashReportOption());
        options.add(new LogStoragesOption());
        options.add(new LogTaskExecutorStatusOption());
        options.add(new LogBusStatusOption());
        options.add(new ToggleBusVerboseModeOption());
        options.add(new CheckUnprotectedItems());

        // Only sources reporting isMedia get the metadata and excluded-metadata entries; other
        // sources add nothing.
        Enumeration<SourcePlugin> sourcePluginsEnum = refreshablePluginManager.getRegisteredSources();
        while(sourcePluginsEnum.hasMoreElements()) {
            SourcePlugin sourcePlugin = sourcePluginsEnum.nextElement();
            if(sourcePlugin.isMedia()) {
                options.add(new LogSourceMetadataOption(sourcePlugin));
                options.add(new LogExcludedMetadataOption(sourcePlugin));
            }
        }
        options.add(new LogFoldersMetadataOption());

        options.add(new LogFamilyMetadataOption());
        options.add(new LogFamilyMembersOption());
        options.add(new LogFamilyInvitesOption());
        options.add(new PackageInfos());
        options.add(new AnalyticsInfos());
        options.add(new ShowDeviceId());
        options.add(new LogLabels());
        options.add(new LogLabelsMembership());
        options.add(new TriggerOauthTokenRefresh());
        options.add(new ShowAdvertisingClientId());
        options.add(new ShowCloudMessagingToken());
        options.add(new ResetContactsAnchor());
        options.add(new TriggerContactsSync());
        options.add(new GetFirebaseInstanceId());
        options.add(new GetAuthType());
        options.add(new ShowInvitationToRate());
        options.add(new CrashTheApp());
        return options;
    }

    /**
     * The action bar result is dereferenced directly, so this must run after the activity has its
     * support action bar. Each call rebuilds the option list from the currently registered
     * sources.
     */
    public void initScreen() {

        debugToolScreen.getSupportActionBar().setTitle("Debug Tool");
        debugToolScreen.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        debugToolScreen.setOptions(computeOptions());
    }

    /**
     * Runs the option synchronously on the caller's thread. Options needing blocking or
     * asynchronous work start it themselves.
     */
    public void optionSelected(DebugToolOption option) {
        option.run();
    }

    /**
     * Opens the web view screen through the display manager, passing its settings as a
     * session-variable map keyed by the PARAM_ names below.
     */
    private class OpenWebViewOption extends DebugToolOption {
        @Override
        public void run() {
            Map<String, Object> sessionVars = new HashMap<String, Object>();
            sessionVars.put("PARAM_IGNORE_SSL", true);
            sessionVars.put("PARAM_URL", "http://google.com");
            sessionVars.put("PARAM_TITLE", "My custom title");
            sessionVars.put("PARAM_CALLBACK", "navclose");
            displayManager.showScreen(Controller.ScreenID.WEB_VIEW_SCREEN_ID, sessionVars);
        }

        @Override
        public String getLabel() {
            return "Load sample web view";
        }
    }

    /**
     * Logs a header and then one line per storage path. A null list from the media utils yields
     * just the header.
     */
    private class LogStoragesOption extends DebugToolOption {

        private static final String TAG_LOG = "LogStoragesOption";

        @Override
        public void run() {
            Vector<String> storages = controller.getMediaUtils().getAllStorageCardsAvailable();
            Log.info(TAG_LOG, "Available storages:");
            if (storages != null) {
                for (String s : storages) {
                    Log.info(TAG_LOG, s);
                }
            }
        }

        @Override
        public String getLabel() {
            return "Log storages path";
        }
    }
    
    /**
     * Lists a fixed external card directory, logging each entry's name and write/read flags. Any
     * exception, including from the listing, is caught and logged so the menu keeps working.
     */
    private class LogExtSdCardFiles extends DebugToolOption {

        private static final String TAG_LOG = "LogExtSdCardFiles";

        @Override
        public void run() {
            try {

                File root = new File("/storage/extSdCard");
                File[] list = root.listFiles();

                Log.info(TAG_LOG, "External sd card files:");

                for (File f : list) {
                    Log.info(TAG_LOG, "name=" + f.getName() + ", w=" + f.canWrite() + ", r=" + f.canRead());
                }
            } catch (Exception e) {
                Log.error(TAG_LOG, "Exception", e);
            }
        }

        @Override
        public String getLabel() {
            return "Log sd card files";
        }
    }


    /**
     * Switches logcat output by editing the global log appender. With a composite appender, it
     * removes the first logcat appender found, or adds a new one if none is present. With a single
     * non-logcat appender, it wraps that appender together with a new logcat appender and
     * reinitialises the log at the current level. With a single logcat appender, it only reports
     * that logcat is already on.
     */
    private class ToogleLogcatOption extends DebugToolOption {
        @Override
        public void run() {
            Appender logAppender = Log.getAppender();

            boolean isMultipleAppender = logAppender instanceof MultipleAppender;
            AndroidLogAppender logcatAppender = null;
            String msg = null;
            if (isMultipleAppender) {
                MultipleAppender multipleAppender = (MultipleAppender) logAppender;
                // Stops at the first match, so only one logcat appender is removed per toggle.
                for (Appender appender: multipleAppender.getAppenders()) {
                    if (isLogcatAppender(appender)) {
                        logcatAppender = (AndroidLogAppender) appender;
                        break;
                    }
                }
                if (logcatAppender == null) {
                    multipleAppender.addAppender(createLogcatAppender());
                    msg = "Logcat enabled";
                } else {
                    multipleAppender.removeAppender(logcatAppender);
                    msg = "Logcat disabled";
                }
            } else if (!isLogcatAppender(logAppender)){
                MultipleAppender multipleAppender = new MultipleAppender();
                multipleAppender.addAppender(createLogcatAppender());
                // The existing appender is kept inside the new composite, so current log output
                // continues alongside logcat.
                multipleAppender.addAppender(logAppender);
                Log.initLog(multipleAppender, Log.getLogLevel());
            } else {
                msg = "Logcat is enabled by default";
            }

            // The message stays null in the wrapping branch, so that path shows no feedback.
            if (msg != null) {
                displayManager.showMessage(debugToolScreen, msg);
            }
        }

        private Appender createLogcatAppender() {
            return new AndroidLogAppender("GallavioSync");
        }

        private boolean isLogcatAppender(Appender appender) {
            return appender instanceof AndroidLogAppender;
        }

        @Override
        public String getLabel() {
            return "Toggle logcat";
        }
    }

    private class ToggleBusVerboseModeOption extends DebugToolOption {
        @Override
        public void run() {
            // The boolean returned by the toggle selects the message: true reports the mode as
            // enabled, false as disabled.
            if (Bus.getInstance().toggleVerboseMode()) {
                displayManager.showMessage(debugToolScreen, "Vorbose mode is now enabled");
            } else {
                displayManager.showMessage(debugToolScreen, "Vorbose mode is now disabled");
            }
        }

        @Override
        public String getLabel() {
            return "Toggle bus verbose mode";
        }
    }

    private class ToggleNetworkLogging extends DebugToolOption {
        @Override
        public void run() {
            // Fetches the shared connection adapter through the static Controller instance rather
            // than the cached fields, and uses the returned boolean from the toggle to choose the
            // message.
            if (((OkHttp3ConnectionAdapter) OkHttp3ConnectionAdapter.getInstanceForSapi(debugToolScreen.getApplicationContext(), Controller.getInstance().getConfiguration(), Controller.getInstance().getCustomization())).toggleNetworkLogging()) {
                displayManager.showMessage(debugToolScreen, "Network logging is now enabled");
            } else {
                displayManager.showMessage(debugToolScreen, "Network logging is now disabled");
            }
        }

        @Override
        public String getLabel() {
            return "Toggle network logging";
        }
    }

    private class ShowDeviceId extends DebugToolOption {
        @Override
        public void run() {
            // Logs the device id from the configuration and shows it through the display manager's
            // single-argument showMessage, without passing the screen.
            String deviceId = Controller.getInstance().getConfiguration().getDeviceId();
            Log.info(ShowDeviceId.class.getCanonicalName(), "device id is " + deviceId);
            displayManager.showMessage(deviceId);
        }

        @Override
        public String getLabel() {
            return "Get device id";
        }
    }

    /**
     * Base type for every menu entry. toString delegates to getLabel, so string rendering of an
     * option yields its label.
     */
    public abstract class DebugToolOption {
        @Override
        public String toString() {
            return getLabel();
        }

        abstract public String getLabel();
        abstract public void run();
    }

    /**
     * Logs the excluded-metadata table of one source through TableUtils, labelled with the source
     * tag.
     */
    public class LogExcludedMetadataOption extends DebugToolOption {
        private static final String TAG_LOG = "LogExcludedMetadataOption";

        private final SourcePlugin sourcePlugin;

        public LogExcludedMetadataOption(SourcePlugin sourcePlugin) {
            this.sourcePlugin = sourcePlugin;
        }

        @Override
        public String getLabel() {
            return "Log excluded metadata for " + sourcePlugin.getTag();
        }

        @Override
        public void run() {
            Log.info(TAG_LOG, "Current excluded metadata for source " + sourcePlugin.getTag() + ":");
            Log.info(TAG_LOG, TableUtils.getContentAsString(sourcePlugin.getExcludedMetadataTable()));
        }
    }

    /**
     * Logs the metadata table of one media source. A null table logs a notice instead of the
     * contents.
     */
    private class LogSourceMetadataOption extends DebugToolOption {
        private static final String TAG_LOG = "LogSourceMetadataOption";

        private final SourcePlugin sourcePlugin;

        public LogSourceMetadataOption(SourcePlugin sourcePlugin) {
            this.sourcePlugin = sourcePlugin;
        }

        @Override
        public String getLabel() {
            return "Log metadata for source " + sourcePlugin.getTag();
        }

        @Override
        public void run() {
            Log.info(TAG_LOG, "Current metadata for source " + sourcePlugin.getTag() + ":");
            Table metadataTable = sourcePlugin.getMetadataTable();
            if (metadataTable == null) {
                Log.info(TAG_LOG, "No metadata for this source");
            } else {
                Log.info(TAG_LOG, TableUtils.getContentAsString(metadataTable));
            }
        }
    }

    /**
     * Reads the folders table at run time from the plugin manager's folders source. A null table
     * logs a notice.
     */
    private class LogFoldersMetadataOption extends DebugToolOption {
        private static final String TAG_LOG = "LogFoldersMetadataOption";

        public LogFoldersMetadataOption() {
        }

        @Override
        public String getLabel() {
            return "Log metadata for folders";
        }

        @Override
        public void run() {
            Log.info(TAG_LOG, "Current metadata for folders:");
            Table metadataTable = refreshablePluginManager.getFoldersSource().getFoldersTable();
            if (metadataTable == null) {
                Log.info(TAG_LOG, "No metadata for this folder");
            } else {
                Log.info(TAG_LOG, TableUtils.getContentAsString(metadataTable));
            }
        }
    }

    private class LogFamilyMembersOption extends DebugToolOption {
        private static final String TAG_LOG = "LogFamilyMembersOption";

        /**
         * Evaluated when the option is constructed in computeOptions, so run uses the family
         * plugin present at that moment.
         */
        private FamilyPlugin familyPlugin = refreshablePluginManager.getFamilyPlugin();

        public LogFamilyMembersOption() {
        }

        @Override
        public String getLabel() {
            return "Log family members";
        }

        @Override
        public void run() {
            Log.info(TAG_LOG, "Family members:");
            // Dumps the family members' backing table through TableUtils.
            Log.info(TAG_LOG, TableUtils.getContentAsString(familyPlugin.getFamilyMembers().getTable()));
        }
    }

    private class LogFamilyInvitesOption extends DebugToolOption {
        private static final String TAG_LOG = "LogFamilyMembersOption";

        /**
         * Captured at construction, like the members option.
         */
        private FamilyPlugin familyPlugin = refreshablePluginManager.getFamilyPlugin();

        public LogFamilyInvitesOption() {
        }

        @Override
        public String getLabel() {
            return "Log family invites";
        }

        @Override
        public void run() {
            Log.info(TAG_LOG, "Family invites:");
            // Dumps the family invites' backing table through TableUtils.
            Log.info(TAG_LOG, TableUtils.getContentAsString(familyPlugin.getFamilyInvites().getTable()));

        }
    }

    /**
     * Prints the family metadata by hand instead of through TableUtils. It first writes a header
     * of column names, then one line per query row.
     */
    private class LogFamilyMetadataOption extends DebugToolOption {
        private static final String TAG_LOG = "LogFamilyMetadataOption";

        public LogFamilyMetadataOption() {
        }

        @Override
        public String getLabel() {
            return "Log family metadata ";
        }

        @Override
        public void run() {
            Log.info(TAG_LOG, "Current family metadata ");

            Table metadataTable = refreshablePluginManager.getFamilyPlugin().getMetadataTable();
            if (metadataTable == null) {
                Log.info(TAG_LOG, "No metadata for family");
            } else {
                try {
                    metadataTable.open();
                    StringBuilder sb = new StringBuilder();
                    // Joins column names with ", " and omits it after the last one. For example,
                    // arity 3 with columns a, b, c logs "a, b, c".
                    for (int i = 0; i < metadataTable.getArity(); ++i) {
                        sb.append(metadataTable.getColName(i));
                        if (i < metadataTable.getArity() - 1) {
                            sb.append(", ");
                        }
                    }
                    Log.info(TAG_LOG, sb.toString());
                    QueryResult queryResult = metadataTable.query();
                    while (queryResult.hasMoreElements()) {
                        Log.info(TAG_LOG, queryResult.nextElement().toString());
                    }
                    // Closes the query result only on success. The table itself is closed in
                    // finally on every path.
                    queryResult.close();
                } catch (Throwable t) {
                    // Any failure while opening or querying is logged with its message instead of
                    // propagating.
                    Log.info(TAG_LOG, "Cannot open and query metadata" + t.getMessage());
                } finally {
                    if (metadataTable != null) {
                        try {
                            // A failure to close is swallowed, so cleanup never hides the result
                            // already logged.
                            metadataTable.close();
                        } catch (IOException ignored) { }
                    }
                }
            }
        }
    }

    private class LogLastCrashReportOption extends DebugToolOption {
        private static final String TAG_LOG = "LogLastCrashReportOption";

        @Override
        public void run() {
            // Logs the stored crash report, or "none" when the configuration holds none.
            Log.info(TAG_LOG, "Last crash stacktrace: " + (configuration.getLastCrashReport() != null ? configuration.getLastCrashReport() : "none"));
        }

        @Override
        public String getLabel() {
            return "Log last crash stacktrace";
        }
    }

    private class LogTaskExecutorStatusOption extends DebugToolOption {
        @Override
        public void run() {
            // Delegates to the network task executor, which writes its own status to the log.
            controller.getNetworkTaskExecutor().logTasksStatus();
        }

        @Override
        public String getLabel() {
            return "Log task executor status";
        }
    }

    private class LogBusStatusOption extends DebugToolOption {
        @Override
        public void run() {
            // Delegates to the bus singleton, which writes its own status to the log.
            Bus.getInstance().logBusStatus();
        }

        @Override
        public String getLabel() {
            return "Log bus status";
        }
    }

    private class CheckUnprotectedItems extends DebugToolOption {
        private static final String TAG_LOG = "CheckUnprotectedItems";

        @Override
        public void run() {
            try {
                // Starts a media scan through a fresh notifier for the controller. Exceptions are
                // logged, not thrown, so the menu survives a failed scan.
                new UnprotectedItemsNotifier(controller).triggerMediaScan(false);
            } catch (Exception e) {
                Log.error(TAG_LOG, "Exception", e);
            }
        }

        @Override
        public String getLabel() {
            return "Trigger media scan for unprotected items logs";
        }
    }

    private class PackageInfos extends DebugToolOption {

        @Override
        public void run() {
            // Looks up this app's own package with flags 0, so only the basic version fields are
            // requested. The version name, version code and package name are combined into one
            // message with the fixed id and flavor text.
            Context context  = debugToolScreen.getApplicationContext();
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();

            // Get Application Version name and code.
            PackageInfo info;
            try {
                info = manager.getPackageInfo(packageName, 0);
                int versionCode = info.versionCode;
                String versionName = info.versionName;
                displayManager.showMessage(debugToolScreen, "App version: " + versionName +
                        "\nVersion Code: " + versionCode +
                        "\nPackage name: " + packageName +
                        "\nApplication id: com.example.cloudapp" +
                        "\nFlavor: prodExample");
            } catch (PackageManager.NameNotFoundException e) {
                // On lookup failure the stack trace is printed and no message is shown.
                e.printStackTrace();
            }
        }

        @Override
        public String getLabel() {
            return "Retrieve Package Information";
        }
    }

    private class AnalyticsInfos extends DebugToolOption {
        private static final String TAG_LOG = "AnalyticsInfos";
        @Override
        public void run() {
            try {
                AndroidDebugToolScreen screen = debugToolScreen;
            } catch (NullPointerException e) {
                Log.info(TAG_LOG, "Catched nullPointer: " + e.getMessage());
            }
        }

        @Override
        public String getLabel() {
            return "Retrieve analytics Information";
        }
    }

    private class TriggerOauthTokenRefresh extends DebugToolOption {

        @Override
        public String getLabel() {
            return "Trigger Oauth token refresh";
        }

        @Override
        public void run() {
            // Only writes "0" as the stored OAuth expiry. Nothing here sends a request, so any
            // refresh relies on code that later reads this value.
            Controller.getInstance().getConfiguration().setOauth2ExpiresIn("0");
        }
    }

    private class ShowAdvertisingClientId extends DebugToolOption {

        @Override
        public String getLabel() {
            return "Show Google Advertising Client Id";
        }

        @Override
        public void run() {
            // The advertising id lookup blocks, so it runs on the io scheduler, and the result is
            // observed on the main thread, where dialogs and the clipboard are touched. Errors
            // anywhere in the chain go to RXUtils.LOG_ERROR.
            Observable
                    .<String>create(e -> {
                        e.onNext(AdvertisingIdClient.getAdvertisingIdInfo(debugToolScreen.getApplicationContext()).getId());
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(id -> {
                        // A null id shows a failure dialog. Otherwise the id is shown and copied
                        // to the clipboard under the label googleAdvertisingId.
                        if (id == null) {
                            PlatformFactory.getDialogManager().showAlertDialog(debugToolScreen, "Sad news", "Unable to get advertising info", "oh \uD83D\uDE1E");
                        } else {
                            PlatformFactory.getDialogManager().showAlertDialog(debugToolScreen, "Here's your id", id + " (copied to clipboard)", "Got it");
                            ClipboardManager clipboard = (ClipboardManager) debugToolScreen.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("googleAdvertisingId", id);
                            clipboard.setPrimaryClip(clip);
                        }
                    }, RXUtils.LOG_ERROR);
        }
    }

    private class ShowCloudMessagingToken extends DebugToolOption {

        @Override
        public String getLabel() {
            return "Show Cloud Messaging token for this device";
        }

        @Override
        public void run() {
            // Reads the token already stored in the configuration; nothing is fetched. A null
            // token shows a failure dialog, otherwise the token is shown and copied to the
            // clipboard.
            String token = Controller.getInstance().getConfiguration().getGoogleCloudMessagingToken();
            if (token == null) {
                PlatformFactory.getDialogManager().showAlertDialog(debugToolScreen, "Sad news", "Unable to get cloud token", "oh \uD83D\uDE1E");
            } else {
                PlatformFactory.getDialogManager().showAlertDialog(debugToolScreen, "Here's your cloud token", token + " (copied to clipboard)", "Got it");
                ClipboardManager clipboard = (ClipboardManager) debugToolScreen.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("cloudMessagingToken", token);
                clipboard.setPrimaryClip(clip);
            }
        }
    }

    private class ResetContactsAnchor extends DebugToolOption {
        @Override
        public String getLabel() {
            return "Reset contact sync anchor";
        }

        @Override
        public void run() {
            // Resets the contacts plugin state through the ContactsSync singleton.
            ContactsSync.getInstance().plugin().reset();
        }
    }

    private class TriggerContactsSync extends DebugToolOption {
        @Override
        public String getLabel() {
            return "Trigger contacts sync ";
        }

        @Override
        public void run() {
            // Asks the contacts sync scheduler to schedule a run, passing true.
            ContactsSync.getInstance().scheduler().trySchedule(true);
        }
    }

    private class LogLabels extends DebugToolOption {
        @Override
        public String getLabel() {
            return "Log labels metadata";
        }

        @Override
        public void run() {
            // A new Labels instance is created on each run, and its table is dumped under the
            // controller's TAG_LOG.
            Log.info(TAG_LOG, TableUtils.getContentAsString(
                    new Labels().getTable()));
        }
    }

    private class LogLabelsMembership extends DebugToolOption {
        @Override
        public String getLabel() {
            return "Log labels membership metadata";
        }

        @Override
        public void run() {
            // Same as LogLabels, but dumps the label membership table.
            Log.info(TAG_LOG, TableUtils.getContentAsString(
                    new Labels().getLabelsMemberShipTable()));
        }
    }

    private class GetFirebaseInstanceId extends DebugToolOption {

        @Override
        public String getLabel() {
            return "Get Firebase Instance Id";
        }

        @Override
        public void run() {
            // The success listener of the instance-id task is where the id becomes available. The
            // id is logged through a lazily built message, then the dialog is shown on the main
            // thread via observeOn.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(
                    (InstanceIdResult id) -> Observable
                            .just(id.getId())
                            .doOnNext(s -> Log.info(TAG_LOG, () -> "Firebase Instance Id: " + s))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(s ->  controller.getDialogController().showOkDialog(debugToolScreen, s)
                            )
            );
        }
    }

    private class GetAuthType extends DebugToolOption {

        @Override
        public String getLabel() {
            return "Get Authentication Type";
        }

        @Override
        public void run() {
            // Shows the credential provider's name from the cached configuration in an OK dialog.
            controller.getDialogController().showOkDialog(debugToolScreen,
                    configuration.getCredentialsProvider().getCredName());
        }
    }

    private class ShowInvitationToRate extends DebugToolOption {

        @Override
        public String getLabel() {
            return "Show invitation to rate";
        }

        /**
         * forceShow is called on a fresh InvitationToRate built for this screen.
         */
        @Override
        public void run() {
            (new InvitationToRate(debugToolScreen)).forceShow();
        }
    }

    private class CrashTheApp extends DebugToolOption {

        @Override
        public String getLabel() {
            return "Crash the app using crashlytics";
        }

        @Override
        public void run() {
            // Crashlytics forces an app crash on purpose, which exercises crash reporting end to
            // end.
            Crashlytics.getInstance().crash();
        }
    }
}
