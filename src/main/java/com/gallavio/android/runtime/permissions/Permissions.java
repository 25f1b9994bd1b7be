/*
 * Maps Android permission groups to the permissions they cover and uses that table both to test
 * grants and to ask for them. Check reads the current grant state through ContextCompat. Request
 * drops the groups already granted, then either asks the system directly or first shows a
 * PermissionsDisclaimer and asks only after the user taps OK. Any group name missing from the
 * table expands to no permissions, so it counts as granted and is never requested.
 */
package com.gallavio.android.runtime.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gallavio.analytics.constants.Event;
import com.gallavio.permission.PermissionsCheckI;
import com.gallavio.permission.PermissionsRequestI;
import com.gallavio.util.Pair;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Permissions {

    /**
     * Maps each group name to its member permissions. It is filled once in the static block and
     * only read after that.
     */
    private static final Map<String, String[]> PERMISSIONS_FROM_GROUPS = new HashMap<>();

    static {
        PERMISSIONS_FROM_GROUPS.put("android.permission-group.CONTACTS", new String[] { "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS" });
        PERMISSIONS_FROM_GROUPS.put("android.permission-group.SMS", new String[] { "android.permission.RECEIVE_SMS", "android.permission.READ_SMS" });
        PERMISSIONS_FROM_GROUPS.put("android.permission-group.STORAGE", new String[] { "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" });
        PERMISSIONS_FROM_GROUPS.put("android.permission-group.CALL_LOG", new String[] { "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG" });
    }

    /**
     * Flattens the permissions of the given groups into one array, in argument order, and skips
     * unknown groups. For example, CONTACTS and SMS give four entries, while no groups, or only
     * unknown ones, give an empty array.
     */
    private static String[] getPermissionsFrom(String... groups) {
        ArrayList<String> ss = new ArrayList<>();
        for (String group : groups) {
            if (PERMISSIONS_FROM_GROUPS.containsKey(group)) {
                String[] strings = PERMISSIONS_FROM_GROUPS.get(group);
                for (String permission : strings) {
                    ss.add(permission);
                }
            }
        }
        return ss.toArray(new String[ss.size()]);
    }

    /**
     * Builds a (group, granted) pair for every group in the table, in the map's iteration order.
     * The source is an in-memory set, so blockingGet returns all four pairs at once.
     */
    public static List<Pair<String, Boolean>> listAllPermissionGroup(Context context) {
        return Observable.fromIterable(PERMISSIONS_FROM_GROUPS.keySet())
                .map(permissionGroup -> new Pair<>(permissionGroup, Check.from(context).isGranted(permissionGroup)))
                .toList()
                .blockingGet();
    }

    /**
     * Supplies the events sent at each step of the disclaimer and not-granted warning dialogs, and
     * when warnIfNotGranted finds every group granted.
     */
    public interface Analytics {

        Event disclaimerShown();

        Event disclaimerRepliedOk();

        Event disclaimerRepliedKo();

        Event warnNotGrantedShown();

        Event warnNotGrantedRepliedOk();

        Event warnNotGrantedRepliedKo();

        Event allPermissionsGranted();

    }

    public static class Check implements PermissionsCheckI {

        private final Context context;

        public static Check from(Context context) {
            return new Check(context);
        }

        private Check(Context context) {
            this.context = context;
        }

        /**
         * Returns true only if every permission of every given group is granted, and returns false
         * at the first one that is not. An empty or unknown group list expands to nothing and so
         * yields true.
         */
        public boolean isGranted(String... groups) {
            for (String permission : getPermissionsFrom(groups)) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
            return true;
        }

        @Override
        public boolean isContactsPermissionGranted() {
            return isGranted("android.permission-group.CONTACTS");
        }

        @Override
        public boolean isStoragePermissionGranted() {
            return isGranted("android.permission-group.STORAGE");
        }

        @Override
        public boolean isCallLogPermissionGranted() {
            return isGranted("android.permission-group.CALL_LOG");
        }

        @Override
        public boolean isSmsPermissionGranted() {
            return isGranted("android.permission-group.SMS");
        }

    }

    public static class Request implements PermissionsRequestI {

        private final Activity activity;

        private Analytics analytics;

        /**
         * Runs when request or requestWithDisclaimer finds every given group already granted.
         */
        private Runnable alreadyGrantedRunnable;

        public static Request from(Activity activity) {
            return new Request(activity);
        }

        private Request(Activity activity) {
            this.activity = activity;
        }

        public Request with(Analytics analytics) {
            this.analytics = analytics;
            return this;
        }

        public Request ifAlreadyGrantedCall(Runnable alreadyGranted) {
            this.alreadyGrantedRunnable = alreadyGranted;
            return this;
        }

        /**
         * Returns true only when a system permission request was started. It returns false when
         * nothing was missing, and in that case the already-granted callback, if set, runs first.
         */
        public boolean request(String... groups) {

            String[] notGrantedGroups = filterNotGranted(groups);

            if (notGrantedGroups.length == 0) {
                if (alreadyGrantedRunnable != null)
                    alreadyGrantedRunnable.run();
                return false;
            }

            // Expands only the groups still missing, and asks for every permission of such a
            // group, including members that are already granted.
            ArrayList<String> ss = new ArrayList<>();
            for (String group : notGrantedGroups) {
                if (PERMISSIONS_FROM_GROUPS.containsKey(group)) {
                    String[] strings = PERMISSIONS_FROM_GROUPS.get(group);
                    for (String permission : strings) {
                        ss.add(permission);
                    }
                }
            }

            if (ss.isEmpty()) {
                return false;
            }

            // The user's answer reaches the activity's permission result callback with request
            // code 0.
            ActivityCompat.requestPermissions(activity, ss.toArray(new String[ss.size()]), 0);

            return true;
        }

        @Override
        public boolean requestStoragePermission() {
            return request("android.permission-group.STORAGE");
        }

        @Override
        public boolean requestContactsPermission() {
            return request("android.permission-group.CONTACTS");
        }

        @Override
        public boolean requestSmsPermission() {
            return request("android.permission-group.SMS");
        }

        @Override
        public boolean requestCallLogPermission() {
            return request("android.permission-group.CALL_LOG");
        }

        /**
         * Shows the disclaimer for the groups not yet granted and returns true, putting off the
         * system request until the user taps OK. That tap calls request, which filters again
         * against the grant state at that moment.
         */
        public boolean requestWithDisclaimer(String... groups) {
            String[] notGrantedGroups = filterNotGranted(groups);
            if (notGrantedGroups.length == 0) {
                if (alreadyGrantedRunnable != null)
                    alreadyGrantedRunnable.run();
                return false;
            }
            PermissionsDisclaimer.from(activity)
                    .with(analytics)
                    .show(notGrantedGroups, () -> request(notGrantedGroups));
            return true;
        }

        /**
         * Returns true when at least one group is missing and the denied-permissions dialog was
         * shown. Otherwise it sends allPermissionsGranted, if analytics was set, and returns
         * false.
         */
        public boolean warnIfNotGranted(String... groups) {
            if (!isGranted(groups)) {
                warnNotGranted();
                return true;
            }
            if (analytics != null)
                com.gallavio.analytics.Analytics.monitor.sendEvent(analytics.allPermissionsGranted());
            return false;
        }

        public void warnNotGranted() {
            PermissionsDisclaimer.from(activity)
                    .with(analytics)
                    .showDeniedPermissions();
        }

        /**
         * Keeps, in order, the groups whose permissions are not all granted. A duplicate group
         * passes through as often as it was given.
         */
        private String[] filterNotGranted(String... groups) {
            ArrayList<String> ss = new ArrayList<>();
            for (String group : groups) {
                if (!isGranted(group)) ss.add(group);
            }
            return ss.toArray(new String[ss.size()]);
        }

        private void onExitFromDisclaimer() {
            activity.finish();
        }

        private boolean isGranted(String... groups) {
            return Check.from(activity).isGranted(groups);
        }

    }

}
