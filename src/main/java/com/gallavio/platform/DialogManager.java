/*
 * Declares the dialog operations UI code calls, together with the config holders and callback
 * types they take. Overloads range from short forms up to config objects, with entry points for
 * Screen, Activity and plain Context. Progress dialogs return a handler that dismisses them and
 * updates progress. The config classes are mutable field bags whose field initializers give the
 * defaults.
 */
package com.gallavio.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;

import com.gallavio.client.ui.Screen;
import com.gallavio.functional.Consumer;

import io.reactivex.Single;

public interface DialogManager {

    /**
     * Defaults: indeterminate spinner, not cancelable, maxValue 0 and delayMillis 0, which shows
     * the dialog at once.
     */
    class ProgressDialogConfig {
        public String title;
        public String message;
        public int maxValue;
        public boolean indeterminate = true;
        public boolean cancelable = false;
        public Runnable cancelActionRunnable;
        /**
         * A positive value delays showing, so short tasks that dismiss the handler before it
         * elapses never show the dialog.
         */
        public long delayMillis;
    }

    /**
     * Defaults to cancelable; any button whose label stays null is left out, and customLayoutId
     * null means no custom view.
     */
    class AlertDialogConfig {
        public String title;
        public String message;
        public boolean cancelable = true;
        public String positiveActionText;
        public Runnable positiveActionRunnable;
        public String negativeActionText;
        public Runnable negativeActionRunnable;
        public String neutralActionText;
        public Runnable neutralActionRunnable;
        public Runnable cancelActionRunnable;
        public Integer customLayoutId;
        /**
         * Runs with the inflated custom view before the dialog is built; exceptions it throws are
         * logged and the view is still used.
         */
        public AlertDialogInitAction initCustomLayoutAction;
    }

    interface AlertDialogInitAction {
        void init(View customView);
    }

    interface EditTextCallback {
        /**
         * No-op callback for callers that must pass a non-null action.
         */
        EditTextCallback EMPTY = input -> {};

        void onCallback(String text);
    }

    /**
     * Returned by every showProgressDialog overload; dismiss also stops a delayed dialog from ever
     * appearing.
     */
    interface ProgressDialogHandler {
        void dismiss();
        void setProgress(int value);
    }

    void showAlertDialog(Screen appScreen, String message);

    void showAlertDialog(Screen appScreen, String title, String message, String positiveActionText);

    void showAlertDialog(Screen appScreen, String title, String message, String positiveActionText, Runnable positiveActionRunnable);

    void showAlertDialog(Screen appScreen, String title, String message, String positiveActionText, Runnable positiveActionRunnable, String negativeActionText, Runnable negativeActionRunnable);

    /**
     * The Single emits the shown Dialog and replays it, so callers can hold on to it to dismiss it
     * later.
     */
    Single<Dialog> showAlertDialog(Context context, String title, String message, String positiveActionText, Runnable positiveActionRunnable, String negativeActionText, Runnable negativeActionRunnable);

    void showAlertDialog(Screen appScreen, String title, String message, String positiveActionText, Runnable positiveActionRunnable, String negativeActionText, Runnable negativeActionRunnable, String neutralActionText, Runnable neutralActionRunnable, Runnable cancelActionRunnable);

    void showAlertDialog(Screen appScreen, AlertDialogConfig alertDialogConfig);

    ProgressDialogHandler showProgressDialog(Screen appScreen, String title, String message);

    ProgressDialogHandler showProgressDialog(Activity activity, String title, String message);

    ProgressDialogHandler showProgressDialog(Screen appScreen, ProgressDialogConfig progressDialogConfig);

    ProgressDialogHandler showProgressDialog(Context context, ProgressDialogConfig progressDialogConfig);

    void showEditTextDialog(Screen appScreen, String title, String editTextInitialValue, boolean isPassword, String positiveActionText, EditTextCallback positiveAction, String negativeActionText, EditTextCallback cancelAction);

    void showEditTextDialog(Screen appScreen, String title, String editTextInitialValue, boolean isPassword, String positiveActionText, EditTextCallback positiveAction, String negativeActionText, EditTextCallback cancelAction, InputFilter[] inputFilters);

    void showEditTextDialog(Activity activity, String title, String editTextInitialValue, boolean isPassword, String positiveActionText, EditTextCallback positiveAction, String negativeActionText, EditTextCallback cancelAction);

    void showEditTextDialog(Activity activity, String title, String editTextInitialValue, boolean isPassword, String positiveActionText, EditTextCallback positiveAction, String negativeActionText, EditTextCallback cancelAction, InputFilter[] inputFilters);


    /**
     * onOk receives the index last tapped, or selectedIndex if no row was tapped before OK.
     */
    void showSingleChoiceDialog(Screen appScreen, String title, CharSequence[] items, int selectedIndex,
                                String positiveActionText, Consumer<Integer> onOk);
}
