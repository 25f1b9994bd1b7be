/*
 * Registers the app's own sticker images with the photo editor, driven by the integer resource
 * custom_stickers_number. For each index from 1 to that count, the drawable sticker_i is used
 * twice: as an ImageStickerAsset for the configuration and as an ImageStickerItem inside the
 * custom_stickers category shown in the panel, with the same string as the identifier in both. The
 * category icon comes from the drawable sticker_cover.
 */
package com.gallavio.photoedit;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * A helper class for adding custom sticker packs
 * to the photo editor.
 */
public class CustomStickersHandler {

    private static final String BASE_NAME = "sticker";

    private Context context;

    public CustomStickersHandler(Context context) {
        this.context = context;
    }

    public boolean hasCustomStickers() {
        return getCustomStickersNumber() != 0;
    }

    private int getCustomStickersNumber() {
        Resources resources = this.context.getResources();
        return resources.getInteger(resources.getIdentifier("custom_stickers_number", "integer", this.context.getPackageName()));
    }

    private DataSourceIdItemList<ImageStickerItem> getStickerPack() {
        DataSourceIdItemList<ImageStickerItem> items = new DataSourceIdItemList<>();

        // A count of 2 yields sticker_1 and sticker_2, each used as identifier, label and drawable
        // name. A count of 0 leaves the pack empty.
        for (int i = 1; i < getCustomStickersNumber() + 1; ++i) {
            String stickerName = BASE_NAME + "_" + i;
            items.add(new ImageStickerItem(stickerName, stickerName,
                    ImageSource.create(getDrawableId(stickerName))));
        }

        return items;
    }

    public StickerCategoryItem getStickerCategory() {
        return new StickerCategoryItem("custom_stickers",
                "custom_stickers",
                ImageSource.create(getDrawableId(BASE_NAME + "_cover")),
                getStickerPack());
    }

    public ArrayList<ImageStickerAsset> getStickersAssets() {
        ArrayList<ImageStickerAsset> stickerAssets = new ArrayList<>();

        for (int i = 1; i < getCustomStickersNumber() + 1; ++i) {
            String stickerName = BASE_NAME + "_" + i;
            stickerAssets.add(new ImageStickerAsset(stickerName,
                    ImageSource.create(getDrawableId(stickerName))));
        }

        return stickerAssets;
    }

    /**
     * Resolves the drawable by name in the app package; an unknown name gives 0.
     */
    private int getDrawableId(String drawableName) {
        return this.context.getResources().getIdentifier(drawableName, "drawable", this.context.getPackageName());
    }
}
