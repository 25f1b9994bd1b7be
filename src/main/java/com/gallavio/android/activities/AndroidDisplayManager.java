/*
 * Turns the platform-independent DisplayManager calls into Android intents, dialogs and
 * notifications. The screen classes are looked up in a static map, and parameter maps are copied
 * into intent extras by value type. Activities report their own lifecycle through the add and
 * remove stack methods. The visible stack then decides where new screens start, where croutons go,
 * and whether the app counts as being in the foreground. Dialogs are registered under increasing
 * ids, so callers can later dismiss a dialog by id. Shown notification ids are tracked so they can
 * all be cancelled together.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.gallavio.android.AndroidLocalization;
import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.welcomescreen.AndroidWelcomeScreen;
import com.gallavio.android.fragments.AndroidEditPictureAccountScreen;
import com.gallavio.androidsync.WebviewGenericError;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.DialogOption;
import com.gallavio.client.controller.MainScreenController;
import com.gallavio.client.controller.NotificationData;
import com.gallavio.client.controller.PreviewerOption;
import com.gallavio.client.controller.QueryResultProvider;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.Label;
import com.gallavio.client.ui.ClearStackIntentDecorator;
import com.gallavio.client.ui.CroutonContent;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.RunnableOnActivityResult;
import com.gallavio.client.ui.Screen;
import com.gallavio.client.ui.Widget;
import com.gallavio.domain.service.notification.ChannelIdProvider;
import com.gallavio.folders.ui.FolderLinksScreen;
import com.gallavio.folders.ui.FolderScreen;
import com.gallavio.folders.ui.FoldersSearchScreen;
import com.gallavio.montage.AndroidMontageScreen;
import com.gallavio.ui.blog.listpost.MainBlogActivity;
import com.gallavio.ui.itempreviewer.MediaItemPreviewActivity;
import com.gallavio.ui.webview.NoCookieCallbackWebView;
import com.gallavio.util.Log;
import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * The Android DisplayManager: maps each Controller.ScreenID to its activity and starts it, shows
 * dialogs, toasts, snackbars, croutons and notifications. It keeps two stacks of screens: the
 * living ones (created, not destroyed) and the visible ones (resumed, not paused); new screens are
 * started from the top visible activity, or as a new task when none is visible.
 */
public class AndroidDisplayManager implements DisplayManager {

    /**
     * Log tag for missing screens, extras of unsupported types, and failed dialogs or URLs.
     */
    private static final String TAG_LOG = AndroidDisplayManager.class.getSimpleName();

    /** Extra of the open item screen: the index of the item to open in the query result. */
    public static final String OPEN_ITEM_INDEX_PARAM = "OPEN_ITEM_INDEX_PARAM";
    /** Extra of the settings screen: the id of the settings layout to show. */
    public static final String SETTING_LAYOUT_ID_PARAM = "SETTING_LAYOUT_ID_PARAM";
    /** Extra of the main screen: the tab (MainScreenController.WidgetId) to show. */
    public static final String EXTRA_WIDGET_ID = "EXTRA_WIDGET_ID";

    /**
     * An EnumMap keyed by screen id. Several ids share one class: both search ids map to the
     * search screen, and the three snapshot backup ids map to one backup screen. An id with no
     * entry makes createScreenIntent log an error and return null, and then the show call does
     * nothing.
     */
    private static final Map<Controller.ScreenID, Class<?>> SCREENS = new EnumMap<>(Controller.ScreenID.class);

    static {
        SCREENS.put(Controller.ScreenID.SPLASH_SCREEN_ID, AndroidSplashScreen.class);
        SCREENS.put(Controller.ScreenID.LOGIN_SCREEN_ID, AndroidLoginScreen.class);
        SCREENS.put(Controller.ScreenID.HOME_SCREEN_ID, AndroidMainScreen.class);
        SCREENS.put(Controller.ScreenID.ABOUT_SCREEN_ID, AndroidAboutScreen.class);
        SCREENS.put(Controller.ScreenID.SELECTIVE_UPLOAD_SCREEN_ID, AndroidSelectiveUploadScreen.class);
        SCREENS.put(Controller.ScreenID.SERVICE_AUTHENTICATOR_SCREEN_ID, AndroidServiceAuthenticatorScreen.class);
        SCREENS.put(Controller.ScreenID.WELCOME_SCREEN_ID, AndroidWelcomeScreen.class);
        SCREENS.put(Controller.ScreenID.ACCOUNT_SETTINGS_SCREEN_ID, AndroidAccountSettingsScreen.class);
        SCREENS.put(Controller.ScreenID.CHOOSE_SUBSCRIPTION_SCREEN_ID, AndroidChooseSubscriptionScreen.class);
        SCREENS.put(Controller.ScreenID.OAUTH2_WEBVIEW_SCREEN_ID, AndroidOAuth2WebViewScreen.class);
        SCREENS.put(Controller.ScreenID.TERMS_OF_SERVICE_SCREEN_ID, AndroidTermsOfServiceScreen.class);
        SCREENS.put(Controller.ScreenID.ACCOUNT_SETTINGS_SCREEN_EDIT_PICTURE_ID, AndroidEditPictureAccountScreen.class);
        SCREENS.put(Controller.ScreenID.WEB_VIEW_SCREEN_ID, NoCookieCallbackWebView.class);
        SCREENS.put(Controller.ScreenID.SECURE_STUFF_SCREEN_ID, AndroidSecureStuffScreen.class);
        SCREENS.put(Controller.ScreenID.WEBVIEW_ERROR_SCREEN_ID, WebviewGenericError.class);
        SCREENS.put(Controller.ScreenID.MY_CONNECTIONS_SCREEN_ID, AndroidMyConnectionsScreen.class);
        SCREENS.put(Controller.ScreenID.SERVICE_SETTINGS_SCREEN_ID, AndroidServiceSettingsScreen.class);
        SCREENS.put(Controller.ScreenID.SERVICE_VIEW_CONNECTION_SCREEN_ID, AndroidServiceInfoScreen.class);
        SCREENS.put(Controller.ScreenID.EMAIL_REQUEST_SCREEN_ID, AndroidEmailRequestScreen.class);
        SCREENS.put(Controller.ScreenID.EXPAND_PHONE_SCREEN_ID, ExpandPhoneActivity.class);
        SCREENS.put(Controller.ScreenID.ALBUM_COLLECTION_SCREEN_ID, AndroidAlbumCollectionScreen.class);
        SCREENS.put(Controller.ScreenID.DOCS_SCREEN, DocsScreen.class);
        SCREENS.put(Controller.ScreenID.DEBUG_TOOL_ID, AndroidDebugToolScreen.class);
        SCREENS.put(Controller.ScreenID.INTRODUCE_YOURSELF_SCREEN_ID, IntroduceYourselfEditProfileActivity.class);
        SCREENS.put(Controller.ScreenID.BASIC_EDIT_PROFILE_SCREEN_ID, SimpleEditProfileActivity.class);
        SCREENS.put(Controller.ScreenID.SHARED_SCREEN_ID, SharedScreen.class);
        SCREENS.put(Controller.ScreenID.PICK_ITEMS_FROM_SOURCE_SCREEN_ID, AndroidPickItemsFromSource.class);
        SCREENS.put(Controller.ScreenID.MONTAGE_SCREEN_ID, AndroidMontageScreen.class);
        SCREENS.put(Controller.ScreenID.SOURCE_FILTERED_VIEW_SCREEN_ID, AndroidSourceFilteredView.class);
        SCREENS.put(Controller.ScreenID.SET_COLLECTION_SCREEN_ID, AndroidLabelCollectionScreen.class);
        SCREENS.put(Controller.ScreenID.OPEN_COLLECTION_SCREEN_ID, AndroidOpenCollectionScreen.class);
        SCREENS.put(Controller.ScreenID.TRACK_PLAYBACK_QUESTION_SCREEN_ID, TrackPlaybackQuestion.class);
        SCREENS.put(Controller.ScreenID.RECEIVE_SHARE_SCREEN_ID, AndroidReceiveShare.class);
        SCREENS.put(Controller.ScreenID.RESET_SCREEN_ID, ResetActivity.class);
        SCREENS.put(Controller.ScreenID.SIGNUP_SCREEN_ID, AndroidSignupScreen.class);
        SCREENS.put(Controller.ScreenID.SSO_LOGIN_SCREEN_ID, AndroidSSOLoginScreen.class);
        SCREENS.put(Controller.ScreenID.MOBILECONNECT_LOGIN_SCREEN, AndroidMobileConnectLoginScreen.class);
        SCREENS.put(Controller.ScreenID.SAVE_TO_SCREEN_ID, AndroidSaveToScreen.class);
        SCREENS.put(Controller.ScreenID.CONTACTS_SCREEN_ID, AndroidContactsScreen.class);
        SCREENS.put(Controller.ScreenID.BLOG_SCREEN, MainBlogActivity.class);
        SCREENS.put(Controller.ScreenID.FAMILY_SCREEN, FamilyScreen.class);
        SCREENS.put(Controller.ScreenID.FAMILY_INVITATION_INTERMEDIATE_SCREEN, FamilyInvitationIntermediateScreen.class);
        SCREENS.put(Controller.ScreenID.INVITE_FAMILY_MEMBERS_SCREEN_ID, InviteFamilyMembersScreen.class);
        SCREENS.put(Controller.ScreenID.MUSIC_SCREEN, MusicScreen.class);
        SCREENS.put(Controller.ScreenID.FOLDER_LINKS_SCREEN_ID, FolderLinksScreen.class);
        SCREENS.put(Controller.ScreenID.FOLDER_SCREEN_ID, FolderScreen.class);
        SCREENS.put(Controller.ScreenID.FOLDERS_SEARCH_SCREEN, FoldersSearchScreen.class);
        SCREENS.put(Controller.ScreenID.SEARCH_SCREEN_GALLERY_ID, AndroidSearchScreen.class);
        SCREENS.put(Controller.ScreenID.SEARCH_SCREEN_FILES_ID, AndroidSearchScreen.class);
        SCREENS.put(Controller.ScreenID.SETTINGS_SCREEN_ID, AndroidSettingsScreen.class);
        SCREENS.put(Controller.ScreenID.CONFIGURATION_SCREEN_ID, AndroidConfigurationScreen.class);
        SCREENS.put(Controller.ScreenID.SMS_BACKUP_SCREEN, AndroidSnapshotBackupScreen.class);
        SCREENS.put(Controller.ScreenID.CALL_LOG_BACKUP_SCREEN, AndroidSnapshotBackupScreen.class);
        SCREENS.put(Controller.ScreenID.APP_LIST_BACKUP_SCREEN, AndroidSnapshotBackupScreen.class);
        SCREENS.put(Controller.ScreenID.APP_LIST_RESTORE_SCREEN, AndroidAppListRestoreScreen.class);
        SCREENS.put(Controller.ScreenID.LABEL_MEMBERS_SCREEN_ID, LabelMembersScreen.class);
        SCREENS.put(Controller.ScreenID.LABEL_PICKER_SCREEN_ID, AndroidLabelPickerScreen.class);
        SCREENS.put(Controller.ScreenID.LABELS_SCREEN, AndroidLabelsScreen.class);
        SCREENS.put(Controller.ScreenID.WATCHFOLDER_SELECTION_SCREEN_ID, AndroidWatchFolderSelectionScreen.class);
        SCREENS.put(Controller.ScreenID.PIC_OF_THE_DAY_PREVIEW_SCREEN_ID, AndroidPicOfTheDayPreviewScreen.class);
        SCREENS.put(Controller.ScreenID.PROMOTED_PLAN_SCREEN_ID, AndroidPromotedPlanScreen.class);
        // Items of the music source open in the player's screen (see createScreenIntent)
        SCREENS.put(Controller.ScreenID.OPEN_ITEM_SCREEN_ID, MediaItemPreviewActivity.class);
    }

    /**
     * Uses the application context when it is available, because the manager outlives individual
     * screens. Intents started from it need FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context context;
    private final Localization localization;
    /**
     * Posts work to the main thread from any other thread. It is used by postOnMainLooper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created, not yet destroyed activities, oldest first. The mutators below keep each activity
     * at most once.
     */
    private final List<Activity> activityStack = new ArrayList<>();
    /**
     * Resumed activities, with the most recently resumed last. The last element is the one new
     * screens are started from.
     */
    private final List<Activity> visibleActivityStack = new ArrayList<>();

    /**
     * Live dialogs by id. An entry is removed when its answer is clicked or when it is dismissed
     * through dismissDialog.
     */
    private final Map<Integer, Dialog> dialogs = new HashMap<>();
    /**
     * Counter for dialog ids. Ids are taken with a pre-increment, so the first dialog gets 1.
     */
    private int lastDialogId = 0;

    /**
     * Ids passed to showNotification and not yet passed to hideNotification.
     */
    private final Set<Integer> activeNotifications = new HashSet<>();
    /**
     * While false, showNotification returns without posting anything.
     */
    private boolean notificationsEnabled = true;

    public AndroidDisplayManager(Context context, Localization localization) {
        // Falls back to the given context when getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.localization = localization;
    }

    /**
     * The display manager of the running application.
     */
    public static AndroidDisplayManager from(Context context) {
        // Reaches the manager through the AppInitializer instance of the given context.
        return AppInitializer.i(context).getDisplayManager();
    }

    //------------------------------------------------------------- Screen stacks

    public synchronized void addActivityOnStack(Activity activity) {
        // Removing before adding moves an activity that is already present to the end instead of
        // listing it twice. For example, [A, B] plus A becomes [B, A].
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public synchronized void removeActivityFromStack(Activity activity) {
        activityStack.remove(activity);
    }

    public synchronized void addVisibleActivityOnStack(Activity activity) {
        // Same move-to-top rule as the living stack, so the activity resumed last is always on
        // top.
        visibleActivityStack.remove(activity);
        visibleActivityStack.add(activity);
    }

    public synchronized void removeVisibleActivityFromStack(Activity activity) {
        visibleActivityStack.remove(activity);
    }

    private synchronized Activity getTopVisibleActivity() {
        // Returns null when no activity is resumed. Callers take that to mean the app is in the
        // background.
        return visibleActivityStack.isEmpty() ? null : visibleActivityStack.get(visibleActivityStack.size() - 1);
    }

    //------------------------------------------------------------- Screens

    @Override
    public Class<?> getScreenClass(Controller.ScreenID screenID) {
        // Returns null for an id with no mapped screen.
        return SCREENS.get(screenID);
    }

    private Intent createScreenIntent(Controller.ScreenID screenID) {
        return createScreenIntent(screenID, null);
    }

    private Intent createScreenIntent(Controller.ScreenID screenID, Map<String, ?> params) {
        Class<?> screenClass = getScreenClass(screenID);
        // Only the Map overloads pass params here. An open-item request whose plugin id is the
        // music id, given as an Integer, swaps to the track screen. A value of any other type,
        // such as a Long, does not match.
        if (screenID == Controller.ScreenID.OPEN_ITEM_SCREEN_ID && params != null
                && Integer.valueOf(RefreshablePluginManager.MUSIC_ID).equals(params.get(REFRESHABLE_PLUGIN_ID_PARAM))) {
            screenClass = AndroidOpenTrackScreen.class;
        }
        if (screenClass == null) {
            Log.error(TAG_LOG, "No screen for id " + screenID);
            return null;
        }
        if (screenClass == AndroidSnapshotBackupScreen.class) {
            // one screen for the three snapshot backups: it picks its controller from the id
            return new Intent(context, screenClass).putExtra(AndroidSnapshotBackupScreen.EXTRA_SCREEN_ID, screenID.name());
        }
        // Plain intent aimed at the mapped class. Extras are added by the caller.
        return new Intent(context, screenClass);
    }

    /**
     * Does nothing for a null intent, which is what an unmapped screen id produces.
     */
    private void startScreen(Intent intent, boolean startDetached) {
        if (intent == null) {
            return;
        }
        Activity top = getTopVisibleActivity();
        // With no resumed activity, or when detached start is asked for, the intent is launched
        // from the application context. Android requires FLAG_ACTIVITY_NEW_TASK in that case.
        // Otherwise the top visible activity starts it, so the new screen joins that activity's
        // task.
        if (top == null || startDetached) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            top.startActivity(intent);
        }
    }

    /**
     * Copies each non-null value into the intent under its key, choosing the extra type by the
     * value's runtime type.
     */
    private static void putExtras(Intent intent, Map<String, ?> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, ?> e : params.entrySet()) {
            Object value = e.getValue();
            String key = e.getKey();
            // A null value is skipped, so the target screen finds no extra for that key at all.
            if (value == null) {
                continue;
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Bundle) {
                intent.putExtra(key, (Bundle) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else {
                // A value of any other type is logged and dropped, while the rest of the map is
                // still copied.
                Log.error(TAG_LOG, "Cannot pass screen parameter " + key + " of type " + value.getClass());
            }
        }
    }

    @Override
    public void showScreen(Controller.ScreenID screenID) {
        showScreen(screenID, false);
    }

    @Override
    public void showScreen(Controller.ScreenID screenID, boolean startDetached) {
        // Screens opened by id alone get no extras.
        startScreen(createScreenIntent(screenID), startDetached);
    }

    @Override
    public void showScreen(Controller.ScreenID screenID, Bundle bundle) {
        Intent intent = createScreenIntent(screenID);
        // A null bundle or an unmapped id leaves the intent without extras, and startScreen still
        // ignores a null intent.
        if (intent != null && bundle != null) {
            intent.putExtras(bundle);
        }
        startScreen(intent, false);
    }

    @Override
    public void showScreen(Class<? extends Screen> screenClass, Bundle bundle) {
        showScreen(screenClass, bundle, false);
    }

    @Override
    public void showScreen(Class<? extends Screen> screenClass, Bundle bundle, boolean startDetached) {
        // Goes to the class directly and bypasses SCREENS. That skips both the music track swap
        // and the snapshot backup screen id extra.
        Intent intent = new Intent(context, screenClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startScreen(intent, startDetached);
    }

    @Override
    public void showScreen(Controller.ScreenID screenID, Map<String, Object> params) {
        showScreen(screenID, params, false);
    }

    @Override
    public void showScreen(Controller.ScreenID screenID, Map<String, Object> params, boolean startDetached) {
        // The same params both steer the screen class (the music check) and become the extras.
        Intent intent = createScreenIntent(screenID, params);
        if (intent != null) {
            putExtras(intent, params);
        }
        startScreen(intent, startDetached);
    }

    @Override
    public void showScreen(Controller.ScreenID screenID, Hashtable<String, String> params) {
        // A Hashtable cannot hold null keys or values, so every entry becomes a string extra.
        Intent intent = createScreenIntent(screenID);
        if (intent != null) {
            putExtras(intent, params);
        }
        startScreen(intent, false);
    }

    @Override
    public void showScreenFromParent(Controller.ScreenID screenID, Screen parent) {
        showScreenFromParent(screenID, parent, null);
    }

    @Override
    public void showScreenFromParent(Controller.ScreenID screenID, Screen parent, Map<String, Object> params) {
        Intent intent = createScreenIntent(screenID);
        if (intent == null) {
            return;
        }
        putExtras(intent, params);
        // The parent's screen id name is stored, or null when there is no parent or the parent has
        // no id.
        intent.putExtra(PARENT_VIEW_PARAM, parent != null && parent.getScreenId() != null ? parent.getScreenId().name() : null);
        // The parent's activity can be null, for example when the parent screen is not attached to
        // an activity.
        Activity activity = parent != null ? parent.getUiScreen() : null;
        if (activity != null) {
            // The screen id is the request code: the parent gets back what the screen returns
            // (e.g. the folder chosen in SAVE_TO)
            activity.startActivityForResult(intent, screenID.ordinal());
        } else {
            // Without a parent activity the screen still opens, but no result can come back to the
            // parent.
            startScreen(intent, false);
        }
    }

    @Override
    public void showScreen(Controller.ScreenID screenID, RefreshablePlugin refreshablePluginParam) {
        showScreen(screenID, refreshablePluginParam, (Map<String, Object>) null);
    }

    @Override
    public void showScreenFromParent(Controller.ScreenID screenID, RefreshablePlugin refreshablePluginParam, Screen parent) {
        // The plugin id is added only when a plugin is given, so a null plugin opens the screen
        // with only the parent marker.
        Map<String, Object> params = new HashMap<>();
        if (refreshablePluginParam != null) {
            params.put(REFRESHABLE_PLUGIN_ID_PARAM, refreshablePluginParam.getId());
        }
        showScreenFromParent(screenID, parent, params);
    }

    @Override
    public void showScreen(Controller.ScreenID screenID, RefreshablePlugin refreshablePluginParam, Map<String, Object> params) {
        // Works on a copy so the caller's map is never modified.
        Map<String, Object> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        if (refreshablePluginParam != null) {
            // The plugin id is put after the caller's params, so it overrides any
            // REFRESHABLE_PLUGIN_ID_PARAM they held.
            all.put(REFRESHABLE_PLUGIN_ID_PARAM, refreshablePluginParam.getId());
        }
        showScreen(screenID, all);
    }

    @Override
    public void showScreen(Controller.ScreenID screenID, String param, Set<String> data) {
        showScreen(screenID, param, data, false);
    }

    @Override
    public void showScreen(Controller.ScreenID screenID, String param, Set<String> data, boolean showDetachs) {
        Intent intent = createScreenIntent(screenID);
        if (intent != null) {
            if (param != null) {
                // The set is copied into an ArrayList in the set's iteration order. A null set
                // stores a null list, and a null param name adds no extra at all.
                intent.putStringArrayListExtra(param, data == null ? null : new ArrayList<>(data));
            }
        }
        startScreen(intent, showDetachs);
    }

    @Override
    public void showScreenForResult(Controller.ScreenID id, Map<String, Object> initData, int requestCode, Screen parent) {
        Intent intent = createScreenIntent(id);
        if (intent == null) {
            return;
        }
        putExtras(intent, initData);
        // Without a parent screen, the result goes to the top visible activity. If there is none,
        // nothing starts and the request is only logged.
        Activity activity = parent != null ? parent.getUiScreen() : getTopVisibleActivity();
        if (activity == null) {
            Log.error(TAG_LOG, "No activity to show screen for result " + id);
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showScreenForResult(Controller.ScreenID id, Map<String, Object> initData, int requestCode, Widget parent) {
        Intent intent = createScreenIntent(id);
        if (intent == null) {
            return;
        }
        putExtras(intent, initData);
        // A Fragment parent starts the screen itself, so the result is delivered to that fragment
        // rather than only to its activity.
        if (parent instanceof Fragment) {
            ((Fragment) parent).startActivityForResult(intent, requestCode);
        } else if (parent != null && parent.getContainerUiScreen() instanceof Activity) {
            ((Activity) parent.getContainerUiScreen()).startActivityForResult(intent, requestCode);
        } else {
            Log.error(TAG_LOG, "No activity to show screen for result " + id);
        }
    }

    @Override
    public void showScreenForRunnable(Controller.ScreenID id, Map<String, Object> initData, int requestCode, Screen parent, Runnable runnableResult) {
        // The runnable is registered under the request code before the screen starts, so the
        // parent can run it when the matching result arrives. A parent that is not a
        // RunnableOnActivityResult just gets a plain for-result start.
        if (parent instanceof RunnableOnActivityResult) {
            ((RunnableOnActivityResult) parent).setRunnableForResult(runnableResult, requestCode);
        }
        showScreenForResult(id, initData, requestCode, parent);
    }

    @Override
    public void showSearchScreen(RefreshablePlugin plugin) {
        // The files plugin gets the files search. Every other plugin, including a null one, gets
        // the gallery search. Both ids map to the same activity.
        Controller.ScreenID id = plugin != null && plugin.getId() == RefreshablePluginManager.FILES_ID
                ? Controller.ScreenID.SEARCH_SCREEN_FILES_ID : Controller.ScreenID.SEARCH_SCREEN_GALLERY_ID;
        showScreen(id, plugin);
    }

    @Override
    public void showLabel(Label label) {
        showLabel(label, null);
    }

    @Override
    public void showLabel(Label label, String notificationType) {
        // The label travels as a Bundle of its name, guid, item count, cover id and origin. The
        // notification type is added only when given.
        Bundle params = new Bundle();
        params.putString(EXTRA_LABEL_NAME, label.getName());
        params.putString(EXTRA_LABEL_ID, label.getGuid());
        params.putInt("EXTRA_ALBUM_ITEMS_COUNT", label.getItemsCount());
        params.putLong("EXTRA_ALBUM_COVER_ID", label.getCoverId());
        params.putString(EXTRA_LABEL_ORIGIN, label.getOrigin());
        if (notificationType != null) {
            params.putString(EXTRA_LABEL_NOTIFICATION_TYPE, notificationType);
        }
        showScreen(Controller.ScreenID.ALBUM_COLLECTION_SCREEN_ID, params);
    }

    @Override
    public void showOpenItemScreen(RefreshablePlugin plugin, QueryResultProvider queryResultRefresher, int currentIndex, Widget parent) {
        // Opens the previewer with default options.
        showOpenItemScreen(plugin, queryResultRefresher, currentIndex, parent, new PreviewerOption());
    }

    @Override
    public void showOpenItemScreen(RefreshablePlugin plugin, QueryResultProvider queryResultRefresher, int currentIndex, Widget parent, PreviewerOption previewerOption) {
        // These values pass through putExtras, so the query result provider reaches the screen
        // only if it is Parcelable or Serializable. Otherwise it is logged and dropped.
        Map<String, Object> params = new HashMap<>();
        params.put(REFRESHABLE_PLUGIN_ID_PARAM, plugin.getId());
        params.put(OPEN_ITEM_INDEX_PARAM, currentIndex);
        params.put(OPEN_ITEM_QUERY_RESULT_PROVIDER_PARAM, queryResultRefresher);
        params.put(PreviewerOption.Companion.getEXTRAS_NAME(), previewerOption);
        // Passing params here lets a music item open the track screen instead of the media
        // previewer.
        Intent intent = createScreenIntent(Controller.ScreenID.OPEN_ITEM_SCREEN_ID, params);
        if (intent == null) {
            return;
        }
        putExtras(intent, params);
        Object container = parent != null ? parent.getContainerUiScreen() : null;
        // Starting from the parent's own activity keeps the previewer in that task. Otherwise the
        // normal top-activity rule applies.
        if (container instanceof Activity) {
            ((Activity) container).startActivity(intent);
        } else {
            startScreen(intent, false);
        }
    }

    @Override
    public void showHomeScreen(MainScreenController.WidgetId widgetId, boolean clearActivities) {
        Intent intent = createScreenIntent(Controller.ScreenID.HOME_SCREEN_ID);
        if (intent == null) {
            return;
        }
        if (widgetId != null) {
            intent.putExtra(EXTRA_WIDGET_ID, widgetId);
        }
        // The cleared-stack intent is always started from the application context, whatever
        // activities are visible.
        if (clearActivities) {
            ClearStackIntentDecorator.decorate(intent);
            context.startActivity(intent);
        } else {
            startScreen(intent, false);
        }
    }

    /**
     * Opens the settings screen on the given settings layout.
     */
    public void showSpecificSettingLayout(int layoutId) {
        Map<String, Object> params = new HashMap<>();
        // The layout id is passed as an Integer extra under SETTING_LAYOUT_ID_PARAM.
        params.put(SETTING_LAYOUT_ID_PARAM, layoutId);
        showScreen(Controller.ScreenID.SETTINGS_SCREEN_ID, params);
    }

    @Override
    public void hideScreen(Screen screen) {
        // Finishing is posted to the activity's UI thread. A null screen or activity is ignored.
        final Activity activity = screen != null ? screen.getUiScreen() : null;
        if (activity != null) {
            activity.runOnUiThread(activity::finish);
        }
    }

    @Override
    public void nativeOpenUrl(String url) {
        // The intent is launched from the application context, hence the new-task flag. If no app
        // can open the URL, the exception is caught and logged, so callers never see it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.error(TAG_LOG, "Cannot open url " + url, e);
        }
    }

    //------------------------------------------------------------- Messages

    @Override
    public void showMessage(Screen screen, String msg) {
        Activity activity = screen != null ? screen.getUiScreen() : null;
        // The toast uses the screen's activity when there is one, and the application context
        // otherwise.
        showToast(activity != null ? activity : context, msg);
    }

    @Override
    public void showMessage(String msg) {
        showToast(context, msg);
    }

    private void showToast(final Context ctx, final String msg) {
        // Toasts are shown on the main thread, so this can be called from any thread. They always
        // use the long duration.
        postOnMainLooper(() -> Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show());
    }

    @Override
    public void showSnackBar(Screen screen, String message, String duration, Runnable onUndoManager, Runnable onDismiss) {
        showSnackBar(screen != null ? screen.getUiScreen() : null, message, duration, onUndoManager, onDismiss);
    }

    @Override
    public void showSnackBar(Activity activity, String message, String duration, Runnable onUndoManager, Runnable onDismiss) {
        // Without an activity there is no view to attach a snackbar to, so the message becomes a
        // toast and the callbacks are never run.
        if (activity == null) {
            showMessage(message);
            return;
        }
        // The snackbar is anchored to the activity's content root.
        showSnackBar((View) activity.findViewById(android.R.id.content), message, duration, onUndoManager, onDismiss);
    }

    /**
     * Shows a snackbar on the given view with an action labelled actionText.
     */
    public void showSnackBar(View view, String message, String actionText, Runnable action) {
        showSnackBar(view, message, actionText, action, null);
    }

    /**
     * Builds and shows the snackbar on the main thread with SNACKBAR_DEFAULT_DURATION. A null view
     * falls back to a toast.
     */
    private void showSnackBar(final View view, final String message, final String actionText,
                              final Runnable action, final Runnable onDismiss) {
        if (view == null) {
            showMessage(message);
            return;
        }
        postOnMainLooper(() -> {
            Snackbar snackbar = Snackbar.make(view, message, SNACKBAR_DEFAULT_DURATION);
            // The action button appears only when both its label and its runnable are given.
            if (actionText != null && action != null) {
                snackbar.setAction(actionText, v -> action.run());
            }
            if (onDismiss != null) {
                snackbar.addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        // A dismissal caused by the action click is excluded, so pressing the
                        // action never also runs onDismiss. Swipes, timeouts and replacements do
                        // run it.
                        if (event != DISMISS_EVENT_ACTION) {
                            onDismiss.run();
                        }
                    }
                });
            }
            snackbar.show();
        });
    }

    @Override
    public void showCrouton(CroutonContent crouton, Activity activity) {
        // Without a given activity (e.g. from the cast controller) the crouton goes on the top visible one.
        final Activity target = activity != null ? activity : getTopVisibleActivity();
        // With no given activity and none visible, buildCrouton returns null and nothing is shown.
        final Crouton c = buildCrouton(crouton, target);
        if (c != null) {
            target.runOnUiThread(c::show);
        }
    }

    /**
     * Builds the Crouton of the given content inside the activity, or null if there is none.
     */
    public Crouton buildCrouton(final CroutonContent content, Activity activity) {
        // NO_CROUTON is the value that means nothing should be shown. It is treated the same as a
        // missing content or activity.
        if (content == null || activity == null || content == CroutonContent.NO_CROUTON) {
            return null;
        }
        Style.Builder style = new Style.Builder();
        // A color equal to DEFAULT_COLOR leaves the style's own color in place. Only custom colors
        // are applied.
        if (content.getBackgroundColor() != CroutonContent.DEFAULT_COLOR) {
            style.setBackgroundColorValue(content.getBackgroundColor());
        }
        if (content.getForegroundColor() != CroutonContent.DEFAULT_COLOR) {
            style.setTextColorValue(content.getForegroundColor());
        }
        // The content's click and dismiss callbacks receive the activity as a Screen, or null when
        // it is not one.
        final Screen origin = activity instanceof Screen ? (Screen) activity : null;
        Crouton crouton = Crouton.makeText(activity, content.getText(), style.build());
        // An infinite duration keeps the crouton on screen until it is removed. The removal then
        // reaches the content through onRemoved.
        crouton.setConfiguration(new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE).build());
        crouton.setOnClickListener(v -> content.onClick(origin));
        crouton.setLifecycleCallback(new LifecycleCallback() {
            @Override
            public void onDisplayed() {
            }

            @Override
            public void onRemoved() {
                content.onDismissed(origin);
            }
        });
        return crouton;
    }

    @Override
    public void cancelAllCroutons(Activity activity) {
        if (activity != null) {
            // With an activity, only that activity's croutons are cleared, on its UI thread.
            // Without one, all croutons are cancelled on the main thread.
            activity.runOnUiThread(() -> Crouton.clearCroutonsForActivity(activity));
        } else {
            postOnMainLooper(Crouton::cancelAllCroutons);
        }
    }

    //------------------------------------------------------------- Dialogs

    private synchronized int nextDialogId() {
        // Each call gives the next id: 1, 2, 3 and so on. Ids are never reused within the process.
        return ++lastDialogId;
    }

    private synchronized void putDialog(int id, Dialog dialog) {
        dialogs.put(id, dialog);
    }

    private synchronized Dialog takeDialog(int id) {
        // Removing the entry means a later dismiss for the same id finds nothing to close.
        return dialogs.remove(id);
    }

    /**
     * The dialog registered under the given id, for activities that create their dialogs through
     * onCreateDialog; null when the id is unknown.
     */
    public synchronized Dialog createDialog(int id) {
        // Unlike takeDialog, this leaves the entry registered.
        return dialogs.get(id);
    }

    private int showDialog(final Activity activity, final DialogFactory factory) {
        // The id is taken before anything else, so callers always receive one, even when no
        // activity exists and no dialog will ever appear.
        final int id = nextDialogId();
        if (activity == null) {
            Log.error(TAG_LOG, "No activity to show a dialog");
            return id;
        }
        activity.runOnUiThread(() -> {
            // A finishing activity cannot show a window. The dialog is then neither created nor
            // registered, and a later dismiss of its id does nothing.
            if (activity.isFinishing()) {
                return;
            }
            Dialog dialog = factory.create(id);
            // The dialog is registered on the UI thread just before it is shown. A dismiss that
            // runs earlier on the main thread finds no dialog for the id.
            putDialog(id, dialog);
            dialog.show();
        });
        return id;
    }

    private interface DialogFactory {
        /**
         * The factory receives the id, so the dialog's own listeners can unregister it when an
         * answer is clicked.
         */
        Dialog create(int id);
    }

    private void dismissDialog(int id) {
        postOnMainLooper(() -> {
            // Runs on the main thread. The dialog is unregistered whether or not it is still
            // showing, and a failure to dismiss is only logged.
            Dialog dialog = takeDialog(id);
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.error(TAG_LOG, "Cannot dismiss dialog " + id, e);
                }
            }
        });
    }

    @Override
    public int showProgressDialog(Screen screen, String text) {
        return showProgressDialog(screen, text, null);
    }

    @Override
    public int showProgressDialog(Screen screen, String text, final Runnable runnableToBeCalledOnDismiss) {
        return showDialog(screen != null ? screen.getUiScreen() : null, id -> {
            // The factory runs only when the screen's activity was non-null, so the screen is
            // present here.
            ProgressDialog dialog = new ProgressDialog(screen.getUiScreen());
            dialog.setMessage(text);
            dialog.setIndeterminate(true);
            // The dialog cannot be cancelled by the user, so it stays until it is dismissed by id.
            dialog.setCancelable(false);
            if (runnableToBeCalledOnDismiss != null) {
                dialog.setOnDismissListener(d -> runnableToBeCalledOnDismiss.run());
            }
            return dialog;
        });
    }

    @Override
    public int showProgressDialog(final Activity activity, String text) {
        return showDialog(activity, id -> {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(text);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            return dialog;
        });
    }

    @Override
    public void dismissProgressDialog(Screen screen, int id) {
        // Only the id matters. The screen and activity arguments of these dismiss methods are not
        // used to find the dialog.
        dismissDialog(id);
    }

    @Override
    public void dismissProgressDialog(Activity activity, int id) {
        dismissDialog(id);
    }

    @Override
    public void dismissSelectionDialog(Screen screen, int id) {
        dismissDialog(id);
    }

    private int askQuestion(final Activity activity, final String question,
                            final String[] labels, final Runnable[] actions) {
        return showDialog(activity, id -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Not cancelable, so the dialog closes only through one of its answers.
            builder.setCancelable(false);
            // Three or more labels become a tappable list under the question as title. One or two
            // labels become a message with positive and negative buttons.
            if (labels.length > 2) {
                // More than two answers: a list of choices
                builder.setTitle(question);
                builder.setItems(labels, (d, which) -> {
                    // Each answer unregisters the dialog first and then runs its action. A null
                    // action only closes the dialog.
                    takeDialog(id);
                    run(actions[which]);
                });
            } else {
                builder.setMessage(question);
                builder.setPositiveButton(labels[0], (d, which) -> {
                    takeDialog(id);
                    run(actions[0]);
                });
                // With a single label, only the positive button is shown.
                if (labels.length > 1) {
                    builder.setNegativeButton(labels[1], (d, which) -> {
                        takeDialog(id);
                        run(actions[1]);
                    });
                }
            }
            return builder.create();
        });
    }

    private static void run(Runnable r) {
        // Skips null actions, used for answers that only close the dialog.
        if (r != null) {
            r.run();
        }
    }

    private static Activity activityOf(Screen screen) {
        return screen != null ? screen.getUiScreen() : null;
    }

    @Override
    public int askYesNoQuestion(Screen screen, String question, Runnable yesAction, Runnable noAction, long xOffset) {
        // The yes and no labels come from the localization keys dialog_yes and dialog_no.
        return askYesNoQuestion(activityOf(screen), question, localization.getLanguage("dialog_yes"), yesAction,
                localization.getLanguage("dialog_no"), noAction, xOffset);
    }

    @Override
    public int askYesNoQuestion(Screen screen, String question, Runnable yesAction, Runnable noAction, String yesLabel, long xOffset) {
        return askYesNoQuestion(activityOf(screen), question, yesLabel, yesAction,
                localization.getLanguage("dialog_no"), noAction, xOffset);
    }

    @Override
    public int askYesNoQuestion(Activity activity, String question, String yesLabel, Runnable yesAction, String noLabel, Runnable noAction, long tag) {
        // Two labels always give the button layout: yes is the positive button and no is the
        // negative one.
        return askQuestion(activity, question, new String[]{yesLabel, noLabel}, new Runnable[]{yesAction, noAction});
    }

    @Override
    public int askGeneralTwoAnswersQuestion(Screen screen, String questionText, Runnable route1, String route1Label, Runnable route2, String route2Label, long uniqueId) {
        return askQuestion(activityOf(screen), questionText, new String[]{route1Label, route2Label}, new Runnable[]{route1, route2});
    }

    @Override
    public int askGeneralTwoAnswersQuestion(Screen screen, String questionText, Runnable route1, String route1Label, Runnable route2, String route2Label, Runnable route3, String route3Label, long uniqueId) {
        return askQuestion(activityOf(screen), questionText, new String[]{route1Label, route2Label, route3Label},
                new Runnable[]{route1, route2, route3});
    }

    @Override
    public int askGeneralTwoAnswersQuestion(Screen screen, String questionText, Runnable route1, String route1Label, Runnable route2, String route2Label, String route3Label, long uniqueId) {
        // The third answer only closes the dialog
        return askQuestion(activityOf(screen), questionText, new String[]{route1Label, route2Label, route3Label},
                new Runnable[]{route1, route2, null});
    }

    @Override
    public int askGeneralTwoAnswersQuestion(Screen screen, String questionText, Runnable route1, String route1Label, Runnable route2, String route2Label, Runnable route3, String route3Label, String route4Label, long uniqueId) {
        // Four labels give the list layout. The fourth entry has no action, so it only closes the
        // dialog.
        return askQuestion(activityOf(screen), questionText, new String[]{route1Label, route2Label, route3Label, route4Label},
                new Runnable[]{route1, route2, route3, null});
    }

    @Override
    public int askOkCancelQuestion(Screen screen, String question, Runnable okAction, Runnable cancelAction, long xOffset) {
        // Reuses the yes/no path with OK and Cancel labels.
        return askYesNoQuestion(activityOf(screen), question, localization.getLanguage("dialog_ok"), okAction,
                localization.getLanguage("dialog_cancel"), cancelAction, xOffset);
    }

    @Override
    public int askEmptyTrashQuestion(Screen screen, String message, Runnable yesAction, Runnable noAction, long uniqueId) {
        // The empty-trash prompt is an ordinary yes/no dialog.
        return askYesNoQuestion(screen, message, yesAction, noAction, uniqueId);
    }

    @Override
    public int promptMultiChoiceSelection(Screen screen, String title, String message, String positiveButton,
                                          String[] items, boolean[] checkedItems, MultipleSelectionClickListener handleSelection) {
        final Activity activity = activityOf(screen);
        return showDialog(activity, id -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            // A message is joined to the title with a line break. For example, title "Export" and
            // message "Pick" become "Export\nPick". With no title, the message alone is used.
            if (message != null) {
                builder.setTitle(title == null ? message : title + "\n" + message);
            }
            builder.setMultiChoiceItems(items, checkedItems,
                    (d, which, isChecked) -> handleSelection.onSelectionClick(id, which, isChecked));
            builder.setPositiveButton(positiveButton, (d, which) -> {
                takeDialog(id);
                handleSelection.onPositiveButtonClick(id);
            });
            // Backing out or tapping outside cancels the dialog, which unregisters it and is
            // reported as the negative answer.
            builder.setOnCancelListener(d -> {
                takeDialog(id);
                handleSelection.onNegativeButtonClick(id);
            });
            return builder.create();
        });
    }

    @Override
    @Deprecated
    public int promptSelection(Screen screen, String title, final DialogOption[] choices, int initialChoice) {
        final Activity activity = activityOf(screen);
        // Each choice's label is its description, and choices keep their array order.
        final String[] labels = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            labels[i] = choices[i].getDescription();
        }
        final int dialogId = showDialog(activity, id -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            // A tap runs the chosen option. The dialog is not unregistered here.
            builder.setSingleChoiceItems(labels, initialChoice, (d, which) -> choices[which].run());
            return builder.create();
        });
        // The id exists as soon as showDialog returns, before the dialog is built on the UI
        // thread. So every option knows its dialog id before it can be tapped.
        for (DialogOption choice : choices) {
            choice.setDialogId(dialogId);
        }
        return dialogId;
    }

    //------------------------------------------------------------- Connectivity

    @Override
    public boolean isConnectionAvailableOrDisplayMessage() {
        // Uses the localized network-error text as the message.
        return isConnectionAvailableOrDisplayMessage(localization.getLanguage("status_network_error"));
    }

    @Override
    public boolean isConnectionAvailableOrDisplayMessage(String message) {
        boolean connected = isConnected();
        if (!connected) {
            // When offline, the message is shown as a toast and false is returned.
            showMessage(message);
        }
        return connected;
    }

    @Override
    public boolean isConnectionAvailableOrDisplayMessage(Screen screen, String message) {
        boolean connected = isConnected();
        if (!connected) {
            showMessage(screen, message);
        }
        return connected;
    }

    @Override
    public boolean isConnectionAvailableOrDisplayMessage(Activity activity, String message) {
        boolean connected = isConnected();
        if (!connected) {
            // An activity toast when an activity is given, otherwise an application toast.
            showToast(activity != null ? activity : context, message);
        }
        return connected;
    }

    private boolean isConnected() {
        // Connected means an active network exists and reports that it is connected. A missing
        // connectivity service counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    //------------------------------------------------------------- Application state

    @Override
    public synchronized boolean isInForeground() {
        // The app is in the foreground while any activity is resumed.
        return !visibleActivityStack.isEmpty();
    }

    @Override
    public boolean isAppInBackground() {
        return !isInForeground();
    }

    @Override
    public void postOnMainLooper(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns. From any other
        // thread it is queued on the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    //------------------------------------------------------------- Notifications

    @Override
    public synchronized void enableNotifications() {
        // Later showNotification calls post again.
        notificationsEnabled = true;
    }

    @Override
    public synchronized void disableNotifications() {
        notificationsEnabled = false;
    }

    @Override
    public void showNotification(NotificationData data) {
        // The flag is read under the lock, and the lock is released before the notification is
        // built.
        synchronized (this) {
            if (!notificationsEnabled) {
                return;
            }
        }
        String channelId = ChannelIdProvider.from(context, localization)
                .getNotificationChannelId(ChannelIdProvider.Channel.DEFAULT_NOTIFICATION_CHANNEL);
        // A persistent notification is ongoing and is not auto-cancelled. A non-persistent one
        // goes away when tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(data.getIconResource())
                .setContentTitle(data.getTitle())
                .setContentText(data.getMessage())
                .setTicker(data.getTicker())
                .setOngoing(data.isPersistent())
                .setAutoCancel(!data.isPersistent());
        if (data.getMakeSound()) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        if (data.getBitmapPreview() != null) {
            builder.setLargeIcon(data.getBitmapPreview());
        }
        if (data.getActivityClass() != null) {
            // The tap intent carries the notification's extras through putExtras. It needs the
            // new-task flag because the system launches it from outside any activity.
            Intent intent = new Intent(context, data.getActivityClass());
            putExtras(intent, data.getExtras());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The notification id doubles as the request code, so notifications with different ids
            // keep separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an earlier
            // intent with the same id.
            builder.setContentIntent(PendingIntent.getActivity(context, data.getId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        nm.notify(data.getId(), builder.build());
        synchronized (this) {
            // The id is recorded only after a successful post, so isNotificationActive and
            // hideAllNotifications know about it.
            activeNotifications.add(data.getId());
        }
    }

    @Override
    public void hideNotification(int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
        synchronized (this) {
            // The id is forgotten even if no such notification was ever shown.
            activeNotifications.remove(id);
        }
    }

    @Override
    public void hideAllNotifications() {
        Integer[] ids;
        synchronized (this) {
            // The ids are copied under the lock and then cancelled outside it. hideNotification
            // changes the set, so iterating the set directly would conflict with those changes.
            ids = activeNotifications.toArray(new Integer[0]);
        }
        for (Integer id : ids) {
            hideNotification(id);
        }
    }

    @Override
    public synchronized boolean isNotificationActive(int id) {
        // Reflects only the ids posted and hidden through this manager. A notification the user
        // swiped away stays listed until hideNotification is called for it.
        return activeNotifications.contains(id);
    }
}
