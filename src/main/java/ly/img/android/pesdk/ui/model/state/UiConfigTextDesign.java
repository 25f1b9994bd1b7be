/*
 * Holds the parcelable configuration for the text design tool: a list of selectable design
 * layouts, a list of text colors, and an optional preselected color and layout id. The no-argument
 * constructor fills both lists with built-in entries, while the Parcel constructor restores them
 * in the order writeToParcel writes them. getDefaultTextColor and getDefaultLayout fall back to
 * the lists when nothing was set and store the result in the field, so a fallback chosen once
 * stays in effect even if the lists change afterwards. UiStateTextDesign reads these defaults when
 * no layout or color has been picked yet.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.Arrays;

import ly.img.android.pesdk.annotations.StateEvents;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ColorAsset;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem;
import ly.img.android.pesdk.ui.panels.item.TextDesignColorItem;
import ly.img.android.pesdk.ui.panels.item.TextDesignItem;
import ly.img.android.pesdk.ui.text_design.R;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * Settings Class
 * <p>
 * Use this class to configure the text design behaviour
 */
public class UiConfigTextDesign extends Settings<UiConfigTextDesign.Event> implements Parcelable {

    /**
     * Event type handed to the Settings base through Event.class in the constructor; CONFIG_DIRTY
     * is its only value.
     */
    @StateEvents
    enum Event {CONFIG_DIRTY}

    /**
     * Creator to parcel this class
     */
    public static final Creator<UiConfigTextDesign> CREATOR = new Creator<UiConfigTextDesign>() {
        @Override
        public UiConfigTextDesign createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which must read fields in the same
            // order writeToParcel wrote them.
            return new UiConfigTextDesign(in);
        }

        @Override
        public UiConfigTextDesign[] newArray(int size) {
            // Array factory required by Parcelable; the slots start out as null.
            return new UiConfigTextDesign[size];
        }
    };

    /**
     * Design entries selectable by id; the first entry is the layout fallback in getDefaultLayout.
     * The Parcel constructor replaces this instance entirely.
     */
    private DataSourceIdItemList<TextDesignItem> textDesignList = new DataSourceIdItemList<>();
    /**
     * Text colors offered to the user; it may contain ColorPipetteItem entries, which
     * getDefaultTextColor passes over when picking a fallback.
     */
    private DataSourceArrayList<ColorItem> colorList = new DataSourceArrayList<>();
    /**
     * Boxed so that null can mean not chosen yet; getDefaultTextColor then derives a value from
     * colorList and stores it here.
     */
    private @ColorInt Integer defaultTextColor = null;
    /**
     * Null until it is set or until getDefaultLayout derives it from the first design entry.
     */
    private String defaultLayoutId = null;

    /**
     * Create a settings object
     */
    public UiConfigTextDesign() {
        // Registers the Event enum with the Settings base before any items are added.
        super(Event.class);
        // Built-in designs in display order, each pairing a layout id with a title string and an
        // icon. With this list left unchanged, getDefaultLayout returns imgly_text_design_blocks
        // unless setDefaultLayoutId was called.
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_blocks",
                        R.string.pesdk_textDesign_asset_blocks,
                        ImageSource.create(R.drawable.imgly_icon_text_design_blocks)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_rotated",
                        R.string.pesdk_textDesign_asset_rotated,
                        ImageSource.create(R.drawable.imgly_icon_text_design_rotated)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_blocks_light",
                        R.string.pesdk_textDesign_asset_blocksLight,
                        ImageSource.create(R.drawable.imgly_icon_text_design_blocks_light)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_equal_width",
                        R.string.pesdk_textDesign_asset_equalWidth,
                        ImageSource.create(R.drawable.imgly_icon_text_design_equal_width)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_masked",
                        R.string.pesdk_textDesign_asset_masked,
                        ImageSource.create(R.drawable.imgly_icon_text_design_masked)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_celebrate",
                        R.string.pesdk_textDesign_asset_celebrate,
                        ImageSource.create(R.drawable.imgly_icon_text_design_celebrate)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_sunshine",
                        R.string.pesdk_textDesign_asset_sunshine,
                        ImageSource.create(R.drawable.imgly_icon_text_design_sunshine)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_masked_badge",
                        R.string.pesdk_textDesign_asset_maskedBadge,
                        ImageSource.create(R.drawable.imgly_icon_text_design_masked_badge)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_blocks_condensed",
                        R.string.pesdk_textDesign_asset_blocksCondensed,
                        ImageSource.create(R.drawable.imgly_icon_text_design_blocks_condensed)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_celebrate_simple",
                        R.string.pesdk_textDesign_asset_celebrateSimple,
                        ImageSource.create(R.drawable.imgly_icon_text_design_celebrate_simple)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_equal_width_fat",
                        R.string.pesdk_textDesign_asset_equalWidthFat,
                        ImageSource.create(R.drawable.imgly_icon_text_design_equal_width_fat)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_watercolor",
                        R.string.pesdk_textDesign_asset_watercolor,
                        ImageSource.create(R.drawable.imgly_icon_text_design_watercolor)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_particles",
                        R.string.pesdk_textDesign_asset_particles,
                        ImageSource.create(R.drawable.imgly_icon_text_design_particles)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_masked_speech_bubble",
                        R.string.pesdk_textDesign_asset_maskedSpeechBubble,
                        ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_masked_speech_bubble_comic",
                        R.string.pesdk_textDesign_asset_maskedSpeechBubbleComic,
                        ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble_comic)));
        this.textDesignList.add(
                new TextDesignItem("imgly_text_design_multiline",
                        R.string.pesdk_textDesign_asset_multiline,
                        ImageSource.create(R.drawable.imgly_icon_text_design_multiline)));

        // Built-in text colors, each a title string plus a ColorAsset. None of them is a pipette
        // item, so with this list unchanged the first entry, the white one, becomes the fallback
        // for getDefaultTextColor.
        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_whiteColor,
                        new ColorAsset(Color.WHITE))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_grayColor,
                        new ColorAsset(0xFF7D7D7D))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_blackColor,
                        new ColorAsset(Color.BLACK))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_lightBlueColor,
                        new ColorAsset(0xFF66CCFF))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_blueColor,
                        new ColorAsset(0xFF6686FF))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_purpleColor,
                        new ColorAsset(0xFF8666FF))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_orchidColor,
                        new ColorAsset(0xFFBD67E3))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_pinkColor,
                        new ColorAsset(0xFFFF65CB))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_redColor,
                        new ColorAsset(0xFFE75050))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_orangeColor,
                        new ColorAsset(0xFFF28855))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_goldColor,
                        new ColorAsset(0xFFFECC66))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_yellowColor,
                        new ColorAsset(0xFFFFF763))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_oliveColor,
                        new ColorAsset(0xFFCBFF65))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_greenColor,
                        new ColorAsset(0xFF9CEF96))
        );

        this.colorList.add(
                new TextDesignColorItem(
                        R.string.pesdk_common_title_aquamarinColor,
                        new ColorAsset(0xFF54FFEA))
        );
    }

    /**
     * Reads fields in the same order writeToParcel writes them: design list, color list, default
     * color, layout id.
     */
    protected UiConfigTextDesign(Parcel in) {
        // The base class reads its own data first, matching super.writeToParcel running first in
        // writeToParcel.
        super(in);
        // Replaces the list built by the field initializer, so the built-in designs of the
        // no-argument constructor are not present here; the contents come from the Parcel.
        this.textDesignList = DataSourceIdItemList.createTypedDataSourceIdItemList(
                in, TextDesignItem.class.getClassLoader());
        // Field initializers have already run, so colorList is a fresh empty list and readList
        // appends the stored colors into it.
        in.readList(this.colorList, ColorItem.class.getClassLoader());
        // readValue yields null when no default color had been set, so the lazy fallback in
        // getDefaultTextColor still applies after restoring.
        this.defaultTextColor = (Integer) in.readValue(Integer.class.getClassLoader());
        // A null layout id comes back as null, leaving getDefaultLayout to derive it later.
        this.defaultLayoutId = in.readString();
    }

    @Override
    public boolean hasChanges() {
        // Returns false no matter what has been set on this config.
        return false;
    }

    @Override
    public boolean hasNonDefaults() {
        // Returns false no matter which values have been set.
        return false;
    }

    /**
     * Set a pre selected text color.
     *
     * @param defaultTextColor the text color
     * @return itself for chaining
     */
    public UiConfigTextDesign setDefaultTextColor(int defaultTextColor) {
        // Autoboxed into the Integer field; once that field is non-null, getDefaultTextColor
        // returns it without looking at colorList.
        this.defaultTextColor = defaultTextColor;
        return this;
    }

    /**
     * Get pre selected Color
     *
     * @return the color value
     */
    public int getDefaultTextColor() {
        // An explicit or previously derived color takes precedence, so the list scan below runs
        // only while no value is stored.
        if (this.defaultTextColor != null) {
            return this.defaultTextColor;
        }

        // With nothing set and no colors to choose from there is no fallback, so this throws
        // rather than returning an arbitrary value.
        if (this.colorList.size() <= 0) {
            throw new RuntimeException(
                    "The UiConfigTextDesign.textColorList is empty, " +
                            "please provide at minimum one item or set " +
                            "UiConfigTextDesign.setDefaultTextColor(int color)"
            );
        }

        // Use the first item that is not a pipette, or the last item if all are pipettes
        ColorItem defaultColorItem = null;
        // Assigning before the test is what leaves the last item as the result when no break
        // happens. The size check above guarantees at least one pass, so defaultColorItem is
        // non-null after the loop. Example: [pipette, white, gray] stops at white.
        for (ColorItem colorItem : this.colorList) {
            defaultColorItem = colorItem;
            if (!(colorItem instanceof ColorPipetteItem)) {
                break;
            }
        }

        // Storing the color means later edits to colorList no longer change the returned default;
        // only setDefaultTextColor changes it from then on.
        this.defaultTextColor = defaultColorItem.getData().getColor();

        return this.defaultTextColor;
    }

    /**
     * Set a pre selected layout id
     *
     * @param defaultLayoutId the layout id
     * @return itself for chaining
     */
    public UiConfigTextDesign setDefaultLayoutId(String defaultLayoutId) {
        // A null argument clears the choice, so the next getDefaultLayout call derives it again
        // from the design list.
        this.defaultLayoutId = defaultLayoutId;
        return this;
    }

    /**
     * Get the id of loaded layout
     *
     * @return the layout id
     */
    public String getDefaultLayout() {
        // An explicit or earlier derived id is returned without touching the list.
        if (this.defaultLayoutId != null) {
            return this.defaultLayoutId;
        }

        // Without any design entry there is no id to fall back on, so a RuntimeException is
        // thrown.
        if (this.textDesignList.size() <= 0) {
            throw new RuntimeException(
                    "The UiConfigTextDesign.textDesignList is empty, " +
                            "please provide at minimum one item or set " +
                            "UiConfigTextDesign.setDefaultLayoutId(" +
                            "(String id)"
            );
        }

        // Takes the first entry's id and stores it, so reordering the list later does not move the
        // default.
        this.defaultLayoutId = this.textDesignList.get(0).getId();
        return this.defaultLayoutId;
    }

    /**
     * The text color list
     *
     * @return the data source list of all text design colors
     */
    public DataSourceArrayList<ColorItem> getTextColorList() {
        // Returns the field itself, not a copy, so changes made through it act on this config
        // directly.
        return this.colorList;
    }

    /**
     * Set the text color list to a new list
     *
     * @param newList new data source list with colors
     */
    public void setTextColorList(ArrayList<ColorItem> newList) {
        // Hands the new items to the existing list's set method, so the field keeps the same
        // DataSourceArrayList instance that getTextColorList may already have returned.
        this.colorList.set(newList);
    }

    /**
     * Set the text color list to a new list
     *
     * @param newList new data source list with colors
     */
    public void setTextColorList(ColorItem... newList) {
        // Arrays.asList wraps the varargs array as a fixed-size List before it goes to the same
        // set call.
        this.colorList.set(Arrays.asList(newList));
    }

    /**
     * The text design list
     *
     * @return the data source list of all text designs
     */
    public DataSourceIdItemList<TextDesignItem> getTextDesignList() {
        // Returns the live field, so edits through it change this config's designs.
        return this.textDesignList;
    }

    /**
     * Set the text design list to a new list
     *
     * @param newList the new list of text designs
     */
    public void setTextDesignList(ArrayList<TextDesignItem> newList) {
        // Keeps the existing list instance and passes the new items to its set method.
        this.textDesignList.set(newList);
    }

    /**
     * Set the text design list to a new list
     *
     * @param newList the new list of text designs
     */
    public void setTextDesignList(TextDesignItem... newList) {
        // The varargs array is wrapped by Arrays.asList before being passed to set.
        this.textDesignList.set(Arrays.asList(newList));
    }


    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors for this parcelable.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor: base data, designs,
        // colors, default color, layout id. Changing one side without the other breaks restoring.
        super.writeToParcel(dest, flags);
        dest.writeList(this.textDesignList);
        dest.writeList(this.colorList);
        // writeValue accepts a null Integer, which is how an unset default color is preserved
        // across the Parcel.
        dest.writeValue(this.defaultTextColor);
        dest.writeString(this.defaultLayoutId);
    }
}
