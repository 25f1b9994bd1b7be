package com.gallavio.android.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import be.basecompany.basecloud.R;

import com.gallavio.android.adapters.MemberAdapter;
import com.gallavio.android.controller.LabelMembersViewController;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.ui.Screen;

/**
 * The members of one shared label (LABEL_MEMBERS_SCREEN_ID): a list filled by
 * LabelMembersViewController for the label id passed in EXTRA_LABEL_ID. A member who is not the
 * owner can leave the label from its menu.
 */
public class LabelMembersScreen extends ScreenBasicFragmentActivity implements LabelMembersViewController.LabelMembersView {

    public static final String EXTRA_LABEL_ID = "EXTRA_LABEL_ID";

    private ListView membersList;
    private LabelMembersViewController labelMembersViewController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actlabelmembers);
        membersList = findViewById(R.id.members_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(Controller.getInstance().getLocalization().getLanguage("family_show_members_title"));
        }
        labelMembersViewController = LabelMembersViewController.getNewInstance(this, getIntent().getLongExtra(EXTRA_LABEL_ID, -1L));
        labelMembersViewController.updateMembers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!labelMembersViewController.isCurrentUserTheLabelOwner()) {
            getMenuInflater().inflate(R.menu.menu_label_members, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void setAdapter(MemberAdapter adapter) {
        membersList.setAdapter(adapter);
    }

    @Override
    public Screen getScreen() {
        return this;
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.LABEL_MEMBERS_SCREEN_ID;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.menuid_label_leave) {
            labelMembersViewController.leaveLabel(this::finish);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
