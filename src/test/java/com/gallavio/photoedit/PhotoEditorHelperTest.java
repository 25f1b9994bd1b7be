package com.gallavio.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gallavio.android.photoeditor.PhotoEditorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import ly.img.android.pesdk.ui.activity.PhotoEditorActivity;

/**
 * Job 40: the picture page's edit action opens the photo editor for the picture and gets the
 * edited image back (the editor stand-in hands back the image it was given).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorHelperTest {

    /** Stands for the picture page: it opens the editor and takes the result as the app does. */
    public static class PicturePage extends Fragment {
        int requestCode = -1;
        String newImagePath;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            if (resultCode == Activity.RESULT_OK) {
                newImagePath = PhotoEditorManager.getInstance().getPathOfNewImage(data, getContext().getApplicationContext());
            }
        }
    }

    @Test
    public void editedPictureComesBackAndIsScanned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getExternalFilesDir(null), "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PicturePage page = new PicturePage();
        host.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();

        IPhotoEditorHelper helper = PhotoEditorManager.getInstance();
        assertTrue(helper.isUsingPhotoEditingSDK(app));
        helper.showEditorForImage(Uri.fromFile(photo), page, app);

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PhotoEditorActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(PhotoEditorActivity.class, started.intent).setup().get();
        assertTrue(editor.isFinishing());
        shadowOf(host).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        assertEquals(IPhotoEditorHelper.EDIT_PICTURE_REQUEST_CODE, page.requestCode);
        assertEquals(photo.getPath(), page.newImagePath);
        boolean scanned = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(photo).equals(i.getData());
        }
        assertTrue(scanned);
    }
}
