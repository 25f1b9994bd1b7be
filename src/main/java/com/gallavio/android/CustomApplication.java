/*
 * Application subclass that sets up process-wide services in onCreate before any other component
 * runs. The order matters: the default locale is set first, then analytics and job creators, then
 * AppInitializer.preInit and the platform environment, which opens storage under the configured
 * database name. After that come Firebase auth when the default auth type calls for it, AppsFlyer,
 * and the montage player. Resource flags decide whether a custom font and StrictMode are enabled.
 * A global RxJava error handler is installed just before super.onCreate.
 */
package com.gallavio.android;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import be.basecompany.basecloud.R;

import com.evernote.android.job.JobManager;
import com.gallavio.android.jobs.JobCreatorImpl;
import com.gallavio.android.monitor.appsflyer.AppsFlyerInitializer;
import com.gallavio.androidsync.BuildConfig;
import com.gallavio.client.auth.firebase.FirebaseSDKWrapperFactory;
import com.gallavio.client.customization.Customization;
import com.gallavio.contacts.job.ContactsJobCreatorImpl;
import com.gallavio.montage.MontagePlayer;
import com.gallavio.platform.PlatformEnvironment;
import com.gallavio.platform.PlatformEnvironmentImpl;
import com.gallavio.util.Log;
import com.gallavio.util.rx.RXDefaultExceptionHandler;
import com.google.android.gms.security.ProviderInstaller;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class CustomApplication extends MultiDexApplication {

    private static final String TAG_LOG = CustomApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        // The locale is set before anything else, so every initializer that follows runs with the
        // resource-defined default locale.
        setDefaultLocale();
        
        AnalyticsInitializer.Companion.init(getApplicationContext());

        JobManager
                .create(this)
                .addJobCreator(new JobCreatorImpl());
        JobManager
                .create(this)
                .addJobCreator(new ContactsJobCreatorImpl());

        Context context = getApplicationContext();

        // preInit runs before the platform environment and Firebase are initialized.
        AppInitializer.preInit(context);

        installMissingCertificatesOnKitkatDevices();

        initPlatformEnvironment(context);

        setupFirebaseAuth();

        AppsFlyerInitializer.getNewInstance(this, getResources()).init();

        // Init montage player
        MontagePlayer.initialize(context, BuildConfig.emptyCredentials);

        if (isUsingCustomFont()) {
            setupCustomFont();
        }
        if (isUsingStrictMode()) {
            enableStrictMode();
        }
        setupRXDefaultExceptionsHandler();
        
        super.onCreate();
    }

    /**
     * The language and country come from string resources; for example, "fr" and "BE" would give
     * Locale fr_BE. If anything here throws, the error is logged and the system default locale is
     * kept, so startup continues.
     */
    private void setDefaultLocale() {
        try {
            String language = getApplicationContext().getString(R.string.locale_language);
            String country = getApplicationContext().getString(R.string.locale_country);
            Locale locale = new Locale(language, country);
            Locale.setDefault(locale);
        } catch (Throwable t) {
            Log.error(TAG_LOG, () -> "Failed to set default locale",t);
        }
    }

    /**
     * Only below API 21 does this ask Google Play services to update the security provider. A
     * failure is logged and startup continues; on API 21 and above nothing happens.
     */
    private void installMissingCertificatesOnKitkatDevices() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeeded(this);
            } catch (Exception e){
                Log.error(TAG_LOG,"Certificates were not installed ",e);
            }
        }
    }

    /**
     * The cast requires the singleton to be a PlatformEnvironmentImpl, otherwise it throws
     * ClassCastException. The database name comes from the customization, so platform storage uses
     * the configured SQLite file.
     */
    private void initPlatformEnvironment(Context context) {
        AndroidCustomization customization = new AndroidCustomization(context);
        String dbName = customization.getGallavioSQLiteDbName();

        ((PlatformEnvironmentImpl) PlatformEnvironment.getInstance()).init(context, dbName);
    }

    /**
     * Handler() binds to the calling thread's looper, which is the main thread when called from
     * onCreate, so the thread policy applies to that thread. Posting at the front of the queue
     * makes it run before already queued messages. Violations are only logged.
     */
    private static void enableStrictMode() {
        Handler handler = new Handler();
        handler.postAtFrontOfQueue(() -> {

                StrictMode.ThreadPolicy tp = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build();
                StrictMode.setThreadPolicy(tp);

                StrictMode.VmPolicy vp = new StrictMode.VmPolicy.Builder()
                    .detectActivityLeaks()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .build();
                StrictMode.setVmPolicy(vp);
            }
        );
    }


    /**
     * The Firebase SDK is set up only when the customization's default auth type is 2.
     */
    private void setupFirebaseAuth() {
        Customization customization = new AndroidCustomization(getApplicationContext());

        // Auth type 2: firebase
        if (customization.getAuthTypeDefault() == 2) {
            FirebaseSDKWrapperFactory.create(customization).init(this);
        }
    }

    private boolean isUsingCustomFont() {
        return getResources().getBoolean(R.bool.use_custom_font);
    }

    private void setupCustomFont() {


        // The font file is loaded from the default path, and layouts can override it through the
        // fontPath attribute.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("customFont.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());

    }

    private boolean isUsingStrictMode() {
        return getResources().getBoolean(R.bool.use_strict_mode);
    }

    /**
     * RxJava sends errors that cannot reach any subscriber to this handler. Without one, such
     * errors are rethrown to the thread's uncaught exception handler.
     */
    private void setupRXDefaultExceptionsHandler() {
        RxJavaPlugins.setErrorHandler(new RXDefaultExceptionHandler());
    }
}
