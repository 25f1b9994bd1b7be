/*
 * Robolectric tests that drive the real app from a launcher intent through the splash and welcome
 * screens to the login screen, then sign in against the local server. The tests run in name order
 * and share one server started for the class, and each test relaunches from the splash screen.
 * Robolectric only records the activities the app starts, so follow() takes the next recorded
 * intent and builds that activity itself. waitFor polls while idling the main looper, because
 * sign-in completes on background threads.
 */
package com.gallavio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidLoginScreen;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.android.activities.AndroidSplashScreen;
import com.gallavio.android.activities.AndroidTermsOfServiceScreen;
import com.gallavio.android.activities.welcomescreen.AndroidWelcomeScreen;
import com.gallavio.client.controller.Controller;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalSapiServer;

/**
 * Starts the app from its launcher against the local server (127.0.0.1:8088, the app_server_*
 * strings): the startup flow to the login screen, and sign-in (with username and password,
 * ending on the home screen), plus a wrong password. Prints the visible texts of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppStartTest {

    /**
     * This account is added in startServer, in addition to the one CloudSession.startServer adds.
     */
    private static final String USER = "alice";
    private static final String PASSWORD = "secret-1";

    private static LocalSapiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Binds port 8088, retrying while it is taken, and adds CloudSession's own user.
        // stopServer clears the shared server so a later test class can start it again.
        server = CloudSession.startServer();
        server.addUser(USER, PASSWORD);
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void a_launchLeadsFromSplashToLoginScreen() {
        Activity login = openLoginScreen();
        // the server field holds the app's own server (app_server_* strings)
        assertEquals("http://127.0.0.1:8088/sync", find(login, EditText.class).get(0).getText().toString());
    }

    @Test
    public void b_wrongPasswordShowsErrorAndStaysOnLogin() {
        Activity login = openLoginScreen();
        signIn(login, USER, "wrong");
        String expected = login.getString(R.string.status_invalid_credentials);
        // Polls for the latest dialog whose message equals the invalid-credentials text. A dialog
        // with any other text keeps the wait going until the 20 s timeout fails the test.
        Dialog error = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : d.findViewById(android.R.id.message);
            return message != null && expected.equals(message.getText().toString()) ? d : null;
        });
        print("error dialog", error.getWindow().getDecorView());
        // The failed sign-in must not have started any activity; nextStarted also drains that
        // queue.
        assertNull(nextStarted());
        assertFalse(login.isFinishing());
    }

    @Test
    public void c_signInEndsOnHomeScreen() {
        Activity login = openLoginScreen();
        signIn(login, USER, PASSWORD);
        // a new account has not accepted the terms of service yet: the flow asks for them first
        Activity terms = follow();
        assertEquals(AndroidTermsOfServiceScreen.class, terms.getClass());
        terms.findViewById(R.id.terms_btnaccept).performClick();
        assertEquals(AndroidMainScreen.class, follow().getClass());
        // A successful sign-in must leave no pending credentials check in the shared
        // configuration.
        assertFalse(Controller.getInstance().getConfiguration().isCredentialsCheckPending());
    }

    private Activity openLoginScreen() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the splash screen through create, start and resume, so its start of the
        // next screen gets recorded.
        Robolectric.buildActivity(AndroidSplashScreen.class, launch).setup();
        Activity welcome = follow();
        assertEquals(AndroidWelcomeScreen.class, welcome.getClass());
        welcome.findViewById(R.id.welcomescreen_btnlogin).performClick();
        Activity login = follow();
        assertEquals(AndroidLoginScreen.class, login.getClass());
        return login;
    }

    private void signIn(Activity login, String user, String password) {
        List<EditText> fields = find(login, EditText.class);
        // Among the shown fields, index 1 is the user and index 2 the password (index 0 is the
        // server). The first shown Button is taken as the sign-in button.
        fields.get(1).setText(user);
        fields.get(2).setText(password);
        find(login, Button.class).get(0).performClick();
    }

    /** Waits for the next screen the app starts, starts it and prints what it shows. */
    @SuppressWarnings("unchecked")
    private Activity follow() {
        Intent intent = waitFor(this::nextStarted);
        try {
            // The recorded intent names its target by class name, so the class is loaded and built
            // with the intent as the app would have launched it.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Idling runs the work the new screen posted, so print sees the filled-in texts.
            shadowOf(Looper.getMainLooper()).idle();
            print(cls.getSimpleName(), activity.getWindow().getDecorView());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, and returns null when none is
        // queued, so every intent is followed only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Idles the main looper while background threads (the app's own) work, until a result comes. */
    private static <T> T waitFor(java.util.function.Supplier<T> what) {
        // Polls every 50 ms for up to 20 s. An interruption ends the wait early and the test
        // fails.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = what.get();
            if (result != null) {
                return result;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("nothing happened within 20 s");
        // Unreachable because fail throws, but required for the method to compile.
        return null;
    }

    private static <V extends View> List<V> find(Activity activity, Class<V> type) {
        List<V> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        // isShown excludes views hidden by themselves or by an ancestor. The depth-first walk
        // gives the index order that signIn and the assertions rely on.
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static void print(String screen, View root) {
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        StringBuilder sb = new StringBuilder("== " + screen + ":");
        for (TextView t : texts) {
            // An empty field prints its hint instead, so input fields still show what they ask
            // for.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                sb.append(" [").append(s).append(']');
            }
        }
        System.out.println(sb);
    }
}
