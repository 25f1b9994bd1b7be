/*
 * Lists installed apps as AppEntry values holding package name and label, either all of them or
 * only those without the system flag, and loads an app icon. Both lists come from one lazy
 * package-manager query that runs when the Single is subscribed. Because no scheduler is set
 * there, the query runs on the subscriber's thread, while the icon Maybe subscribes on the IO
 * scheduler.
 */
package com.gallavio.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.gallavio.util.smsbackup.AppEntry;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class PackageManagerWrapper {

    // return a list of user installed apps
    public static Single<ArrayList<AppEntry>> getUserInstalledApps(Context context) {
        final PackageManager pm = context.getPackageManager();
        // The filter runs before the label lookup, so system apps never go through
        // getApplicationLabel.
        return getAllAppInfos(context)
                .filter(PackageManagerWrapper::isUserApplication)
                .map(appInfo -> PackageManagerWrapper.convertIntoAppEntry(appInfo, pm))
                .collect(ArrayList::new, ArrayList::add);
    }

    // return a list of all apps, including OS app
    public static Single<ArrayList<AppEntry>> getAllApps(Context context) {
        final PackageManager pm = context.getPackageManager();
        return getAllAppInfos(context).map(appInfo -> convertIntoAppEntry(appInfo, pm))
                .collect(ArrayList::new, ArrayList::add);
    }

    @NonNull
    private static Observable<ApplicationInfo> getAllAppInfos(Context context) {
        final PackageManager pm = context.getPackageManager();
        // fromCallable delays the query until subscription and turns a thrown exception into an
        // error signal.
        return Observable.fromCallable(() -> pm.getInstalledApplications(PackageManager.GET_META_DATA))
                .flatMap(Observable::fromIterable);
    }

    public static Maybe<Drawable> getIconForApp(Context context, String pkgName) {
        // An unknown package makes getApplicationIcon throw, which ends the Maybe with an error.
        return Maybe.fromCallable(() ->
                context.getPackageManager()
                        .getApplicationIcon(pkgName))
                .subscribeOn(Schedulers.io());
    }

    private static boolean isUserApplication(ApplicationInfo appInfo) {
         // A clear FLAG_SYSTEM bit marks a user app; updated system apps keep the flag and are
         // excluded.
         return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    private static AppEntry convertIntoAppEntry(ApplicationInfo appInfo, PackageManager pm) {
        String appName = pm.getApplicationLabel(appInfo).toString();
        String appPackName = appInfo.packageName;
        return new AppEntry(appPackName, appName);
    }
}
