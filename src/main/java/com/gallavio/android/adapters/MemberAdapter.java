/*
 * Fills a list with the members of a label. Each row shows the member's name or a placeholder, a
 * profile picture, an owner marker and, for the current user only, a menu with an edit-profile
 * item. A member counts as the current user when their user id equals the configured profile's
 * user id. The current user's picture comes from ProfileHelper, and other members' pictures come
 * from LabelMemberProfilePictureManager keyed by labelGuid; both fall back to an account
 * placeholder drawable.
 */
package com.gallavio.android.adapters;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

import be.basecompany.basecloud.R;

import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.LabelMemberProfilePictureManager;
import com.gallavio.client.entity.Member;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.util.RXUtils;
import com.gallavio.util.StringUtil;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class MemberAdapter extends BaseAdapter {

    private final List<? extends Member> members;
    /**
     * Passed to the picture manager so that other members' pictures are looked up for this label.
     */
    private final String labelGuid;

    public MemberAdapter(List<? extends Member> members, String labelGuid) {
        this.members = members;
        this.labelGuid = labelGuid;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id follows its place in the list and not
        // the member.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not read; a new row is inflated and bound on every call.
        return bound(createNewView(parent), members.get(position));
    }

    private View bound(View view, Member member) {
        final TextView name = (TextView) view.findViewById(R.id.familymember_singlemember_name);
        final ImageView image = (ImageView) view.findViewById(R.id.familymember_singlemember_image);
        final View owner = view.findViewById(R.id.familymember_singlemember_owner);

        // member.toString() gives the display name; when it is null or empty, the shared
        // no-user-name placeholder is shown instead.
        if (StringUtil.isNotNullNorEmpty(member.toString())) {
            name.setText(member.toString());
        } else {
            name.setText(Member.getNoUserNamePlaceholder());
        }


        if (isMe(member)) {
            // The picture arrives asynchronously and is set on the main thread; an empty result
            // gives the account placeholder, and errors are only logged.
            new ProfileHelper()
                    .getProfilePicture()
                    .switchIfEmpty(Maybe.just(image.getContext().getResources().getDrawable(R.drawable.image_account_placeholder)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(image::setImageDrawable,
                            RXUtils.LOG_ERROR);

        } else {
            // Other members' pictures come from a Flowable, so the image is set again on each
            // emission.
            LabelMemberProfilePictureManager.getNewInstance().getProfilePicture(labelGuid, member)
                    .switchIfEmpty(Flowable.just(image.getContext().getResources().getDrawable(R.drawable.image_account_placeholder)))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(image::setImageDrawable,
                            RXUtils.LOG_ERROR);
        }

        // GONE rather than INVISIBLE, so the marker takes up no space for members who are not
        // owners.
        if (member.isOwner()) {
            owner.setVisibility(View.VISIBLE);
        } else {
            owner.setVisibility(View.GONE);
        }

        ActionMenuView actionMenuView = (ActionMenuView) view.findViewById(R.id.familymember_singlemember_menu);

        setupUserMenu(actionMenuView, member);

        return view;
    }

    private boolean isMe(Member member) {
        // equals is called on the member's user id, so that id must not be null.
        return member.getUserId().equals(Controller.getInstance().getConfiguration().getProfileModel().getUserid());
    }

    private void setupUserMenu(ActionMenuView actionMenuView, Member member) {
        // Only the current user's row gets a menu; for other rows the menu view is left as
        // inflated.
        if (!isMe(member)) {
            return;
        }
        final MenuBuilder.Callback userMenuCallback = getUserMenuCallback();
        AdapterUtils.bindMenu(actionMenuView, actionMenuView.getContext(), userMenuCallback, R.menu.menu_member_me);
    }

    private MenuBuilder.Callback getUserMenuCallback() {
        return new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                // Only the edit-profile item is handled here; returning false for any other item
                // leaves its selection unhandled by this callback.
                if (item.getItemId() == R.id.menuid_member_me_edit_profile) {
                    Controller
                            .getInstance()
                            .getDisplayManager()
                            .showScreen(Controller.ScreenID.BASIC_EDIT_PROFILE_SCREEN_ID);
                    return true;
                }

                return false;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
        };
    }

    private View createNewView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.singlefamilymember, parent, false);
    }
}
