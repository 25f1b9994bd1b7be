/*
 * Numbers 91 state-change events of fourteen state classes, ids 0 to 90, and sends each event to
 * generated observer accessors. The StateHandler constructor gives every id three things: a name
 * in idMap, an EventCaller that calls accessors on the thread raising the event, and an
 * EventCallerOnMain that posts the same calls to the main thread. register finds the observer's
 * accessor class by walking its class chain and keeps one accessor instance per accessor class. It
 * enrolls that instance once in the caller lists of each event interface it implements, then hands
 * the observer to it. onStateChangeEvent flags the id in the shared initStates array and runs both
 * callers for that id.
 */
package ly.img.android.pesdk.ui.adjustment;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.$EventCall_AssetConfig_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_AssetConfig_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_AssetConfig_STATE_REVERTED;
import ly.img.android.events.$EventCall_AssetConfig_STATE_REVERTED_MainThread;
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
import ly.img.android.events.$EventCall_UiState_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiState_STATE_REVERTED_MainThread;
import ly.img.android.events.$EventCall_UiState_TOOL_MODE;
import ly.img.android.events.$EventCall_UiState_TOOL_MODE_MainThread;
import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.adjustment.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.CallSet;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Serves as the EventHandlerInterface for one StateHandler. The caller arrays, idMap, initStates
 * and the accessor cache are instance fields, so accessor instances and the observers they hold
 * belong to this handler alone. Only the lookup from observer class to accessor class goes through
 * the static classAccessorsMap. Ids are plain ints rather than an enum, so any int can reach
 * onStateChangeEvent, and only the array bounds limit it.
 */
public class PESDKEvents implements EventHandlerInterface {
    /**
     * Ids are dense and grouped by owning class, so an id is also the index into initStates,
     * eventCallerList and eventCallerMainThreadList, all three sized EVENT_COUNT. AssetConfig owns
     * the first group, ids 0 and 1, and getObserverOffset returns 0 for it. Each group's first id
     * is that class's offset, and its last id is one less than the next group's first.
     */
    public static final int AssetConfig_CONFIG_DIRTY = 0;
    public static final int AssetConfig_STATE_REVERTED = 1;
    /**
     * ColorAdjustmentSettings owns ids 2 to 14, thirteen events, with STATE_REVERTED at the
     * group's first id. getObserverOffset returns 2 for this class, and 2 plus 12 reaches GAMMA at
     * 14, the group's last id.
     */
    public static final int ColorAdjustmentSettings_STATE_REVERTED = 2;
    public static final int ColorAdjustmentSettings_PREVIEW_DIRTY = 3;
    public static final int ColorAdjustmentSettings_TEMPERATURE = 4;
    public static final int ColorAdjustmentSettings_SATURATION = 5;
    public static final int ColorAdjustmentSettings_BRIGHTNESS = 6;
    public static final int ColorAdjustmentSettings_HIGHLIGHT = 7;
    public static final int ColorAdjustmentSettings_CONTRAST = 8;
    public static final int ColorAdjustmentSettings_EXPOSURE = 9;
    public static final int ColorAdjustmentSettings_CLARITY = 10;
    public static final int ColorAdjustmentSettings_SHADOW = 11;
    public static final int ColorAdjustmentSettings_BLACKS = 12;
    public static final int ColorAdjustmentSettings_WHITES = 13;
    public static final int ColorAdjustmentSettings_GAMMA = 14;
    /**
     * ColorPipetteState owns ids 15 to 18, four events, again led by STATE_REVERTED, so its offset
     * from getObserverOffset is 15 and its last id is 15 plus 3.
     */
    public static final int ColorPipetteState_STATE_REVERTED = 15;
    public static final int ColorPipetteState_POSITION = 16;
    public static final int ColorPipetteState_COLOR = 17;
    public static final int ColorPipetteState_SMOOTH_COLOR = 18;
    /**
     * EditorLoadSettings owns ids 19 to 23, five events, led by STATE_REVERTED at 19, which is
     * also the offset getObserverOffset returns for it.
     */
    public static final int EditorLoadSettings_STATE_REVERTED = 19;
    public static final int EditorLoadSettings_SOURCE_IMAGE = 20;
    public static final int EditorLoadSettings_SOURCE_IMAGE_INFO = 21;
    public static final int EditorLoadSettings_PREVIEW_IMAGE_READY = 22;
    public static final int EditorLoadSettings_IMAGE_IS_BROKEN = 23;
    /**
     * EditorSaveSettings owns ids 24 to 27, but here STATE_REVERTED is the last id, 27, not the
     * first as in the groups above. The place of an event kind inside its group therefore varies
     * between groups. Code that needs one particular event must use its constant, not the group
     * offset plus a fixed step.
     */
    public static final int EditorSaveSettings_OUTPUT_PATH = 24;
    public static final int EditorSaveSettings_JPEG_QUALITY = 25;
    public static final int EditorSaveSettings_CHANGE_SIZE = 26;
    public static final int EditorSaveSettings_STATE_REVERTED = 27;
    /**
     * EditorShowState owns ids 28 to 42, fifteen events, the largest group. STATE_REVERTED is
     * again last, at 42, and the offset returned for this class is 28, the id of CHANGE_SIZE.
     */
    public static final int EditorShowState_CHANGE_SIZE = 28;
    public static final int EditorShowState_IMAGE_RECT = 29;
    public static final int EditorShowState_EDIT_MODE = 30;
    public static final int EditorShowState_IS_READY = 31;
    public static final int EditorShowState_CANVAS_MODE = 32;
    public static final int EditorShowState_STAGE_OVERLAP = 33;
    public static final int EditorShowState_PREVIEW_IS_READY = 34;
    public static final int EditorShowState_TRANSFORMATION = 35;
    public static final int EditorShowState_UI_OVERLAY_INVALID = 36;
    public static final int EditorShowState_LAYER_DOUBLE_TAPPED = 37;
    public static final int EditorShowState_PREVIEW_DIRTY = 38;
    public static final int EditorShowState_PREVIEW_RENDERED = 39;
    public static final int EditorShowState_LAYER_TOUCH_START = 40;
    public static final int EditorShowState_LAYER_TOUCH_END = 41;
    public static final int EditorShowState_STATE_REVERTED = 42;
    /**
     * HistoryState owns ids 43 to 48, six events, starting with UNDO at 43 and ending with
     * STATE_REVERTED at 48.
     */
    public static final int HistoryState_UNDO = 43;
    public static final int HistoryState_REDO = 44;
    public static final int HistoryState_HISTORY_LEVEL_LIST_CREATED = 45;
    public static final int HistoryState_CURRENT_STATE_UPDATED = 46;
    public static final int HistoryState_HISTORY_CREATED = 47;
    public static final int HistoryState_STATE_REVERTED = 48;
    /**
     * LayerListSettings owns ids 49 to 57, nine events, with STATE_REVERTED first at 49 and
     * PREVIEW_DIRTY last at 57.
     */
    public static final int LayerListSettings_STATE_REVERTED = 49;
    public static final int LayerListSettings_ADD_LAYER = 50;
    public static final int LayerListSettings_LAYER_LIST = 51;
    public static final int LayerListSettings_REMOVE_LAYER = 52;
    public static final int LayerListSettings_ACTIVE_LAYER = 53;
    public static final int LayerListSettings_SELECTED_LAYER = 54;
    public static final int LayerListSettings_BACKGROUND_COLOR = 55;
    public static final int LayerListSettings_BRING_TO_FRONT = 56;
    public static final int LayerListSettings_PREVIEW_DIRTY = 57;
    /**
     * ProgressState owns ids 58 to 63, six events, with PREVIEW_BUSY first at 58 and
     * STATE_REVERTED last at 63.
     */
    public static final int ProgressState_PREVIEW_BUSY = 58;
    public static final int ProgressState_PREVIEW_IDLE = 59;
    public static final int ProgressState_EXPORT_START = 60;
    public static final int ProgressState_EXPORT_FINISH = 61;
    public static final int ProgressState_EXPORT_PROGRESS = 62;
    public static final int ProgressState_STATE_REVERTED = 63;
    /**
     * TransformSettings owns ids 64 to 71, eight events, with STATE_REVERTED first at 64 and
     * CROP_RECT_TRANSLATE last at 71.
     */
    public static final int TransformSettings_STATE_REVERTED = 64;
    public static final int TransformSettings_ASPECT = 65;
    public static final int TransformSettings_CROP_RECT = 66;
    public static final int TransformSettings_ROTATION = 67;
    public static final int TransformSettings_ORIENTATION = 68;
    public static final int TransformSettings_ORIENTATION_OFFSET = 69;
    public static final int TransformSettings_HORIZONTAL_FLIP = 70;
    public static final int TransformSettings_CROP_RECT_TRANSLATE = 71;
    /**
     * UiConfigAdjustment owns ids 72 and 73. Its range comes before UiConfigTheme's even though
     * getObserverOffset tests UiConfigTheme much earlier. The order of those tests has no bearing
     * on the numbering, which follows the constants here.
     */
    public static final int UiConfigAdjustment_CONFIG_DIRTY = 72;
    public static final int UiConfigAdjustment_STATE_REVERTED = 73;
    /**
     * UiConfigTheme owns ids 74 and 75, CONFIG_DIRTY then STATE_REVERTED, so its offset is 74.
     */
    public static final int UiConfigTheme_CONFIG_DIRTY = 74;
    public static final int UiConfigTheme_STATE_REVERTED = 75;
    /**
     * UiState owns ids 76 and 77, TOOL_MODE first and STATE_REVERTED second, giving an offset of
     * 76.
     */
    public static final int UiState_TOOL_MODE = 76;
    public static final int UiState_STATE_REVERTED = 77;
    /**
     * UiStateMenu owns the last group, ids 78 to 90, thirteen events. 90 is the highest id of all,
     * which is why EVENT_COUNT is 91.
     */
    public static final int UiStateMenu_ACCEPT_AND_LEAVE = 78;
    public static final int UiStateMenu_CANCEL_AND_LEAVE = 79;
    public static final int UiStateMenu_TOOL_STACK_CHANGED = 80;
    public static final int UiStateMenu_ENTER_GROUND = 81;
    public static final int UiStateMenu_ENTER_TOOL = 82;
    public static final int UiStateMenu_LEAVE_TOOL = 83;
    public static final int UiStateMenu_LEAVE_AND_REVERT_TOOL = 84;
    public static final int UiStateMenu_ACCEPT_CLICKED = 85;
    public static final int UiStateMenu_CANCEL_CLICKED = 86;
    public static final int UiStateMenu_CLOSE_CLICKED = 87;
    public static final int UiStateMenu_SAVE_CLICKED = 88;
    public static final int UiStateMenu_REFRESH_PANEL = 89;
    public static final int UiStateMenu_STATE_REVERTED = 90;

    /**
     * Fully qualified names of the fourteen state classes that own event groups. They are listed
     * in the same order in which getObserverOffset tests those classes, and each string matches
     * one of the imported state classes.
     */
    private static final String CLASS_AssetConfig = "ly.img.android.pesdk.backend.model.state.AssetConfig";
    private static final String CLASS_ColorAdjustmentSettings = "ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings";
    private static final String CLASS_UiConfigTheme = "ly.img.android.pesdk.ui.model.state.UiConfigTheme";
    private static final String CLASS_ColorPipetteState = "ly.img.android.pesdk.backend.model.state.ColorPipetteState";
    private static final String CLASS_EditorLoadSettings = "ly.img.android.pesdk.backend.model.state.EditorLoadSettings";
    private static final String CLASS_TransformSettings = "ly.img.android.pesdk.backend.model.state.TransformSettings";
    private static final String CLASS_UiState = "ly.img.android.pesdk.ui.model.state.UiState";
    private static final String CLASS_EditorShowState = "ly.img.android.pesdk.backend.model.state.EditorShowState";
    private static final String CLASS_UiConfigAdjustment = "ly.img.android.pesdk.ui.model.state.UiConfigAdjustment";
    private static final String CLASS_EditorSaveSettings = "ly.img.android.pesdk.backend.model.state.EditorSaveSettings";
    private static final String CLASS_LayerListSettings = "ly.img.android.pesdk.backend.model.state.LayerListSettings";
    private static final String CLASS_ProgressState = "ly.img.android.pesdk.backend.model.state.ProgressState";
    private static final String CLASS_HistoryState = "ly.img.android.pesdk.backend.model.state.HistoryState";
    private static final String CLASS_UiStateMenu = "ly.img.android.pesdk.ui.model.state.UiStateMenu";
    /**
     * Length of every per-id array, the highest id 90 plus one. Adding an event needs a new
     * constant below this value, a raised count, an idMap entry and two callers in the
     * constructor, and two instanceof checks in addToCallerLists. An id at or above the count
     * makes onStateChangeEvent throw ArrayIndexOutOfBoundsException on its first array write.
     */
    private static final int EVENT_COUNT = 91;

    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds all per-id tables for one StateHandler. That handler is stored in each of the 182
     * callers, two per id, and each caller later passes it to every accessor it enrolls through
     * setHandler.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // One flag array shared by reference. The same object goes to every caller built below and
        // on to each accessor through setHandler, so a flag set by onStateChangeEvent can be read
        // through any of those references.
        this.initStates = new boolean[EVENT_COUNT];
        // One caller per id whose accessors are called directly on the thread that raises the
        // event.
        this.eventCallerList = new EventCaller[EVENT_COUNT];
        // One caller per id that posts the same kind of calls to the main thread. Slot i here
        // pairs with slot i of eventCallerList, and both are driven by one onStateChangeEvent
        // call.
        this.eventCallerMainThreadList = new EventCaller[EVENT_COUNT];

        // Each id gets three entries in turn: its constant's name as the idMap key, and an
        // EventCaller and an EventCallerOnMain built with that same name. The two callers take the
        // CALL_INTERFACE of the plain and the MainThread call class for that event. For example
        // the key AssetConfig_CONFIG_DIRTY maps to 0, and slot 0 of both arrays receives the two
        // callers built from the AssetConfig_CONFIG_DIRTY call classes.
        idMap.put("AssetConfig_CONFIG_DIRTY", AssetConfig_CONFIG_DIRTY);
        eventCallerList[AssetConfig_CONFIG_DIRTY] = new EventCaller(stateHandler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("AssetConfig_STATE_REVERTED", AssetConfig_STATE_REVERTED);
        eventCallerList[AssetConfig_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[AssetConfig_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // ColorAdjustmentSettings block, filling slots 2 to 14 in id order. Dispatch uses only the
        // array index, so each call class pair must sit in the slot of its own event. A pair
        // placed at another index would have its call interface invoked whenever that other id
        // fires.
        idMap.put("ColorAdjustmentSettings_STATE_REVERTED", ColorAdjustmentSettings_STATE_REVERTED);
        eventCallerList[ColorAdjustmentSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_STATE_REVERTED", $EventCall_ColorAdjustmentSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_STATE_REVERTED", $EventCall_ColorAdjustmentSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("ColorAdjustmentSettings_PREVIEW_DIRTY", ColorAdjustmentSettings_PREVIEW_DIRTY);
        eventCallerList[ColorAdjustmentSettings_PREVIEW_DIRTY] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_PREVIEW_DIRTY", $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_PREVIEW_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_PREVIEW_DIRTY", $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("ColorAdjustmentSettings_TEMPERATURE", ColorAdjustmentSettings_TEMPERATURE);
        eventCallerList[ColorAdjustmentSettings_TEMPERATURE] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_TEMPERATURE", $EventCall_ColorAdjustmentSettings_TEMPERATURE.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_TEMPERATURE] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_TEMPERATURE", $EventCall_ColorAdjustmentSettings_TEMPERATURE_MainThread.CALL_INTERFACE);
        idMap.put("ColorAdjustmentSettings_SATURATION", ColorAdjustmentSettings_SATURATION);
        eventCallerList[ColorAdjustmentSettings_SATURATION] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_SATURATION", $EventCall_ColorAdjustmentSettings_SATURATION.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_SATURATION] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_SATURATION", $EventCall_ColorAdjustmentSettings_SATURATION_MainThread.CALL_INTERFACE);
        idMap.put("ColorAdjustmentSettings_BRIGHTNESS", ColorAdjustmentSettings_BRIGHTNESS);
        eventCallerList[ColorAdjustmentSettings_BRIGHTNESS] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_BRIGHTNESS", $EventCall_ColorAdjustmentSettings_BRIGHTNESS.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_BRIGHTNESS] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_BRIGHTNESS", $EventCall_ColorAdjustmentSettings_BRIGHTNESS_MainThread.CALL_INTERFACE);
        idMap.put("ColorAdjustmentSettings_HIGHLIGHT", ColorAdjustmentSettings_HIGHLIGHT);
        eventCallerList[ColorAdjustmentSettings_HIGHLIGHT] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_HIGHLIGHT", $EventCall_ColorAdjustmentSettings_HIGHLIGHT.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_HIGHLIGHT] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_HIGHLIGHT", $EventCall_ColorAdjustmentSettings_HIGHLIGHT_MainThread.CALL_INTERFACE);
        idMap.put("ColorAdjustmentSettings_CONTRAST", ColorAdjustmentSettings_CONTRAST);
        eventCallerList[ColorAdjustmentSettings_CONTRAST] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_CONTRAST", $EventCall_ColorAdjustmentSettings_CONTRAST.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_CONTRAST] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_CONTRAST", $EventCall_ColorAdjustmentSettings_CONTRAST_MainThread.CALL_INTERFACE);
        idMap.put("ColorAdjustmentSettings_EXPOSURE", ColorAdjustmentSettings_EXPOSURE);
        eventCallerList[ColorAdjustmentSettings_EXPOSURE] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_EXPOSURE", $EventCall_ColorAdjustmentSettings_EXPOSURE.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_EXPOSURE] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_EXPOSURE", $EventCall_ColorAdjustmentSettings_EXPOSURE_MainThread.CALL_INTERFACE);
        idMap.put("ColorAdjustmentSettings_CLARITY", ColorAdjustmentSettings_CLARITY);
        eventCallerList[ColorAdjustmentSettings_CLARITY] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_CLARITY", $EventCall_ColorAdjustmentSettings_CLARITY.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_CLARITY] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_CLARITY", $EventCall_ColorAdjustmentSettings_CLARITY_MainThread.CALL_INTERFACE);
        idMap.put("ColorAdjustmentSettings_SHADOW", ColorAdjustmentSettings_SHADOW);
        eventCallerList[ColorAdjustmentSettings_SHADOW] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_SHADOW", $EventCall_ColorAdjustmentSettings_SHADOW.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_SHADOW] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_SHADOW", $EventCall_ColorAdjustmentSettings_SHADOW_MainThread.CALL_INTERFACE);
        idMap.put("ColorAdjustmentSettings_BLACKS", ColorAdjustmentSettings_BLACKS);
        eventCallerList[ColorAdjustmentSettings_BLACKS] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_BLACKS", $EventCall_ColorAdjustmentSettings_BLACKS.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_BLACKS] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_BLACKS", $EventCall_ColorAdjustmentSettings_BLACKS_MainThread.CALL_INTERFACE);
        idMap.put("ColorAdjustmentSettings_WHITES", ColorAdjustmentSettings_WHITES);
        eventCallerList[ColorAdjustmentSettings_WHITES] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_WHITES", $EventCall_ColorAdjustmentSettings_WHITES.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_WHITES] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_WHITES", $EventCall_ColorAdjustmentSettings_WHITES_MainThread.CALL_INTERFACE);
        idMap.put("ColorAdjustmentSettings_GAMMA", ColorAdjustmentSettings_GAMMA);
        eventCallerList[ColorAdjustmentSettings_GAMMA] = new EventCaller(stateHandler, initStates, "ColorAdjustmentSettings_GAMMA", $EventCall_ColorAdjustmentSettings_GAMMA.CALL_INTERFACE);
        eventCallerMainThreadList[ColorAdjustmentSettings_GAMMA] = new EventCallerOnMain(stateHandler, initStates, "ColorAdjustmentSettings_GAMMA", $EventCall_ColorAdjustmentSettings_GAMMA_MainThread.CALL_INTERFACE);
        // ColorPipetteState block, filling slots 15 to 18 with the STATE_REVERTED, POSITION, COLOR
        // and SMOOTH_COLOR triples in id order.
        idMap.put("ColorPipetteState_STATE_REVERTED", ColorPipetteState_STATE_REVERTED);
        eventCallerList[ColorPipetteState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("ColorPipetteState_POSITION", ColorPipetteState_POSITION);
        eventCallerList[ColorPipetteState_POSITION] = new EventCaller(stateHandler, initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION.CALL_INTERFACE);
        eventCallerMainThreadList[ColorPipetteState_POSITION] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION_MainThread.CALL_INTERFACE);
        idMap.put("ColorPipetteState_COLOR", ColorPipetteState_COLOR);
        eventCallerList[ColorPipetteState_COLOR] = new EventCaller(stateHandler, initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[ColorPipetteState_COLOR] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR_MainThread.CALL_INTERFACE);
        idMap.put("ColorPipetteState_SMOOTH_COLOR", ColorPipetteState_SMOOTH_COLOR);
        eventCallerList[ColorPipetteState_SMOOTH_COLOR] = new EventCaller(stateHandler, initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread.CALL_INTERFACE);
        // EditorLoadSettings block, filling slots 19 to 23 in id order.
        idMap.put("EditorLoadSettings_STATE_REVERTED", EditorLoadSettings_STATE_REVERTED);
        eventCallerList[EditorLoadSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettings_SOURCE_IMAGE);
        eventCallerList[EditorLoadSettings_SOURCE_IMAGE] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettings_SOURCE_IMAGE_INFO);
        eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettings_PREVIEW_IMAGE_READY);
        eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettings_IMAGE_IS_BROKEN);
        eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN.CALL_INTERFACE);
        eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread.CALL_INTERFACE);
        // EditorSaveSettings block, filling slots 24 to 27 in id order, so its STATE_REVERTED
        // triple comes last here rather than first.
        idMap.put("EditorSaveSettings_OUTPUT_PATH", EditorSaveSettings_OUTPUT_PATH);
        eventCallerList[EditorSaveSettings_OUTPUT_PATH] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH.CALL_INTERFACE);
        eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread.CALL_INTERFACE);
        idMap.put("EditorSaveSettings_JPEG_QUALITY", EditorSaveSettings_JPEG_QUALITY);
        eventCallerList[EditorSaveSettings_JPEG_QUALITY] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread.CALL_INTERFACE);
        idMap.put("EditorSaveSettings_CHANGE_SIZE", EditorSaveSettings_CHANGE_SIZE);
        eventCallerList[EditorSaveSettings_CHANGE_SIZE] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread.CALL_INTERFACE);
        idMap.put("EditorSaveSettings_STATE_REVERTED", EditorSaveSettings_STATE_REVERTED);
        eventCallerList[EditorSaveSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // EditorShowState block, filling slots 28 to 42, the longest run of fifteen triples.
        idMap.put("EditorShowState_CHANGE_SIZE", EditorShowState_CHANGE_SIZE);
        eventCallerList[EditorShowState_CHANGE_SIZE] = new EventCaller(stateHandler, initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_CHANGE_SIZE] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_IMAGE_RECT", EditorShowState_IMAGE_RECT);
        eventCallerList[EditorShowState_IMAGE_RECT] = new EventCaller(stateHandler, initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_IMAGE_RECT] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_EDIT_MODE", EditorShowState_EDIT_MODE);
        eventCallerList[EditorShowState_EDIT_MODE] = new EventCaller(stateHandler, initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_EDIT_MODE] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_IS_READY", EditorShowState_IS_READY);
        eventCallerList[EditorShowState_IS_READY] = new EventCaller(stateHandler, initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_IS_READY] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_CANVAS_MODE", EditorShowState_CANVAS_MODE);
        eventCallerList[EditorShowState_CANVAS_MODE] = new EventCaller(stateHandler, initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_CANVAS_MODE] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_STAGE_OVERLAP", EditorShowState_STAGE_OVERLAP);
        eventCallerList[EditorShowState_STAGE_OVERLAP] = new EventCaller(stateHandler, initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_PREVIEW_IS_READY", EditorShowState_PREVIEW_IS_READY);
        eventCallerList[EditorShowState_PREVIEW_IS_READY] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_TRANSFORMATION", EditorShowState_TRANSFORMATION);
        eventCallerList[EditorShowState_TRANSFORMATION] = new EventCaller(stateHandler, initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_TRANSFORMATION] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_UI_OVERLAY_INVALID", EditorShowState_UI_OVERLAY_INVALID);
        eventCallerList[EditorShowState_UI_OVERLAY_INVALID] = new EventCaller(stateHandler, initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowState_LAYER_DOUBLE_TAPPED);
        eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_PREVIEW_DIRTY", EditorShowState_PREVIEW_DIRTY);
        eventCallerList[EditorShowState_PREVIEW_DIRTY] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_PREVIEW_RENDERED", EditorShowState_PREVIEW_RENDERED);
        eventCallerList[EditorShowState_PREVIEW_RENDERED] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_LAYER_TOUCH_START", EditorShowState_LAYER_TOUCH_START);
        eventCallerList[EditorShowState_LAYER_TOUCH_START] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_LAYER_TOUCH_END", EditorShowState_LAYER_TOUCH_END);
        eventCallerList[EditorShowState_LAYER_TOUCH_END] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_STATE_REVERTED", EditorShowState_STATE_REVERTED);
        eventCallerList[EditorShowState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[EditorShowState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // HistoryState block, filling slots 43 to 48 in id order, UNDO first.
        idMap.put("HistoryState_UNDO", HistoryState_UNDO);
        eventCallerList[HistoryState_UNDO] = new EventCaller(stateHandler, initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_UNDO] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_REDO", HistoryState_REDO);
        eventCallerList[HistoryState_REDO] = new EventCaller(stateHandler, initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_REDO] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryState_HISTORY_LEVEL_LIST_CREATED);
        eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED] = new EventCaller(stateHandler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_CURRENT_STATE_UPDATED", HistoryState_CURRENT_STATE_UPDATED);
        eventCallerList[HistoryState_CURRENT_STATE_UPDATED] = new EventCaller(stateHandler, initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_HISTORY_CREATED", HistoryState_HISTORY_CREATED);
        eventCallerList[HistoryState_HISTORY_CREATED] = new EventCaller(stateHandler, initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_HISTORY_CREATED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_STATE_REVERTED", HistoryState_STATE_REVERTED);
        eventCallerList[HistoryState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[HistoryState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // LayerListSettings block, filling slots 49 to 57 in id order.
        idMap.put("LayerListSettings_STATE_REVERTED", LayerListSettings_STATE_REVERTED);
        eventCallerList[LayerListSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_ADD_LAYER", LayerListSettings_ADD_LAYER);
        eventCallerList[LayerListSettings_ADD_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_ADD_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_LAYER_LIST", LayerListSettings_LAYER_LIST);
        eventCallerList[LayerListSettings_LAYER_LIST] = new EventCaller(stateHandler, initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_LAYER_LIST] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_REMOVE_LAYER", LayerListSettings_REMOVE_LAYER);
        eventCallerList[LayerListSettings_REMOVE_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_ACTIVE_LAYER", LayerListSettings_ACTIVE_LAYER);
        eventCallerList[LayerListSettings_ACTIVE_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_SELECTED_LAYER", LayerListSettings_SELECTED_LAYER);
        eventCallerList[LayerListSettings_SELECTED_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_BACKGROUND_COLOR", LayerListSettings_BACKGROUND_COLOR);
        eventCallerList[LayerListSettings_BACKGROUND_COLOR] = new EventCaller(stateHandler, initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_BRING_TO_FRONT", LayerListSettings_BRING_TO_FRONT);
        eventCallerList[LayerListSettings_BRING_TO_FRONT] = new EventCaller(stateHandler, initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_PREVIEW_DIRTY", LayerListSettings_PREVIEW_DIRTY);
        eventCallerList[LayerListSettings_PREVIEW_DIRTY] = new EventCaller(stateHandler, initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
        // ProgressState block, filling slots 58 to 63 in id order.
        idMap.put("ProgressState_PREVIEW_BUSY", ProgressState_PREVIEW_BUSY);
        eventCallerList[ProgressState_PREVIEW_BUSY] = new EventCaller(stateHandler, initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_PREVIEW_BUSY] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_PREVIEW_IDLE", ProgressState_PREVIEW_IDLE);
        eventCallerList[ProgressState_PREVIEW_IDLE] = new EventCaller(stateHandler, initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_PREVIEW_IDLE] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_EXPORT_START", ProgressState_EXPORT_START);
        eventCallerList[ProgressState_EXPORT_START] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_EXPORT_START] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_EXPORT_FINISH", ProgressState_EXPORT_FINISH);
        eventCallerList[ProgressState_EXPORT_FINISH] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_EXPORT_FINISH] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_EXPORT_PROGRESS", ProgressState_EXPORT_PROGRESS);
        eventCallerList[ProgressState_EXPORT_PROGRESS] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_STATE_REVERTED", ProgressState_STATE_REVERTED);
        eventCallerList[ProgressState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[ProgressState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // TransformSettings block, filling slots 64 to 71 in id order.
        idMap.put("TransformSettings_STATE_REVERTED", TransformSettings_STATE_REVERTED);
        eventCallerList[TransformSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_ASPECT", TransformSettings_ASPECT);
        eventCallerList[TransformSettings_ASPECT] = new EventCaller(stateHandler, initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_ASPECT] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_CROP_RECT", TransformSettings_CROP_RECT);
        eventCallerList[TransformSettings_CROP_RECT] = new EventCaller(stateHandler, initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_CROP_RECT] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_ROTATION", TransformSettings_ROTATION);
        eventCallerList[TransformSettings_ROTATION] = new EventCaller(stateHandler, initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_ROTATION] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_ORIENTATION", TransformSettings_ORIENTATION);
        eventCallerList[TransformSettings_ORIENTATION] = new EventCaller(stateHandler, initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_ORIENTATION] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_ORIENTATION_OFFSET", TransformSettings_ORIENTATION_OFFSET);
        eventCallerList[TransformSettings_ORIENTATION_OFFSET] = new EventCaller(stateHandler, initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_HORIZONTAL_FLIP", TransformSettings_HORIZONTAL_FLIP);
        eventCallerList[TransformSettings_HORIZONTAL_FLIP] = new EventCaller(stateHandler, initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_CROP_RECT_TRANSLATE", TransformSettings_CROP_RECT_TRANSLATE);
        eventCallerList[TransformSettings_CROP_RECT_TRANSLATE] = new EventCaller(stateHandler, initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE.CALL_INTERFACE);
        eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread.CALL_INTERFACE);
        // UiConfigAdjustment block, filling slots 72 and 73.
        idMap.put("UiConfigAdjustment_CONFIG_DIRTY", UiConfigAdjustment_CONFIG_DIRTY);
        eventCallerList[UiConfigAdjustment_CONFIG_DIRTY] = new EventCaller(stateHandler, initStates, "UiConfigAdjustment_CONFIG_DIRTY", $EventCall_UiConfigAdjustment_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[UiConfigAdjustment_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "UiConfigAdjustment_CONFIG_DIRTY", $EventCall_UiConfigAdjustment_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("UiConfigAdjustment_STATE_REVERTED", UiConfigAdjustment_STATE_REVERTED);
        eventCallerList[UiConfigAdjustment_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "UiConfigAdjustment_STATE_REVERTED", $EventCall_UiConfigAdjustment_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[UiConfigAdjustment_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "UiConfigAdjustment_STATE_REVERTED", $EventCall_UiConfigAdjustment_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // UiConfigTheme block, filling slots 74 and 75.
        idMap.put("UiConfigTheme_CONFIG_DIRTY", UiConfigTheme_CONFIG_DIRTY);
        eventCallerList[UiConfigTheme_CONFIG_DIRTY] = new EventCaller(stateHandler, initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY.CALL_INTERFACE);
        eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("UiConfigTheme_STATE_REVERTED", UiConfigTheme_STATE_REVERTED);
        eventCallerList[UiConfigTheme_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // UiState block, filling slots 76 and 77.
        idMap.put("UiState_TOOL_MODE", UiState_TOOL_MODE);
        eventCallerList[UiState_TOOL_MODE] = new EventCaller(stateHandler, initStates, "UiState_TOOL_MODE", $EventCall_UiState_TOOL_MODE.CALL_INTERFACE);
        eventCallerMainThreadList[UiState_TOOL_MODE] = new EventCallerOnMain(stateHandler, initStates, "UiState_TOOL_MODE", $EventCall_UiState_TOOL_MODE_MainThread.CALL_INTERFACE);
        idMap.put("UiState_STATE_REVERTED", UiState_STATE_REVERTED);
        eventCallerList[UiState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "UiState_STATE_REVERTED", $EventCall_UiState_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[UiState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "UiState_STATE_REVERTED", $EventCall_UiState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // UiStateMenu block, filling slots 78 to 90. Its STATE_REVERTED triple fills slot 90, the
        // last index an array of length 91 allows, so after this block no slot from 0 to 90 is
        // left null.
        idMap.put("UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenu_ACCEPT_AND_LEAVE);
        eventCallerList[UiStateMenu_ACCEPT_AND_LEAVE] = new EventCaller(stateHandler, initStates, "UiStateMenu_ACCEPT_AND_LEAVE", $EventCall_UiStateMenu_ACCEPT_AND_LEAVE.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_ACCEPT_AND_LEAVE] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_ACCEPT_AND_LEAVE", $EventCall_UiStateMenu_ACCEPT_AND_LEAVE_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_CANCEL_AND_LEAVE", UiStateMenu_CANCEL_AND_LEAVE);
        eventCallerList[UiStateMenu_CANCEL_AND_LEAVE] = new EventCaller(stateHandler, initStates, "UiStateMenu_CANCEL_AND_LEAVE", $EventCall_UiStateMenu_CANCEL_AND_LEAVE.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_CANCEL_AND_LEAVE] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_CANCEL_AND_LEAVE", $EventCall_UiStateMenu_CANCEL_AND_LEAVE_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_TOOL_STACK_CHANGED", UiStateMenu_TOOL_STACK_CHANGED);
        eventCallerList[UiStateMenu_TOOL_STACK_CHANGED] = new EventCaller(stateHandler, initStates, "UiStateMenu_TOOL_STACK_CHANGED", $EventCall_UiStateMenu_TOOL_STACK_CHANGED.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_TOOL_STACK_CHANGED] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_TOOL_STACK_CHANGED", $EventCall_UiStateMenu_TOOL_STACK_CHANGED_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_ENTER_GROUND", UiStateMenu_ENTER_GROUND);
        eventCallerList[UiStateMenu_ENTER_GROUND] = new EventCaller(stateHandler, initStates, "UiStateMenu_ENTER_GROUND", $EventCall_UiStateMenu_ENTER_GROUND.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_ENTER_GROUND] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_ENTER_GROUND", $EventCall_UiStateMenu_ENTER_GROUND_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_ENTER_TOOL", UiStateMenu_ENTER_TOOL);
        eventCallerList[UiStateMenu_ENTER_TOOL] = new EventCaller(stateHandler, initStates, "UiStateMenu_ENTER_TOOL", $EventCall_UiStateMenu_ENTER_TOOL.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_ENTER_TOOL] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_ENTER_TOOL", $EventCall_UiStateMenu_ENTER_TOOL_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_LEAVE_TOOL", UiStateMenu_LEAVE_TOOL);
        eventCallerList[UiStateMenu_LEAVE_TOOL] = new EventCaller(stateHandler, initStates, "UiStateMenu_LEAVE_TOOL", $EventCall_UiStateMenu_LEAVE_TOOL.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_LEAVE_TOOL] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_LEAVE_TOOL", $EventCall_UiStateMenu_LEAVE_TOOL_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenu_LEAVE_AND_REVERT_TOOL);
        eventCallerList[UiStateMenu_LEAVE_AND_REVERT_TOOL] = new EventCaller(stateHandler, initStates, "UiStateMenu_LEAVE_AND_REVERT_TOOL", $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_LEAVE_AND_REVERT_TOOL] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_LEAVE_AND_REVERT_TOOL", $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_ACCEPT_CLICKED", UiStateMenu_ACCEPT_CLICKED);
        eventCallerList[UiStateMenu_ACCEPT_CLICKED] = new EventCaller(stateHandler, initStates, "UiStateMenu_ACCEPT_CLICKED", $EventCall_UiStateMenu_ACCEPT_CLICKED.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_ACCEPT_CLICKED] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_ACCEPT_CLICKED", $EventCall_UiStateMenu_ACCEPT_CLICKED_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_CANCEL_CLICKED", UiStateMenu_CANCEL_CLICKED);
        eventCallerList[UiStateMenu_CANCEL_CLICKED] = new EventCaller(stateHandler, initStates, "UiStateMenu_CANCEL_CLICKED", $EventCall_UiStateMenu_CANCEL_CLICKED.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_CANCEL_CLICKED] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_CANCEL_CLICKED", $EventCall_UiStateMenu_CANCEL_CLICKED_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_CLOSE_CLICKED", UiStateMenu_CLOSE_CLICKED);
        eventCallerList[UiStateMenu_CLOSE_CLICKED] = new EventCaller(stateHandler, initStates, "UiStateMenu_CLOSE_CLICKED", $EventCall_UiStateMenu_CLOSE_CLICKED.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_CLOSE_CLICKED] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_CLOSE_CLICKED", $EventCall_UiStateMenu_CLOSE_CLICKED_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_SAVE_CLICKED", UiStateMenu_SAVE_CLICKED);
        eventCallerList[UiStateMenu_SAVE_CLICKED] = new EventCaller(stateHandler, initStates, "UiStateMenu_SAVE_CLICKED", $EventCall_UiStateMenu_SAVE_CLICKED.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_SAVE_CLICKED] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_SAVE_CLICKED", $EventCall_UiStateMenu_SAVE_CLICKED_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_REFRESH_PANEL", UiStateMenu_REFRESH_PANEL);
        eventCallerList[UiStateMenu_REFRESH_PANEL] = new EventCaller(stateHandler, initStates, "UiStateMenu_REFRESH_PANEL", $EventCall_UiStateMenu_REFRESH_PANEL.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_REFRESH_PANEL] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_REFRESH_PANEL", $EventCall_UiStateMenu_REFRESH_PANEL_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_STATE_REVERTED", UiStateMenu_STATE_REVERTED);
        eventCallerList[UiStateMenu_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "UiStateMenu_STATE_REVERTED", $EventCall_UiStateMenu_STATE_REVERTED.CALL_INTERFACE);
        eventCallerMainThreadList[UiStateMenu_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_STATE_REVERTED", $EventCall_UiStateMenu_STATE_REVERTED_MainThread.CALL_INTERFACE);
    }

    /**
     * Set to true for an id the first time onStateChangeEvent handles it, and left true
     * afterwards, since nothing in this class resets a flag. The index equals the event id, 0 to
     * 90.
     */
    private boolean[] initStates;
    /**
     * Indexed by event id. Slot i holds the caller whose accessors are called directly on the
     * thread that passes id i to onStateChangeEvent.
     */
    private EventCaller[] eventCallerList;
    /**
     * Indexed by event id like eventCallerList. Slot i holds the caller that schedules the calls
     * for id i on the main thread.
     */
    private EventCaller[] eventCallerMainThreadList;
    /**
     * Maps each event's name to its id. The map is created at its declaration, and Java runs field
     * initializers before the constructor body, so the constructor's idMap.put calls find a ready
     * map even though this declaration comes later in the source.
     */
    public HashMap<String, Integer> idMap = new HashMap<String, Integer>();

    @Override
    public HashMap<String, Integer> getIdMap() {
        // Returns the field itself rather than a new map, so entries a caller adds or removes
        // change what this handler reports afterwards.
        return idMap;
    }

    /**
     * Cache of accessor instances, filled by register under two kinds of key. The accessor class
     * from classAccessorsMap keys one shared instance per accessor class. Each observer class seen
     * also keys that instance, so later registrations of that class skip the class-chain walk.
     */
    private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<Class<?>, EventSetInterface>();
    /**
     * Guards accessor creation and the cache writes in register, and the cache read in unregister.
     * It is reentrant, so a thread already holding it may take it again without blocking.
     */
    protected Lock eventAccessorLock = new ReentrantLock();

    /**
     * Connects an observer to event delivery through a shared accessor. A null observer throws
     * NullPointerException at getClass. Example: for an observer of class B whose superclass A is
     * a key in classAccessorsMap, the first call creates the accessor for A's accessor class,
     * enrolls it, caches it under that class and under B, and adds the observer. A second B
     * observer then takes the cached accessor at once.
     */
    @Override
    public void register(Object observer) {
        // The fast-path lookup is done without the lock and is keyed by the observer's own class,
        // under which the locked path below also stores the accessor.
        EventSetInterface accessor = this.eventAccessors.get(observer.getClass());
        // Cache miss. The accessor is resolved, and created if needed, while the lock is held, so
        // two threads registering at once do not both create and enroll an accessor for the same
        // accessor class.
        if (accessor == null) {
            eventAccessorLock.lock();
            // The walk starts at the observer's own class, so a mapping on the exact class wins
            // over any mapping on its superclasses.
            Class<?> clazz = observer.getClass();
            // classAccessorsMap maps an observer class to the generated accessor class that serves
            // it. A class with no entry gives null, and the loop below climbs.
            Class<?> providerAccessorClass = $EventAccessorMap.classAccessorsMap.get(clazz);
            // Climbs the superclass chain until some class has an accessor mapping. Example: for C
            // extends B extends A with only A mapped, the lookups go C, B, A and stop at A.
            while (providerAccessorClass == null) {
                clazz = clazz.getSuperclass();
                providerAccessorClass = $EventAccessorMap.classAccessorsMap.get(clazz);

                // The check follows the lookup, so Object.class itself is looked up once before
                // the loop gives up with providerAccessorClass still null. The null test stops the
                // climb if getSuperclass has returned null.
                if (clazz == null || clazz == Object.class) {
                    break;
                }
            }

            // Only a found accessor class leads to registration; the else branch leaves the
            // observer without any accessor.
            if (providerAccessorClass != null) {
                // A second lookup, keyed by the accessor class. Observers of different classes
                // that resolve to the same accessor class share the instance created for the first
                // of them.
                accessor = eventAccessors.get(providerAccessorClass);
                if (accessor == null) {
                    try {
                        // Creates the accessor reflectively through its no-argument constructor;
                        // the two checked exceptions newInstance declares are printed and not
                        // rethrown.
                        accessor = (EventSetInterface) providerAccessorClass.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // The new accessor is added to the caller list of every event interface it
                    // implements, and only then stored for reuse under the accessor class, which
                    // unregister uses as its key. A later register for the same class then skips
                    // this step instead of adding the accessor to those lists a second time.
                    addToCallerLists(accessor);
                    eventAccessors.put(providerAccessorClass, accessor);
                }
                // Also stored under the observer's class, which the fast-path lookup uses.
                eventAccessors.put(observer.getClass(), accessor);
            } else {
                // No class in the chain has an accessor, so the observer receives no events from
                // this handler. The lock is released here because this return skips the unlock
                // that follows the if-else.
                eventAccessorLock.unlock();
                return;
            }
            // Released before accessor.add, so adding the observer to its accessor runs outside
            // this lock.
            eventAccessorLock.unlock();
        }

        // Both the fast path and the locked path arrive here holding the accessor for the
        // observer's class. The observer itself is kept by the accessor, not by this handler.
        accessor.add(observer);

    }

    /**
     * Detaches an observer by removing it from the accessor that serves its class. The accessor
     * stays enrolled in the caller lists and cached, so a later register for that class reuses it
     * without enrolling it again.
     */
    @Override
    public void unregister(Object observer) {
        // Walks from the observer's class up its superclasses until
        // ly.img.android.events.$EventAccessorMap.classAccessorsMap yields an accessor class,
        // stopping once Object.class has been looked up or the class has become null.
        Class<?> clazz = observer.getClass();
        Class<?> providerAccessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(clazz);
        while (providerAccessorClass == null) {
            clazz = clazz.getSuperclass();
            providerAccessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(clazz);

            if (clazz == null || clazz == Object.class) {
                break;
            }
        }
        // Only the cache read is locked; the removal from the accessor happens after the unlock.
        eventAccessorLock.lock();
        EventSetInterface providerAccessor = eventAccessors.get(providerAccessorClass);
        eventAccessorLock.unlock();
        // Null when no accessor class was found, or when no observer resolving to it was ever
        // registered through this handler; in either case the call does nothing.
        if (providerAccessor != null) {
            providerAccessor.remove(observer);
        }

    }


    /**
     * Entry point for a state change with the given id, which must lie in 0 to 90. A larger or
     * negative id throws ArrayIndexOutOfBoundsException on the flag write, before any caller runs.
     */
    @Override
    public void onStateChangeEvent(int event) {
        // Flagged before any call, so accessors run for this event already see its flag set to
        // true.
        initStates[event] = true;
        // The constructor fills both slots for every id from 0 to 90, so for those ids neither
        // null check below skips a caller.
        EventCaller list = eventCallerList[event];
        EventCaller mainList = eventCallerMainThreadList[event];
        if (list != null) {
            // Runs the thread-bound accessors synchronously and returns only after all of them
            // have been called, so the main-thread scheduling below always comes after them.
            list.callAll();
        }
        if (mainList != null) {
            // Only schedules the main-thread calls and returns at once. While an earlier post for
            // this id has not yet started, this call does nothing, as EventCallerOnMain.callAll
            // shows.
            mainList.callAll();
        }
    }

    /**
     * Returns the first event id of the group owned by state class s, or -1 when s is assignable
     * to none of the fourteen classes. The tests use isAssignableFrom, so a subclass of a state
     * class gets its parent's offset. Example: ColorAdjustmentSettings.class, or a subclass of it,
     * returns 2, the id of ColorAdjustmentSettings_STATE_REVERTED.
     */
    @Override
    public int getObserverOffset(Class s) {
        // The tests run in this fixed order and the first match returns, so a class assignable to
        // two of these types would get the offset of the earlier test.
        if (AssetConfig.class.isAssignableFrom(s)) {
            return 0;
        } else if (ColorAdjustmentSettings.class.isAssignableFrom(s)) {
            // 2 is ColorAdjustmentSettings_STATE_REVERTED; this group runs to 14.
            return 2;
        } else if (UiConfigTheme.class.isAssignableFrom(s)) {
            // 74 is UiConfigTheme_CONFIG_DIRTY, the first of that class's two ids.
            return 74;
        } else if (ColorPipetteState.class.isAssignableFrom(s)) {
            // 15 is ColorPipetteState_STATE_REVERTED, the first of its four ids.
            return 15;
        } else if (EditorLoadSettings.class.isAssignableFrom(s)) {
            // 19 is EditorLoadSettings_STATE_REVERTED, the first of its five ids.
            return 19;
        } else if (TransformSettings.class.isAssignableFrom(s)) {
            // 64 is TransformSettings_STATE_REVERTED, the first of its eight ids.
            return 64;
        } else if (UiState.class.isAssignableFrom(s)) {
            // 76 is UiState_TOOL_MODE, the first of its two ids.
            return 76;
        } else if (EditorShowState.class.isAssignableFrom(s)) {
            // 28 is EditorShowState_CHANGE_SIZE, the first of its fifteen ids.
            return 28;
        } else if (UiConfigAdjustment.class.isAssignableFrom(s)) {
            // 72 is UiConfigAdjustment_CONFIG_DIRTY, the first of its two ids.
            return 72;
        } else if (EditorSaveSettings.class.isAssignableFrom(s)) {
            // 24 is EditorSaveSettings_OUTPUT_PATH; that group's STATE_REVERTED is 27, three past
            // the offset.
            return 24;
        } else if (LayerListSettings.class.isAssignableFrom(s)) {
            // 49 is LayerListSettings_STATE_REVERTED, the first of its nine ids.
            return 49;
        } else if (ProgressState.class.isAssignableFrom(s)) {
            // 58 is ProgressState_PREVIEW_BUSY, the first of its six ids.
            return 58;
        } else if (HistoryState.class.isAssignableFrom(s)) {
            // 43 is HistoryState_UNDO, the first of its six ids.
            return 43;
        } else if (UiStateMenu.class.isAssignableFrom(s)) {
            // 78 is UiStateMenu_ACCEPT_AND_LEAVE, the first of the last thirteen ids.
            return 78;
        }
        // Reached when s matches none of the fourteen classes. -1 is not a valid index into the
        // per-id arrays, so a caller must test for it before indexing with the result.
        return -1;
    }

    /**
     * Enrolls one accessor in every caller whose call interface it implements. The checks run
     * independently, not as else-if, so one accessor can join many lists. An accessor implementing
     * both the plain and the MainThread interface of one event lands in both of that event's
     * callers. Each enrollment calls setHandler again with the same handler and flags. register
     * calls this once per accessor class, before caching it.
     */
    protected void addToCallerLists(EventSetInterface eventSet) {
        // The pattern for every event: the plain interface selects eventCallerList at the event's
        // id, and the MainThread interface selects eventCallerMainThreadList at the same id. A
        // null eventSet matches no instanceof test and is enrolled nowhere.
        if (eventSet instanceof $EventCall_AssetConfig_CONFIG_DIRTY) {
            eventCallerList[AssetConfig_CONFIG_DIRTY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_AssetConfig_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_AssetConfig_STATE_REVERTED) {
            eventCallerList[AssetConfig_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_AssetConfig_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[AssetConfig_STATE_REVERTED].add(eventSet);
        }
        // ColorAdjustmentSettings pairs, ids 2 to 14, checked in the same order as the constants.
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_STATE_REVERTED) {
            eventCallerList[ColorAdjustmentSettings_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY) {
            eventCallerList[ColorAdjustmentSettings_PREVIEW_DIRTY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_PREVIEW_DIRTY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_TEMPERATURE) {
            eventCallerList[ColorAdjustmentSettings_TEMPERATURE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_TEMPERATURE_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_TEMPERATURE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_SATURATION) {
            eventCallerList[ColorAdjustmentSettings_SATURATION].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_SATURATION_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_SATURATION].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_BRIGHTNESS) {
            eventCallerList[ColorAdjustmentSettings_BRIGHTNESS].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_BRIGHTNESS_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_BRIGHTNESS].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_HIGHLIGHT) {
            eventCallerList[ColorAdjustmentSettings_HIGHLIGHT].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_HIGHLIGHT_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_HIGHLIGHT].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_CONTRAST) {
            eventCallerList[ColorAdjustmentSettings_CONTRAST].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_CONTRAST_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_CONTRAST].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_EXPOSURE) {
            eventCallerList[ColorAdjustmentSettings_EXPOSURE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_EXPOSURE_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_EXPOSURE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_CLARITY) {
            eventCallerList[ColorAdjustmentSettings_CLARITY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_CLARITY_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_CLARITY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_SHADOW) {
            eventCallerList[ColorAdjustmentSettings_SHADOW].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_SHADOW_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_SHADOW].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_BLACKS) {
            eventCallerList[ColorAdjustmentSettings_BLACKS].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_BLACKS_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_BLACKS].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_WHITES) {
            eventCallerList[ColorAdjustmentSettings_WHITES].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_WHITES_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_WHITES].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_GAMMA) {
            eventCallerList[ColorAdjustmentSettings_GAMMA].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorAdjustmentSettings_GAMMA_MainThread) {
            eventCallerMainThreadList[ColorAdjustmentSettings_GAMMA].add(eventSet);
        }
        // ColorPipetteState pairs, ids 15 to 18.
        if (eventSet instanceof $EventCall_ColorPipetteState_STATE_REVERTED) {
            eventCallerList[ColorPipetteState_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_POSITION) {
            eventCallerList[ColorPipetteState_POSITION].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_POSITION_MainThread) {
            eventCallerMainThreadList[ColorPipetteState_POSITION].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_COLOR) {
            eventCallerList[ColorPipetteState_COLOR].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_COLOR_MainThread) {
            eventCallerMainThreadList[ColorPipetteState_COLOR].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR) {
            eventCallerList[ColorPipetteState_SMOOTH_COLOR].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread) {
            eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR].add(eventSet);
        }
        // EditorLoadSettings pairs, ids 19 to 23.
        if (eventSet instanceof $EventCall_EditorLoadSettings_STATE_REVERTED) {
            eventCallerList[EditorLoadSettings_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE) {
            eventCallerList[EditorLoadSettings_SOURCE_IMAGE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO) {
            eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY) {
            eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN) {
            eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN].add(eventSet);
        }
        // EditorSaveSettings pairs, ids 24 to 27.
        if (eventSet instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH) {
            eventCallerList[EditorSaveSettings_OUTPUT_PATH].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread) {
            eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY) {
            eventCallerList[EditorSaveSettings_JPEG_QUALITY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread) {
            eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE) {
            eventCallerList[EditorSaveSettings_CHANGE_SIZE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread) {
            eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_STATE_REVERTED) {
            eventCallerList[EditorSaveSettings_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED].add(eventSet);
        }
        // EditorShowState pairs, ids 28 to 42, the longest run of checks.
        if (eventSet instanceof $EventCall_EditorShowState_CHANGE_SIZE) {
            eventCallerList[EditorShowState_CHANGE_SIZE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_CHANGE_SIZE_MainThread) {
            eventCallerMainThreadList[EditorShowState_CHANGE_SIZE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_IMAGE_RECT) {
            eventCallerList[EditorShowState_IMAGE_RECT].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_IMAGE_RECT_MainThread) {
            eventCallerMainThreadList[EditorShowState_IMAGE_RECT].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_EDIT_MODE) {
            eventCallerList[EditorShowState_EDIT_MODE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_EDIT_MODE_MainThread) {
            eventCallerMainThreadList[EditorShowState_EDIT_MODE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_IS_READY) {
            eventCallerList[EditorShowState_IS_READY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_IS_READY_MainThread) {
            eventCallerMainThreadList[EditorShowState_IS_READY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_CANVAS_MODE) {
            eventCallerList[EditorShowState_CANVAS_MODE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_CANVAS_MODE_MainThread) {
            eventCallerMainThreadList[EditorShowState_CANVAS_MODE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_STAGE_OVERLAP) {
            eventCallerList[EditorShowState_STAGE_OVERLAP].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_STAGE_OVERLAP_MainThread) {
            eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_PREVIEW_IS_READY) {
            eventCallerList[EditorShowState_PREVIEW_IS_READY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread) {
            eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_TRANSFORMATION) {
            eventCallerList[EditorShowState_TRANSFORMATION].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_TRANSFORMATION_MainThread) {
            eventCallerMainThreadList[EditorShowState_TRANSFORMATION].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID) {
            eventCallerList[EditorShowState_UI_OVERLAY_INVALID].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread) {
            eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED) {
            eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread) {
            eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_PREVIEW_DIRTY) {
            eventCallerList[EditorShowState_PREVIEW_DIRTY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread) {
            eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_PREVIEW_RENDERED) {
            eventCallerList[EditorShowState_PREVIEW_RENDERED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread) {
            eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_LAYER_TOUCH_START) {
            eventCallerList[EditorShowState_LAYER_TOUCH_START].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread) {
            eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_LAYER_TOUCH_END) {
            eventCallerList[EditorShowState_LAYER_TOUCH_END].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread) {
            eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_STATE_REVERTED) {
            eventCallerList[EditorShowState_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_EditorShowState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[EditorShowState_STATE_REVERTED].add(eventSet);
        }
        // HistoryState pairs, ids 43 to 48.
        if (eventSet instanceof $EventCall_HistoryState_UNDO) {
            eventCallerList[HistoryState_UNDO].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_UNDO_MainThread) {
            eventCallerMainThreadList[HistoryState_UNDO].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_REDO) {
            eventCallerList[HistoryState_REDO].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_REDO_MainThread) {
            eventCallerMainThreadList[HistoryState_REDO].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED) {
            eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread) {
            eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED) {
            eventCallerList[HistoryState_CURRENT_STATE_UPDATED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread) {
            eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_HISTORY_CREATED) {
            eventCallerList[HistoryState_HISTORY_CREATED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_HISTORY_CREATED_MainThread) {
            eventCallerMainThreadList[HistoryState_HISTORY_CREATED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_STATE_REVERTED) {
            eventCallerList[HistoryState_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_HistoryState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[HistoryState_STATE_REVERTED].add(eventSet);
        }
        // LayerListSettings pairs, ids 49 to 57.
        if (eventSet instanceof $EventCall_LayerListSettings_STATE_REVERTED) {
            eventCallerList[LayerListSettings_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[LayerListSettings_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_ADD_LAYER) {
            eventCallerList[LayerListSettings_ADD_LAYER].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_ADD_LAYER_MainThread) {
            eventCallerMainThreadList[LayerListSettings_ADD_LAYER].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_LAYER_LIST) {
            eventCallerList[LayerListSettings_LAYER_LIST].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_LAYER_LIST_MainThread) {
            eventCallerMainThreadList[LayerListSettings_LAYER_LIST].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_REMOVE_LAYER) {
            eventCallerList[LayerListSettings_REMOVE_LAYER].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_REMOVE_LAYER_MainThread) {
            eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_ACTIVE_LAYER) {
            eventCallerList[LayerListSettings_ACTIVE_LAYER].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread) {
            eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_SELECTED_LAYER) {
            eventCallerList[LayerListSettings_SELECTED_LAYER].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_SELECTED_LAYER_MainThread) {
            eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR) {
            eventCallerList[LayerListSettings_BACKGROUND_COLOR].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread) {
            eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_BRING_TO_FRONT) {
            eventCallerList[LayerListSettings_BRING_TO_FRONT].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread) {
            eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY) {
            eventCallerList[LayerListSettings_PREVIEW_DIRTY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread) {
            eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY].add(eventSet);
        }
        // ProgressState pairs, ids 58 to 63.
        if (eventSet instanceof $EventCall_ProgressState_PREVIEW_BUSY) {
            eventCallerList[ProgressState_PREVIEW_BUSY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_PREVIEW_BUSY_MainThread) {
            eventCallerMainThreadList[ProgressState_PREVIEW_BUSY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_PREVIEW_IDLE) {
            eventCallerList[ProgressState_PREVIEW_IDLE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_PREVIEW_IDLE_MainThread) {
            eventCallerMainThreadList[ProgressState_PREVIEW_IDLE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_EXPORT_START) {
            eventCallerList[ProgressState_EXPORT_START].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_EXPORT_START_MainThread) {
            eventCallerMainThreadList[ProgressState_EXPORT_START].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_EXPORT_FINISH) {
            eventCallerList[ProgressState_EXPORT_FINISH].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_EXPORT_FINISH_MainThread) {
            eventCallerMainThreadList[ProgressState_EXPORT_FINISH].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_EXPORT_PROGRESS) {
            eventCallerList[ProgressState_EXPORT_PROGRESS].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_EXPORT_PROGRESS_MainThread) {
            eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_STATE_REVERTED) {
            eventCallerList[ProgressState_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_ProgressState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[ProgressState_STATE_REVERTED].add(eventSet);
        }
        // TransformSettings pairs, ids 64 to 71.
        if (eventSet instanceof $EventCall_TransformSettings_STATE_REVERTED) {
            eventCallerList[TransformSettings_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[TransformSettings_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ASPECT) {
            eventCallerList[TransformSettings_ASPECT].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ASPECT_MainThread) {
            eventCallerMainThreadList[TransformSettings_ASPECT].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_CROP_RECT) {
            eventCallerList[TransformSettings_CROP_RECT].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_CROP_RECT_MainThread) {
            eventCallerMainThreadList[TransformSettings_CROP_RECT].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ROTATION) {
            eventCallerList[TransformSettings_ROTATION].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ROTATION_MainThread) {
            eventCallerMainThreadList[TransformSettings_ROTATION].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ORIENTATION) {
            eventCallerList[TransformSettings_ORIENTATION].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ORIENTATION_MainThread) {
            eventCallerMainThreadList[TransformSettings_ORIENTATION].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET) {
            eventCallerList[TransformSettings_ORIENTATION_OFFSET].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread) {
            eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP) {
            eventCallerList[TransformSettings_HORIZONTAL_FLIP].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread) {
            eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE) {
            eventCallerList[TransformSettings_CROP_RECT_TRANSLATE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread) {
            eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE].add(eventSet);
        }
        // UiConfigAdjustment pairs, ids 72 and 73.
        if (eventSet instanceof $EventCall_UiConfigAdjustment_CONFIG_DIRTY) {
            eventCallerList[UiConfigAdjustment_CONFIG_DIRTY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigAdjustment_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[UiConfigAdjustment_CONFIG_DIRTY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigAdjustment_STATE_REVERTED) {
            eventCallerList[UiConfigAdjustment_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigAdjustment_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[UiConfigAdjustment_STATE_REVERTED].add(eventSet);
        }
        // UiConfigTheme pairs, ids 74 and 75.
        if (eventSet instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY) {
            eventCallerList[UiConfigTheme_CONFIG_DIRTY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigTheme_STATE_REVERTED) {
            eventCallerList[UiConfigTheme_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiConfigTheme_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED].add(eventSet);
        }
        // UiState pairs, ids 76 and 77.
        if (eventSet instanceof $EventCall_UiState_TOOL_MODE) {
            eventCallerList[UiState_TOOL_MODE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiState_TOOL_MODE_MainThread) {
            eventCallerMainThreadList[UiState_TOOL_MODE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiState_STATE_REVERTED) {
            eventCallerList[UiState_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[UiState_STATE_REVERTED].add(eventSet);
        }
        // UiStateMenu pairs, ids 78 to 90.
        if (eventSet instanceof $EventCall_UiStateMenu_ACCEPT_AND_LEAVE) {
            eventCallerList[UiStateMenu_ACCEPT_AND_LEAVE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ACCEPT_AND_LEAVE_MainThread) {
            eventCallerMainThreadList[UiStateMenu_ACCEPT_AND_LEAVE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_CANCEL_AND_LEAVE) {
            eventCallerList[UiStateMenu_CANCEL_AND_LEAVE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_CANCEL_AND_LEAVE_MainThread) {
            eventCallerMainThreadList[UiStateMenu_CANCEL_AND_LEAVE].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_TOOL_STACK_CHANGED) {
            eventCallerList[UiStateMenu_TOOL_STACK_CHANGED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_TOOL_STACK_CHANGED_MainThread) {
            eventCallerMainThreadList[UiStateMenu_TOOL_STACK_CHANGED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ENTER_GROUND) {
            eventCallerList[UiStateMenu_ENTER_GROUND].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ENTER_GROUND_MainThread) {
            eventCallerMainThreadList[UiStateMenu_ENTER_GROUND].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ENTER_TOOL) {
            eventCallerList[UiStateMenu_ENTER_TOOL].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ENTER_TOOL_MainThread) {
            eventCallerMainThreadList[UiStateMenu_ENTER_TOOL].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_LEAVE_TOOL) {
            eventCallerList[UiStateMenu_LEAVE_TOOL].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_LEAVE_TOOL_MainThread) {
            eventCallerMainThreadList[UiStateMenu_LEAVE_TOOL].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL) {
            eventCallerList[UiStateMenu_LEAVE_AND_REVERT_TOOL].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL_MainThread) {
            eventCallerMainThreadList[UiStateMenu_LEAVE_AND_REVERT_TOOL].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ACCEPT_CLICKED) {
            eventCallerList[UiStateMenu_ACCEPT_CLICKED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_ACCEPT_CLICKED_MainThread) {
            eventCallerMainThreadList[UiStateMenu_ACCEPT_CLICKED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_CANCEL_CLICKED) {
            eventCallerList[UiStateMenu_CANCEL_CLICKED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_CANCEL_CLICKED_MainThread) {
            eventCallerMainThreadList[UiStateMenu_CANCEL_CLICKED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_CLOSE_CLICKED) {
            eventCallerList[UiStateMenu_CLOSE_CLICKED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_CLOSE_CLICKED_MainThread) {
            eventCallerMainThreadList[UiStateMenu_CLOSE_CLICKED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_SAVE_CLICKED) {
            eventCallerList[UiStateMenu_SAVE_CLICKED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_SAVE_CLICKED_MainThread) {
            eventCallerMainThreadList[UiStateMenu_SAVE_CLICKED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_REFRESH_PANEL) {
            eventCallerList[UiStateMenu_REFRESH_PANEL].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_REFRESH_PANEL_MainThread) {
            eventCallerMainThreadList[UiStateMenu_REFRESH_PANEL].add(eventSet);
        }
        // Last pair, id 90. Each id from 0 to 90 has two checks in this method, 182 in all, one
        // per caller built in the constructor.
        if (eventSet instanceof $EventCall_UiStateMenu_STATE_REVERTED) {
            eventCallerList[UiStateMenu_STATE_REVERTED].add(eventSet);
        }
        if (eventSet instanceof $EventCall_UiStateMenu_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[UiStateMenu_STATE_REVERTED].add(eventSet);
        }
    }

    /**
     * Constructs this package's INIT and then ly.img.android.pesdk.ui.INIT, each with the given
     * settingsHolder, in that order. Neither object is stored, so whatever they do happens inside
     * their constructors.
     */
    @Override
    public void init(SettingsHolderInterface settingsHolder) {
        new INIT(settingsHolder);
        new ly.img.android.pesdk.ui.INIT(settingsHolder);

    }

    /**
     * Holds the accessors enrolled for one event id and calls each of them on the thread that
     * invokes callAll. The lock makes add and callAll exclude each other, so an accessor added
     * from another thread waits until a running pass has finished.
     */
    protected static class EventCaller {
        /**
         * Reentrant, so a callback that raises the same event again on the same thread re-enters
         * callAll without blocking on itself.
         */
        protected final Lock writeLock = new ReentrantLock();
        /**
         * The accessors enrolled through add; the set starts empty in the constructor.
         */
        protected CallSet<EventSetInterface> objects;
        /**
         * The call interface passed to the constructor. callAll hands each enrolled accessor to it
         * in turn.
         */
        protected EventCall eventCall;
        /**
         * Passed to each accessor through setHandler when add enrolls it.
         */
        protected StateHandler stateHandler;
        /**
         * The event's name, the same string that keys its id in idMap.
         */
        protected String workerName;
        /**
         * The handler's shared flag array, passed on to each accessor through setHandler.
         */
        protected boolean[] initStates;

        /**
         * workStates is the StateHandler later given to setHandler; all four arguments are kept as
         * given.
         */
        public EventCaller(StateHandler workStates, boolean[] initStates, String workerName, EventCall call) {
            this.stateHandler = workStates;
            this.eventCall = call;
            this.workerName = workerName;
            this.initStates = initStates;
            objects = new CallSet<EventSetInterface>() {
            };
        }

        /**
         * setHandler runs before the accessor joins the set, so callAll on this caller can only
         * reach it after it has been given the handler and flags.
         */
        public void add(EventSetInterface caller) {
            caller.setHandler(stateHandler, initStates);
            this.writeLock.lock();
            objects.add(caller);
            this.writeLock.unlock();
        }

        public void callAll() {
            // Taken before iterating, so an add from another thread cannot change the set during
            // the pass.
            this.writeLock.lock();
            for (EventSetInterface object : objects) {
                // Each accessor is passed to eventCall.call in turn; this caller only supplies the
                // accessors.
                eventCall.call(object);
            }
            this.writeLock.unlock();
        }

    }

    /**
     * Main-thread variant. callAll only posts one shared runnable, and the flag waitForCalled
     * folds repeated calls made before that runnable starts into a single pass over the accessors.
     */
    protected static final class EventCallerOnMain extends EventCaller {
        /**
         * A single runnable instance reused for every post. It runs the same loop as
         * EventCaller.callAll under the same lock.
         */
        ThreadUtils.MainThreadRunnable mainThreadRunnable = new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                // Cleared before the loop, not after, so an event raised while this pass is
                // running posts a fresh pass instead of being dropped.
                waitForCalled = false;
                // Same lock as add, so an accessor enrolled from another thread waits until this
                // pass ends. The calls run on the thread that ThreadUtils.runOnMainThread gives
                // the runnable.
                EventCallerOnMain.this.writeLock.lock();
                for (EventSetInterface object : objects) {
                    eventCall.call(object);
                }
                EventCallerOnMain.this.writeLock.unlock();
            }
        };

        /**
         * True from the moment a pass is posted until that pass starts. It is volatile, so the
         * write made when the runnable starts is seen by the next callAll from another thread.
         */
        protected volatile boolean waitForCalled = false;

        /**
         * Same arguments as EventCaller; the runnable and the flag come from field initializers.
         */
        public EventCallerOnMain(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall call) {
            super(stateHandler, initStates, workerName, call);
        }

        /**
         * synchronized, so the test and the set of waitForCalled happen as one step. Two threads
         * raising the event together post one runnable between them unless the first pass has
         * already started.
         */
        @Override
        synchronized public void callAll() {
            // Example: three onStateChangeEvent calls for one id that arrive before the main
            // thread starts the runnable post it once. The accessors are then called once, after
            // all three.
            if (waitForCalled) {
                return;
            }
            // Set before posting, inside the synchronized method, so a concurrent callAll returns
            // instead of posting a second runnable.
            waitForCalled = true;
            // Hands the shared runnable to ThreadUtils.runOnMainThread; the flag stays true until
            // the runnable begins.
            ThreadUtils.runOnMainThread(mainThreadRunnable);
        }
    }
}
