/*
 * Shows a family's members in a list and lets the user leave or delete the family from the options
 * menu. Two view states, chosen by whether the user owns the family, decide which menu is inflated
 * and which menu item is handled: owners get delete, others get exit. Leaving or deleting runs as
 * a chain: network check, confirmation dialog, then a progress dialog, an async task and an
 * analytics event, and finally a callback that closes the progress dialog and, on success,
 * dismisses the fragment and posts a FamilyLeaveOrDeleteMessage. Bus messages about invites,
 * family model changes and profile updates are received between onAttach and onDetach and lead to
 * a list refresh, a member update task or an invite retry offer.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.basecompany.basecloud.R;

import com.gallavio.analytics.Analytics;
import com.gallavio.analytics.constants.Event;
import com.gallavio.analytics.constants.ExtraKey;
import com.gallavio.analytics.constants.ExtraValue;
import com.gallavio.analytics.monitor.AnalyticsExtras;
import com.gallavio.android.controller.AndroidFamilyAsyncTasks;
import com.gallavio.client.controller.AccountSettingsScreenController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FamilyHelper;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.client.engine.FamilyInvitesMessage;
import com.gallavio.client.engine.FamilyLeaveOrDeleteMessage;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.family.FamilyModel;
import com.gallavio.client.source.family.FamilyModelChangeBusMessage;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.IntroduceYourselfUtil;
import com.gallavio.util.RXUtils;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

import java.util.Vector;

/**
 * The fragment where the members of a family are shown
 */
public class FamilyMembersFragment extends BasicFragment implements BusMessageHandler {


    /**
     * Sentinel for exitProgressDialogId meaning no progress dialog is showing;
     * dismissProgressDialog does nothing while the id equals it.
     */
    private static final int NO_PROGRESS_DIALOG = Integer.MIN_VALUE;

    /**
     * Both states are created once per fragment and hold no data of their own, so
     * updateMembersViewState only swaps which one membersViewState points at.
     */
    private final MembersViewState STATE_NOT_OWNER = new NonOwnerViewState();
    private final MembersViewState STATE_OWNER = new OwnerViewState();

    private Controller controller = null;
    private Localization localization = null;

    /**
     * Defaults to the non-owner state; it is replaced in onCreateView and on every refreshAllViews
     * by asking FamilyHelper whether the user owns the family.
     */
    private MembersViewState membersViewState = STATE_NOT_OWNER;

    /**
     * May be null; requestFragmentDismiss then skips the dismissal but still posts the
     * leave/delete bus message.
     */
    private MembersFragmentManager membersFragmentManager;

    /**
     * One id is shared by the exit and delete progress dialogs, so only one is tracked at a time;
     * a second showProgressDialog call overwrites the id of the first.
     */
    private int exitProgressDialogId = NO_PROGRESS_DIALOG;

    private ListView mListView;

    public void setMembersFragmentManager(MembersFragmentManager membersFragmentManager) {
        this.membersFragmentManager = membersFragmentManager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View frafamilymemberslayout = inflater.inflate(R.layout.frafamilymembers, container, false);
        mListView = (ListView) frafamilymemberslayout.findViewById(R.id.members_list);
        setHasOptionsMenu(true);
        controller = Controller.getInstance();
        localization = controller.getLocalization();
        // The state is resolved here, before the options menu is built, because
        // onCreateOptionsMenu delegates to whichever state is current; setHasOptionsMenu above is
        // what makes the menu callbacks run for this fragment.
        updateMembersViewState();
        return frafamilymemberslayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as the progress dialog id and the fragment
        // manager across activity recreation, while onAttach and onDetach still run for each host
        // activity.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the list and the menu, so changes made while the fragment was
        // paused, such as a change of owner, show up.
        refreshAllViews();
    }


    /**
     * Updates the members view state, views, and the menu
     */
    public void refreshAllViews() {
        // Order matters: the state is updated first so that refreshFamilyViews and the rebuilt
        // menu both use the current owner or non-owner state; invalidateOptionsMenu makes the
        // activity build and prepare the menu again.
        updateMembersViewState();
        refreshFamilyViews();
        getContainerActivity().invalidateOptionsMenu();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The footer is inflated against the list without attaching it, then handed to the list,
        // which places it after all adapter rows.
        View footer = LayoutInflater.from(mListView.getContext()).inflate(R.layout.vwlistfooter, mListView, false);
        mListView.addFooterView(footer);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        membersViewState.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The pin item is hidden whenever some menu has contributed it.
        MenuItem pinItem = menu.findItem(R.id.menuid_pin_to_family);
        if(pinItem != null) {
            pinItem.setVisible(false);
        }
        // Delete and exit are shown only while FamilyHelper reports an existing family; whichever
        // item the current state did not inflate is null and skipped.
        boolean isFamilyExists = FamilyHelper.getInstance().familyExists();
        MenuItem deleteItem = menu.findItem(R.id.menu_delete_family);
        if (deleteItem != null) {
            deleteItem.setVisible(isFamilyExists);
        }
        MenuItem exitItem = menu.findItem(R.id.menu_exit_family);
        if (exitItem != null) {
            exitItem.setVisible(isFamilyExists);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The current state handles its own item first (delete for owners, exit for others); any
        // item it does not recognise falls through to the base class.
        return membersViewState.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        setUserVisibleHint(true);
        // Registering here and unregistering in onDetach limits delivery to the time the fragment
        // has an activity, which the handlers need for getContainerActivity.
        Bus.getInstance().registerMessageHandler(FamilyInvitesMessage.class, this);
        Bus.getInstance().registerMessageHandler(FamilyModelChangeBusMessage.class, this);
        Bus.getInstance().registerMessageHandler(AccountSettingsScreenController.ProfileUpdatedMessage.class, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setUserVisibleHint(false);
        Bus.getInstance().unregisterMessageHandler(FamilyInvitesMessage.class, this);
        Bus.getInstance().unregisterMessageHandler(FamilyModelChangeBusMessage.class, this);
        Bus.getInstance().unregisterMessageHandler(AccountSettingsScreenController.ProfileUpdatedMessage.class, this);
    }

    @Override
    public void receiveMessage(BusMessage message) {
        // Dispatches by message type; any other message type is ignored.
        if(message instanceof FamilyInvitesMessage) {
            handleFamilyInvitesMessage((FamilyInvitesMessage)message);
        } else if(message instanceof FamilyModelChangeBusMessage) {
            handleFamilyChangeBusMessage();
        } else if(message instanceof AccountSettingsScreenController.ProfileUpdatedMessage) {
            handleProfileUpdateMessage();
        }
    }

    @Override
    public boolean runOnSeparateThread() {
        // The family-change and invite handlers post their view work to the UI thread themselves
        // through runOnUiThread.
        return false;
    }

    /**
     * update membersViewState base on situation (Is user family owner or not)
     */
    private void updateMembersViewState() {
        membersViewState = FamilyHelper.getInstance().isUserFamilyOwner() ? STATE_OWNER : STATE_NOT_OWNER;
    }
    /**
     * Gets the current membersViewState
     */
    private MembersViewState getMembersViewState() {
        return membersViewState;
    }

    /**
     * Hide the FamilyMembersFragment
     */
    private void requestFragmentDismiss() {
        // The bus message is sent even without a manager, so other listeners still learn of the
        // leave or delete.
        if(membersFragmentManager!=null){
            membersFragmentManager.dismissFamilyMembersFragment();
        }
        Bus.getInstance().sendMessage(new FamilyLeaveOrDeleteMessage());
    }

    private void refreshFamilyViews() {
        // For owners an invite pseudo-item is inserted at position 0 so it heads the list; three
        // members then give four adapter rows, followed by the footer.
        Vector<FamilyModel.FamilyItem> members = FamilyHelper.getInstance().getFamilyModel().getAllFamilyItems();
        if (FamilyHelper.getInstance().isUserFamilyOwner()) {
            //add  invite member item
            members.add(0, new FamilyModel.FamilyInviteMember());
        }
        // Skipped until onCreateView has set mListView; each refresh installs a new adapter, and
        // taps on its invite item go to tryToInvite, with stream errors passed to
        // RXUtils.LOG_ERROR.
        if (mListView != null) {
            FamilyItemsListAdapter items = new FamilyItemsListAdapter(members, (Screen) getContainerActivity());
            mListView.setAdapter(items);
            getMembersViewState().updateViews();
            items.getClickObserver()
					.subscribe(whatever -> tryToInvite(),
							   RXUtils.LOG_ERROR);
        }
    }

    private void onDeleteFamilyMenuClicked() {
        // Offline, the confirmation dialog is never shown; the user only sees a short
        // no-connection toast.
        if (isNetworkConnected()) {
            showDeleteFamilyConfirmationDialog();
        } else {
            Toast.makeText(getContainerActivity(), R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDeleteFamilyConfirmationDialog() {
        // Only OK continues, to onDeleteFamilyConfirmationOk; cancel runs an empty lambda and
        // leaves everything unchanged.
        controller.getDisplayManager().askOkCancelQuestion((Screen) getContainerActivity(),
                localization.getLanguage("family_delete_dialog_message"),
                () -> onDeleteFamilyConfirmationOk(),
                () -> {},
                0L);
    }

    private void onExitFamilyMenuClicked() {
        // Same network gate as for deleting, leading to the exit confirmation.
        if (isNetworkConnected()) {
            showExitFamilyConfirmationDialog();
        } else {
            Toast.makeText(getContainerActivity(), R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
        }
    }

    private void showExitFamilyConfirmationDialog() {
        controller.getDisplayManager().askOkCancelQuestion((Screen) getContainerActivity(),
                localization.getLanguage("family_exit_dialog_message"),
                () -> onLeaveFamilyConfirmationOk(),
                () -> {},
                0L);
    }

    /**
     * Shows a progress dialog while the task to delete the family runs
     */
    private void showDeleteFamilyProgressDialog() {
        showProgressDialog(localization.getLanguage("family_delete_progress_message"));
    }

    /**
     * Shows a progress dialog while the task to exit the family runs
     */
    private void showExitFamilyProgressDialog() {
        showProgressDialog(localization.getLanguage("family_exit_progress_message"));
    }

    /**
     * Shows a progress dialog
     * @param dialogMessage the message to be shown in the dialog
     */
    private void showProgressDialog(String dialogMessage) {
        // Keeps the id returned by the display manager so that dismissProgressDialog can close
        // this dialog later.
        exitProgressDialogId = controller.getDisplayManager().showProgressDialog((Screen) getContainerActivity(),
                dialogMessage);
    }

    /**
     * Dismisses the current progress dialog, if any
     */
    private void dismissProgressDialog() {
        if(exitProgressDialogId != NO_PROGRESS_DIALOG){
            controller.getDisplayManager().dismissProgressDialog((Screen) getContainerActivity(),
                    exitProgressDialogId);
            // Resetting to the sentinel makes repeated dismiss calls no-ops.
            exitProgressDialogId = NO_PROGRESS_DIALOG;
        }
    }

    /**
     * Fires the async task to leave the family
     */
    private void fireLeaveFamilyTask() {
        // The callback is bound now, but its methods run only when the task reports back; they
        // rely on the dialog id already set by showExitFamilyProgressDialog.
        AndroidFamilyAsyncTasks.Exit task = new AndroidFamilyAsyncTasks.Exit(getContainerActivity(),
                createExitFamilyCallback());
        task.execute();
    }

    /**
     * Fires the async task to delete the family
     */
    private void fireDeleteFamilyTask() {
        AndroidFamilyAsyncTasks.Delete task = new AndroidFamilyAsyncTasks.Delete(getContainerActivity(),
                createDeleteFamilyCallback());
        task.execute();
    }

    private void onLeaveFamilyConfirmationOk() {
        // The progress dialog is shown before the task starts, so its id is stored before any
        // callback can dismiss it; the analytics event is sent once per confirmed leave, without
        // waiting for the result.
        showExitFamilyProgressDialog();
        fireLeaveFamilyTask();

        // tracking the Family EXIT
        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.ACTION, ExtraValue.FAMILY_LEAVE);
        Analytics.monitor.sendEvent(Event.FAMILYHUB, extras);
    }

    private void onDeleteFamilyConfirmationOk() {
        showDeleteFamilyProgressDialog();
        // Same sequence as leaving, with the delete progress text, the Delete task and the
        // FAMILY_DELETE action.
        fireDeleteFamilyTask();

        // tracking the Family REMOVE
        AnalyticsExtras extras = new AnalyticsExtras();
        extras.put(ExtraKey.ACTION, ExtraValue.FAMILY_DELETE);
        Analytics.monitor.sendEvent(Event.FAMILYHUB, extras);
    }

    private boolean isNetworkConnected() {
        return PlatformFactory.createNetworkStatus().isConnected();
    }

    /**
     * Creates the callback for the "Exit" async task
     */
    private AndroidFamilyAsyncTasks.FamilyOperationCallback createExitFamilyCallback() {
        return new AndroidFamilyAsyncTasks.FamilyOperationCallback() {
            @Override
            public void onFamilyOperationSuccess() {
                // On success the progress dialog is closed, the localized message is toasted and
                // the screen is dismissed; on failure only the dialog is closed and the task's
                // error string is toasted, leaving the fragment open.
                dismissProgressDialog();
                Toast.makeText(getContainerActivity(),
                        localization.getLanguage("family_exit_success_message"),
                        Toast.LENGTH_SHORT).show();

                requestFragmentDismiss();
            }
            @Override
            public void onFamilyOperationFailure(String error) {
                dismissProgressDialog();
                Toast.makeText(getContainerActivity(), error, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Creates the callback for the "delete" async task
     */
    private AndroidFamilyAsyncTasks.FamilyOperationCallback createDeleteFamilyCallback() {
        return new AndroidFamilyAsyncTasks.FamilyOperationCallback() {
            @Override
            public void onFamilyOperationSuccess() {
                // Mirrors the exit callback, using the delete success message.
                dismissProgressDialog();
                Toast.makeText(getContainerActivity(),
                        localization.getLanguage("family_delete_success_message"),
                        Toast.LENGTH_SHORT).show();

                requestFragmentDismiss();
            }
            @Override
            public void onFamilyOperationFailure(String error) {
                dismissProgressDialog();
                Toast.makeText(getContainerActivity(), error, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void handleProfileUpdateMessage() {
        // A profile change starts UpdateFamilyMembers with a null callback, so nothing here reacts
        // to its result and this handler does not redraw the list itself.
        AndroidFamilyAsyncTasks.UpdateFamilyMembers task = new AndroidFamilyAsyncTasks.UpdateFamilyMembers(getContainerActivity(), null);
        task.execute();
    }

    private void handleFamilyChangeBusMessage() {
        // The refresh touches views, so it is posted to the UI thread instead of running on the
        // delivering thread.
        getContainerActivity().runOnUiThread(this::refreshAllViews);
    }

    private void handleFamilyInvitesMessage(FamilyInvitesMessage message) {
        // Familiy Invitation failure
        if ((message.getCode() == 1)) {
            // Code 1 goes to the failure path with the message's description and addresses, code 0
            // to the success path, and any other code is ignored; both paths are posted to the UI
            // thread.
            getContainerActivity().runOnUiThread(() -> onFamilyInviteFailure(message.getDescription(), message.getAddresses()));
        }

        // Familiy Invitation success
        else if (message.getCode() == 0) {
            getContainerActivity().runOnUiThread(() -> onFamilyInviteSuccess());
        }
    }

    private void onFamilyInviteFailure(final String error, final String[] addresses) {

        String retryInviteString = Controller.getInstance().getLocalization().getLanguage("retry_button");

        // Offers to retry the invitation from a snack bar
        AndroidDisplayManager androidDisplayManager = (AndroidDisplayManager) Controller.getInstance().getDisplayManager();
        // The display manager is cast to AndroidDisplayManager to reach showSnackBar; the snack
        // bar is anchored on the members list, and its retry action runs a new Invite task with
        // the same addresses that failed.
        androidDisplayManager.showSnackBar(mListView, error, retryInviteString, () -> {
            AndroidFamilyAsyncTasks.Invite task = new AndroidFamilyAsyncTasks.Invite(getContainerActivity());

            task.execute(addresses);
        });
    }

    private void tryToInvite() {
        // if no net, return immediately
        if (!isNetworkConnected()) {
            // Offline, inviting stops after the toast.
            Toast.makeText(getContainerActivity(), R.string.no_connection_toast, Toast.LENGTH_SHORT).show();

            return;
        }

        // check information for the introduce popup and click to invite
        IntroduceYourselfUtil introduceYourselfUtil = IntroduceYourselfUtil.getNewInstance();
        // The introduce-yourself flow runs first and receives inviteToFamily as the action to
        // continue with.
        introduceYourselfUtil.showIntroduceYourselfForAction((Screen) getContainerUiScreen(), 131, () -> inviteToFamily());
    }

    private void inviteToFamily() {
        // Check server capability in order to treat differently two different ways of inviting to Family
        if (FeaturesHelper.isFeatureSupported(ServerCaps.Feature.FAMILY_VIA_A2A_INVITATION)) {
            AndroidFamilyAsyncTasks.GetInvitationLink task = new AndroidFamilyAsyncTasks.GetInvitationLink((Screen)getContainerActivity());
            task.execute();
        } else {
            // open the screen to invite family members
            Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.INVITE_FAMILY_MEMBERS_SCREEN_ID);
        }
    }

    private void onFamilyInviteSuccess() {
        //DO NOTHING
    }

    /**
     * Covers the owner-dependent parts: which menu resource is inflated, which menu item is
     * handled, and a hook that refreshFamilyViews calls after setting the adapter.
     */
    private interface MembersViewState {
        void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater);
        void updateViews();
        boolean onOptionsItemSelected(@NonNull MenuItem item);
    }

    /**
     * Non-owners get the non-owner menu and can only exit; updateViews has nothing to adjust.
     */
    private class NonOwnerViewState implements MembersViewState {
        @Override
        public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
            inflater.inflate(R.menu.menu_family_show_members_non_owner, menu);
        }

        @Override
        public void updateViews() {

        }

        @Override
        public boolean onOptionsItemSelected(@NonNull MenuItem item) {
            if (item.getItemId() == R.id.menu_exit_family) {
                onExitFamilyMenuClicked();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Owners get the owner menu and can only delete; the exit item is not handled here.
     */
    private class OwnerViewState implements MembersViewState {
        @Override
        public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
            inflater.inflate(R.menu.menu_family_show_members_owner, menu);
        }

        @Override
        public void updateViews() {

        }

        @Override
        public boolean onOptionsItemSelected(@NonNull MenuItem item) {
            if (item.getItemId() == R.id.menu_delete_family) {
                onDeleteFamilyMenuClicked();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Implemented by the host so the fragment can be dismissed after a successful exit or delete.
     */
    public interface MembersFragmentManager {
        void dismissFamilyMembersFragment();
    }

}
