/*
 * Runs the list rows of a family screen: existing members, pending invites and one row that starts
 * inviting a new member, each type with its own layout. getView inflates a layout by item type
 * only when no recycled view is given, then boundView fills it and attaches a per-row action menu.
 * The constructor scans the items once to set isOwner, which later decides whether the invite menu
 * and the member-removal menu are shown. Clicks on the invite-a-member row go out through the
 * subject returned by getClickObserver. Menu actions start async family tasks whose outcome is
 * shown as a toast.
 */
package com.gallavio.android.activities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

import be.basecompany.basecloud.R;

import com.gallavio.android.ContactUtil;
import com.gallavio.android.adapters.AdapterUtils;
import com.gallavio.android.controller.AndroidFamilyAsyncTasks;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FamilyHelper;
import com.gallavio.client.localization.Localization;
import com.gallavio.client.source.family.FamilyModel;
import com.gallavio.client.source.family.FamilyModel.FamilyItem;
import com.gallavio.client.source.family.FamilyModel.FamilyMember;
import com.gallavio.client.source.family.FamilyModel.Invite;
import com.gallavio.client.ui.Screen;
import com.gallavio.platform.PlatformFactory;
import com.gallavio.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FamilyItemsListAdapter extends BaseAdapter {

    /**
     * ListView requires every value returned by getItemViewType to lie in 0 to this count minus
     * one, so this must match the three item type constants below.
     */
    private static final int VIEW_TYPES_COUNT = 3;

    /**
     * Item type values compared with FamilyItem.getFamilyItemType(); any type other than the two
     * invite types is bound and inflated as a member row.
     */
    public static final int MEMBER_TYPE_USER = 0;
    public static final int MEMBER_TYPE_INVITE = 1;

    /**
     * Item type for the row that starts inviting a new member.
     */
    public static final int MEMBER_TYPE_INVITE_USER = 2;


    /**
     * Held by reference, not copied, so getCount and getItem always read the vector's current
     * contents.
     */
    private Vector<FamilyItem> familyItems;

    /**
     * Used only as the owner screen of the remove-member confirmation dialog.
     */
    private Screen containerScreen;

    /**
     * Must finish before any getView call, because both menu setups read isOwner and the invite
     * row emits on clickObserver.
     */
    public FamilyItemsListAdapter(Vector<FamilyItem> familyItems, Screen containerScreen) {
        this.familyItems = familyItems;
        this.containerScreen = containerScreen;
        clickObserver = PublishSubject.create();
        // isOwner becomes true only if some member is both marked owner and the current user; with
        // members [other user as owner, me as non-owner] it stays false.
        for (FamilyItem item : familyItems) {
            if (item.getFamilyItemType() == MEMBER_TYPE_USER) {
                FamilyMember member = (FamilyMember)item;
                if (member.isOwner() && FamilyHelper.isMe(member)) {
                    isOwner = true;
                }
            }
        }

    }

    @Override
    public int getCount() {
        return familyItems.size();
    }

    @Override
    public FamilyItem getItem(int position) {
        return familyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes order or
        // size.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES_COUNT;
    }


    /**
     * Set only in the constructor; it does not follow later changes to the item vector.
     */
    private boolean isOwner;
    /**
     * A PublishSubject delivers a click only to observers already subscribed when it happens;
     * earlier clicks are not replayed.
     */
    private PublishSubject<Object> clickObserver;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because getItemViewType separates the layouts, a recycled view always has the layout of
        // this position's type, so inflating is needed only when none is given; binding still runs
        // every time to overwrite the previous row's data.
        View view = convertView;
        if (view == null) {
            view = createNewItemView(getItemViewType(position), parent);
        }
        return boundView(view, getItem(position));
    }

    /**
     * Emits the clicked row View each time the invite-a-member row is tapped.
     */
    public Observable<Object> getClickObserver() {
        return clickObserver;
    }

    private View boundView(View view, FamilyItem item) {

        // Looked up for every row but used only for invite and member rows.
        ActionMenuView menu = view.findViewById(R.id.familymember_singlemember_menu);
        switch (item.getFamilyItemType()) {
            case MEMBER_TYPE_INVITE: {
                boundInviteView(view, (Invite) item);
                setupInviteMenu(menu, (Invite) item);
                break;
            }
            case MEMBER_TYPE_INVITE_USER: {
                boundInviteUserView(view);
                break;
            }
            // Any type other than the two invite types is cast to FamilyMember.
            default: {
                boundMemberView(view, (FamilyMember) item);
                setupUserMenu(menu, (FamilyMember) item);
                break;
            }
        }
        return view;
    }

    private void boundInviteUserView(View view) {
        TextView name = view.findViewById(R.id.family_invite_member_title);
        name.setText(R.string.family_invite_member_action);
    }

    private void boundMemberView(View view, FamilyMember item) {
        TextView memberName = view.findViewById(R.id.familymember_singlemember_name);
        ImageView memberImage = view.findViewById(R.id.familymember_singlemember_image);
        View memberOwner = view.findViewById(R.id.familymember_singlemember_owner);
        memberName.setText(item.getVisibleName());
        FamilyHelper familyHelper = FamilyHelper.getInstance();
        // createFromPath returns null when the file is missing or cannot be decoded; the
        // placeholder is then set explicitly so a recycled view never keeps the previous member's
        // picture.
        String memberImagePath = familyHelper.getFamilyMemberProfilePicturePath(item.getUserId());
        Drawable icon = BitmapDrawable.createFromPath(memberImagePath);
        if (icon != null) {
            memberImage.setImageDrawable(icon);
        } else {
            memberImage.setImageDrawable(memberImage.getContext().getResources().getDrawable(R.drawable.image_account_placeholder));
        }
        // Visibility is set in both branches because a recycled view keeps the badge state of the
        // member it showed before.
        if (item.isOwner()) {
            memberOwner.setVisibility(View.VISIBLE);
        } else {
            memberOwner.setVisibility(View.GONE);
        }
    }

    private void boundInviteView(View view, Invite item) {
        TextView memberName = view.findViewById(R.id.invitefamilymember_cardview_name);
        TextView memberState = view.findViewById(R.id.invitefamilymember_cardview_status);
        String name = ContactUtil.getDisplayNameFromEmail(view.getContext(), item.getEmail(), item.getEmail());
        memberName.setText(name);
        memberState.setText(item.getStatusDescription());
    }

    // Each item type has its own layout
    private View createNewItemView(int type, ViewGroup parent) {
        // MEMBER_TYPE_USER and any unknown type both get the member layout, matching the default
        // in boundView.
        switch (type) {
            case MEMBER_TYPE_INVITE: {
                return createInviteView(parent);
            }
            case MEMBER_TYPE_INVITE_USER: {
                return createInviteUserView(parent);
            }
            default: {
                return createUserView(parent);
            }
        }
    }

    private View createInviteUserView(ViewGroup parent) {
        // attachToRoot is false because ListView adds the returned view itself; attaching here as
        // well would make the list reject it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_family_invite_member, parent, false);

        // The listener is set once at inflation, since this row carries no per-item data and a
        // recycled view keeps it.
        view.setOnClickListener(v -> clickObserver.onNext(v));
        return view;
    }

    private View createUserView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.singlefamilymember, parent, false);
    }

    private View createInviteView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.singleinvitefamilymember, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        // The stored type value is returned as is, so it must stay within 0 to VIEW_TYPES_COUNT
        // minus one.
        FamilyItem item = getItem(position);
        return item.getFamilyItemType();
    }

    private void setupInviteMenu(ActionMenuView menuView, Invite item) {
        // Only the family owner gets the resend and remove actions on invites; otherwise the menu
        // view is left untouched.
        if (!isOwner)
            return;
        List<Integer> menuIds = new ArrayList<>();
        Context context = menuView.getContext();
        MenuBuilder.Callback menuCallback = getInviteMenuCallback(item, context);
        AdapterUtils.bindMenu(menuView, context, menuCallback, R.menu.menu_familyitem_invite);
    }

    /**
     * The two conditions exclude each other, so at most one menu is bound: an owner viewing
     * another member gets the remove menu, anyone viewing their own row gets the edit-profile
     * menu, and a non-owner viewing another member gets none.
     */
    private void setupUserMenu(ActionMenuView menuView, FamilyMember item) {
        List<Integer> menuIds = new ArrayList<>();
        boolean me = FamilyHelper.isMe(item);
        if (isOwner && !me) {
            menuIds.add(R.menu.menu_familyitem_member);
        }
        if (me) {
            menuIds.add(R.menu.menu_member_me);
        }

        if (menuIds.isEmpty()) {
            return;
        }

        Context context = menuView.getContext();
        MenuBuilder.Callback menuCallback = getUserMenuCallback(item, context);
        // The collected menu resource ids are passed as one array to be inflated into the row's
        // menu.
        AdapterUtils.bindMenu(menuView, context, menuCallback, menuIds.toArray(new Integer[0]));
    }

    private MenuBuilder.Callback getInviteMenuCallback(Invite item, Context context) {
        // Returns true only for the two invite actions it handles, telling the menu the selection
        // was consumed.
        return new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item1) {
                int id = item1.getItemId();
                switch (id) {
                    case R.id.menuid_familyinvite_resend: {
                        fireInviteTask(item.getEmail());
                        return true;
                    }
                    case R.id.menuid_familyinvite_remove: {
                        fireRemoveInviteTask(item.getEmail());
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }

            // Checks connectivity and shows a short no-connection toast when offline, so the
            // caller can simply return.
            private boolean isNetworkConnectedShowToast() {
                boolean isNetworkConnected = isNetworkConnected();
                if (!isNetworkConnected) {
                    Toast.makeText(context, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
                }
                return isNetworkConnected;
            }

            // Resending runs the Invite task again for the same email; InviteCallBack reports the
            // result.
            private void fireInviteTask(String email) {
                if (!isNetworkConnectedShowToast()) {
                    return;
                }
                InviteCallBack callback = new InviteCallBack(context);
                AndroidFamilyAsyncTasks.Invite inviteTask = new AndroidFamilyAsyncTasks.Invite(context, callback);
                inviteTask.execute(email);
            }

            // Removal is keyed by the invite's email address.
            private void fireRemoveInviteTask(String email) {
                if (!isNetworkConnectedShowToast()) {
                    return;
                }
                RemoveInviteCallback callback = new RemoveInviteCallback(context);
                AndroidFamilyAsyncTasks.RemoveInvites removeTask = new AndroidFamilyAsyncTasks.RemoveInvites(context, callback);
                removeTask.execute(email);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }
        };
    }

    @NonNull
    private MenuBuilder.Callback getUserMenuCallback(FamilyMember item, Context context) {
        // Handles removing another member and opening the current user's profile editor; editing
        // needs no connectivity check.
        return new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item1) {
                int id = item1.getItemId();
                switch (id) {
                    case R.id.menuid_familymember_remove: {
                        showDeleteUserConfirmationDialog(item);
                        return true;
                    }
                    case R.id.menuid_member_me_edit_profile: {
                        Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.BASIC_EDIT_PROFILE_SCREEN_ID);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }

            private boolean isNetworkConnectedShowToast() {
                boolean isNetworkConnected = isNetworkConnected();
                if (!isNetworkConnected) {
                    Toast.makeText(context, R.string.no_connection_toast, Toast.LENGTH_SHORT).show();
                }
                return isNetworkConnected;
            }

            // Connectivity is checked when the dialog opens, not again when the removal is
            // confirmed.
            private void showDeleteUserConfirmationDialog(FamilyModel.FamilyMember itemToDelete) {
                if (!isNetworkConnectedShowToast()) {
                    return;
                }
                Controller controller = Controller.getInstance();
                Localization localization = controller.getLocalization();
                // The localized message carries a ${USER} placeholder that is replaced by the
                // member's visible name.
                String question = StringUtil.replaceAll(localization.getLanguage("family_remove_user_dialog_message"), "${USER}", itemToDelete.getVisibleName());
                String delete = localization.getLanguage("family_remove_user_dialog_message_remove_button_text");
                String cancel = localization.getLanguage("family_remove_user_dialog_message_cancel_button_text");
                Runnable ok = new Runnable() {
                    @Override
                    public void run() {
                        String userId = itemToDelete.getUserId();
                        fireDeleteUserCall(userId);
                    }
                };
                // Cancelling only closes the dialog; nothing else runs.
                Runnable ko = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                controller.getDisplayManager().askGeneralTwoAnswersQuestion(FamilyItemsListAdapter.this.containerScreen, question, ok, delete, ko, cancel, 0L);
            }

            // Removal is keyed by the member's user id and reported through RemoveUserCallback.
            private void fireDeleteUserCall(String userId) {
                RemoveUserCallback callback = new RemoveUserCallback(context);
                AndroidFamilyAsyncTasks.RemoveFamilyUser removeUserTask = new AndroidFamilyAsyncTasks.RemoveFamilyUser(context, callback);
                removeUserTask.execute(userId);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }
        };
    }

    /**
     * A fresh network status object is created on each check, so the result reflects the moment of
     * the call.
     */
    private boolean isNetworkConnected() {
        return PlatformFactory.createNetworkStatus().isConnected();
    }

    /**
     * Each task callback below shows a short toast with a fixed success string, or a long toast
     * with the message the task supplies on failure.
     */
    private class InviteCallBack implements AndroidFamilyAsyncTasks.FamilyOperationCallback {
        final Context context;

        public InviteCallBack(Context context) {
            this.context = context;
        }

        @Override
        public void onFamilyOperationSuccess() {
            // The success text refers to resending, since this callback is used only by the resend
            // action.
            Toast.makeText(context, context.getResources().getString(R.string.family_resend_invitation_successful), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFamilyOperationFailure(String message) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    private class RemoveInviteCallback implements AndroidFamilyAsyncTasks.FamilyOperationCallback {
        final Context context;

        public RemoveInviteCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onFamilyOperationSuccess() {
            Toast.makeText(context, context.getResources().getString(R.string.family_remove_invitation_successful), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFamilyOperationFailure(String message) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reports the outcome of removing a member after the confirmation dialog.
     */
    private class RemoveUserCallback implements AndroidFamilyAsyncTasks.FamilyOperationCallback {
        final Context context;

        public RemoveUserCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onFamilyOperationSuccess() {
            Toast.makeText(context, R.string.family_remove_user_successful, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFamilyOperationFailure(String message) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
