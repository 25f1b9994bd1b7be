package com.gallavio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.source.contact.ContactView;
import com.gallavio.client.controller.Controller;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.Screen;
import com.gallavio.ui.itempreviewer.MediaItemPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen router (AndroidDisplayManager.showScreen) starts the activity of each screen id, the
 * contacts screen shows the contacts settings, and a screen built on ScreenBasicFragmentActivity
 * keeps its place in the router's screen stack across recreate(), a screen showing a raw dialog
 * comes back from its saved state, and a question with three answers lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidDisplayManagerTest {

    private Application app;
    private AndroidDisplayManager router;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app's router keeps the application of the first test in this JVM: routing is tried
        // on one made for this test's application
        router = new AndroidDisplayManager(app, AppInitializer.i(app).getLocalization());
    }

    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private String startedScreen() {
        Intent intent = started();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void routerStartsTheActivityOfEachScreenId() {
        router.showScreen(Controller.ScreenID.ABOUT_SCREEN_ID);
        Intent about = started();
        assertEquals(AndroidAboutScreen.class.getName(), about.getComponent().getClassName());
        // No screen is visible: the screen starts in a new task
        assertTrue((about.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        router.showScreen(Controller.ScreenID.DOCS_SCREEN);
        assertEquals(DocsScreen.class.getName(), startedScreen());

        // Items open in the previewer, those of the music source in the player
        Map<String, Object> params = new HashMap<>();
        params.put(DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM, RefreshablePluginManager.GALLERY_ID);
        router.showScreen(Controller.ScreenID.OPEN_ITEM_SCREEN_ID, params);
        assertEquals(MediaItemPreviewActivity.class.getName(), startedScreen());
        params.put(DisplayManager.REFRESHABLE_PLUGIN_ID_PARAM, RefreshablePluginManager.MUSIC_ID);
        router.showScreen(Controller.ScreenID.OPEN_ITEM_SCREEN_ID, params);
        assertEquals(AndroidOpenTrackScreen.class.getName(), startedScreen());

        // An id without a screen starts nothing
        router.showScreen(Controller.ScreenID.UNDEFINED_SCREEN_ID);
        assertNull(started());
    }

    @Test
    public void contactsScreenShowsTheContactsSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        router.showScreen(Controller.ScreenID.CONTACTS_SCREEN_ID);
        Intent intent = started();
        assertEquals(AndroidContactsScreen.class.getName(), intent.getComponent().getClassName());

        ActivityController<AndroidContactsScreen> controller =
                Robolectric.buildActivity(AndroidContactsScreen.class, intent).setup();
        AndroidContactsScreen screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Contacts backup is on by default once the permission is granted, and the import is offered
        CompoundButton syncSwitch = screen.findViewById(R.id.sourcebasicsettings_switch);
        assertTrue(syncSwitch.isChecked());
        Button importButton = screen.findViewById(R.id.sourcebasicsettings_importbtn);
        assertEquals(View.VISIBLE, importButton.getVisibility());
        assertEquals(app.getString(R.string.import_button_title), importButton.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void screenKeepsItsPlaceInTheRouterAcrossRecreate() {
        ActivityController<AndroidContactsScreen> controller =
                Robolectric.buildActivity(AndroidContactsScreen.class).setup();
        AndroidContactsScreen first = controller.get();
        controller.recreate();
        AndroidContactsScreen screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(first, screen);
        // The fragment manager brings back the contacts view once, not a second copy
        int contactViews = 0;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            contactViews += f instanceof ContactView ? 1 : 0;
        }
        assertEquals(1, contactViews);

        // The recreated screen is the visible one: screens asked for a result start from it
        AndroidDisplayManager appRouter = AppInitializer.i(app).getDisplayManager();
        assertTrue(appRouter.isInForeground());
        appRouter.showScreenForResult(Controller.ScreenID.ABOUT_SCREEN_ID, null, 7, (Screen) null);
        assertEquals(AndroidAboutScreen.class.getName(), startedScreen());

        // Once it is gone no screen is left to start from, the first one included
        controller.pause().stop().destroy();
        assertTrue(appRouter.isAppInBackground());
        appRouter.showScreenForResult(Controller.ScreenID.ABOUT_SCREEN_ID, null, 7, (Screen) null);
        assertNull(started());
    }

    /** A screen showing a raw dialog comes back from its saved state, as after its process ended, without the dialog. */
    @Test
    public void screenWithARawDialogComesBackAfterItsProcessEnded() {
        ActivityController<AndroidContactsScreen> controller =
                Robolectric.buildActivity(AndroidContactsScreen.class).setup();
        AlertDialogFragment.Factory.createRawDialog(new AlertDialogFragment.RawDialogViewsFactory() {
            @Override
            public View createTitleView(FragmentActivity activity) {
                return new TextView(activity);
            }

            @Override
            public View createBodyView(FragmentActivity activity) {
                return new TextView(activity);
            }

            @Override
            public View createBodyView(FragmentActivity activity, EditText editText) {
                return editText;
            }
        }, dialog -> { }).show(controller.get().getSupportFragmentManager(), "raw");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop().destroy();

        ActivityController<AndroidContactsScreen> restored =
                Robolectric.buildActivity(AndroidContactsScreen.class).setup(state);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(restored.get().getSupportFragmentManager().findFragmentByTag("raw"));
        restored.pause().stop().destroy();
    }

    @Test
    public void aQuestionWithThreeAnswersListsThemAndRunsTheOneTapped() {
        ActivityController<AndroidContactsScreen> controller =
                Robolectric.buildActivity(AndroidContactsScreen.class).setup();
        boolean[] ran = new boolean[3];
        router.askGeneralTwoAnswersQuestion(controller.get(), "Delete this item?", () -> ran[0] = true, "Keep",
                () -> ran[1] = true, "Delete", () -> ran[2] = true, "Later", 0L);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.getListView().isShown());
        assertEquals("Delete", question.getListView().getAdapter().getItem(1));
        shadowOf(question).clickOnItem(1);
        assertTrue(ran[1] && !ran[0] && !ran[2]);
        controller.pause().stop().destroy();
    }
}
