/*
 * Remembers the text alignment, font, text color and background color most recently used. onBind
 * fetches the UiConfigText state model, and each getLatest getter fills a null field from that
 * config on first call and keeps the value, while the setters overwrite the field directly. onBind
 * must therefore run before any getter, because uiConfigText is null until then.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;

/**
 * Holds the latest used text settings, falling back to the {@link UiConfigText} defaults.
 */
public class UiStateText extends StateObservable {

    private Paint.Align textAlignment = null;
    private String fontId = null;
    private Integer textColor = null;
    private Integer textBackgroundColor = null;

    /**
     * Source of the fallback values; null until onBind runs.
     */
    private UiConfigText uiConfigText = null;

    @Override
    protected void onBind(@NonNull StateHandler stateHandler) {
        uiConfigText = stateHandler.getStateModel(UiConfigText.class);
    }

    @NonNull
    public String getLatestUsedFontId() {
        if (fontId == null) {
            fontId = uiConfigText.getDefaultFontId();
        }
        return fontId;
    }

    public Paint.Align getLatestTextAlignment() {
        if (textAlignment == null) {
            textAlignment = uiConfigText.getDefaultTextAlignment();
        }
        return textAlignment;
    }

    public UiStateText setTextAlignment(Paint.Align textAlignment) {
        this.textAlignment = textAlignment;
        return this;
    }


    public UiStateText setFontId(@NonNull String fontId) {
        this.fontId = fontId;
        return this;
    }

    public UiStateText setTextBackgroundColor(Integer textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
        return this;
    }

    /**
     * Passing null resets the field, so the next getLatestUsedTextColor call reads the config
     * default again.
     */
    public UiStateText setTextColor(Integer textColor) {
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
            this.textColor = this.uiConfigText.getDefaultTextColor();
        }

        return this.textColor;
    }

    /**
     * Get pre selected Color
     *
     * @return the color value
     */
    public int getLatestUsedTextBackgroundColor() {
        if (this.textBackgroundColor == null) {
            this.textBackgroundColor = this.uiConfigText.getDefaultTextBackgroundColor();
        }

        return this.textBackgroundColor;
    }
}
