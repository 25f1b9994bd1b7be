package com.gallavio.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.RuntimeEnvironment;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.android.activities.FamilyInvitationIntermediateScreen;
import com.gallavio.android.activities.IntroduceYourselfEditProfileActivity;
import com.gallavio.android.activities.InviteFamilyMembersScreen;
import com.gallavio.auth.BasicCredentials;
import com.gallavio.auth.CredentialsProvider;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FamilyHelper;
import com.gallavio.client.source.family.FamilyModel;
import com.gallavio.sapisync.SapiSyncHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.gallavio.android.CloudSession;

import static com.gallavio.android.CloudSession.find;
import static com.gallavio.android.CloudSession.follow;
import static com.gallavio.android.CloudSession.nextStarted;
import static com.gallavio.android.CloudSession.waitFor;

import localserver.LocalSapiServer;

/**
 * Job 32 (family hub), from the Family screen: a new user creates a family, gives a name when
 * asked (an empty one is refused), invites by address where the server asks for it (a bad address
 * is refused by the server) and, after leaving, creates one again and invites by link.
 * The family tasks the family screens run (create, invite, leave), against
 * the local server; plus inviting while in no family, which the server refuses with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyHubTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalSapiServer server = CloudSession.startServer();
        server.addUser("fanny", "pw-1");
        server.addUser("loner", "pw-2");
    }

    @Test
    public void createInviteAndLeaveFamily() throws Exception {
        signIn("fanny", "pw-1");
        Context context = RuntimeEnvironment.getApplication();
        FamilyHelper helper = FamilyHelper.getInstance();

        assertNull(run(new AndroidFamilyAsyncTasks.Save(context, null)));
        FamilyModel onServer = helper.getFamilyFromServer();
        assertTrue(onServer.getFamilyModelMetadata().getId() > 0);
        assertEquals("fanny", onServer.getMembers().get(0).getUserId());
        assertTrue(onServer.getMembers().get(0).isOwner());
        assertTrue(helper.familyExists());

        assertNull(run(new AndroidFamilyAsyncTasks.Invite(context, null), "bob@example.com"));
        assertEquals("bob@example.com", helper.getAllFamilyInvites().get(0).getEmail());
        assertEquals("bob@example.com", helper.getFamilyFromServer().getInvites().get(0).getEmail());

        assertNull(run(new AndroidFamilyAsyncTasks.Exit(context, null)));
        assertEquals(-1, helper.getFamilyFromServer().getFamilyModelMetadata().getId());
        assertFalse(helper.familyExists());
    }

    @Test
    public void newUserCreatesFamilyOnTheFamilyScreenAndInvites() throws Exception {
        CloudSession.signInToMainScreen();
        Activity family = openFamilyScreen();
        family.findViewById(R.id.frafamilycreate_button).performClick();
        Activity profile = follow();
        assertEquals(IntroduceYourselfEditProfileActivity.class, profile.getClass());
        // leaving the introduction unsaved creates nothing
        shadowOf(family).receiveResult(profile.getIntent(), Activity.RESULT_CANCELED, null);
        assertNull(nextStarted());
        family.findViewById(R.id.frafamilycreate_button).performClick();
        profile = follow();
        CloudSession.clickBarMenuItem(profile, R.id.menuid_edit_profile_confirm);
        assertFalse(profile.isFinishing());
        assertNotNull(find(profile.getWindow().getDecorView(), TextInputLayout.class).get(1).getError());
        find(profile.getWindow().getDecorView(), EditText.class).get(0).setText("Bob");
        CloudSession.clickBarMenuItem(profile, R.id.menuid_edit_profile_confirm);
        assertTrue(profile.isFinishing());
        shadowOf(family).receiveResult(profile.getIntent(), Activity.RESULT_OK, null);

        // the intermediate screen creates the family and offers the invitation link to other apps
        Activity creating = follow();
        assertEquals(FamilyInvitationIntermediateScreen.class, creating.getClass());
        Intent chooser = waitFor(CloudSession::nextStarted);
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("http://127.0.0.1:8088/client-action/family/invite/"));
        shadowOf(creating).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(creating.isFinishing());
        FamilyHelper helper = FamilyHelper.getInstance();
        assertEquals(CloudSession.USER, helper.getFamilyFromServer().getMembers().get(0).getUserId());

        // after leaving, a server without invitation links (FAMILY_VIA_A2A_INVITATION) asks for addresses
        assertNull(run(new AndroidFamilyAsyncTasks.Exit(RuntimeEnvironment.getApplication(), null)));
        Controller.getInstance().getConfiguration().setSystemInformationJson("{\"sapiversion\":\"20.1.0\"}");
        family.finish();
        family = openFamilyScreen();
        family.findViewById(R.id.frafamilycreate_button).performClick();
        assertEquals(FamilyInvitationIntermediateScreen.class, follow().getClass());
        Activity invite = follow();
        assertEquals(InviteFamilyMembersScreen.class, invite.getClass());
        EditText addresses = invite.findViewById(R.id.invitefamilymembers_addresses);
        addresses.setText("ann@example.com, carl@example");
        int toasts = ShadowToast.shownToastCount();
        invite.findViewById(R.id.invitefamilymembers_send).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(FamilyHelper.getInstance().getFamilyUserMessageGenericError("invitefamily"),
                ShadowToast.getTextOfLatestToast());
        assertFalse(invite.isFinishing());
        addresses.setText("ann@example.com, carl@example.com");
        invite.findViewById(R.id.invitefamilymembers_send).performClick();
        waitFor(invite::isFinishing);
        assertEquals(2, helper.getFamilyFromServer().getInvites().size());
        assertEquals(2, helper.getAllFamilyInvites().size());

        assertNull(run(new AndroidFamilyAsyncTasks.Exit(RuntimeEnvironment.getApplication(), null)));
        assertFalse(helper.familyExists());
    }

    /** Opens the Family screen as the Share tab's family card does and waits for its create button. */
    private static Activity openFamilyScreen() {
        Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.FAMILY_SCREEN);
        Activity family = follow();
        waitFor(() -> {
            View create = family.findViewById(R.id.frafamilycreate_button);
            return create != null && create.isShown();
        });
        return family;
    }

    @Test
    public void inviteWithoutFamilyReportsError() throws Exception {
        signIn("loner", "pw-2");
        String error = run(new AndroidFamilyAsyncTasks.Invite(RuntimeEnvironment.getApplication(), null),
                "bob@example.com");
        assertNotNull(error);
        assertTrue(FamilyHelper.getInstance().getAllFamilyInvites().isEmpty());
    }

    /** Signs in as the login screen does: the credentials into the configuration, then SAPI login. */
    static void signIn(String user, String password) throws Exception {
        Configuration configuration = Controller.getInstance().getConfiguration();
        CredentialsProvider provider = configuration.getCredentialsProvider();
        BasicCredentials credentials = provider.getBasicCredentials();
        credentials.setUsername(user);
        credentials.setPassword(password);
        provider.updateBasicCredentials(credentials);
        new SapiSyncHandler(configuration).login();
    }

    /** Runs a family task as the screens do and returns the error message it reports (null: success). */
    @SafeVarargs
    private static <T> String run(AndroidFamilyAsyncTasks.FamilyAsyncTask<T> task, T... args) {
        final String[] result = new String[2];
        task.callback = new AndroidFamilyAsyncTasks.FamilyOperationCallback() {
            @Override
            public void onFamilyOperationFailure(String error) {
                result[0] = "done";
                result[1] = error;
            }

            @Override
            public void onFamilyOperationSuccess() {
                result[0] = "done";
            }
        };
        task.execute(args);
        long end = System.currentTimeMillis() + 20000;
        while (result[0] == null) {
            if (System.currentTimeMillis() > end) {
                fail("the family task did not end");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return result[1];
    }
}
