/*
 * Builds the restore screen's list of apps from two asynchronous sources: apps in a restored
 * snapshot and apps currently installed. getViewModel waits for both Singles and marks each
 * restored app as installed or not. It then sorts the list so apps not yet installed come first,
 * with each group ordered by name. Installed apps that were never in the snapshot are not listed.
 */
package com.gallavio.android.controller;

import com.gallavio.util.smsbackup.AppEntry;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppListRestoreScreenController {

    private Single<ArrayList<AppEntry>> restoredApps;
    private Single<ArrayList<AppEntry>> installedApps;


    public AppListRestoreScreenController(Single<ArrayList<AppEntry>> restoredApps, Single<ArrayList<AppEntry>> installedApps) {
        this.restoredApps = restoredApps;
        this.installedApps = installedApps;
    }

    public static class UIEntry {
        private final String appName;
        private final String packageName;
        private final boolean installed;

        public UIEntry(String appName, String packageName, boolean installed) {
            this.appName = appName;
            this.packageName = packageName;
            this.installed = installed;
        }

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }

        public boolean isInstalled() {
            return installed;
        }
    }

    private UIEntry[] composeArray(List<AppEntry> restoredApps, List<AppEntry> installedApps) {
        List<UIEntry> viewModel = new ArrayList<>();

        for (AppEntry restoredEntry : restoredApps) {
            // Membership relies on AppEntry.equals, and the installed list is scanned once for
            // each restored app.
            boolean isInstalled = installedApps.contains(restoredEntry);
            UIEntry uiEntry = new UIEntry(restoredEntry.getApplicationName(), restoredEntry.getPackageName(), isInstalled);
            viewModel.add(uiEntry);
        }

        Collections.sort(viewModel, UIEntryComparator.INSTANCE);

        return viewModel.toArray(new UIEntry[viewModel.size()]);
    }

    public Single<UIEntry[]> getViewModel() {
        // zipWith emits only after both Singles succeed; an error in either fails the whole view
        // model.
        return restoredApps.zipWith(installedApps, (restoredApps, installedApps) -> {
            // The lambda parameters shadow the fields and hold the lists the two Singles emitted.
            return this.composeArray(restoredApps, installedApps);
        }).subscribeOn(Schedulers.io());
    }

    private static class UIEntryComparator implements Comparator<UIEntry> {
        private static UIEntryComparator INSTANCE = new UIEntryComparator();

        @Override
        public int compare(UIEntry app1, UIEntry app2) {

            // Uninstalled sorts before installed: an uninstalled app compared with an installed
            // one gives -1. Example: uninstalled "B" against installed "A" gives -1, so B is
            // listed first despite its name.
            int result = app1.installed == app2.installed ? 0 : app1.installed ? 1 : -1;
            if (result == 0) {
                // String.compareTo is case-sensitive, so uppercase names sort before lowercase
                // ones, and a null name throws.
                result = app1.getAppName().compareTo(app2.getAppName());
            }

            return result;
        }
    }
}
