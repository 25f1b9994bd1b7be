/*
 * Routes numbered state change events, ids 0 to 100, to observer objects. Delivery happens either
 * on the thread that reports the event or on the Android main thread. The StateHandler constructor
 * fills a name-to-id map and two parallel caller arrays, with one synchronous and one main-thread
 * caller per id, all sharing one boolean array that records which ids have fired. register walks
 * an observer's superclass chain to find its accessor class, builds one accessor per accessor
 * class, adds it to every caller whose marker interface it implements, then hands the observer to
 * that accessor. onStateChangeEvent marks the id as fired and asks both callers of that id to run,
 * and the main-thread one merges repeated requests until its queued run starts. register and
 * onStateChangeEvent rely on the arrays, so they need an instance built with the StateHandler
 * constructor.
 */
package ly.img.android.pesdk.ui.text_design;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.events.$EventCall_AssetConfig_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_AssetConfig_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_AssetConfig_STATE_REVERTED;
import ly.img.android.events.$EventCall_AssetConfig_STATE_REVERTED_MainThread;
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
import ly.img.android.events.$EventCall_UiConfigTextDesign_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigTextDesign_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigTextDesign_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigTextDesign_STATE_REVERTED_MainThread;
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
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.text_design.events.$EventAccessorMap;
import ly.img.android.pesdk.utils.CallSet;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Every field apart from the constants belongs to the instance, so two handlers built for
 * different StateHandler objects share no callers, accessors, flags or names. Constant ids, array
 * slots, idMap values and the results of getObserverOffset all use one numbering from 0 to 100,
 * and all of those places have to agree for an event to reach its observers.
 */
public class PESDKEvents implements EventHandlerInterface {
    /**
     * Fifteen fully qualified class names, one for each state class that owns a block of ids
     * below. Each string spells out the same name as the matching import, and the fifteen classes
     * are the same ones tested in getObserverOffset.
     */
    private static final String CLASS_AssetConfig = "ly.img.android.pesdk.backend.model.state.AssetConfig";
    private static final String CLASS_ColorPipetteState = "ly.img.android.pesdk.backend.model.state.ColorPipetteState";
    private static final String CLASS_EditorLoadSettings = "ly.img.android.pesdk.backend.model.state.EditorLoadSettings";
    private static final String CLASS_EditorSaveSettings = "ly.img.android.pesdk.backend.model.state.EditorSaveSettings";
    private static final String CLASS_EditorShowState = "ly.img.android.pesdk.backend.model.state.EditorShowState";
    private static final String CLASS_HistoryState = "ly.img.android.pesdk.backend.model.state.HistoryState";
    private static final String CLASS_LayerListSettings = "ly.img.android.pesdk.backend.model.state.LayerListSettings";
    private static final String CLASS_ProgressState = "ly.img.android.pesdk.backend.model.state.ProgressState";
    private static final String CLASS_TextDesignLayerSettings = "ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings";
    private static final String CLASS_TextLayerSettings = "ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings";
    private static final String CLASS_TransformSettings = "ly.img.android.pesdk.backend.model.state.TransformSettings";
    private static final String CLASS_UiConfigTextDesign = "ly.img.android.pesdk.ui.model.state.UiConfigTextDesign";
    private static final String CLASS_UiConfigTheme = "ly.img.android.pesdk.ui.model.state.UiConfigTheme";
    private static final String CLASS_UiState = "ly.img.android.pesdk.ui.model.state.UiState";
    private static final String CLASS_UiStateMenu = "ly.img.android.pesdk.ui.model.state.UiStateMenu";

    /**
     * Sizes initStates and both caller arrays. The ids run from 0 to 100, so this must stay
     * exactly one above the highest id. Passing 101 or a negative id to onStateChangeEvent throws
     * ArrayIndexOutOfBoundsException at the initStates write, before any caller is touched.
     */
    private static final int EVENT_COUNT = 101;

    /**
     * Ids come in blocks with no gaps, one block per state class. Each constant serves three roles
     * at once: the index used by addToCallerLists, the literal index in the constructor, and the
     * value stored in idMap under the constant's own name. AssetConfig owns the first block, ids 0
     * and 1.
     */
    public static final int AssetConfig_CONFIG_DIRTY = 0;
    public static final int AssetConfig_STATE_REVERTED = 1;

    /**
     * ColorPipetteState owns ids 2 to 5 and starts with its STATE_REVERTED event, so
     * getObserverOffset returns 2 for it. POSITION then sits at position 1 within the block, COLOR
     * at 2 and SMOOTH_COLOR at 3.
     */
    public static final int ColorPipetteState_STATE_REVERTED = 2;
    public static final int ColorPipetteState_POSITION = 3;
    public static final int ColorPipetteState_COLOR = 4;
    public static final int ColorPipetteState_SMOOTH_COLOR = 5;

    /**
     * EditorLoadSettings owns the five ids 6 to 10 and again opens with STATE_REVERTED. Its last
     * id, IMAGE_IS_BROKEN at 10, is followed directly by the first EditorSaveSettings id.
     */
    public static final int EditorLoadSettings_STATE_REVERTED = 6;
    public static final int EditorLoadSettings_SOURCE_IMAGE = 7;
    public static final int EditorLoadSettings_SOURCE_IMAGE_INFO = 8;
    public static final int EditorLoadSettings_PREVIEW_IMAGE_READY = 9;
    public static final int EditorLoadSettings_IMAGE_IS_BROKEN = 10;

    /**
     * EditorSaveSettings owns ids 11 to 14 and puts STATE_REVERTED last, at 14. The position of an
     * event kind inside a block therefore differs between classes, and code must use these
     * constants rather than assume a fixed position for STATE_REVERTED. Its first id, 11, is still
     * what getObserverOffset returns for the class.
     */
    public static final int EditorSaveSettings_OUTPUT_PATH = 11;
    public static final int EditorSaveSettings_JPEG_QUALITY = 12;
    public static final int EditorSaveSettings_CHANGE_SIZE = 13;
    public static final int EditorSaveSettings_STATE_REVERTED = 14;

    /**
     * EditorShowState owns the largest block, fifteen ids from 15 to 29, with STATE_REVERTED last
     * at 29. Its CHANGE_SIZE at 15 and EditorSaveSettings_CHANGE_SIZE at 13 share a suffix, but
     * they are separate events with separate callers.
     */
    public static final int EditorShowState_CHANGE_SIZE = 15;
    public static final int EditorShowState_IMAGE_RECT = 16;
    public static final int EditorShowState_EDIT_MODE = 17;
    public static final int EditorShowState_IS_READY = 18;
    public static final int EditorShowState_CANVAS_MODE = 19;
    public static final int EditorShowState_STAGE_OVERLAP = 20;
    public static final int EditorShowState_PREVIEW_IS_READY = 21;
    public static final int EditorShowState_TRANSFORMATION = 22;
    public static final int EditorShowState_UI_OVERLAY_INVALID = 23;
    public static final int EditorShowState_LAYER_DOUBLE_TAPPED = 24;
    public static final int EditorShowState_PREVIEW_DIRTY = 25;
    public static final int EditorShowState_PREVIEW_RENDERED = 26;
    public static final int EditorShowState_LAYER_TOUCH_START = 27;
    public static final int EditorShowState_LAYER_TOUCH_END = 28;
    public static final int EditorShowState_STATE_REVERTED = 29;

    /**
     * HistoryState owns ids 30 to 35. UNDO at 30 is both the block start and the value
     * getObserverOffset returns for HistoryState.
     */
    public static final int HistoryState_UNDO = 30;
    public static final int HistoryState_REDO = 31;
    public static final int HistoryState_HISTORY_LEVEL_LIST_CREATED = 32;
    public static final int HistoryState_CURRENT_STATE_UPDATED = 33;
    public static final int HistoryState_HISTORY_CREATED = 34;
    public static final int HistoryState_STATE_REVERTED = 35;

    /**
     * LayerListSettings owns ids 36 to 44. Its PREVIEW_DIRTY at 44 is a different event from
     * EditorShowState_PREVIEW_DIRTY at 25, so each is raised and delivered on its own.
     */
    public static final int LayerListSettings_STATE_REVERTED = 36;
    public static final int LayerListSettings_ADD_LAYER = 37;
    public static final int LayerListSettings_LAYER_LIST = 38;
    public static final int LayerListSettings_REMOVE_LAYER = 39;
    public static final int LayerListSettings_ACTIVE_LAYER = 40;
    public static final int LayerListSettings_SELECTED_LAYER = 41;
    public static final int LayerListSettings_BACKGROUND_COLOR = 42;
    public static final int LayerListSettings_BRING_TO_FRONT = 43;
    public static final int LayerListSettings_PREVIEW_DIRTY = 44;

    /**
     * ProgressState owns ids 45 to 50. These cover the preview busy and idle pair, the three
     * export events, and STATE_REVERTED at 50.
     */
    public static final int ProgressState_PREVIEW_BUSY = 45;
    public static final int ProgressState_PREVIEW_IDLE = 46;
    public static final int ProgressState_EXPORT_START = 47;
    public static final int ProgressState_EXPORT_FINISH = 48;
    public static final int ProgressState_EXPORT_PROGRESS = 49;
    public static final int ProgressState_STATE_REVERTED = 50;

    /**
     * TextDesignLayerSettings owns thirteen ids, 51 to 63. It starts with STATE_REVERTED at 51,
     * which is the value getObserverOffset returns for this class.
     */
    public static final int TextDesignLayerSettings_STATE_REVERTED = 51;
    public static final int TextDesignLayerSettings_CONFIG = 52;
    public static final int TextDesignLayerSettings_TEXT = 53;
    public static final int TextDesignLayerSettings_SEED = 54;
    public static final int TextDesignLayerSettings_COLOR = 55;
    public static final int TextDesignLayerSettings_INVERT = 56;
    public static final int TextDesignLayerSettings_PADDING = 57;
    public static final int TextDesignLayerSettings_POSITION = 58;
    public static final int TextDesignLayerSettings_EDIT_MODE = 59;
    public static final int TextDesignLayerSettings_COLOR_FILTER = 60;
    public static final int TextDesignLayerSettings_FLIP_VERTICAL = 61;
    public static final int TextDesignLayerSettings_FLIP_HORIZONTAL = 62;
    public static final int TextDesignLayerSettings_PLACEMENT_INVALID = 63;

    /**
     * TextLayerSettings owns ids 64 to 73. Several suffixes from the TextDesignLayerSettings block
     * repeat here under new numbers: POSITION is 58 there and 66 here, and EDIT_MODE is 59 there
     * and 68 here.
     */
    public static final int TextLayerSettings_STATE_REVERTED = 64;
    public static final int TextLayerSettings_CONFIG = 65;
    public static final int TextLayerSettings_POSITION = 66;
    public static final int TextLayerSettings_TEXT_SIZE = 67;
    public static final int TextLayerSettings_EDIT_MODE = 68;
    public static final int TextLayerSettings_COLOR_FILTER = 69;
    public static final int TextLayerSettings_FLIP_VERTICAL = 70;
    public static final int TextLayerSettings_FLIP_HORIZONTAL = 71;
    public static final int TextLayerSettings_PLACEMENT_INVALID = 72;
    public static final int TextLayerSettings_BOUNDING_BOX = 73;

    /**
     * TransformSettings owns ids 74 to 81. getObserverOffset returns 74 for it, although the
     * TransformSettings test comes fifth in that method.
     */
    public static final int TransformSettings_STATE_REVERTED = 74;
    public static final int TransformSettings_ASPECT = 75;
    public static final int TransformSettings_CROP_RECT = 76;
    public static final int TransformSettings_ROTATION = 77;
    public static final int TransformSettings_ORIENTATION = 78;
    public static final int TransformSettings_ORIENTATION_OFFSET = 79;
    public static final int TransformSettings_HORIZONTAL_FLIP = 80;
    public static final int TransformSettings_CROP_RECT_TRANSLATE = 81;

    /**
     * UiConfigTextDesign owns 82 and 83. The next two classes, UiConfigTheme and UiState, also own
     * two ids each: 84 and 85, then 86 and 87.
     */
    public static final int UiConfigTextDesign_CONFIG_DIRTY = 82;
    public static final int UiConfigTextDesign_STATE_REVERTED = 83;

    /**
     * UiConfigTheme owns 84 and 85 but is the second type tested in getObserverOffset, even though
     * its ids sit near the end of the range. Branch order there does not follow id order.
     */
    public static final int UiConfigTheme_CONFIG_DIRTY = 84;
    public static final int UiConfigTheme_STATE_REVERTED = 85;

    /**
     * UiState puts TOOL_MODE first at 86 and STATE_REVERTED second at 87, so its getObserverOffset
     * value, 86, points at TOOL_MODE.
     */
    public static final int UiState_TOOL_MODE = 86;
    public static final int UiState_STATE_REVERTED = 87;

    /**
     * UiStateMenu owns the last block, thirteen ids from 88 to 100. STATE_REVERTED at 100 is the
     * highest id in the handler, which is why EVENT_COUNT is 101.
     */
    public static final int UiStateMenu_ACCEPT_AND_LEAVE = 88;
    public static final int UiStateMenu_CANCEL_AND_LEAVE = 89;
    public static final int UiStateMenu_TOOL_STACK_CHANGED = 90;
    public static final int UiStateMenu_ENTER_GROUND = 91;
    public static final int UiStateMenu_ENTER_TOOL = 92;
    public static final int UiStateMenu_LEAVE_TOOL = 93;
    public static final int UiStateMenu_LEAVE_AND_REVERT_TOOL = 94;
    public static final int UiStateMenu_ACCEPT_CLICKED = 95;
    public static final int UiStateMenu_CANCEL_CLICKED = 96;
    public static final int UiStateMenu_CLOSE_CLICKED = 97;
    public static final int UiStateMenu_SAVE_CLICKED = 98;
    public static final int UiStateMenu_REFRESH_PANEL = 99;
    public static final int UiStateMenu_STATE_REVERTED = 100;

    /**
     * Caller that never calls accessors on the thread running callAll. It posts one reusable
     * runnable to the main thread through ThreadUtils, and the accessors are called there. It
     * inherits add, the accessor set and the lock unchanged, so registration fills it exactly as
     * it fills a synchronous caller.
     */
    protected static final class EventCallerOnMain extends EventCaller {

        /**
         * Instance field initialisers run after this super call returns. So by the time
         * mainThreadRunnable is created, the inherited objects set and eventCall are already
         * assigned and the runnable can use them.
         */
        public EventCallerOnMain(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
            super(stateHandler, initStates, workerName, eventCall);
        }

        /**
         * True from the moment callAll posts the runnable until that runnable begins on the main
         * thread. It is volatile because the runnable writes it on the main thread while callAll
         * reads it on whatever thread raised the event.
         */
        protected volatile boolean waitForCalled = false;

        /**
         * One runnable per caller is posted again and again. Together with the waitForCalled
         * guard, this leaves at most one run of it queued at a time.
         */
        ThreadUtils.MainThreadRunnable mainThreadRunnable = new ThreadUtils.MainThreadRunnable() {

            @Override
            public void run() {
                // Cleared before delivery starts, not after it ends. An event raised while the
                // loop below is running then posts a fresh run and is not lost, whereas clearing
                // after the loop would swallow any event that arrived during delivery.
                waitForCalled = false;
                // This is the same lock that add takes. An accessor registered on another thread
                // waits until this pass over the set has finished, and the main thread in turn
                // waits for a pending add.
                writeLock.lock();
                // Every accessor in the set gets the _MainThread call interface passed at
                // construction. When the set is empty, the run only clears the flag.
                for (EventSetInterface esi : EventCallerOnMain.this.objects) {
                    eventCall.call(esi);
                }
                writeLock.unlock();
            }
        };

        // Coalesces repeated calls until the pending main thread run has started.
        @Override
        public synchronized void callAll() {
            // A run is already queued and has not started yet. It will call every accessor in the
            // set when it starts, so this request is dropped. Example: three callAll calls from a
            // worker thread before the main thread reaches its queue give one delivery, not three.
            if (waitForCalled) {
                return;
            }
            // Set inside the synchronized method before the post. A second thread entering right
            // after sees true and returns instead of queuing a second copy.
            waitForCalled = true;
            // ThreadUtils.runOnMainThread receives the same runnable object on every post. The
            // flag set just before keeps it from being queued twice at once.
            ThreadUtils.runOnMainThread(mainThreadRunnable);
        }
    }

    /**
     * Keeps the accessors that care about one event id and calls each of them with a fixed
     * EventCall. Instances of this base class deliver synchronously on the thread that calls
     * callAll. EventCallerOnMain only changes when and where that same loop runs.
     */
    protected static class EventCaller {

        /**
         * Guards objects between add and delivery. Each caller owns its own lock, so delivery of
         * one id does not block delivery of another, and the synchronous caller of an id does not
         * block the main-thread caller of the same id.
         */
        protected final Lock writeLock = new ReentrantLock();
        /**
         * stateHandler and initStates are stored only to be handed to each accessor through
         * setHandler in add. Every caller built by PESDKEvents receives the same StateHandler and
         * the same flags array.
         */
        protected StateHandler stateHandler;
        /**
         * Call interface for this caller's event. callAll passes each accessor to it in turn.
         */
        protected EventCall eventCall;
        /**
         * Holds the same string as the idMap key of the caller's event, for example
         * "HistoryState_UNDO" for id 30.
         */
        protected String workerName;
        protected boolean[] initStates;
        /**
         * Accessors added through add. One accessor instance can sit in many callers, one for each
         * event interface its class implements.
         */
        protected CallSet<EventSetInterface> objects;

        /**
         * Only stores its arguments and creates the empty accessor set. No accessor is bound until
         * add is called.
         */
        public EventCaller(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
            this.stateHandler = stateHandler;
            this.eventCall = eventCall;
            this.workerName = workerName;
            this.initStates = initStates;
            // Each caller starts with an empty set. An id that no accessor cares about still has a
            // caller, and its callAll simply iterates nothing.
            objects = new CallSet<EventSetInterface>() {
            };
        }

        /**
         * setHandler runs before the lock is taken and before the accessor joins the set. So by
         * the time any delivery can reach the accessor, it already holds the StateHandler and the
         * flags array. An accessor that joins several callers receives setHandler once per caller,
         * with the same pair of arguments each time when built through PESDKEvents.
         */
        public void add(EventSetInterface esi) {
            esi.setHandler(stateHandler, initStates);
            writeLock.lock();
            objects.add(esi);
            writeLock.unlock();
        }

        /**
         * Runs on the calling thread and holds the lock for the whole loop, so every accessor in
         * the set has been called before this returns. Because the lock is a ReentrantLock, an
         * accessor callback that calls add on this same caller does not block on the lock itself.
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
     * Filled only by the StateHandler constructor, with 101 entries whose keys are the constant
     * names, for example "TransformSettings_ROTATION" mapped to 77. getIdMap hands out this map
     * object itself.
     */
    public HashMap<String, Integer> idMap = new HashMap<String, Integer>();

    /**
     * Accessor instances keyed by two kinds of class: the accessor class found for an observer,
     * and each concrete observer class that register has seen. Several keys can point at one
     * instance, and neither register nor unregister removes a key.
     */
    private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<>();

    /**
     * Taken while register creates and caches an accessor, and while unregister reads the cache.
     */
    protected Lock eventAccessorLock = new ReentrantLock();

    /**
     * Synchronous callers indexed by event id. The StateHandler constructor fills all 101 slots,
     * and the no-argument constructor leaves the field null.
     */
    private EventCaller[] eventCallerList;

    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds the complete routing table in one pass. For each id from 0 to 100 it adds a name
     * entry, a synchronous caller and a main-thread caller, all bound to this StateHandler and to
     * the single flags array.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // One flag per id, all false at first. The same array reference goes to all 202 callers
        // and, through add, to every accessor that joins one. A flag set by onStateChangeEvent is
        // therefore seen by all of them without copying.
        initStates = new boolean[EVENT_COUNT];

        // Both arrays have the same length and index meaning: slot i of each serves event i. One
        // handles delivery on the calling thread and the other delivery on the main thread.
        eventCallerList = new EventCaller[EVENT_COUNT];
        eventCallerMainThreadList = new EventCaller[EVENT_COUNT];

        // Every id below repeats one pattern. Its name goes into idMap with the number equal to
        // its public constant, the plain caller gets the call interface without the MainThread
        // suffix, and the main caller gets the _MainThread one. The literal index here has to
        // match the constant, because addToCallerLists finds these callers by constant.
        idMap.put("AssetConfig_CONFIG_DIRTY", 0);
        eventCallerList[0] = new EventCaller(stateHandler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE);

        // Created as EventCallerOnMain although the array is typed EventCaller. onStateChangeEvent
        // reaches the merging callAll through ordinary overriding, without knowing which kind it
        // holds.
        eventCallerMainThreadList[0] = new EventCallerOnMain(stateHandler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        // Indices rise by exactly one per id with no gaps. Once this constructor ends, every slot
        // from 0 to 100 of both arrays holds a caller.
        idMap.put("AssetConfig_STATE_REVERTED", 1);
        eventCallerList[1] = new EventCaller(stateHandler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED.CALL_INTERFACE);

        // Slot 1 of the main list gets its own caller, with its own lock and accessor set,
        // separate from eventCallerList[1]. An accessor joins one, the other or both, depending on
        // the interfaces its class implements.
        eventCallerMainThreadList[1] = new EventCallerOnMain(stateHandler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("ColorPipetteState_STATE_REVERTED", 2);
        eventCallerList[2] = new EventCaller(stateHandler, initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[2] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("ColorPipetteState_POSITION", 3);
        eventCallerList[3] = new EventCaller(stateHandler, initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION.CALL_INTERFACE);

        eventCallerMainThreadList[3] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION_MainThread.CALL_INTERFACE);

        idMap.put("ColorPipetteState_COLOR", 4);
        eventCallerList[4] = new EventCaller(stateHandler, initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR.CALL_INTERFACE);

        eventCallerMainThreadList[4] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR_MainThread.CALL_INTERFACE);

        idMap.put("ColorPipetteState_SMOOTH_COLOR", 5);
        eventCallerList[5] = new EventCaller(stateHandler, initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR.CALL_INTERFACE);

        eventCallerMainThreadList[5] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread.CALL_INTERFACE);

        // The third argument is the worker name and repeats the idMap key. So
        // "EditorLoadSettings_STATE_REVERTED", its idMap value 6 and both callers at slot 6 all
        // describe the same event.
        idMap.put("EditorLoadSettings_STATE_REVERTED", 6);
        eventCallerList[6] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[6] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        eventCallerList[7] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE.CALL_INTERFACE);

        eventCallerMainThreadList[7] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread.CALL_INTERFACE);

        idMap.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        eventCallerList[8] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO.CALL_INTERFACE);

        eventCallerMainThreadList[8] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread.CALL_INTERFACE);

        idMap.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        eventCallerList[9] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY.CALL_INTERFACE);

        eventCallerMainThreadList[9] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread.CALL_INTERFACE);

        idMap.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        eventCallerList[10] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN.CALL_INTERFACE);

        eventCallerMainThreadList[10] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread.CALL_INTERFACE);

        idMap.put("EditorSaveSettings_OUTPUT_PATH", 11);
        eventCallerList[11] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH.CALL_INTERFACE);

        eventCallerMainThreadList[11] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread.CALL_INTERFACE);

        idMap.put("EditorSaveSettings_JPEG_QUALITY", 12);
        eventCallerList[12] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY.CALL_INTERFACE);

        eventCallerMainThreadList[12] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread.CALL_INTERFACE);

        idMap.put("EditorSaveSettings_CHANGE_SIZE", 13);
        eventCallerList[13] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE.CALL_INTERFACE);

        eventCallerMainThreadList[13] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread.CALL_INTERFACE);

        idMap.put("EditorSaveSettings_STATE_REVERTED", 14);
        eventCallerList[14] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[14] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        // Slots 15 to 29 are filled in the order the EditorShowState constants are declared. The
        // literal index on each pair of lines therefore equals the constant of the same name, for
        // example 22 for EditorShowState_TRANSFORMATION.
        idMap.put("EditorShowState_CHANGE_SIZE", 15);
        eventCallerList[15] = new EventCaller(stateHandler, initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE.CALL_INTERFACE);

        eventCallerMainThreadList[15] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_IMAGE_RECT", 16);
        eventCallerList[16] = new EventCaller(stateHandler, initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT.CALL_INTERFACE);

        eventCallerMainThreadList[16] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_EDIT_MODE", 17);
        eventCallerList[17] = new EventCaller(stateHandler, initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE.CALL_INTERFACE);

        eventCallerMainThreadList[17] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_IS_READY", 18);
        eventCallerList[18] = new EventCaller(stateHandler, initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY.CALL_INTERFACE);

        eventCallerMainThreadList[18] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_CANVAS_MODE", 19);
        eventCallerList[19] = new EventCaller(stateHandler, initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE.CALL_INTERFACE);

        eventCallerMainThreadList[19] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_STAGE_OVERLAP", 20);
        eventCallerList[20] = new EventCaller(stateHandler, initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP.CALL_INTERFACE);

        eventCallerMainThreadList[20] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_PREVIEW_IS_READY", 21);
        eventCallerList[21] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY.CALL_INTERFACE);

        eventCallerMainThreadList[21] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_TRANSFORMATION", 22);
        eventCallerList[22] = new EventCaller(stateHandler, initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION.CALL_INTERFACE);

        eventCallerMainThreadList[22] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        eventCallerList[23] = new EventCaller(stateHandler, initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID.CALL_INTERFACE);

        eventCallerMainThreadList[23] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        eventCallerList[24] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.CALL_INTERFACE);

        eventCallerMainThreadList[24] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_PREVIEW_DIRTY", 25);
        eventCallerList[25] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY.CALL_INTERFACE);

        eventCallerMainThreadList[25] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_PREVIEW_RENDERED", 26);
        eventCallerList[26] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED.CALL_INTERFACE);

        eventCallerMainThreadList[26] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_LAYER_TOUCH_START", 27);
        eventCallerList[27] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START.CALL_INTERFACE);

        eventCallerMainThreadList[27] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread.CALL_INTERFACE);

        idMap.put("EditorShowState_LAYER_TOUCH_END", 28);
        eventCallerList[28] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END.CALL_INTERFACE);

        eventCallerMainThreadList[28] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread.CALL_INTERFACE);

        // EditorShowState closes at 29 and HistoryState begins at 30 with no gap. Inserting a new
        // id inside a block shifts every later constant, literal index, idMap value and
        // getObserverOffset result together.
        idMap.put("EditorShowState_STATE_REVERTED", 29);
        eventCallerList[29] = new EventCaller(stateHandler, initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[29] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_UNDO", 30);
        eventCallerList[30] = new EventCaller(stateHandler, initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO.CALL_INTERFACE);

        eventCallerMainThreadList[30] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_REDO", 31);
        eventCallerList[31] = new EventCaller(stateHandler, initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO.CALL_INTERFACE);

        eventCallerMainThreadList[31] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        eventCallerList[32] = new EventCaller(stateHandler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED.CALL_INTERFACE);

        eventCallerMainThreadList[32] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        eventCallerList[33] = new EventCaller(stateHandler, initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED.CALL_INTERFACE);

        eventCallerMainThreadList[33] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_HISTORY_CREATED", 34);
        eventCallerList[34] = new EventCaller(stateHandler, initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED.CALL_INTERFACE);

        eventCallerMainThreadList[34] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED_MainThread.CALL_INTERFACE);

        idMap.put("HistoryState_STATE_REVERTED", 35);
        eventCallerList[35] = new EventCaller(stateHandler, initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[35] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_STATE_REVERTED", 36);
        eventCallerList[36] = new EventCaller(stateHandler, initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[36] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_ADD_LAYER", 37);
        eventCallerList[37] = new EventCaller(stateHandler, initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER.CALL_INTERFACE);

        eventCallerMainThreadList[37] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_LAYER_LIST", 38);
        eventCallerList[38] = new EventCaller(stateHandler, initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST.CALL_INTERFACE);

        eventCallerMainThreadList[38] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_REMOVE_LAYER", 39);
        eventCallerList[39] = new EventCaller(stateHandler, initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER.CALL_INTERFACE);

        eventCallerMainThreadList[39] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_ACTIVE_LAYER", 40);
        eventCallerList[40] = new EventCaller(stateHandler, initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER.CALL_INTERFACE);

        eventCallerMainThreadList[40] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_SELECTED_LAYER", 41);
        eventCallerList[41] = new EventCaller(stateHandler, initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER.CALL_INTERFACE);

        eventCallerMainThreadList[41] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_BACKGROUND_COLOR", 42);
        eventCallerList[42] = new EventCaller(stateHandler, initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR.CALL_INTERFACE);

        eventCallerMainThreadList[42] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_BRING_TO_FRONT", 43);
        eventCallerList[43] = new EventCaller(stateHandler, initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT.CALL_INTERFACE);

        eventCallerMainThreadList[43] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread.CALL_INTERFACE);

        idMap.put("LayerListSettings_PREVIEW_DIRTY", 44);
        eventCallerList[44] = new EventCaller(stateHandler, initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY.CALL_INTERFACE);

        eventCallerMainThreadList[44] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_PREVIEW_BUSY", 45);
        eventCallerList[45] = new EventCaller(stateHandler, initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY.CALL_INTERFACE);

        eventCallerMainThreadList[45] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_PREVIEW_IDLE", 46);
        eventCallerList[46] = new EventCaller(stateHandler, initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE.CALL_INTERFACE);

        eventCallerMainThreadList[46] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_EXPORT_START", 47);
        eventCallerList[47] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START.CALL_INTERFACE);

        eventCallerMainThreadList[47] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_EXPORT_FINISH", 48);
        eventCallerList[48] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH.CALL_INTERFACE);

        eventCallerMainThreadList[48] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_EXPORT_PROGRESS", 49);
        eventCallerList[49] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS.CALL_INTERFACE);

        eventCallerMainThreadList[49] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS_MainThread.CALL_INTERFACE);

        idMap.put("ProgressState_STATE_REVERTED", 50);
        eventCallerList[50] = new EventCaller(stateHandler, initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[50] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_STATE_REVERTED", 51);
        eventCallerList[51] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_STATE_REVERTED", $EventCall_TextDesignLayerSettings_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[51] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_STATE_REVERTED", $EventCall_TextDesignLayerSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_CONFIG", 52);
        eventCallerList[52] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_CONFIG", $EventCall_TextDesignLayerSettings_CONFIG.CALL_INTERFACE);

        eventCallerMainThreadList[52] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_CONFIG", $EventCall_TextDesignLayerSettings_CONFIG_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_TEXT", 53);
        eventCallerList[53] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_TEXT", $EventCall_TextDesignLayerSettings_TEXT.CALL_INTERFACE);

        eventCallerMainThreadList[53] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_TEXT", $EventCall_TextDesignLayerSettings_TEXT_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_SEED", 54);
        eventCallerList[54] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_SEED", $EventCall_TextDesignLayerSettings_SEED.CALL_INTERFACE);

        eventCallerMainThreadList[54] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_SEED", $EventCall_TextDesignLayerSettings_SEED_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_COLOR", 55);
        eventCallerList[55] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_COLOR", $EventCall_TextDesignLayerSettings_COLOR.CALL_INTERFACE);

        eventCallerMainThreadList[55] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_COLOR", $EventCall_TextDesignLayerSettings_COLOR_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_INVERT", 56);
        eventCallerList[56] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_INVERT", $EventCall_TextDesignLayerSettings_INVERT.CALL_INTERFACE);

        eventCallerMainThreadList[56] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_INVERT", $EventCall_TextDesignLayerSettings_INVERT_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_PADDING", 57);
        eventCallerList[57] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_PADDING", $EventCall_TextDesignLayerSettings_PADDING.CALL_INTERFACE);

        eventCallerMainThreadList[57] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_PADDING", $EventCall_TextDesignLayerSettings_PADDING_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_POSITION", 58);
        eventCallerList[58] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_POSITION", $EventCall_TextDesignLayerSettings_POSITION.CALL_INTERFACE);

        eventCallerMainThreadList[58] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_POSITION", $EventCall_TextDesignLayerSettings_POSITION_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_EDIT_MODE", 59);
        eventCallerList[59] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_EDIT_MODE", $EventCall_TextDesignLayerSettings_EDIT_MODE.CALL_INTERFACE);

        eventCallerMainThreadList[59] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_EDIT_MODE", $EventCall_TextDesignLayerSettings_EDIT_MODE_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_COLOR_FILTER", 60);
        eventCallerList[60] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_COLOR_FILTER", $EventCall_TextDesignLayerSettings_COLOR_FILTER.CALL_INTERFACE);

        eventCallerMainThreadList[60] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_COLOR_FILTER", $EventCall_TextDesignLayerSettings_COLOR_FILTER_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_FLIP_VERTICAL", 61);
        eventCallerList[61] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_FLIP_VERTICAL", $EventCall_TextDesignLayerSettings_FLIP_VERTICAL.CALL_INTERFACE);

        eventCallerMainThreadList[61] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_FLIP_VERTICAL", $EventCall_TextDesignLayerSettings_FLIP_VERTICAL_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_FLIP_HORIZONTAL", 62);
        eventCallerList[62] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_FLIP_HORIZONTAL", $EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL.CALL_INTERFACE);

        eventCallerMainThreadList[62] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_FLIP_HORIZONTAL", $EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL_MainThread.CALL_INTERFACE);

        idMap.put("TextDesignLayerSettings_PLACEMENT_INVALID", 63);
        eventCallerList[63] = new EventCaller(stateHandler, initStates, "TextDesignLayerSettings_PLACEMENT_INVALID", $EventCall_TextDesignLayerSettings_PLACEMENT_INVALID.CALL_INTERFACE);

        eventCallerMainThreadList[63] = new EventCallerOnMain(stateHandler, initStates, "TextDesignLayerSettings_PLACEMENT_INVALID", $EventCall_TextDesignLayerSettings_PLACEMENT_INVALID_MainThread.CALL_INTERFACE);

        // Slot 64 is the first TextLayerSettings id and the value getObserverOffset returns for
        // that class. The TextDesignLayerSettings block before it ends at 63.
        idMap.put("TextLayerSettings_STATE_REVERTED", 64);
        eventCallerList[64] = new EventCaller(stateHandler, initStates, "TextLayerSettings_STATE_REVERTED", $EventCall_TextLayerSettings_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[64] = new EventCallerOnMain(stateHandler, initStates, "TextLayerSettings_STATE_REVERTED", $EventCall_TextLayerSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_CONFIG", 65);
        eventCallerList[65] = new EventCaller(stateHandler, initStates, "TextLayerSettings_CONFIG", $EventCall_TextLayerSettings_CONFIG.CALL_INTERFACE);

        eventCallerMainThreadList[65] = new EventCallerOnMain(stateHandler, initStates, "TextLayerSettings_CONFIG", $EventCall_TextLayerSettings_CONFIG_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_POSITION", 66);
        eventCallerList[66] = new EventCaller(stateHandler, initStates, "TextLayerSettings_POSITION", $EventCall_TextLayerSettings_POSITION.CALL_INTERFACE);

        eventCallerMainThreadList[66] = new EventCallerOnMain(stateHandler, initStates, "TextLayerSettings_POSITION", $EventCall_TextLayerSettings_POSITION_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_TEXT_SIZE", 67);
        eventCallerList[67] = new EventCaller(stateHandler, initStates, "TextLayerSettings_TEXT_SIZE", $EventCall_TextLayerSettings_TEXT_SIZE.CALL_INTERFACE);

        eventCallerMainThreadList[67] = new EventCallerOnMain(stateHandler, initStates, "TextLayerSettings_TEXT_SIZE", $EventCall_TextLayerSettings_TEXT_SIZE_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_EDIT_MODE", 68);
        eventCallerList[68] = new EventCaller(stateHandler, initStates, "TextLayerSettings_EDIT_MODE", $EventCall_TextLayerSettings_EDIT_MODE.CALL_INTERFACE);

        eventCallerMainThreadList[68] = new EventCallerOnMain(stateHandler, initStates, "TextLayerSettings_EDIT_MODE", $EventCall_TextLayerSettings_EDIT_MODE_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_COLOR_FILTER", 69);
        eventCallerList[69] = new EventCaller(stateHandler, initStates, "TextLayerSettings_COLOR_FILTER", $EventCall_TextLayerSettings_COLOR_FILTER.CALL_INTERFACE);

        eventCallerMainThreadList[69] = new EventCallerOnMain(stateHandler, initStates, "TextLayerSettings_COLOR_FILTER", $EventCall_TextLayerSettings_COLOR_FILTER_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_FLIP_VERTICAL", 70);
        eventCallerList[70] = new EventCaller(stateHandler, initStates, "TextLayerSettings_FLIP_VERTICAL", $EventCall_TextLayerSettings_FLIP_VERTICAL.CALL_INTERFACE);

        eventCallerMainThreadList[70] = new EventCallerOnMain(stateHandler, initStates, "TextLayerSettings_FLIP_VERTICAL", $EventCall_TextLayerSettings_FLIP_VERTICAL_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_FLIP_HORIZONTAL", 71);
        eventCallerList[71] = new EventCaller(stateHandler, initStates, "TextLayerSettings_FLIP_HORIZONTAL", $EventCall_TextLayerSettings_FLIP_HORIZONTAL.CALL_INTERFACE);

        eventCallerMainThreadList[71] = new EventCallerOnMain(stateHandler, initStates, "TextLayerSettings_FLIP_HORIZONTAL", $EventCall_TextLayerSettings_FLIP_HORIZONTAL_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_PLACEMENT_INVALID", 72);
        eventCallerList[72] = new EventCaller(stateHandler, initStates, "TextLayerSettings_PLACEMENT_INVALID", $EventCall_TextLayerSettings_PLACEMENT_INVALID.CALL_INTERFACE);

        eventCallerMainThreadList[72] = new EventCallerOnMain(stateHandler, initStates, "TextLayerSettings_PLACEMENT_INVALID", $EventCall_TextLayerSettings_PLACEMENT_INVALID_MainThread.CALL_INTERFACE);

        idMap.put("TextLayerSettings_BOUNDING_BOX", 73);
        eventCallerList[73] = new EventCaller(stateHandler, initStates, "TextLayerSettings_BOUNDING_BOX", $EventCall_TextLayerSettings_BOUNDING_BOX.CALL_INTERFACE);

        eventCallerMainThreadList[73] = new EventCallerOnMain(stateHandler, initStates, "TextLayerSettings_BOUNDING_BOX", $EventCall_TextLayerSettings_BOUNDING_BOX_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_STATE_REVERTED", 74);
        eventCallerList[74] = new EventCaller(stateHandler, initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[74] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_ASPECT", 75);
        eventCallerList[75] = new EventCaller(stateHandler, initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT.CALL_INTERFACE);

        eventCallerMainThreadList[75] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_CROP_RECT", 76);
        eventCallerList[76] = new EventCaller(stateHandler, initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT.CALL_INTERFACE);

        eventCallerMainThreadList[76] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_ROTATION", 77);
        eventCallerList[77] = new EventCaller(stateHandler, initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION.CALL_INTERFACE);

        eventCallerMainThreadList[77] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_ORIENTATION", 78);
        eventCallerList[78] = new EventCaller(stateHandler, initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION.CALL_INTERFACE);

        eventCallerMainThreadList[78] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_ORIENTATION_OFFSET", 79);
        eventCallerList[79] = new EventCaller(stateHandler, initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET.CALL_INTERFACE);

        eventCallerMainThreadList[79] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_HORIZONTAL_FLIP", 80);
        eventCallerList[80] = new EventCaller(stateHandler, initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP.CALL_INTERFACE);

        eventCallerMainThreadList[80] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread.CALL_INTERFACE);

        idMap.put("TransformSettings_CROP_RECT_TRANSLATE", 81);
        eventCallerList[81] = new EventCaller(stateHandler, initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE.CALL_INTERFACE);

        eventCallerMainThreadList[81] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigTextDesign_CONFIG_DIRTY", 82);
        eventCallerList[82] = new EventCaller(stateHandler, initStates, "UiConfigTextDesign_CONFIG_DIRTY", $EventCall_UiConfigTextDesign_CONFIG_DIRTY.CALL_INTERFACE);

        eventCallerMainThreadList[82] = new EventCallerOnMain(stateHandler, initStates, "UiConfigTextDesign_CONFIG_DIRTY", $EventCall_UiConfigTextDesign_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigTextDesign_STATE_REVERTED", 83);
        eventCallerList[83] = new EventCaller(stateHandler, initStates, "UiConfigTextDesign_STATE_REVERTED", $EventCall_UiConfigTextDesign_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[83] = new EventCallerOnMain(stateHandler, initStates, "UiConfigTextDesign_STATE_REVERTED", $EventCall_UiConfigTextDesign_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigTheme_CONFIG_DIRTY", 84);
        eventCallerList[84] = new EventCaller(stateHandler, initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY.CALL_INTERFACE);

        eventCallerMainThreadList[84] = new EventCallerOnMain(stateHandler, initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread.CALL_INTERFACE);

        idMap.put("UiConfigTheme_STATE_REVERTED", 85);
        eventCallerList[85] = new EventCaller(stateHandler, initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[85] = new EventCallerOnMain(stateHandler, initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiState_TOOL_MODE", 86);
        eventCallerList[86] = new EventCaller(stateHandler, initStates, "UiState_TOOL_MODE", $EventCall_UiState_TOOL_MODE.CALL_INTERFACE);

        eventCallerMainThreadList[86] = new EventCallerOnMain(stateHandler, initStates, "UiState_TOOL_MODE", $EventCall_UiState_TOOL_MODE_MainThread.CALL_INTERFACE);

        idMap.put("UiState_STATE_REVERTED", 87);
        eventCallerList[87] = new EventCaller(stateHandler, initStates, "UiState_STATE_REVERTED", $EventCall_UiState_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[87] = new EventCallerOnMain(stateHandler, initStates, "UiState_STATE_REVERTED", $EventCall_UiState_STATE_REVERTED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_ACCEPT_AND_LEAVE", 88);
        eventCallerList[88] = new EventCaller(stateHandler, initStates, "UiStateMenu_ACCEPT_AND_LEAVE", $EventCall_UiStateMenu_ACCEPT_AND_LEAVE.CALL_INTERFACE);

        eventCallerMainThreadList[88] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_ACCEPT_AND_LEAVE", $EventCall_UiStateMenu_ACCEPT_AND_LEAVE_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_CANCEL_AND_LEAVE", 89);
        eventCallerList[89] = new EventCaller(stateHandler, initStates, "UiStateMenu_CANCEL_AND_LEAVE", $EventCall_UiStateMenu_CANCEL_AND_LEAVE.CALL_INTERFACE);

        eventCallerMainThreadList[89] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_CANCEL_AND_LEAVE", $EventCall_UiStateMenu_CANCEL_AND_LEAVE_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_TOOL_STACK_CHANGED", 90);
        eventCallerList[90] = new EventCaller(stateHandler, initStates, "UiStateMenu_TOOL_STACK_CHANGED", $EventCall_UiStateMenu_TOOL_STACK_CHANGED.CALL_INTERFACE);

        eventCallerMainThreadList[90] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_TOOL_STACK_CHANGED", $EventCall_UiStateMenu_TOOL_STACK_CHANGED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_ENTER_GROUND", 91);
        eventCallerList[91] = new EventCaller(stateHandler, initStates, "UiStateMenu_ENTER_GROUND", $EventCall_UiStateMenu_ENTER_GROUND.CALL_INTERFACE);

        eventCallerMainThreadList[91] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_ENTER_GROUND", $EventCall_UiStateMenu_ENTER_GROUND_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_ENTER_TOOL", 92);
        eventCallerList[92] = new EventCaller(stateHandler, initStates, "UiStateMenu_ENTER_TOOL", $EventCall_UiStateMenu_ENTER_TOOL.CALL_INTERFACE);

        eventCallerMainThreadList[92] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_ENTER_TOOL", $EventCall_UiStateMenu_ENTER_TOOL_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_LEAVE_TOOL", 93);
        eventCallerList[93] = new EventCaller(stateHandler, initStates, "UiStateMenu_LEAVE_TOOL", $EventCall_UiStateMenu_LEAVE_TOOL.CALL_INTERFACE);

        eventCallerMainThreadList[93] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_LEAVE_TOOL", $EventCall_UiStateMenu_LEAVE_TOOL_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 94);
        eventCallerList[94] = new EventCaller(stateHandler, initStates, "UiStateMenu_LEAVE_AND_REVERT_TOOL", $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.CALL_INTERFACE);

        eventCallerMainThreadList[94] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_LEAVE_AND_REVERT_TOOL", $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_ACCEPT_CLICKED", 95);
        eventCallerList[95] = new EventCaller(stateHandler, initStates, "UiStateMenu_ACCEPT_CLICKED", $EventCall_UiStateMenu_ACCEPT_CLICKED.CALL_INTERFACE);

        eventCallerMainThreadList[95] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_ACCEPT_CLICKED", $EventCall_UiStateMenu_ACCEPT_CLICKED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_CANCEL_CLICKED", 96);
        eventCallerList[96] = new EventCaller(stateHandler, initStates, "UiStateMenu_CANCEL_CLICKED", $EventCall_UiStateMenu_CANCEL_CLICKED.CALL_INTERFACE);

        eventCallerMainThreadList[96] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_CANCEL_CLICKED", $EventCall_UiStateMenu_CANCEL_CLICKED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_CLOSE_CLICKED", 97);
        eventCallerList[97] = new EventCaller(stateHandler, initStates, "UiStateMenu_CLOSE_CLICKED", $EventCall_UiStateMenu_CLOSE_CLICKED.CALL_INTERFACE);

        eventCallerMainThreadList[97] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_CLOSE_CLICKED", $EventCall_UiStateMenu_CLOSE_CLICKED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_SAVE_CLICKED", 98);
        eventCallerList[98] = new EventCaller(stateHandler, initStates, "UiStateMenu_SAVE_CLICKED", $EventCall_UiStateMenu_SAVE_CLICKED.CALL_INTERFACE);

        eventCallerMainThreadList[98] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_SAVE_CLICKED", $EventCall_UiStateMenu_SAVE_CLICKED_MainThread.CALL_INTERFACE);

        idMap.put("UiStateMenu_REFRESH_PANEL", 99);
        eventCallerList[99] = new EventCaller(stateHandler, initStates, "UiStateMenu_REFRESH_PANEL", $EventCall_UiStateMenu_REFRESH_PANEL.CALL_INTERFACE);

        eventCallerMainThreadList[99] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_REFRESH_PANEL", $EventCall_UiStateMenu_REFRESH_PANEL_MainThread.CALL_INTERFACE);

        // Last id. After this the map holds 101 entries and no slot of either array is null. That
        // is why, for an instance built here, the null checks in onStateChangeEvent never skip a
        // caller.
        idMap.put("UiStateMenu_STATE_REVERTED", 100);
        eventCallerList[100] = new EventCaller(stateHandler, initStates, "UiStateMenu_STATE_REVERTED", $EventCall_UiStateMenu_STATE_REVERTED.CALL_INTERFACE);

        eventCallerMainThreadList[100] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_STATE_REVERTED", $EventCall_UiStateMenu_STATE_REVERTED_MainThread.CALL_INTERFACE);

    }

    /**
     * Returns the field itself, not a copy, so a change made through the returned map is seen by
     * every later user of getIdMap. With the StateHandler constructor, "HistoryState_UNDO" looks
     * up 30, the same as the HistoryState_UNDO constant.
     */
    @Override
    public HashMap<String, Integer> getIdMap() {
        return idMap;
    }


    /**
     * Registers an observer by finding or building the accessor for its class, then adding the
     * observer to that accessor. Observers whose classes resolve to the same accessor class share
     * one accessor instance. Example: Sub1 and Sub2 both extend Base, and only Base has an entry
     * in $EventAccessorMap. The first Sub1 registration walks up to Base, creates the Base
     * accessor, adds it to the caller lists, and caches it under the accessor class and Sub1. The
     * first Sub2 registration walks up again, finds that accessor in the cache, and only adds a
     * Sub2 key.
     */
    @Override
    public void register(Object observer) {
        // Fast path, taken without the lock. Once an observer class has been registered, its
        // accessor is found here directly and the whole lookup below is skipped.
        EventSetInterface esi = eventAccessors.get(observer.getClass());

        // Only the first registration of an observer class reaches this branch. The accessor is
        // created, wired into the caller lists and cached when its type has none yet, all under
        // the lock.
        if (esi == null) {
            // Two threads that both miss the cache for the same new class can both reach this
            // point. The second to take the lock finds the accessor created by the first in the
            // lookup by accessor class, and reuses it instead of building another.
            eventAccessorLock.lock();

            // The walk starts at the observer's own class. If that class has an entry in the map,
            // the loop below does not run.
            Class<?> metaClass = observer.getClass();
            Class<?> accessorClass = $EventAccessorMap.classAccessorsMap.get(metaClass);
            // Walks up one superclass at a time until a class with an entry is found. Trace:
            // observer class C extends B extends Object, with only B mapped. get(C) is null, so
            // the loop moves to B; get(B) returns its accessor class; the break check lets it
            // through; and the loop ends because accessorClass is now set.
            while (accessorClass == null) {
                metaClass = metaClass.getSuperclass();
                accessorClass = $EventAccessorMap.classAccessorsMap.get(metaClass);

                // Stops the walk after looking up Object, or when the superclass is null. A class
                // with no mapped ancestor ends with accessorClass still null instead of looping
                // forever.
                if (metaClass == null || metaClass == Object.class) { break; }
            }

            // No class in the chain has an accessor, so the observer is not registered and nothing
            // is cached for it. The lock is released before returning because no later step in
            // this call will release it.
            if (accessorClass == null) {
                eventAccessorLock.unlock();
                return;
            }


            // Looked up by accessor class rather than observer class, so every observer class that
            // resolves to the same accessor class shares one instance.
            esi = eventAccessors.get(accessorClass);
            if (esi == null) {
                try {
                    // Class.newInstance needs an accessible no-argument constructor on the
                    // accessor class. Either caught exception is reported only by printing its
                    // stack trace.
                    esi = (EventSetInterface) accessorClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Runs at most once per accessor class. The instance is cached right after, and
                // later registrations find it in the lookup by accessor class.
                addToCallerLists(esi);
                // The cache key is the accessor class found by the superclass walk, which
                // unregister uses.
                eventAccessors.put(accessorClass, esi);
            }
            // Also cached under the observer class looked up on the fast path.
            eventAccessors.put(observer.getClass(), esi);
            // Released after both cache writes, so another thread that takes the lock sees both
            // keys.
            eventAccessorLock.unlock();
        }
        // Runs for every registration, whether the accessor was cached or just built. The accessor
        // keeps the observer itself, so two instances of one observer class end up in the same
        // accessor.
        esi.add(observer);
    }

    /**
     * Removes a listener from the accessor that its class resolves to. The accessor stays in every
     * caller it joined; only the listener leaves it.
     */
    @Override
    public void unregister(Object listener) {
        // Walks up the superclass chain the same way register does, stopping after Object or on a
        // null superclass. This walk runs without the lock.
        Class<?> observerClass = listener.getClass();
        Class<?> accessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(observerClass);
        while (accessorClass == null) {
            observerClass = observerClass.getSuperclass();
            accessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(observerClass);

            if (observerClass == null || observerClass == Object.class) { break; }
        }
        // The cache read is the only step under the lock. The accessor found is used after the
        // lock is released.
        eventAccessorLock.lock();
        EventSetInterface esi = eventAccessors.get(accessorClass);
        eventAccessorLock.unlock();

        // A listener whose class has no accessor, or whose accessor was never created by register,
        // is ignored without error.
        if (esi != null) {
            // Removal is left to the accessor. It stays in the caller lists, so later events of
            // its ids still pass through it.
            esi.remove(listener);
        }
    }

    /**
     * Handles one fired event: it records the event in the shared flags, delivers to synchronous
     * accessors, then requests main-thread delivery. Example: eventId 77,
     * TransformSettings_ROTATION, sets initStates[77], runs eventCallerList[77] on this thread,
     * then posts eventCallerMainThreadList[77] unless a run for it is already pending.
     */
    @Override
    public void onStateChangeEvent(int eventId) {
        // Set before delivery, so accessors called below, which share this array, already see the
        // id as fired. No code in this class sets a flag back to false.
        initStates[eventId] = true;

        // The StateHandler constructor fills both slots, so for such an instance both null checks
        // below pass.
        EventCaller eventCaller = eventCallerList[eventId];
        EventCaller eventCallerMain = eventCallerMainThreadList[eventId];

        // The synchronous caller finishes with all its accessors before the main-thread caller is
        // asked. Observers on the calling thread therefore run before main-thread delivery is even
        // queued for this event.
        if (eventCaller != null) { eventCaller.callAll(); }
        // Returns after posting, or at once if a run is already pending. Main-thread observers run
        // later, once per queued run, however many events of this id arrived in the meantime.
        if (eventCallerMain != null) { eventCallerMain.callAll(); }
    }

    /**
     * Returns the first id of the block owned by the given state class, or -1 if the class is none
     * of the fifteen types tested. Each value is the lowest constant of its block:
     * TransformSettings gives 74, its STATE_REVERTED id, and its block runs through 81. Moving ids
     * at the start of a block means updating the value returned here.
     */
    @Override
    public int getObserverOffset(Class stateClass) {
        // isAssignableFrom also accepts subclasses, and the chain stops at the first match. If one
        // listed type extended another, a subclass of both would get the offset of whichever test
        // comes first.
        if (AssetConfig.class.isAssignableFrom(stateClass)) {
            return 0;
        } else if (UiConfigTheme.class.isAssignableFrom(stateClass)) {
            return 84;
        } else if (ColorPipetteState.class.isAssignableFrom(stateClass)) {
            return 2;
        } else if (EditorLoadSettings.class.isAssignableFrom(stateClass)) {
            // EditorLoadSettings gives 6, its STATE_REVERTED id. Its SOURCE_IMAGE event is then 6
            // + 1 = 7, matching the EditorLoadSettings_SOURCE_IMAGE constant.
            return 6;
        } else if (TransformSettings.class.isAssignableFrom(stateClass)) {
            return 74;
        } else if (TextDesignLayerSettings.class.isAssignableFrom(stateClass)) {
            return 51;
        } else if (UiState.class.isAssignableFrom(stateClass)) {
            // UiState gives 86, which is TOOL_MODE rather than a STATE_REVERTED id. The offset is
            // simply the lowest id of the block, whatever event holds it.
            return 86;
        } else if (EditorShowState.class.isAssignableFrom(stateClass)) {
            return 15;
        } else if (UiConfigTextDesign.class.isAssignableFrom(stateClass)) {
            return 82;
        } else if (EditorSaveSettings.class.isAssignableFrom(stateClass)) {
            return 11;
        } else if (TextLayerSettings.class.isAssignableFrom(stateClass)) {
            return 64;
        } else if (LayerListSettings.class.isAssignableFrom(stateClass)) {
            return 36;
        } else if (ProgressState.class.isAssignableFrom(stateClass)) {
            return 45;
        } else if (HistoryState.class.isAssignableFrom(stateClass)) {
            return 30;
        } else if (UiStateMenu.class.isAssignableFrom(stateClass)) {
            return 88;
        }
        // -1 lies outside the id range 0 to 100. Adding an in-block position such as 2 to it would
        // give 1, which is AssetConfig_STATE_REVERTED, so any use of it as a base has to test for
        // it first.
        return -1;
    }

    /**
     * Declared here but assigned only in the StateHandler constructor. The same array object is
     * passed to all callers, and from them to every accessor.
     */
    private boolean[] initStates;

    /**
     * Main-thread callers indexed by event id. Each slot holds an EventCallerOnMain built in the
     * constructor, typed as EventCaller so onStateChangeEvent treats both arrays alike.
     */
    private EventCaller[] eventCallerMainThreadList;

    /**
     * Adds a newly built accessor to every caller whose event it serves, chosen only by which
     * marker interfaces its class implements. The tests are separate ifs, not else-ifs. An
     * accessor implementing both $EventCall_HistoryState_UNDO and its _MainThread twin therefore
     * joins eventCallerList[30] and eventCallerMainThreadList[30]. An accessor implementing none
     * of the interfaces joins no caller and receives no events from this handler.
     */
    protected void addToCallerLists(EventSetInterface esi) {
        // Each line pairs one interface with one slot. A plain interface goes into eventCallerList
        // and its _MainThread twin into eventCallerMainThreadList, at the index given by the
        // event's constant.
        if (esi instanceof $EventCall_AssetConfig_CONFIG_DIRTY) { eventCallerList[AssetConfig_CONFIG_DIRTY].add(esi); }
        if (esi instanceof $EventCall_AssetConfig_CONFIG_DIRTY_MainThread) { eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY].add(esi); }
        if (esi instanceof $EventCall_AssetConfig_STATE_REVERTED) { eventCallerList[AssetConfig_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_AssetConfig_STATE_REVERTED_MainThread) { eventCallerMainThreadList[AssetConfig_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_ColorPipetteState_STATE_REVERTED) { eventCallerList[ColorPipetteState_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_ColorPipetteState_STATE_REVERTED_MainThread) { eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_ColorPipetteState_POSITION) { eventCallerList[ColorPipetteState_POSITION].add(esi); }
        if (esi instanceof $EventCall_ColorPipetteState_POSITION_MainThread) { eventCallerMainThreadList[ColorPipetteState_POSITION].add(esi); }
        if (esi instanceof $EventCall_ColorPipetteState_COLOR) { eventCallerList[ColorPipetteState_COLOR].add(esi); }
        if (esi instanceof $EventCall_ColorPipetteState_COLOR_MainThread) { eventCallerMainThreadList[ColorPipetteState_COLOR].add(esi); }
        if (esi instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR) { eventCallerList[ColorPipetteState_SMOOTH_COLOR].add(esi); }
        if (esi instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread) { eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR].add(esi); }
        if (esi instanceof $EventCall_EditorLoadSettings_STATE_REVERTED) { eventCallerList[EditorLoadSettings_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread) { eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE) { eventCallerList[EditorLoadSettings_SOURCE_IMAGE].add(esi); }
        if (esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread) { eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE].add(esi); }
        if (esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO) { eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(esi); }
        if (esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread) { eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(esi); }
        if (esi instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY) { eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(esi); }
        if (esi instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread) { eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(esi); }
        if (esi instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN) { eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN].add(esi); }
        if (esi instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread) { eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN].add(esi); }
        if (esi instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH) { eventCallerList[EditorSaveSettings_OUTPUT_PATH].add(esi); }
        if (esi instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread) { eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH].add(esi); }
        if (esi instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY) { eventCallerList[EditorSaveSettings_JPEG_QUALITY].add(esi); }
        if (esi instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread) { eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY].add(esi); }
        if (esi instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE) { eventCallerList[EditorSaveSettings_CHANGE_SIZE].add(esi); }
        if (esi instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread) { eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE].add(esi); }
        if (esi instanceof $EventCall_EditorSaveSettings_STATE_REVERTED) { eventCallerList[EditorSaveSettings_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread) { eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED].add(esi); }
        // Fifteen pairs of tests for ids 15 to 29. An accessor implementing several of them, such
        // as both IMAGE_RECT and TRANSFORMATION, joins each matching caller and so receives
        // setHandler once per caller.
        if (esi instanceof $EventCall_EditorShowState_CHANGE_SIZE) { eventCallerList[EditorShowState_CHANGE_SIZE].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_CHANGE_SIZE_MainThread) { eventCallerMainThreadList[EditorShowState_CHANGE_SIZE].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_IMAGE_RECT) { eventCallerList[EditorShowState_IMAGE_RECT].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_IMAGE_RECT_MainThread) { eventCallerMainThreadList[EditorShowState_IMAGE_RECT].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_EDIT_MODE) { eventCallerList[EditorShowState_EDIT_MODE].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_EDIT_MODE_MainThread) { eventCallerMainThreadList[EditorShowState_EDIT_MODE].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_IS_READY) { eventCallerList[EditorShowState_IS_READY].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_IS_READY_MainThread) { eventCallerMainThreadList[EditorShowState_IS_READY].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_CANVAS_MODE) { eventCallerList[EditorShowState_CANVAS_MODE].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_CANVAS_MODE_MainThread) { eventCallerMainThreadList[EditorShowState_CANVAS_MODE].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_STAGE_OVERLAP) { eventCallerList[EditorShowState_STAGE_OVERLAP].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_STAGE_OVERLAP_MainThread) { eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_PREVIEW_IS_READY) { eventCallerList[EditorShowState_PREVIEW_IS_READY].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread) { eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_TRANSFORMATION) { eventCallerList[EditorShowState_TRANSFORMATION].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_TRANSFORMATION_MainThread) { eventCallerMainThreadList[EditorShowState_TRANSFORMATION].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID) { eventCallerList[EditorShowState_UI_OVERLAY_INVALID].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread) { eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED) { eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread) { eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_PREVIEW_DIRTY) { eventCallerList[EditorShowState_PREVIEW_DIRTY].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread) { eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_PREVIEW_RENDERED) { eventCallerList[EditorShowState_PREVIEW_RENDERED].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread) { eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_START) { eventCallerList[EditorShowState_LAYER_TOUCH_START].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread) { eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_END) { eventCallerList[EditorShowState_LAYER_TOUCH_END].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread) { eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_STATE_REVERTED) { eventCallerList[EditorShowState_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_EditorShowState_STATE_REVERTED_MainThread) { eventCallerMainThreadList[EditorShowState_STATE_REVERTED].add(esi); }
        // The constant picks the slot. As long as HistoryState_UNDO stays 30, this reaches the
        // caller that the constructor built at literal index 30 with the HistoryState_UNDO call
        // interface.
        if (esi instanceof $EventCall_HistoryState_UNDO) { eventCallerList[HistoryState_UNDO].add(esi); }
        if (esi instanceof $EventCall_HistoryState_UNDO_MainThread) { eventCallerMainThreadList[HistoryState_UNDO].add(esi); }
        if (esi instanceof $EventCall_HistoryState_REDO) { eventCallerList[HistoryState_REDO].add(esi); }
        if (esi instanceof $EventCall_HistoryState_REDO_MainThread) { eventCallerMainThreadList[HistoryState_REDO].add(esi); }
        if (esi instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED) { eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(esi); }
        if (esi instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread) { eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(esi); }
        if (esi instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED) { eventCallerList[HistoryState_CURRENT_STATE_UPDATED].add(esi); }
        if (esi instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread) { eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED].add(esi); }
        if (esi instanceof $EventCall_HistoryState_HISTORY_CREATED) { eventCallerList[HistoryState_HISTORY_CREATED].add(esi); }
        if (esi instanceof $EventCall_HistoryState_HISTORY_CREATED_MainThread) { eventCallerMainThreadList[HistoryState_HISTORY_CREATED].add(esi); }
        if (esi instanceof $EventCall_HistoryState_STATE_REVERTED) { eventCallerList[HistoryState_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_HistoryState_STATE_REVERTED_MainThread) { eventCallerMainThreadList[HistoryState_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_STATE_REVERTED) { eventCallerList[LayerListSettings_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_STATE_REVERTED_MainThread) { eventCallerMainThreadList[LayerListSettings_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_ADD_LAYER) { eventCallerList[LayerListSettings_ADD_LAYER].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_ADD_LAYER_MainThread) { eventCallerMainThreadList[LayerListSettings_ADD_LAYER].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_LAYER_LIST) { eventCallerList[LayerListSettings_LAYER_LIST].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_LAYER_LIST_MainThread) { eventCallerMainThreadList[LayerListSettings_LAYER_LIST].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_REMOVE_LAYER) { eventCallerList[LayerListSettings_REMOVE_LAYER].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_REMOVE_LAYER_MainThread) { eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_ACTIVE_LAYER) { eventCallerList[LayerListSettings_ACTIVE_LAYER].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread) { eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_SELECTED_LAYER) { eventCallerList[LayerListSettings_SELECTED_LAYER].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_SELECTED_LAYER_MainThread) { eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR) { eventCallerList[LayerListSettings_BACKGROUND_COLOR].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread) { eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_BRING_TO_FRONT) { eventCallerList[LayerListSettings_BRING_TO_FRONT].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread) { eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY) { eventCallerList[LayerListSettings_PREVIEW_DIRTY].add(esi); }
        if (esi instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread) { eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY].add(esi); }
        if (esi instanceof $EventCall_ProgressState_PREVIEW_BUSY) { eventCallerList[ProgressState_PREVIEW_BUSY].add(esi); }
        if (esi instanceof $EventCall_ProgressState_PREVIEW_BUSY_MainThread) { eventCallerMainThreadList[ProgressState_PREVIEW_BUSY].add(esi); }
        if (esi instanceof $EventCall_ProgressState_PREVIEW_IDLE) { eventCallerList[ProgressState_PREVIEW_IDLE].add(esi); }
        if (esi instanceof $EventCall_ProgressState_PREVIEW_IDLE_MainThread) { eventCallerMainThreadList[ProgressState_PREVIEW_IDLE].add(esi); }
        if (esi instanceof $EventCall_ProgressState_EXPORT_START) { eventCallerList[ProgressState_EXPORT_START].add(esi); }
        if (esi instanceof $EventCall_ProgressState_EXPORT_START_MainThread) { eventCallerMainThreadList[ProgressState_EXPORT_START].add(esi); }
        if (esi instanceof $EventCall_ProgressState_EXPORT_FINISH) { eventCallerList[ProgressState_EXPORT_FINISH].add(esi); }
        if (esi instanceof $EventCall_ProgressState_EXPORT_FINISH_MainThread) { eventCallerMainThreadList[ProgressState_EXPORT_FINISH].add(esi); }
        if (esi instanceof $EventCall_ProgressState_EXPORT_PROGRESS) { eventCallerList[ProgressState_EXPORT_PROGRESS].add(esi); }
        if (esi instanceof $EventCall_ProgressState_EXPORT_PROGRESS_MainThread) { eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS].add(esi); }
        if (esi instanceof $EventCall_ProgressState_STATE_REVERTED) { eventCallerList[ProgressState_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_ProgressState_STATE_REVERTED_MainThread) { eventCallerMainThreadList[ProgressState_STATE_REVERTED].add(esi); }
        // Membership depends on the accessor's class, not the observer's. An accessor implementing
        // only the TextDesignLayerSettings_TEXT interface joins slot 53 and none of the other
        // twelve slots of this block.
        if (esi instanceof $EventCall_TextDesignLayerSettings_STATE_REVERTED) { eventCallerList[TextDesignLayerSettings_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_STATE_REVERTED_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_CONFIG) { eventCallerList[TextDesignLayerSettings_CONFIG].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_CONFIG_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_CONFIG].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_TEXT) { eventCallerList[TextDesignLayerSettings_TEXT].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_TEXT_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_TEXT].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_SEED) { eventCallerList[TextDesignLayerSettings_SEED].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_SEED_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_SEED].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_COLOR) { eventCallerList[TextDesignLayerSettings_COLOR].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_COLOR_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_COLOR].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_INVERT) { eventCallerList[TextDesignLayerSettings_INVERT].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_INVERT_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_INVERT].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_PADDING) { eventCallerList[TextDesignLayerSettings_PADDING].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_PADDING_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_PADDING].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_POSITION) { eventCallerList[TextDesignLayerSettings_POSITION].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_POSITION_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_POSITION].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_EDIT_MODE) { eventCallerList[TextDesignLayerSettings_EDIT_MODE].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_EDIT_MODE_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_EDIT_MODE].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_COLOR_FILTER) { eventCallerList[TextDesignLayerSettings_COLOR_FILTER].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_COLOR_FILTER_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_COLOR_FILTER].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_FLIP_VERTICAL) { eventCallerList[TextDesignLayerSettings_FLIP_VERTICAL].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_FLIP_VERTICAL_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_FLIP_VERTICAL].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL) { eventCallerList[TextDesignLayerSettings_FLIP_HORIZONTAL].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_FLIP_HORIZONTAL_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_FLIP_HORIZONTAL].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_PLACEMENT_INVALID) { eventCallerList[TextDesignLayerSettings_PLACEMENT_INVALID].add(esi); }
        if (esi instanceof $EventCall_TextDesignLayerSettings_PLACEMENT_INVALID_MainThread) { eventCallerMainThreadList[TextDesignLayerSettings_PLACEMENT_INVALID].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_STATE_REVERTED) { eventCallerList[TextLayerSettings_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_STATE_REVERTED_MainThread) { eventCallerMainThreadList[TextLayerSettings_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_CONFIG) { eventCallerList[TextLayerSettings_CONFIG].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_CONFIG_MainThread) { eventCallerMainThreadList[TextLayerSettings_CONFIG].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_POSITION) { eventCallerList[TextLayerSettings_POSITION].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_POSITION_MainThread) { eventCallerMainThreadList[TextLayerSettings_POSITION].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_TEXT_SIZE) { eventCallerList[TextLayerSettings_TEXT_SIZE].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_TEXT_SIZE_MainThread) { eventCallerMainThreadList[TextLayerSettings_TEXT_SIZE].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_EDIT_MODE) { eventCallerList[TextLayerSettings_EDIT_MODE].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_EDIT_MODE_MainThread) { eventCallerMainThreadList[TextLayerSettings_EDIT_MODE].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_COLOR_FILTER) { eventCallerList[TextLayerSettings_COLOR_FILTER].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_COLOR_FILTER_MainThread) { eventCallerMainThreadList[TextLayerSettings_COLOR_FILTER].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_FLIP_VERTICAL) { eventCallerList[TextLayerSettings_FLIP_VERTICAL].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_FLIP_VERTICAL_MainThread) { eventCallerMainThreadList[TextLayerSettings_FLIP_VERTICAL].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_FLIP_HORIZONTAL) { eventCallerList[TextLayerSettings_FLIP_HORIZONTAL].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_FLIP_HORIZONTAL_MainThread) { eventCallerMainThreadList[TextLayerSettings_FLIP_HORIZONTAL].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_PLACEMENT_INVALID) { eventCallerList[TextLayerSettings_PLACEMENT_INVALID].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_PLACEMENT_INVALID_MainThread) { eventCallerMainThreadList[TextLayerSettings_PLACEMENT_INVALID].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_BOUNDING_BOX) { eventCallerList[TextLayerSettings_BOUNDING_BOX].add(esi); }
        if (esi instanceof $EventCall_TextLayerSettings_BOUNDING_BOX_MainThread) { eventCallerMainThreadList[TextLayerSettings_BOUNDING_BOX].add(esi); }
        // The tests follow the block order of the constants, but order does not change the result.
        // Each test only adds to one slot, and no test depends on another.
        if (esi instanceof $EventCall_TransformSettings_STATE_REVERTED) { eventCallerList[TransformSettings_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_STATE_REVERTED_MainThread) { eventCallerMainThreadList[TransformSettings_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_ASPECT) { eventCallerList[TransformSettings_ASPECT].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_ASPECT_MainThread) { eventCallerMainThreadList[TransformSettings_ASPECT].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_CROP_RECT) { eventCallerList[TransformSettings_CROP_RECT].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_CROP_RECT_MainThread) { eventCallerMainThreadList[TransformSettings_CROP_RECT].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_ROTATION) { eventCallerList[TransformSettings_ROTATION].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_ROTATION_MainThread) { eventCallerMainThreadList[TransformSettings_ROTATION].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_ORIENTATION) { eventCallerList[TransformSettings_ORIENTATION].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_ORIENTATION_MainThread) { eventCallerMainThreadList[TransformSettings_ORIENTATION].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET) { eventCallerList[TransformSettings_ORIENTATION_OFFSET].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread) { eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP) { eventCallerList[TransformSettings_HORIZONTAL_FLIP].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread) { eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE) { eventCallerList[TransformSettings_CROP_RECT_TRANSLATE].add(esi); }
        if (esi instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread) { eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE].add(esi); }
        if (esi instanceof $EventCall_UiConfigTextDesign_CONFIG_DIRTY) { eventCallerList[UiConfigTextDesign_CONFIG_DIRTY].add(esi); }
        if (esi instanceof $EventCall_UiConfigTextDesign_CONFIG_DIRTY_MainThread) { eventCallerMainThreadList[UiConfigTextDesign_CONFIG_DIRTY].add(esi); }
        if (esi instanceof $EventCall_UiConfigTextDesign_STATE_REVERTED) { eventCallerList[UiConfigTextDesign_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_UiConfigTextDesign_STATE_REVERTED_MainThread) { eventCallerMainThreadList[UiConfigTextDesign_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY) { eventCallerList[UiConfigTheme_CONFIG_DIRTY].add(esi); }
        if (esi instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread) { eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY].add(esi); }
        if (esi instanceof $EventCall_UiConfigTheme_STATE_REVERTED) { eventCallerList[UiConfigTheme_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_UiConfigTheme_STATE_REVERTED_MainThread) { eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_UiState_TOOL_MODE) { eventCallerList[UiState_TOOL_MODE].add(esi); }
        if (esi instanceof $EventCall_UiState_TOOL_MODE_MainThread) { eventCallerMainThreadList[UiState_TOOL_MODE].add(esi); }
        if (esi instanceof $EventCall_UiState_STATE_REVERTED) { eventCallerList[UiState_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_UiState_STATE_REVERTED_MainThread) { eventCallerMainThreadList[UiState_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_ACCEPT_AND_LEAVE) { eventCallerList[UiStateMenu_ACCEPT_AND_LEAVE].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_ACCEPT_AND_LEAVE_MainThread) { eventCallerMainThreadList[UiStateMenu_ACCEPT_AND_LEAVE].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_CANCEL_AND_LEAVE) { eventCallerList[UiStateMenu_CANCEL_AND_LEAVE].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_CANCEL_AND_LEAVE_MainThread) { eventCallerMainThreadList[UiStateMenu_CANCEL_AND_LEAVE].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_TOOL_STACK_CHANGED) { eventCallerList[UiStateMenu_TOOL_STACK_CHANGED].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_TOOL_STACK_CHANGED_MainThread) { eventCallerMainThreadList[UiStateMenu_TOOL_STACK_CHANGED].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_ENTER_GROUND) { eventCallerList[UiStateMenu_ENTER_GROUND].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_ENTER_GROUND_MainThread) { eventCallerMainThreadList[UiStateMenu_ENTER_GROUND].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_ENTER_TOOL) { eventCallerList[UiStateMenu_ENTER_TOOL].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_ENTER_TOOL_MainThread) { eventCallerMainThreadList[UiStateMenu_ENTER_TOOL].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_LEAVE_TOOL) { eventCallerList[UiStateMenu_LEAVE_TOOL].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_LEAVE_TOOL_MainThread) { eventCallerMainThreadList[UiStateMenu_LEAVE_TOOL].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL) { eventCallerList[UiStateMenu_LEAVE_AND_REVERT_TOOL].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL_MainThread) { eventCallerMainThreadList[UiStateMenu_LEAVE_AND_REVERT_TOOL].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_ACCEPT_CLICKED) { eventCallerList[UiStateMenu_ACCEPT_CLICKED].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_ACCEPT_CLICKED_MainThread) { eventCallerMainThreadList[UiStateMenu_ACCEPT_CLICKED].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_CANCEL_CLICKED) { eventCallerList[UiStateMenu_CANCEL_CLICKED].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_CANCEL_CLICKED_MainThread) { eventCallerMainThreadList[UiStateMenu_CANCEL_CLICKED].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_CLOSE_CLICKED) { eventCallerList[UiStateMenu_CLOSE_CLICKED].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_CLOSE_CLICKED_MainThread) { eventCallerMainThreadList[UiStateMenu_CLOSE_CLICKED].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_SAVE_CLICKED) { eventCallerList[UiStateMenu_SAVE_CLICKED].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_SAVE_CLICKED_MainThread) { eventCallerMainThreadList[UiStateMenu_SAVE_CLICKED].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_REFRESH_PANEL) { eventCallerList[UiStateMenu_REFRESH_PANEL].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_REFRESH_PANEL_MainThread) { eventCallerMainThreadList[UiStateMenu_REFRESH_PANEL].add(esi); }
        // Last pair, slot 100. Together these 202 tests cover both arrays for every id. Adding an
        // event therefore means adding a constant, an idMap entry, two callers in the constructor
        // and a pair of tests here.
        if (esi instanceof $EventCall_UiStateMenu_STATE_REVERTED) { eventCallerList[UiStateMenu_STATE_REVERTED].add(esi); }
        if (esi instanceof $EventCall_UiStateMenu_STATE_REVERTED_MainThread) { eventCallerMainThreadList[UiStateMenu_STATE_REVERTED].add(esi); }
    }

    /**
     * Constructs four INIT objects with the same settings holder and keeps none of them, so
     * whatever they do happens in their constructors. They run in this order: the backend text
     * design package, this package, the ui package, then the text design font assets package.
     */
    @Override
    public void init(SettingsHolderInterface settingsHolder) {
        new ly.img.android.pesdk.backend.text_design.INIT(settingsHolder);
        new INIT(settingsHolder);
        new ly.img.android.pesdk.ui.INIT(settingsHolder);
        new ly.img.android.pesdk.assets.font.text_design.INIT(settingsHolder);
    }

}
