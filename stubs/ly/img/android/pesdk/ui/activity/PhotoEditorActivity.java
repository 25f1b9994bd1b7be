// Stand-in for the photo editor SDK (img.ly): photo editor activity.
package ly.img.android.pesdk.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The stand-in editor has no editing UI: it writes the image it was given, unchanged, as a new
 * file in the export directory of the save settings, keeps the source, and hands back the new
 * file as the result and the given image as the source path.
 */
public class PhotoEditorActivity extends ImgLyActivity {
    static final String EXTRA_SOURCE_IMAGE = "ly.img.android.SOURCE_IMAGE";
    static final String EXTRA_EXPORT_DIR = "ly.img.android.EXPORT_DIR";
    public static final String RESULT_IMAGE_PATH = "RESULT_IMAGE_PATH";
    public static final String SOURCE_IMAGE_PATH = "SOURCE_IMAGE_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(EXTRA_SOURCE_IMAGE);
        String exportDir = getIntent().getStringExtra(EXTRA_EXPORT_DIR);
        File output = null;
        if (source != null && source.getPath() != null && exportDir != null) {
            output = new File(exportDir, "edited_" + System.currentTimeMillis() + "_" + source.getLastPathSegment());
            try (InputStream in = new FileInputStream(source.getPath());
                 OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                output = null;
            }
        }
        if (output == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.setData(Uri.fromFile(output));
            result.putExtra(RESULT_IMAGE_PATH, output.getPath());
            result.putExtra(SOURCE_IMAGE_PATH, source.getPath());
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
