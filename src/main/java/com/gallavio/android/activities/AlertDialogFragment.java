package com.gallavio.android.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import be.basecompany.basecloud.R;

import com.gallavio.util.Log;

import java.lang.reflect.Field;

/**
 * Dialog fragment whose type and texts travel in the arguments bundle, while listeners and the
 * views factory are plain fields set by Factory.
 */
public class AlertDialogFragment extends DialogFragment {

    public interface RawDialogViewsFactory {
        View createTitleView(FragmentActivity activity);
        View createBodyView(FragmentActivity activity);
        View createBodyView(FragmentActivity fragmentActivity, EditText editText);
    }



    // Keys for associated values
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_POSITIVE_LABEL = "positiveLabel";
    private static final String KEY_NEGATIVE_LABEL = "negativeLabel";
    private static final String KEY_NEUTRAL_LABEL = "neutralLabel";
    private static final String KEY_CANCELABLE = "cancelable";
    private static final String KEY_INDETERMINATED_PROGRESS = "indeterminateProgress";


    // Other informations
    private Dialog unrecoverableDlg;
    RawDialogViewsFactory viewsFactory;

    // Supported types
    private static final int DIALOG_INFO = 1;           // Dialog with a custom body view
    private static final int DIALOG_YESNO = 2;          // Dialog with title, message and 2 positive/negative buttons
    private static final int DIALOG_PROGRESS = 3;       // Progress dialog
    private static final int DIALOG_RAW = 4;            // Rawly setup the dialog
    private static final int DIALOG_EDITTEXT = 5;
    private static final int DIALOG_YESNONEUTRAL = 6;   // Dialog with title, message and 3 positive/negative/neutral buttons

    private static final String TAG_LOG = AlertDialogFragment.class.getCanonicalName();

    /**
     * The edit text passed to createTwoQuestionWithInputDialog for this instance.
     */
    private EditText editText;

    static AlertDialogFragment newInstance() {
        return new AlertDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes so the listener and factory
        // fields, which are not in the bundle, survive rotation.
        setRetainInstance(true);
        // A retained instance is not created again, so a saved state here means a new instance,
        // e.g. after the process ended, without those fields: its dialog is not shown again.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener!=null) {
            onCancelListener.onCancel(dialog);
        }
    }

    // Store the click listeners as reference to them
    DialogInterface.OnCancelListener onCancelListener;
    DialogInterface.OnDismissListener onDismissListener;
    DialogInterface.OnClickListener negativeClickListener;
    DialogInterface.OnClickListener neutralClickListener;
    DialogInterface.OnClickListener positiveClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Each case reads only the argument keys its factory method stored; missing keys come back
        // as null strings or false.
        int type = getArguments().getInt(KEY_TYPE);
        String title = getArguments().getString(KEY_TITLE);
        String text = getArguments().getString(KEY_MESSAGE);
        boolean cancelable = getArguments().getBoolean(KEY_CANCELABLE);
        boolean indeterminateProgress =getArguments().getBoolean(KEY_INDETERMINATED_PROGRESS);

        Dialog dialog = null;
        switch(type) {
            case DIALOG_INFO:
                String neutralText = getArguments().getString(KEY_NEUTRAL_LABEL);
                AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
                // The body view comes from the factory; title, message and the neutral button come
                // from the arguments and the stored listener.
                b.setTitle(title);
                b.setMessage(text);
                b.setNeutralButton(neutralText, neutralClickListener);
                b.setView(viewsFactory.createBodyView(getActivity()));
                b.setCancelable(cancelable);
                dialog = b.create();
                break;
            case DIALOG_PROGRESS:
                // Get the progress dialog
                ProgressDialog pDialog = new ProgressDialog(getActivity());
                // Set the title text
                if (!TextUtils.isEmpty(title)) {
                    pDialog.setTitle(title);
                }
                // Set the progress text
                if (!TextUtils.isEmpty(text)) {
                    pDialog.setMessage(text);
                }
                pDialog.setIndeterminate(indeterminateProgress);
                pDialog.setCancelable(cancelable);
                pDialog.setOnDismissListener(onDismissListener);
                pDialog.setOnCancelListener(onCancelListener);
                // A determinate progress uses the horizontal bar, an indeterminate one the
                // spinner.
                pDialog.setProgressStyle(!indeterminateProgress ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
                dialog = pDialog;
                break;
            case DIALOG_YESNO:
                String posText = getArguments().getString(KEY_POSITIVE_LABEL);
                String negText = getArguments().getString(KEY_NEGATIVE_LABEL);
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setMessage(text)
                        .setCancelable(cancelable)
                        .setPositiveButton(posText, positiveClickListener)
                        .setNegativeButton(negText, negativeClickListener)
                        .create();
                break;
            case DIALOG_YESNONEUTRAL:
                String posText3 = getArguments().getString(KEY_POSITIVE_LABEL);
                String negText3 = getArguments().getString(KEY_NEGATIVE_LABEL);
                String neutralText3 = getArguments().getString(KEY_NEUTRAL_LABEL);

                ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), R.style.base_alert_dialog );
                dialog = new AlertDialog.Builder(ctw)
                        .setTitle(title)
                        .setMessage(text)
                        .setCancelable(cancelable)
                        .setOnCancelListener(onCancelListener)
                        .setPositiveButton(posText3, positiveClickListener)
                        .setNegativeButton(negText3, negativeClickListener)
                        .setNeutralButton(neutralText3, neutralClickListener)
                        .create();
                break;
            case DIALOG_RAW: {
                AlertDialog raw = new AlertDialog.Builder(getActivity())
                        .setCustomTitle(viewsFactory.createTitleView(getActivity()))
                        .setView(viewsFactory.createBodyView(getActivity()))
                        .setCancelable(cancelable)
                        .setOnCancelListener(onCancelListener)
                        .create();
                dialog = raw;
                break;
            }
            case DIALOG_EDITTEXT: {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                if(viewsFactory!=null)
                {
                    alertDialogBuilder.setCustomTitle(viewsFactory.createTitleView(getActivity()))
                            .setView(viewsFactory.createBodyView(getActivity(),editText));
                }
                AlertDialog alertDialog = alertDialogBuilder
                        .setCancelable(cancelable)
                        .setOnCancelListener(onCancelListener)
                        .create();

                // Puts the cursor after the existing text; this needs editText to be
                // set, otherwise it throws.
                editText.setSelection(editText.getText().length());

                // Asks for the soft keyboard to show as soon as the dialog appears.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                // Kept so onPause can dismiss this dialog; it is not rebuilt after the pause.
                unrecoverableDlg = alertDialog;

                dialog = alertDialog;
                break;
            }
        }

        // The tint is applied on show because the dialog views do not exist before that.
        attachPainter(dialog);

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the edit text dialog is stored here, so only it closes when the fragment pauses.
        if (unrecoverableDlg!=null && unrecoverableDlg.isShowing()) {
            unrecoverableDlg.dismiss();
            unrecoverableDlg = null;
        }
    }

    public static void attachPainter(Dialog dialog) {
        if (dialog!=null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    repaintDivider(dialog);
                }
            });
        }
    }

    /**
     * Any failure leaves the dialog with its default look; it is logged, never thrown.
     */
    private static void repaintDivider(DialogInterface dialog) {
        try {
            View titleView = findTitleView(dialog);
            if (titleView!=null) {
                View grandDad = titleView.getRootView();
                if (grandDad instanceof ViewGroup) {
                    tintViews((ViewGroup)grandDad);
                }
            }
        } catch (Exception e) {
            Log.error(TAG_LOG, "Unable to repaint the divider of the alert dialog, keeping as it is");
        }
    }

    /**
     * Reads private AlertDialog fields by name through reflection; if a field is missing or the
     * dialog is not of that shape, the exception is logged and null is returned.
     */
    private static View findTitleView(DialogInterface dialog) {
        try
        {
            Log.debug(TAG_LOG, "trying to set color");
            // try to reflect!
            Class<?> dialogClass = dialog.getClass();
            Field[] declaredFields = dialogClass.getDeclaredFields();

            Field f = null;

            Log.debug(TAG_LOG, "trying to get mAlert field");

            f = dialogClass.getDeclaredField("mAlert");
            f.setAccessible(true);
            Object alertController = f.get(dialog);
            Class<?> alertControllerClass = alertController.getClass();

            Log.debug(TAG_LOG, "got alert controller class, exploring fields");
            declaredFields = alertControllerClass.getDeclaredFields();
            Log.debug(TAG_LOG, "got " + declaredFields.length + " fields");

            StringBuffer sb = new StringBuffer();
            f = alertControllerClass.getDeclaredField("mTitleView");
            f.setAccessible(true);
            Object titleView = f.get(alertController);
            // With no standard title view the custom title set via setCustomTitle is used, cast to
            // LinearLayout.
            if (titleView == null)
            {
                Log.debug(TAG_LOG, "dialogtitleview is null, trying with custom title");
                f = alertControllerClass.getDeclaredField("mCustomTitleView");
                f.setAccessible(true);
                LinearLayout customTitleView = (LinearLayout)f.get(alertController);
                return customTitleView;
            } else {
                return (View)titleView;
            }

        } catch (Exception e)
        {
            Log.debug(TAG_LOG, "unable to find the title view, returning null " + e);
        }

        return null;
    }


    /**
     * Walks the whole tree depth first and paints every child whose exact class is View (not a
     * subclass), which is how plain dividers show up, with the accent color.
     */
    private static void tintViews(ViewGroup vg)
    {
        for (int i = 0; i < vg.getChildCount(); i++)
        {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup)
            {
                tintViews((ViewGroup)child);
            }
            if (child.getClass().getCanonicalName().equals("android.view.View"))
            {
                Log.debug(TAG_LOG, "child " + i + " is the one that should be tinted, and has id " + child.getId());
                child.setBackgroundColor(vg.getResources().getColor(R.color.accent));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // With retained instances the dialog outlives the view; removing the dismiss listener
        // keeps the fragment from being dismissed when the view is destroyed on rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Set of static factory methods to instantiate the most common types
     * of dialogs.
     */
    public static class Factory {

        /**
         * Create a container with a given title, text and neutral button label,
         * whose body is built by the given views factory.
         *
         * @param neutral the text for the neutral button
         * @param neutralListener the neutral button listener
         * @param cancelable if the view should be cancelable
         * @return the newly created object
         */
        public static DialogFragment createInformativeDialog(String title, String message, String neutral, DialogInterface.OnClickListener neutralListener,
                                                             RawDialogViewsFactory factory, boolean cancelable) {
            AlertDialogFragment dialogFragment = newInstance();
            Bundle args = new Bundle();
            args.putInt(KEY_TYPE, DIALOG_INFO);
            args.putString(KEY_TITLE, title);
            args.putString(KEY_MESSAGE, message);
            args.putString(KEY_NEUTRAL_LABEL, neutral);
            args.putBoolean(KEY_CANCELABLE, cancelable);

            dialogFragment.setArguments(args);
            dialogFragment.viewsFactory = factory;
            dialogFragment.neutralClickListener = neutralListener;
            return dialogFragment;
        }

        /**
         * Create a container with a given title, text and two buttons, one
         * with the yes semantic (positive) and the other with no (negative).
         *
         * @param title the dialog title
         * @param message the dialog text
         * @param positive the text for the positive button
         * @param positiveListener the button listener for the positive button
         * @param negative the text for the negative button
         * @param negativeListener the button listener for the negative button
         * @return the newly created object
         */
        public static DialogFragment createYesNoDialog(String title, String message, String positive,
                                                       DialogInterface.OnClickListener positiveListener,
                                                       String negative, DialogInterface.OnClickListener negativeListener) {
            AlertDialogFragment dialogFragment = newInstance();
            Bundle args = new Bundle();
            args.putInt(KEY_TYPE, DIALOG_YESNO);
            args.putString(KEY_TITLE, title);
            args.putString(KEY_MESSAGE, message);
            args.putString(KEY_POSITIVE_LABEL, positive);
            args.putString(KEY_NEGATIVE_LABEL, negative);
            // Yes/no dialogs can never be cancelled, so the user must pick a button.
            args.putBoolean(KEY_CANCELABLE, false);

            dialogFragment.setArguments(args);

            dialogFragment.positiveClickListener = positiveListener;
            dialogFragment.negativeClickListener = negativeListener;
            return dialogFragment;
        }

        /**
         * Create a container with a given title, text and three buttons, one
         * with the yes semantic (positive), one with no semantic (negative)
         * and the other with a neutral behaviour.
         *
         * @param title the dialog title
         * @param message the dialog text
         * @param positive the text for the positive button
         * @param positiveListener the button listener for the positive button
         * @param negative the text for the negative button
         * @param negativeListener the button listener for the negative button
         * @param neutral the text for the neutral button
         * @param neutralListener the button listener for the neutral button
         * @return the newly created object
         */
        public static DialogFragment createYesNoNeutralDialog(String title, String message,
                                                              String positive, DialogInterface.OnClickListener positiveListener,
                                                              String negative, DialogInterface.OnClickListener negativeListener,
                                                              String neutral, DialogInterface.OnClickListener neutralListener,
                                                              DialogInterface.OnCancelListener onCancelListener) {
            AlertDialogFragment dialogFragment = newInstance();
            Bundle args = new Bundle();
            args.putInt(KEY_TYPE, DIALOG_YESNONEUTRAL);
            args.putString(KEY_TITLE, title);
            args.putString(KEY_MESSAGE, message);
            args.putString(KEY_POSITIVE_LABEL, positive);
            args.putString(KEY_NEGATIVE_LABEL, negative);
            args.putString(KEY_NEUTRAL_LABEL, neutral);
            args.putBoolean(KEY_CANCELABLE, false);

            dialogFragment.setArguments(args);

            dialogFragment.positiveClickListener = positiveListener;
            dialogFragment.negativeClickListener = negativeListener;
            dialogFragment.neutralClickListener = neutralListener;
            dialogFragment.onCancelListener = onCancelListener;
            return dialogFragment;
        }


        /**
         * Create a progress dialog with the given title and text.
         *
         * @param title the dialog title
         * @param message the dialog message
         * @param indeterminateProgress if the progress is indeterminate
         * @param onCancelListener listener called when the dlg is cancelled
         * @return the dlg
         */
        public static DialogFragment createProgressDialog(String title, String message,
                                                          boolean indeterminateProgress,
                                                          DialogInterface.OnCancelListener onCancelListener) {
            AlertDialogFragment dialogFragment = newInstance();
            Bundle args = new Bundle();
            args.putInt(KEY_TYPE, DIALOG_PROGRESS);
            if (!TextUtils.isEmpty(title)) {
                args.putString(KEY_TITLE, title);
            }
            if (!TextUtils.isEmpty(message)) {
                args.putString(KEY_MESSAGE, message);
            }
            args.putBoolean(KEY_INDETERMINATED_PROGRESS, indeterminateProgress);
            // The dialog is cancelable only when a cancel listener is given, so a cancel always
            // reaches someone.
            args.putBoolean(KEY_CANCELABLE, onCancelListener != null);

            dialogFragment.setArguments(args);
            dialogFragment.onCancelListener = onCancelListener;
            return dialogFragment;
        }

        /**
         * Create a container with completely raw configuration.
         *
         * @param factory the factory to be used to create the dialog view
         * @param onCancelListener the dlg listener to call when the dialog is cancelled
         * @return the newly created object
         */
        public static DialogFragment createRawDialog(RawDialogViewsFactory factory, DialogInterface.OnCancelListener onCancelListener) {
            AlertDialogFragment dialogFragment = newInstance();
            Bundle args = new Bundle();
            args.putInt(KEY_TYPE, DIALOG_RAW);
            args.putBoolean(KEY_CANCELABLE, onCancelListener != null);

            dialogFragment.setArguments(args);
            dialogFragment.viewsFactory = factory;
            dialogFragment.onCancelListener = onCancelListener;
            return dialogFragment;
        }

        public static DialogFragment createTwoQuestionWithInputDialog(String title, RawDialogViewsFactory factory, DialogInterface.OnCancelListener onCancelListener, EditText editext) {
            AlertDialogFragment dialogFragment = newInstance();
            Bundle args = new Bundle();
            args.putInt(KEY_TYPE, DIALOG_EDITTEXT);
            args.putBoolean(KEY_CANCELABLE, onCancelListener != null);
            // Stored in a field of this instance rather than the bundle.
            dialogFragment.editText = editext;
            args.putString(KEY_TITLE, title);
            dialogFragment.setArguments(args);
            dialogFragment.viewsFactory = factory;
            dialogFragment.onCancelListener = onCancelListener;
            return dialogFragment;
        }
    }
}
