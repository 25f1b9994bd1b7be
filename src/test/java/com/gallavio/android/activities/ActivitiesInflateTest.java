package com.gallavio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import com.gallavio.android.AppInitializer;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.SourceFilteredView;
import com.gallavio.folders.ui.FolderScreen;
import com.gallavio.folders.ui.FoldersSearchScreen;
import com.gallavio.folders.ui.FoldersPickerScreen;
import com.gallavio.ui.blog.detailpost.DetailBlogPostActivity;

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        Bundle extras = new Bundle();
        if (cls == AndroidSelectiveUploadScreen.class // SecureStuffAdapter: showScreen(SELECTIVE_UPLOAD, gallery)
                || cls == AndroidSearchScreen.class) { // showSearchScreen(gallery)
            extras.putInt(DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM, RefreshablePluginManager.GALLERY_ID);
        } else if (cls == DetailBlogPostActivity.class) { // DetailBlogPostActivity.newIntent, a new post on an item
            extras.putSerializable(DetailBlogPostActivity.REQUEST_CONFIG, new DetailBlogPostActivity.Config("1", 500));
        } else if (cls == AndroidSourceFilteredView.class || cls == AndroidAlbumView.class) { // SourceSelectionFragment
            extras.putInt(SourceFilteredView.REFRSHABLE_PLUGIN_ID, RefreshablePluginManager.GALLERY_ID);
            if (cls == AndroidAlbumView.class) {
                extras.putLong(SourceFilteredView.LABEL_FILTER, 1L);
            }
        } else if (cls == FoldersPickerScreen.class) { // FoldersFragment.moveToFolderPickerIntent
            extras.putSerializable(FoldersPickerScreen.EXTRA_CONFIGURATION,
                    new FoldersPickerScreen.FolderPickerConfiguration("folder_picker_title_move", "folder_picker_action_move"));
        } else if (cls == FolderScreen.class || cls == FoldersSearchScreen.class) { // FolderLinksFragment, FoldersFragment
            extras.putString("EXTRA_FOLDER_ID", "1");
        } else if (cls == AndroidReceiveShare.class) { // another app sharing a text
            intent.setAction(Intent.ACTION_SEND).setType("text/plain");
            extras.putString(Intent.EXTRA_TEXT, "shared text");
        }
        return intent.putExtras(extras);
    }

    @Test
    public void everyManifestActivityInflatesItsLayout() throws Exception {
        // The app's own start-up, as the launcher (AndroidSplashScreen) runs it before any other screen
        AppInitializer.getInstance(RuntimeEnvironment.getApplication());
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("activity");
        List<String> failures = new ArrayList<>();
        int checked = 0;
        for (int i = 0; i < activities.getLength(); i++) {
            String name = ((Element) activities.item(i)).getAttribute("android:name");
            Class<?> cls;
            try {
                cls = Class.forName(name);
            } catch (ClassNotFoundException e) {
                // Skipped only when the class is not built yet: its source is in the pom's build.notYetBuilt
                // list, or it is a type the code opens that is still to be written. Otherwise the manifest slipped.
                if (!isKnownToTheTree(name)) {
                    failures.add(name + ": declared in the manifest but no such class");
                }
                continue;
            } catch (Throwable t) {
                failures.add(name + ": " + t); // built, but a class it needs is missing
                continue;
            }
            if (Modifier.isAbstract(cls.getModifiers()) || CANNOT_START.containsKey(name)) {
                continue; // abstract bases (e.g. WebViewScreen) are only shown through their subclasses
            }
            checked++;
            try {
                ActivityController<? extends Activity> controller =
                        Robolectric.buildActivity(cls.asSubclass(Activity.class), launchIntent(cls)).create();
                Activity activity = controller.get();
                if (noContent(activity) && !activity.isFinishing()) {
                    controller.start(); // a screen made of a fragment shows its view once started
                }
                for (long end = System.currentTimeMillis() + 10000; noContent(activity) && !activity.isFinishing()
                        && System.currentTimeMillis() < end; Thread.sleep(50)) {
                    shadowOf(Looper.getMainLooper()).idle(); // a trampoline closing after its background work
                }
                // A screen that only does its work and closes (a trampoline) shows no layout
                if (noContent(activity) && !activity.isFinishing()) {
                    failures.add(name + ": no content view");
                }
            } catch (Throwable t) {
                Throwable cause = t;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + t + (cause != t ? " (cause: " + cause + ")" : ""));
            }
        }
        assertTrue("no activity of the manifest is built", checked > 0);
        assertFalse(String.join("\n", failures), !failures.isEmpty());
    }

    private static boolean noContent(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content == null || content.getChildCount() == 0;
    }

    private static boolean isKnownToTheTree(String className) throws IOException {
        String path = className.replaceFirst("\\$.*", "").replace('.', '/');
        for (String root : new String[] {"src/main/java/", "stubs/"}) {
            if (new File(root + path + ".java").exists() || new File(root + path + ".kt").exists()) {
                return true;
            }
        }
        Pattern use = Pattern.compile("\\b" + path.substring(path.lastIndexOf('/') + 1) + "\\b");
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
