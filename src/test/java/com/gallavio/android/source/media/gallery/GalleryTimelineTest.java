/*
 * Checks the gallery tab against pictures uploaded straight to the local server. Two pictures
 * dated two and three days back are uploaded once for the class. The test signs in, runs a refresh
 * as the scheduler would, and waits for the grid's adapter. It then adds 22 older pictures,
 * refreshes again, and checks the fast scroller's month label while scrolling and while dragging
 * its handle. A tap opens the preview page. monthInView ties the label to the adapter's section of
 * the top visible row.
 */
package com.gallavio.android.source.media.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.basecompany.basecloud.R;

import com.gallavio.android.CloudSession;
import com.gallavio.client.refreshable.RefreshablePluginManager;
import com.gallavio.android.activities.AndroidMainScreen;
import com.gallavio.android.activities.adapter.SectionItem;
import com.gallavio.ui.itempreviewer.MediaItemPreviewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Gallery tab of the home screen shows the pictures the server holds, read back
 * through the app's refresh of remote changes.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTimelineTest {

    @BeforeClass
    public static void uploadPictures() throws Exception {
        CloudSession.startServer();
        // One day in milliseconds: 24 × 3600 × 1000 = 86,400,000, kept as long so that multiples
        // of it stay in range.
        long day = 24L * 3600 * 1000;
        CloudSession.upload("picture", "beach.jpg", CloudSession.jpeg(0x3366cc), System.currentTimeMillis() - 3 * day);
        CloudSession.upload("picture", "forest.jpg", CloudSession.jpeg(0x33cc66), System.currentTimeMillis() - 2 * day);
    }

    @AfterClass
    public static void stopServer() {
        CloudSession.stopServer();
    }

    @Test
    public void galleryTabShowsUploadedPictures() throws Exception {
        AndroidMainScreen main = CloudSession.signInToMainScreen();
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        // waitFor returns the grid once the view is a RecyclerView whose adapter has at least one
        // item, and gets null meanwhile so it keeps polling.
        RecyclerView grid = CloudSession.waitFor(() -> {
            View v = main.findViewById(R.id.fullsource_gridview);
            return v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null
                    && ((RecyclerView) v).getAdapter().getItemCount() > 0 ? (RecyclerView) v : null;
        });
        // Prints the item count to the test output; the assertion below is what checks it.
        System.out.println("== gallery items: " + grid.getAdapter().getItemCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // the list fills the screen and shows both pictures, each under its month
        CloudSession.waitFor(() -> grid.getChildCount() == 2 && grid.getChildAt(0).hasOnClickListeners());
        assertTrue(grid.getHeight() > 0);
        for (int i = 0; i < 2; i++) {
            // The adapter is cast to SectionItem, so it must implement that interface; every
            // position must have a section.
            assertNotNull(((SectionItem) grid.getAdapter()).getItemSection(i));
            assertTrue(grid.getChildAt(i).isShown());
        }

        // 22 pictures of an earlier month come in: the fast scroller's month label follows the rows in view
        for (int i = 0; i < 22; i++) {
            // 40 × 86,400,000 = 3,456,000,000 ms is beyond Integer.MAX_VALUE (2,147,483,647),
            // hence the long literal. Forty days is longer than any month, so these pictures fall
            // in an earlier month than the first two.
            CloudSession.upload("picture", "old" + i + ".jpg", CloudSession.jpeg(0x999999), System.currentTimeMillis() - 40 * 86400000L);
        }
        CloudSession.refreshAsScheduler(RefreshablePluginManager.GALLERY_ID);
        // 2 + 22 = 24 items, and the list must be able to scroll down before the label is tested.
        CloudSession.waitFor(() -> grid.getAdapter().getItemCount() == 24 && grid.canScrollVertically(1));
        TextView month = ((View) grid.getParent()).findViewById(R.id.timeframebucket_lbltitle);
        // A one-pixel scroll gives the label a scroll to follow while the top rows stay in view.
        grid.scrollBy(0, 1);
        String first = monthInView(grid);
        assertEquals(first, month.getText().toString());
        // 10,000 px carries the list down to the other month's rows, so the label must change.
        grid.scrollBy(0, 10000);
        assertEquals(monthInView(grid), month.getText().toString());
        assertNotEquals(first, month.getText().toString());

        // dragging the scroller's handle to the top shows the label with the first month
        int[] at = new int[2];
        // getLocationInWindow gives window coordinates, the same space as events dispatched to the
        // decor view.
        main.findViewById(R.id.fastscroller_handle).getLocationInWindow(at);
        View window = main.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // The touch goes down one pixel inside the handle, and the move 200 ms later drags it to y
        // = 0, the top of the window.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, at[0] + 1, 0, 0));
        CloudSession.waitFor(() -> first.equals(month.getText().toString()));
        assertTrue(month.isShown());
        // The top row is bound again after the drag before it is tapped.
        CloudSession.waitFor(() -> grid.getChildAt(0).hasOnClickListeners());

        // a tap opens the picture on its page
        grid.getChildAt(0).performClick();
        Activity page = CloudSession.follow();
        assertEquals(MediaItemPreviewActivity.class, page.getClass());
        assertTrue(page.findViewById(R.id.openitem_image).isShown());
    }

    /** The month of the top row in view. */
    private static String monthInView(RecyclerView grid) {
        // Maps the first visible child to its adapter position and then to that position's
        // section.
        return ((SectionItem) grid.getAdapter()).getItemSection(grid.getChildAdapterPosition(grid.getChildAt(0))).toString();
    }
}
