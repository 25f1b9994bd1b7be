/*
 * Checks the pending-upload queue in the Room database of the Robolectric application. Rows are
 * inserted in one batch, read back through the DAO's ordered queries, marked failed and then
 * restored. The table is emptied first because the DAO's queries see every row the database
 * already holds.
 */
package com.gallavio.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallavio.client.transfer.upload.PendingUpload;
import com.gallavio.client.transfer.upload.PendingUploadDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    /**
     * Every row gets refreshable id 1, which is the id that getCount(1) counts at the end; only
     * the id, media type and date differ between rows.
     */
    private static PendingUpload upload(long id, String mediaType, long date) {
        PendingUpload u = new PendingUpload();
        u.setItemId(id);
        u.setRefreshableId(1);
        u.setMediaType(mediaType);
        u.setDate(date);
        return u;
    }

    @Test
    public void pendingUploadsComeBackInPriorityOrder() {
        PendingUploadDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).pendingUploadDao();
        dao.deleteAll();
        PendingUpload video = upload(1, "video", 10);
        PendingUpload oldPicture = upload(2, "picture", 5);
        PendingUpload newPicture = upload(3, "picture", 20);
        PendingUpload large = upload(4, "picture", 30);
        large.setLargeItem(true);
        dao.insertAll(Arrays.asList(video, oldPicture, newPicture, large));

        // Item 4 comes first although it is large: among the pictures its date 30 beats 20 and 5,
        // and getNext does not leave large items out.
        assertEquals(4, dao.getNext().getItemId());          // pictures first, newest date first
        assertEquals(3, dao.getNextSmall().getItemId());     // large items left out
        assertNull(dao.getNextForced());

        newPicture.setFailed(true);
        dao.update(newPicture);
        assertTrue(dao.hasFailedUploads());
        // Item 3 has failed and item 4 is large, so the only small picture left is item 2 (date
        // 5), and it still comes ahead of the video.
        assertEquals(2, dao.getNextSmall().getItemId());     // failed rows are skipped
        dao.restoreFailedUploads();
        assertFalse(dao.hasFailedUploads());
        // Restoring removes no rows, so all four are still counted; getCount gives a stream whose
        // first value is read blocking.
        assertEquals(Integer.valueOf(4), dao.getCount(1).blockingFirst());
    }
}
