package com.gallavio.android.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import be.basecompany.basecloud.R;

import com.gallavio.android.AndroidConfiguration;
import com.gallavio.android.AndroidCustomization;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.source.AndroidSourcePluginFactory;
import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ServerCapsHandler;
import com.gallavio.client.controller.SplashScreenController;
import com.gallavio.client.controller.push.PushHandlerFactory;
import com.gallavio.client.customization.Customization;
import com.gallavio.client.engine.ClientActionFactory;
import com.gallavio.client.engine.ClientActionHandlerFactory;
import com.gallavio.client.engine.ClientActionUrlManager;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.ui.SplashScreen;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Splash screen displayed as initial entry point of the app.
 * It initializes the main required components for the application start-up.
 * <p>
 * In case the SDcard is not mounted, it displays a warning about that.
 *
 */
public class AndroidSplashScreen extends AppCompatActivity implements SplashScreen {

    private static final String TAG_LOG = "AndroidSplashScreen";

    /**
     * Thread that setups the main required components for the application start-up
     */
    private class InitializationThread extends Thread {

        @Override
        public void run() {

            SubscriptionHandler handler = new SubscriptionHandler(getConfiguration());
            ServerCapsHandler serverCapsHandler = new ServerCapsHandler(getConfiguration(),handler);
            // Server capabilities check is started before anything else so it overlaps with the
            // rest of the start-up work on this background thread.
            serverCapsHandler.startServerCapsCheck(true,true);

            // Here we proceed to refresh all external services
            if(!getConfiguration().isCredentialsCheckPending()) {
                if(Log.isLoggable(Log.TRACE)) {
                    Log.trace(TAG_LOG, "refresh external services");
                }
                ExternalServices extServices = getController().getExternalServices();
                if (extServices != null) {
                    extServices.refreshAllServices(null);
                }
            }

            if(getIntent() != null) {

                Uri uri = getIntent().getData();
                if(uri != null) {
                    // Resolve the would-be client action if we're coming
                    // from a new uri
                    handleClientAction(URI.create(uri.toString()));
                }
            }

            // Written only after credentials, external services and the launch URI are handled;
            // the timer thread polls this volatile flag and will not navigate until it is true.
            initializationCompleted = true;
        }
    }

    /**
     * Thread that waits a certain timeout interval and forces the splash screen
     * removal by launching the next activity.
     */
    private class SplashScreenTimer extends Thread {
        private final long delay;

        public SplashScreenTimer(long delay) {
            this.delay = delay;
        }

        @Override
        public void run() {
            try {
                // Wall-clock polling every 100 ms: the loop ends after the delay (500 ms gives
                // about five iterations) or as soon as a touch sets forceDismiss.
                long start = System.currentTimeMillis();
                long delta;
                do {
                    sleep(100);
                    delta = System.currentTimeMillis() - start;
                } while(!forceDismiss && delta < delay);

                // the splash screen is closed only if the initialization is
                // completed, otherwise the spinner is shown to the user
                if(! initializationCompleted) {
                    showLoadingView();
                }
                // Waits with no upper bound; navigation happens only once initialization completes
                // or the thread is interrupted.
                while(! initializationCompleted) {
                    sleep(100);
                }
            } catch (InterruptedException e) {
            } finally {
                // Timer completed, continue to next step
                continueNavigation();
            }
        }
    }

    /**
     * The time while the splashscreen is shown
     */
    private static final int SPLASH_TIME = 500;

    /**
     * Global controller member variable, lazily obtained.
     */
    private Controller globalController;
    private Customization customization;

    private Configuration configuration;

    /**
     * Written on the UI thread by onTouchEvent and read by the timer thread; it is not volatile,
     * so the timer may see the change late.
     */
    private boolean forceDismiss = false;

    private View loadingView;

    /**
     * Set when the activity is destroyed, so that no navigation is
     * triggered from a closed screen.
     */
    private volatile boolean screenClosed = false;

    /**
     * The initializationCompleted flag is set by the initialization thread
     * when all the configurations are completed and the app can be started.
     * This flag is read by the timer thread when the delay is expired
     */
    private volatile boolean initializationCompleted = false;

    private Disposable userMessageSubscription;

    private ClientActionUrlManager clientActionUrlManager;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Log.info(TAG_LOG, "onCreate");
        setContentView(R.layout.actsplashscreen);

        SplashScreenController splashScreenController = new SplashScreenController();
        final TextView messageTextView = findViewById(R.id.splashscreen_txt_message);

        // Messages are observed on the main thread because setMessage touches views; the
        // subscription is disposed in onDestroy.
        userMessageSubscription = splashScreenController
                .userMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        message -> setMessage(messageTextView, message),
                        RXUtils.LOG_ERROR
                );

        // A launch carrying a push payload is treated as a notification tap: the handler runs and
        // this screen closes without starting the app flow.
        if (handleIntent()) {
            // this intent is handled by the push notification Handler so it's not an app startup intent
            finish();
        } else {
            splashScreenInit();
        }
    }

    private boolean handleIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Only extras with a "type" key count as push payloads; the key is removed afterwards so
        // goToNextScreen does not pass it on.
        if (extras != null && extras.containsKey("type")) {
            Log.info(TAG_LOG, "there is an extra with type field " + extras.toString());
            Map<String, Object> mapaExtra = convertResourceBundleToMap(extras);
            PushHandlerFactory.getHandler(mapaExtra).run();

            extras.remove("type");
            Log.info(TAG_LOG, "removed type field from extra" + extras.toString());
            intent.replaceExtras(extras);
            return true;
        }
        return false;
    }

    /**
     * Copies every extra into a plain map for the push handler; values are stored as the Bundle
     * returns them.
     */
    private Map<String, Object> convertResourceBundleToMap(Bundle extra) {
        Map<String, Object> map = new HashMap<String, Object>();
        Set<String> keys = extra.keySet();
        for(String key: keys){
            map.put(key, extra.get(key));
        }
        return map;
    }

    private void setMessage(TextView messageTextView, String message) {
        // Fades out, swaps the text once the fade ends, then fades back in, so message changes
        // never show a jump.
        messageTextView.animate().alpha(0).withEndAction(() -> {
            messageTextView.setText(message);
            messageTextView.animate().alpha(1);
        });
    }

    /**
     * Init the splash screen. All the needed variables are setup and
     * the state machine is started.
     */
    private void splashScreenInit()
    {
        Log.info(TAG_LOG, "SplashScreen init");

        clientActionUrlManager = new ClientActionUrlManager(
                        new ClientActionFactory(),
                        new ClientActionHandlerFactory()
        );

        Intent intent = getIntent();
        String action = intent.getAction();
        // A launcher tap while a task already exists would start a second splash over the running
        // app; only the MAIN+LAUNCHER case is closed here.
        if(!isTaskRoot()
                && action != null
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && action.equals(Intent.ACTION_MAIN)) {

            Log.info(TAG_LOG, "Main Activity (splash screen) is not the root. Finishing Main Activity instead of launching.");

            // Launched again from the launcher while the task already exists:
            // just close this instance.
            finish();
            return;
        }

        if(getIntent() != null) {
            Log.info(TAG_LOG, "splash screen got intent with flag: " + getIntent().getFlags());
        } else {
            Log.info(TAG_LOG, "Splash screen launched with no intent");
        }

        loadingView = findViewById(R.id.splashscreen_loadingview);

        // Initialize configuration and start the state machine
        InitializationThread initializationThread = new InitializationThread();
        initializationThread.start();
        SplashScreenTimer spst = new SplashScreenTimer(SPLASH_TIME);
        spst.start();
    }

    /**
     * Destroyer. Clear here the state to avoid leaks
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userMessageSubscription != null && !userMessageSubscription.isDisposed()) {
            userMessageSubscription.dispose();
        }
        // Set after disposal so a timer finishing later skips navigation from a destroyed
        // activity.
        screenClosed = true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        AppInitializer initializer = AppInitializer.i(this);

        AndroidDisplayManager displayManager = initializer.getDisplayManager();

        Dialog dialog = null;
        if(displayManager != null) {
            dialog = displayManager.createDialog(id);
        }

        if(dialog != null) {
            return dialog;
        } else {
            return super.onCreateDialog(id);
        }
    }

    private Controller getController() {
        if (globalController == null) {
            globalController = Controller.getInstance();
        }
        return globalController;
    }

    private boolean isMissingSDCard() {

        // Before Android M the application cannot work without a mounted SD card
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !PlatformFactory.createFileSystemInfo().isSDCardAvailable()) {
            Log.error(TAG_LOG, "SD Card is not mounted. The application cannot work properly.");

            Localization loc = getController().getLocalization();
            final String cannotRunMsg = loc.getLanguage("message_sd_card_unmounted");
            final String ok = loc.getLanguage("dialog_ok");

            runOnUiThread(() -> {
                PlatformFactory.getDialogManager().showAlertDialog(this, null, cannotRunMsg, ok, () -> finish());
            });

            return true;
        }
        return false;
    }

    private Customization getCustomization() {
        if (customization == null) {
            customization = new AndroidCustomization(getApplicationContext());
        }
        return customization;
    }

    private void handleClientAction(URI uri) {

        // Handle client action uri. Legacy client actions are ignored here.
        if (!isLegacyClientAction(uri)) {
            clientActionUrlManager.handleNewUri(uri);
        }
    }

    private boolean isLegacyClientAction(URI uri) {
        String uriPath = uri.getPath();
        return uriPath.startsWith("/app");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press counts; moves and releases do not change the flag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Force dismissal of the splash screen
            forceDismiss = true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.SPLASH_SCREEN_ID;
    }

    /**
     * Called from the timer thread's finally block, so it must tolerate a closed screen and a
     * missing SD card before navigating.
     */
    private void continueNavigation() {
        if (screenClosed) {
            // The screen has been already closed, return
            return;
        }
        if (isMissingSDCard()) {
            return;
        }
        goToNextScreen();
    }

    @Override
    public void goToNextScreen() {
        // Launch extras are forwarded to the startup flow intent, without the push "type" key
        // removed earlier.
        Bundle extras = getIntent().getExtras();
        Intent intent = CompositionRoot.getStartupFlowIntentSupplier(true, getApplicationContext()).apply(getApplicationContext());
        if (extras != null) {
            intent.putExtras(extras);
        }
        CompositionRoot.getNavigationManager().startActivity(this, intent);
        finish();
    }

    @Override
    public Activity getUiScreen() {
        return this;
    }

    private void showLoadingView() {
        runOnUiThread(() -> loadingView.setVisibility(View.VISIBLE));
    }

    /**
     * Built and loaded on first use, normally from the initialization thread; the lazy check is
     * not synchronized.
     */
    private Configuration getConfiguration() {
        if (configuration == null) {
            AndroidSourcePluginFactory pf = new AndroidSourcePluginFactory(getApplicationContext());
            RefreshablePluginManager pluginManager = new RefreshablePluginManager(pf);
            configuration = new AndroidConfiguration(getApplicationContext(), getCustomization(), pluginManager);
            configuration.load();
        }
        return configuration;
    }
}
