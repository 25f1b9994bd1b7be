package com.gallavio.android.controller;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.android.fragments.HighlightsFragment;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * Job 19 (highlights): the server makes a flashback of the pictures taken on this day in earlier
 * years; after the scheduler's refresh the HIGHLIGHT tab of the home screen shows it, with the
 * server's picture of the day above it.
 */
@RunWith(RobolectricTestRunner.class)
public class HighlightsTest {

    @BeforeClass
    public static void uploadPictureOfAYearAgo() throws Exception {
        CloudSession.startServer();
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        CloudSession.upload("picture", "birthday.jpg", CloudSession.jpeg(0xcc6633), yearAgo.getTimeInMillis());
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void flashbackAndPictureOfTheDayShownOnHighlightTab() {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_bar_highlights);
        HighlightsFragment highlights = CloudSession.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HighlightsFragment && f.isVisible()) {
                    return (HighlightsFragment) f;
                }
            }
            return null;
        });
        RecyclerView list = highlights.getView().findViewById(R.id.actlabel_list);
        CloudSession.waitFor(() -> CloudSession.texts(laidOut(list)).contains("On this day"));
        CloudSession.waitFor(() -> laidOut(list).findViewById(R.id.pic_of_the_day_cover) != null);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
