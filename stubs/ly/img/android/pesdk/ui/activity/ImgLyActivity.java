// Stand-in for the photo editor SDK (img.ly): ImgLyActivity.
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;

/** Base of the editor activities. */
public class ImgLyActivity extends Activity {
    /** No editor theme is set in the stand-in (0 = the context's own theme). */
    public static int getThemeResource() {
        return 0;
    }
}
