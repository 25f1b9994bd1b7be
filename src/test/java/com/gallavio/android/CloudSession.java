package com.gallavio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.material.navigation.NavigationView;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import java.util.concurrent.FutureTask;
import java.util.Set;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.Job;

import be.basecompany.basecloud.R;

import com.gallavio.android.activities.AndroidLoginScreen;
import com.gallavio.auth.BasicCredentials;
import com.gallavio.auth.CredentialsProvider;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.sapi.SapiHandler;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.android.activities.AndroidSplashScreen;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Vector;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import localserver.LocalSapiServer;

/**
 * Test setup shared by the browsing jobs: an account on the local server (127.0.0.1:8088) holding
 * files uploaded through the server's HTTP API, and the app signed in to it through its own login
 * screen, ending on the home screen; or, where a job starts deeper in, signed in through the app's
 * own login call with the credentials set as the login screen sets them.
 */
public final class CloudSession {

    public static final String USER = "bob";
    public static final String PASSWORD = "secret-2";

    private CloudSession() {
    }

    private static LocalSapiServer server;

    public static LocalSapiServer startServer() throws Exception {
        // another test run on this machine may hold the port for a while: wait for it
        for (int tries = 0; server == null; tries++) {
            try {
                server = LocalSapiServer.start(8088);
            } catch (java.net.BindException e) {
                if (tries > 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        server.addUser(USER, PASSWORD);
        return server;
    }

    public static void stopServer() {
        server.stop();
        server = null;
    }

    /** Uploads a file as a client would (POST /sapi/upload/TYPE?action=save, multipart); returns the reply. */
    public static String upload(String type, String name, byte[] content, long creationDate) throws Exception {
        return upload(USER + ":" + PASSWORD, type, name, content, creationDate);
    }

    /** Uploads a file as the user of those credentials ("user:password") would; returns the reply. */
    public static String upload(String credentials, String type, String name, byte[] content, long creationDate) throws Exception {
        String boundary = "----b" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8088/sapi/upload/" + type + "?action=save").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                credentials.getBytes(StandardCharsets.UTF_8)));
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String data = "{\"data\":{\"name\":\"" + name + "\",\"size\":" + content.length
                + ",\"creationdate\":\"" + creationDate + "\"}}";
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"data\"\r\n\r\n" + data + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(content);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            return reply.toString("UTF-8");
        }
    }

    /** The user's album of that name on the server, or null. */
    public static JSONObject serverAlbum(String name) {
        try {
            JSONArray labels = sapi(Controller.getInstance().getConfiguration())
                    .query("label", "get", null, null, new JSONObject().put("data", new JSONObject()), "POST")
                    .getJSONObject("data").getJSONArray("labels");
            for (int i = 0; i < labels.length(); i++) {
                if (labels.getJSONObject(i).getString("name").equals(name)) {
                    return labels.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the first item of the home screen's gallery grid once it can be tapped; returns the page it opens. */
    public static Activity openFirstGalleryItem(AndroidMainScreen main) {
        RecyclerView grid = waitFor(() -> {
            RecyclerView v = main.findViewById(R.id.fullsource_gridview);
            return v != null && v.getChildCount() > 0 && v.getChildAt(0).hasOnClickListeners() ? v : null;
        });
        grid.getChildAt(0).performClick();
        return follow();
    }

    /**
     * Takes an options-menu action as the user does: from the menu that a shown bar holds (an action
     * of the selection bar, the theme's action bar or the screen's own Toolbar), through the bar's
     * menu callbacks to the screen.
     */
    public static void clickBarMenuItem(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActionMenuItemView action : find(activity.getWindow().getDecorView(), ActionMenuItemView.class)) {
            if (action.getItemData().getItemId() == id) {
                action.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // in a bar's overflow: its "more" button opens the list that holds the item (no item of a submenu)
        for (ActionMenuView menuView : find(activity.getWindow().getDecorView(), ActionMenuView.class)) {
            MenuItem item = menuView.getMenu().findItem(id);
            View more = menuView.getChildAt(menuView.getChildCount() - 1);
            if (item != null && item.isVisible() && more != null && ((ActionMenuView.LayoutParams) more.getLayoutParams()).isOverflowButton) {
                more.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                for (ListMenuItemView row : find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListMenuItemView.class)) {
                    if (row.getItemData().getItemId() == id) {
                        ListView list = (ListView) row.getParent();
                        list.performItemClick(row, list.getPositionForView(row), id);
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
        }
        fail("no shown bar holds a visible menu item " + id);
    }

    /** The list measured and laid out as on a phone screen, so its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The shown row of the list that holds that text. */
    public static View row(RecyclerView list, String text) {
        return waitFor(() -> {
            for (int i = 0; i < laidOut(list).getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    /** Posts a JSON body to a SAPI call as the account (Basic credentials); returns the reply. */
    public static String post(String resource, String action, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8088/sapi/" + resource + "?action=" + action).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static byte[] jpeg(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** Launches the app, signs in on its login screen and follows the startup flow to the home screen. */
    public static AndroidMainScreen signInToMainScreen() {
        Robolectric.buildActivity(AndroidSplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // earlier tests in this JVM may have left the app further along the flow
        Activity next = follow();
        for (int step = 0; step < 5 && next.getClass() != AndroidMainScreen.class; step++) {
            if (next.getClass() == AndroidLoginScreen.class) {
                List<EditText> fields = find(next.getWindow().getDecorView(), EditText.class);
                fields.get(fields.size() - 2).setText(USER);
                fields.get(fields.size() - 1).setText(PASSWORD);
                find(next.getWindow().getDecorView(), Button.class).get(0).performClick();
            } else if (next.findViewById(R.id.welcomescreen_btnlogin) != null) {
                next.findViewById(R.id.welcomescreen_btnlogin).performClick();
            } else {
                next.findViewById(R.id.terms_btnaccept).performClick();
            }
            next = follow();
        }
        assertEquals(AndroidMainScreen.class, next.getClass());
        return (AndroidMainScreen) next;
    }

    /** Taps the home screen drawer's entry; returns the screen it starts once the drawer has closed. */
    public static Activity openFromDrawer(AndroidMainScreen main, int menuId) {
        DrawerLayout drawer = find(main.getWindow().getDecorView(), DrawerLayout.class).get(0);
        drawer.openDrawer(GravityCompat.START, false);
        find(drawer, NavigationView.class).get(0).getMenu().performIdentifierAction(menuId, 0);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return follow();
    }

    /** Runs the refresh of remote changes for the given sources as the scheduler runs RefreshJob. */
    public static void refreshAsScheduler(int... sourceIds) {
        Controller controller = AppInitializer.i(RuntimeEnvironment.getApplication()).getController();
        List<RefreshablePlugin> plugins = new ArrayList<>();
        for (int id : sourceIds) {
            plugins.add(controller.getRefreshablePluginManager().getRefreshablePlugin(id));
        }
        java.util.concurrent.FutureTask<Boolean> job = new java.util.concurrent.FutureTask<>(
                () -> controller.getRefreshTrigger().refresh(true, plugins));
        new Thread(job).start();
        waitFor(() -> job.isDone() ? Boolean.TRUE : null);
    }

    /** Starts the next activity the app asked for. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent intent = waitFor(CloudSession::nextStarted);
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A browser on the phone, that views the addresses of that scheme. */
    public static void installBrowser(String scheme) {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    public static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Idles the main looper while the app's background threads work, until a result comes. */
    public static <T> T waitFor(Supplier<T> what) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = what.get();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("nothing happened within 30 s");
        return null;
    }

    /** Creates the account and signs in as the login screen does (AccountScreenController). */
    public static Configuration signIn(String user, String password) throws Exception {
        server.addUser(user, password);
        Configuration configuration = AppInitializer.getInstance(RuntimeEnvironment.getApplication())
                .getController().getConfiguration();
        CredentialsProvider provider = configuration.getCredentialsProvider();
        BasicCredentials credentials = provider.getBasicCredentials();
        credentials.setUsername(user);
        credentials.setPassword(password);
        provider.updateBasicCredentials(credentials);
        configuration.save();
        new SapiSyncHandler(configuration).login();
        return configuration;
    }

    /** Uploads a small picture through the app's SapiHandler (POST upload save); returns its id. */
    public static String uploadPicture(Configuration configuration, String name) throws Exception {
        File file = new File(Files.createTempDirectory("up").toFile(), name);
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        JSONObject reply = sapi(configuration).queryUploadPictureProfile("upload", "save", file, "file", "image/jpeg", "POST");
        return reply.getString("id");
    }

    /** Moves a picture to the trash as the app's delete does (media/picture delete, softdelete). */
    public static void trashPicture(Configuration configuration, String id) throws Exception {
        Vector<String> params = new Vector<>();
        params.add("softdelete=true");
        JSONArray ids = new JSONArray();
        ids.put(id);
        sapi(configuration).query("media/picture", "delete", params, null,
                new JSONObject().put("data", new JSONObject().put("ids", ids)), "POST");
    }

    public static SapiHandler sapi(Configuration configuration) {
        return new SapiHandler(configuration, configuration.getCredentialsProvider());
    }

    /** The shown texts under a view. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    public static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Runs the pending job with the tag as the platform job service would. */
    public static Job.Result runJob(String tag) throws Exception {
        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(tag);
        assertEquals(1, requests.size());
        int jobId = requests.iterator().next().getJobId();
        FutureTask<Job.Result> run = new FutureTask<>(() -> {
            JobProxy.Common common = new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("test"), jobId);
            return common.executeJobRequest(common.getPendingRequest(true, true), null);
        });
        new Thread(run).start();
        CloudSession.waitFor(() -> run.isDone() ? Boolean.TRUE : null);
        return run.get();
    }
}
