// Stand-in for the photo editor SDK (img.ly): Settings.
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;

/** A settings model: a state model that can be kept in a Parcel. */
public abstract class Settings<E extends Enum> extends StateObservable<E> implements Parcelable {

    public Settings(Class<? extends Enum> eventClass) {
        super(eventClass);
    }

    protected Settings(Parcel in) {
        super();
    }

    /** Binds to a holder that is not a state handler (a settings list). */
    protected void onBind(SettingsHolderInterface settingsHolder) {
        if (settingsHolder instanceof StateHandler) {
            onBind((StateHandler) settingsHolder);
        } else {
            this.settingsHolder = settingsHolder;
        }
    }

    public SettingsHolderInterface getSettingsHolder() {
        return settingsHolder;
    }

    public boolean hasChanges() {
        return false;
    }

    public boolean hasNonDefaults() {
        return false;
    }

    /** The stand-in keeps no history, so there is no initial state to remember. */
    protected void saveInitState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing here, and the Parcel constructor reads nothing, so a parcelled model comes
     * back with default values; in the SDK a model carries its state through the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /** Marks a field and how it is reverted. */
    @Retention(RetentionPolicy.CLASS)
    public @interface RevertibleField {
        RevertStrategy strategy();
    }
}
