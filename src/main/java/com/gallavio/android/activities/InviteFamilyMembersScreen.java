package com.gallavio.android.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.MultiAutoCompleteTextView;

import androidx.core.content.ContextCompat;

import be.basecompany.basecloud.R;

import com.gallavio.android.ContactPickerAdapter;
import com.gallavio.android.controller.AndroidFamilyAsyncTasks;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.engine.FamilyInvitesMessage;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Invites family members by address (FamilyMembersFragment, when the server has no
 * FAMILY_VIA_A2A_INVITATION): the addresses are typed or picked from the contacts
 * (ContactPickerAdapter) and sent with AndroidFamilyAsyncTasks.Invite, whose result comes on the
 * bus. The screen closes when the invitations are sent and shows the error otherwise.
 */
public class InviteFamilyMembersScreen extends ScreenBasicFragmentActivity implements BusMessageHandler {

    private MultiAutoCompleteTextView addressesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actinvitefamilymembers);
        addressesView = findViewById(R.id.invitefamilymembers_addresses);
        addressesView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            addressesView.setAdapter(new ContactPickerAdapter(this, null));
        }
        findViewById(R.id.invitefamilymembers_send).setOnClickListener(v -> sendInvites());
        Bus.getInstance().registerMessageHandler(FamilyInvitesMessage.class, this);
    }

    private void sendInvites() {
        List<String> addresses = new ArrayList<>();
        for (String address : addressesView.getText().toString().split(",")) {
            if (!address.trim().isEmpty()) {
                addresses.add(address.trim());
            }
        }
        if (!addresses.isEmpty()) {
            new AndroidFamilyAsyncTasks.Invite(this).execute(addresses.toArray(new String[0]));
        }
    }

    @Override
    public void receiveMessage(BusMessage message) {
        FamilyInvitesMessage invitesMessage = (FamilyInvitesMessage) message;
        runOnUiThread(() -> {
            if (invitesMessage.getCode() == FamilyInvitesMessage.SUCCESS) {
                finish();
            } else {
                Controller.getInstance().getDisplayManager().showMessage(this, invitesMessage.getDescription());
            }
        });
    }

    @Override
    public boolean runOnSeparateThread() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregisterMessageHandler(FamilyInvitesMessage.class, this);
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.INVITE_FAMILY_MEMBERS_SCREEN_ID;
    }
}
