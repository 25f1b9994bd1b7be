package com.gallavio.androidsync;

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
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;

/**
 * Dispatches editor event sets into per-event caller slots. Each event kind owns one index, and
 * the same index is used in both arrays: the plain variant goes into eventCallerList and the
 * MainThread variant into eventCallerMainThreadList.
 */
public class PESDKEvents implements EventHandlerInterface {
    /**
     * Slots 0 to 182 are written below, so this array must hold at least 183 non-null EventCaller
     * entries before addToCallerLists runs. Otherwise add throws a NullPointerException or an
     * ArrayIndexOutOfBoundsException.
     */
    private EventCaller[] eventCallerList;
    /**
     * Parallel to eventCallerList. It needs the same length and the same index meaning, so index n
     * always refers to the same event kind in both arrays.
     */
    private EventCaller[] eventCallerMainThreadList;

    // Routes an event set into every matching caller list, keeping separate lists
    // for the regular and the main-thread variants.
    protected void addToCallerLists(EventSetInterface eventSet) {
        // Every check is a separate if, not else-if, so one object that implements several
        // $EventCall interfaces is added to every matching slot in either array. A null eventSet
        // fails every instanceof test and is silently not added anywhere.
        if (eventSet instanceof $EventCall_AssetConfig_CONFIG_DIRTY) {
            eventCallerList[0].add(eventSet);
        }
        // The MainThread interface is checked on its own. A set implementing only the MainThread
        // variant lands only in eventCallerMainThreadList, and one implementing both lands in both
        // arrays at the same index.
        if (eventSet instanceof $EventCall_AssetConfig_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[0].add(eventSet);
        }
        if (eventSet instanceof $EventCall_AssetConfig_STATE_REVERTED) {
            eventCallerList[1].add(eventSet);
        }
        if (eventSet instanceof $EventCall_AssetConfig_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[1].add(eventSet);
        }
        // Indices follow a fixed listing order, not alphabetical order. Here STATE_REVERTED takes
        // slot 2, ahead of SIZE at 3. Inserting or reordering a block shifts every later index, so
        // both arrays and anything that reads them by position must change together.
        if (eventSet instanceof $EventCall_BrushSettings_STATE_REVERTED) {
            eventCallerList[2].add(eventSet);
        }
        if (eventSet instanceof $EventCall_BrushSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[2].add(eventSet);
        }
        if (eventSet instanceof $EventCall_BrushSettings_SIZE) {
            eventCallerList[3].add(eventSet);
        }
        if (eventSet instanceof $EventCall_BrushSettings_SIZE_MainThread) {
            eventCallerMainThreadList[3].add(eventSet);
        }
        if (eventSet instanceof $EventCall_BrushSettings_COLOR) {
            eventCallerList[4].add(eventSet);
        }
        if (eventSet instanceof $EventCall_BrushSettings_COLOR_MainThread) {
            eventCallerMainThreadList[4].add(eventSet);
        }
        if (eventSet instanceof $EventCall_BrushSettings_HARDNESS) {
            eventCallerList[5].add(eventSet);
        }
        if (eventSet instanceof $EventCall_BrushSettings_HARDNESS_MainThread) {
            eventCallerMainThreadList[5].add(eventSet);
        }
        if (eventSet instanceof $EventCall_BrushSettings_EDIT_MODE) {
            eventCallerList[6].add(eventSet);
        }
        if (eventSet instanceof $EventCall_BrushSettings_EDIT_MODE_MainThread) {
            eventCallerMainThreadList[6].add(eventSet);
        }
        // CameraSettings occupies slots 7 to 10 and CameraState occupies 11 to 21. PICTURE_TAKE
        // (17) and PICTURE_TAKEN (18) are distinct interfaces with distinct slots.
        if (eventSet instanceof $EventCall_CameraSettings_OUTPUT_PATH) {
            eventCallerList[7].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraSettings_OUTPUT_PATH_MainThread) {
            eventCallerMainThreadList[7].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraSettings_BACKGROUND_COLOR) {
            eventCallerList[8].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraSettings_BACKGROUND_COLOR_MainThread) {
            eventCallerMainThreadList[8].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraSettings_CAMERA_ROLL_INTENT) {
            eventCallerList[9].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraSettings_CAMERA_ROLL_INTENT_MainThread) {
            eventCallerMainThreadList[9].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraSettings_STATE_REVERTED) {
            eventCallerList[10].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[10].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_IS_READY) {
            eventCallerList[11].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_IS_READY_MainThread) {
            eventCallerMainThreadList[11].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_FILTER_PANEL_OPEN) {
            eventCallerList[12].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_FILTER_PANEL_OPEN_MainThread) {
            eventCallerMainThreadList[12].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_FILTER_PANEL_CLOSE) {
            eventCallerList[13].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_FILTER_PANEL_CLOSE_MainThread) {
            eventCallerMainThreadList[13].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_FLASH_MODE) {
            eventCallerList[14].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_FLASH_MODE_MainThread) {
            eventCallerMainThreadList[14].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_HDR_MODE) {
            eventCallerList[15].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_HDR_MODE_MainThread) {
            eventCallerMainThreadList[15].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_CAMERA_FACE_SWITCH) {
            eventCallerList[16].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_CAMERA_FACE_SWITCH_MainThread) {
            eventCallerMainThreadList[16].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_PICTURE_TAKE) {
            eventCallerList[17].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_PICTURE_TAKE_MainThread) {
            eventCallerMainThreadList[17].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_PICTURE_TAKEN) {
            eventCallerList[18].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_PICTURE_TAKEN_MainThread) {
            eventCallerMainThreadList[18].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_PHOTO_ROLL_OPEN) {
            eventCallerList[19].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_PHOTO_ROLL_OPEN_MainThread) {
            eventCallerMainThreadList[19].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_PHOTO_ROLL_CANCELED) {
            eventCallerList[20].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_PHOTO_ROLL_CANCELED_MainThread) {
            eventCallerMainThreadList[20].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_STATE_REVERTED) {
            eventCallerList[21].add(eventSet);
        }
        if (eventSet instanceof $EventCall_CameraState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[21].add(eventSet);
        }
        // ColorAdjustmentSettings occupies the contiguous range 22 to 34, with STATE_REVERTED and
        // PREVIEW_DIRTY first.
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_STATE_REVERTED) {
            eventCallerList[22].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[22].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY) {
            eventCallerList[23].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY_MainThread) {
            eventCallerMainThreadList[23].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_TEMPERATURE) {
            eventCallerList[24].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_TEMPERATURE_MainThread) {
            eventCallerMainThreadList[24].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_SATURATION) {
            eventCallerList[25].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_SATURATION_MainThread) {
            eventCallerMainThreadList[25].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_BRIGHTNESS) {
            eventCallerList[26].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_BRIGHTNESS_MainThread) {
            eventCallerMainThreadList[26].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_HIGHLIGHT) {
            eventCallerList[27].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_HIGHLIGHT_MainThread) {
            eventCallerMainThreadList[27].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_CONTRAST) {
            eventCallerList[28].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_CONTRAST_MainThread) {
            eventCallerMainThreadList[28].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_EXPOSURE) {
            eventCallerList[29].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_EXPOSURE_MainThread) {
            eventCallerMainThreadList[29].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_CLARITY) {
            eventCallerList[30].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_CLARITY_MainThread) {
            eventCallerMainThreadList[30].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_SHADOW) {
            eventCallerList[31].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_SHADOW_MainThread) {
            eventCallerMainThreadList[31].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_BLACKS) {
            eventCallerList[32].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_BLACKS_MainThread) {
            eventCallerMainThreadList[32].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_WHITES) {
            eventCallerList[33].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_WHITES_MainThread) {
            eventCallerMainThreadList[33].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_GAMMA) {
            eventCallerList[34].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_GAMMA_MainThread) {
            eventCallerMainThreadList[34].add(eventSet);
        }
        // ColorPipetteState occupies 35 to 38, and COLOR and SMOOTH_COLOR get separate slots.
        if (eventSet instanceof $EventCall_ColorPipetteState_STATE_REVERTED) {
            eventCallerList[35].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[35].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_POSITION) {
            eventCallerList[36].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_POSITION_MainThread) {
            eventCallerMainThreadList[36].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_COLOR) {
            eventCallerList[37].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_COLOR_MainThread) {
            eventCallerMainThreadList[37].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR) {
            eventCallerList[38].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread) {
            eventCallerMainThreadList[38].add(eventSet);
        }
        // EditorLoadSettings occupies 39 to 43. SOURCE_IMAGE and SOURCE_IMAGE_INFO are separate
        // interfaces despite the shared prefix.
        if (eventSet instanceof $EventCall_EditorLoadSettings_STATE_REVERTED) {
            eventCallerList[39].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[39].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE) {
            eventCallerList[40].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread) {
            eventCallerMainThreadList[40].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO) {
            eventCallerList[41].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread) {
            eventCallerMainThreadList[41].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY) {
            eventCallerList[42].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread) {
            eventCallerMainThreadList[42].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN) {
            eventCallerList[43].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread) {
            eventCallerMainThreadList[43].add(eventSet);
        }
        // EditorSaveSettings occupies 44 to 47. Its CHANGE_SIZE at 46 is a different interface
        // from EditorShowState CHANGE_SIZE at 48, so both slots must stay distinct.
        if (eventSet instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH) {
            eventCallerList[44].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread) {
            eventCallerMainThreadList[44].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY) {
            eventCallerList[45].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread) {
            eventCallerMainThreadList[45].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE) {
            eventCallerList[46].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread) {
            eventCallerMainThreadList[46].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_STATE_REVERTED) {
            eventCallerList[47].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[47].add(eventSet);
        }
        // EditorShowState is the largest block, covering slots 48 to 62.
        if (eventSet instanceof $EventCall_EditorShowState_CHANGE_SIZE) {
            eventCallerList[48].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_CHANGE_SIZE_MainThread) {
            eventCallerMainThreadList[48].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_IMAGE_RECT) {
            eventCallerList[49].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_IMAGE_RECT_MainThread) {
            eventCallerMainThreadList[49].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_EDIT_MODE) {
            eventCallerList[50].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_EDIT_MODE_MainThread) {
            eventCallerMainThreadList[50].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_IS_READY) {
            eventCallerList[51].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_IS_READY_MainThread) {
            eventCallerMainThreadList[51].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_CANVAS_MODE) {
            eventCallerList[52].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_CANVAS_MODE_MainThread) {
            eventCallerMainThreadList[52].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_STAGE_OVERLAP) {
            eventCallerList[53].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_STAGE_OVERLAP_MainThread) {
            eventCallerMainThreadList[53].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_PREVIEW_IS_READY) {
            eventCallerList[54].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread) {
            eventCallerMainThreadList[54].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_TRANSFORMATION) {
            eventCallerList[55].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_TRANSFORMATION_MainThread) {
            eventCallerMainThreadList[55].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID) {
            eventCallerList[56].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread) {
            eventCallerMainThreadList[56].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED) {
            eventCallerList[57].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread) {
            eventCallerMainThreadList[57].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_PREVIEW_DIRTY) {
            eventCallerList[58].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread) {
            eventCallerMainThreadList[58].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_PREVIEW_RENDERED) {
            eventCallerList[59].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread) {
            eventCallerMainThreadList[59].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_LAYER_TOUCH_START) {
            eventCallerList[60].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread) {
            eventCallerMainThreadList[60].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_LAYER_TOUCH_END) {
            eventCallerList[61].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread) {
            eventCallerMainThreadList[61].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_STATE_REVERTED) {
            eventCallerList[62].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[62].add(eventSet);
        }
        // FilterSettings occupies 63 to 65 and FocusSettings 66 to 70. Each has its own INTENSITY
        // interface and its own slot.
        if (eventSet instanceof $EventCall_FilterSettings_STATE_REVERTED) {
            eventCallerList[63].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FilterSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[63].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FilterSettings_FILTER) {
            eventCallerList[64].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FilterSettings_FILTER_MainThread) {
            eventCallerMainThreadList[64].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FilterSettings_INTENSITY) {
            eventCallerList[65].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FilterSettings_INTENSITY_MainThread) {
            eventCallerMainThreadList[65].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FocusSettings_STATE_REVERTED) {
            eventCallerList[66].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FocusSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[66].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FocusSettings_MODE) {
            eventCallerList[67].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FocusSettings_MODE_MainThread) {
            eventCallerMainThreadList[67].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FocusSettings_POSITION) {
            eventCallerList[68].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FocusSettings_POSITION_MainThread) {
            eventCallerMainThreadList[68].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FocusSettings_GRADIENT_RADIUS) {
            eventCallerList[69].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FocusSettings_GRADIENT_RADIUS_MainThread) {
            eventCallerMainThreadList[69].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FocusSettings_INTENSITY) {
            eventCallerList[70].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FocusSettings_INTENSITY_MainThread) {
            eventCallerMainThreadList[70].add(eventSet);
        }
        // FrameSettings occupies 71 to 74 and HistoryState 75 to 80.
        if (eventSet instanceof $EventCall_FrameSettings_STATE_REVERTED) {
            eventCallerList[71].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FrameSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[71].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FrameSettings_FRAME_CONFIG) {
            eventCallerList[72].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FrameSettings_FRAME_CONFIG_MainThread) {
            eventCallerMainThreadList[72].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FrameSettings_FRAME_SCALE) {
            eventCallerList[73].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FrameSettings_FRAME_SCALE_MainThread) {
            eventCallerMainThreadList[73].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FrameSettings_FRAME_OPACITY) {
            eventCallerList[74].add(eventSet);
        }
        if (eventSet instanceof $EventCall_FrameSettings_FRAME_OPACITY_MainThread) {
            eventCallerMainThreadList[74].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_UNDO) {
            eventCallerList[75].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_UNDO_MainThread) {
            eventCallerMainThreadList[75].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_REDO) {
            eventCallerList[76].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_REDO_MainThread) {
            eventCallerMainThreadList[76].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED) {
            eventCallerList[77].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread) {
            eventCallerMainThreadList[77].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED) {
            eventCallerList[78].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread) {
            eventCallerMainThreadList[78].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_HISTORY_CREATED) {
            eventCallerList[79].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_HISTORY_CREATED_MainThread) {
            eventCallerMainThreadList[79].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_STATE_REVERTED) {
            eventCallerList[80].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[80].add(eventSet);
        }
        // ImageStickerLayerSettings occupies 81 to 90.
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_STATE_REVERTED) {
            eventCallerList[81].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[81].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_CONFIG) {
            eventCallerList[82].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_CONFIG_MainThread) {
            eventCallerMainThreadList[82].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_POSITION) {
            eventCallerList[83].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_POSITION_MainThread) {
            eventCallerMainThreadList[83].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_EDIT_MODE) {
            eventCallerList[84].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_EDIT_MODE_MainThread) {
            eventCallerMainThreadList[84].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_INK_COLOR) {
            eventCallerList[85].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_INK_COLOR_MainThread) {
            eventCallerMainThreadList[85].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_TINT_COLOR) {
            eventCallerList[86].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_TINT_COLOR_MainThread) {
            eventCallerMainThreadList[86].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_COLOR_FILTER) {
            eventCallerList[87].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_COLOR_FILTER_MainThread) {
            eventCallerMainThreadList[87].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_FLIP_VERTICAL) {
            eventCallerList[88].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_FLIP_VERTICAL_MainThread) {
            eventCallerMainThreadList[88].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_FLIP_HORIZONTAL) {
            eventCallerList[89].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_FLIP_HORIZONTAL_MainThread) {
            eventCallerMainThreadList[89].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_PLACEMENT_INVALID) {
            eventCallerList[90].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ImageStickerLayerSettings_PLACEMENT_INVALID_MainThread) {
            eventCallerMainThreadList[90].add(eventSet);
        }
        // LayerListSettings occupies 91 to 99. Its BACKGROUND_COLOR at 97 is separate from
        // CameraSettings BACKGROUND_COLOR at 8.
        if (eventSet instanceof $EventCall_LayerListSettings_STATE_REVERTED) {
            eventCallerList[91].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[91].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_ADD_LAYER) {
            eventCallerList[92].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_ADD_LAYER_MainThread) {
            eventCallerMainThreadList[92].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_LAYER_LIST) {
            eventCallerList[93].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_LAYER_LIST_MainThread) {
            eventCallerMainThreadList[93].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_REMOVE_LAYER) {
            eventCallerList[94].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_REMOVE_LAYER_MainThread) {
            eventCallerMainThreadList[94].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_ACTIVE_LAYER) {
            eventCallerList[95].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread) {
            eventCallerMainThreadList[95].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_SELECTED_LAYER) {
            eventCallerList[96].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_SELECTED_LAYER_MainThread) {
            eventCallerMainThreadList[96].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR) {
            eventCallerList[97].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread) {
            eventCallerMainThreadList[97].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_BRING_TO_FRONT) {
            eventCallerList[98].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread) {
            eventCallerMainThreadList[98].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY) {
            eventCallerList[99].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread) {
            eventCallerMainThreadList[99].add(eventSet);
        }
        // OverlaySettings occupies 100 to 105 and ProgressState 106 to 111.
        if (eventSet instanceof $EventCall_OverlaySettings_STATE_REVERTED) {
            eventCallerList[100].add(eventSet);
        }
        if (eventSet instanceof $EventCall_OverlaySettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[100].add(eventSet);
        }
        if (eventSet instanceof $EventCall_OverlaySettings_BACKDROP) {
            eventCallerList[101].add(eventSet);
        }
        if (eventSet instanceof $EventCall_OverlaySettings_BACKDROP_MainThread) {
            eventCallerMainThreadList[101].add(eventSet);
        }
        if (eventSet instanceof $EventCall_OverlaySettings_BLEND_MODE) {
            eventCallerList[102].add(eventSet);
        }
        if (eventSet instanceof $EventCall_OverlaySettings_BLEND_MODE_MainThread) {
            eventCallerMainThreadList[102].add(eventSet);
        }
        if (eventSet instanceof $EventCall_OverlaySettings_INTENSITY) {
            eventCallerList[103].add(eventSet);
        }
        if (eventSet instanceof $EventCall_OverlaySettings_INTENSITY_MainThread) {
            eventCallerMainThreadList[103].add(eventSet);
        }
        if (eventSet instanceof $EventCall_OverlaySettings_POSITION) {
            eventCallerList[104].add(eventSet);
        }
        if (eventSet instanceof $EventCall_OverlaySettings_POSITION_MainThread) {
            eventCallerMainThreadList[104].add(eventSet);
        }
        if (eventSet instanceof $EventCall_OverlaySettings_PLACEMENT_INVALID) {
            eventCallerList[105].add(eventSet);
        }
        if (eventSet instanceof $EventCall_OverlaySettings_PLACEMENT_INVALID_MainThread) {
            eventCallerMainThreadList[105].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_PREVIEW_BUSY) {
            eventCallerList[106].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_PREVIEW_BUSY_MainThread) {
            eventCallerMainThreadList[106].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_PREVIEW_IDLE) {
            eventCallerList[107].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_PREVIEW_IDLE_MainThread) {
            eventCallerMainThreadList[107].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_EXPORT_START) {
            eventCallerList[108].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_EXPORT_START_MainThread) {
            eventCallerMainThreadList[108].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_EXPORT_FINISH) {
            eventCallerList[109].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_EXPORT_FINISH_MainThread) {
            eventCallerMainThreadList[109].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_EXPORT_PROGRESS) {
            eventCallerList[110].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_EXPORT_PROGRESS_MainThread) {
            eventCallerMainThreadList[110].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_STATE_REVERTED) {
            eventCallerList[111].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[111].add(eventSet);
        }
        // TextDesignLayerSettings occupies 112 to 124. Its COLOR at 116 and COLOR_FILTER at 121
        // are different interfaces.
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_STATE_REVERTED) {
            eventCallerList[112].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[112].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_CONFIG) {
            eventCallerList[113].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_CONFIG_MainThread) {
            eventCallerMainThreadList[113].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_TEXT) {
            eventCallerList[114].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_TEXT_MainThread) {
            eventCallerMainThreadList[114].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_SEED) {
            eventCallerList[115].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_SEED_MainThread) {
            eventCallerMainThreadList[115].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_COLOR) {
            eventCallerList[116].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_COLOR_MainThread) {
            eventCallerMainThreadList[116].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_INVERT) {
            eventCallerList[117].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_INVERT_MainThread) {
            eventCallerMainThreadList[117].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_PADDING) {
            eventCallerList[118].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_PADDING_MainThread) {
            eventCallerMainThreadList[118].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_POSITION) {
            eventCallerList[119].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_POSITION_MainThread) {
            eventCallerMainThreadList[119].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_EDIT_MODE) {
            eventCallerList[120].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_EDIT_MODE_MainThread) {
            eventCallerMainThreadList[120].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_COLOR_FILTER) {
            eventCallerList[121].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_COLOR_FILTER_MainThread) {
            eventCallerMainThreadList[121].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_FLIP_VERTICAL) {
            eventCallerList[122].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_FLIP_VERTICAL_MainThread) {
            eventCallerMainThreadList[122].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL) {
            eventCallerList[123].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL_MainThread) {
            eventCallerMainThreadList[123].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_PLACEMENT_INVALID) {
            eventCallerList[124].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextDesignLayerSettings_PLACEMENT_INVALID_MainThread) {
            eventCallerMainThreadList[124].add(eventSet);
        }
        // TextLayerSettings occupies 125 to 134, and TransformSettings follows at 135 to 142.
        if (eventSet instanceof $EventCall_TextLayerSettings_STATE_REVERTED) {
            eventCallerList[125].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[125].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_CONFIG) {
            eventCallerList[126].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_CONFIG_MainThread) {
            eventCallerMainThreadList[126].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_POSITION) {
            eventCallerList[127].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_POSITION_MainThread) {
            eventCallerMainThreadList[127].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_TEXT_SIZE) {
            eventCallerList[128].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_TEXT_SIZE_MainThread) {
            eventCallerMainThreadList[128].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_EDIT_MODE) {
            eventCallerList[129].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_EDIT_MODE_MainThread) {
            eventCallerMainThreadList[129].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_COLOR_FILTER) {
            eventCallerList[130].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_COLOR_FILTER_MainThread) {
            eventCallerMainThreadList[130].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_FLIP_VERTICAL) {
            eventCallerList[131].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_FLIP_VERTICAL_MainThread) {
            eventCallerMainThreadList[131].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_FLIP_HORIZONTAL) {
            eventCallerList[132].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_FLIP_HORIZONTAL_MainThread) {
            eventCallerMainThreadList[132].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_PLACEMENT_INVALID) {
            eventCallerList[133].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_PLACEMENT_INVALID_MainThread) {
            eventCallerMainThreadList[133].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_BOUNDING_BOX) {
            eventCallerList[134].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TextLayerSettings_BOUNDING_BOX_MainThread) {
            eventCallerMainThreadList[134].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_STATE_REVERTED) {
            eventCallerList[135].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[135].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ASPECT) {
            eventCallerList[136].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ASPECT_MainThread) {
            eventCallerMainThreadList[136].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_CROP_RECT) {
            eventCallerList[137].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_CROP_RECT_MainThread) {
            eventCallerMainThreadList[137].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ROTATION) {
            eventCallerList[138].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ROTATION_MainThread) {
            eventCallerMainThreadList[138].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ORIENTATION) {
            eventCallerList[139].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ORIENTATION_MainThread) {
            eventCallerMainThreadList[139].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET) {
            eventCallerList[140].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread) {
            eventCallerMainThreadList[140].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP) {
            eventCallerList[141].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread) {
            eventCallerMainThreadList[141].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE) {
            eventCallerList[142].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread) {
            eventCallerMainThreadList[142].add(eventSet);
        }
        // The UiConfig blocks alternate CONFIG_DIRTY and STATE_REVERTED, two slots per config
        // class, from 143 to 165.
        if (eventSet instanceof $EventCall_UiConfigAdjustment_CONFIG_DIRTY) {
            eventCallerList[143].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigAdjustment_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[143].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigAdjustment_STATE_REVERTED) {
            eventCallerList[144].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigAdjustment_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[144].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigAspect_CONFIG_DIRTY) {
            eventCallerList[145].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigAspect_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[145].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigAspect_STATE_REVERTED) {
            eventCallerList[146].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigAspect_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[146].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigBrush_CONFIG_DIRTY) {
            eventCallerList[147].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigBrush_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[147].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigBrush_STATE_REVERTED) {
            eventCallerList[148].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigBrush_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[148].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigFilter_CONFIG_DIRTY) {
            eventCallerList[149].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigFilter_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[149].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigFilter_STATE_REVERTED) {
            eventCallerList[150].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigFilter_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[150].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigFocus_CONFIG_DIRTY) {
            eventCallerList[151].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigFocus_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[151].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigFocus_STATE_REVERTED) {
            eventCallerList[152].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigFocus_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[152].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigFrame_CONFIG_DIRTY) {
            eventCallerList[153].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigFrame_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[153].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigFrame_STATE_REVERTED) {
            eventCallerList[154].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigFrame_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[154].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigMainMenu_CONFIG_DIRTY) {
            eventCallerList[155].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigMainMenu_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[155].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigMainMenu_STATE_REVERTED) {
            eventCallerList[156].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigMainMenu_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[156].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigOverlay_CONFIG_DIRTY) {
            eventCallerList[157].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigOverlay_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[157].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigOverlay_STATE_REVERTED) {
            eventCallerList[158].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigOverlay_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[158].add(eventSet);
        }
        // UiConfigSticker routes only STATE_REVERTED, so it takes a single slot (159). Every later
        // UiConfig index is one lower than a strict two-per-class pattern would give.
        if (eventSet instanceof $EventCall_UiConfigSticker_STATE_REVERTED) {
            eventCallerList[159].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigSticker_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[159].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigText_CONFIG_DIRTY) {
            eventCallerList[160].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigText_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[160].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigText_STATE_REVERTED) {
            eventCallerList[161].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigText_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[161].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigTextDesign_CONFIG_DIRTY) {
            eventCallerList[162].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigTextDesign_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[162].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigTextDesign_STATE_REVERTED) {
            eventCallerList[163].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigTextDesign_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[163].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY) {
            eventCallerList[164].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[164].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigTheme_STATE_REVERTED) {
            eventCallerList[165].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigTheme_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[165].add(eventSet);
        }
        // UiState occupies 166 and 167. UiStateMenu occupies 168 to 180.
        if (eventSet instanceof $EventCall_UiState_TOOL_MODE) {
            eventCallerList[166].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiState_TOOL_MODE_MainThread) {
            eventCallerMainThreadList[166].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiState_STATE_REVERTED) {
            eventCallerList[167].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[167].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ACCEPT_AND_LEAVE) {
            eventCallerList[168].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ACCEPT_AND_LEAVE_MainThread) {
            eventCallerMainThreadList[168].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_CANCEL_AND_LEAVE) {
            eventCallerList[169].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_CANCEL_AND_LEAVE_MainThread) {
            eventCallerMainThreadList[169].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_TOOL_STACK_CHANGED) {
            eventCallerList[170].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_TOOL_STACK_CHANGED_MainThread) {
            eventCallerMainThreadList[170].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ENTER_GROUND) {
            eventCallerList[171].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ENTER_GROUND_MainThread) {
            eventCallerMainThreadList[171].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ENTER_TOOL) {
            eventCallerList[172].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ENTER_TOOL_MainThread) {
            eventCallerMainThreadList[172].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_LEAVE_TOOL) {
            eventCallerList[173].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_LEAVE_TOOL_MainThread) {
            eventCallerMainThreadList[173].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL) {
            eventCallerList[174].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL_MainThread) {
            eventCallerMainThreadList[174].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ACCEPT_CLICKED) {
            eventCallerList[175].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ACCEPT_CLICKED_MainThread) {
            eventCallerMainThreadList[175].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_CANCEL_CLICKED) {
            eventCallerList[176].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_CANCEL_CLICKED_MainThread) {
            eventCallerMainThreadList[176].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_CLOSE_CLICKED) {
            eventCallerList[177].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_CLOSE_CLICKED_MainThread) {
            eventCallerMainThreadList[177].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_SAVE_CLICKED) {
            eventCallerList[178].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_SAVE_CLICKED_MainThread) {
            eventCallerMainThreadList[178].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_REFRESH_PANEL) {
            eventCallerList[179].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_REFRESH_PANEL_MainThread) {
            eventCallerMainThreadList[179].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_STATE_REVERTED) {
            eventCallerList[180].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[180].add(eventSet);
        }
        // UiStateSticker takes the last two slots, 181 and 182. The highest index, 182, sets the
        // minimum array length of 183.
        if (eventSet instanceof $EventCall_UiStateSticker_SELECTED_CATEGORY_CHANGED) {
            eventCallerList[181].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateSticker_SELECTED_CATEGORY_CHANGED_MainThread) {
            eventCallerMainThreadList[181].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateSticker_STATE_REVERTED) {
            eventCallerList[182].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateSticker_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[182].add(eventSet);
        }
    }

}
