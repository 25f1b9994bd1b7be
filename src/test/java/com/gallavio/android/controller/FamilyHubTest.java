package com.gallavio.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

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

import com.gallavio.android.CloudSession;

import localserver.LocalSapiServer;

/**
 * Job 32 (family hub): the family tasks the family screens run (create, invite, leave), against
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
