// Stand-in for the photo editor SDK (img.ly): AssetConfig.
package ly.img.android.pesdk.backend.model.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.img.android.pesdk.backend.model.config.AbstractAsset;
import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.manager.Settings;

public class AssetConfig extends Settings<AssetConfig.Event> {
    public static final Creator<AssetConfig> CREATOR = new Creator<AssetConfig>() {
        @Override
        public AssetConfig createFromParcel(Parcel in) {
            return new AssetConfig(in);
        }

        @Override
        public AssetConfig[] newArray(int size) {
            return new AssetConfig[size];
        }
    };

    public AssetConfig() {
        super(Event.class);
    }

    protected AssetConfig(Parcel in) {
        super(in);
    }

    private final List<AbstractAsset> assets = new ArrayList<>();

    /** Adds frames, stickers and other assets the items of the UI configs refer to by id. */
    public void addAsset(AbstractAsset... newAssets) {
        assets.addAll(Arrays.asList(newAssets));
    }

    public enum Event {
        CONFIG_DIRTY,
        STATE_REVERTED
    }
}
