package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StyleRes;

import ly.img.android.pesdk.annotations.StateEvents;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * This Config configure the used theme.
 */
public class UiConfigTheme extends Settings<UiConfigTheme.Event> implements Parcelable {

    @StateEvents
    enum Event {CONFIG_DIRTY}

    /**
     * Creator to save this class in a Parcel
     */
    public static final Creator<UiConfigTheme> CREATOR = new Creator<UiConfigTheme>() {
        @Override
        public UiConfigTheme createFromParcel(Parcel in) {
            return new UiConfigTheme(in);
        }

        @Override
        public UiConfigTheme[] newArray(int size) {
            return new UiConfigTheme[size];
        }
    };
    /**
     * Zero stands for "no theme resource set", since no valid style resource id is 0.
     */
    @StyleRes
    private int theme = 0;

    /**
     * Creates an State Object with default values.
     */
    public UiConfigTheme() {
        super(Event.class);
    }

    protected UiConfigTheme(Parcel in) {
        super(in);
        // Must stay in the same position as the writeInt call in writeToParcel.
        theme = in.readInt();
    }

    @Override
    public boolean hasChanges() {
        // Always false, so the theme is never counted as a user change.
        return false;
    }

    @Override
    public boolean hasNonDefaults() {
        return false;
    }

    /**
     * @return The current theme resource.
     */
    @StyleRes
    public int getTheme() {
        return theme;
    }

    /**
     * @param theme The theme resource to use for this photo editor activity.
     */
    public void setTheme(@StyleRes int theme) {
        this.theme = theme;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(theme);
    }
}
