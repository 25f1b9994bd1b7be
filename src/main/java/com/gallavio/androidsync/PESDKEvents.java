/*
 * Builds and drives the event tables for an image editor's state objects. The StateHandler
 * constructor gives each event name a numeric id in idMap and puts two callers at that id: a plain
 * EventCaller and an EventCallerOnMain that posts its work to the main thread. register finds an
 * accessor class for an object, or creates it by reflection and caches it. It routes that event
 * set into every caller slot whose call interface it implements, then adds the object to it.
 * onStateChangeEvent marks the id in the shared initStates array and fires both callers for that
 * id.
 */
package com.gallavio.androidsync;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;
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
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import com.gallavio.androidsync.events.$EventAccessorMap;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.CameraSettings;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFocus;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.ui.frame.INIT;
import ly.img.android.pesdk.utils.CallSet;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event tables: for each event name a numeric id is recorded and a pair of callers is created,
 * one for the regular thread and one for the main thread.
 *
 * Routes editor events to registered listeners: registers and unregisters objects,
 * dispatches state change events and maps classes to observer offsets.
 *
 * Dispatches editor event sets into per-event caller slots. Each event kind owns one index, and
 * the same index is used in both arrays: the plain variant goes into eventCallerList and the
 * MainThread variant into eventCallerMainThreadList.
 *
 * This class holds all defined events.
 *
 * @see EventHandlerInterface
 */
public class PESDKEvents implements EventHandlerInterface {
    /**
     * Each string holds the fully qualified name of the imported state class with the same suffix.
     * The three layer classes carry the extra layer package segment, as in
     * ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings, while the UI classes live
     * under ly.img.android.pesdk.ui.model.state.
     */
    private static final String CLASS_AssetConfig = "ly.img.android.pesdk.backend.model.state.AssetConfig";
    private static final String CLASS_BrushSettings = "ly.img.android.pesdk.backend.model.state.BrushSettings";
    private static final String CLASS_CameraSettings = "ly.img.android.pesdk.backend.model.state.CameraSettings";
    private static final String CLASS_CameraState = "ly.img.android.pesdk.backend.model.state.CameraState";
    private static final String CLASS_ColorAdjustmentSettings = "ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings";
    private static final String CLASS_ColorPipetteState = "ly.img.android.pesdk.backend.model.state.ColorPipetteState";
    private static final String CLASS_EditorLoadSettings = "ly.img.android.pesdk.backend.model.state.EditorLoadSettings";
    private static final String CLASS_EditorSaveSettings = "ly.img.android.pesdk.backend.model.state.EditorSaveSettings";
    private static final String CLASS_EditorShowState = "ly.img.android.pesdk.backend.model.state.EditorShowState";
    private static final String CLASS_FilterSettings = "ly.img.android.pesdk.backend.model.state.FilterSettings";
    private static final String CLASS_FocusSettings = "ly.img.android.pesdk.backend.model.state.FocusSettings";
    private static final String CLASS_FrameSettings = "ly.img.android.pesdk.backend.model.state.FrameSettings";
    private static final String CLASS_HistoryState = "ly.img.android.pesdk.backend.model.state.HistoryState";
    private static final String CLASS_ImageStickerLayerSettings = "ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings";
    private static final String CLASS_LayerListSettings = "ly.img.android.pesdk.backend.model.state.LayerListSettings";
    private static final String CLASS_OverlaySettings = "ly.img.android.pesdk.backend.model.state.OverlaySettings";
    private static final String CLASS_ProgressState = "ly.img.android.pesdk.backend.model.state.ProgressState";
    private static final String CLASS_TextDesignLayerSettings = "ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings";
    private static final String CLASS_TextLayerSettings = "ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings";
    private static final String CLASS_TransformSettings = "ly.img.android.pesdk.backend.model.state.TransformSettings";
    private static final String CLASS_UiConfigAdjustment = "ly.img.android.pesdk.ui.model.state.UiConfigAdjustment";
    private static final String CLASS_UiConfigAspect = "ly.img.android.pesdk.ui.model.state.UiConfigAspect";
    private static final String CLASS_UiConfigBrush = "ly.img.android.pesdk.ui.model.state.UiConfigBrush";
    private static final String CLASS_UiConfigFilter = "ly.img.android.pesdk.ui.model.state.UiConfigFilter";
    private static final String CLASS_UiConfigFocus = "ly.img.android.pesdk.ui.model.state.UiConfigFocus";
    private static final String CLASS_UiConfigFrame = "ly.img.android.pesdk.ui.model.state.UiConfigFrame";
    private static final String CLASS_UiConfigMainMenu = "ly.img.android.pesdk.ui.model.state.UiConfigMainMenu";
    private static final String CLASS_UiConfigOverlay = "ly.img.android.pesdk.ui.model.state.UiConfigOverlay";
    private static final String CLASS_UiConfigSticker = "ly.img.android.pesdk.ui.model.state.UiConfigSticker";
    private static final String CLASS_UiConfigText = "ly.img.android.pesdk.ui.model.state.UiConfigText";
    private static final String CLASS_UiConfigTextDesign = "ly.img.android.pesdk.ui.model.state.UiConfigTextDesign";
    private static final String CLASS_UiConfigTheme = "ly.img.android.pesdk.ui.model.state.UiConfigTheme";
    private static final String CLASS_UiState = "ly.img.android.pesdk.ui.model.state.UiState";
    private static final String CLASS_UiStateMenu = "ly.img.android.pesdk.ui.model.state.UiStateMenu";
    private static final String CLASS_UiStateSticker = "ly.img.android.pesdk.ui.model.state.UiStateSticker";
    /**
     * Sizes initStates and both caller arrays, and must equal the number of idMap.put calls in the
     * StateHandler constructor. i starts at -1 and each put pre-increments it, so 183 puts yield
     * ids 0 through 182, and the last block writes slot 182, the final valid index. A 184th event
     * block added without raising this count would throw ArrayIndexOutOfBoundsException while the
     * handler is being built.
     */
    private static final int EVENT_COUNT = 183;
    /**
     * These ids are declared in alphabetical order of their names, but each value is the position
     * at which the constructor registers that name. AssetConfig takes 0 and 1 because its two puts
     * come first. Every state class owns one unbroken run of ids, getObserverOffset returns the
     * start of that run, and addToCallerLists writes each event's interface into the slot with the
     * same number.
     */
    public static final int AssetConfig_CONFIG_DIRTY = 0;
    public static final int AssetConfig_STATE_REVERTED = 1;
    /**
     * BrushSettings owns ids 2 to 6. The constants are listed COLOR, EDIT_MODE, HARDNESS, SIZE,
     * STATE_REVERTED, yet the constructor registers STATE_REVERTED first, so the values read 4, 6,
     * 5, 3, 2. getObserverOffset returns 2 for BrushSettings, so SIZE sits one past that offset
     * and EDIT_MODE four past it.
     */
    public static final int BrushSettings_COLOR = 4;
    public static final int BrushSettings_EDIT_MODE = 6;
    public static final int BrushSettings_HARDNESS = 5;
    public static final int BrushSettings_SIZE = 3;
    public static final int BrushSettings_STATE_REVERTED = 2;
    /**
     * CameraSettings owns ids 7 to 10. Here STATE_REVERTED is registered last and gets 10, while
     * in the BrushSettings run it came first. No fixed position inside a run belongs to the revert
     * event, so code has to use the named constant or idMap rather than an assumed position.
     */
    public static final int CameraSettings_BACKGROUND_COLOR = 8;
    public static final int CameraSettings_CAMERA_ROLL_INTENT = 9;
    public static final int CameraSettings_OUTPUT_PATH = 7;
    public static final int CameraSettings_STATE_REVERTED = 10;
    /**
     * CameraState owns the eleven ids 11 to 21, from IS_READY at 11 up to STATE_REVERTED at 21.
     * PICTURE_TAKE at 17 and PICTURE_TAKEN at 18 are separate events, each with its own slot in
     * both caller arrays. The same holds for PHOTO_ROLL_OPEN at 19 and PHOTO_ROLL_CANCELED at 20.
     */
    public static final int CameraState_CAMERA_FACE_SWITCH = 16;
    public static final int CameraState_FILTER_PANEL_CLOSE = 13;
    public static final int CameraState_FILTER_PANEL_OPEN = 12;
    public static final int CameraState_FLASH_MODE = 14;
    public static final int CameraState_HDR_MODE = 15;
    public static final int CameraState_IS_READY = 11;
    public static final int CameraState_PHOTO_ROLL_CANCELED = 20;
    public static final int CameraState_PHOTO_ROLL_OPEN = 19;
    public static final int CameraState_PICTURE_TAKE = 17;
    public static final int CameraState_PICTURE_TAKEN = 18;
    public static final int CameraState_STATE_REVERTED = 21;
    /**
     * ColorAdjustmentSettings owns the thirteen ids 22 to 34. STATE_REVERTED is 22 and
     * PREVIEW_DIRTY is 23, then the adjustment values follow in registration order, from
     * TEMPERATURE at 24 to GAMMA at 34. getObserverOffset returns 22, so GAMMA lies 12 past the
     * offset.
     */
    public static final int ColorAdjustmentSettings_BLACKS = 32;
    public static final int ColorAdjustmentSettings_BRIGHTNESS = 26;
    public static final int ColorAdjustmentSettings_CLARITY = 30;
    public static final int ColorAdjustmentSettings_CONTRAST = 28;
    public static final int ColorAdjustmentSettings_EXPOSURE = 29;
    public static final int ColorAdjustmentSettings_GAMMA = 34;
    public static final int ColorAdjustmentSettings_HIGHLIGHT = 27;
    public static final int ColorAdjustmentSettings_PREVIEW_DIRTY = 23;
    public static final int ColorAdjustmentSettings_SATURATION = 25;
    public static final int ColorAdjustmentSettings_SHADOW = 31;
    public static final int ColorAdjustmentSettings_STATE_REVERTED = 22;
    public static final int ColorAdjustmentSettings_TEMPERATURE = 24;
    public static final int ColorAdjustmentSettings_WHITES = 33;
    /**
     * ColorPipetteState owns ids 35 to 38, opened by STATE_REVERTED at 35. COLOR at 37 and
     * SMOOTH_COLOR at 38 are distinct events, each with its own pair of caller slots.
     */
    public static final int ColorPipetteState_COLOR = 37;
    public static final int ColorPipetteState_POSITION = 36;
    public static final int ColorPipetteState_SMOOTH_COLOR = 38;
    public static final int ColorPipetteState_STATE_REVERTED = 35;
    /**
     * EditorLoadSettings owns ids 39 to 43. It opens with STATE_REVERTED at 39, the same value
     * getObserverOffset returns for this class, and IMAGE_IS_BROKEN closes the run at 43.
     */
    public static final int EditorLoadSettings_IMAGE_IS_BROKEN = 43;
    public static final int EditorLoadSettings_PREVIEW_IMAGE_READY = 42;
    public static final int EditorLoadSettings_SOURCE_IMAGE = 40;
    public static final int EditorLoadSettings_SOURCE_IMAGE_INFO = 41;
    public static final int EditorLoadSettings_STATE_REVERTED = 39;
    /**
     * EditorSaveSettings owns ids 44 to 47. Its CHANGE_SIZE at 46 is a different event from
     * EditorShowState_CHANGE_SIZE at 48. The idMap keys keep the class prefix, so the two names
     * never collide in the map.
     */
    public static final int EditorSaveSettings_CHANGE_SIZE = 46;
    public static final int EditorSaveSettings_JPEG_QUALITY = 45;
    public static final int EditorSaveSettings_OUTPUT_PATH = 44;
    public static final int EditorSaveSettings_STATE_REVERTED = 47;
    /**
     * EditorShowState owns the fifteen ids 48 to 62, the longest run in the table. CHANGE_SIZE
     * opens the run at 48 and STATE_REVERTED closes it at 62. LAYER_TOUCH_START at 60 and
     * LAYER_TOUCH_END at 61 are neighbours only because they are registered one after the other.
     */
    public static final int EditorShowState_CANVAS_MODE = 52;
    public static final int EditorShowState_CHANGE_SIZE = 48;
    public static final int EditorShowState_EDIT_MODE = 50;
    public static final int EditorShowState_IMAGE_RECT = 49;
    public static final int EditorShowState_IS_READY = 51;
    public static final int EditorShowState_LAYER_DOUBLE_TAPPED = 57;
    public static final int EditorShowState_LAYER_TOUCH_END = 61;
    public static final int EditorShowState_LAYER_TOUCH_START = 60;
    public static final int EditorShowState_PREVIEW_DIRTY = 58;
    public static final int EditorShowState_PREVIEW_IS_READY = 54;
    public static final int EditorShowState_PREVIEW_RENDERED = 59;
    public static final int EditorShowState_STAGE_OVERLAP = 53;
    public static final int EditorShowState_STATE_REVERTED = 62;
    public static final int EditorShowState_TRANSFORMATION = 55;
    public static final int EditorShowState_UI_OVERLAY_INVALID = 56;
    /**
     * FilterSettings owns ids 63 to 65: STATE_REVERTED 63, FILTER 64, INTENSITY 65.
     * FilterSettings_INTENSITY and FocusSettings_INTENSITY at 70 are separate events with separate
     * slots.
     */
    public static final int FilterSettings_FILTER = 64;
    public static final int FilterSettings_INTENSITY = 65;
    public static final int FilterSettings_STATE_REVERTED = 63;
    /**
     * FocusSettings owns ids 66 to 70. It opens with STATE_REVERTED at 66, the value
     * getObserverOffset returns for this class, followed by MODE, POSITION, GRADIENT_RADIUS and
     * INTENSITY.
     */
    public static final int FocusSettings_GRADIENT_RADIUS = 69;
    public static final int FocusSettings_INTENSITY = 70;
    public static final int FocusSettings_MODE = 67;
    public static final int FocusSettings_POSITION = 68;
    public static final int FocusSettings_STATE_REVERTED = 66;
    /**
     * FrameSettings owns ids 71 to 74. The constants list FRAME_OPACITY before FRAME_SCALE
     * alphabetically, but registration order gives FRAME_SCALE 73 and FRAME_OPACITY 74.
     */
    public static final int FrameSettings_FRAME_CONFIG = 72;
    public static final int FrameSettings_FRAME_OPACITY = 74;
    public static final int FrameSettings_FRAME_SCALE = 73;
    public static final int FrameSettings_STATE_REVERTED = 71;
    /**
     * HistoryState owns ids 75 to 80. UNDO comes first at 75 and STATE_REVERTED last at 80, so the
     * offset 75 returned for this class points at UNDO here, not at a revert event.
     */
    public static final int HistoryState_CURRENT_STATE_UPDATED = 78;
    public static final int HistoryState_HISTORY_CREATED = 79;
    public static final int HistoryState_HISTORY_LEVEL_LIST_CREATED = 77;
    public static final int HistoryState_REDO = 76;
    public static final int HistoryState_STATE_REVERTED = 80;
    public static final int HistoryState_UNDO = 75;
    /**
     * ImageStickerLayerSettings owns the ten ids 81 to 90. FLIP_VERTICAL is registered before
     * FLIP_HORIZONTAL and gets 88 against 89, the reverse of their declaration order here.
     */
    public static final int ImageStickerLayerSettings_COLOR_FILTER = 87;
    public static final int ImageStickerLayerSettings_CONFIG = 82;
    public static final int ImageStickerLayerSettings_EDIT_MODE = 84;
    public static final int ImageStickerLayerSettings_FLIP_HORIZONTAL = 89;
    public static final int ImageStickerLayerSettings_FLIP_VERTICAL = 88;
    public static final int ImageStickerLayerSettings_INK_COLOR = 85;
    public static final int ImageStickerLayerSettings_PLACEMENT_INVALID = 90;
    public static final int ImageStickerLayerSettings_POSITION = 83;
    public static final int ImageStickerLayerSettings_STATE_REVERTED = 81;
    public static final int ImageStickerLayerSettings_TINT_COLOR = 86;
    /**
     * LayerListSettings owns ids 91 to 99. ADD_LAYER at 92 and REMOVE_LAYER at 94 have LAYER_LIST
     * at 93 between them. PREVIEW_DIRTY at 99 is distinct from the PREVIEW_DIRTY events of
     * ColorAdjustmentSettings at 23 and EditorShowState at 58.
     */
    public static final int LayerListSettings_ACTIVE_LAYER = 95;
    public static final int LayerListSettings_ADD_LAYER = 92;
    public static final int LayerListSettings_BACKGROUND_COLOR = 97;
    public static final int LayerListSettings_BRING_TO_FRONT = 98;
    public static final int LayerListSettings_LAYER_LIST = 93;
    public static final int LayerListSettings_PREVIEW_DIRTY = 99;
    public static final int LayerListSettings_REMOVE_LAYER = 94;
    public static final int LayerListSettings_SELECTED_LAYER = 96;
    public static final int LayerListSettings_STATE_REVERTED = 91;
    /**
     * OverlaySettings owns ids 100 to 105. It opens with STATE_REVERTED at 100, the offset
     * getObserverOffset returns for it, and PLACEMENT_INVALID closes the run at 105.
     */
    public static final int OverlaySettings_BACKDROP = 101;
    public static final int OverlaySettings_BLEND_MODE = 102;
    public static final int OverlaySettings_INTENSITY = 103;
    public static final int OverlaySettings_PLACEMENT_INVALID = 105;
    public static final int OverlaySettings_POSITION = 104;
    public static final int OverlaySettings_STATE_REVERTED = 100;
    /**
     * ProgressState owns ids 106 to 111: PREVIEW_BUSY 106 and PREVIEW_IDLE 107, then EXPORT_START
     * 108, EXPORT_FINISH 109 and EXPORT_PROGRESS 110, with STATE_REVERTED last at 111.
     * EXPORT_FINISH has a lower id than EXPORT_PROGRESS because ids follow registration order
     * only, and they say nothing about when an event fires.
     */
    public static final int ProgressState_EXPORT_FINISH = 109;
    public static final int ProgressState_EXPORT_PROGRESS = 110;
    public static final int ProgressState_EXPORT_START = 108;
    public static final int ProgressState_PREVIEW_BUSY = 106;
    public static final int ProgressState_PREVIEW_IDLE = 107;
    public static final int ProgressState_STATE_REVERTED = 111;
    /**
     * TextDesignLayerSettings owns the thirteen ids 112 to 124. STATE_REVERTED opens the run at
     * 112 and PLACEMENT_INVALID closes it at 124. Its COLOR at 116 and COLOR_FILTER at 121 are two
     * separate events.
     */
    public static final int TextDesignLayerSettings_COLOR = 116;
    public static final int TextDesignLayerSettings_COLOR_FILTER = 121;
    public static final int TextDesignLayerSettings_CONFIG = 113;
    public static final int TextDesignLayerSettings_EDIT_MODE = 120;
    public static final int TextDesignLayerSettings_FLIP_HORIZONTAL = 123;
    public static final int TextDesignLayerSettings_FLIP_VERTICAL = 122;
    public static final int TextDesignLayerSettings_INVERT = 117;
    public static final int TextDesignLayerSettings_PADDING = 118;
    public static final int TextDesignLayerSettings_PLACEMENT_INVALID = 124;
    public static final int TextDesignLayerSettings_POSITION = 119;
    public static final int TextDesignLayerSettings_SEED = 115;
    public static final int TextDesignLayerSettings_STATE_REVERTED = 112;
    public static final int TextDesignLayerSettings_TEXT = 114;
    /**
     * TextLayerSettings owns ids 125 to 134. BOUNDING_BOX is declared first here but is registered
     * last, so it holds 134, the end of the run.
     */
    public static final int TextLayerSettings_BOUNDING_BOX = 134;
    public static final int TextLayerSettings_COLOR_FILTER = 130;
    public static final int TextLayerSettings_CONFIG = 126;
    public static final int TextLayerSettings_EDIT_MODE = 129;
    public static final int TextLayerSettings_FLIP_HORIZONTAL = 132;
    public static final int TextLayerSettings_FLIP_VERTICAL = 131;
    public static final int TextLayerSettings_PLACEMENT_INVALID = 133;
    public static final int TextLayerSettings_POSITION = 127;
    public static final int TextLayerSettings_STATE_REVERTED = 125;
    public static final int TextLayerSettings_TEXT_SIZE = 128;
    /**
     * TransformSettings owns ids 135 to 142. CROP_RECT_TRANSLATE is declared right after CROP_RECT
     * but registered last, so the two are 142 and 137 rather than neighbours.
     */
    public static final int TransformSettings_ASPECT = 136;
    public static final int TransformSettings_CROP_RECT = 137;
    public static final int TransformSettings_CROP_RECT_TRANSLATE = 142;
    public static final int TransformSettings_HORIZONTAL_FLIP = 141;
    public static final int TransformSettings_ORIENTATION = 139;
    public static final int TransformSettings_ORIENTATION_OFFSET = 140;
    public static final int TransformSettings_ROTATION = 138;
    public static final int TransformSettings_STATE_REVERTED = 135;
    /**
     * The UiConfig classes fill ids 143 to 165, mostly in pairs of CONFIG_DIRTY followed by
     * STATE_REVERTED. getObserverOffset therefore returns each class's CONFIG_DIRTY id, for
     * example 143 for UiConfigAdjustment and 164 for UiConfigTheme.
     */
    public static final int UiConfigAdjustment_CONFIG_DIRTY = 143;
    public static final int UiConfigAdjustment_STATE_REVERTED = 144;
    public static final int UiConfigAspect_CONFIG_DIRTY = 145;
    public static final int UiConfigAspect_STATE_REVERTED = 146;
    public static final int UiConfigBrush_CONFIG_DIRTY = 147;
    public static final int UiConfigBrush_STATE_REVERTED = 148;
    public static final int UiConfigFilter_CONFIG_DIRTY = 149;
    public static final int UiConfigFilter_STATE_REVERTED = 150;
    public static final int UiConfigFocus_CONFIG_DIRTY = 151;
    public static final int UiConfigFocus_STATE_REVERTED = 152;
    public static final int UiConfigFrame_CONFIG_DIRTY = 153;
    public static final int UiConfigFrame_STATE_REVERTED = 154;
    public static final int UiConfigMainMenu_CONFIG_DIRTY = 155;
    public static final int UiConfigMainMenu_STATE_REVERTED = 156;
    public static final int UiConfigOverlay_CONFIG_DIRTY = 157;
    public static final int UiConfigOverlay_STATE_REVERTED = 158;
    /**
     * UiConfigSticker has only STATE_REVERTED, at 159, and no CONFIG_DIRTY entry. Its run is one
     * id long, and getObserverOffset returns 159 for it.
     */
    public static final int UiConfigSticker_STATE_REVERTED = 159;
    /**
     * TextDesign sorts before Text in these declarations because 'D' comes before '_'.
     * UiConfigText is registered first, however, and holds 160 and 161, while UiConfigTextDesign
     * holds 162 and 163.
     */
    public static final int UiConfigTextDesign_CONFIG_DIRTY = 162;
    public static final int UiConfigTextDesign_STATE_REVERTED = 163;
    public static final int UiConfigText_CONFIG_DIRTY = 160;
    public static final int UiConfigText_STATE_REVERTED = 161;
    public static final int UiConfigTheme_CONFIG_DIRTY = 164;
    public static final int UiConfigTheme_STATE_REVERTED = 165;
    /**
     * UiStateMenu owns the thirteen ids 168 to 180. ACCEPT_AND_LEAVE at 168 and ACCEPT_CLICKED at
     * 175 are separate events, as are CANCEL_AND_LEAVE at 169 and CANCEL_CLICKED at 176.
     */
    public static final int UiStateMenu_ACCEPT_AND_LEAVE = 168;
    public static final int UiStateMenu_ACCEPT_CLICKED = 175;
    public static final int UiStateMenu_CANCEL_AND_LEAVE = 169;
    public static final int UiStateMenu_CANCEL_CLICKED = 176;
    public static final int UiStateMenu_CLOSE_CLICKED = 177;
    public static final int UiStateMenu_ENTER_GROUND = 171;
    public static final int UiStateMenu_ENTER_TOOL = 172;
    public static final int UiStateMenu_LEAVE_AND_REVERT_TOOL = 174;
    public static final int UiStateMenu_LEAVE_TOOL = 173;
    public static final int UiStateMenu_REFRESH_PANEL = 179;
    public static final int UiStateMenu_SAVE_CLICKED = 178;
    public static final int UiStateMenu_STATE_REVERTED = 180;
    public static final int UiStateMenu_TOOL_STACK_CHANGED = 170;
    /**
     * UiStateSticker owns the last run, 181 and 182. STATE_REVERTED at 182 is EVENT_COUNT minus
     * one, the final slot of every per-event array.
     */
    public static final int UiStateSticker_SELECTED_CATEGORY_CHANGED = 181;
    public static final int UiStateSticker_STATE_REVERTED = 182;
    /**
     * UiState is declared last but owns 166 and 167, which come before the UiStateMenu run.
     * TOOL_MODE at 166 is the value getObserverOffset returns for UiState.
     */
    public static final int UiState_STATE_REVERTED = 167;
    public static final int UiState_TOOL_MODE = 166;
    /**
     * The two caller arrays and initStates are per-event tables indexed by the event ids above.
     * They stay null until something outside this constructor assigns them.
     *
     * Regular-thread callers, indexed by the id stored in idMap for the same name.
     *
     * Slots 0 to 182 are written below, so this array must hold at least 183 non-null EventCaller
     * entries before addToCallerLists runs. Otherwise add throws a NullPointerException or an
     * ArrayIndexOutOfBoundsException.
     */
    private EventCaller[] eventCallerList;
    /**
     * Main-thread callers. Slot i holds the main-thread twin of eventCallerList[i], so both arrays
     * must keep the same order and length.
     *
     * Parallel to eventCallerList. It needs the same length and the same index meaning, so index n
     * always refers to the same event kind in both arrays.
     */
    private EventCaller[] eventCallerMainThreadList;
    /**
     * One flag per event id, shared by reference. The constructor hands this same array to all 366
     * callers, and EventCaller.add passes it on to every event set through setHandler.
     * onStateChangeEvent sets the flag for an id to true before any caller runs, and nothing in
     * this class clears a flag. A true entry therefore means that id has been dispatched at least
     * once since construction.
     */
    private boolean[] initStates;
    /**
     * This is public and mutable. Any code holding this object can add or replace name-to-id
     * entries, so this class alone does not guarantee that an entry matches the constants above.
     *
     * Maps each event name to its index in the caller arrays below. The constructor fills it with
     * 183 entries, ids 0 through 182. It is public and mutable, so anything holding this object
     * can add, change or remove entries after construction.
     */
    public HashMap<String, Integer> idMap = new HashMap<>();
    /**
     * Caches event sets under two kinds of key: the accessor class found through the accessor map,
     * and each concrete class passed to register. Both keys point to the same instance, so objects
     * of different classes that map to one accessor share one set. Writes to this map happen only
     * while eventAccessorLock is held.
     */
    private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<>();
    /**
     * Guards the slow path of register, where a set may be created and cached, and the cache read
     * in unregister. It is protected, so a subclass can serialise its own access to eventAccessors
     * with the same lock.
     */
    protected Lock eventAccessorLock = new ReentrantLock();

    /**
     * Leaves idMap empty and initStates and both caller arrays unassigned. Only the StateHandler
     * constructor builds the event tables that register, addToCallerLists and onStateChangeEvent
     * read.
     */
    @Keep
    public PESDKEvents() {
    }

    /**
     * Create a new EventHandler.
     *
     * @param handler the stateHandler where the EventHandler is connected to
     */
    @Keep
    public PESDKEvents(StateHandler handler) {
        // Starts one below the first id because every idMap.put uses ++i. The first put stores 0,
        // and the two array writes after each put read the already incremented i. So the name, the
        // plain caller and the main-thread caller of one event always share one index.
        int i = -1;

        {
            /* Init arrays */
            initStates = new boolean[EVENT_COUNT];
            // Starts with 183 null slots. Each event block below fills exactly one slot, so after
            // the constructor every index from 0 to 182 holds an EventCaller.
            eventCallerList = new EventCaller[EVENT_COUNT];
            // Sized from the same constant, so every id valid for eventCallerList is valid here
            // too; onStateChangeEvent reads both arrays at the same id.
            eventCallerMainThreadList = new EventCaller[EVENT_COUNT];
        }

        // Each event takes three statements in a fixed order: the put assigns the next id, then
        // the plain caller and the main-thread caller are stored at that id.
        // AssetConfig_CONFIG_DIRTY comes first and gets 0, matching its public constant. Inserting
        // a block anywhere shifts every later id by one, which would at once put the public
        // constants, the hard-coded slots in addToCallerLists and the offsets in getObserverOffset
        // out of step.
        idMap.put("AssetConfig_CONFIG_DIRTY", ++i);
        // The plain caller runs its listeners on whichever thread calls onStateChangeEvent. It
        // gets the StateHandler, the shared initStates array, the event name and the EventCall
        // that its callAll applies to every set routed into this slot.
        eventCallerList[i] = new EventCaller(handler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE);
        // The main-thread twin takes the _MainThread call interface, a separate type from the
        // plain one. A set receives this dispatch only if it implements that MainThread interface
        // and addToCallerLists routed it into this array.
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        // Id 1. The name passed to both callers is the same string used as the idMap key, so each
        // caller's workerName equals its key in idMap.
        idMap.put("AssetConfig_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // BrushSettings events take ids 2 to 6, beginning with the revert event. The order of
        // these five blocks is what fixes BrushSettings_STATE_REVERTED at 2 and
        // BrushSettings_EDIT_MODE at 6.
        idMap.put("BrushSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "BrushSettings_STATE_REVERTED", $EventCall_BrushSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "BrushSettings_STATE_REVERTED", $EventCall_BrushSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // Id 3, because it is the fourth put. Swapping this block with the COLOR block below would
        // give SIZE 4, while the constant and the slot in addToCallerLists would still say 3.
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

        // CameraSettings events take ids 7 to 10. STATE_REVERTED is the last of these four blocks,
        // so moving it to the front, as in the BrushSettings run, would renumber all four
        // constants.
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

        // CameraState events take the eleven ids 11 to 21. IS_READY is first at 11, and
        // getObserverOffset returns that value for CameraState.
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

        // Id 17, followed by PICTURE_TAKEN at 18. The two names differ by one letter but get
        // separate ids and separate callers.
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

        // ColorAdjustmentSettings events take ids 22 to 34 in thirteen blocks. STATE_REVERTED is
        // the first block at 22, and PREVIEW_DIRTY is the second at 23.
        idMap.put("ColorAdjustmentSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_STATE_REVERTED", $EventCall_ColorAdjustmentSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_STATE_REVERTED", $EventCall_ColorAdjustmentSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("ColorAdjustmentSettings_PREVIEW_DIRTY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "ColorAdjustmentSettings_PREVIEW_DIRTY", $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "ColorAdjustmentSettings_PREVIEW_DIRTY", $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);

        // Third block of the ColorAdjustmentSettings run, so its id is 22 + 2 = 24, matching
        // ColorAdjustmentSettings_TEMPERATURE.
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

        // ColorPipetteState events take ids 35 to 38, opened by the revert event at 35.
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

        // EditorLoadSettings events take ids 39 to 43. SOURCE_IMAGE at 40 and SOURCE_IMAGE_INFO at
        // 41 are registered as two events, each with its own caller pair.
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

        // EditorSaveSettings events take ids 44 to 47. OUTPUT_PATH comes first here, and the
        // revert event comes last at 47.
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

        // EditorShowState events take the fifteen ids 48 to 62, the longest run. Its blocks
        // continue until the revert event at 62.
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

        // FilterSettings events take ids 63 to 65, with the revert event first.
        idMap.put("FilterSettings_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FilterSettings_STATE_REVERTED", $EventCall_FilterSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FilterSettings_STATE_REVERTED", $EventCall_FilterSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("FilterSettings_FILTER", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FilterSettings_FILTER", $EventCall_FilterSettings_FILTER.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FilterSettings_FILTER", $EventCall_FilterSettings_FILTER_MainThread.CALL_INTERFACE);

        idMap.put("FilterSettings_INTENSITY", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "FilterSettings_INTENSITY", $EventCall_FilterSettings_INTENSITY.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "FilterSettings_INTENSITY", $EventCall_FilterSettings_INTENSITY_MainThread.CALL_INTERFACE);

        // FocusSettings events take ids 66 to 70, with the revert event at 66.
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

        // FrameSettings events take ids 71 to 74. FRAME_CONFIG gets 72, FRAME_SCALE 73 and
        // FRAME_OPACITY 74.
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

        // HistoryState events take ids 75 to 80. UNDO is this class's first block, which is why
        // getObserverOffset returns 75 for HistoryState.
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

        // ImageStickerLayerSettings events take the ten ids 81 to 90, with STATE_REVERTED at 81
        // and PLACEMENT_INVALID at 90.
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

        // LayerListSettings events take ids 91 to 99. ADD_LAYER, LAYER_LIST and REMOVE_LAYER get
        // 92, 93 and 94 in this block order.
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

        // OverlaySettings events take ids 100 to 105. This is the first block whose id reaches
        // three digits; nothing in the table depends on that.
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

        // ProgressState events take ids 106 to 111. EXPORT_FINISH is registered before
        // EXPORT_PROGRESS and so receives the lower id, 109 against 110.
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

        // TextDesignLayerSettings events take the thirteen ids 112 to 124, starting with the
        // revert event at 112.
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

        // TextLayerSettings events take ids 125 to 134, with BOUNDING_BOX as the last block at
        // 134.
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

        // TransformSettings events take ids 135 to 142. CROP_RECT_TRANSLATE is the last block at
        // 142, apart from CROP_RECT at 137.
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

        // The UiConfig blocks take ids 143 to 165, mostly as CONFIG_DIRTY then STATE_REVERTED per
        // class. UiConfigAdjustment_CONFIG_DIRTY is 143.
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

        // UiConfigSticker has a single block, id 159, with no CONFIG_DIRTY block before it. That
        // one gap is why the later UiConfig pairs start on an even id, 160.
        idMap.put("UiConfigSticker_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiConfigSticker_STATE_REVERTED", $EventCall_UiConfigSticker_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiConfigSticker_STATE_REVERTED", $EventCall_UiConfigSticker_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // UiConfigText is registered before UiConfigTextDesign, taking 160 and 161. Its constants
        // are declared after the TextDesign ones only because of alphabetical sorting.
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

        // UiState takes 166 and 167 with TOOL_MODE first. The UiStateMenu run starts right after,
        // at 168.
        idMap.put("UiState_TOOL_MODE", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiState_TOOL_MODE", $EventCall_UiState_TOOL_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiState_TOOL_MODE", $EventCall_UiState_TOOL_MODE_MainThread.CALL_INTERFACE);

        idMap.put("UiState_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiState_STATE_REVERTED", $EventCall_UiState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiState_STATE_REVERTED", $EventCall_UiState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // UiStateMenu events take the thirteen ids 168 to 180. The two combined leave events come
        // first, then the tool stack, the enter and leave events, the clicks, REFRESH_PANEL and
        // finally STATE_REVERTED.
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

        // UiStateSticker events take 181 and 182. These are the final two puts: the put of
        // STATE_REVERTED below brings i to 182, the last index that EVENT_COUNT allows.
        idMap.put("UiStateSticker_SELECTED_CATEGORY_CHANGED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateSticker_SELECTED_CATEGORY_CHANGED", $EventCall_UiStateSticker_SELECTED_CATEGORY_CHANGED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateSticker_SELECTED_CATEGORY_CHANGED", $EventCall_UiStateSticker_SELECTED_CATEGORY_CHANGED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateSticker_STATE_REVERTED", ++i);
        eventCallerList[i] = new EventCaller(handler, initStates, "UiStateSticker_STATE_REVERTED", $EventCall_UiStateSticker_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[i] = new EventCallerOnMain(handler, initStates, "UiStateSticker_STATE_REVERTED", $EventCall_UiStateSticker_STATE_REVERTED_MainThread.CALL_INTERFACE);

    }

    /**
     * Returns the idMap object itself rather than a copy, so changes made through the result alter
     * the same table. On an object built with the no-argument constructor the map is empty.
     */
    @Override
    public HashMap<String, Integer> getIdMap() {
        return idMap;
    }

    /**
     * Adds an object to the event set for its class, creating and routing that set on first use.
     * Example: registering a first Foo walks the hierarchy, creates Foo's accessor set, routes it
     * into its caller slots, caches it and adds the object. A second Foo hits the cache and only
     * runs the final add. A Bar that extends Foo and has no accessor of its own walks up to Foo's
     * accessor and reuses the same set.
     */
    @Override
    public void register(Object of) {
        // Fast path: a class already seen resolves to its set with one map read and no locking,
        // and the object is added straight away.
        EventSetInterface eventSet = eventAccessors.get(of.getClass());
        if (eventSet == null) {
            // Only a class not yet cached reaches here. From this point both exits, the early
            // return and the normal end of the block, release the lock before leaving.
            eventAccessorLock.lock();
            Class<?> ofClass = of.getClass();
            // Walk up the class hierarchy until an accessor class is found
            Class esClass = $EventAccessorMap.classAccessorsMap.get(ofClass);
            // The lookup for each superclass happens before the exit test, so Object.class itself
            // is looked up once before the loop gives up. Example: for C extends B with only B
            // mapped, the first pass moves to B, finds its accessor and leaves through the loop
            // condition. With nothing mapped, it tries B, then Object, then breaks.
            while (esClass == null) {
                ofClass = ofClass.getSuperclass();
                esClass = $EventAccessorMap.classAccessorsMap.get(ofClass);
                if (ofClass == null || ofClass == Object.class) {
                    break;
                }
            }
            // No accessor anywhere in the hierarchy, so the object is dropped without any error.
            // No cache entry is written, and every later register of the same class repeats the
            // walk.
            if (esClass == null) {
                eventAccessorLock.unlock();
                return;
            }
            // Several concrete classes can map to one accessor class. Looking it up by esClass
            // reuses the set already created for an earlier class instead of making a second one.
            eventSet = eventAccessors.get(esClass);
            if (eventSet == null) {
                try {
                    // Reflective creation through the accessor class's no-argument constructor;
                    // Class.newInstance requires that constructor to exist and be accessible.
                    eventSet = (EventSetInterface) esClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Runs only when the set is new. Each set is therefore placed into its caller
                // slots once, however many objects are later added to it, so one event calls it
                // once per dispatch.
                addToCallerLists(eventSet);

                // Stored under the accessor class, which unregister uses as its key.
                eventAccessors.put(esClass, eventSet);
            }
            // Also stored under the registered object's class, which the lookup above uses.
            eventAccessors.put(of.getClass(), eventSet);
            // Released before the object is added, so eventSet.add runs outside this lock.
            eventAccessorLock.unlock();
        }
        // The shared set receives the object. For several objects of one class, the set is created
        // once, and only this line runs for the second and later objects.
        eventSet.add(of);
    }

    /**
     * Removes an object from its event set, finding the set through the same kind of superclass
     * walk that register uses. The set itself stays in every caller slot and in the cache, so
     * later registrations of the class reuse it.
     */
    @Override
    public void unregister(Object of) {
        Class<?> ofClass = of.getClass();
        Class esClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(ofClass);
        // Same walk as in register: the superclass is looked up before the exit test, and the loop
        // stops after trying Object.class. It runs without the lock because it reads only the
        // accessor map, not eventAccessors.
        while (esClass == null) {
            ofClass = ofClass.getSuperclass();
            esClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(ofClass);
            if (ofClass == null || ofClass == Object.class) {
                break;
            }
        }
        // The lock covers just the cache read. If esClass stayed null, the read finds no entry,
        // because register returns before storing anything when no accessor class is found.
        eventAccessorLock.lock();
        EventSetInterface eventSet = eventAccessors.get(esClass);
        eventAccessorLock.unlock();

        // An object whose accessor set was never created, because nothing of that kind was
        // registered, falls through here and nothing is removed.
        if (eventSet != null) {
            eventSet.remove(of);
        }
    }

    /**
     * id must lie between 0 and 182. Any other value throws ArrayIndexOutOfBoundsException at the
     * initStates write, before any listener runs.
     */
    @Override
    public void onStateChangeEvent(int id) {
        // The flag is set before dispatch, so a listener reading the shared initStates array
        // during its own callback already sees this event marked.
        initStates[id] = true;
        // The plain callers run first and synchronously on this thread, and only then is the
        // main-thread caller asked to schedule its work. So every plain listener for an id has
        // returned before any main-thread listener for that dispatch is posted.
        EventCaller callerList = eventCallerList[id];
        EventCaller callerMainThreadList = eventCallerMainThreadList[id];
        // On an object built by the StateHandler constructor, every slot from 0 to 182 holds a
        // caller, so both tests pass for any valid id.
        if (callerList != null) {
            callerList.callAll();
        }
        if (callerMainThreadList != null) {
            callerMainThreadList.callAll();
        }
    }

    /**
     * Returns the lowest event id owned by the first listed state class that cls is or extends,
     * and -1 when none matches. Each value is where that class's run of ids begins, for example 22
     * for ColorAdjustmentSettings, whose events span 22 to 34. The tests run in a fixed order and
     * the first match wins, so if cls were assignable to two listed classes, the earlier test
     * would decide. A null cls makes isAssignableFrom throw NullPointerException.
     */
    @Override
    public int getObserverOffset(Class cls) {
        if (AssetConfig.class.isAssignableFrom(cls)) {
            // isAssignableFrom accepts the class itself and any subclass, so a subclass of
            // AssetConfig also gets 0, the id of AssetConfig_CONFIG_DIRTY.
            return 0;
        } else if (ColorAdjustmentSettings.class.isAssignableFrom(cls)) {
            // 22 is ColorAdjustmentSettings_STATE_REVERTED, the first of its thirteen events.
            // Adding 12 to it gives 34, ColorAdjustmentSettings_GAMMA.
            return 22;
        } else if (UiConfigTheme.class.isAssignableFrom(cls)) {
            return 164;
        } else if (TransformSettings.class.isAssignableFrom(cls)) {
            return 135;
        } else if (OverlaySettings.class.isAssignableFrom(cls)) {
            return 100;
        } else if (FilterSettings.class.isAssignableFrom(cls)) {
            return 63;
        } else if (UiState.class.isAssignableFrom(cls)) {
            // UiState is tested before UiStateMenu and UiStateSticker, so any class assignable to
            // UiState gets 166 whatever the later tests would say.
            return 166;
        } else if (EditorShowState.class.isAssignableFrom(cls)) {
            return 48;
        } else if (EditorSaveSettings.class.isAssignableFrom(cls)) {
            return 44;
        } else if (UiConfigOverlay.class.isAssignableFrom(cls)) {
            return 157;
        } else if (LayerListSettings.class.isAssignableFrom(cls)) {
            return 91;
        } else if (ProgressState.class.isAssignableFrom(cls)) {
            return 106;
        } else if (UiConfigSticker.class.isAssignableFrom(cls)) {
            // UiConfigSticker owns only id 159, so this offset and its STATE_REVERTED id are the
            // same number.
            return 159;
        } else if (HistoryState.class.isAssignableFrom(cls)) {
            // 75 is HistoryState_UNDO, the first id registered for this class. Offsets point at
            // each class's first registered event, whichever event that is.
            return 75;
        } else if (UiConfigFilter.class.isAssignableFrom(cls)) {
            return 149;
        } else if (UiConfigFocus.class.isAssignableFrom(cls)) {
            return 151;
        } else if (FrameSettings.class.isAssignableFrom(cls)) {
            return 71;
        } else if (UiConfigText.class.isAssignableFrom(cls)) {
            return 160;
        } else if (ColorPipetteState.class.isAssignableFrom(cls)) {
            return 35;
        } else if (UiConfigAspect.class.isAssignableFrom(cls)) {
            return 145;
        } else if (EditorLoadSettings.class.isAssignableFrom(cls)) {
            return 39;
        } else if (UiConfigFrame.class.isAssignableFrom(cls)) {
            return 153;
        } else if (TextDesignLayerSettings.class.isAssignableFrom(cls)) {
            return 112;
        } else if (UiConfigMainMenu.class.isAssignableFrom(cls)) {
            return 155;
        } else if (UiStateSticker.class.isAssignableFrom(cls)) {
            return 181;
        } else if (UiConfigBrush.class.isAssignableFrom(cls)) {
            return 147;
        } else if (BrushSettings.class.isAssignableFrom(cls)) {
            // 2 is BrushSettings_STATE_REVERTED; the BrushSettings run then continues through SIZE
            // 3, COLOR 4, HARDNESS 5 and EDIT_MODE 6.
            return 2;
        } else if (FocusSettings.class.isAssignableFrom(cls)) {
            return 66;
        } else if (UiConfigAdjustment.class.isAssignableFrom(cls)) {
            return 143;
        } else if (UiConfigTextDesign.class.isAssignableFrom(cls)) {
            return 162;
        } else if (CameraSettings.class.isAssignableFrom(cls)) {
            return 7;
        } else if (TextLayerSettings.class.isAssignableFrom(cls)) {
            return 125;
        } else if (CameraState.class.isAssignableFrom(cls)) {
            return 11;
        } else if (UiStateMenu.class.isAssignableFrom(cls)) {
            // 168 is UiStateMenu_ACCEPT_AND_LEAVE, the first of its thirteen ids, which end at
            // 180.
            return 168;
        } else if (ImageStickerLayerSettings.class.isAssignableFrom(cls)) {
            return 81;
        }
        // -1 lies outside every valid id, so a caller has to test for it before using the result
        // as an array index.
        return -1;
    }

    // Routes an event set into every matching caller list, keeping separate lists
    // for the regular and the main-thread variants.
    protected void addToCallerLists(EventSetInterface eventSet) {
        // Every test stands alone with no else, so one set can land in many slots. A set
        // implementing both the plain and the MainThread interface for id 0 goes into
        // eventCallerList[0] and eventCallerMainThreadList[0], and a set implementing none of the
        // 366 interfaces goes nowhere. Each add also calls setHandler, so a set routed into k
        // slots receives setHandler k times. The slot numbers here equal the ids the constructor
        // assigns.
        if (eventSet instanceof $EventCall_AssetConfig_CONFIG_DIRTY) {
            eventCallerList[0].add(eventSet);
        }
        if (eventSet instanceof $EventCall_AssetConfig_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[0].add(eventSet);
        }
        if (eventSet instanceof $EventCall_AssetConfig_STATE_REVERTED) {
            eventCallerList[1].add(eventSet);
        }
        if (eventSet instanceof $EventCall_AssetConfig_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[1].add(eventSet);
        }
        // BrushSettings interfaces go to slots 2 to 6, in the same order in which the constructor
        // registered them. A listener for the size event therefore sits at slot 3, which is
        // BrushSettings_SIZE.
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
        // CameraSettings interfaces go to slots 7 to 10. If any of these literals disagreed with
        // the constructor's order, a listener would be called for another event's dispatch with no
        // error raised.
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
        // CameraState interfaces go to slots 11 to 21, one plain and one MainThread test per
        // event, twenty-two tests in all for this class.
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
        // ColorAdjustmentSettings interfaces go to slots 22 to 34. A set that implements only the
        // MainThread variant of TEMPERATURE lands in eventCallerMainThreadList[24] and is absent
        // from eventCallerList[24].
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
        // ColorPipetteState interfaces go to slots 35 to 38, the run getObserverOffset reports as
        // starting at 35.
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
        // EditorLoadSettings interfaces go to slots 39 to 43, from the revert event at 39 to
        // IMAGE_IS_BROKEN at 43.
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
        // EditorSaveSettings interfaces go to slots 44 to 47. Slot 46 is the save-side
        // CHANGE_SIZE, not the EditorShowState one at 48.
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
        // EditorShowState interfaces go to slots 48 to 62, the largest block of tests, with thirty
        // checks for its fifteen events.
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
        // FilterSettings interfaces go to slots 63 to 65.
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
        // FocusSettings interfaces go to slots 66 to 70. Slot 70 is FocusSettings_INTENSITY,
        // separate from FilterSettings_INTENSITY at 65.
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
        // FrameSettings interfaces go to slots 71 to 74, with FRAME_SCALE at 73 before
        // FRAME_OPACITY at 74.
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
        // HistoryState interfaces go to slots 75 to 80, with UNDO at 75 and REDO at 76.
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
        // ImageStickerLayerSettings interfaces go to slots 81 to 90. The vertical flip at 88 is
        // tested before the horizontal flip at 89, matching the constructor.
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
        // LayerListSettings interfaces go to slots 91 to 99. Slot 99 is its PREVIEW_DIRTY,
        // distinct from slots 23 and 58.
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
        // OverlaySettings interfaces go to slots 100 to 105.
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
        // ProgressState interfaces go to slots 106 to 111, with the export finish at 109 ahead of
        // export progress at 110.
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
        // TextDesignLayerSettings interfaces go to slots 112 to 124, thirteen events and
        // twenty-six tests.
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
        // TextLayerSettings interfaces go to slots 125 to 134, ending with BOUNDING_BOX at 134.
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
        // TransformSettings interfaces go to slots 135 to 142, with CROP_RECT_TRANSLATE at the
        // end, at 142.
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
        // The UiConfig interfaces fill slots 143 to 165, CONFIG_DIRTY then STATE_REVERTED for each
        // class except UiConfigSticker.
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
        // UiConfigSticker has only the revert interface, so slot 159 is the one place its sets can
        // land.
        if (eventSet instanceof $EventCall_UiConfigSticker_STATE_REVERTED) {
            eventCallerList[159].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigSticker_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[159].add(eventSet);
        }
        // UiConfigText goes to 160 and 161 and UiConfigTextDesign to 162 and 163, following
        // registration order rather than the alphabetical order of the constants.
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
        // UiState interfaces go to slots 166 and 167, with TOOL_MODE first.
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
        // UiStateMenu interfaces go to slots 168 to 180. The click events at 175 to 178 have their
        // own slots, separate from the combined leave events at 168 and 169.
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
        // UiStateSticker interfaces go to slots 181 and 182. Slot 182 is the last index of both
        // arrays, so a further event needs a larger EVENT_COUNT before a slot 183 could be written
        // here.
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

    /**
     * Constructs one INIT object per feature package with the settings holder and keeps none of
     * them, so whatever each INIT does has to happen in its constructor. The unqualified INIT is
     * the ui.frame one from the imports; the rest are written with full package names because they
     * share the simple name INIT.
     */
    @Override
    public void init(final SettingsHolderInterface shi) {
        new INIT(shi);
        new ly.img.android.pesdk.assets.sticker.shapes.INIT(shi);
        new ly.img.android.pesdk.backend.text_design.INIT(shi);
        new ly.img.android.pesdk.ui.INIT(shi);
        new ly.img.android.pesdk.ui.adjustment.INIT(shi);
        new ly.img.android.pesdk.ui.all.INIT(shi);
        new ly.img.android.pesdk.ui.overlay.INIT(shi);
        new ly.img.android.pesdk.ui.transform.INIT(shi);
        new ly.img.android.pesdk.assets.filter.basic.INIT(shi);
        new ly.img.android.pesdk.backend.overlay.INIT(shi);
        new ly.img.android.pesdk.assets.font.text_design.INIT(shi);
        new ly.img.android.pesdk.assets.overlay.basic.INIT(shi);
        new ly.img.android.pesdk.ui.focus.INIT(shi);
        new ly.img.android.pesdk.ui.sticker.INIT(shi);
        new ly.img.android.pesdk.ui.filter.INIT(shi);
        new ly.img.android.pesdk.assets.frame.basic.INIT(shi);
        new ly.img.android.pesdk.ui.text_design.INIT(shi);
        new ly.img.android.pesdk.assets.sticker.emoticons.INIT(shi);
        new ly.img.android.pesdk.ui.text.INIT(shi);
        new ly.img.android.pesdk.assets.font.basic.INIT(shi);
        new ly.img.android.pesdk.ui.brush.INIT(shi);
    }

    /**
     * Holds the event sets routed to one event id and, on callAll, applies that id's EventCall to
     * each of them. writeLock keeps add on one thread from interleaving with a callAll walk on
     * another. stateHandler and initStates are passed to each set as it is added.
     */
    protected static class EventCaller {
        /**
         * Reentrant, so the thread already running callAll can take it again, for example if a
         * listener adds to this same caller during the walk.
         */
        protected final Lock writeLock = new ReentrantLock();
        protected StateHandler stateHandler;
        /**
         * The call interface chosen for this slot in the constructor; callAll passes every stored
         * set to its call method.
         */
        protected EventCall eventCall;
        protected String workerName;
        /**
         * The same array that every caller and the handler share, not a copy; it is forwarded to
         * each set in add.
         */
        protected boolean[] initStates;
        protected CallSet<EventSetInterface> objects;

        public EventCaller(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
            this.stateHandler = stateHandler;
            this.eventCall = eventCall;
            this.workerName = workerName;
            this.initStates = initStates;
            // The empty braces create an anonymous subclass of CallSet; this set is the collection
            // callAll iterates, filled only through add.
            this.objects = new CallSet<EventSetInterface>() {
            };
        }

        /**
         * setHandler runs before the lock is taken, so the set already has its handler and the
         * shared initStates array when it becomes visible to callAll.
         */
        public void add(EventSetInterface esi) {
            esi.setHandler(stateHandler, initStates);
            writeLock.lock();
            objects.add(esi);
            writeLock.unlock();
        }

        /**
         * Walks the sets while holding writeLock, calling eventCall on each in CallSet's iteration
         * order. A slow listener holds up add calls on this caller from other threads until the
         * walk ends.
         */
        public void callAll() {
            writeLock.lock();
            for (EventSetInterface esi : objects) {
                eventCall.call(esi);
            }
            writeLock.unlock();
        }
    }

    /**
     * Coalesces dispatches to the main thread: while a run is scheduled and has not yet started,
     * further callAll calls return at once. Example: three onStateChangeEvent calls for one id
     * before the main thread runs produce one scheduled run, and each listener is called once.
     * Listeners therefore see that the event happened, not how many times.
     */
    protected static final class EventCallerOnMain extends EventCaller {

        /**
         * volatile, so a clear made on the main thread is seen by the next callAll on another
         * thread.
         */
        protected volatile boolean waitForCalled = false;
        /**
         * One runnable instance is reused for every scheduling of this caller; it walks the same
         * objects set as the plain callAll, under the same writeLock.
         */
        ThreadUtils.MainThreadRunnable mainThreadRunnable = new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                // Cleared before the walk rather than after. An event arriving while listeners run
                // schedules a fresh pass instead of being absorbed into the pass already under
                // way.
                waitForCalled = false;
                writeLock.lock();
                for (EventSetInterface esi : objects) {
                    eventCall.call(esi);
                }
                writeLock.unlock();
            }
        };

        public EventCallerOnMain(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
            super(stateHandler, initStates, workerName, eventCall);
        }

        @Override
        public synchronized void callAll() {
            if (waitForCalled)
                return;
            waitForCalled = true;
            // Posts the shared runnable; the flag stays true until that runnable starts on the
            // main thread.
            ThreadUtils.runOnMainThread(mainThreadRunnable);
        }
    }
}
