package com.gallavio.client.ui;

import android.app.Activity;
import android.os.Bundle;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.DialogOption;
import com.gallavio.client.controller.MainScreenController;
import com.gallavio.client.controller.NotificationData;
import com.gallavio.client.controller.PreviewerOption;
import com.gallavio.client.controller.QueryResultProvider;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.source.Label;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * Platform bridge that shows screens, dialogs, notifications, croutons and snackbars for the
 * controllers.
 */
public interface DisplayManager {

    /**
     * Bundle key under which an item id is passed to a screen.
     */
    public static final String ITEM_ID_PARAM = "id";

    public static final String SERVICE_NAME_PARAM = "SERVICE_NAME_PARAM";

    public static final String REFRESHABLE_PLUGIN_ID_PARAM = "REFRESHABLE_PLUGIN_ID_PARAM";

    public static final String PARENT_VIEW_PARAM = "PARENT_VIEW_PARAM";

    public static final String OPEN_ITEM_QUERY_RESULT_PROVIDER_PARAM = "OPEN_ITEM_QUERY_RESULT_PROVIDER_PARAM";

    public static final String EXTRA_LABEL_ID = "EXTRA_LABEL_ID";

    public static final String EXTRA_LABEL_ORIGIN = "EXTRA_LABEL_ORIGIN";

    public static final String EXTRA_LABEL_NAME = "EXTRA_LABEL_NAME";

    public static final String EXTRA_LABEL_NOTIFICATION_TYPE = "EXTRA_LABEL_NOTIFICATION_TYPE";

    /**
     * Snackbar display time in milliseconds, that is 10 seconds.
     */
    public static final int SNACKBAR_DEFAULT_DURATION = 10000;

    /**
     * Callbacks for a multi-choice dialog; dialogType is passed back so one listener can serve
     * several dialogs.
     */
    interface MultipleSelectionClickListener {
        void onSelectionClick(Object dialogType, int index, boolean isChecked);

        void onNegativeButtonClick(Object dialogType);

        void onPositiveButtonClick(Object dialogType);
    }

    /**
     * Shows a message to the user.
     *
     * @param msg message to be shown.
     */
    void showMessage(Screen screen, String msg);

    /**
     * Shows a message to the user through native UI. This call is always safe
     * as it does not require a Screen object.
     *
     * @param msg message to be shown.
     */
    void showMessage(String msg);

    /**
     * Shows a screen given its id
     *
     * @param screenID
     * @param bundle   extras for the screen call
     */
    void showScreen(Controller.ScreenID screenID, Bundle bundle);

    /**
     * Shows a screen given its id
     *
     * @param screenClass
     * @param bundle   extras for the screen call
     */
    void showScreen(Class<? extends Screen> screenClass, Bundle bundle);

    /**
     * Shows a screen given its id
     *
     * @param screenClass
     * @param bundle       extras for the screen call
     * @param startDetached - if true, start the screen in a new Activity
     */
    void showScreen(Class<? extends Screen> screenClass, Bundle bundle, boolean startDetached);

    /**
     * Shows a screen given its id
     *
     * @param screenID
     * @param startDetached - if true, start the screen in a new Activity
     */
    void showScreen(Controller.ScreenID screenID, boolean startDetached);

    /**
     * Shows a screen given its id
     */
    void showScreen(Controller.ScreenID screenID);

    /**
     * Shows a screen given its id
     */
    void showScreen(Controller.ScreenID screenID, Map<String, Object> params);

    /**
     * Shows a screen given its id
     */
    void showScreen(Controller.ScreenID screenID, Map<String, Object> params, boolean startDetached);

    /**
     * Shows a screen given its id
     *
     * @param screenID
     */
    void showScreen(Controller.ScreenID screenID, Hashtable<String, String> params);

    /**
     * Show a widget and store information about the parent
     *
     * @param screenID the id of the widget
     * @param parent   the parent screen
     */
    void showScreenFromParent(Controller.ScreenID screenID, Screen parent);

    /**
     * Show a widget and store information about the parent
     *
     * @param screenID the id of the widget
     * @param parent   the parent screen
     */
    void showScreenFromParent(Controller.ScreenID screenID, Screen parent, Map<String, Object> params);

    /**
     * Show a widget and store information about the refreshable plugin
     *
     * @param screenID               the id of the widget
     * @param refreshablePluginParam the refreshable plugin for the associated screen
     */
    void showScreen(Controller.ScreenID screenID, RefreshablePlugin refreshablePluginParam);

    /**
     * Show a widget and store information about the parent and about the refreshable plugin
     *
     * @param screenID               the id of the widget
     * @param refreshablePluginParam the refreshable plugin for the associated screen
     * @param parent                 the parent screen
     */
    void showScreenFromParent(Controller.ScreenID screenID, RefreshablePlugin refreshablePluginParam, Screen parent);

    /**
     * Shows a full-screen screen given its id
     */
    void showScreen(Controller.ScreenID screenID, RefreshablePlugin refreshablePluginParam, Map<String, Object> params);

    /**
     * Shows a screen given its id
     *
     * @param screenID - the id of the new screen
     * @param param    - the String param that is passed to the new screen
     * @param data     - a Set of Strings param that is passed to the new screen
     */
    void showScreen(Controller.ScreenID screenID, String param, Set<String> data);

    /**
     * Shows a screen given its id
     *
     * @param screenID    - the id of the new screen
     * @param param       - the String param that is passed to the new screen
     * @param data        - a Set of Strings param that is passed to the new screen
     * @param showDetachs - if true, start the screen in a new Activity
     */
    void showScreen(Controller.ScreenID screenID, String param, Set<String> data, boolean showDetachs);

    /**
     * Shows a screen given its id expecting a result
     */
    void showScreenForResult(Controller.ScreenID id, Map<String, Object> initData, int requestCode, Screen parent);

    /**
     * Shows a screen given its id expecting a result
     */
    void showScreenForResult(Controller.ScreenID id, Map<String, Object> initData, int requestCode, Widget parent);

    /**
     * Shows a screen given its id expecting a result and passing a runnable to subscribe as callback of the result data.
     */
    void showScreenForRunnable(Controller.ScreenID id, Map<String, Object> initData, int requestCode, Screen parent, Runnable runnableResult);

    /**
     * Shows a screen containing generic search results in this refreshable plugin.
     *
     * @param plugin
     */
    void showSearchScreen(RefreshablePlugin plugin);

    /**
     * Show the label with the specified data
     *
     * @param id
     */
    void showLabel(Label id);

    /**
     * Like showLabel(Label), also passing the type of notification that led to it.
     */
    void showLabel(Label label, String notificationType);

    /**
     * Opens an item
     */
    void showOpenItemScreen(RefreshablePlugin plugin, QueryResultProvider queryResultRefresher, int currentIndex, Widget parent);

    /**
     * Opens an item
     */
    void showOpenItemScreen(RefreshablePlugin plugin, QueryResultProvider queryResultRefresher, int currentIndex, Widget parent, PreviewerOption previewerOption);

    /**
     * Shows a dialog containing a progress bar
     */
    int showProgressDialog(Screen screen, String text);

    /**
     * Shows a dialog containing a progress bar
     */
    int showProgressDialog(Screen screen, String text, Runnable runnableToBeCalledOnDismiss);

    /**
     * Helper for the platform specific showProgressDialog implementation
     */
    int showProgressDialog(Activity activity, String text);

    /**
     * Dismiss a dialog containing a progress bar
     */
    void dismissProgressDialog(Screen screen, int id);

    /**
     * Dismiss a dialog containing a progress bar
     */
    void dismissProgressDialog(Activity activity, int id);

    /**
     * Ask yes/no question to the user and do an action according to the user
     * answer. It's not blocking. This method can be called from GUI thread.
     */
    int askYesNoQuestion(Screen screen, String question, Runnable yesAction, Runnable noAction, long xOffset);

    /**
     * Ask yes/no question to the user and do an action according to the user
     * answer. It's not blocking. This method can be called from GUI thread.
     */
    int askYesNoQuestion(Screen screen, String question, Runnable yesAction, Runnable noAction, String yesLabel, long xOffset);

    /**
     * Activity variant taking its own labels for both buttons; the returned int identifies the
     * dialog.
     */
    int askYesNoQuestion(Activity activity, String question, String yesLabel, Runnable yesAction, String noLabel, Runnable noAction, long tag);

    /**
     * Ask question to the user with two options where you can define the labels of the options.
     */
    int askGeneralTwoAnswersQuestion(Screen screen, String questionText, Runnable route1, String route1Label, Runnable route2, String route2Label, long uniqueId);

    /**
     * Three-route variant, each route with its own label.
     */
    int askGeneralTwoAnswersQuestion(Screen screen, String questionText, Runnable route1, String route1Label, Runnable route2, String route2Label, Runnable route3, String route3Label, long uniqueId);

    /**
     * Ask question to the user with two options where you can define the labels of the options.
     */
    int askGeneralTwoAnswersQuestion(Screen screen, String questionText, Runnable route1, String route1Label, Runnable route2, String route2Label, String route3Label, long uniqueId);

    /**
     * Ask question to the user with two options where you can define the labels of the options.
     */
    int askGeneralTwoAnswersQuestion(Screen screen, String questionText, Runnable route1, String route1Label, Runnable route2, String route2Label, Runnable route3, String route3Label, String route4Label, long uniqueId);


    /**
     * Ask Ok/Cancel question to the user and do an action according to the user answer.
     * It's not blocking. This method can be called from GUI thread.
     */
    int askOkCancelQuestion(Screen screen, String question, Runnable okAction, Runnable cancelAction, long xOffset);

    /**
     * Native call to open the given url
     */
    void nativeOpenUrl(String url);


    /**
     * Removes the given screen from display.
     */
    void hideScreen(Screen screen);

    /**
     * Enables notifications shown by this manager.
     */
    void enableNotifications();

    /**
     * Disables notifications shown by this manager.
     */
    void disableNotifications();

    /**
     * Whether the application is currently in the foreground.
     */
    boolean isInForeground();

    /**
     * Returns whether a connection is available; if not, shows the message on the given screen.
     */
    boolean isConnectionAvailableOrDisplayMessage(Screen screen, String message);

    /**
     * Same check, showing the message without a screen.
     */
    boolean isConnectionAvailableOrDisplayMessage(String message);

    /**
     * Same check, showing the message in the given activity.
     */
    boolean isConnectionAvailableOrDisplayMessage(Activity activity, String message);

    /**
     * Same check with no explicit message.
     */
    boolean isConnectionAvailableOrDisplayMessage();

    /**
     * Ask for confirmation for the emptying of the trash can
     *
     * @param screen
     * @param message
     * @param yesAction
     * @param noAction
     * @param uniqueId
     * @return
     */
    int askEmptyTrashQuestion(Screen screen, String message, Runnable yesAction, Runnable noAction, long uniqueId);

    /**
     * Executes the {@link Runnable} on the main looper.
     */
    void postOnMainLooper(Runnable runnable);

    /**
     * Promotes a multi-choice selection dialog to let the user select one out of the options.
     * The behaviour depends on the platform.
     *
     * @param screen
     * @param title
     * @param message
     * @param items           Options
     * @param checkedItems    Should match the dimension of options
     * @param positiveButton  The label for positive button
     * @param handleSelection The callback that will handle the selection
     */
    int promptMultiChoiceSelection(Screen screen, String title, String message, String positiveButton,
                                   String[] items, boolean[] checkedItems, MultipleSelectionClickListener handleSelection);

    /**
     * Kept for existing callers; prefer promptMultiChoiceSelection.
     */
    @Deprecated
    int promptSelection(Screen screen, String title, DialogOption[] choices, int initialChoice);

    /**
     * Hides every notification.
     */
    void hideAllNotifications();

    /**
     * Hide a notification by an id
     */
    void hideNotification(int not);

    /**
     * Show a notification with an icon, a title and some text. This notification is
     * is cancelable if the notification needs to be
     */
    void showNotification(NotificationData data);

    /**
     * Whether the notification with this id is currently shown.
     */
    boolean isNotificationActive(int id);

    /**
     * Whether the application is running in the background.
     */
    boolean isAppInBackground();

    /**
     * Shows a Crouton to the user, notifying something and letting the user to execute an
     * action indicated in the croutonCallback.
     *
     * @param crouton  Crouton content to show.
     * @param activity Current activity at the moment to show the Crouton.
     */
    void showCrouton(CroutonContent crouton, Activity activity);

    /**
     * Opens the home screen on the given widget; clearActivities clears the activities stacked
     * above it.
     */
    void showHomeScreen(MainScreenController.WidgetId widgetId, boolean clearActivities);

    /**
     * Cancel all currently visible Croutons and queued Croutons.
     *
     * @param activity
     */
    void cancelAllCroutons(Activity activity);

    /**
     * Closes a selection dialog using the id returned when it was shown.
     */
    void dismissSelectionDialog(Screen screen, int id);

    /**
     * Provides a class for the specified screen id
     *
     * @param screenID
     * @return
     */
    Class<?> getScreenClass(Controller.ScreenID screenID);

    /**
     * The onUndoManager action runs on undo, onDismiss when the snackbar goes away.
     */
    void showSnackBar(Screen screen, String message, String duration, Runnable onUndoManager, Runnable onDismiss);

    /**
     * Activity variant of showSnackBar, usable where no Screen is available.
     */
    void showSnackBar(Activity activity, String message, String duration, Runnable onUndoManager, Runnable onDismiss);
}
