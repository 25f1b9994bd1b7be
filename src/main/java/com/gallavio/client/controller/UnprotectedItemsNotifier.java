/*
 * Decides whether to show the notification about unprotected items on this device, and shows it.
 * Each check takes the enabled, working sources that opt into it and counts rows in each source's
 * excluded-metadata table. trigger() starts an asynchronous media scan over those sources. When
 * the scan completes, the callback fires once, on the first source whose count is above zero.
 * isEnabled() skips the scan: it combines a configuration checkbox with a direct count of the same
 * tables. The counting methods open and close the table on every call, and they return 0 when the
 * table is missing or any step throws.
 */
package com.gallavio.client.controller;

import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.SourcePlugin;
import com.gallavio.client.source.scanner.MediaScannerOptions;
import com.gallavio.storage.QueryFilter;
import com.gallavio.storage.QueryResult;
import com.gallavio.storage.Table;
import com.gallavio.util.Log;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Trigger the check for unprotected items notification, if needed.
 */
public class UnprotectedItemsNotifier extends NotificationTrigger {

    private static final String TAG_LOG = UnprotectedItemsNotifier.class.getSimpleName();
    private final RefreshablePluginManager refreshablePluginManager;

    public UnprotectedItemsNotifier(Controller controller) {
        // The default callback shows the notification and then records in configuration that an
        // unprotected item was found; the extra true argument is passed to
        // NotificationTriggerCallback unchanged.
        this(controller, new NotificationTrigger.NotificationTriggerCallback(
                () -> {
                    if (Log.isLoggable(Log.INFO)) {
                        Log.info(TAG_LOG, "Showing unprotected items notification");
                    }
                    controller.getNotificationController().showNotificationThisDeviceUnprotectedItems();
                    controller.getConfiguration().setSecureStuffHasUnprotectedItem(true);
                },
                true
        ));
    }

    public UnprotectedItemsNotifier(Controller controller, NotificationTrigger.NotificationTriggerCallback callback) {
        super(controller, callback);
        // Read once at construction, so every later source lookup goes through the same manager
        // instance.
        this.refreshablePluginManager = controller.getRefreshablePluginManager();
    }

    public void triggerMediaScan(boolean notifyIfUnprotected) {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Triggering media scan for all sources to check");
        }

        MediaScannerOptions options = new MediaScannerOptions();
        options.excludeAllNewItems = true;
        options.checkExcludedMetadataIntegrity = true;

        // The list is computed once and captured by the completion callback, so the sources
        // checked after the scan are exactly the ones that were scanned.
        List<SourcePlugin> sources = computeSourcesToCheck();
        MultipleSourcesMediaScanner mediaScanner = new MultipleSourcesMediaScanner(sources);
        // checkUnprotectedItems runs only from this completion callback, not when scan() returns.
        mediaScanner.scan(options, () -> {
            Log.info(TAG_LOG, () -> "Scan completed");
            checkUnprotectedItems(sources, notifyIfUnprotected);
        });
    }

    private List<SourcePlugin> computeSourcesToCheck() {
        Log.info(TAG_LOG, () -> "Computing sources to check");
        // Raw list; every element added is a SourcePlugin, which is what makes returning it as
        // List<SourcePlugin> hold.
        List sourcesToCheck = new ArrayList();
        Enumeration sources = refreshablePluginManager.getEnabledAndWorkingSources();
        while (sources.hasMoreElements()) {
            SourcePlugin sourcePlugin = (SourcePlugin) sources.nextElement();
            if (sourcePlugin.shallCheckForUnprotectedItems()) {
                Log.info(TAG_LOG, () -> "Adding source: " + sourcePlugin.getTag());
                sourcesToCheck.add(sourcePlugin);
            }
        }
        return sourcesToCheck;
    }

    private void checkUnprotectedItems(List<SourcePlugin> sources, boolean notifyIfUnprotected) {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Checking for unprotected and protected items");
        }

        // The flag limits the callback to one call per scan. For example, with counts A=0, B=3,
        // C=5 the callback fires on B and not on C. hasUnprotectedItems is evaluated first in the
        // condition, so every source is still counted and logged even when notification is off.
        boolean isFirstCheck = true;
        for (SourcePlugin source : sources) {

            if (hasUnprotectedItems(source) && notifyIfUnprotected && isFirstCheck) {
                triggerCallback();
                isFirstCheck = false;
            }

            hasProtectedItems(source);
        }
    }

    public boolean hasUnprotectedItems(SourcePlugin source) {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Checking for unprotected items for source: " + source.getTag());
        }

        int unprotectedItemsCount = computeUnprotectedItemsCount(source);

        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Source " + source.getTag() + " has " + unprotectedItemsCount + " unprotected items");
        }

        return unprotectedItemsCount > 0;
    }

    public boolean hasProtectedItems(SourcePlugin source) {
        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Checking for protected items for source: " + source.getTag());
        }

        int protectedItemsCount = computeProtectedItemsCount(source);

        if (Log.isLoggable(Log.INFO)) {
            Log.info(TAG_LOG, "Source " + source.getTag() + " has " + protectedItemsCount + " protecred items");
        }

        return protectedItemsCount > 0;
    }

    /**
     * The unprotected count is the number of rows in the source's excluded-metadata table. A null
     * table, or an exception on open or size, yields 0, which reads as "nothing unprotected".
     */
    public int computeUnprotectedItemsCount(SourcePlugin source) {
        Table table = source.getExcludedMetadataTable();
        if (table != null) {
            try {
                table.open();
                return table.getSize();
            }  catch (Exception e) {
                Log.error(TAG_LOG, "Failed to compute unprotected items count", e);
            } finally {
                try {
                    // A close failure is swallowed, so it cannot replace the size already being
                    // returned from the try block.
                    table.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return 0;
    }

    public int computeProtectedItemsCount(SourcePlugin source) {
        Table table = source.getMetadataTable();
        if (table != null) {
            QueryResult qr = null;
            try {
                table.open();
                QueryFilter filter = table.createQueryFilter();
                filter.addValueFilter(table.getColIndexOrThrow("item_path"), true, 6, "file://" + "%");
                qr = table.query(filter);
                return qr.getCount();
            }  catch (Exception e) {
                Log.error(TAG_LOG, "Failed to compute protected items count", e);
            } finally {
                try {
                    // The query result is closed before the table it was read from; each close is
                    // guarded separately, so a failure in the first still lets the table close.
                    if (qr != null) qr.close();
                } catch (Exception e) {
                    // do nothing
                }
                try {
                    table.close();
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return 0;
    }

    @Override
    public void trigger() {
        // An external trigger always asks for notification. Callers that only want the scan use
        // triggerMediaScan(false).
        triggerMediaScan(true);
    }

    @Override
    public boolean isEnabled() {
        boolean isAlertsChecked = controller.getConfiguration().isSecureStuffAlertCheckBoxEnabled();
        // The checkbox is tested first, so the table counts run only when alerts are enabled.
        return isAlertsChecked && isAtLeastOneUnprotectedItem();
    }

    /**
     * Returns on the first source with a nonzero count; with no sources to check it returns false.
     */
    private boolean isAtLeastOneUnprotectedItem() {
        List<SourcePlugin> sourcesToCheck = computeSourcesToCheck();
        for (SourcePlugin sourcePlugin : sourcesToCheck) {
            if (hasUnprotectedItems(sourcePlugin)) {
                return true;
            }
        }
        return false;
    }
}
