/*
 * Configures and launches the photo editor for one image, and later reads back its result.
 * showEditorForImage fills a SettingsList with the basic filter, font, frame and overlay packs. It
 * points loading at the given URI and saving at a directory derived from that URI, and adds the
 * app's custom frames and stickers through CustomFramesHandler and CustomStickersHandler. It then
 * starts the editor for a result with EDIT_PICTURE_REQUEST_CODE. When that result arrives,
 * getPathOfNewImage takes the edited path from the returned Intent and asks the media scanner to
 * index both files.
 */
package com.gallavio.photoedit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.gallavio.util.FileAdapter;

import java.io.File;
import java.util.ArrayList;

import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic;
import ly.img.android.pesdk.assets.font.basic.FontPackBasic;
import ly.img.android.pesdk.assets.frame.basic.FramePackBasic;
import ly.img.android.pesdk.assets.overlay.basic.OverlayPackBasic;
import ly.img.android.pesdk.assets.sticker.emoticons.StickerPackEmoticons;
import ly.img.android.pesdk.assets.sticker.shapes.StickerPackShapes;
import ly.img.android.pesdk.backend.model.config.FrameAsset;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;

/**
 * Implementation of {@link IPhotoEditorHelper} with the PhotoEditorSDK library.
 */
public class PhotoEditorHelper implements IPhotoEditorHelper {

    /**
     * Each call creates a fresh instance; the class holds no fields, so instances are
     * interchangeable.
     */
    public static IPhotoEditorHelper getInstance() {
        return new PhotoEditorHelper();
    }

    /**
     * Nothing needs setting up for this implementation, so the call has no effect.
     */
    @Override
    public void initIfAvailable(Context applicationContext) {
    }

    @Override
    public void showEditorForImage(Uri photoUri, Fragment parentFragment, Context applicationContext) {
        SettingsList settingsList = new SettingsList();

        settingsList.getSettingsModel(UiConfigFilter.class).setFilterList(FilterPackBasic.getFilterPack());
        settingsList.getSettingsModel(UiConfigText.class).setFontList(FontPackBasic.getFontPack());
        settingsList.getSettingsModel(UiConfigFrame.class).setFrameList(FramePackBasic.getFramePack());
        settingsList.getSettingsModel(UiConfigOverlay.class).setOverlayList(OverlayPackBasic.getOverlayPack());

        AssetConfig assetConfig = settingsList.getConfig();

        // The load settings receive the source URI, and the save settings are fetched through the
        // same call chain for the export setup below.
        final EditorSaveSettings saveSettings = settingsList
                .getSettingsModel(EditorLoadSettings.class)
                .setImageSource(photoUri)
                .getSettingsModel(EditorSaveSettings.class);

        // The export directory comes from FileAdapter applied to the URI's path string, not to the
        // URI itself.
        String dirExportPath = new FileAdapter(photoUri.getPath()).getDirectoryPath();
        saveSettings.setExportDir(dirExportPath)
                .setSavePolicy(EditorSaveSettings.SavePolicy.KEEP_SOURCE_AND_CREATE_OUTPUT_IF_NECESSARY);

        final CustomFramesHandler customFramesHandler = new CustomFramesHandler(applicationContext);
        // Custom frames are registered twice: as assets in the AssetConfig, and as items appended
        // to the frame list set above from the basic pack, so they appear after the basic frames.
        if (customFramesHandler.hasCustomFrames()) {
            assetConfig.addAsset(customFramesHandler.retrieveFrameAssets()
                    .toArray(new FrameAsset[0]));

            //Do not forget to add it to the UI panel
            settingsList.getSettingsModel(UiConfigFrame.class)
                    .getFrameList()
                    .addAll(customFramesHandler.retrieveFrameItems());
        }

        // Sticker categories are collected in display order, with the custom category (when
        // present) before the emoticon and shape packs. The whole list is set once, at the end.
        ArrayList<StickerCategoryItem> stickerPacks = new ArrayList<>();
        final CustomStickersHandler customStickersHandler = new CustomStickersHandler(applicationContext);
        if (customStickersHandler.hasCustomStickers()) {
            assetConfig.addAsset(customStickersHandler.getStickersAssets()
                    .toArray(new ImageStickerAsset[0]));

            //Do not forget to add it to the UI panel
            stickerPacks.add(customStickersHandler.getStickerCategory());
        }
        stickerPacks.add(StickerPackEmoticons.getStickerCategory());
        stickerPacks.add(StickerPackShapes.getStickerCategory());
        settingsList.getSettingsModel(UiConfigSticker.class).setStickerLists(stickerPacks);

        // The builder takes the fragment's activity, but the result is routed to parentFragment
        // under EDIT_PICTURE_REQUEST_CODE, which is 4.
        new PhotoEditorBuilder(parentFragment.getActivity())
                .setSettingsList(settingsList)
                .startActivityForResult(parentFragment, IPhotoEditorHelper.EDIT_PICTURE_REQUEST_CODE);
    }

    /**
     * data must not be null. Either extra may be missing, in which case that file is not scanned;
     * a missing RESULT_IMAGE_PATH makes the method return null.
     */
    @Override
    public String getPathOfNewImage(Intent data, Context applicationContext) {
        String newImagePath = data.getStringExtra("RESULT_IMAGE_PATH");
        String sourceImagePath = data.getStringExtra("SOURCE_IMAGE_PATH");

        // Let the media scanner pick up the edited and the source files
        if (newImagePath != null) {
            applicationContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(newImagePath))));
        }
        if (sourceImagePath != null) {
            applicationContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(sourceImagePath))));
        }

        return newImagePath;
    }

    @Override
    public boolean isUsingPhotoEditingSDK(Context context) {
        // The context is ignored; the answer is the build-time flag PESDK_ENABLED.
        return isUsingPhotoEditorSDK();
    }

    private boolean isUsingPhotoEditorSDK() {
        return BuildConfig.PESDK_ENABLED;
    }
}
