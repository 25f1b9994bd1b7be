// Stand-in for the photo editor SDK (img.ly): SettingsList.
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

/** The editor configuration: one instance of each settings model, made on first use. */
public class SettingsList implements SettingsHolderInterface, Parcelable {
    public static final Creator<SettingsList> CREATOR = new Creator<SettingsList>() {
        @Override
        public SettingsList createFromParcel(Parcel in) {
            // The parcel is not read here, so an unparcelled list starts empty and remakes each
            // model on first use; the SDK restores the parcelled configuration.
            return new SettingsList();
        }

        @Override
        public SettingsList[] newArray(int size) {
            return new SettingsList[size];
        }
    };

    private final HashMap<Class<?>, Settings> models = new HashMap<>();

    @Override
    public synchronized <T extends Settings> T getSettingsModel(Class<T> settingsClass) {
        Settings model = models.get(settingsClass);
        if (model == null) {
            try {
                model = settingsClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Cannot create settings model " + settingsClass.getName(), e);
            }
            models.put(settingsClass, model);
            model.onBind(this);
        }
        return settingsClass.cast(model);
    }

    public AssetConfig getConfig() {
        return getSettingsModel(AssetConfig.class);
    }

    /** Only the settings the stand-in editor reads travel, through the intent of PhotoEditorBuilder. */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
