// Stand-in for the photo editor SDK (img.ly): PhotoEditorBuilder.
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import ly.img.android.PESDK;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

/** Starts the editor activity for the image and the export directory set in the settings list. */
public class PhotoEditorBuilder {
    private final Activity activity;
    private SettingsList settingsList = new SettingsList();

    public PhotoEditorBuilder(Activity activity) {
        this.activity = activity;
        PESDK.initSDK(activity);
    }

    public PhotoEditorBuilder setSettingsList(SettingsList settingsList) {
        this.settingsList = settingsList;
        return this;
    }

    /** The result reaches the fragment's onActivityResult under the request code. */
    public void startActivityForResult(Fragment fragment, int requestCode) {
        // Only the image source and the export directory reach the stub activity, whereas the SDK
        // hands the editor the whole settings list.
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.putExtra(PhotoEditorActivity.EXTRA_SOURCE_IMAGE,
                settingsList.getSettingsModel(EditorLoadSettings.class).getImageSource());
        intent.putExtra(PhotoEditorActivity.EXTRA_EXPORT_DIR,
                settingsList.getSettingsModel(EditorSaveSettings.class).getExportDir());
        fragment.startActivityForResult(intent, requestCode);
    }
}
