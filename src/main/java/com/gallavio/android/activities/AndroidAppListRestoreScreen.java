/*
 * Builds a list screen from the restored app entries serialized into the launching intent. Those
 * entries and the apps installed on the phone both go into AppListRestoreScreenController. Its
 * view model stream is observed on the main thread, and each emission swaps in a fresh two-line
 * adapter. Rows bind the app name and an installed or not-installed label. They load the app icon
 * asynchronously and use a view tag so a late icon lands only on the right row. Every subscription
 * is kept in cd().
 */
package com.gallavio.android.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.PackageManagerWrapper;
import com.gallavio.android.controller.AppListRestoreScreenController;
import com.gallavio.android.controller.AppListRestoreScreenController.UIEntry;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.ui.AppListRestoreScreen;
import com.gallavio.util.Log;
import com.gallavio.util.smsbackup.AppEntry;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * The apps of a restored apps list (APP_LIST_RESTORE_SCREEN; the entries in
 * PARAM_RESTORE_APPLICATIONS): each with its name and whether it is installed on this phone, in
 * the order of AppListRestoreScreenController's view model; an installed app shows its icon. A
 * tap on an app opens its page in the store, or on the store's web site when no store answers.
 */
public class AndroidAppListRestoreScreen extends ScreenBasicFragmentActivity implements AppListRestoreScreen {

    /**
     * Log tag for the failures of listing the apps and of opening a store page.
     */
    private static final String TAG_LOG = AndroidAppListRestoreScreen.class.getSimpleName();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_list_restore);
        Localization localization = Controller.getInstance().getLocalization();
        setTitle(localization.getLanguage("applist_restore_title"));

        // The extra is read back as a list of AppEntry with an unchecked cast. A launch without
        // the extra gives null, which is replaced by an empty list below, so the screen shows no
        // rows instead of failing.
        ArrayList<AppEntry> restored = (ArrayList<AppEntry>) getIntent().getSerializableExtra(PARAM_RESTORE_APPLICATIONS);
        ListView list = (ListView) findViewById(R.id.applist_restore_list);
        // The adapter's items are UIEntry objects, so the tapped row's entry gives the package
        // name whose store page opens.
        list.setOnItemClickListener((parent, view, position, id) ->
                openStorePage(((UIEntry) parent.getItemAtPosition(position)).getPackageName()));
        // The controller pairs the restored entries, wrapped in a Single, with the user-installed
        // apps. From the two it derives each row's name, package and installed flag.
        AppListRestoreScreenController controller = new AppListRestoreScreenController(
                Single.just(restored != null ? restored : new ArrayList<>()),
                PackageManagerWrapper.getUserInstalledApps(getApplicationContext()));
        // Each view model emission replaces the whole adapter with a new one on the main thread.
        // An error in the stream only logs and leaves the list as it was.
        cd().add(controller.getViewModel()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entries -> list.setAdapter(new ArrayAdapter<UIEntry>(this, android.R.layout.simple_list_item_2, android.R.id.text1, entries) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // The base ArrayAdapter inflates or recycles the two-line row. Its text1
                        // is then overwritten with the app name, because the default binding would
                        // show the entry's toString.
                        View row = super.getView(position, convertView, parent);
                        UIEntry entry = getItem(position);
                        TextView name = row.findViewById(android.R.id.text1);
                        name.setText(entry.getAppName());
                        // a recycled row drops its icon; a late icon lands only on the row still showing its app
                        name.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                        // The tag records which package this row now shows. The icon callback
                        // compares against it, because a recycled row may have moved on to another
                        // app before the icon arrives.
                        name.setTag(entry.getPackageName());
                        // A fresh icon request starts on every bind, including rebinds of recycled
                        // rows. The result is delivered on the main thread, and the subscription
                        // is kept with the screen's others.
                        cd().add(PackageManagerWrapper.getIconForApp(getContext(), entry.getPackageName())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(icon -> {
                                    if (entry.getPackageName().equals(name.getTag())) {
                                        name.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                                    }
                                }, e -> { /* an app that isn't installed has no icon */ }));
                        ((TextView) row.findViewById(android.R.id.text2)).setText(localization.getLanguage(
                                entry.isInstalled() ? "applist_restore_installed" : "applist_restore_not_installed"));
                        return row;
                    }
                }), e -> Log.error(TAG_LOG, "Cannot list the restored apps", e)));
    }

    /**
     * Tries the store app's own scheme first. If no activity can handle that, it falls back to the
     * store's web page. If that also fails, the failure is only logged and the tap does nothing.
     */
    private void openStorePage(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e2) {
                Log.error(TAG_LOG, "Cannot open the store page of " + packageName, e2);
            }
        }
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.APP_LIST_RESTORE_SCREEN;
    }
}
