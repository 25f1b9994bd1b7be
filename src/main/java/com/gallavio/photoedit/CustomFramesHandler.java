/*
 * Turns a count stored in the app's integer resource custom_frames_number into photo editor
 * frames, looking up every image by drawable name at run time. retrieveFrameItems builds the
 * thumbnails for the frame panel, and retrieveFrameAssets builds the matching frame definitions.
 * For index i both use the identifier "Frame" + i, which pairs a panel entry with its asset, so
 * callers register both lists. hasCustomFrames lets a caller skip the work when the count is zero.
 */
package com.gallavio.photoedit;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.frame.CustomPatchFrameAsset;
import ly.img.android.pesdk.backend.frame.FrameImageGroup;
import ly.img.android.pesdk.backend.frame.FrameLayoutMode;
import ly.img.android.pesdk.backend.frame.FrameTileMode;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.ui.panels.item.FrameItem;

/**
 * A helper class for adding custom frames
 * to the photo editor.
 */
class CustomFramesHandler {

    private static final String BASE_NAME = "Frame";

    private Context context;

    public CustomFramesHandler(Context context) {
        this.context = context;
    }

    public boolean hasCustomFrames() {
        return getCustomFramesNumber() != 0;
    }

    /**
     * The resource is looked up by name, so the integer must exist in the app package:
     * getIdentifier yields 0 for an unknown name, and getInteger then throws
     * Resources.NotFoundException.
     */
    public int getCustomFramesNumber() {
        Resources resources = this.context.getResources();
        return resources.getInteger(resources.getIdentifier("custom_frames_number", "integer", this.context.getPackageName()));
    }

    public ArrayList<FrameItem> retrieveFrameItems() {
        ArrayList<FrameItem> frameItems = new ArrayList<>();

        // Indices run from 1 up to and including the count: a count of 3 gives Frame1, Frame2 and
        // Frame3 with thumbnails frame_thumb_1 to frame_thumb_3. The count is read from resources
        // again on every loop check.
        for (int i = 1; i < getCustomFramesNumber() + 1; i++) {
            frameItems.add(new FrameItem(BASE_NAME + i,
                    R.string.pesdk_frame_asset_dia,
                    ImageSource.create(getDrawableId("frame_thumb_" + i))));
        }

        return frameItems;
    }

    public ArrayList<FrameAsset> retrieveFrameAssets() {
        ArrayList<FrameAsset> frameAssets = new ArrayList<>();

        for (int i = 1; i < getCustomFramesNumber() + 1; i++) {
            frameAssets.add(retrieveFrameAsset(i));
        }

        return frameAssets;
    }

    /**
     * Each frame needs eight drawables suffixed with its number. The top and bottom groups take a
     * left corner, a repeated middle and a right corner, and each side is a single repeated image.
     */
    private FrameAsset retrieveFrameAsset(int customFrameNumber) {

        return new FrameAsset(BASE_NAME + customFrameNumber,
                new CustomPatchFrameAsset(FrameLayoutMode.HorizontalInside,
                        new FrameImageGroup(
                                ImageSource.create(getDrawableId("frame_top_left_" + customFrameNumber)),
                                ImageSource.create(getDrawableId("frame_top_" + customFrameNumber)),
                                FrameTileMode.Repeat,
                                ImageSource.create(getDrawableId("frame_top_right_" + customFrameNumber))),
                        new FrameImageGroup(
                                ImageSource.create(getDrawableId("frame_lateral_left_" + customFrameNumber)),
                                FrameTileMode.Repeat),
                        new FrameImageGroup(
                                ImageSource.create(getDrawableId("frame_lateral_right_" + customFrameNumber)),
                                FrameTileMode.Repeat),
                        new FrameImageGroup(
                                ImageSource.create(getDrawableId("frame_bottom_left_" + customFrameNumber)),
                                ImageSource.create(getDrawableId("frame_bottom_" + customFrameNumber)),
                                FrameTileMode.Repeat,
                                ImageSource.create(getDrawableId("frame_bottom_right_" + customFrameNumber))))
                , 0.15f);
    }

    /**
     * Returns 0 when no drawable has this name, so a missing image is not reported here.
     */
    private int getDrawableId(String drawableName) {
        return this.context.getResources().getIdentifier(drawableName, "drawable", this.context.getPackageName());
    }
}
