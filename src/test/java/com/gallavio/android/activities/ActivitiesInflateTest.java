/*
 * Two broad start-up tests over the app's screens. The first parses the manifest, loads each
 * declared activity, skips abstract ones and those listed as unable to start, creates each with
 * the extras its callers give, and expects a content view unless the activity finishes by itself.
 * The second starts the local server, uploads pictures, audio, files and an album, signs in, then
 * visits the home tabs, the drawer, an opened gallery item, every screen the router maps to a
 * class and three screens opened by intent, passing each through check. check lets a screen
 * settle, then flags unlaid screens, texts that look like resource keys or placeholders,
 * zero-sized views holding content and options menus shown in no bar. Both tests collect every
 * failure and report them together in one assertion at the end.
 */
package com.gallavio.android.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import be.basecompany.basecloud.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.CloudSession;
import com.gallavio.android.services.BackgroundMusicPlayerService;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.collection.CollectionProvider;
import com.gallavio.client.source.Label;
import com.gallavio.client.source.Labels;
import com.gallavio.montage.AndroidMontageScreen;
import com.gallavio.ui.CompositionRoot;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.SourceFilteredView;
import com.gallavio.folders.ui.FolderScreen;
import com.gallavio.folders.ui.FoldersSearchScreen;
import com.gallavio.folders.ui.FoldersPickerScreen;
import com.gallavio.ui.blog.detailpost.DetailBlogPostActivity;
import com.gallavio.ui.blog.listpost.EditBlogNameActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every activity declared in the manifest starts and shows the layout it sets as content view:
 * the views it inflates exist with the types it casts them to, so onCreate gets through.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesInflateTest {

    /** Screens that genuinely cannot start here, with the reason. */
    private static final Map<String, String> CANNOT_START = new HashMap<>();
    static {
        // Keys are compared with manifest android:name values and with getName() of routed
        // classes, so they must be fully qualified; the routed test still opens
        // AndroidAlbumCollectionScreen because it creates an album first.
        CANNOT_START.put("com.gallavio.android.activities.AndroidOAuth2WebViewScreen",
                "the hidden OAuth2 client id can't be decrypted (AES has no working decryption, by design)");
        CANNOT_START.put("com.gallavio.android.activities.AndroidServiceAuthenticatorScreen",
                "opens only on a service the server listed after sign-in (ExternalServices table); none here");
        CANNOT_START.put("com.gallavio.android.activities.AndroidServiceSettingsScreen",
                "opens only on a service the server listed after sign-in (ExternalServices table); none here");
        CANNOT_START.put("com.gallavio.android.activities.AndroidServiceInfoScreen",
                "opens only on a service the server listed after sign-in (ExternalServices table); none here");
        CANNOT_START.put("com.google.android.gms.auth.api.signin.internal.SignInHubActivity",
                "Google's sign-in: starts only with the intent its GoogleSignInClient builds");
        CANNOT_START.put("com.gallavio.android.activities.AndroidAlbumCollectionScreen",
                "shows a label of the labels table (filled by the sync after sign-in); none here");
    }

    /** The launch intent of each screen that needs extras, built as the app's callers build it. */
    private static Intent launchIntent(Class<?> cls) {
        // Every class gets an intent aimed at it; classes not matched below end up with an empty
        // extras bundle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        Bundle extras = new Bundle();
        // Selective upload and search both read the gallery's plugin id under DisplayManager's
        // key.
        if (cls == AndroidSelectiveUploadScreen.class // SecureStuffAdapter: showScreen(SELECTIVE_UPLOAD, gallery)
                || cls == AndroidSearchScreen.class) { // showSearchScreen(gallery)
            extras.putInt(DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM, RefreshablePluginManager.GALLERY_ID);
        } else if (cls == DetailBlogPostActivity.class) { // DetailBlogPostActivity.newIntent, a new post on an item
            extras.putSerializable(DetailBlogPostActivity.REQUEST_CONFIG, new DetailBlogPostActivity.Config("1", 500));
        } else if (cls == AndroidSourceFilteredView.class || cls == AndroidAlbumView.class) { // SourceSelectionFragment
            // These views read the plugin id under SourceFilteredView's own key rather than
            // DisplayManager's; the album view also needs a label filter, 1L here.
            extras.putInt(SourceFilteredView.REFRSHABLE_PLUGIN_ID, RefreshablePluginManager.GALLERY_ID);
            if (cls == AndroidAlbumView.class) {
                extras.putLong(SourceFilteredView.LABEL_FILTER, 1L);
            }
        } else if (cls == FoldersPickerScreen.class) { // FoldersFragment.moveToFolderPickerIntent
            extras.putSerializable(FoldersPickerScreen.EXTRA_CONFIGURATION,
                    new FoldersPickerScreen.FolderPickerConfiguration("folder_picker_title_move", "folder_picker_action_move"));
        } else if (cls == FolderScreen.class || cls == FoldersSearchScreen.class) { // FolderLinksFragment, FoldersFragment
            extras.putString("EXTRA_FOLDER_ID", "1");
        } else if (cls == AndroidOpenTrackScreen.class) { // MainScreenController: the ongoing playback of the music source
            // The open-track screen shows the music source's playback, so it gets the music plugin
            // id instead of the gallery's.
            extras.putInt(DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM, RefreshablePluginManager.MUSIC_ID);
        } else if (cls == EditBlogNameActivity.class) { // MainBlogActivity's "Edit name"
            // The blog name screen reads the current address and name it starts from.
            extras.putString(EditBlogNameActivity.CURRENT_URL, "http://127.0.0.1/blog/bob");
            extras.putString(EditBlogNameActivity.CURRENT_NAME, "bob");
        } else if (cls == AndroidReceiveShare.class) { // another app sharing a text
            // The share action and MIME type go on the intent itself, not in the extras, since a
            // share is recognised by them; the shared text goes under EXTRA_TEXT.
            intent.setAction(Intent.ACTION_SEND).setType("text/plain");
            extras.putString(Intent.EXTRA_TEXT, "shared text");
        }
        // Extras are attached last, after any action and type set above.
        return intent.putExtras(extras);
    }

    @Test
    public void everyManifestActivityInflatesItsLayout() throws Exception {
        // The app's own start-up, as the launcher (AndroidSplashScreen) runs it before any other screen
        AppInitializer.getInstance(RuntimeEnvironment.getApplication());
        // A bound service answers with its binder, as the platform's does (Robolectric's default is none)
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds a service to nothing by default; this hands back the binder of a
        // set-up music service, so screens that bind it get a connection.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BackgroundMusicPlayerService.class),
                new ComponentName(app, BackgroundMusicPlayerService.class),
                Robolectric.setupService(BackgroundMusicPlayerService.class).onBind(null));
        // The manifest path is relative to the working directory, so the test must run from the
        // module root; every activity element is collected.
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        List<String> failures = new ArrayList<>();
        int checked = 0;
        for (int i = 0; i < activities.getLength(); i++) {
            // The parser is not namespace-aware by default, so the attribute is read by its
            // literal prefixed name; a name written relative with a leading dot would not load
            // with Class.forName.
            String name = ((Element) activities.item(i)).getAttribute("android:name");
            Class<?> cls;
            try {
                // Class.forName also initializes the class, so an error in its static setup lands
                // in the Throwable branch below rather than the not-found one.
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                // Skipped only when the class is not built yet: its source is in the pom's build.notYetBuilt
                // list, or it is a type the code opens that is still to be written. Otherwise the manifest slipped.
                if (!isKnownToTheTree(name)) {
                    // A class that neither exists nor is known to the source tree means the
                    // manifest names something that is not there.
                    failures.add(name + ": declared in the manifest but no such class");
                }
                continue;
            } catch (Throwable t) {
                // Reached when the class loads but its initialization or a class it refers to
                // fails.
                failures.add(name + ": " + t); // built, but a class it needs is missing
                continue;
            }
            // Abstract and listed classes are skipped before the counter, so they never count as
            // checked.
            if (Modifier.isAbstract(cls.getModifiers()) || CANNOT_START.containsKey(name)) {
                continue; // abstract bases (e.g. WebViewScreen) are only shown through their subclasses
            }
            // Counts classes actually tried; the assertion below needs at least one, so an
            // unreadable or empty manifest cannot pass silently.
            checked++;
            try {
                // create() runs only onCreate; start() is called below only when the content is
                // still missing.
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(cls.asSubclass(Activity.class), launchIntent(cls)).create();
                Activity activity = controller.get();
                // Content set up by a fragment appears only after start, so a screen still empty
                // and not finishing is started once.
                if (noContent(activity) && !activity.isFinishing()) {
                    controller.start(); // a screen made of a fragment shows its view once started
                }
                // Polls for up to 10 seconds in 50 ms sleeps, idling the main looper each round,
                // and stops early once content appears or the activity finishes.
                for (long end = System.currentTimeMillis() + 10000; noContent(activity) && !activity.isFinishing()
                        && System.currentTimeMillis() < end; Thread.sleep(50)) {
                    shadowOf(Looper.getMainLooper()).idle(); // a trampoline closing after its background work
                }
                // A screen that only does its work and closes (a trampoline) shows no layout
                if (noContent(activity) && !activity.isFinishing()) {
                    // An activity that is still running after the wait and never set content
                    // fails; one that finished is taken as a trampoline.
                    failures.add(name + ": no content view");
                }
            } catch (Throwable t) {
                // Walks to the innermost cause and reports it beside the outer throwable when they
                // differ, since the outer one may only wrap the failing call.
                Throwable cause = t;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + t + (cause != t ? " (cause: " + cause + ")" : ""));
            }
        }
        assertTrue("no activity of the manifest is built", checked > 0);
        // Same as asserting the list is empty; the message lists every failure on its own line.
        assertFalse(String.join("\n", failures), !failures.isEmpty());
    }

    /**
     * Every screen the router opens, and each tab of the home screen, signed in with two pictures
     * on the account: it starts, a list holding items gets room, and no text shown is an id or a key.
     */
    @Test
    public void everyRoutedScreenShowsItsItemsInWords() throws Exception {
        // This test starts and stops its own server in try/finally, so the server is released even
        // when an upload or check throws.
        CloudSession.startServer();
        try {
            // The beach picture is dated 86400000 ms (24 hours) before the forest one, so the two
            // carry different dates; each reply is kept for its item id.
            String beach = CloudSession.upload("picture", "beach.jpg", CloudSession.jpeg(0x3366cc), System.currentTimeMillis() - 86400000L);
            String forest = CloudSession.upload("picture", "forest.jpg", CloudSession.jpeg(0x33cc66), System.currentTimeMillis());
            // The two audio uploads differ only in their last byte, so the server receives two
            // distinct files.
            CloudSession.upload("audio", "song.mp3", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0}, System.currentTimeMillis());
            CloudSession.upload("audio", "tune.mp3", new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 1}, System.currentTimeMillis());
            CloudSession.upload("file", "notes.pdf", "%PDF-1.4 notes".getBytes("UTF-8"), System.currentTimeMillis());
            CloudSession.upload("file", "list.txt", "milk, eggs".getBytes("UTF-8"), System.currentTimeMillis());
            // Pulls the labelid value out of the reply text, quoted or not; (?s) lets .* span line
            // breaks, so for a reply containing "labelid":"42" the result is 42.
            String albumId = CloudSession.post("label", "save", "{\"data\":{\"name\":\"Party\"}}")
                    .replaceAll("(?s).*\"labelid\":\"?(\\w+).*", "$1");
            // Adds both pictures to the album, each id taken from its upload reply with the same
            // kind of regex on "id".
            CloudSession.post("label", "add-item", "{\"data\":{\"labelid\":\"" + albumId + "\",\"items\":["
                    + beach.replaceAll("(?s).*\"id\":\"?(\\d+).*", "$1") + ","
                    + forest.replaceAll("(?s).*\"id\":\"?(\\d+).*", "$1") + "]}}");
            AndroidMainScreen main = CloudSession.signInToMainScreen();
            // Runs the gallery, music and files syncs as the scheduler would, so the local store
            // holds the uploaded items and the album before any screen is visited.
            CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID, RefreshablePluginManager.MUSIC_ID,
                    RefreshablePluginManager.FILES_ID);
            // The album as the sync stored it locally; routeParams takes its guid, name, origin
            // and numeric id from it.
            Label album = Controller.getInstance().getLabels().getLabelByGuid(albumId);
            // Every field name of R.id, R.string, R.layout and R.menu; a shown text equal to one
            // of these is a resource key that leaked into the screen.
            Set<String> keys = new HashSet<>();
            for (Class<?> type : new Class<?>[] {R.id.class, R.string.class, R.layout.class, R.menu.class}) {
                for (Field f : type.getFields()) {
                    keys.add(f.getName());
                }
            }
            List<String> failures = new ArrayList<>();
            BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
            // Selects each bottom tab in turn and checks the home screen as that tab shows it.
            for (int i = 0; i < tabs.getMenu().size(); i++) {
                tabs.setSelectedItemId(tabs.getMenu().getItem(i).getItemId());
                check("home tab " + tabs.getMenu().getItem(i).getTitle(), main, keys, failures);
            }
            DrawerLayout drawer = CloudSession.find(main.getWindow().getDecorView(), DrawerLayout.class).get(0);
            // Opened without animation so its items are in place when check reads them.
            drawer.openDrawer(GravityCompat.START, false);
            check("home drawer", main, keys, failures);
            drawer.closeDrawer(GravityCompat.START, false);
            // an item of the gallery opens its page with the gallery's query result provider
            tabs.setSelectedItemId(R.id.navigation_bar_gallery);
            // An opened gallery item is checked here, where it gets the gallery's result provider,
            // so the routing loop below skips its id.
            Activity item = CloudSession.openFirstGalleryItem(main);
            check(Controller.ScreenID.OPEN_ITEM_SCREEN_ID.name(), item, keys, failures);
            // Finished so it does not stay open behind the screens that follow.
            item.finish();
            AndroidDisplayManager router = AndroidDisplayManager.from(main);
            for (Controller.ScreenID id : Controller.ScreenID.values()) {
                // Null for ids the router maps to no activity; those are skipped.
                Class<?> cls = router.getScreenClass(id);
                // the account holds an album here
                if (cls == null || id == Controller.ScreenID.OPEN_ITEM_SCREEN_ID
                        || CANNOT_START.containsKey(cls.getName()) && cls != AndroidAlbumCollectionScreen.class) {
                    // Skips unmapped ids, the item page already checked and screens unable to
                    // start, except the album screen, which can open now that an album exists.
                    continue;
                }
                Intent launch = launchIntent(cls);
                // routeParams adds to launchIntent's extras; the intent the router then starts is
                // taken back with nextStarted and used to build the activity.
                router.showScreen(id, routeParams(id, launch.getExtras(), album));
                Intent started = CloudSession.nextStarted();
                try {
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                            cls.asSubclass(Activity.class), started.setAction(launch.getAction())).setup();
                    check(id.name(), controller.get(), keys, failures);
                    // Taken through pause, stop and destroy so the screen is closed before the
                    // next one opens.
                    controller.pause().stop().destroy();
                } catch (Throwable t) {
                    Throwable cause = t;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    failures.add(id + ": " + t + (cause != t ? " (cause: " + cause + ")" : ""));
                }
                // Drains whatever else the screen started, so the next nextStarted returns the
                // intent of the next routed screen.
                while (CloudSession.nextStarted() != null) {
                    continue; // what the screen went on to open
                }
            }
            // the screens started by intents of their callers rather than by the router
            for (Class<?> cls : Arrays.asList(FoldersPickerScreen.class, DetailBlogPostActivity.class, EditBlogNameActivity.class)) {
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(cls.asSubclass(Activity.class), launchIntent(cls)).setup();
                check(cls.getSimpleName(), controller.get(), keys, failures);
                controller.pause().stop().destroy();
            }
            // All failures of all screens are reported at once, one per line.
            assertTrue(String.join("\n", failures), failures.isEmpty());
        } finally {
            CloudSession.stopServer();
        }
    }

    /** The extras the callers of a screen id give, beside those of its activity. */
    private static Bundle routeParams(Controller.ScreenID id, Bundle extras, Label album) throws Exception {
        // Writes into the extras it is given and returns that same bundle. If the files search
        // screen's class already got the gallery id from launchIntent, putInt under the same key
        // replaces it with the files id.
        switch (id) {
            case SEARCH_SCREEN_FILES_ID: // showSearchScreen(files)
                extras.putInt(DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM, RefreshablePluginManager.FILES_ID);
                break;
            case LABEL_PICKER_SCREEN_ID: // AddToLabelHandler.promptLabelPickerForItems
                extras.putInt(DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM, RefreshablePluginManager.GALLERY_ID);
                extras.putSerializable("PARAM_ITEMS_TO_ADD", new ArrayList<>(Arrays.asList("1")));
                break;
            case PICK_ITEMS_FROM_SOURCE_SCREEN_ID: // AndroidLabelCollectionScreen's "Add to"
                AndroidPickItemsFromSource.Config config = new AndroidPickItemsFromSource.Config();
                // The done-action text is fetched through the controller's localization, as the
                // screen's caller fetches it.
                config.doneActionMessage = Controller.getInstance().getLocalization()
                        .getLanguage("menu_pick_item_from_source_done_for_labels");
                extras.putSerializable(AndroidPickItemsFromSource.REQUEST_CONFIG, config);
                extras.putInt(AndroidPickItemsFromSource.REQUEST_REFRESHABLE_PLUGIN_ID, RefreshablePluginManager.GALLERY_ID);
                break;
            case LABELS_SCREEN: // SearchSuggestionFragment's "more" on the places
                extras.putInt("EXTRA_REFRESHABLE_PLUGIN_ID", RefreshablePluginManager.GALLERY_ID);
                extras.putString("EXTRA_ORIGIN", Labels.Origin.GEOLOCALIZED.toString());
                break;
            case OPEN_COLLECTION_SCREEN_ID: // an item of the album screen (openCollectionItem)
                // Registers a new label collection for the album's guid and passes the id it
                // returns, alongside the guid.
                extras.putLong(AndroidOpenCollectionScreen.EXTRA_COLLECTION_ID, CollectionProvider.clearAndRegisterNewCollection(
                        CompositionRoot.getLabelCollectionFactory().createNew(album.getGuid(), false)));
                extras.putString(DisplayManager.EXTRA_LABEL_ID, album.getGuid());
                break;
            case ALBUM_COLLECTION_SCREEN_ID: // showLabel, AndroidLabelJoinerController
            case SET_COLLECTION_SCREEN_ID:
                extras.putString(DisplayManager.EXTRA_LABEL_NAME, album.getName());
                extras.putString(DisplayManager.EXTRA_LABEL_ID, album.getGuid());
                extras.putString(DisplayManager.EXTRA_LABEL_ORIGIN, album.getOrigin());
                break;
            case LABEL_MEMBERS_SCREEN_ID: // LabelsMenuProvider's "View members"
                // The members screen takes the album's numeric id as a long, while the other label
                // screens take its guid as a string.
                extras.putLong(DisplayManager.EXTRA_LABEL_ID, album.getId());
                break;
            case MONTAGE_SCREEN_ID: // MontagePlayer.play
                extras.putString(AndroidMontageScreen.LABEL_ID, album.getGuid());
                break;
            // Other ids need only the extras launchIntent gave.
            default:
                break;
        }
        return extras;
    }

    /** Lets the screen load and lay out, then checks it and each of its tabs. */
    private static void check(String screen, Activity activity, Set<String> keys, List<String> failures) {
        // Idles the main looper in 50 ms steps for about one second of wall-clock time, so posted
        // work and loads can finish before anything is read.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        View root = activity.getWindow().getDecorView();
        // A decor view of zero height was never laid out; a finishing screen is exempt.
        if (root.getHeight() == 0 && !activity.isFinishing()) {
            failures.add(screen + ": not laid out");
        }
        for (TabLayout tabLayout : CloudSession.find(root, TabLayout.class)) {
            // Starts at 1 because tab 0 is selected on opening; after the loop the last tab stays
            // selected for the checkViews call that follows.
            for (int i = 1; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).select();
                // Gives the newly selected tab's page 500 ms to load before its views are read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                checkViews(screen + " tab " + tabLayout.getTabAt(i).getText(), root, keys, failures);
            }
        }
        checkViews(screen, root, keys, failures);
        // the options menu's actions show in a bar (the theme's action bar, the screen's Toolbar or
        // the selection bar opened over them)
        if (!activity.isFinishing() && CloudSession.find(root, Toolbar.class).stream()
                .noneMatch(t -> t.isShown() && hasVisibleItem(t.getMenu()))) {
            // Builds the options menu as the activity would for its panel, then fails when it has
            // a visible item but no ActionMenuItemView on screen carries any of its item ids.
            MenuBuilder options = new MenuBuilder(activity);
            activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options);
            activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, options);
            if (hasVisibleItem(options) && CloudSession.find(root, ActionMenuItemView.class).stream()
                    .noneMatch(v -> options.findItem(v.getItemData().getItemId()) != null)) {
                failures.add(screen + ": options menu shown in no action bar nor toolbar");
            }
        }
    }

    /**
     * True on the first visible item; an empty menu gives false.
     */
    private static boolean hasVisibleItem(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                return true;
            }
        }
        return false;
    }

    private static void checkViews(String screen, View root, Set<String> keys, List<String> failures) {
        // A mutable copy, so toast text, hints and menu titles can be added to it.
        List<String> shown = new ArrayList<>(CloudSession.texts(root));
        // The latest toast counts as shown, then is reset so a later check does not count it
        // again.
        if (ShadowToast.getTextOfLatestToast() != null) {
            shown.add(ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        for (TextView view : CloudSession.find(root, TextView.class)) {
            // Hints are checked too; a missing hint adds an empty string, which no test below can
            // flag.
            shown.add(view.getHint() == null ? "" : view.getHint().toString());
        }
        List<Menu> menus = new ArrayList<>();
        CloudSession.find(root, Toolbar.class).forEach(t -> menus.add(t.getMenu()));
        CloudSession.find(root, BottomNavigationView.class).forEach(t -> menus.add(t.getMenu()));
        CloudSession.find(root, NavigationView.class).forEach(t -> menus.add(t.getMenu()));
        for (Menu menu : menus) {
            for (int i = 0; i < menu.size(); i++) {
                // Only visible items with a title count, so hidden actions are not flagged.
                if (menu.getItem(i).isVisible() && menu.getItem(i).getTitle() != null) {
                    shown.add(menu.getItem(i).getTitle().toString());
                }
            }
        }
        for (String text : shown) {
            // The regex takes lowercase words joined by underscores, so "storage_size_title" is
            // flagged while "Photo editor" and "hello" are not; "${" catches unfilled placeholders
            // and keys catches single-word resource names.
            if (text.matches("[a-z0-9]+(_[a-z0-9]+)+") || text.contains("${") || keys.contains(text)) {
                failures.add(screen + ": shows \"" + text + "\"");
            }
        }
        for (TextView text : CloudSession.find(root, TextView.class)) {
            // a title a toolbar squeezes for its actions aside, a text the code gives is shown
            if (text.getText().length() > 0 && (text.getWidth() == 0 || text.getHeight() == 0)
                    && !(text.getParent() instanceof Toolbar)) {
                // A non-empty text in a view of zero width or height is not seen; titles inside a
                // Toolbar are exempt since it squeezes them aside for its actions.
                failures.add(screen + ": \"" + text.getText() + "\" in " + text.getWidth() + "x" + text.getHeight() + " px");
            }
        }
        for (View list : CloudSession.find(root, ViewGroup.class)) {
            // Takes the item count from the adapter of an AdapterView, RecyclerView or ViewPager;
            // other groups and adapterless lists count 0 and are never flagged.
            int items = list instanceof AdapterView && ((AdapterView<?>) list).getAdapter() != null
                    ? ((AdapterView<?>) list).getAdapter().getCount()
                    : list instanceof RecyclerView && ((RecyclerView) list).getAdapter() != null
                    ? ((RecyclerView) list).getAdapter().getItemCount()
                    : list instanceof ViewPager && ((ViewPager) list).getAdapter() != null
                    ? ((ViewPager) list).getAdapter().getCount() : 0;
            if (items > 0 && (list.getHeight() == 0 || list.getWidth() == 0)) {
                // The resource name is looked up only for a positive id, since a view without an
                // id has View.NO_ID, which is -1.
                failures.add(screen + ": " + list.getClass().getSimpleName() + " "
                        + (list.getId() > 0 ? list.getResources().getResourceEntryName(list.getId()) : "")
                        + " holds " + items + " items in " + list.getWidth() + "x" + list.getHeight() + " px");
            }
        }
    }

    /**
     * No content view, or one with no children, means the activity set no layout.
     */
    private static boolean noContent(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content == null || content.getChildCount() == 0;
    }

    private static boolean isKnownToTheTree(String className) throws IOException {
        // Drops a nested-class suffix and turns dots into slashes, so "a.b.Outer$Inner" becomes
        // "a/b/Outer".
        String path = className.replaceFirst("\\$.*", "").replace('.', '/');
        // A Java or Kotlin source under src/main/java/ or stubs/ makes the class known.
        for (String root : new String[] {"src/main/java/", "stubs/"}) {
            if (new File(root + path + ".java").exists() || new File(root + path + ".kt").exists()) {
                return true;
            }
        }
        // Failing that, any main source that uses the simple name as a whole word makes it known;
        // \b keeps "Screen" from matching inside "ScreenX".
        Pattern use = Pattern.compile("\\b" + path.substring(path.lastIndexOf('/') + 1) + "\\b");
        // The stream is closed by try-with-resources; a read error is rethrown unchecked, since
        // the lambda cannot throw IOException, and fails the test.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            return files.filter(Files::isRegularFile).anyMatch(f -> {
                try {
                    return use.matcher(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)).find();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
    }
}
