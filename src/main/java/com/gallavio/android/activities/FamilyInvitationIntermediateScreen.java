package com.gallavio.android.activities;

import android.content.Intent;
import android.os.Bundle;

import be.basecompany.basecloud.R;

import com.gallavio.android.controller.AndroidFamilyAsyncTasks;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FeaturesHelper;
import com.gallavio.client.controller.ServerCaps;
import com.gallavio.util.Log;

/**
 * Shown when the user creates a family (FamilyCreateFragment, request code 137): creates the
 * family on the server, then goes on to the invitation, by a link shared through another app
 * where the server supports it, else on the screen that invites by address. It ends with
 * RESULT_OK once the invitation is under way.
 */
public class FamilyInvitationIntermediateScreen extends ScreenBasicFragmentActivity {

    private static final String TAG_LOG = FamilyInvitationIntermediateScreen.class.getSimpleName();

    /** The request code GetInvitationLink shares the link with. */
    private static final int SHARE_INVITATION_LINK = 136;

    /** The screen now shown, which the family creation reports to even after a recreation. */
    private static FamilyInvitationIntermediateScreen current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actfamilyinvitationintermediate);
        current = this;
        if (savedInstanceState == null) {
            new AndroidFamilyAsyncTasks.Save(this, new AndroidFamilyAsyncTasks.FamilyOperationCallback() {
                @Override
                public void onFamilyOperationFailure(String error) {
                    Log.error(TAG_LOG, "Cannot create the family: " + error);
                    Controller.getInstance().getDisplayManager().showMessage(error);
                    if (current != null) {
                        current.finish();
                    }
                }

                @Override
                public void onFamilyOperationSuccess() {
                    if (current != null) {
                        current.invite();
                    }
                }
            }).execute();
        }
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    private void invite() {
        if (FeaturesHelper.isFeatureSupported(ServerCaps.Feature.FAMILY_VIA_A2A_INVITATION)) {
            new AndroidFamilyAsyncTasks.GetInvitationLink(this).execute();
        } else {
            Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.INVITE_FAMILY_MEMBERS_SCREEN_ID);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_INVITATION_LINK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public Controller.ScreenID getScreenId() {
        return Controller.ScreenID.FAMILY_INVITATION_INTERMEDIATE_SCREEN;
    }
}
