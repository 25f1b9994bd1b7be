package com.gallavio.androidsync;

import androidx.annotation.Keep;

import java.util.HashMap;

import ly.img.android.events.$EventCall_AssetConfig_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_AssetConfig_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_AssetConfig_STATE_REVERTED;
import ly.img.android.events.$EventCall_AssetConfig_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_BrushSettings_COLOR;
import ly.img.android.events.$EventCall_BrushSettings_COLOR_MainThread;
import ly.img.android.events.$EventCall_BrushSettings_EDIT_MODE;
import ly.img.android.events.$EventCall_BrushSettings_EDIT_MODE_MainThread;
import ly.img.android.events.$EventCall_BrushSettings_HARDNESS;
import ly.img.android.events.$EventCall_BrushSettings_HARDNESS_MainThread;
import ly.img.android.events.$EventCall_BrushSettings_SIZE;
import ly.img.android.events.$EventCall_BrushSettings_SIZE_MainThread;
import ly.img.android.events.$EventCall_BrushSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_BrushSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_CameraSettings_BACKGROUND_COLOR;
import ly.img.android.events.$EventCall_CameraSettings_BACKGROUND_COLOR_MainThread;
import ly.img.android.events.$EventCall_CameraSettings_CAMERA_ROLL_INTENT;
import ly.img.android.events.$EventCall_CameraSettings_CAMERA_ROLL_INTENT_MainThread;
import ly.img.android.events.$EventCall_CameraSettings_OUTPUT_PATH;
import ly.img.android.events.$EventCall_CameraSettings_OUTPUT_PATH_MainThread;
import ly.img.android.events.$EventCall_CameraSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_CameraSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_CameraState_CAMERA_FACE_SWITCH;
import ly.img.android.events.$EventCall_CameraState_CAMERA_FACE_SWITCH_MainThread;
import ly.img.android.events.$EventCall_CameraState_FILTER_PANEL_CLOSE;
import ly.img.android.events.$EventCall_CameraState_FILTER_PANEL_CLOSE_MainThread;
import ly.img.android.events.$EventCall_CameraState_FILTER_PANEL_OPEN;
import ly.img.android.events.$EventCall_CameraState_FILTER_PANEL_OPEN_MainThread;
import ly.img.android.events.$EventCall_CameraState_FLASH_MODE;
import ly.img.android.events.$EventCall_CameraState_FLASH_MODE_MainThread;
import ly.img.android.events.$EventCall_CameraState_HDR_MODE;
import ly.img.android.events.$EventCall_CameraState_HDR_MODE_MainThread;
import ly.img.android.events.$EventCall_CameraState_IS_READY;
import ly.img.android.events.$EventCall_CameraState_IS_READY_MainThread;
import ly.img.android.events.$EventCall_CameraState_PHOTO_ROLL_CANCELED;
import ly.img.android.events.$EventCall_CameraState_PHOTO_ROLL_CANCELED_MainThread;
import ly.img.android.events.$EventCall_CameraState_PHOTO_ROLL_OPEN;
import ly.img.android.events.$EventCall_CameraState_PHOTO_ROLL_OPEN_MainThread;
import ly.img.android.events.$EventCall_CameraState_PICTURE_TAKE;
import ly.img.android.events.$EventCall_CameraState_PICTURE_TAKEN;
import ly.img.android.events.$EventCall_CameraState_PICTURE_TAKEN_MainThread;
import ly.img.android.events.$EventCall_CameraState_PICTURE_TAKE_MainThread;
import ly.img.android.events.$EventCall_CameraState_STATE_REVERTED;
import ly.img.android.events.$EventCall_CameraState_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_BLACKS;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_BLACKS_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_BRIGHTNESS;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_BRIGHTNESS_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_CLARITY;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_CLARITY_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_CONTRAST;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_CONTRAST_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_EXPOSURE;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_EXPOSURE_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_GAMMA;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_GAMMA_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_HIGHLIGHT;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_HIGHLIGHT_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_SATURATION;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_SATURATION_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_SHADOW;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_SHADOW_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_TEMPERATURE;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_TEMPERATURE_MainThread;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_WHITES;
import ly.img.android.events.$EventCall_ColorAdjustmentSettings_WHITES_MainThread;
import ly.img.android.events.$EventCall_ColorPipetteState_COLOR;
import ly.img.android.events.$EventCall_ColorPipetteState_COLOR_MainThread;
import ly.img.android.events.$EventCall_ColorPipetteState_POSITION;
import ly.img.android.events.$EventCall_ColorPipetteState_POSITION_MainThread;
import ly.img.android.events.$EventCall_ColorPipetteState_SMOOTH_COLOR;
import ly.img.android.events.$EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread;
import ly.img.android.events.$EventCall_ColorPipetteState_STATE_REVERTED;
import ly.img.android.events.$EventCall_ColorPipetteState_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_EditorLoadSettings_IMAGE_IS_BROKEN;
import ly.img.android.events.$EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread;
import ly.img.android.events.$EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY;
import ly.img.android.events.$EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread;
import ly.img.android.events.$EventCall_EditorLoadSettings_SOURCE_IMAGE;
import ly.img.android.events.$EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO;
import ly.img.android.events.$EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread;
import ly.img.android.events.$EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread;
import ly.img.android.events.$EventCall_EditorLoadSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_EditorLoadSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_EditorSaveSettings_CHANGE_SIZE;
import ly.img.android.events.$EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread;
import ly.img.android.events.$EventCall_EditorSaveSettings_JPEG_QUALITY;
import ly.img.android.events.$EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread;
import ly.img.android.events.$EventCall_EditorSaveSettings_OUTPUT_PATH;
import ly.img.android.events.$EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread;
import ly.img.android.events.$EventCall_EditorSaveSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_EditorSaveSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_CANVAS_MODE;
import ly.img.android.events.$EventCall_EditorShowState_CANVAS_MODE_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_CHANGE_SIZE;
import ly.img.android.events.$EventCall_EditorShowState_CHANGE_SIZE_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_EDIT_MODE;
import ly.img.android.events.$EventCall_EditorShowState_EDIT_MODE_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT;
import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_IS_READY;
import ly.img.android.events.$EventCall_EditorShowState_IS_READY_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_DOUBLE_TAPPED;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_START;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_START_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_DIRTY;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_DIRTY_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_IS_READY;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_IS_READY_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_RENDERED;
import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_RENDERED_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_STAGE_OVERLAP;
import ly.img.android.events.$EventCall_EditorShowState_STAGE_OVERLAP_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_STATE_REVERTED;
import ly.img.android.events.$EventCall_EditorShowState_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION_MainThread;
import ly.img.android.events.$EventCall_EditorShowState_UI_OVERLAY_INVALID;
import ly.img.android.events.$EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread;
import ly.img.android.events.$EventCall_FilterSettings_FILTER;
import ly.img.android.events.$EventCall_FilterSettings_FILTER_MainThread;
import ly.img.android.events.$EventCall_FilterSettings_INTENSITY;
import ly.img.android.events.$EventCall_FilterSettings_INTENSITY_MainThread;
import ly.img.android.events.$EventCall_FilterSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_FilterSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_FocusSettings_GRADIENT_RADIUS;
import ly.img.android.events.$EventCall_FocusSettings_GRADIENT_RADIUS_MainThread;
import ly.img.android.events.$EventCall_FocusSettings_INTENSITY;
import ly.img.android.events.$EventCall_FocusSettings_INTENSITY_MainThread;
import ly.img.android.events.$EventCall_FocusSettings_MODE;
import ly.img.android.events.$EventCall_FocusSettings_MODE_MainThread;
import ly.img.android.events.$EventCall_FocusSettings_POSITION;
import ly.img.android.events.$EventCall_FocusSettings_POSITION_MainThread;
import ly.img.android.events.$EventCall_FocusSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_FocusSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_CONFIG;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_CONFIG_MainThread;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_OPACITY;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_OPACITY_MainThread;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_SCALE;
import ly.img.android.events.$EventCall_FrameSettings_FRAME_SCALE_MainThread;
import ly.img.android.events.$EventCall_FrameSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_FrameSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_HistoryState_CURRENT_STATE_UPDATED;
import ly.img.android.events.$EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED_MainThread;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_REDO_MainThread;
import ly.img.android.events.$EventCall_HistoryState_STATE_REVERTED;
import ly.img.android.events.$EventCall_HistoryState_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO_MainThread;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_COLOR_FILTER;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_COLOR_FILTER_MainThread;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_CONFIG;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_CONFIG_MainThread;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_EDIT_MODE;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_EDIT_MODE_MainThread;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_FLIP_HORIZONTAL;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_FLIP_HORIZONTAL_MainThread;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_FLIP_VERTICAL;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_FLIP_VERTICAL_MainThread;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_INK_COLOR;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_INK_COLOR_MainThread;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_PLACEMENT_INVALID;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_PLACEMENT_INVALID_MainThread;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_POSITION;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_POSITION_MainThread;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_TINT_COLOR;
import ly.img.android.events.$EventCall_ImageStickerLayerSettings_TINT_COLOR_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_ACTIVE_LAYER;
import ly.img.android.events.$EventCall_LayerListSettings_ACTIVE_LAYER_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_ADD_LAYER;
import ly.img.android.events.$EventCall_LayerListSettings_ADD_LAYER_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_BACKGROUND_COLOR;
import ly.img.android.events.$EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_BRING_TO_FRONT;
import ly.img.android.events.$EventCall_LayerListSettings_BRING_TO_FRONT_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_PREVIEW_DIRTY;
import ly.img.android.events.$EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_REMOVE_LAYER;
import ly.img.android.events.$EventCall_LayerListSettings_REMOVE_LAYER_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER_MainThread;
import ly.img.android.events.$EventCall_LayerListSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_LayerListSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_OverlaySettings_BACKDROP;
import ly.img.android.events.$EventCall_OverlaySettings_BACKDROP_MainThread;
import ly.img.android.events.$EventCall_OverlaySettings_BLEND_MODE;
import ly.img.android.events.$EventCall_OverlaySettings_BLEND_MODE_MainThread;
import ly.img.android.events.$EventCall_OverlaySettings_INTENSITY;
import ly.img.android.events.$EventCall_OverlaySettings_INTENSITY_MainThread;
import ly.img.android.events.$EventCall_OverlaySettings_PLACEMENT_INVALID;
import ly.img.android.events.$EventCall_OverlaySettings_PLACEMENT_INVALID_MainThread;
import ly.img.android.events.$EventCall_OverlaySettings_POSITION;
import ly.img.android.events.$EventCall_OverlaySettings_POSITION_MainThread;
import ly.img.android.events.$EventCall_OverlaySettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_OverlaySettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_FINISH;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_FINISH_MainThread;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_PROGRESS;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_PROGRESS_MainThread;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_START;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_START_MainThread;
import ly.img.android.events.$EventCall_ProgressState_PREVIEW_BUSY;
import ly.img.android.events.$EventCall_ProgressState_PREVIEW_BUSY_MainThread;
import ly.img.android.events.$EventCall_ProgressState_PREVIEW_IDLE;
import ly.img.android.events.$EventCall_ProgressState_PREVIEW_IDLE_MainThread;
import ly.img.android.events.$EventCall_ProgressState_STATE_REVERTED;
import ly.img.android.events.$EventCall_ProgressState_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_COLOR;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_COLOR_FILTER;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_COLOR_FILTER_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_COLOR_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_CONFIG;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_CONFIG_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_EDIT_MODE;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_EDIT_MODE_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_FLIP_VERTICAL;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_FLIP_VERTICAL_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_INVERT;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_INVERT_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_PADDING;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_PADDING_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_PLACEMENT_INVALID;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_PLACEMENT_INVALID_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_POSITION;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_POSITION_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_SEED;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_SEED_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_TEXT;
import ly.img.android.events.$EventCall_TextDesignLayerSettings_TEXT_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_BOUNDING_BOX;
import ly.img.android.events.$EventCall_TextLayerSettings_BOUNDING_BOX_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_COLOR_FILTER;
import ly.img.android.events.$EventCall_TextLayerSettings_COLOR_FILTER_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_CONFIG;
import ly.img.android.events.$EventCall_TextLayerSettings_CONFIG_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_EDIT_MODE;
import ly.img.android.events.$EventCall_TextLayerSettings_EDIT_MODE_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_FLIP_HORIZONTAL;
import ly.img.android.events.$EventCall_TextLayerSettings_FLIP_HORIZONTAL_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_FLIP_VERTICAL;
import ly.img.android.events.$EventCall_TextLayerSettings_FLIP_VERTICAL_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_PLACEMENT_INVALID;
import ly.img.android.events.$EventCall_TextLayerSettings_PLACEMENT_INVALID_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_POSITION;
import ly.img.android.events.$EventCall_TextLayerSettings_POSITION_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_TextLayerSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_TextLayerSettings_TEXT_SIZE;
import ly.img.android.events.$EventCall_TextLayerSettings_TEXT_SIZE_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.events.$EventCall_TransformSettings_ASPECT_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_CROP_RECT;
import ly.img.android.events.$EventCall_TransformSettings_CROP_RECT_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_CROP_RECT_TRANSLATE;
import ly.img.android.events.$EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_HORIZONTAL_FLIP;
import ly.img.android.events.$EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_ORIENTATION;
import ly.img.android.events.$EventCall_TransformSettings_ORIENTATION_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_ORIENTATION_OFFSET;
import ly.img.android.events.$EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_ROTATION;
import ly.img.android.events.$EventCall_TransformSettings_ROTATION_MainThread;
import ly.img.android.events.$EventCall_TransformSettings_STATE_REVERTED;
import ly.img.android.events.$EventCall_TransformSettings_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigAdjustment_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigAdjustment_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigAdjustment_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigAdjustment_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigAspect_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigAspect_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigAspect_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigAspect_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigBrush_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigBrush_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigBrush_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigBrush_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigFilter_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigFilter_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigFilter_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigFilter_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigFocus_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigFocus_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigFocus_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigFocus_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigFrame_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigFrame_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigFrame_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigFrame_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigMainMenu_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigMainMenu_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigMainMenu_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigMainMenu_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigOverlay_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigOverlay_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigOverlay_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigOverlay_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigSticker_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigSticker_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigTextDesign_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigTextDesign_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigTextDesign_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigTextDesign_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigText_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigText_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigText_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigText_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiConfigTheme_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigTheme_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigTheme_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_ACCEPT_AND_LEAVE;
import ly.img.android.events.$EventCall_UiStateMenu_ACCEPT_AND_LEAVE_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_ACCEPT_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_ACCEPT_CLICKED_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_CANCEL_AND_LEAVE;
import ly.img.android.events.$EventCall_UiStateMenu_CANCEL_AND_LEAVE_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_CANCEL_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_CANCEL_CLICKED_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_CLOSE_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_CLOSE_CLICKED_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_ENTER_GROUND;
import ly.img.android.events.$EventCall_UiStateMenu_ENTER_GROUND_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_ENTER_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_ENTER_TOOL_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_REFRESH_PANEL;
import ly.img.android.events.$EventCall_UiStateMenu_REFRESH_PANEL_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_SAVE_CLICKED;
import ly.img.android.events.$EventCall_UiStateMenu_SAVE_CLICKED_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiStateMenu_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED_MainThread;
import ly.img.android.events.$EventCall_UiStateSticker_SELECTED_CATEGORY_CHANGED;
import ly.img.android.events.$EventCall_UiStateSticker_SELECTED_CATEGORY_CHANGED_MainThread;
import ly.img.android.events.$EventCall_UiStateSticker_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiStateSticker_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiState_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiState_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiState_TOOL_MODE;
import ly.img.android.events.$EventCall_UiState_TOOL_MODE_MainThread;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * Event tables: for each event name a numeric id is recorded and a pair of callers is created,
 * one for the regular thread and one for the main thread.
 */
public class PESDKEvents implements EventHandlerInterface {

    /**
     * Maps each event name to its index in the caller arrays below. The constructor fills it with
     * 183 entries, ids 0 through 182. It is public and mutable, so anything holding this object
     * can add, change or remove entries after construction.
     */
    public HashMap<String, Integer> idMap = new HashMap<>();
    /**
     * One flag array shared by every caller, both the regular and the main-thread ones. Each
     * EventCaller and EventCallerOnMain receives this same reference rather than its own array.
     * Its length must match the two caller arrays.
     */
    private boolean[] initStates;
    /**
     * Regular-thread callers, indexed by the id stored in idMap for the same name.
     */
    private EventCaller[] eventCallerList;
    /**
     * Main-thread callers. Slot i holds the main-thread twin of eventCallerList[i], so both arrays
     * must keep the same order and length.
     */
    private EventCaller[] eventCallerMainThreadList;

    /**
     * Create a new EventHandler.
     *
     * @param handler the stateHandler where the EventHandler is connected to
     */
    @Keep
    public PESDKEvents(StateHandler handler) {
        // Starts at -1 so that the first "++i" yields id 0. Each registration pre-increments
        // exactly once, so ids are dense and follow declaration order. Because ids are positional,
        // inserting, removing or reordering a block shifts the id of every later event.
        int i = -1;

        {
            /* Init arrays */
            initStates = new boolean[183];
            eventCallerList = new EventCaller[183];
            eventCallerMainThreadList = new EventCaller[183];
        }

        // Each block follows the same three-step pattern. First it reserves the next id under the
        // name. Then it stores the regular caller at that id, and finally the main-thread caller
        // at the same id. The name string passed to the callers and the idMap key must be spelled
        // identically, otherwise the lookup by name and the caller's own name disagree.
        idMap.put("AssetConfig_CONFIG_DIRTY", ++i);
        // Passes the shared handler and initStates together with the event name and the generated
        // call interface for this event.
        eventCallerList[i] = new EventCaller(handler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE);
        // EventCallerOnMain is stored in the main-thread array and uses the "_MainThread" call
        // interface of the same event.
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        // The STATE_REVERTED blocks appear once per settings or state class. Each has its own id;
        // they are separate events that share a suffix.
        idMap.put("AssetConfig_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // BrushSettings events take ids 2 to 6. STATE_REVERTED comes first in this group, while
        // AssetConfig put it second. The order within a group carries no meaning beyond the id it
        // produces.
        idMap.put("BrushSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "BrushSettings_STATE_REVERTED", $EventCall_BrushSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "BrushSettings_STATE_REVERTED", $EventCall_BrushSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("BrushSettings_SIZE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "BrushSettings_SIZE", $EventCall_BrushSettings_SIZE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "BrushSettings_SIZE", $EventCall_BrushSettings_SIZE_MainThread.CALL_INTERFACE);

        idMap.put("BrushSettings_COLOR", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "BrushSettings_COLOR", $EventCall_BrushSettings_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "BrushSettings_COLOR", $EventCall_BrushSettings_COLOR_MainThread.CALL_INTERFACE);

        idMap.put("BrushSettings_HARDNESS", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "BrushSettings_HARDNESS", $EventCall_BrushSettings_HARDNESS.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "BrushSettings_HARDNESS", $EventCall_BrushSettings_HARDNESS_MainThread.CALL_INTERFACE);

        idMap.put("BrushSettings_EDIT_MODE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "BrushSettings_EDIT_MODE", $EventCall_BrushSettings_EDIT_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "BrushSettings_EDIT_MODE", $EventCall_BrushSettings_EDIT_MODE_MainThread.CALL_INTERFACE);

        // CameraSettings events take ids 7 to 10.
        idMap.put("CameraSettings_OUTPUT_PATH", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraSettings_OUTPUT_PATH", $EventCall_CameraSettings_OUTPUT_PATH.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraSettings_OUTPUT_PATH", $EventCall_CameraSettings_OUTPUT_PATH_MainThread.CALL_INTERFACE);

        idMap.put("CameraSettings_BACKGROUND_COLOR", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraSettings_BACKGROUND_COLOR", $EventCall_CameraSettings_BACKGROUND_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraSettings_BACKGROUND_COLOR", $EventCall_CameraSettings_BACKGROUND_COLOR_MainThread.CALL_INTERFACE);

        idMap.put("CameraSettings_CAMERA_ROLL_INTENT", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraSettings_CAMERA_ROLL_INTENT", $EventCall_CameraSettings_CAMERA_ROLL_INTENT.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraSettings_CAMERA_ROLL_INTENT", $EventCall_CameraSettings_CAMERA_ROLL_INTENT_MainThread.CALL_INTERFACE);

        idMap.put("CameraSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraSettings_STATE_REVERTED", $EventCall_CameraSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraSettings_STATE_REVERTED", $EventCall_CameraSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // CameraState events take ids 11 to 21. PICTURE_TAKE at id 18 and PICTURE_TAKEN at id 19
        // are distinct names and must not be merged.
        idMap.put("CameraState_IS_READY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraState_IS_READY", $EventCall_CameraState_IS_READY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraState_IS_READY", $EventCall_CameraState_IS_READY_MainThread.CALL_INTERFACE);

        idMap.put("CameraState_FILTER_PANEL_OPEN", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraState_FILTER_PANEL_OPEN", $EventCall_CameraState_FILTER_PANEL_OPEN.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraState_FILTER_PANEL_OPEN", $EventCall_CameraState_FILTER_PANEL_OPEN_MainThread.CALL_INTERFACE);

        idMap.put("CameraState_FILTER_PANEL_CLOSE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraState_FILTER_PANEL_CLOSE", $EventCall_CameraState_FILTER_PANEL_CLOSE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraState_FILTER_PANEL_CLOSE", $EventCall_CameraState_FILTER_PANEL_CLOSE_MainThread.CALL_INTERFACE);

        idMap.put("CameraState_FLASH_MODE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraState_FLASH_MODE", $EventCall_CameraState_FLASH_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraState_FLASH_MODE", $EventCall_CameraState_FLASH_MODE_MainThread.CALL_INTERFACE);

        idMap.put("CameraState_HDR_MODE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraState_HDR_MODE", $EventCall_CameraState_HDR_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraState_HDR_MODE", $EventCall_CameraState_HDR_MODE_MainThread.CALL_INTERFACE);

        idMap.put("CameraState_CAMERA_FACE_SWITCH", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraState_CAMERA_FACE_SWITCH", $EventCall_CameraState_CAMERA_FACE_SWITCH.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraState_CAMERA_FACE_SWITCH", $EventCall_CameraState_CAMERA_FACE_SWITCH_MainThread.CALL_INTERFACE);

        idMap.put("CameraState_PICTURE_TAKE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraState_PICTURE_TAKE", $EventCall_CameraState_PICTURE_TAKE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraState_PICTURE_TAKE", $EventCall_CameraState_PICTURE_TAKE_MainThread.CALL_INTERFACE);

        idMap.put("CameraState_PICTURE_TAKEN", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraState_PICTURE_TAKEN", $EventCall_CameraState_PICTURE_TAKEN.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraState_PICTURE_TAKEN", $EventCall_CameraState_PICTURE_TAKEN_MainThread.CALL_INTERFACE);

        idMap.put("CameraState_PHOTO_ROLL_OPEN", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraState_PHOTO_ROLL_OPEN", $EventCall_CameraState_PHOTO_ROLL_OPEN.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraState_PHOTO_ROLL_OPEN", $EventCall_CameraState_PHOTO_ROLL_OPEN_MainThread.CALL_INTERFACE);

        idMap.put("CameraState_PHOTO_ROLL_CANCELED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraState_PHOTO_ROLL_CANCELED", $EventCall_CameraState_PHOTO_ROLL_CANCELED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraState_PHOTO_ROLL_CANCELED", $EventCall_CameraState_PHOTO_ROLL_CANCELED_MainThread.CALL_INTERFACE);

        idMap.put("CameraState_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "CameraState_STATE_REVERTED", $EventCall_CameraState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "CameraState_STATE_REVERTED", $EventCall_CameraState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // ColorAdjustmentSettings events take ids 22 to 34, the largest settings group after
        // EditorShowState.
        idMap.put("ColorAdjustmentSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_STATE_REVERTED", $EventCall_ColorAdjustmentSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_STATE_REVERTED", $EventCall_ColorAdjustmentSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_PREVIEW_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_PREVIEW_DIRTY", $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_PREVIEW_DIRTY", $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_TEMPERATURE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_TEMPERATURE", $EventCall_ColorAdjustmentSettings_TEMPERATURE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_TEMPERATURE", $EventCall_ColorAdjustmentSettings_TEMPERATURE_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_SATURATION", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_SATURATION", $EventCall_ColorAdjustmentSettings_SATURATION.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_SATURATION", $EventCall_ColorAdjustmentSettings_SATURATION_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_BRIGHTNESS", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_BRIGHTNESS", $EventCall_ColorAdjustmentSettings_BRIGHTNESS.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_BRIGHTNESS", $EventCall_ColorAdjustmentSettings_BRIGHTNESS_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_HIGHLIGHT", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_HIGHLIGHT", $EventCall_ColorAdjustmentSettings_HIGHLIGHT.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_HIGHLIGHT", $EventCall_ColorAdjustmentSettings_HIGHLIGHT_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_CONTRAST", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_CONTRAST", $EventCall_ColorAdjustmentSettings_CONTRAST.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_CONTRAST", $EventCall_ColorAdjustmentSettings_CONTRAST_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_EXPOSURE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_EXPOSURE", $EventCall_ColorAdjustmentSettings_EXPOSURE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_EXPOSURE", $EventCall_ColorAdjustmentSettings_EXPOSURE_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_CLARITY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_CLARITY", $EventCall_ColorAdjustmentSettings_CLARITY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_CLARITY", $EventCall_ColorAdjustmentSettings_CLARITY_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_SHADOW", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_SHADOW", $EventCall_ColorAdjustmentSettings_SHADOW.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_SHADOW", $EventCall_ColorAdjustmentSettings_SHADOW_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_BLACKS", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_BLACKS", $EventCall_ColorAdjustmentSettings_BLACKS.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_BLACKS", $EventCall_ColorAdjustmentSettings_BLACKS_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_WHITES", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_WHITES", $EventCall_ColorAdjustmentSettings_WHITES.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_WHITES", $EventCall_ColorAdjustmentSettings_WHITES_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_GAMMA", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_GAMMA", $EventCall_ColorAdjustmentSettings_GAMMA.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_GAMMA", $EventCall_ColorAdjustmentSettings_GAMMA_MainThread.CALL_INTERFACE);

        // ColorPipetteState events take ids 35 to 38.
        idMap.put("ColorPipetteState_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("ColorPipetteState_POSITION", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION_MainThread.CALL_INTERFACE);

        idMap.put("ColorPipetteState_COLOR", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR_MainThread.CALL_INTERFACE);

        idMap.put("ColorPipetteState_SMOOTH_COLOR", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread.CALL_INTERFACE);

        // EditorLoadSettings events take ids 39 to 43. SOURCE_IMAGE and SOURCE_IMAGE_INFO are
        // separate keys; since idMap matches whole strings, one name being a prefix of another
        // causes no clash.
        idMap.put("EditorLoadSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("EditorLoadSettings_SOURCE_IMAGE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread.CALL_INTERFACE);

        idMap.put("EditorLoadSettings_SOURCE_IMAGE_INFO", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread.CALL_INTERFACE);

        idMap.put("EditorLoadSettings_PREVIEW_IMAGE_READY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread.CALL_INTERFACE);

        idMap.put("EditorLoadSettings_IMAGE_IS_BROKEN", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread.CALL_INTERFACE);

        // EditorSaveSettings events take ids 44 to 47. EditorShowState also has a CHANGE_SIZE
        // event. The class prefix is what keeps the two keys distinct in idMap.
        idMap.put("EditorSaveSettings_OUTPUT_PATH", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread.CALL_INTERFACE);

        idMap.put("EditorSaveSettings_JPEG_QUALITY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread.CALL_INTERFACE);

        idMap.put("EditorSaveSettings_CHANGE_SIZE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread.CALL_INTERFACE);

        idMap.put("EditorSaveSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // EditorShowState events take ids 48 to 62.
        idMap.put("EditorShowState_CHANGE_SIZE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_IMAGE_RECT", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_EDIT_MODE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_IS_READY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_CANVAS_MODE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_STAGE_OVERLAP", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_PREVIEW_IS_READY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_TRANSFORMATION", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_UI_OVERLAY_INVALID", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_LAYER_DOUBLE_TAPPED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_PREVIEW_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_PREVIEW_RENDERED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_LAYER_TOUCH_START", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_LAYER_TOUCH_END", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // FilterSettings events take ids 63 to 65.
        idMap.put("FilterSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FilterSettings_STATE_REVERTED", $EventCall_FilterSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FilterSettings_STATE_REVERTED", $EventCall_FilterSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("FilterSettings_FILTER", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FilterSettings_FILTER", $EventCall_FilterSettings_FILTER.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FilterSettings_FILTER", $EventCall_FilterSettings_FILTER_MainThread.CALL_INTERFACE);

        idMap.put("FilterSettings_INTENSITY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FilterSettings_INTENSITY", $EventCall_FilterSettings_INTENSITY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FilterSettings_INTENSITY", $EventCall_FilterSettings_INTENSITY_MainThread.CALL_INTERFACE);

        // FocusSettings events take ids 66 to 70.
        idMap.put("FocusSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FocusSettings_STATE_REVERTED", $EventCall_FocusSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FocusSettings_STATE_REVERTED", $EventCall_FocusSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("FocusSettings_MODE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FocusSettings_MODE", $EventCall_FocusSettings_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FocusSettings_MODE", $EventCall_FocusSettings_MODE_MainThread.CALL_INTERFACE);

        idMap.put("FocusSettings_POSITION", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FocusSettings_POSITION", $EventCall_FocusSettings_POSITION.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FocusSettings_POSITION", $EventCall_FocusSettings_POSITION_MainThread.CALL_INTERFACE);

        idMap.put("FocusSettings_GRADIENT_RADIUS", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FocusSettings_GRADIENT_RADIUS", $EventCall_FocusSettings_GRADIENT_RADIUS.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FocusSettings_GRADIENT_RADIUS", $EventCall_FocusSettings_GRADIENT_RADIUS_MainThread.CALL_INTERFACE);

        idMap.put("FocusSettings_INTENSITY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FocusSettings_INTENSITY", $EventCall_FocusSettings_INTENSITY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FocusSettings_INTENSITY", $EventCall_FocusSettings_INTENSITY_MainThread.CALL_INTERFACE);

        // FrameSettings events take ids 71 to 74.
        idMap.put("FrameSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FrameSettings_STATE_REVERTED", $EventCall_FrameSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FrameSettings_STATE_REVERTED", $EventCall_FrameSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("FrameSettings_FRAME_CONFIG", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FrameSettings_FRAME_CONFIG", $EventCall_FrameSettings_FRAME_CONFIG.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FrameSettings_FRAME_CONFIG", $EventCall_FrameSettings_FRAME_CONFIG_MainThread.CALL_INTERFACE);

        idMap.put("FrameSettings_FRAME_SCALE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FrameSettings_FRAME_SCALE", $EventCall_FrameSettings_FRAME_SCALE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FrameSettings_FRAME_SCALE", $EventCall_FrameSettings_FRAME_SCALE_MainThread.CALL_INTERFACE);

        idMap.put("FrameSettings_FRAME_OPACITY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FrameSettings_FRAME_OPACITY", $EventCall_FrameSettings_FRAME_OPACITY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FrameSettings_FRAME_OPACITY", $EventCall_FrameSettings_FRAME_OPACITY_MainThread.CALL_INTERFACE);

        // HistoryState events take ids 75 to 80.
        idMap.put("HistoryState_UNDO", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_REDO", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_CURRENT_STATE_UPDATED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_HISTORY_CREATED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // ImageStickerLayerSettings events take ids 81 to 90.
        idMap.put("ImageStickerLayerSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ImageStickerLayerSettings_STATE_REVERTED", $EventCall_ImageStickerLayerSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ImageStickerLayerSettings_STATE_REVERTED", $EventCall_ImageStickerLayerSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("ImageStickerLayerSettings_CONFIG", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ImageStickerLayerSettings_CONFIG", $EventCall_ImageStickerLayerSettings_CONFIG.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ImageStickerLayerSettings_CONFIG", $EventCall_ImageStickerLayerSettings_CONFIG_MainThread.CALL_INTERFACE);

        idMap.put("ImageStickerLayerSettings_POSITION", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ImageStickerLayerSettings_POSITION", $EventCall_ImageStickerLayerSettings_POSITION.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ImageStickerLayerSettings_POSITION", $EventCall_ImageStickerLayerSettings_POSITION_MainThread.CALL_INTERFACE);

        idMap.put("ImageStickerLayerSettings_EDIT_MODE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ImageStickerLayerSettings_EDIT_MODE", $EventCall_ImageStickerLayerSettings_EDIT_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ImageStickerLayerSettings_EDIT_MODE", $EventCall_ImageStickerLayerSettings_EDIT_MODE_MainThread.CALL_INTERFACE);

        idMap.put("ImageStickerLayerSettings_INK_COLOR", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ImageStickerLayerSettings_INK_COLOR", $EventCall_ImageStickerLayerSettings_INK_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ImageStickerLayerSettings_INK_COLOR", $EventCall_ImageStickerLayerSettings_INK_COLOR_MainThread.CALL_INTERFACE);

        idMap.put("ImageStickerLayerSettings_TINT_COLOR", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ImageStickerLayerSettings_TINT_COLOR", $EventCall_ImageStickerLayerSettings_TINT_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ImageStickerLayerSettings_TINT_COLOR", $EventCall_ImageStickerLayerSettings_TINT_COLOR_MainThread.CALL_INTERFACE);

        idMap.put("ImageStickerLayerSettings_COLOR_FILTER", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ImageStickerLayerSettings_COLOR_FILTER", $EventCall_ImageStickerLayerSettings_COLOR_FILTER.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ImageStickerLayerSettings_COLOR_FILTER", $EventCall_ImageStickerLayerSettings_COLOR_FILTER_MainThread.CALL_INTERFACE);

        idMap.put("ImageStickerLayerSettings_FLIP_VERTICAL", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ImageStickerLayerSettings_FLIP_VERTICAL", $EventCall_ImageStickerLayerSettings_FLIP_VERTICAL.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ImageStickerLayerSettings_FLIP_VERTICAL", $EventCall_ImageStickerLayerSettings_FLIP_VERTICAL_MainThread.CALL_INTERFACE);

        idMap.put("ImageStickerLayerSettings_FLIP_HORIZONTAL", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ImageStickerLayerSettings_FLIP_HORIZONTAL", $EventCall_ImageStickerLayerSettings_FLIP_HORIZONTAL.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ImageStickerLayerSettings_FLIP_HORIZONTAL", $EventCall_ImageStickerLayerSettings_FLIP_HORIZONTAL_MainThread.CALL_INTERFACE);

        idMap.put("ImageStickerLayerSettings_PLACEMENT_INVALID", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ImageStickerLayerSettings_PLACEMENT_INVALID", $EventCall_ImageStickerLayerSettings_PLACEMENT_INVALID.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ImageStickerLayerSettings_PLACEMENT_INVALID", $EventCall_ImageStickerLayerSettings_PLACEMENT_INVALID_MainThread.CALL_INTERFACE);

        // LayerListSettings events take ids 91 to 99.
        idMap.put("LayerListSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_ADD_LAYER", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_LAYER_LIST", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_REMOVE_LAYER", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_ACTIVE_LAYER", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_SELECTED_LAYER", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_BACKGROUND_COLOR", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_BRING_TO_FRONT", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_PREVIEW_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);

        // OverlaySettings events take ids 100 to 105.
        idMap.put("OverlaySettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "OverlaySettings_STATE_REVERTED", $EventCall_OverlaySettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "OverlaySettings_STATE_REVERTED", $EventCall_OverlaySettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("OverlaySettings_BACKDROP", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "OverlaySettings_BACKDROP", $EventCall_OverlaySettings_BACKDROP.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "OverlaySettings_BACKDROP", $EventCall_OverlaySettings_BACKDROP_MainThread.CALL_INTERFACE);

        idMap.put("OverlaySettings_BLEND_MODE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "OverlaySettings_BLEND_MODE", $EventCall_OverlaySettings_BLEND_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "OverlaySettings_BLEND_MODE", $EventCall_OverlaySettings_BLEND_MODE_MainThread.CALL_INTERFACE);

        idMap.put("OverlaySettings_INTENSITY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "OverlaySettings_INTENSITY", $EventCall_OverlaySettings_INTENSITY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "OverlaySettings_INTENSITY", $EventCall_OverlaySettings_INTENSITY_MainThread.CALL_INTERFACE);

        idMap.put("OverlaySettings_POSITION", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "OverlaySettings_POSITION", $EventCall_OverlaySettings_POSITION.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "OverlaySettings_POSITION", $EventCall_OverlaySettings_POSITION_MainThread.CALL_INTERFACE);

        idMap.put("OverlaySettings_PLACEMENT_INVALID", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "OverlaySettings_PLACEMENT_INVALID", $EventCall_OverlaySettings_PLACEMENT_INVALID.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "OverlaySettings_PLACEMENT_INVALID", $EventCall_OverlaySettings_PLACEMENT_INVALID_MainThread.CALL_INTERFACE);

        // ProgressState events take ids 106 to 111.
        idMap.put("ProgressState_PREVIEW_BUSY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_PREVIEW_IDLE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_EXPORT_START", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_EXPORT_FINISH", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_EXPORT_PROGRESS", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // TextDesignLayerSettings events take ids 112 to 124.
        idMap.put("TextDesignLayerSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_STATE_REVERTED", $EventCall_TextDesignLayerSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_STATE_REVERTED", $EventCall_TextDesignLayerSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_CONFIG", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_CONFIG", $EventCall_TextDesignLayerSettings_CONFIG.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_CONFIG", $EventCall_TextDesignLayerSettings_CONFIG_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_TEXT", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_TEXT", $EventCall_TextDesignLayerSettings_TEXT.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_TEXT", $EventCall_TextDesignLayerSettings_TEXT_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_SEED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_SEED", $EventCall_TextDesignLayerSettings_SEED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_SEED", $EventCall_TextDesignLayerSettings_SEED_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_COLOR", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_COLOR", $EventCall_TextDesignLayerSettings_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_COLOR", $EventCall_TextDesignLayerSettings_COLOR_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_INVERT", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_INVERT", $EventCall_TextDesignLayerSettings_INVERT.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_INVERT", $EventCall_TextDesignLayerSettings_INVERT_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_PADDING", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_PADDING", $EventCall_TextDesignLayerSettings_PADDING.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_PADDING", $EventCall_TextDesignLayerSettings_PADDING_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_POSITION", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_POSITION", $EventCall_TextDesignLayerSettings_POSITION.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_POSITION", $EventCall_TextDesignLayerSettings_POSITION_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_EDIT_MODE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_EDIT_MODE", $EventCall_TextDesignLayerSettings_EDIT_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_EDIT_MODE", $EventCall_TextDesignLayerSettings_EDIT_MODE_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_COLOR_FILTER", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_COLOR_FILTER", $EventCall_TextDesignLayerSettings_COLOR_FILTER.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_COLOR_FILTER", $EventCall_TextDesignLayerSettings_COLOR_FILTER_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_FLIP_VERTICAL", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_FLIP_VERTICAL", $EventCall_TextDesignLayerSettings_FLIP_VERTICAL.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_FLIP_VERTICAL", $EventCall_TextDesignLayerSettings_FLIP_VERTICAL_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_FLIP_HORIZONTAL", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_FLIP_HORIZONTAL", $EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_FLIP_HORIZONTAL", $EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_PLACEMENT_INVALID", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextDesignLayerSettings_PLACEMENT_INVALID", $EventCall_TextDesignLayerSettings_PLACEMENT_INVALID.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextDesignLayerSettings_PLACEMENT_INVALID", $EventCall_TextDesignLayerSettings_PLACEMENT_INVALID_MainThread.CALL_INTERFACE);

        // TextLayerSettings events take ids 125 to 134.
        idMap.put("TextLayerSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextLayerSettings_STATE_REVERTED", $EventCall_TextLayerSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextLayerSettings_STATE_REVERTED", $EventCall_TextLayerSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_CONFIG", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextLayerSettings_CONFIG", $EventCall_TextLayerSettings_CONFIG.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextLayerSettings_CONFIG", $EventCall_TextLayerSettings_CONFIG_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_POSITION", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextLayerSettings_POSITION", $EventCall_TextLayerSettings_POSITION.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextLayerSettings_POSITION", $EventCall_TextLayerSettings_POSITION_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_TEXT_SIZE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextLayerSettings_TEXT_SIZE", $EventCall_TextLayerSettings_TEXT_SIZE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextLayerSettings_TEXT_SIZE", $EventCall_TextLayerSettings_TEXT_SIZE_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_EDIT_MODE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextLayerSettings_EDIT_MODE", $EventCall_TextLayerSettings_EDIT_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextLayerSettings_EDIT_MODE", $EventCall_TextLayerSettings_EDIT_MODE_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_COLOR_FILTER", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextLayerSettings_COLOR_FILTER", $EventCall_TextLayerSettings_COLOR_FILTER.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextLayerSettings_COLOR_FILTER", $EventCall_TextLayerSettings_COLOR_FILTER_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_FLIP_VERTICAL", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextLayerSettings_FLIP_VERTICAL", $EventCall_TextLayerSettings_FLIP_VERTICAL.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextLayerSettings_FLIP_VERTICAL", $EventCall_TextLayerSettings_FLIP_VERTICAL_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_FLIP_HORIZONTAL", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextLayerSettings_FLIP_HORIZONTAL", $EventCall_TextLayerSettings_FLIP_HORIZONTAL.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextLayerSettings_FLIP_HORIZONTAL", $EventCall_TextLayerSettings_FLIP_HORIZONTAL_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_PLACEMENT_INVALID", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextLayerSettings_PLACEMENT_INVALID", $EventCall_TextLayerSettings_PLACEMENT_INVALID.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextLayerSettings_PLACEMENT_INVALID", $EventCall_TextLayerSettings_PLACEMENT_INVALID_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_BOUNDING_BOX", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TextLayerSettings_BOUNDING_BOX", $EventCall_TextLayerSettings_BOUNDING_BOX.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TextLayerSettings_BOUNDING_BOX", $EventCall_TextLayerSettings_BOUNDING_BOX_MainThread.CALL_INTERFACE);

        // TransformSettings events take ids 135 to 142.
        idMap.put("TransformSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_ASPECT", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_CROP_RECT", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_ROTATION", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_ORIENTATION", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_ORIENTATION_OFFSET", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_HORIZONTAL_FLIP", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_CROP_RECT_TRANSLATE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread.CALL_INTERFACE);

        // The UiConfig groups each register a CONFIG_DIRTY and STATE_REVERTED pair, and they take
        // ids 143 to 166. UiConfigSticker registers only STATE_REVERTED, at id 162, so the ids
        // after it are shifted by one compared with a strict pair pattern.
        idMap.put("UiConfigAdjustment_CONFIG_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigAdjustment_CONFIG_DIRTY", $EventCall_UiConfigAdjustment_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigAdjustment_CONFIG_DIRTY", $EventCall_UiConfigAdjustment_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigAdjustment_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigAdjustment_STATE_REVERTED", $EventCall_UiConfigAdjustment_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigAdjustment_STATE_REVERTED", $EventCall_UiConfigAdjustment_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigAspect_CONFIG_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigAspect_CONFIG_DIRTY", $EventCall_UiConfigAspect_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigAspect_CONFIG_DIRTY", $EventCall_UiConfigAspect_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigAspect_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigAspect_STATE_REVERTED", $EventCall_UiConfigAspect_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigAspect_STATE_REVERTED", $EventCall_UiConfigAspect_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigBrush_CONFIG_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigBrush_CONFIG_DIRTY", $EventCall_UiConfigBrush_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigBrush_CONFIG_DIRTY", $EventCall_UiConfigBrush_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigBrush_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigBrush_STATE_REVERTED", $EventCall_UiConfigBrush_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigBrush_STATE_REVERTED", $EventCall_UiConfigBrush_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigFilter_CONFIG_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigFilter_CONFIG_DIRTY", $EventCall_UiConfigFilter_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigFilter_CONFIG_DIRTY", $EventCall_UiConfigFilter_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigFilter_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigFilter_STATE_REVERTED", $EventCall_UiConfigFilter_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigFilter_STATE_REVERTED", $EventCall_UiConfigFilter_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigFocus_CONFIG_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigFocus_CONFIG_DIRTY", $EventCall_UiConfigFocus_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigFocus_CONFIG_DIRTY", $EventCall_UiConfigFocus_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigFocus_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigFocus_STATE_REVERTED", $EventCall_UiConfigFocus_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigFocus_STATE_REVERTED", $EventCall_UiConfigFocus_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigFrame_CONFIG_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigFrame_CONFIG_DIRTY", $EventCall_UiConfigFrame_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigFrame_CONFIG_DIRTY", $EventCall_UiConfigFrame_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigFrame_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigFrame_STATE_REVERTED", $EventCall_UiConfigFrame_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigFrame_STATE_REVERTED", $EventCall_UiConfigFrame_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigMainMenu_CONFIG_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigMainMenu_CONFIG_DIRTY", $EventCall_UiConfigMainMenu_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigMainMenu_CONFIG_DIRTY", $EventCall_UiConfigMainMenu_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigMainMenu_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigMainMenu_STATE_REVERTED", $EventCall_UiConfigMainMenu_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigMainMenu_STATE_REVERTED", $EventCall_UiConfigMainMenu_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigOverlay_CONFIG_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigOverlay_CONFIG_DIRTY", $EventCall_UiConfigOverlay_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigOverlay_CONFIG_DIRTY", $EventCall_UiConfigOverlay_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigOverlay_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigOverlay_STATE_REVERTED", $EventCall_UiConfigOverlay_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigOverlay_STATE_REVERTED", $EventCall_UiConfigOverlay_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // UiConfigSticker has only this single event here, with id 162.
        idMap.put("UiConfigSticker_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigSticker_STATE_REVERTED", $EventCall_UiConfigSticker_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigSticker_STATE_REVERTED", $EventCall_UiConfigSticker_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigText_CONFIG_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigText_CONFIG_DIRTY", $EventCall_UiConfigText_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigText_CONFIG_DIRTY", $EventCall_UiConfigText_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigText_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigText_STATE_REVERTED", $EventCall_UiConfigText_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigText_STATE_REVERTED", $EventCall_UiConfigText_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigTextDesign_CONFIG_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigTextDesign_CONFIG_DIRTY", $EventCall_UiConfigTextDesign_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigTextDesign_CONFIG_DIRTY", $EventCall_UiConfigTextDesign_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigTextDesign_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigTextDesign_STATE_REVERTED", $EventCall_UiConfigTextDesign_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigTextDesign_STATE_REVERTED", $EventCall_UiConfigTextDesign_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigTheme_CONFIG_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigTheme_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // UiState events take ids 167 and 168.
        idMap.put("UiState_TOOL_MODE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiState_TOOL_MODE", $EventCall_UiState_TOOL_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiState_TOOL_MODE", $EventCall_UiState_TOOL_MODE_MainThread.CALL_INTERFACE);

        idMap.put("UiState_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiState_STATE_REVERTED", $EventCall_UiState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiState_STATE_REVERTED", $EventCall_UiState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // UiStateMenu events take ids 169 to 180.
        idMap.put("UiStateMenu_ACCEPT_AND_LEAVE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_ACCEPT_AND_LEAVE", $EventCall_UiStateMenu_ACCEPT_AND_LEAVE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_ACCEPT_AND_LEAVE", $EventCall_UiStateMenu_ACCEPT_AND_LEAVE_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_CANCEL_AND_LEAVE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_CANCEL_AND_LEAVE", $EventCall_UiStateMenu_CANCEL_AND_LEAVE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_CANCEL_AND_LEAVE", $EventCall_UiStateMenu_CANCEL_AND_LEAVE_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_TOOL_STACK_CHANGED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_TOOL_STACK_CHANGED", $EventCall_UiStateMenu_TOOL_STACK_CHANGED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_TOOL_STACK_CHANGED", $EventCall_UiStateMenu_TOOL_STACK_CHANGED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_ENTER_GROUND", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_ENTER_GROUND", $EventCall_UiStateMenu_ENTER_GROUND.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_ENTER_GROUND", $EventCall_UiStateMenu_ENTER_GROUND_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_ENTER_TOOL", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_ENTER_TOOL", $EventCall_UiStateMenu_ENTER_TOOL.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_ENTER_TOOL", $EventCall_UiStateMenu_ENTER_TOOL_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_LEAVE_TOOL", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_LEAVE_TOOL", $EventCall_UiStateMenu_LEAVE_TOOL.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_LEAVE_TOOL", $EventCall_UiStateMenu_LEAVE_TOOL_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_LEAVE_AND_REVERT_TOOL", $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_LEAVE_AND_REVERT_TOOL", $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_ACCEPT_CLICKED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_ACCEPT_CLICKED", $EventCall_UiStateMenu_ACCEPT_CLICKED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_ACCEPT_CLICKED", $EventCall_UiStateMenu_ACCEPT_CLICKED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_CANCEL_CLICKED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_CANCEL_CLICKED", $EventCall_UiStateMenu_CANCEL_CLICKED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_CANCEL_CLICKED", $EventCall_UiStateMenu_CANCEL_CLICKED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_CLOSE_CLICKED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_CLOSE_CLICKED", $EventCall_UiStateMenu_CLOSE_CLICKED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_CLOSE_CLICKED", $EventCall_UiStateMenu_CLOSE_CLICKED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_SAVE_CLICKED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_SAVE_CLICKED", $EventCall_UiStateMenu_SAVE_CLICKED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_SAVE_CLICKED", $EventCall_UiStateMenu_SAVE_CLICKED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_REFRESH_PANEL", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_REFRESH_PANEL", $EventCall_UiStateMenu_REFRESH_PANEL.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_REFRESH_PANEL", $EventCall_UiStateMenu_REFRESH_PANEL_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateMenu_STATE_REVERTED", $EventCall_UiStateMenu_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateMenu_STATE_REVERTED", $EventCall_UiStateMenu_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // UiStateSticker events take ids 181 and 182. The last block gives id 182, which is
        // exactly the final index of the length-183 arrays.
        idMap.put("UiStateSticker_SELECTED_CATEGORY_CHANGED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateSticker_SELECTED_CATEGORY_CHANGED", $EventCall_UiStateSticker_SELECTED_CATEGORY_CHANGED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateSticker_SELECTED_CATEGORY_CHANGED", $EventCall_UiStateSticker_SELECTED_CATEGORY_CHANGED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateSticker_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateSticker_STATE_REVERTED", $EventCall_UiStateSticker_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateSticker_STATE_REVERTED", $EventCall_UiStateSticker_STATE_REVERTED_MainThread.CALL_INTERFACE);

    }

}
