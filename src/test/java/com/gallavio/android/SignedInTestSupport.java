package com.gallavio.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.gallavio.auth.BasicCredentials;
import com.gallavio.auth.CredentialsProvider;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.sapisync.SapiSyncHandler;
import com.gallavio.sapisync.sapi.SapiHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.Supplier;

import localserver.LocalSapiServer;

/**
 * Shared setup of the job tests: an account on the local server, signed in through the app's own
 * login call with the credentials set as the login screen sets them, and items put on the server
 * through the app's SapiHandler.
 */
public final class SignedInTestSupport {

    private SignedInTestSupport() {
    }

    private static LocalSapiServer server;

    /** Starts the local server (waiting while another test run holds the port). */
    public static void startServer() throws Exception {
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
    }

    public static void stopServer() {
        server.stop();
        server = null;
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

    /** Uploads a small picture (POST upload save) and returns its id on the server. */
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

    /** Idles the main looper while the app's background threads work, until a result comes. */
    public static <T> T waitFor(Supplier<T> what) {
        long end = System.currentTimeMillis() + 20000;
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
        fail("nothing happened within 20 s");
        return null;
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
}
