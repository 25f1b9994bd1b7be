/*
 * Runs family operations as background AsyncTasks. Each subclass calls FamilyHelper in
 * doInBackground and, on failure, stores a user-facing error message through retrieveErrorMessage.
 * FamilyAsyncTask.onPostExecute then calls the callback's failure method with that message, or the
 * success method if no message was stored, and does nothing without a callback. GetInvitationLink
 * instead shows a progress dialog and shares the fetched link. Invite can post its result on the
 * Bus when it is built without a callback.
 */
package com.gallavio.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.annotation.Nullable;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FamilyHelper;
import com.gallavio.client.engine.FamilyInvitesMessage;
import com.gallavio.client.source.family.FamilyModel;
import com.gallavio.client.ui.Screen;
import com.gallavio.sapisync.SapiException;
import com.gallavio.util.bus.Bus;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Vector;

public class AndroidFamilyAsyncTasks {
    public static class UpdateFamilyMembers extends AndroidFamilyAsyncTasks.FamilyAsyncTask<String> {
        public UpdateFamilyMembers(Context appContext, AndroidFamilyAsyncTasks.FamilyOperationCallback callback) {
            super(appContext, callback);
        }

        @Override
        protected Void doInBackground(String... addresses) {

            // Any failure here, including a SapiException, yields the generic message for
            // "updatingfamily"; the other tasks turn a SapiException into a specific message.
            FamilyHelper familyHelper = FamilyHelper.getInstance();
            try {
                familyHelper.updateFamilyMembersAndEnabledStatus();
            } catch (Exception e) {
                retrieveErrorMessage();
            }
            return null;
        }

        @Override
        protected String getFamilyOpName() {
            return "updatingfamily";
        }
    }

    public static class RemoveFamilyUser extends AndroidFamilyAsyncTasks.FamilyAsyncTask<String> {
        public RemoveFamilyUser(Context appContext, AndroidFamilyAsyncTasks.FamilyOperationCallback callback) {
            super(appContext, callback);
        }

        @Override
        protected Void doInBackground(String... user) {

            FamilyHelper familyHelper = FamilyHelper.getInstance();
            try {
                // Only the first argument is used. Executing with no arguments throws
                // ArrayIndexOutOfBoundsException, which the generic catch turns into the generic
                // error.
                familyHelper.removeUserAndUpdate(user[0]);
            } catch (SapiException e) {
                retrieveErrorMessage(e);
            } catch (Exception e) {
                retrieveErrorMessage();
            }
            return null;
        }

        @Override
        protected String getFamilyOpName() {
            return "removeuser";
        }
    }

    public static class RemoveInvites extends AndroidFamilyAsyncTasks.FamilyAsyncTask<String> {
        public RemoveInvites(Context appContext, AndroidFamilyAsyncTasks.FamilyOperationCallback callback) {
            super(appContext, callback);
        }

        @Override
        protected Void doInBackground(String... addresses) {

            FamilyHelper familyHelper = FamilyHelper.getInstance();
            // The varargs are copied into a Vector for removeInvites. The invites it returns are
            // then stored locally.
            Vector<String> vAddresses = new Vector<>(Arrays.asList(addresses));
            try {
                familyHelper.storeFamilyInvites(familyHelper.removeInvites(vAddresses));
            } catch (SapiException e) {
                retrieveErrorMessage(e);
            } catch (Exception e) {
                retrieveErrorMessage();
            }
            return null;
        }

        @Override
        protected String getFamilyOpName() {
            return "removeinvite";
        }
    }

    public static class Delete extends AndroidFamilyAsyncTasks.FamilyAsyncTask<Void> {
        public Delete(Context appContext, AndroidFamilyAsyncTasks.FamilyOperationCallback callback) {
            super(appContext, callback);
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            FamilyHelper familyHelper = FamilyHelper.getInstance();
            try {
                familyHelper.deleteFamilyAndUpdate();
            } catch (SapiException e) {
                retrieveErrorMessage(e);
            } catch (Exception e) {
                retrieveErrorMessage();
            }
            return null;
        }

        @Override
        protected String getFamilyOpName() {
            return "deletefamily";
        }
    }

    public static class Exit extends AndroidFamilyAsyncTasks.FamilyAsyncTask<Void> {
        public Exit(Context appContext, AndroidFamilyAsyncTasks.FamilyOperationCallback callback) {
            super(appContext, callback);
        }

        @Override
        protected Void doInBackground(Void... nothing) {

            FamilyHelper familyHelper = FamilyHelper.getInstance();
            try {
                familyHelper.exitFamilyAndUpdate();
            } catch (SapiException e) {
                retrieveErrorMessage(e);
            } catch (Exception e) {
                retrieveErrorMessage();
            }
            return null;
        }

        @Override
        protected String getFamilyOpName() {
            return "exitfamily";
        }
    }

    public static class GetInvitationLink extends FamilyAsyncTask<Void> {
        /**
         * -1 means no progress dialog was shown, so hideDialog does nothing.
         */
        private int mDialogId = -1;
        /**
         * Weak so that the task does not keep the activity alive. When the activity has been
         * collected, the error toast and the share chooser are skipped.
         */
        private WeakReference<Activity> mWeakActivity;
        private Screen mScreen;
        private String mLink;

        public GetInvitationLink(Screen screen) {
            // Uses the constructor without a callback, so the base onPostExecute returns at once
            // and this class handles the outcome itself.
            super(screen.getUiScreen());
            mWeakActivity = new WeakReference<>(screen.getUiScreen());
            mScreen = screen;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before the background work, so the dialog id is
            // set before doInBackground can try to hide the dialog.
            mDialogId = Controller.getInstance().getDisplayManager().showProgressDialog(mScreen, Controller.getInstance().getLocalization().getLanguage("share_get_link_preparing_link"));
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            try {
                // mLink stays null when the request fails, and onPostExecute treats null or empty
                // as failure.
                mLink = FamilyHelper.getInstance().getInvitationLink();
            } catch (SapiException e) {
                // Called from the background thread, so hideDialog posts the dismissal to the UI
                // thread.
                hideDialog();
                retrieveErrorMessage(e);
            } catch (Exception e) {
                hideDialog();
                retrieveErrorMessage();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hides the dialog on success. On failure, doInBackground has already asked for it to
            // be dismissed.
            hideDialog();

            if (mLink == null || mLink.isEmpty()) {
                Activity a = mWeakActivity.get();
                if (a != null) {
                    Toast.makeText(a, Controller.getInstance().getLocalization().getLanguage("family_invite_via_third_party_app_generic_error"), Toast.LENGTH_SHORT).show();
                }
            } else {
                shareLink();
            }
        }

        private void shareLink() {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            Activity a = mWeakActivity.get();
            if (a != null) {
                // ${LINK} in the share text resource is replaced with the fetched link, and the
                // text is sent through an ACTION_SEND chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, a.getString(R.string.family_invite_via_third_party_app_text_and_link).replace(AndroidFamilyAsyncTasks.LINK_PLACEHOLDER, mLink));
                // The chooser is started for a result with request code 136, so its result arrives
                // in the activity's onActivityResult.
                a.startActivityForResult(getIntent(sendIntent), 136);
            }
        }

        private Intent getIntent(Intent intent) {
            return Intent.createChooser(intent, Controller.getInstance().getLocalization().getLanguage("family_invite_via_third_party_app_chooser_title"));
        }

        private void hideDialog() {
            // Dismissal is posted with runOnUiThread because hideDialog can be called from
            // doInBackground.
            if (mDialogId != -1 && mScreen != null) {
                mScreen.getUiScreen().runOnUiThread(this::dismissDialog);
            }
        }

        private void dismissDialog() {
            Controller.getInstance().getDisplayManager().dismissProgressDialog(mScreen, mDialogId);
        }

        @Override
        protected String getFamilyOpName() {
            return "getinvitelink";
        }
    }

    public static class Invite extends AndroidFamilyAsyncTasks.FamilyAsyncTask<String> {

        /**
         * Holds the addresses of the last run so the failure message posted on the Bus can report
         * them; it stays empty until doInBackground sets it.
         */
        private String[] addresses = new String[0];

        public Invite(Context appContext, AndroidFamilyAsyncTasks.FamilyOperationCallback callback) {
            super(appContext, callback);
        }

        public Invite(Context appContext) {
            super(appContext);
            // Without a caller callback, the result is posted as a FamilyInvitesMessage on the
            // Bus. Failure messages carry the error text and the invited addresses.
            callback = new AndroidFamilyAsyncTasks.FamilyOperationCallback() {
                @Override
                public void onFamilyOperationSuccess() {
                    FamilyInvitesMessage resultMessage = new FamilyInvitesMessage(0);
                    Bus.getInstance().sendMessage(resultMessage);
                }

                @Override
                public void onFamilyOperationFailure(String errorMessage) {
                    FamilyInvitesMessage resultMessage = new FamilyInvitesMessage(1,
                            errorMessage);
                    resultMessage.setAddresses(addresses);
                    Bus.getInstance().sendMessage(resultMessage);
                }
            };
        }

        @Override
        protected Void doInBackground(String... addresses) {
            FamilyHelper familyHelper = FamilyHelper.getInstance();

            // Saved before the request so that the failure callback, which runs later in
            // onPostExecute, still sees these addresses.
            this.addresses = addresses;
            Vector<String> vAddresses = new Vector<>(Arrays.asList(addresses));
            try {
                familyHelper.storeFamilyInvites(familyHelper.inviteMembers(vAddresses));
            } catch (SapiException e) {
                retrieveErrorMessage(e);
            } catch (Exception e) {
                retrieveErrorMessage();
            }

            return null;
        }

        @Override
        protected String getFamilyOpName() {
            return "invitefamily";
        }
    }

    public static class Save extends AndroidFamilyAsyncTasks.FamilyAsyncTask<Void> {
        public Save(Context appContext, AndroidFamilyAsyncTasks.FamilyOperationCallback callback) {
            super(appContext, callback);
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            FamilyHelper familyHelper = FamilyHelper.getInstance();
            try {
                // saveFamily returns the resulting model, which is stored locally only when the
                // call succeeds.
                FamilyModel model = familyHelper.saveFamily();
                familyHelper.storeFamilyModel(model);
            } catch (SapiException e) {
                retrieveErrorMessage(e);
            } catch (Exception e) {
                retrieveErrorMessage();
            }
            return null;
        }

        @Override
        protected String getFamilyOpName() {
            return "savefamily";
        }
    }

    /**
     * Called on the UI thread from onPostExecute: failure with the stored message, otherwise
     * success.
     */
    public interface FamilyOperationCallback {
        void onFamilyOperationFailure(String error);
        void onFamilyOperationSuccess();
    }

    public abstract static class FamilyAsyncTask<T> extends AsyncTask<T, Void, Void> {
        /**
         * Null means success. It is set only by the retrieveErrorMessage methods, which
         * doInBackground calls from its catch blocks.
         */
        private String errorMessage;
        AndroidFamilyAsyncTasks.FamilyOperationCallback callback;

        /**
         * callback may be null, and then onPostExecute reports nothing.
         */
        public FamilyAsyncTask(Context appContext, @Nullable AndroidFamilyAsyncTasks.FamilyOperationCallback callback) {
            errorMessage = null;
            this.callback = callback;
        }

        public FamilyAsyncTask(Context appContext) {
            this(appContext, null);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callback == null) return;

            if (errorMessage != null) {
                callback.onFamilyOperationFailure(errorMessage);
            } else {
                callback.onFamilyOperationSuccess();
            }
        }

        /**
         * Builds the message from the exception and the operation name supplied by
         * getFamilyOpName, for example "removeuser" for RemoveFamilyUser.
         */
        protected void retrieveErrorMessage(SapiException e) {
            errorMessage = FamilyHelper.getInstance()
                    .getFamilyUserMessageErrorFromException(e,
                            getFamilyOpName());
        }

        /**
         * Used when the failure is not a SapiException; the message depends only on the operation
         * name.
         */
        protected void retrieveErrorMessage() {
            errorMessage = FamilyHelper.getInstance()
                    .getFamilyUserMessageGenericError(getFamilyOpName());
        }

        protected abstract String getFamilyOpName();
    }
    /**
     * Placeholder in the share text resource that GetInvitationLink replaces with the invitation
     * link.
     */
    private static final String LINK_PLACEHOLDER = "${LINK}";
}
