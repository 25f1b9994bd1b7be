// Stand-in for the photo editor SDK (img.ly): SettingsHolderInterface.
package ly.img.android.pesdk.backend.model.state.manager;

/** Something that holds one instance of each settings model. */
public interface SettingsHolderInterface {
    <T extends Settings> T getSettingsModel(Class<T> settingsClass);
}
