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
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.RuntimeEnvironment;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.android.activities.AndroidSplashScreen;
import com.gallavio.android.activities.FamilyScreen;
import com.gallavio.android.activities.FamilyInvitationIntermediateScreen;
import com.gallavio.android.activities.IntroduceYourselfEditProfileActivity;
import com.gallavio.android.activities.InviteFamilyMembersScreen;
import com.gallavio.android.activities.view.FamilySourcePagerView;
import com.gallavio.auth.BasicCredentials;
import com.gallavio.auth.CredentialsProvider;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.FamilyHelper;
import com.gallavio.client.controller.MetadataTableEventHandler;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.client.source.family.FamilyModel;
import com.gallavio.client.source.MetadataBusMessage;
import com.gallavio.client.source.family.PostToFamilyTask;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.util.bus.Bus;
import com.gallavio.util.bus.BusMessageHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.gallavio.android.CloudSession;

import static com.gallavio.android.CloudSession.find;
import static com.gallavio.android.CloudSession.follow;
import static com.gallavio.android.CloudSession.nextStarted;
import static com.gallavio.android.CloudSession.waitFor;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Vector;

import localserver.LocalSapiServer;

/**
 * Family hub, from the Family screen: a new user creates a family, gives a name when
 * asked (an empty one is refused), invites by address where the server asks for it (a bad address
 * is refused by the server) and, after leaving, creates one again and invites by link.
 * The family tasks the family screens run (create, invite, leave), against
 * the local server; plus inviting while in no family, which the server refuses with a message.
 * A member sees the family's pinned items on the Family screen and imports one to her account
 * (a picture the owner did not pin stays out of sight); an invited user joins by the server's link.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyHubTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalSapiServer server = CloudSession.startServer();
        server.addUser("fanny", "pw-1");
        server.addUser("loner", "pw-2");
    }

    /**
     * The family screens' cast button registers with the app-wide media router, which would outlive
     * this test's Android host and fail in the next test's: the next test starts a new router (and
     * a new cast controller holding it).
     */
    @After
    public void dropMediaRouter() throws Exception {
        java.lang.reflect.Field global = androidx.mediarouter.media.MediaRouter.class.getDeclaredField("sGlobal");
        global.setAccessible(true);
        global.set(null, null);
        java.lang.reflect.Field cast = com.gallavio.android.cast.chromecast.ChromecastController.class.getDeclaredField("instance");
        cast.setAccessible(true);
        cast.set(null, null);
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

    /** Closing the Family screen takes its metadata listener off the bus: no handler forwards to it any more. */
    @Test
    public void closedFamilyScreenNoLongerListensToMetadata() throws Exception {
        CloudSession.signInToMainScreen();
        Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.FAMILY_SCREEN);
        ActivityController<FamilyScreen> family = Robolectric.buildActivity(FamilyScreen.class, waitFor(CloudSession::nextStarted)).setup();
        BusMessageHandler listener = waitFor(() -> Bus.getInstance().getHandlersMap().get(MetadataBusMessage.class).stream()
                .map(WeakReference::get).filter(h -> h instanceof MetadataTableEventHandler
                        && ((MetadataTableEventHandler) h).getListener() instanceof FamilySourcePagerView
                        && ((FamilySourcePagerView) ((MetadataTableEventHandler) h).getListener()).getActivity() == family.get())
                .findFirst().orElse(null));
        family.pause().stop().destroy();
        assertFalse(Bus.getInstance().getHandlersMap().get(MetadataBusMessage.class).stream().anyMatch(r -> r.get() == listener));
    }

    @Test
    public void memberSeesPinnedItemsAndImportsOne() throws Exception {
        // the owner (bob, on the web) makes a family, pins two pictures and keeps one to himself
        CloudSession.post("family", "save", "{\"data\":{\"family\":{\"name\":\"Bobs\"}}}");
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++) {
            String reply = CloudSession.upload("picture", "pic" + i + ".jpg", CloudSession.jpeg(0x224466 * (i + 1)),
                    System.currentTimeMillis() - (i + 1) * 3600000L);
            ids[i] = reply.replaceAll("(?s).*\"id\":\"?(\\d+).*", "$1");
        }
        CloudSession.post("family/media", "share", "{\"data\":{\"fdoids\":[\"" + ids[0] + "\",\"" + ids[1] + "\"]}}");
        String link = new JSONObject(CloudSession.post("family/invite", "get-link", "{}")).getString("data");

        // a member joins as the family screen's banner does and opens the family screen
        Configuration mia = CloudSession.signIn("mia", "pw-3");
        mia.setCredentialsCheckPending(false);
        mia.save();
        FamilyHelper.getInstance().joinFamilyAndTriggerRefresh(link.substring(link.indexOf("familyInvite=") + 13));
        CloudSession.refreshAsScheduler(RefreshablePluginManager.FAMILY_ID);
        Controller.getInstance().getDisplayManager().showScreen(Controller.ScreenID.FAMILY_SCREEN);
        Activity family = follow();
        RecyclerView grid = waitFor(() -> {
            RecyclerView v = family.findViewById(R.id.fullsource_gridview);
            return v != null && v.isShown() && v.getChildCount() == 2 && v.getChildAt(0).hasOnClickListeners() ? v : null;
        });
        grid.getChildAt(0).performClick();
        Activity item = follow();
        CloudSession.clickBarMenuItem(item, R.id.menuid_singleitem_importToMyAccount);
        JSONArray own = waitFor(() -> {
            try {
                JSONArray media = CloudSession.sapi(Controller.getInstance().getConfiguration()).query("media", "get", null, null,
                        new JSONObject().put("data", new JSONObject()), "POST").getJSONObject("data").getJSONArray("media");
                return media.length() > 0 ? media : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, own.length());
        assertTrue(own.getJSONObject(0).getString("name").matches("pic[01]\\.jpg"));
        CloudSession.post("family", "delete", "{}");
        mia.setCredentialsCheckPending(true); // as signed out: the next test signs in anew
        mia.save();
    }

    @Test
    public void invitedUserJoinsFromTheServersLink() throws Exception {
        LocalSapiServer.running().addUser("gina", "pw-4");
        post("gina:pw-4", "family", "save", "{\"data\":{\"family\":{\"name\":\"Ginas\"}}}");
        String link = post("gina:pw-4", "family/invite", "get-link", "{}").getString("data");
        // bob has introduced himself (a name), so the family screen asks him straight away
        CloudSession.post("profile/generic", "update", "{\"data\":{\"user\":{\"generic\":{\"firstname\":\"Bob\"}}}}");
        signIn(CloudSession.USER, CloudSession.PASSWORD); // in place of the account an earlier test left
        new ProfileHelper(Controller.getInstance()).getUserProfile();
        CloudSession.signInToMainScreen();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);

        // the tapped link opens the app, whose home screen goes on to the family screen's invitation
        Robolectric.buildActivity(AndroidSplashScreen.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        assertEquals(AndroidMainScreen.class, follow().getClass());
        Activity family = follow();
        View joiner = waitFor(() -> {
            View v = family.findViewById(R.id.familyjoinerwidget);
            return v != null && v.isShown() ? v : null;
        });
        List<Button> buttons = find(joiner, Button.class);
        buttons.get(buttons.size() - 1).performClick(); // join
        waitFor(() -> FamilyHelper.getInstance().familyExists());
        JSONArray members = post("gina:pw-4", "family", "get", "{}").getJSONObject("data")
                .getJSONArray("families").getJSONObject(0).getJSONArray("users");
        assertEquals(CloudSession.USER, members.getJSONObject(1).getString("userid"));
        assertNull(run(new AndroidFamilyAsyncTasks.Exit(RuntimeEnvironment.getApplication(), null)));
    }

    /** Posts a SAPI call as the given account (user:password); returns the whole reply. */
    private static JSONObject post(String credentials, String resource, String action, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8088/sapi/" + resource + "?action=" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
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

    @Test
    public void postToFamilyWithoutFamilyReportsFailure() throws Exception {
        signIn("loner", "pw-2");
        Controller controller = Controller.getInstance();
        PostToFamilyTask task = new PostToFamilyTask(new Vector<Long>(), controller.getRefreshablePluginManager()
                .getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID).getMetadataTable(),
                controller.getConfiguration(), controller.getLocalization(), "Gallery");
        boolean[] succeeded = new boolean[1];
        task.setTaskSucceededCallback(() -> succeeded[0] = true);
        task.run(); // the server answers with an error: the user is in no family
        task.onTaskCompleted();
        assertFalse(succeeded[0]);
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
