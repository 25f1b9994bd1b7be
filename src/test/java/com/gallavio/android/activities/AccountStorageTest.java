/*
 * Drives the account storage tab and the drawer's Upgrade link against one local server started
 * for the whole class, building screens with Robolectric and waiting for their background work
 * with waitFor. The storage tests set up an account's trash on the server, read the figures the
 * tab shows, and check them against the soft-deleted size asked of the server directly, before and
 * after emptying. The upgrade test follows the promoted plan to the plan picker and its switch
 * question, rebuilds the promoted screen with no network, then makes the account paid and expects
 * Upgrade to open the plan list.
 */
package com.gallavio.android.activities;

import static com.gallavio.android.CloudSession.follow;
import static com.gallavio.android.CloudSession.sapi;
import static com.gallavio.android.CloudSession.signIn;
import static com.gallavio.android.CloudSession.texts;
import static com.gallavio.android.CloudSession.trashPicture;
import static com.gallavio.android.CloudSession.uploadPicture;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;



import org.robolectric.RuntimeEnvironment;

import be.basecompany.basecloud.R;

import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.PromotedPlanScreenUpdate;
import com.gallavio.dal.PromotedPlanRepository;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.util.MetadataItemUtils;
import com.gallavio.org.json.me.JSONObject;

import com.gallavio.android.CloudSession;

import localserver.LocalSapiServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The account settings screen's storage tab shows the quota and plan the server reports,
 * and its "empty trash" menu asks, then empties the trash on the server and shows the new figures;
 * the drawer's Upgrade opens the plan the server promotes (its features, "no connection" offline),
 * or the plans when none is promoted.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountStorageTest {

    /**
     * Shared by every test; the upgrade test also uses it to change the signed-in user's
     * subscription on the server side.
     */
    private static LocalSapiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CloudSession.startServer();
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void storageTabShowsQuotaAndEmptiesTheTrash() throws Exception {
        // The account gets one kept and one trashed picture, so the trash holds exactly one item
        // when the tab opens.
        Configuration configuration = signIn("quota-user", "pw-36");
        uploadPicture(configuration, "kept.jpg");
        trashPicture(configuration, uploadPicture(configuration, "trashed.jpg"));

        AndroidAccountSettingsScreen screen = openStorageTab();
        TextView size = screen.findViewById(R.id.account_settings_storage_size_title);
        // The tab fills from a server reply that arrives later; a non-empty size title is the
        // signal the figures are in.
        waitFor(() -> size.getText().length() > 0);
        // Only prints the tab's texts to the test output for diagnosis; it asserts nothing.
        System.out.println("== storage tab: " + texts(screen.findViewById(R.id.view_pager)));
        // The server's soft-deleted total for the single trashed picture is 8, and the trash line
        // must show that same figure as getFileSizeAsHuman formats it.
        assertEquals(8L, softDeleted(configuration));
        TextView used = screen.findViewById(R.id.account_settings_storage_size_used);
        assertTrue(used.getText().toString().endsWith(" used"));
        TextView trash = screen.findViewById(R.id.account_settings_storage_size_trash);
        assertEquals(MetadataItemUtils.getFileSizeAsHuman(8L) + " in the trash", trash.getText().toString());
        View plan = screen.findViewById(R.id.account_settings_active_subscription);
        assertEquals(Arrays.asList("Active subscription", "Free"), texts(plan));

        // askToEmptyTrash retries the menu until the question exists; the positive button confirms
        // the emptying.
        AlertDialog question = askToEmptyTrash(screen);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The toast counts one item, the single trashed picture; the server is then checked before
        // the tab, whose trash line updates later and so is awaited rather than read at once.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals("1 items deleted from the trash"));
        assertEquals(0L, softDeleted(configuration));
        waitFor(() -> trash.getText().toString().equals(MetadataItemUtils.getFileSizeAsHuman(0L) + " in the trash"));
    }

    @Test
    public void upgradeShowsThePromotedPlanElseThePlans() throws Exception {
        // Signs in CloudSession.USER, the account that subscribePaid later turns into a paid one.
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        // the home screen fetches the plans; the server promotes Premium to a Free account
        waitFor(() -> new PromotedPlanRepository().getPromotedPlanImmediate().blockingGet() != null);

        // While a plan is promoted, the drawer's Upgrade link must open the promoted-plan screen
        // rather than the plan list.
        Activity promoted = CloudSession.openFromDrawer(main, R.id.menuid_mainscreen_upgradeLink);
        assertEquals(AndroidPromotedPlanScreen.class, promoted.getClass());
        // The content view is only shown once the promoted plan has been loaded, so the texts are
        // read after it appears.
        waitFor(() -> promoted.findViewById(R.id.promotedplan_content).isShown());
        List<String> shown = texts(promoted.getWindow().getDecorView());
        assertTrue(shown.containsAll(Arrays.asList("Upgrade Basecloud to Premium", "Premium plan", "See other plans")));
        ListView features = promoted.findViewById(R.id.promotedplan_features);
        List<String> titles = new ArrayList<>();
        // Reads the items from the adapter rather than from child views, so features not laid out
        // on screen still count.
        for (int i = 0; i < features.getAdapter().getCount(); i++) {
            titles.add(((PromotedPlanScreenUpdate.VisibleFeature) features.getAdapter().getItem(i)).getTitle());
        }
        // The first feature is the plan's storage: 100L << 30 is 107374182400 bytes, formatted by
        // getFileSizeAsHuman before " of storage" is appended.
        assertEquals(Arrays.asList(MetadataItemUtils.getFileSizeAsHuman(100L << 30) + " of storage",
                "Photo editor", "Faces", "Montages", "Tags"), titles);
        promoted.findViewById(R.id.promotedplan_upgrade).performClick();
        // The upgrade button leads to the plan picker, which must receive the promoted plan's key
        // under the "plan" extra.
        Activity plans = follow();
        assertEquals(AndroidChooseSubscriptionScreen.class, plans.getClass());
        assertEquals("premium", plans.getIntent().getStringExtra("plan"));
        // it asks to switch from the current plan to the chosen one; "No" stays on the plans
        AlertDialog question = waitFor(() -> ShadowAlertDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && d.isShowing()).map(d -> (AlertDialog) d).findFirst().orElse(null));
        // The picker asks before switching, naming the current and the chosen plan.
        assertEquals("Switch from Free to Premium?", shadowOf(question).getMessage().toString());
        assertEquals("Switch plan", question.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Answering "No" only closes the question; the picker stays open and is not finishing.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !question.isShowing());
        assertTrue(!plans.isFinishing());

        // offline, the screen says so
        ShadowConnectivityManager network = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Kept so the network can be restored once the offline check is done; the rest of the test
        // needs the server again.
        NetworkInfo connected = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network is how the app sees being offline here.
        network.setActiveNetworkInfo(null);
        // A fresh screen is built so its own start-up sees the missing network.
        Activity offline = Robolectric.buildActivity(AndroidPromotedPlanScreen.class).setup().get();
        assertTrue(texts(offline.getWindow().getDecorView()).contains("No connection"));
        // Restored before the refetch below, which goes to the server.
        network.setActiveNetworkInfo(connected);

        // on Premium nothing is promoted: Upgrade opens the plans
        server.subscribePaid(CloudSession.USER, "premium");
        // blockingAwait makes the refetch finish before the drawer is used, so Upgrade routes on
        // the paid account's plans and not on the earlier promotion.
        new PromotedPlanRepository().fetch().blockingAwait();
        assertEquals(AndroidChooseSubscriptionScreen.class, CloudSession.openFromDrawer(main, R.id.menuid_mainscreen_upgradeLink).getClass());
    }

    @Test
    public void emptyTrashWithNothingTrashedOnlySaysSo() throws Exception {
        // A user with nothing trashed, so the empty-trash menu has no items to ask about.
        signIn("quota-empty", "pw-36");
        AndroidAccountSettingsScreen screen = openStorageTab();
        TextView size = screen.findViewById(R.id.account_settings_storage_size_title);
        waitFor(() -> size.getText().length() > 0);
        Thread.sleep(500); // the trashed-items count is read on its own thread

        // With an empty trash the menu only shows a toast carrying the dialog's message text;
        // assertNull confirms no question dialog was shown at all.
        CloudSession.clickBarMenuItem(screen, R.id.menu_account_storage_empty_trash);
        String toast = waitFor(() -> ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.accountsettings_dialog_empty_trash_message), toast);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Opens account settings at tab index 1, the storage tab, fully set up so its page is created
     * and shown.
     */
    private static AndroidAccountSettingsScreen openStorageTab() {
        return Robolectric.buildActivity(AndroidAccountSettingsScreen.class,
                AndroidAccountSettingsScreen.getIntentBuilder().withTab(1).build(RuntimeEnvironment.getApplication()))
                .setup().get();
    }

    /** Presses the menu item until the trashed-items count has come back and the question shows. */
    private static AlertDialog askToEmptyTrash(AndroidAccountSettingsScreen screen) {
        // A click made before the trashed-items count has arrived shows no question, so waitFor
        // repeats the click until a dialog exists.
        return waitFor(() -> {
            CloudSession.clickBarMenuItem(screen, R.id.menu_account_storage_empty_trash);
            // Runs the work posted to the main thread, so a dialog the click creates is registered
            // before getLatestAlertDialog reads it.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return ShadowAlertDialog.getLatestAlertDialog();
        });
    }

    /**
     * Asks the server directly for the storage space with softdeleted=true and returns
     * data.softdeleted, so the figure is checked apart from what the screen shows.
     */
    private static long softDeleted(Configuration configuration) throws Exception {
        Vector<String> params = new Vector<>();
        params.add("softdeleted=true");
        JSONObject reply = sapi(configuration).query("media", "get-storage-space", params, null, null, "GET");
        return reply.getJSONObject("data").getLong("softdeleted");
    }
}
