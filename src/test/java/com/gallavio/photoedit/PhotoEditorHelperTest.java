/*
 * Runs the picture page's edit flow, plus three checks on the editor library's state classes,
 * under Robolectric. A server shared by the whole class holds one uploaded picture, with picture
 * editing activated for the account. editedPictureComesBackAndIsScanned signs in, saves that
 * picture to the device, opens the editor from the page's bar, hands the editor's result back to
 * the page, and checks the new file, the media-scan broadcast and the PhotoEditedBusMessage. The
 * other tests build editor state directly through a StateHandler to check a layer's image rect,
 * the refresh of a kept tool panel, and the attaching of an added layer.
 */
package com.gallavio.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.CloudSession;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.client.refreshable.RefreshablePlugin;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.source.metadata.MediaMetadataUtils;
import com.gallavio.org.json.me.JSONObject;
import com.gallavio.android.jobs.media.transfer.download.DownloadService;
import com.gallavio.util.bus.BusMessage;
import com.gallavio.util.bus.BusMessageHandler;
import com.gallavio.util.bus.BusService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import ly.img.android.PESDK;
import ly.img.android.pesdk.backend.layer.TextDesignGlLayer;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.layer.base.LayerI;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;
import ly.img.android.pesdk.ui.model.data.PanelData;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.AbstractToolPanel;

/**
 * The picture page's edit action opens the photo editor for the picture's file on the
 * device and gets the edited image back as a new picture beside the original (the editor stand-in
 * writes the image it was given, unedited, as that new file).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorHelperTest {

    /**
     * The server's id for the uploaded picture, set once before any test and used to find the
     * picture's local row.
     */
    private static String id;

    @BeforeClass
    public static void uploadPictureAndTurnOnEditing() throws Exception {
        CloudSession.startServer();
        // Uploads a JPEG timestamped 86,400,000 ms (one day) before now and reads the new
        // picture's id from the server's JSON reply.
        id = new JSONObject(CloudSession.upload("picture", "beach.jpg", CloudSession.jpeg(0x3366cc),
                System.currentTimeMillis() - 86400000L)).getString("id");
        // picture editing is a feature of the account, turned on for it
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8088/sapi/features/editpicture?action=activate").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (CloudSession.USER + ":" + CloudSession.PASSWORD).getBytes(StandardCharsets.UTF_8)));
        // Any code other than 200 fails the class setup, so no test runs without the feature
        // turned on.
        assertEquals(200, c.getResponseCode());
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void editedPictureComesBackAndIsScanned() throws Exception {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        // Refreshes the gallery the way the scheduler would, so the uploaded picture is in the
        // local gallery before a page opens.
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        Activity page = CloudSession.openFirstGalleryItem(main);
        Menu bar = ((Toolbar) page.findViewById(R.id.openitem_bottombar)).getMenu();
        // a picture that is only on the cloud has no edit action: the editor works on the device's file
        assertFalse(bar.findItem(R.id.menuid_fragment_edit).isVisible());

        // save to device: the download service brings the file
        CloudSession.clickBarMenuItem(page, R.id.menuid_savetogallery);
        RefreshablePlugin gallery = AppInitializer.i(RuntimeEnvironment.getApplication()).getController()
                .getRefreshablePluginManager().getRefreshablePlugin(RefreshablePluginManager.GALLERY_ID);
        // Maps the server id to the local id kept in the gallery's metadata table; the bus message
        // checked at the end carries this local id.
        Long luid = MediaMetadataUtils.getLuidsFromGuids(Collections.singletonList(id), gallery.getMetadataTable()).get(0);
        // Each poll starts the download service again and then looks up the row's item path; the
        // wait ends when the path is set and the file exists, and returns that file.
        File photo = CloudSession.waitFor(() -> {
            Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
            String path = MediaMetadataUtils.getItemPath(MediaMetadataUtils.retrieveItemTuple(luid, gallery.getMetadataTable()));
            return path != null && new File(path).exists() ? new File(path) : null;
        });
        // back on the gallery, the picture opens again, now with its edit action
        page.finish();
        Activity again = CloudSession.openFirstGalleryItem(main);
        Menu bar2 = ((Toolbar) again.findViewById(R.id.openitem_bottombar)).getMenu();
        CloudSession.waitFor(() -> bar2.findItem(R.id.menuid_fragment_edit).isVisible());

        List<Long> edited = Collections.synchronizedList(new ArrayList<>());
        // the bus holds its handlers weakly: the test keeps this one until the message has come
        BusMessageHandler handler = new BusMessageHandler() {
            public boolean runOnSeparateThread() {
                return false;
            }

            public void receiveMessage(BusMessage message) {
                edited.add(((PhotoEditedBusMessage) message).getItemId());
            }
        };
        BusService.registerMessageHandler(PhotoEditedBusMessage.class, handler);
        CloudSession.clickBarMenuItem(again, R.id.menuid_fragment_edit);
        // Robolectric records a started activity instead of launching it, so the test builds the
        // editor from the recorded intent and passes its result code and result intent back to the
        // page by hand.
        ShadowActivity.IntentForResult started = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(PhotoEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(PhotoEditorActivity.class, started.intent).setup().get();
        // The editor has already finished during setup, so its result is set by the time it is
        // read.
        assertTrue(editor.isFinishing());
        shadowOf(again).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // the edited image is a new picture beside the kept original, scanned into the device's
        // media, and the app is told the picture was edited
        File result = new File(shadowOf(editor).getResultIntent().getStringExtra(PhotoEditorActivity.RESULT_IMAGE_PATH));
        assertEquals(photo.getParentFile(), result.getParentFile());
        assertNotEquals(photo, result);
        assertTrue(result.exists() && photo.exists());
        Application app = RuntimeEnvironment.getApplication();
        boolean scanned = false;
        // Searches every broadcast the application sent for a media-scanner request whose data is
        // the new file's URI.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(result).equals(i.getData());
        }
        assertTrue(scanned);
        // The bus message may arrive after the page has handled the result, so the test waits for
        // it before unregistering the handler.
        CloudSession.waitFor(() -> edited.contains(luid));
        BusService.unregisterMessageHandler(PhotoEditedBusMessage.class, handler);
    }

    @Test
    public void textDesignLayerTakesEmptyThenWideImageRect() {
        PESDK.initSDK(RuntimeEnvironment.getApplication());
        TextDesignGlLayer layer = new TextDesignGlLayer(new StateHandler(), new TextDesignLayerSettings());
        // a layer made before the image is laid out gets an empty rect
        layer.setImageRect(new Rect());
        // the padding thumb moves by the longer side * 2 / the shorter side: 1600 * 2 / 900
        layer.setImageRect(new Rect(0, 0, 1600, 900));
        // 1600 * 2 / 900 = 3.5556, which is within 0.001 of 3.556.
        assertEquals(3.556f, layer.paddingThumbShorteningFactor, 0.001f);
    }

    /** A tool panel that records each refresh. */
    public static class RefreshedPanel extends AbstractToolPanel {
        /**
         * Static and shared by every instance and every test, so the test clears it just before
         * the call it checks.
         */
        static final List<AbstractToolPanel> refreshed = new ArrayList<>();

        @Override
        public void refresh() {
            refreshed.add(this);
        }
    }

    @Test
    public void openingTheLowerToolAgainRefreshesItsKeptPanel() {
        // The main tool and two sub tools are all registered with RefreshedPanel through UiState's
        // static addPanel before the StateHandler builds the menu.
        UiState.addPanel(new PanelData(UiStateMenu.MAIN_TOOL_ID, RefreshedPanel.class));
        UiState.addPanel(new PanelData("tool_b", RefreshedPanel.class));
        UiState.addPanel(new PanelData("tool_a", RefreshedPanel.class));
        UiStateMenu menu = new StateHandler().getStateModel(UiStateMenu.class);
        menu.openSubTool("tool_b");
        menu.openSubTool("tool_a");
        // Cleared after the stack is built, so only the refreshes caused by openMainTool are
        // recorded.
        RefreshedPanel.refreshed.clear();
        // [main, B, A] opening A as main tool leaves [main, A] and refreshes A, not the removed B
        menu.openMainTool("tool_a");
        assertEquals(2, menu.getToolStack().size());
        // Exactly one refresh happened, and it went to the current tool's panel, the kept panel of
        // A.
        assertEquals(Collections.singletonList(menu.getCurrentTool()), RefreshedPanel.refreshed);
    }

    @Test
    public void aLayerAddedToTheEditorIsAttached() {
        PESDK.initSDK(RuntimeEnvironment.getApplication());
        LayerListSettings layers = new StateHandler().getStateModel(LayerListSettings.class);
        List<String> calls = new ArrayList<>();
        // A dynamic proxy implements LayerI by recording each called method's name and returning
        // false from boolean methods and null from all others.
        LayerI layer = (LayerI) Proxy.newProxyInstance(LayerI.class.getClassLoader(), new Class<?>[]{LayerI.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                });
        // These settings hand out the proxy from createLayer, so the proxy's log shows whether
        // adding them to the layer list attached the layer.
        layers.addLayer(new LayerListSettings.LayerSettings() {
            @Override
            protected LayerI createLayer() {
                return layer;
            }

            @Override
            public String getLayerToolId() {
                return null;
            }

            @Override
            public boolean hasNonDefaults() {
                return false;
            }

            @Override
            public boolean isSingleton() {
                return false;
            }
        });
        assertTrue(calls.contains("onAttached"));
    }
}
