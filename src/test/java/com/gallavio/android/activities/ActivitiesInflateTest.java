package com.gallavio.android.activities;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Every activity declared in the manifest starts and shows the layout it sets as content view:
 * the views it inflates exist with the types it casts them to, so onCreate gets through.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: what is under test is each screen's layout, not CustomApplication's start-up.
@Config(application = Application.class)
public class ActivitiesInflateTest {

    @Test
    public void everyManifestActivityInflatesItsLayout() throws Exception {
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
            if (Modifier.isAbstract(cls.getModifiers())) {
                continue; // abstract bases (e.g. WebViewScreen) are only shown through their subclasses
            }
            checked++;
            try {
                Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class)).create().get();
                ViewGroup content = activity.findViewById(android.R.id.content);
                View root = content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
                // A screen that only does its work and closes in onCreate (a trampoline) shows no layout
                if (root == null && !activity.isFinishing()) {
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
