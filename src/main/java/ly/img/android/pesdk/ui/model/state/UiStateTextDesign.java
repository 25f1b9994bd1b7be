/*
 * Remembers the layout id and text color last used by the text design tool. onBind looks up
 * UiConfigTextDesign, and each getter falls back to that config's defaults on first use and stores
 * the result; the setters replace the stored values. The getters need onBind to have run first.
 */
package ly.img.android.pesdk.ui.model.state;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

/**
 * Holds the latest used text design settings, falling back to the {@link UiConfigTextDesign} defaults.
 */
public class UiStateTextDesign extends StateObservable {

    private String layoutId = null;
    private Integer textColor = null;

    private UiConfigTextDesign uiConfigTextDesign = null;

    @Override
    protected void onBind(@NonNull StateHandler stateHandler) {
        uiConfigTextDesign = stateHandler.getStateModel(UiConfigTextDesign.class);
    }

    @NonNull
    public String getLatestUsedLayoutId() {
        if (layoutId == null) {
            // getDefaultLayout throws when the config has neither a set id nor any design entries.
            layoutId = uiConfigTextDesign.getDefaultLayout();
        }
        return layoutId;
    }

    public UiStateTextDesign setLayoutId(@NonNull String layoutId) {
        this.layoutId = layoutId;
        return this;
    }


    public UiStateTextDesign setTextColor(Integer textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Get pre selected Color
     *
     * @return the color value
     */
    public int getLatestUsedTextColor() {
        if (this.textColor == null) {
            // This can throw the same way when the config has no color set and an empty color
            // list.
            this.textColor = this.uiConfigTextDesign.getDefaultTextColor();
        }

        return this.textColor;
    }
}
