/*
 * Builds and shows Android dialogs for screens and activities: alerts, text-entry prompts,
 * single-choice lists and progress dialogs. Short overloads fill in defaults, such as an empty
 * title, the localized "dialog_ok" label and null actions, and pass them to a few full variants.
 * Those variants build an AlertDialog.Builder on a context wrapped in the alert dialog theme and
 * attach buttons whose listeners run callbacks that may be null. Most Screen variants cast the
 * Screen to Context or Activity and show the dialog through runOnUiThread, while the Context
 * overload returns a cached Single that shows the dialog on the main thread. Messages are parsed
 * as HTML, and links in the message view are made tappable after showing, since that view exists
 * only then.
 */
package com.gallavio.platform;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.Screen;
import com.gallavio.functional.Consumer;
import com.gallavio.functional.Optional;
import com.gallavio.util.Log;
import com.gallavio.util.RXUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Android implementation of the {@link DialogManager} interface
 *
 */
public class AndroidDialogManager implements DialogManager {

    /**
     * Log tag attached to every error this class reports.
     */
    private static final String TAG_LOG = AndroidDialogManager.class.getSimpleName();

    @Override
    public void showAlertDialog(Screen screen, String message) {
        // Uses an empty title and the label stored under the localization key "dialog_ok", then
        // reaches the four-argument overload, which passes null for every action, so the single
        // button only closes the dialog.
        showAlertDialog(screen,
                "",
                message,
                Controller.getInstance().getLocalization().getLanguage("dialog_ok"));
    }

    public void showAlertDialog(Activity activity,
                                String message){
        // This Activity variant is not part of the interface; the seven-argument call resolves to
        // the Context overload because an Activity is a Context, and the returned Single is
        // dropped since that overload already subscribes.
        showAlertDialog(activity,
                "",
                message,
                Controller.getInstance().getLocalization().getLanguage("dialog_ok"),
                null,
                null,
                null);
    }

    @Override
    public void showAlertDialog(Screen screen, String title, String message, String positiveActionText) {
        // Nulls here leave the negative and neutral labels empty, and AlertDialog adds no button
        // for a null label, so only the positive button appears.
        showAlertDialog(screen, title, message, positiveActionText, null, null, null, null, null, null);
    }

    @Override
    public void showAlertDialog(Screen screen, String title, String message, String positiveActionText, Runnable positiveActionRunnable) {
        showAlertDialog(screen, title, message, positiveActionText, positiveActionRunnable, null, null, null, null, null);
    }

    @Override
    public void showAlertDialog(Screen screen, String title, String message, String positiveActionText, Runnable positiveActionRunnable, String negativeActionText, Runnable negativeActionRunnable) {
        showAlertDialog(screen, title, message, positiveActionText, positiveActionRunnable, negativeActionText, negativeActionRunnable, null, null, null);
    }

    @Override
    public Single<Dialog> showAlertDialog(Context context, String title, String message, String positiveActionText, Runnable positiveActionRunnable, String negativeActionText, Runnable negativeActionRunnable) {
        // Only the text and runnable fields are set; the neutral and cancel fields stay null and
        // cancelable keeps its default true, so the dialog can be dismissed with back or an
        // outside tap.
        AlertDialogConfig alertDialogConfig = new AlertDialogConfig();
        alertDialogConfig.title = title;
        alertDialogConfig.message = message;
        alertDialogConfig.positiveActionText = positiveActionText;
        alertDialogConfig.positiveActionRunnable = positiveActionRunnable;
        alertDialogConfig.negativeActionText = negativeActionText;
        alertDialogConfig.negativeActionRunnable = negativeActionRunnable;

        // Every builder in this class is created on this themed wrapper so the dialog takes the
        // base_alert_dialog style instead of the caller's theme.
        Context wrappedContext = wrapContext(context);
        final AlertDialog.Builder builder = new AlertDialog.Builder(wrappedContext);
        builder.setTitle(alertDialogConfig.title);

        // The flags overload of Html.fromHtml exists only from API 24; older devices use the
        // deprecated single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMessage(Html.fromHtml(alertDialogConfig.message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            builder.setMessage(Html.fromHtml(alertDialogConfig.message));
        }

        if (alertDialogConfig.customLayoutId != null) {
            LayoutInflater inflater = LayoutInflater.from(wrappedContext);
            View customView = inflater.inflate(alertDialogConfig.customLayoutId, null);
            if (customView != null && alertDialogConfig.initCustomLayoutAction != null) {
                try {
                    alertDialogConfig.initCustomLayoutAction.init(customView);

                } catch (Exception e) {
                    Log.error(TAG_LOG, () -> "Error initializing the custom view of the dialog", e);
                }
            }
            builder.setView(customView);
        }

        // A button click both runs the optional runnable and closes the dialog, so callbacks must
        // not expect the dialog to still be showing.
        builder.setPositiveButton(alertDialogConfig.positiveActionText, generateSimpleClickListener(alertDialogConfig.positiveActionRunnable));
        builder.setNegativeButton(alertDialogConfig.negativeActionText, generateSimpleClickListener(alertDialogConfig.negativeActionRunnable));
        builder.setNeutralButton(alertDialogConfig.neutralActionText, generateSimpleClickListener(alertDialogConfig.neutralActionRunnable));
        // The cancel listener fires only for back presses or outside taps, never after a button
        // click.
        builder.setOnCancelListener(generateSimpleCancelListener(alertDialogConfig.cancelActionRunnable));
        builder.setCancelable(alertDialogConfig.cancelable);

        // fromCallable delays creation until subscription, subscribeOn puts create and show on the
        // main thread, and cache makes sure the dialog is shown once and the same Dialog is
        // replayed to every later subscriber.
        Single<Dialog> resultingSingle = Single.fromCallable(() -> showDialog(builder))
                .subscribeOn(AndroidSchedulers.mainThread())
                .cache();
        // Subscribing here shows the dialog even if the caller never subscribes; later subscribers
        // only receive the cached result.
        resultingSingle.subscribe();

        return resultingSingle;
    }

    /**
     * Creates and shows on the current thread, so callers must already be on the main thread, as
     * the Single in the Context overload ensures.
     */
    private Dialog showDialog(AlertDialog.Builder builder) {
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // LinkMovementMethod makes anchors from the HTML message respond to taps; any failure is
        // only logged and the dialog stays open.
        try {
            if (alertDialog.findViewById(android.R.id.message) != null) {
                TextView textView = (TextView)alertDialog.findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, () -> "Cannot set the click callback of a link (if any) inside the dialog", e);
        }

        return alertDialog;
    }

    @Override
    public void showEditTextDialog(Screen screen, String title, String editTextInitialValue, boolean isPassword, String positiveActionText, EditTextCallback positiveAction, String negativeActionText, EditTextCallback cancelAction) {
        // A null filter array keeps the EditText's own filters.
        showEditTextDialog(screen, title, editTextInitialValue, isPassword, positiveActionText, positiveAction, negativeActionText, cancelAction, null);
    }

    @Override
    public void showEditTextDialog(Activity activity, String title,
                                   String editTextInitialValue,
                                   boolean isPassword,
                                   String positiveActionText,
                                   EditTextCallback positiveAction,
                                   String negativeActionText,
                                   EditTextCallback cancelAction) {
        showEditTextDialog(activity, title, editTextInitialValue, isPassword, positiveActionText, positiveAction, negativeActionText, cancelAction, null);
    }

    /**
     * The wrapper applies R.style.base_alert_dialog on top of the given context's theme.
     */
    private static Context wrapContext(Context context) {
        return new ContextThemeWrapper(context, R.style.base_alert_dialog);
    }

    @Override
    public void showEditTextDialog(Screen screen, String title, String editTextInitialValue, boolean isPassword, String positiveActionText, EditTextCallback positiveAction, String negativeActionText, EditTextCallback cancelAction, InputFilter[] inputFilters) {
        // The Screen must actually be a Context, or this cast throws ClassCastException;
        // buildAndDisplayDialog later also casts it to Activity.
        Context context = wrapContext((Context) screen);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.alert_dialog_edit_text_layout, null);

        // The layout must contain alert_dialog_edit_text, otherwise findViewById returns null and
        // setText throws.
        EditText alertDialogEditText = customView.findViewById(R.id.alert_dialog_edit_text);
        alertDialogEditText.setText(editTextInitialValue);
        if (isPassword) {
            // TYPE_TEXT_VARIATION_PASSWORD is set together with TYPE_CLASS_TEXT. The
            // transformation method is what hides the characters.
            alertDialogEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            alertDialogEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (inputFilters != null) {
            alertDialogEditText.setFilters(inputFilters);
        }

        // Focus is requested before showing so that, together with the always-visible soft input
        // mode set in buildAndDisplayDialog, the keyboard opens on the field.
        alertDialogEditText.requestFocus();

        builder.setView(customView);

        // Both listeners read the field's text at click time, so each callback gets whatever the
        // user typed, not the initial value.
        builder.setPositiveButton(positiveActionText, generateSimpleClickListener(alertDialogEditText, positiveAction));
        builder.setNegativeButton(negativeActionText, generateSimpleClickListener(alertDialogEditText, cancelAction));
        buildAndDisplayDialog(screen, builder);
    }

    @Override
    public void showEditTextDialog(Activity activity,
                                   String title,
                                   String editTextInitialValue,
                                   boolean isPassword,
                                   String positiveActionText,
                                   EditTextCallback positiveAction,
                                   String negativeActionText,
                                   EditTextCallback cancelAction,
                                   InputFilter[] inputFilters) {
        // Unlike the Screen variant, this builder also gets AppCompatAlertDialogStyle, and the
        // layout below is inflated from the raw activity, not the themed wrapper.
        Context context = wrapContext(activity);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View customView = inflater.inflate(R.layout.alert_dialog_edit_text_layout, null);

        EditText alertDialogEditText = customView.findViewById(R.id.alert_dialog_edit_text);
        alertDialogEditText.setText(editTextInitialValue);

        alertDialogEditText.requestFocus();

        if (isPassword) {
            alertDialogEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            alertDialogEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        if (inputFilters != null) {
            alertDialogEditText.setFilters(inputFilters);
        }

        builder.setView(customView);

        builder.setPositiveButton(positiveActionText, generateSimpleClickListener(alertDialogEditText, positiveAction));
        builder.setNegativeButton(negativeActionText, generateSimpleClickListener(alertDialogEditText, cancelAction));
        buildAndDisplayDialog(activity, builder);
    }

    @Override
    public void showAlertDialog(Screen screen, String title, String message, String positiveActionText, Runnable positiveActionRunnable, String negativeActionText, Runnable negativeActionRunnable, String neutralActionText, Runnable neutralActionRunnable, Runnable cancelActionRunnable) {
        // Copies the arguments into a config object; cancelable keeps its default true and
        // customLayoutId stays null.
        AlertDialogConfig alertDialogConfig = new AlertDialogConfig();
        alertDialogConfig.title = title;
        alertDialogConfig.message = message;
        alertDialogConfig.positiveActionText = positiveActionText;
        alertDialogConfig.positiveActionRunnable = positiveActionRunnable;
        alertDialogConfig.negativeActionText = negativeActionText;
        alertDialogConfig.negativeActionRunnable = negativeActionRunnable;
        alertDialogConfig.neutralActionText = neutralActionText;
        alertDialogConfig.neutralActionRunnable = neutralActionRunnable;
        alertDialogConfig.cancelActionRunnable = cancelActionRunnable;

        showAlertDialog(screen, alertDialogConfig);
    }

    @Override
    public void showAlertDialog(Screen screen, AlertDialogConfig alertDialogConfig) {
        // Full Screen variant that every shorter Screen alert overload ends in.
        final Context context = wrapContext((Context) screen);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(alertDialogConfig.title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMessage(Html.fromHtml(alertDialogConfig.message, Html.FROM_HTML_MODE_COMPACT));
        } else {
            builder.setMessage(Html.fromHtml(alertDialogConfig.message));
        }

        // A custom view is added only when a layout id is set; the init action is optional.
        if (alertDialogConfig.customLayoutId != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View customView = inflater.inflate(alertDialogConfig.customLayoutId, null);
            if (customView != null && alertDialogConfig.initCustomLayoutAction != null) {
                try {
                    // If initialization throws, the error is logged and the partly initialized
                    // view is still attached, so the dialog shows anyway.
                    alertDialogConfig.initCustomLayoutAction.init(customView);

                } catch (Exception e) {
                    Log.error(TAG_LOG, () -> "Error initializing the custom view of the dialog", e);
                }
            }
            builder.setView(customView);
        }

        builder.setPositiveButton(alertDialogConfig.positiveActionText, generateSimpleClickListener(alertDialogConfig.positiveActionRunnable));
        builder.setNegativeButton(alertDialogConfig.negativeActionText, generateSimpleClickListener(alertDialogConfig.negativeActionRunnable));
        builder.setNeutralButton(alertDialogConfig.neutralActionText, generateSimpleClickListener(alertDialogConfig.neutralActionRunnable));
        builder.setOnCancelListener(generateSimpleCancelListener(alertDialogConfig.cancelActionRunnable));
        builder.setCancelable(alertDialogConfig.cancelable);
        // Shown on the UI thread of the Screen cast to Activity.
        buildAndDisplayDialog(screen, builder);
    }

    @Override
    public ProgressDialogHandler showProgressDialog(Screen appScreen, String title, String message) {
        ProgressDialogConfig progressDialogConfig = new ProgressDialogConfig();
        progressDialogConfig.title = title;
        progressDialogConfig.message = message;
        return showProgressDialog(appScreen, progressDialogConfig);
    }

    @Override
    public ProgressDialogHandler showProgressDialog(Activity activity, String title, String message) {
        ProgressDialogConfig progressDialogConfig = new ProgressDialogConfig();
        progressDialogConfig.title = title;
        progressDialogConfig.message = message;
        return showProgressDialog(activity, progressDialogConfig);

    }

    @Override
    public ProgressDialogHandler showProgressDialog(Screen appScreen, ProgressDialogConfig progressDialogConfig) {
        // The Screen's getUiScreen result is used as the Context, not the Screen itself.
        return showProgressDialog(appScreen.getUiScreen(), progressDialogConfig);
    }

    @Override
    public ProgressDialogHandler showProgressDialog(Context context, ProgressDialogConfig progressDialogConfig) {
        // Built on the raw context without the theme wrapper used for alert dialogs.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(progressDialogConfig.title);
        progressDialog.setMessage(progressDialogConfig.message);
        progressDialog.setIndeterminate(progressDialogConfig.indeterminate);
        // Indeterminate shows a spinner; otherwise a horizontal bar filled by setProgress against
        // maxValue, so with maxValue 100, setProgress(40) shows 40%.
        progressDialog.setProgressStyle(progressDialogConfig.indeterminate ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);

        progressDialog.setMax(progressDialogConfig.maxValue); // needed for determinate
        progressDialog.setCancelable(progressDialogConfig.cancelable);
        progressDialog.setOnCancelListener(generateSimpleCancelListener(progressDialogConfig.cancelActionRunnable));

        // With a positive delay, a main-thread timer shows the dialog later, and dismissing the
        // handler first disposes the timer. For example, with delayMillis 500 and work that ends
        // after 200 ms, the dialog never appears.
        if (progressDialogConfig.delayMillis > 0) {
            Optional<Disposable> disposable = Optional.of(Observable.timer(progressDialogConfig.delayMillis, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(timer -> {
                        progressDialog.show();
                    }, RXUtils.LOG_ERROR));

            return generateProgressDialogHandler(progressDialog, disposable);
        } else {
            // With no delay, the dialog is shown on the calling thread, so this path expects the
            // caller to be on the main thread.
            progressDialog.show();
            return generateProgressDialogHandler(progressDialog, Optional.empty());
        }
    }

    /**
     * Not part of the interface; it has no buttons, shows the dialog right away on the calling
     * thread and returns it so the caller can dismiss it.
     */
    public AlertDialog showAlertDialog(Screen screen, String title, View customView, Runnable cancelAction) {
        Context context = wrapContext((Context) screen);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(customView);
        builder.setOnCancelListener(generateSimpleCancelListener(cancelAction));
        final AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    @Override
    public void showSingleChoiceDialog(Screen screen, String title, CharSequence[] items, int selectedIndex,
                                       String okText, Consumer<Integer> onOk) {
        Context context = wrapContext((Context) screen);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // A one-element array is used because the lambda can only capture effectively final
        // locals; it holds the last tapped row. With selectedIndex 2, tapping row 0 and then OK
        // gives onOk 0; pressing OK without tapping gives 2. A cancel never calls onOk.
        final int[] finalSelectedIndex = {selectedIndex};
        builder.setSingleChoiceItems(items, selectedIndex, (dialog, which) -> {
            finalSelectedIndex[0] = which;
        });
        builder.setPositiveButton(okText, (dialog, which) -> onOk.accept(finalSelectedIndex[0]));
        builder.create().show();
    }

    private void buildAndDisplayDialog(Screen screen, AlertDialog.Builder builder) {
        // The Screen must be an Activity for runOnUiThread; otherwise this cast throws.
        final Activity activity = (Activity)screen;
        buildAndDisplayDialog(activity, builder);
    }

    private void buildAndDisplayDialog(Activity activity, AlertDialog.Builder builder) {
        // runOnUiThread runs the block right away on the UI thread, otherwise it posts it there,
        // so every build-and-show step happens on the UI thread.
        activity.runOnUiThread(() -> {
            final AlertDialog alertDialog = builder.create();
            // Clearing these window flags lets views in the dialog take input-method focus, and
            // the always-visible mode opens the keyboard. This also applies to plain alerts shown
            // through this path.
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            alertDialog.show();

            // Same link handling as showDialog; the message view is looked up only after show
            // because it does not exist earlier.
            try {
                if (alertDialog.findViewById(android.R.id.message) != null) {
                    TextView textView = (TextView)alertDialog.findViewById(android.R.id.message);
                    if (textView != null) {
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }

            } catch (Exception e) {
                Log.error(TAG_LOG, () -> "Cannot set the click callback of a link (if any) inside the dialog", e);
            }
        });
    }

    /**
     * A null runnable gives a listener that does nothing, so callers may leave cancel actions
     * unset.
     */
    private DialogInterface.OnCancelListener generateSimpleCancelListener(final Runnable cancelActionRunnable) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelActionRunnable != null) {
                    cancelActionRunnable.run();
                }
            }
        };
    }

    /**
     * Null-tolerant wrapper shared by positive, negative and neutral buttons.
     */
    private DialogInterface.OnClickListener generateSimpleClickListener(final Runnable actionRunnable) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (actionRunnable != null) {
                    actionRunnable.run();
                }
            }
        };
    }

    /**
     * A null callback makes the button only close the dialog; otherwise the callback gets the
     * EditText's text as it is when clicked.
     */
    private DialogInterface.OnClickListener generateSimpleClickListener(final EditText alertDialogEditText, final EditTextCallback action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (action != null) {
                    action.onCallback(alertDialogEditText.getText().toString());
                }
            }
        };
    }

    /**
     * dismiss closes the dialog and disposes any pending show timer, so a delayed dialog cannot
     * appear after dismissal; setProgress passes values through to the dialog.
     */
    private DialogManager.ProgressDialogHandler generateProgressDialogHandler(ProgressDialog progressDialog, Optional<Disposable> disposable) {
        return new DialogManager.ProgressDialogHandler() {
            @Override
            public void dismiss() {
                progressDialog.dismiss();
                disposable.ifPresent(Disposable::dispose);
            }

            @Override
            public void setProgress(int progress) {
                progressDialog.setProgress(progress);
            }
        };
    }
}
