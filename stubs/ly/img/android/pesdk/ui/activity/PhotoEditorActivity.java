// Stand-in for the photo editor SDK (img.ly): photo editor activity.
package ly.img.android.pesdk.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The stand-in editor has no editing UI: it hands back the image it was given, unchanged, as both
 * the result and the source path.
 */
public class PhotoEditorActivity extends ImgLyActivity {
    static final String EXTRA_SOURCE_IMAGE = "ly.img.android.SOURCE_IMAGE";
    public static final String RESULT_IMAGE_PATH = "RESULT_IMAGE_PATH";
    public static final String SOURCE_IMAGE_PATH = "SOURCE_IMAGE_PATH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(EXTRA_SOURCE_IMAGE);
        if (source == null || source.getPath() == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.setData(source);
            result.putExtra(RESULT_IMAGE_PATH, source.getPath());
            result.putExtra(SOURCE_IMAGE_PATH, source.getPath());
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
