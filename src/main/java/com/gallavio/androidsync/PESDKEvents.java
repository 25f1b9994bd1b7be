package com.gallavio.androidsync;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;

public class PESDKEvents implements EventHandlerInterface {
    /**
     * These are fully qualified names of library state classes, held as plain strings. If the
     * library renames or moves one of these classes, the compiler will not flag the stale string
     * here.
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
     * Event ids run without gaps from 0 to 182, so this count is one more than the highest id. A
     * new id must take the next free number, and this count must grow with it, or the id falls
     * outside the range the count describes.
     */
    private static final int EVENT_COUNT = 183;
    /**
     * Each class's ids form one contiguous block, and the blocks follow in alphabetical class
     * order. Within a block the numbers do not follow the alphabetical order of the constant
     * names. For example, BrushSettings_STATE_REVERTED is 2 while BrushSettings_SIZE is 3. Look up
     * the number itself rather than inferring it from where the constant sits in this list.
     */
    public static final int AssetConfig_CONFIG_DIRTY = 0;
    public static final int AssetConfig_STATE_REVERTED = 1;
    /**
     * BrushSettings takes ids 2 to 6, directly after AssetConfig's 0 and 1.
     */
    public static final int BrushSettings_COLOR = 4;
    public static final int BrushSettings_EDIT_MODE = 6;
    public static final int BrushSettings_HARDNESS = 5;
    public static final int BrushSettings_SIZE = 3;
    public static final int BrushSettings_STATE_REVERTED = 2;
    public static final int CameraSettings_BACKGROUND_COLOR = 8;
    public static final int CameraSettings_CAMERA_ROLL_INTENT = 9;
    public static final int CameraSettings_OUTPUT_PATH = 7;
    public static final int CameraSettings_STATE_REVERTED = 10;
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
    public static final int ColorPipetteState_COLOR = 37;
    public static final int ColorPipetteState_POSITION = 36;
    public static final int ColorPipetteState_SMOOTH_COLOR = 38;
    public static final int ColorPipetteState_STATE_REVERTED = 35;
    public static final int EditorLoadSettings_IMAGE_IS_BROKEN = 43;
    public static final int EditorLoadSettings_PREVIEW_IMAGE_READY = 42;
    public static final int EditorLoadSettings_SOURCE_IMAGE = 40;
    public static final int EditorLoadSettings_SOURCE_IMAGE_INFO = 41;
    public static final int EditorLoadSettings_STATE_REVERTED = 39;
    public static final int EditorSaveSettings_CHANGE_SIZE = 46;
    public static final int EditorSaveSettings_JPEG_QUALITY = 45;
    public static final int EditorSaveSettings_OUTPUT_PATH = 44;
    public static final int EditorSaveSettings_STATE_REVERTED = 47;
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
    public static final int FilterSettings_FILTER = 64;
    public static final int FilterSettings_INTENSITY = 65;
    public static final int FilterSettings_STATE_REVERTED = 63;
    public static final int FocusSettings_GRADIENT_RADIUS = 69;
    public static final int FocusSettings_INTENSITY = 70;
    public static final int FocusSettings_MODE = 67;
    public static final int FocusSettings_POSITION = 68;
    public static final int FocusSettings_STATE_REVERTED = 66;
    public static final int FrameSettings_FRAME_CONFIG = 72;
    public static final int FrameSettings_FRAME_OPACITY = 74;
    public static final int FrameSettings_FRAME_SCALE = 73;
    public static final int FrameSettings_STATE_REVERTED = 71;
    public static final int HistoryState_CURRENT_STATE_UPDATED = 78;
    public static final int HistoryState_HISTORY_CREATED = 79;
    public static final int HistoryState_HISTORY_LEVEL_LIST_CREATED = 77;
    public static final int HistoryState_REDO = 76;
    public static final int HistoryState_STATE_REVERTED = 80;
    public static final int HistoryState_UNDO = 75;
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
    public static final int LayerListSettings_ACTIVE_LAYER = 95;
    public static final int LayerListSettings_ADD_LAYER = 92;
    public static final int LayerListSettings_BACKGROUND_COLOR = 97;
    public static final int LayerListSettings_BRING_TO_FRONT = 98;
    public static final int LayerListSettings_LAYER_LIST = 93;
    public static final int LayerListSettings_PREVIEW_DIRTY = 99;
    public static final int LayerListSettings_REMOVE_LAYER = 94;
    public static final int LayerListSettings_SELECTED_LAYER = 96;
    public static final int LayerListSettings_STATE_REVERTED = 91;
    public static final int OverlaySettings_BACKDROP = 101;
    public static final int OverlaySettings_BLEND_MODE = 102;
    public static final int OverlaySettings_INTENSITY = 103;
    public static final int OverlaySettings_PLACEMENT_INVALID = 105;
    public static final int OverlaySettings_POSITION = 104;
    public static final int OverlaySettings_STATE_REVERTED = 100;
    public static final int ProgressState_EXPORT_FINISH = 109;
    public static final int ProgressState_EXPORT_PROGRESS = 110;
    public static final int ProgressState_EXPORT_START = 108;
    public static final int ProgressState_PREVIEW_BUSY = 106;
    public static final int ProgressState_PREVIEW_IDLE = 107;
    public static final int ProgressState_STATE_REVERTED = 111;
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
    public static final int TransformSettings_ASPECT = 136;
    public static final int TransformSettings_CROP_RECT = 137;
    public static final int TransformSettings_CROP_RECT_TRANSLATE = 142;
    public static final int TransformSettings_HORIZONTAL_FLIP = 141;
    public static final int TransformSettings_ORIENTATION = 139;
    public static final int TransformSettings_ORIENTATION_OFFSET = 140;
    public static final int TransformSettings_ROTATION = 138;
    public static final int TransformSettings_STATE_REVERTED = 135;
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
     * UiConfigSticker has only a STATE_REVERTED id, with no CONFIG_DIRTY id. Its block is
     * therefore a single id, 159, so UiConfigText starts at 160.
     */
    public static final int UiConfigSticker_STATE_REVERTED = 159;
    /**
     * By number, UiConfigText (160 and 161) comes before UiConfigTextDesign (162 and 163), even
     * though the TextDesign constants are declared first here.
     */
    public static final int UiConfigTextDesign_CONFIG_DIRTY = 162;
    public static final int UiConfigTextDesign_STATE_REVERTED = 163;
    public static final int UiConfigText_CONFIG_DIRTY = 160;
    public static final int UiConfigText_STATE_REVERTED = 161;
    public static final int UiConfigTheme_CONFIG_DIRTY = 164;
    public static final int UiConfigTheme_STATE_REVERTED = 165;
    /**
     * UiState (166 and 167) is numbered before UiStateMenu (168 to 180), but its constants are
     * declared at the end of the list. The highest id, 182, belongs to
     * UiStateSticker_STATE_REVERTED.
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
    public static final int UiStateSticker_SELECTED_CATEGORY_CHANGED = 181;
    public static final int UiStateSticker_STATE_REVERTED = 182;
    public static final int UiState_STATE_REVERTED = 167;
    public static final int UiState_TOOL_MODE = 166;
    /**
     * The two caller arrays and initStates are per-event tables indexed by the event ids above.
     * They stay null until something outside this constructor assigns them.
     */
    private EventCaller[] eventCallerList;
    private EventCaller[] eventCallerMainThreadList;
    private boolean[] initStates;
    /**
     * This is public and mutable. Any code holding this object can add or replace name-to-id
     * entries, so this class alone does not guarantee that an entry matches the constants above.
     */
    public HashMap<String, Integer> idMap = new HashMap<>();
    /**
     * This map is keyed by Class object. The lock below appears intended to guard access to it,
     * because HashMap is not safe for concurrent modification.
     */
    private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<>();
    /**
     * This is a reentrant lock, so a thread that already holds it can acquire it again without
     * deadlocking. Every lock() call must be paired with unlock(), normally in a finally block, or
     * other threads will block indefinitely.
     */
    protected Lock eventAccessorLock = new ReentrantLock();

    @Keep
    public PESDKEvents() {
    }
}
