/*
 * Drives the family-invite joiner widget. On construction it fills in the join question and the
 * accept and decline labels, then adds an OK button. Declining or tapping OK hides the widget and
 * removes the pending invite token from global properties. Accepting checks connectivity when the
 * view sits in an Activity. It then joins the family on a background AsyncTask, and on completion
 * replaces the buttons with a single OK button and shows a success or error message, plus an
 * importing toast on success. An analytics event is sent for each accept that gets past the
 * connectivity check.
 */
package com.gallavio.android.controller;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FamilyHelper;
import com.gallavio.client.controller.JoinerController;
import com.gallavio.client.ui.Screen;
import com.gallavio.sapisync.SapiException;

public class AndroidFamilyJoinerController extends AndroidJoinerController {

    private final View view;

    protected Screen screen;

    /**
     * The constructor is private, so this factory is the only way to build one from outside the
     * class.
     */
    public static AndroidFamilyJoinerController from(View view, Screen screen) {
        return new AndroidFamilyJoinerController(view, screen);
    }

    private AndroidFamilyJoinerController(View view, Screen screen) {
        super(view);
        this.screen = screen;

        // Must be assigned before addDismissButton runs, because that method finds the button
        // container through this field.
        this.view = view;
        setTexts();
        addDismissButton();
    }

    private void addDismissButton() {
        // Appends an OK button to the container; it is added again after an accept completes,
        // following removeAllButtons, so the widget ends with this single button.
        View okButton = addButtonToView((ViewGroup) view.findViewById(R.id.familyjoinerwidget_button_container),
                Controller.getInstance().getLocalization().getLanguage("dialog_ok"));
        okButton.setOnClickListener(clickedView -> {
            setVisible(false);
            Controller.getGlobalProperties().remove(Controller.GlobalProperty.PENDING_FAMILY_INVITE_TOKEN);
        });
    }

    @Override
    protected Runnable getRefuseTask() {
        return () -> {
            Controller.getGlobalProperties().remove(Controller.GlobalProperty.PENDING_FAMILY_INVITE_TOKEN);
            setVisible(false);
        };
    }

    @Override
    protected Runnable getAcceptTask(String familyInviteToken) {
        // Raw AsyncTask: the invite token arrives as params[0] through execute(familyInviteToken),
        // and the result travels as a plain Object that onPostExecute casts back to Result.
        AsyncTask acceptTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                setProgress(true);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    FamilyHelper.getInstance().joinFamilyAndTriggerRefresh((String)params[0]);
                    // The token is removed only when the join did not throw; after any failure it
                    // stays in global properties.
                    Controller.getGlobalProperties().remove(Controller.GlobalProperty.PENDING_FAMILY_INVITE_TOKEN);
                } catch (SapiException ex) {
                    return new Result(false,
                            FamilyHelper.getInstance().getJoinigFamilyUserMessageFromException(ex));
                } catch (Exception ex) {
                    return new Result(false,
                            Controller.getInstance().getLocalization().getLanguage("user_message_for_error__generic__joiningfamily"));
                }
                return new Result(true,
                        Controller.getInstance().getLocalization().getLanguage("family_joined_family_message"));
            }

            @Override
            protected void onPostExecute(Object resultObject) {
                setProgress(false);
                Result result = (Result) resultObject;
                removeAllButtons();
                addDismissButton();
                // Both outcomes leave only the OK button; the flag picks the SUCCESS or ERROR
                // styling for the message.
                setMessageType(result.success ? JoinerController.MessageType.SUCCESS : JoinerController.MessageType.ERROR);
                setText(result.message);

                if (result.success) {
                    Controller.getInstance().getDisplayManager().showMessage(getScreen(),
                            Controller.getInstance().getLocalization().getLanguage("family_wall_importing_toast"));
                }
            }

            // Local holder so that doInBackground can return both the outcome and the text through
            // a single Object.
            class Result {
                public final boolean success;
                public final String message;

                public Result(boolean success, String message) {
                    this.success = success;
                    this.message = message;
                }
            }
        };

        return new Runnable() {
            @Override
            public void run() {
                // isOnline casts the context to Screen, so the check runs only when the context is
                // an Activity; in any other context the join starts without a connectivity check.
                if (view.getContext() instanceof Activity) {
                    if (!isOnline()) {
                        // When offline, the no-connection toast has already been shown; returning
                        // here skips both the join and the analytics event.
                        return;
                    }
                }

                // An AsyncTask can be executed only once, so a Runnable returned by getAcceptTask
                // supports a single accept; running it a second time throws IllegalStateException.
                acceptTask.execute(familyInviteToken);
                reportAcceptInviteToMonitor();
            }

            private boolean isOnline() {
                return Controller.getInstance().getDisplayManager().isConnectionAvailableOrDisplayMessage(
                        (Screen)view.getContext(),
                        Controller.getInstance().getLocalization().getLanguage("no_connection_toast"));
            }

            private void reportAcceptInviteToMonitor() {
                AnalyticsExtras extras = new AnalyticsExtras();
                extras.put(ExtraKey.ACTION, ExtraValue.FAMILY_ACCEPT);
                Analytics.monitor.sendEvent(Event.FAMILYHUB, extras);
            }
        };
    }

    public Screen getScreen() {
        return screen;
    }

    private void setTexts() {
        setText(Controller.getInstance().getLocalization().getLanguage("family_invite_pending_join_question"));
        setPositiveText(Controller.getInstance().getLocalization().getLanguage("family_invite_accept_invite"));
        setNegativeText(Controller.getInstance().getLocalization().getLanguage("family_invite_decline_invite"));
    }
}
