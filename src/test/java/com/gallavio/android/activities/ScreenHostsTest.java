/*
 * Checks that the router, asked for a screen id, starts an activity that really hosts the expected
 * fragment or view, and that the settings screen stores a toggled setting. Each test first asks
 * the router for a screen. Then start() drains the main looper and takes the intent the
 * application recorded as started. It builds that activity with Robolectric from the same intent,
 * so the router's extras reach the hosted fragment as they would on a device. hostedFragment then
 * looks in that activity's fragment manager.
 */
package com.gallavio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import be.basecompany.basecloud.R;

import com.gallavio.android.AppInitializer;
import com.gallavio.android.activities.view.FamilySourcePagerView;
import com.gallavio.client.configuration.Configuration;
import com.gallavio.client.controller.Controller;
import com.gallavio.folders.ui.FoldersSearchFragment;
import com.gallavio.folders.ui.FoldersSearchScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Screen ids that only had a fragment or a view reach it through the router: the host screen the
 * router starts shows it, with the router's extras as the fragment's arguments; the settings screen
 * saves what was changed in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenHostsTest {

    /**
     * Robolectric's application, rebuilt for each test; started intents are recorded on its
     * shadow, where start() reads them.
     */
    private Application app;
    private AndroidDisplayManager router;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Under Robolectric the router's start only records an intent, so start() has to build the
        // activity itself.
        router = new AndroidDisplayManager(app, AppInitializer.i(app).getLocalization());
    }

    /** Starts the screen the router asked for. */
    private <A extends FragmentActivity> ActivityController<A> start(Class<A> expectedScreen) {
        // Runs anything the router posted to the main looper first; otherwise
        // getNextStartedActivity could still return null.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expectedScreen.getName(), intent.getComponent().getClassName());
        // setup() drives the activity to resumed and visible with the router's own intent, so its
        // extras become the activity's.
        ActivityController<A> controller = Robolectric.buildActivity(expectedScreen, intent).setup();
        // The second idle lets fragment transactions committed during setup run, so the hosted
        // fragment is attached and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Starts the screen the router asked for and returns the fragment it hosts. */
    private Fragment hostedFragment(Class<? extends FragmentActivity> expectedScreen, Class<? extends Fragment> type) {
        for (Fragment f : start(expectedScreen).get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Requiring a view means the fragment is actually shown, not merely added without
                // a layout.
                assertNotNull(f.getView());
                return f;
            }
        }
        // Reached only when no fragment matches, for example "FamilyScreen shows no
        // FamilySourcePagerView".
        throw new AssertionError(expectedScreen.getSimpleName() + " shows no " + type.getSimpleName());
    }

    @Test
    public void folderSearchGetsTheFolderOfTheRouterExtras() {
        // As FoldersFragment asks for the search in the current folder
        Bundle extras = new Bundle();
        extras.putString("EXTRA_FOLDER_ID", "42");
        router.showScreen(Controller.ScreenID.FOLDERS_SEARCH_SCREEN, extras);
        Fragment search = hostedFragment(FoldersSearchScreen.class, FoldersSearchFragment.class);
        // requireArguments throws when no arguments were set, so this also fails if the host did
        // not pass the router's bundle on.
        assertEquals("42", search.requireArguments().getString("EXTRA_FOLDER_ID"));
    }

    @Test
    public void familyScreenShowsTheFamilyPager() {
        // As the share tab's family card opens it
        router.showScreen(Controller.ScreenID.FAMILY_SCREEN);
        // The assertions live inside hostedFragment: the pager must be present and have a view.
        hostedFragment(FamilyScreen.class, FamilySourcePagerView.class);
    }

    @Test
    public void settingsScreenSavesTheChangedSettingWhenLeft() {
        // As the connectivity bar asks for the roaming setting
        router.showSpecificSettingLayout(R.id.settingsadvanced_layroaming);
        ActivityController<AndroidSettingsScreen> controller = start(AndroidSettingsScreen.class);
        Configuration configuration = AppInitializer.i(app).getConfiguration();
        // Read before the click, so the test holds whatever value was stored earlier.
        int before = configuration.getRoamingSaverStatus();
        CompoundButton roaming = controller.get().findViewById(R.id.settingsadvanced_btnroaming);
        roaming.performClick();
        // Pausing is when the screen is expected to save; the stored value must then differ from
        // the one read before the click.
        controller.pause();
        assertNotEquals(before, configuration.getRoamingSaverStatus());
    }
}
