/*
 * Drives the account, sharing and support screens under Robolectric against a local server that is
 * started once for the class and stopped after it. Each test signs in a user of its own, builds
 * the screen it needs with Robolectric.buildActivity, acts on its views, and checks the outcome on
 * the server through sapi queries, in the intents the app started, or in its toasts and dialogs.
 * waitFor polls a condition or a value while background tasks finish. signInAsLoginDoes adds the
 * steps a real login takes after signing in. openProfileTab, field and generic share the profile
 * form's setup, lookup and server read.
 */
package com.gallavio.android.activities;

import static com.gallavio.android.CloudSession.find;
import static com.gallavio.android.CloudSession.jpeg;
import static com.gallavio.android.CloudSession.nextStarted;
import static com.gallavio.android.CloudSession.refreshAsScheduler;
import static com.gallavio.android.CloudSession.sapi;
import static com.gallavio.android.CloudSession.signIn;
import static com.gallavio.android.CloudSession.uploadPicture;
import static com.gallavio.android.CloudSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.robolectric.RuntimeEnvironment;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.CloudSession;
import com.gallavio.android.activities.settings.AndroidSyncSettingsTab;
import com.gallavio.android.fragments.AndroidEditPictureAccountScreen;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.controller.ServerCapsHandler;
import com.gallavio.client.account.SubscriptionHandler;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.services.ExternalServices;
import com.gallavio.client.share.intent.ShareVia;
import com.gallavio.client.share.intent.impl.ShareCopyToClipboardActivity;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.domain.profile.ProfileHelper;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.ui.webview.NoCookieCallbackWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalSapiServer;

/**
 * The account settings screen's profile tab saves a changed name on the server and
 * uploads the picture chosen on the picture screen; a malformed phone number is refused on the
 * form. The "get link" of selected gallery items saves a media set on the server and
 * offers the link to other apps, "copy to clipboard" among them. The settings' "send log"
 * posts the app's log to the server (/client-log). My connections lists the external
 * services the server offers (their own sign-in can't run here). Help and Privacy of the
 * configuration page, and the rate page, load plain pages of the local server; a page that failed
 * to load is fetched again on "try again".
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileShareAndSupportTest {

    /**
     * Runs once for all tests, so every test shares one server; this is why each test signs in
     * with a user name no other test uses.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        CloudSession.startServer();
    }

    /**
     * The server outlives each test and is only stopped after the last one.
     */
    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void profileTabSavesNameAndUploadsChosenPicture() throws Exception {
        // The returned configuration is what the later sapi queries use to ask the server about
        // this user.
        Configuration configuration = signIn("profiler", "pw-35");
        // Two pictures are uploaded and refreshed into the gallery so that the picture screen's
        // grid below has exactly two items to count.
        uploadPicture(configuration, "beach.jpg");
        uploadPicture(configuration, "hills.jpg");
        refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        AndroidAccountSettingsScreen screen = openProfileTab();
        android.view.MenuItem save = shadowOf(screen).getOptionsMenu().findItem(R.id.menuid_edit_profile_confirm);
        assertTrue(save.isVisible());
        assertEquals("Save", save.getTitle().toString());
        assertEquals("Log out", shadowOf(screen).getOptionsMenu().findItem(R.id.menu_account_profile_logout).getTitle().toString());
        // Fields are found by their localized hint rather than by view id, through the field
        // helper.
        field(screen, "account_lbl_firstname").getEditText().setText("Robert");
        field(screen, "account_lbl_lastname").getEditText().setText("Smith");
        field(screen, "account_lbl_email").getEditText().setText("robert@example.com");
        CloudSession.clickBarMenuItem(screen, R.id.menuid_edit_profile_confirm);
        // The save runs in the background, so the server is polled until the new first name
        // arrives; optString yields an empty string while the field is missing, so the check stays
        // false instead of throwing.
        waitFor(() -> "Robert".equals(generic(configuration).optString("firstname")));
        // Checked only once the first name has arrived, as both names go to the server in the same
        // save.
        assertEquals("Smith", generic(configuration).getString("lastname"));

        // the picture: a tap opens the picture screen, whose pick comes back as its result
        screen.findViewById(R.id.account_imageview).performClick();
        // The tap on the profile picture is expected to start an activity; nextStarted is polled
        // until it does.
        Intent pick = waitFor(CloudSession::nextStarted);
        assertEquals(AndroidEditPictureAccountScreen.class.getName(), pick.getComponent().getClassName());
        // The picture screen is built from the very intent the profile screen started, so it sees
        // the same extras.
        AndroidEditPictureAccountScreen pictures = Robolectric.buildActivity(AndroidEditPictureAccountScreen.class, pick).setup().get();
        // The lambda returns null until the grid has an adapter with at least one item, which
        // keeps waitFor polling; then it returns the grid itself.
        RecyclerView grid = waitFor(() -> {
            View v = pictures.findViewById(R.id.fullsource_gridview);
            return v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                    && ((RecyclerView) v).getAdapter().getItemCount() > 0 ? (RecyclerView) v : null;
        });
        assertEquals(2, grid.getAdapter().getItemCount());
        File picture = new File(Files.createTempDirectory("pic").toFile(), "me.jpg");
        Files.write(picture.toPath(), jpeg(0xcc3366));
        // The pick's outcome is delivered straight to the profile screen as the result of the pick
        // intent, with request code 11 and the chosen path under picture_selected_ok.
        shadowOf(screen).receiveResult(pick, 11,
                new Intent().putExtra("picture_selected_ok", "file://" + picture.getPath()));
        // optBoolean is false until the server's profile reports a photo, so this waits for the
        // upload to land.
        waitFor(() -> generic(configuration).optBoolean("photo"));
    }

    @Test
    public void malformedPhoneNumberIsRefusedOnTheForm() throws Exception {
        // A separate user keeps this test's name check free of names saved by the other profile
        // tests.
        Configuration configuration = signIn("profiler-2", "pw-35");
        AndroidAccountSettingsScreen screen = openProfileTab();
        field(screen, "account_lbl_firstname").getEditText().setText("Ann");
        TextInputLayout phone = field(screen, "account_lbl_phone");
        phone.getEditText().setText("12ab");
        CloudSession.clickBarMenuItem(screen, R.id.menuid_edit_profile_confirm);
        // String.valueOf turns a missing error into the text null, so the assertion fails with a
        // readable message instead of a NullPointerException.
        assertEquals(screen.getString(R.string.common_invalid_phone_number), String.valueOf(phone.getError()));
        // There is no event for a save that never starts, so a fixed second is given to any save
        // that might have gone out before checking it did not.
        Thread.sleep(1000);
        assertFalse("Ann".equals(generic(configuration).optString("firstname")));
    }

    @Test
    public void profileSavesAgainAndSavesClearsAndReplacesAPhoneNumber() throws Exception {
        // This test goes through the full login steps so the profile screen starts from a profile
        // already read from the server.
        Configuration configuration = signInAsLoginDoes("profiler-3", "pw-35");
        AndroidAccountSettingsScreen screen = openProfileTab();
        field(screen, "account_lbl_firstname").getEditText().setText("Ann");
        field(screen, "account_lbl_email").getEditText().setText("ann@example.com");
        // Each save waits for its own confirmation before the next edit, so two saves never
        // overlap.
        saveShowsUpdated(screen);
        field(screen, "account_lbl_firstname").getEditText().setText("Anna");
        saveShowsUpdated(screen);
        assertEquals("Anna", generic(configuration).getString("firstname"));
        field(screen, "account_lbl_phone").getEditText().setText("+32 471 23 45 67");
        saveShowsUpdated(screen);
        // The raw profile is read here because the phones list lies outside the generic object
        // that the generic helper returns.
        JSONObject user = sapi(configuration).query("profile", "get", null, null, null, "GET")
                .getJSONObject("data").getJSONObject("user");
        assertEquals("+32 471 23 45 67", user.getJSONArray("phones").getJSONObject(0).getString("phonenumber"));
        // a cleared number deletes the device; a number typed after it is saved as a new one
        field(screen, "account_lbl_phone").getEditText().setText("");
        // Saving an empty number clears the stored one before a new number is typed.
        saveShowsUpdated(screen);
        field(screen, "account_lbl_phone").getEditText().setText("+32 472 98 76 54");
        saveShowsUpdated(screen);
        user = sapi(configuration).query("profile", "get", null, null, null, "GET").getJSONObject("data").getJSONObject("user");
        // After the clear and the new save, the first listed phone must be the new number, not the
        // old one.
        assertEquals("+32 472 98 76 54", user.getJSONArray("phones").getJSONObject(0).getString("phonenumber"));
    }

    /**
     * Takes the profile's Save from the bar and waits for the screen's message that it was saved.
     * A refresh can show the same message, so the save's own task is waited for too.
     */
    private static void saveShowsUpdated(AndroidAccountSettingsScreen screen) {
        // The count is taken before the click so a toast from an earlier save cannot end the wait.
        int toasts = ShadowToast.shownToastCount();
        CloudSession.clickBarMenuItem(screen, R.id.menuid_edit_profile_confirm);
        // Both conditions must hold: a new toast and no profile update task left on the network
        // executor. A refresh can show the same text, so the toast alone could end the wait while
        // the save itself is still running.
        waitFor(() -> ShadowToast.shownToastCount() > toasts && Controller.getInstance().getNetworkTaskExecutor().getTasks()
                .stream().noneMatch(task -> task instanceof ProfileHelper.UpdateUserProfileAndConfigurationTask));
        assertEquals(screen.getString(R.string.accountsettings_update_profile_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemsLinkIsSharedAndCopiedToClipboard() throws Exception {
        Configuration configuration = signInAsLoginDoes("sharer", "pw-31");
        String guid = uploadPicture(configuration, "party.jpg");
        refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        Controller controller = AppInitializer.i(RuntimeEnvironment.getApplication()).getController();
        RefreshablePlugin gallery = controller.getRefreshablePluginManager()
                .getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);
        // The gallery row is looked up by the server's guid; its key is the local id the share
        // call needs.
        Long luid = (Long) MediaMetadataUtils.findItemWithValue("guid", guid, gallery.getMetadataTable()).getKey();
        // the copy-to-clipboard choice is offered where Google Drive is installed and enabled
        PackageInfo drive = new PackageInfo();
        drive.packageName = "com.google.android.apps.docs";
        drive.applicationInfo = new ApplicationInfo();
        drive.applicationInfo.packageName = drive.packageName;
        drive.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(drive);

        // what the gallery's "get link" on a selection runs
        ShareVia.from(RuntimeEnvironment.getApplication(), controller).withItemsLink(Arrays.asList(luid), gallery).show();
        // Other started intents are skipped: the lambda returns null until a chooser shows up.
        Intent chooser = waitFor(() -> {
            Intent next = nextStarted();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null;
        });
        // The link travels as the text extra of the intent wrapped inside the chooser.
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The link must point at the local server's set path; it is also the assertion message, so
        // a failure shows it.
        assertTrue(link, link.startsWith("http://127.0.0.1:8088/set/"));

        // Initial intents are the app's own choices placed ahead of the system's list; the first
        // one must be the clipboard activity.
        Parcelable[] options = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        Intent copy = (Intent) options[0];
        assertEquals(ShareCopyToClipboardActivity.class.getName(), copy.getComponent().getClassName());
        // Running the clipboard activity with its intent performs the copy, which is then read
        // back from the system clipboard.
        Robolectric.buildActivity(ShareCopyToClipboardActivity.class, copy).setup();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sendLogInSettingsPostsTheLogToTheServer() throws Exception {
        signInAsLoginDoes("logger", "pw-39");
        // A plain activity hosts the settings tab, which is a view and needs an activity to be
        // built and shown.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidSyncSettingsTab settings = new AndroidSyncSettingsTab(host, null);
        // The tab is initialized before being set as content, so its buttons are wired when the
        // click below happens.
        settings.initialize(true, host);
        host.setContentView(settings);
        settings.findViewById(R.id.settingsadvanced_btnsendlog).performClick();
        // The expected toast is the localized success text, not a literal string.
        String sent = Controller.getInstance().getLocalization().getLanguage("settings_send_log_ok");
        assertEquals(sent, waitFor(ShadowToast::getTextOfLatestToast));
        // The local server keeps the posted logs per user; exactly one post is expected from a
        // single tap.
        List<String> logs = LocalSapiServer.running().clientLogs("logger");
        assertEquals(1, logs.size());
        // The log is checked by a line the app's log body holds, so an empty post would fail.
        assertTrue(logs.get(0), logs.get(0).contains("Device model: "));
    }

    /** The memory game's cards show the newest pictures; one whose thumbnail is gone from the phone gives its place to the next card. */
    @Test
    public void memoryGameCardsAllHaveAFace() throws Exception {
        signInAsLoginDoes("player", "pw-39");
        // One day in milliseconds, for dating the uploads.
        long day = 86400000L;
        List<String> ids = new ArrayList<>();
        // Pictures are dated one to four days back, so card1 is the newest and card4 the oldest.
        for (int i = 1; i <= 4; i++) {
            String reply = CloudSession.upload("player:pw-39", "picture", "card" + i + ".jpg", jpeg(0x202020 * i),
                    System.currentTimeMillis() - i * day);
            // The regex keeps the digits after "id": in the reply, quoted or not; (?s) lets it
            // match across line breaks.
            ids.add(reply.replaceAll("(?s).*\"id\":\"?(\\d+).*", "$1"));
        }
        refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        // the thumbnails on the phone, where the app keeps them; the fourth newest one's file is gone
        com.gallavio.storage.Table gallery = Controller.getInstance().getRefreshablePluginManager()
                .getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID).getMetadataTable();
        // The index follows upload order, newest first; thumbnail files are written for the first
        // three only, so the fourth row points at a file that does not exist.
        for (int i = 0; i < ids.size(); i++) {
            File thumbnail = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb" + i + ".jpg");
            if (i < 3) {
                Files.write(thumbnail.toPath(), jpeg(0x808080));
            }
            // createNewRow with the existing key, then update, rewrites that row's thumbnail path
            // in the gallery table.
            com.gallavio.storage.Tuple row = gallery.createNewRow(MediaMetadataUtils.findItemWithValue("guid", ids.get(i), gallery).getKey());
            row.setField(gallery.getColIndexOrThrow("thumbnail_path"), "file://" + thumbnail.getPath());
            gallery.update(row);
        }

        // The game is built only after the thumbnail paths are set, so its cards are laid out from
        // them.
        Activity game = Robolectric.buildActivity(AndroidMemoryScreen.class).setup().get();
        int cards = 0;
        for (ImageView card : find(game.getWindow().getDecorView(), ImageView.class)) {
            // Only cards carry a StateListDrawable; other images in the window are not counted.
            if (card.getDrawable() instanceof android.graphics.drawable.StateListDrawable) {
                // face down and face up
                assertEquals(2, ((android.graphics.drawable.StateListDrawable) card.getDrawable()).getStateCount());
                cards++;
            }
        }
        // All 20 cards must have both states even though one picture has no thumbnail file.
        assertEquals(20, cards);
    }

    @Test
    public void helpAndPrivacyPagesAndTheRatePageComeFromTheLocalServer() throws Exception {
        Configuration configuration = signInAsLoginDoes("reader", "pw-39");
        // the server's version, as the login reads it (privacy needs 22.0.0 or later)
        new ServerCapsHandler(configuration, new SubscriptionHandler(configuration)).startServerCapsCheck(false, false);
        AndroidConfigurationScreen screen = Robolectric.buildActivity(AndroidConfigurationScreen.class).setup().get();
        // The configuration list is the first child of the content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView.Adapter<RecyclerView.ViewHolder> entries = waitFor(() -> list.getAdapter());
        for (String entry : new String[] {"Help", "Privacy"}) {
            String label = Controller.getInstance().getLocalization().getLanguage("menu_" + entry.toLowerCase());
            View row = null;
            // Each row is bound off-screen through the adapter until its text equals the label; if
            // none matches, row stays null and the click throws, failing the test.
            for (int i = 0; row == null && i < entries.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = entries.createViewHolder(list, entries.getItemViewType(i));
                entries.bindViewHolder(holder, i);
                TextView text = holder.itemView.findViewById(R.id.configuration_page_entry_text);
                row = label.equals(text.getText().toString()) ? holder.itemView : null;
            }
            row.performClick();
            Intent web = waitFor(CloudSession::nextStarted);
            // The web page activity is built from the intent the row started.
            Activity page = Robolectric.buildActivity(NoCookieCallbackWebView.class, web).setup().get();
            // Idling the main looper lets the page's load run before its URL is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            String url = shadowOf((WebView) page.findViewById(R.id.actwebview_webview)).getLastLoadedUrl();
            assertEquals("http://127.0.0.1:8088/" + entry.toLowerCase(), url);
            // The page is also fetched directly, to prove the server serves it under that title.
            assertTrue(get(url).contains("<title>" + entry + "</title>"));
        }
        assertTrue(get(AppInitializer.i(RuntimeEnvironment.getApplication()).getCustomization().getInvitationToRateUrl()).contains("<title>Rate</title>"));
        // the other tests of this class sign in without reading the server's version
        configuration.setSystemInformationJson(null);
    }

    @Test
    public void aHelpPageThatFailedToLoadIsFetchedAgainOnTryAgain() throws Exception {
        signInAsLoginDoes("retrier", "pw-39");
        String url = "http://127.0.0.1:8088/help";
        // The page's title and URL are passed in the PARAM_TITLE and PARAM_URL extras.
        Activity page = Robolectric.buildActivity(NoCookieCallbackWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), NoCookieCallbackWebView.class)
                        .putExtra("PARAM_TITLE", "Help").putExtra("PARAM_URL", url)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView web = page.findViewById(R.id.actwebview_webview);
        // the network is down: the WebView reports that the page could not be loaded
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The failed load should bring up a dialog whose positive button is the localized
        // try-again label.
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Controller.getInstance().getLocalization().getLanguage("webview_error_button_try_again"),
                question.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Try again must load the original URL once more.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // reload() would reload whatever the WebView last showed, so zero calls proves the URL
        // itself was loaded again.
        assertEquals("the blank page was reloaded instead", 0, shadowOf(web).getReloadInvocations());
    }

    private static String get(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // On any status other than 200 the error stream is read, so the body of an error page is
        // still returned.
        java.io.InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : c.getErrorStream();
        // The whole body is read and decoded as UTF-8.
        return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    @Test
    public void myConnectionsListsTheServicesTheServerOffers() throws Exception {
        signInAsLoginDoes("connector", "pw-34");
        // the services list the login refreshes (AuthenticationController)
        boolean[] refreshed = new boolean[1];
        // The callback stores whether the refresh succeeded; a failed refresh leaves the flag
        // false, so the wait below keeps polling.
        Controller.getInstance().getExternalServices().refreshAllServices(new ExternalServices.RefreshListener() {
            @Override
            public void onRefreshStarted() {
            }

            @Override
            public void onRefreshCompleted(boolean success) {
                refreshed[0] = success;
            }
        });
        waitFor(() -> refreshed[0]);

        AndroidMyConnectionsScreen screen = Robolectric.buildActivity(AndroidMyConnectionsScreen.class).setup().get();
        ListView list = screen.findViewById(R.id.my_connections_list);
        List<String> shown = new ArrayList<>();
        // getCount includes header rows, so the loop starts after them to read only service rows.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row for each
            // index.
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.my_connections_row_tag)).getText().toString());
        }
        // Four services are expected: the count guards against extra rows that containsAll alone
        // would accept.
        assertEquals(4, shown.size());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Facebook", "Dropbox", "Gmail", "Instagram")));
    }

    /**
     * Signs in, then does what the login's AuthenticationController does after a good login: reads
     * the profile and ends the credentials check.
     */
    private static Configuration signInAsLoginDoes(String user, String password) throws Exception {
        Configuration configuration = signIn(user, password);
        // Reads the user's profile from the server, as the login does before any screen opens.
        new ProfileHelper(Controller.getInstance()).getUserProfile();
        // The pending credentials check is ended and the configuration saved, so screens opened
        // next find it finished.
        configuration.setCredentialsCheckPending(false);
        configuration.save();
        return configuration;
    }

    private static AndroidAccountSettingsScreen openProfileTab() {
        // Tab 0 is the profile tab.
        return Robolectric.buildActivity(AndroidAccountSettingsScreen.class,
                AndroidAccountSettingsScreen.getIntentBuilder().withTab(0).build(RuntimeEnvironment.getApplication()))
                .setup().get();
    }

    /** The profile form's field whose hint is the given label. */
    private static TextInputLayout field(AndroidAccountSettingsScreen screen, String labelKey) {
        // Hints are localized, so the key is turned into the label the form shows.
        String label = Controller.getInstance().getLocalization().getLanguage(labelKey);
        List<TextInputLayout> fields = find(screen.getWindow().getDecorView(), TextInputLayout.class);
        for (TextInputLayout f : fields) {
            // String.valueOf copes with a field that has no hint.
            if (label.equals(String.valueOf(f.getHint()))) {
                return f;
            }
        }
        // The error names the label and how many fields were searched.
        throw new AssertionError("no field " + label + " among " + fields.size());
    }

    private static JSONObject generic(Configuration configuration) {
        try {
            // Firstname, lastname and photo are read from the generic object inside the profile's
            // user.
            return sapi(configuration).query("profile", "get", null, null, null, "GET")
                    .getJSONObject("data").getJSONObject("user").getJSONObject("generic");
        } catch (Exception e) {
            // Checked exceptions are wrapped in AssertionError so this helper can be called inside
            // the lambdas given to waitFor.
            throw new AssertionError(e);
        }
    }
}
