/*
 * Routes editor state-change events to the objects that listen for them, using numeric event ids 0
 * to 83 grouped in one contiguous block per state class. When an object registers, its class
 * hierarchy is searched for a generated accessor class. One accessor instance per accessor class
 * is created, filed into a caller for every event interface it implements, and then handed the
 * object. onStateChangeEvent marks the id in a boolean array shared by every caller and accessor,
 * runs the plain caller for that id on the current thread, and then asks the main-thread caller to
 * post its pass, merging posts that pile up before the main thread reaches them. Only the
 * StateHandler constructor fills the id map and both caller tables, so it must run before events
 * are registered or fired.
 */
package ly.img.android.pesdk.ui.overlay;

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
import ly.img.android.events.$EventCall_UiConfigOverlay_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigOverlay_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigOverlay_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigOverlay_STATE_REVERTED_MainThread;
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
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.overlay.events.$EventAccessorMap;
import ly.img.android.pesdk.utils.CallSet;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Implements EventHandlerInterface with fixed, index-based tables. An event id is a direct index
 * into three parallel arrays: initStates, eventCallerList and eventCallerMainThreadList. All three
 * are sized by EVENT_COUNT, and every id constant below must be smaller than it. The registered
 * objects themselves are never stored here. This class stores accessors, and each accessor is
 * handed its objects through esi.add in register.
 */
public class PESDKEvents implements EventHandlerInterface {

    /**
     * The no-argument constructor runs only the field initializers. idMap, eventAccessors and
     * eventAccessorLock exist, but idMap stays empty and initStates and both caller arrays stay
     * null. So register, onStateChangeEvent and addToCallerLists need an instance built with the
     * StateHandler constructor, which is the one that allocates and fills those arrays.
     */
    @Keep
    public PESDKEvents() {
    }

    /**
     * Sizes the three per-id arrays. Ids run 0 through 83, so there are 84 slots. A new event
     * needs a higher count, a constructor entry and an addToCallerLists entry under the same
     * index. Inserting an id inside an existing block would shift every later id, and with it the
     * base values returned by getObserverOffset.
     */
    private static final int EVENT_COUNT = 84;
    /**
     * AssetConfig owns ids 0 and 1. getObserverOffset returns 0 for it, so the block-relative
     * position of an event equals its id here.
     */
    public static final int AssetConfig_CONFIG_DIRTY = 0;
    public static final int AssetConfig_STATE_REVERTED = 1;

    /**
     * ColorPipetteState owns ids 2 through 5, four events, with base 2 in getObserverOffset. For
     * example, COLOR sits at position 2 of the block, and 2 + 2 gives id 4.
     */
    public static final int ColorPipetteState_STATE_REVERTED = 2;
    public static final int ColorPipetteState_POSITION = 3;
    public static final int ColorPipetteState_COLOR = 4;
    public static final int ColorPipetteState_SMOOTH_COLOR = 5;

    /**
     * EditorLoadSettings owns ids 6 through 10, five events, with base 6. For example,
     * IMAGE_IS_BROKEN is the fifth entry, at position 4, and 6 + 4 gives id 10.
     */
    public static final int EditorLoadSettings_STATE_REVERTED = 6;
    public static final int EditorLoadSettings_SOURCE_IMAGE = 7;
    public static final int EditorLoadSettings_SOURCE_IMAGE_INFO = 8;
    public static final int EditorLoadSettings_PREVIEW_IMAGE_READY = 9;
    public static final int EditorLoadSettings_IMAGE_IS_BROKEN = 10;

    /**
     * EditorSaveSettings owns ids 11 through 14, with base 11. Its STATE_REVERTED comes last, at
     * 11 + 3 = 14, while blocks such as ColorPipetteState put STATE_REVERTED first. A
     * STATE_REVERTED id can therefore not be derived from the base alone.
     */
    public static final int EditorSaveSettings_OUTPUT_PATH = 11;
    public static final int EditorSaveSettings_JPEG_QUALITY = 12;
    public static final int EditorSaveSettings_CHANGE_SIZE = 13;
    public static final int EditorSaveSettings_STATE_REVERTED = 14;

    /**
     * EditorShowState owns the largest block, ids 15 through 29, fifteen events, with base 15. For
     * example, TRANSFORMATION sits at position 7, and 15 + 7 gives 22. STATE_REVERTED is last, at
     * 15 + 14 = 29.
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
     * HistoryState owns ids 30 through 35, six events, with base 30. UNDO is at position 0 and so
     * shares its id with the base value.
     */
    public static final int HistoryState_UNDO = 30;
    public static final int HistoryState_REDO = 31;
    public static final int HistoryState_HISTORY_LEVEL_LIST_CREATED = 32;
    public static final int HistoryState_CURRENT_STATE_UPDATED = 33;
    public static final int HistoryState_HISTORY_CREATED = 34;
    public static final int HistoryState_STATE_REVERTED = 35;

    /**
     * LayerListSettings owns ids 36 through 44, nine events, with base 36. PREVIEW_DIRTY here (44)
     * is a different id from EditorShowState_PREVIEW_DIRTY (25), so the two are dispatched through
     * separate callers and separate generated interfaces.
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
     * OverlaySettings owns ids 45 through 50, six events, with base 45. Its POSITION is id 49 and
     * is unrelated to ColorPipetteState_POSITION at id 3.
     */
    public static final int OverlaySettings_STATE_REVERTED = 45;
    public static final int OverlaySettings_BACKDROP = 46;
    public static final int OverlaySettings_BLEND_MODE = 47;
    public static final int OverlaySettings_INTENSITY = 48;
    public static final int OverlaySettings_POSITION = 49;
    public static final int OverlaySettings_PLACEMENT_INVALID = 50;

    /**
     * ProgressState owns ids 51 through 56, six events, with base 51. STATE_REVERTED is the last
     * entry, at 51 + 5 = 56.
     */
    public static final int ProgressState_PREVIEW_BUSY = 51;
    public static final int ProgressState_PREVIEW_IDLE = 52;
    public static final int ProgressState_EXPORT_START = 53;
    public static final int ProgressState_EXPORT_FINISH = 54;
    public static final int ProgressState_EXPORT_PROGRESS = 55;
    public static final int ProgressState_STATE_REVERTED = 56;

    /**
     * TransformSettings owns ids 57 through 64, eight events, with base 57. For example, ROTATION
     * is at position 3, giving 57 + 3 = 60, and CROP_RECT_TRANSLATE closes the block at 57 + 7 =
     * 64.
     */
    public static final int TransformSettings_STATE_REVERTED = 57;
    public static final int TransformSettings_ASPECT = 58;
    public static final int TransformSettings_CROP_RECT = 59;
    public static final int TransformSettings_ROTATION = 60;
    public static final int TransformSettings_ORIENTATION = 61;
    public static final int TransformSettings_ORIENTATION_OFFSET = 62;
    public static final int TransformSettings_HORIZONTAL_FLIP = 63;
    public static final int TransformSettings_CROP_RECT_TRANSLATE = 64;

    /**
     * UiConfigOverlay owns ids 65 and 66, with base 65.
     */
    public static final int UiConfigOverlay_CONFIG_DIRTY = 65;
    public static final int UiConfigOverlay_STATE_REVERTED = 66;

    /**
     * UiConfigTheme owns ids 67 and 68, with base 67, even though getObserverOffset tests this
     * class second.
     */
    public static final int UiConfigTheme_CONFIG_DIRTY = 67;
    public static final int UiConfigTheme_STATE_REVERTED = 68;

    /**
     * UiState owns ids 69 and 70, with base 69. Here STATE_REVERTED is the second entry, not the
     * first.
     */
    public static final int UiState_TOOL_MODE = 69;
    public static final int UiState_STATE_REVERTED = 70;

    /**
     * UiStateMenu owns ids 71 through 83, thirteen events, with base 71. REFRESH_PANEL sits at
     * position 11 (71 + 11 = 82). STATE_REVERTED at 83 is the highest id and equals EVENT_COUNT -
     * 1.
     */
    public static final int UiStateMenu_ACCEPT_AND_LEAVE = 71;
    public static final int UiStateMenu_CANCEL_AND_LEAVE = 72;
    public static final int UiStateMenu_TOOL_STACK_CHANGED = 73;
    public static final int UiStateMenu_ENTER_GROUND = 74;
    public static final int UiStateMenu_ENTER_TOOL = 75;
    public static final int UiStateMenu_LEAVE_TOOL = 76;
    public static final int UiStateMenu_LEAVE_AND_REVERT_TOOL = 77;
    public static final int UiStateMenu_ACCEPT_CLICKED = 78;
    public static final int UiStateMenu_CANCEL_CLICKED = 79;
    public static final int UiStateMenu_CLOSE_CLICKED = 80;
    public static final int UiStateMenu_SAVE_CLICKED = 81;
    public static final int UiStateMenu_REFRESH_PANEL = 82;
    public static final int UiStateMenu_STATE_REVERTED = 83;


    /**
     * One flag per event id. onStateChangeEvent sets an entry to true the first time that id
     * fires, and this class only ever writes true into it. The very same array object is given to
     * every EventCaller and, through setHandler, to every accessor, so all of them read one shared
     * set of flags.
     */
    private boolean[] initStates;
    /**
     * Indexed by event id. The callers stored here run their accessors synchronously on whatever
     * thread calls onStateChangeEvent.
     */
    private EventCaller[] eventCallerList;
    /**
     * Indexed by event id, parallel to eventCallerList. The callers stored here are
     * EventCallerOnMain instances that post their pass to the main thread instead of running it in
     * place.
     */
    private EventCaller[] eventCallerMainThreadList;

    /**
     * Maps each event's name, spelled exactly like its id constant, to that id. It is public and
     * is handed out as-is by getIdMap, so any change made through either route alters this
     * handler's map.
     */
    public HashMap<String, Integer> idMap = new HashMap<>();

    /**
     * Allocates the three per-id arrays, then goes through ids 0 to 83 in ascending order. For
     * each id it records the name in idMap and builds two callers: a plain one with the background
     * interface's CALL_INTERFACE, and an EventCallerOnMain with the _MainThread interface's
     * CALL_INTERFACE. Every caller gets the same stateHandler and the same initStates array.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        // initStates must exist before the first caller is built, because each caller keeps the
        // array reference it is given. If the array were created afterwards, every caller would
        // hold null, or an array separate from the one onStateChangeEvent writes.
        this.initStates = new boolean[EVENT_COUNT];
        this.eventCallerList = new EventCaller[EVENT_COUNT];
        this.eventCallerMainThreadList = new EventCaller[EVENT_COUNT];

        // Each entry keeps three things in step: the idMap key, the array index, and the generated
        // interface named after the same event. If one of them drifts, the name lookup, the
        // dispatch slot and the accessor filing in addToCallerLists would refer to different
        // events.
        idMap.put("AssetConfig_CONFIG_DIRTY", 0);
        this.eventCallerList[0] = new EventCaller(stateHandler, this.initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE);
        // The main-thread table takes only the _MainThread interface's CALL_INTERFACE, so the two
        // callers for one id invoke different handler entry points on the accessors filed under
        // them.
        this.eventCallerMainThreadList[0] = new EventCallerOnMain(stateHandler, this.initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("AssetConfig_STATE_REVERTED", 1);
        this.eventCallerList[1] = new EventCaller(stateHandler, this.initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[1] = new EventCallerOnMain(stateHandler, this.initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("ColorPipetteState_STATE_REVERTED", 2);
        this.eventCallerList[2] = new EventCaller(stateHandler, this.initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[2] = new EventCallerOnMain(stateHandler, this.initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("ColorPipetteState_POSITION", 3);
        this.eventCallerList[3] = new EventCaller(stateHandler, this.initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION.CALL_INTERFACE);
        this.eventCallerMainThreadList[3] = new EventCallerOnMain(stateHandler, this.initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION_MainThread.CALL_INTERFACE);
        idMap.put("ColorPipetteState_COLOR", 4);
        this.eventCallerList[4] = new EventCaller(stateHandler, this.initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR.CALL_INTERFACE);
        this.eventCallerMainThreadList[4] = new EventCallerOnMain(stateHandler, this.initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR_MainThread.CALL_INTERFACE);
        idMap.put("ColorPipetteState_SMOOTH_COLOR", 5);
        this.eventCallerList[5] = new EventCaller(stateHandler, this.initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR.CALL_INTERFACE);
        this.eventCallerMainThreadList[5] = new EventCallerOnMain(stateHandler, this.initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_STATE_REVERTED", 6);
        this.eventCallerList[6] = new EventCaller(stateHandler, this.initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[6] = new EventCallerOnMain(stateHandler, this.initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_SOURCE_IMAGE", 7);
        this.eventCallerList[7] = new EventCaller(stateHandler, this.initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE.CALL_INTERFACE);
        this.eventCallerMainThreadList[7] = new EventCallerOnMain(stateHandler, this.initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_SOURCE_IMAGE_INFO", 8);
        this.eventCallerList[8] = new EventCaller(stateHandler, this.initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO.CALL_INTERFACE);
        this.eventCallerMainThreadList[8] = new EventCallerOnMain(stateHandler, this.initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_PREVIEW_IMAGE_READY", 9);
        this.eventCallerList[9] = new EventCaller(stateHandler, this.initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY.CALL_INTERFACE);
        this.eventCallerMainThreadList[9] = new EventCallerOnMain(stateHandler, this.initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_IMAGE_IS_BROKEN", 10);
        this.eventCallerList[10] = new EventCaller(stateHandler, this.initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN.CALL_INTERFACE);
        this.eventCallerMainThreadList[10] = new EventCallerOnMain(stateHandler, this.initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread.CALL_INTERFACE);
        idMap.put("EditorSaveSettings_OUTPUT_PATH", 11);
        this.eventCallerList[11] = new EventCaller(stateHandler, this.initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH.CALL_INTERFACE);
        this.eventCallerMainThreadList[11] = new EventCallerOnMain(stateHandler, this.initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread.CALL_INTERFACE);
        idMap.put("EditorSaveSettings_JPEG_QUALITY", 12);
        this.eventCallerList[12] = new EventCaller(stateHandler, this.initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY.CALL_INTERFACE);
        this.eventCallerMainThreadList[12] = new EventCallerOnMain(stateHandler, this.initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread.CALL_INTERFACE);
        idMap.put("EditorSaveSettings_CHANGE_SIZE", 13);
        this.eventCallerList[13] = new EventCaller(stateHandler, this.initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE.CALL_INTERFACE);
        this.eventCallerMainThreadList[13] = new EventCallerOnMain(stateHandler, this.initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread.CALL_INTERFACE);
        idMap.put("EditorSaveSettings_STATE_REVERTED", 14);
        this.eventCallerList[14] = new EventCaller(stateHandler, this.initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[14] = new EventCallerOnMain(stateHandler, this.initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // The EditorShowState entries fill slots 15 through 29 in the same order as their
        // constants, which keeps the whole block contiguous from the base value 15.
        idMap.put("EditorShowState_CHANGE_SIZE", 15);
        this.eventCallerList[15] = new EventCaller(stateHandler, this.initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE.CALL_INTERFACE);
        this.eventCallerMainThreadList[15] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_IMAGE_RECT", 16);
        this.eventCallerList[16] = new EventCaller(stateHandler, this.initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT.CALL_INTERFACE);
        this.eventCallerMainThreadList[16] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_EDIT_MODE", 17);
        this.eventCallerList[17] = new EventCaller(stateHandler, this.initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE.CALL_INTERFACE);
        this.eventCallerMainThreadList[17] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_IS_READY", 18);
        this.eventCallerList[18] = new EventCaller(stateHandler, this.initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY.CALL_INTERFACE);
        this.eventCallerMainThreadList[18] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_CANVAS_MODE", 19);
        this.eventCallerList[19] = new EventCaller(stateHandler, this.initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE.CALL_INTERFACE);
        this.eventCallerMainThreadList[19] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_STAGE_OVERLAP", 20);
        this.eventCallerList[20] = new EventCaller(stateHandler, this.initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP.CALL_INTERFACE);
        this.eventCallerMainThreadList[20] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_PREVIEW_IS_READY", 21);
        this.eventCallerList[21] = new EventCaller(stateHandler, this.initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY.CALL_INTERFACE);
        this.eventCallerMainThreadList[21] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_TRANSFORMATION", 22);
        this.eventCallerList[22] = new EventCaller(stateHandler, this.initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION.CALL_INTERFACE);
        this.eventCallerMainThreadList[22] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_UI_OVERLAY_INVALID", 23);
        this.eventCallerList[23] = new EventCaller(stateHandler, this.initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID.CALL_INTERFACE);
        this.eventCallerMainThreadList[23] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_LAYER_DOUBLE_TAPPED", 24);
        this.eventCallerList[24] = new EventCaller(stateHandler, this.initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.CALL_INTERFACE);
        this.eventCallerMainThreadList[24] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_PREVIEW_DIRTY", 25);
        this.eventCallerList[25] = new EventCaller(stateHandler, this.initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY.CALL_INTERFACE);
        this.eventCallerMainThreadList[25] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_PREVIEW_RENDERED", 26);
        this.eventCallerList[26] = new EventCaller(stateHandler, this.initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED.CALL_INTERFACE);
        this.eventCallerMainThreadList[26] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_LAYER_TOUCH_START", 27);
        this.eventCallerList[27] = new EventCaller(stateHandler, this.initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START.CALL_INTERFACE);
        this.eventCallerMainThreadList[27] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_LAYER_TOUCH_END", 28);
        this.eventCallerList[28] = new EventCaller(stateHandler, this.initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END.CALL_INTERFACE);
        this.eventCallerMainThreadList[28] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_STATE_REVERTED", 29);
        this.eventCallerList[29] = new EventCaller(stateHandler, this.initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[29] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_UNDO", 30);
        this.eventCallerList[30] = new EventCaller(stateHandler, this.initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO.CALL_INTERFACE);
        this.eventCallerMainThreadList[30] = new EventCallerOnMain(stateHandler, this.initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_REDO", 31);
        this.eventCallerList[31] = new EventCaller(stateHandler, this.initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO.CALL_INTERFACE);
        this.eventCallerMainThreadList[31] = new EventCallerOnMain(stateHandler, this.initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", 32);
        this.eventCallerList[32] = new EventCaller(stateHandler, this.initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED.CALL_INTERFACE);
        this.eventCallerMainThreadList[32] = new EventCallerOnMain(stateHandler, this.initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_CURRENT_STATE_UPDATED", 33);
        this.eventCallerList[33] = new EventCaller(stateHandler, this.initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED.CALL_INTERFACE);
        this.eventCallerMainThreadList[33] = new EventCallerOnMain(stateHandler, this.initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_HISTORY_CREATED", 34);
        this.eventCallerList[34] = new EventCaller(stateHandler, this.initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED.CALL_INTERFACE);
        this.eventCallerMainThreadList[34] = new EventCallerOnMain(stateHandler, this.initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_STATE_REVERTED", 35);
        this.eventCallerList[35] = new EventCaller(stateHandler, this.initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[35] = new EventCallerOnMain(stateHandler, this.initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_STATE_REVERTED", 36);
        this.eventCallerList[36] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[36] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_ADD_LAYER", 37);
        this.eventCallerList[37] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER.CALL_INTERFACE);
        this.eventCallerMainThreadList[37] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_LAYER_LIST", 38);
        this.eventCallerList[38] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST.CALL_INTERFACE);
        this.eventCallerMainThreadList[38] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_REMOVE_LAYER", 39);
        this.eventCallerList[39] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER.CALL_INTERFACE);
        this.eventCallerMainThreadList[39] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_ACTIVE_LAYER", 40);
        this.eventCallerList[40] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER.CALL_INTERFACE);
        this.eventCallerMainThreadList[40] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_SELECTED_LAYER", 41);
        this.eventCallerList[41] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER.CALL_INTERFACE);
        this.eventCallerMainThreadList[41] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_BACKGROUND_COLOR", 42);
        this.eventCallerList[42] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR.CALL_INTERFACE);
        this.eventCallerMainThreadList[42] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_BRING_TO_FRONT", 43);
        this.eventCallerList[43] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT.CALL_INTERFACE);
        this.eventCallerMainThreadList[43] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_PREVIEW_DIRTY", 44);
        this.eventCallerList[44] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY.CALL_INTERFACE);
        this.eventCallerMainThreadList[44] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("OverlaySettings_STATE_REVERTED", 45);
        this.eventCallerList[45] = new EventCaller(stateHandler, this.initStates, "OverlaySettings_STATE_REVERTED", $EventCall_OverlaySettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[45] = new EventCallerOnMain(stateHandler, this.initStates, "OverlaySettings_STATE_REVERTED", $EventCall_OverlaySettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("OverlaySettings_BACKDROP", 46);
        this.eventCallerList[46] = new EventCaller(stateHandler, this.initStates, "OverlaySettings_BACKDROP", $EventCall_OverlaySettings_BACKDROP.CALL_INTERFACE);
        this.eventCallerMainThreadList[46] = new EventCallerOnMain(stateHandler, this.initStates, "OverlaySettings_BACKDROP", $EventCall_OverlaySettings_BACKDROP_MainThread.CALL_INTERFACE);
        idMap.put("OverlaySettings_BLEND_MODE", 47);
        this.eventCallerList[47] = new EventCaller(stateHandler, this.initStates, "OverlaySettings_BLEND_MODE", $EventCall_OverlaySettings_BLEND_MODE.CALL_INTERFACE);
        this.eventCallerMainThreadList[47] = new EventCallerOnMain(stateHandler, this.initStates, "OverlaySettings_BLEND_MODE", $EventCall_OverlaySettings_BLEND_MODE_MainThread.CALL_INTERFACE);
        idMap.put("OverlaySettings_INTENSITY", 48);
        this.eventCallerList[48] = new EventCaller(stateHandler, this.initStates, "OverlaySettings_INTENSITY", $EventCall_OverlaySettings_INTENSITY.CALL_INTERFACE);
        this.eventCallerMainThreadList[48] = new EventCallerOnMain(stateHandler, this.initStates, "OverlaySettings_INTENSITY", $EventCall_OverlaySettings_INTENSITY_MainThread.CALL_INTERFACE);
        idMap.put("OverlaySettings_POSITION", 49);
        this.eventCallerList[49] = new EventCaller(stateHandler, this.initStates, "OverlaySettings_POSITION", $EventCall_OverlaySettings_POSITION.CALL_INTERFACE);
        this.eventCallerMainThreadList[49] = new EventCallerOnMain(stateHandler, this.initStates, "OverlaySettings_POSITION", $EventCall_OverlaySettings_POSITION_MainThread.CALL_INTERFACE);
        idMap.put("OverlaySettings_PLACEMENT_INVALID", 50);
        this.eventCallerList[50] = new EventCaller(stateHandler, this.initStates, "OverlaySettings_PLACEMENT_INVALID", $EventCall_OverlaySettings_PLACEMENT_INVALID.CALL_INTERFACE);
        this.eventCallerMainThreadList[50] = new EventCallerOnMain(stateHandler, this.initStates, "OverlaySettings_PLACEMENT_INVALID", $EventCall_OverlaySettings_PLACEMENT_INVALID_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_PREVIEW_BUSY", 51);
        this.eventCallerList[51] = new EventCaller(stateHandler, this.initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY.CALL_INTERFACE);
        this.eventCallerMainThreadList[51] = new EventCallerOnMain(stateHandler, this.initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_PREVIEW_IDLE", 52);
        this.eventCallerList[52] = new EventCaller(stateHandler, this.initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE.CALL_INTERFACE);
        this.eventCallerMainThreadList[52] = new EventCallerOnMain(stateHandler, this.initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_EXPORT_START", 53);
        this.eventCallerList[53] = new EventCaller(stateHandler, this.initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START.CALL_INTERFACE);
        this.eventCallerMainThreadList[53] = new EventCallerOnMain(stateHandler, this.initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_EXPORT_FINISH", 54);
        this.eventCallerList[54] = new EventCaller(stateHandler, this.initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH.CALL_INTERFACE);
        this.eventCallerMainThreadList[54] = new EventCallerOnMain(stateHandler, this.initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_EXPORT_PROGRESS", 55);
        this.eventCallerList[55] = new EventCaller(stateHandler, this.initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS.CALL_INTERFACE);
        this.eventCallerMainThreadList[55] = new EventCallerOnMain(stateHandler, this.initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_STATE_REVERTED", 56);
        this.eventCallerList[56] = new EventCaller(stateHandler, this.initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[56] = new EventCallerOnMain(stateHandler, this.initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // The TransformSettings entries start at 57, right after ProgressState ends at 56, so the
        // blocks are packed with no gaps between them.
        idMap.put("TransformSettings_STATE_REVERTED", 57);
        this.eventCallerList[57] = new EventCaller(stateHandler, this.initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[57] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_ASPECT", 58);
        this.eventCallerList[58] = new EventCaller(stateHandler, this.initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT.CALL_INTERFACE);
        this.eventCallerMainThreadList[58] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_CROP_RECT", 59);
        this.eventCallerList[59] = new EventCaller(stateHandler, this.initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT.CALL_INTERFACE);
        this.eventCallerMainThreadList[59] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_ROTATION", 60);
        this.eventCallerList[60] = new EventCaller(stateHandler, this.initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION.CALL_INTERFACE);
        this.eventCallerMainThreadList[60] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_ORIENTATION", 61);
        this.eventCallerList[61] = new EventCaller(stateHandler, this.initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION.CALL_INTERFACE);
        this.eventCallerMainThreadList[61] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_ORIENTATION_OFFSET", 62);
        this.eventCallerList[62] = new EventCaller(stateHandler, this.initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET.CALL_INTERFACE);
        this.eventCallerMainThreadList[62] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_HORIZONTAL_FLIP", 63);
        this.eventCallerList[63] = new EventCaller(stateHandler, this.initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP.CALL_INTERFACE);
        this.eventCallerMainThreadList[63] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_CROP_RECT_TRANSLATE", 64);
        this.eventCallerList[64] = new EventCaller(stateHandler, this.initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE.CALL_INTERFACE);
        this.eventCallerMainThreadList[64] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread.CALL_INTERFACE);
        idMap.put("UiConfigOverlay_CONFIG_DIRTY", 65);
        this.eventCallerList[65] = new EventCaller(stateHandler, this.initStates, "UiConfigOverlay_CONFIG_DIRTY", $EventCall_UiConfigOverlay_CONFIG_DIRTY.CALL_INTERFACE);
        this.eventCallerMainThreadList[65] = new EventCallerOnMain(stateHandler, this.initStates, "UiConfigOverlay_CONFIG_DIRTY", $EventCall_UiConfigOverlay_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("UiConfigOverlay_STATE_REVERTED", 66);
        this.eventCallerList[66] = new EventCaller(stateHandler, this.initStates, "UiConfigOverlay_STATE_REVERTED", $EventCall_UiConfigOverlay_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[66] = new EventCallerOnMain(stateHandler, this.initStates, "UiConfigOverlay_STATE_REVERTED", $EventCall_UiConfigOverlay_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("UiConfigTheme_CONFIG_DIRTY", 67);
        this.eventCallerList[67] = new EventCaller(stateHandler, this.initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY.CALL_INTERFACE);
        this.eventCallerMainThreadList[67] = new EventCallerOnMain(stateHandler, this.initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("UiConfigTheme_STATE_REVERTED", 68);
        this.eventCallerList[68] = new EventCaller(stateHandler, this.initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[68] = new EventCallerOnMain(stateHandler, this.initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("UiState_TOOL_MODE", 69);
        this.eventCallerList[69] = new EventCaller(stateHandler, this.initStates, "UiState_TOOL_MODE", $EventCall_UiState_TOOL_MODE.CALL_INTERFACE);
        this.eventCallerMainThreadList[69] = new EventCallerOnMain(stateHandler, this.initStates, "UiState_TOOL_MODE", $EventCall_UiState_TOOL_MODE_MainThread.CALL_INTERFACE);
        idMap.put("UiState_STATE_REVERTED", 70);
        this.eventCallerList[70] = new EventCaller(stateHandler, this.initStates, "UiState_STATE_REVERTED", $EventCall_UiState_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[70] = new EventCallerOnMain(stateHandler, this.initStates, "UiState_STATE_REVERTED", $EventCall_UiState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_ACCEPT_AND_LEAVE", 71);
        this.eventCallerList[71] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_ACCEPT_AND_LEAVE", $EventCall_UiStateMenu_ACCEPT_AND_LEAVE.CALL_INTERFACE);
        this.eventCallerMainThreadList[71] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_ACCEPT_AND_LEAVE", $EventCall_UiStateMenu_ACCEPT_AND_LEAVE_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_CANCEL_AND_LEAVE", 72);
        this.eventCallerList[72] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_CANCEL_AND_LEAVE", $EventCall_UiStateMenu_CANCEL_AND_LEAVE.CALL_INTERFACE);
        this.eventCallerMainThreadList[72] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_CANCEL_AND_LEAVE", $EventCall_UiStateMenu_CANCEL_AND_LEAVE_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_TOOL_STACK_CHANGED", 73);
        this.eventCallerList[73] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_TOOL_STACK_CHANGED", $EventCall_UiStateMenu_TOOL_STACK_CHANGED.CALL_INTERFACE);
        this.eventCallerMainThreadList[73] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_TOOL_STACK_CHANGED", $EventCall_UiStateMenu_TOOL_STACK_CHANGED_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_ENTER_GROUND", 74);
        this.eventCallerList[74] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_ENTER_GROUND", $EventCall_UiStateMenu_ENTER_GROUND.CALL_INTERFACE);
        this.eventCallerMainThreadList[74] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_ENTER_GROUND", $EventCall_UiStateMenu_ENTER_GROUND_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_ENTER_TOOL", 75);
        this.eventCallerList[75] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_ENTER_TOOL", $EventCall_UiStateMenu_ENTER_TOOL.CALL_INTERFACE);
        this.eventCallerMainThreadList[75] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_ENTER_TOOL", $EventCall_UiStateMenu_ENTER_TOOL_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_LEAVE_TOOL", 76);
        this.eventCallerList[76] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_LEAVE_TOOL", $EventCall_UiStateMenu_LEAVE_TOOL.CALL_INTERFACE);
        this.eventCallerMainThreadList[76] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_LEAVE_TOOL", $EventCall_UiStateMenu_LEAVE_TOOL_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", 77);
        this.eventCallerList[77] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_LEAVE_AND_REVERT_TOOL", $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.CALL_INTERFACE);
        this.eventCallerMainThreadList[77] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_LEAVE_AND_REVERT_TOOL", $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_ACCEPT_CLICKED", 78);
        this.eventCallerList[78] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_ACCEPT_CLICKED", $EventCall_UiStateMenu_ACCEPT_CLICKED.CALL_INTERFACE);
        this.eventCallerMainThreadList[78] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_ACCEPT_CLICKED", $EventCall_UiStateMenu_ACCEPT_CLICKED_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_CANCEL_CLICKED", 79);
        this.eventCallerList[79] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_CANCEL_CLICKED", $EventCall_UiStateMenu_CANCEL_CLICKED.CALL_INTERFACE);
        this.eventCallerMainThreadList[79] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_CANCEL_CLICKED", $EventCall_UiStateMenu_CANCEL_CLICKED_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_CLOSE_CLICKED", 80);
        this.eventCallerList[80] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_CLOSE_CLICKED", $EventCall_UiStateMenu_CLOSE_CLICKED.CALL_INTERFACE);
        this.eventCallerMainThreadList[80] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_CLOSE_CLICKED", $EventCall_UiStateMenu_CLOSE_CLICKED_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_SAVE_CLICKED", 81);
        this.eventCallerList[81] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_SAVE_CLICKED", $EventCall_UiStateMenu_SAVE_CLICKED.CALL_INTERFACE);
        this.eventCallerMainThreadList[81] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_SAVE_CLICKED", $EventCall_UiStateMenu_SAVE_CLICKED_MainThread.CALL_INTERFACE);
        idMap.put("UiStateMenu_REFRESH_PANEL", 82);
        this.eventCallerList[82] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_REFRESH_PANEL", $EventCall_UiStateMenu_REFRESH_PANEL.CALL_INTERFACE);
        this.eventCallerMainThreadList[82] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_REFRESH_PANEL", $EventCall_UiStateMenu_REFRESH_PANEL_MainThread.CALL_INTERFACE);
        // The last entry fills slot 83. After it, every index from 0 to EVENT_COUNT - 1 holds a
        // caller in both tables and a matching idMap key.
        idMap.put("UiStateMenu_STATE_REVERTED", 83);
        this.eventCallerList[83] = new EventCaller(stateHandler, this.initStates, "UiStateMenu_STATE_REVERTED", $EventCall_UiStateMenu_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[83] = new EventCallerOnMain(stateHandler, this.initStates, "UiStateMenu_STATE_REVERTED", $EventCall_UiStateMenu_STATE_REVERTED_MainThread.CALL_INTERFACE);
    }

    /**
     * Returns the live idMap field itself, not a copy, so callers see and share later changes.
     */
    @Override
    public HashMap<String, Integer> getIdMap() {
        return idMap;
    }

    /**
     * Holds the accessors subscribed to one event id, together with the EventCall that invokes
     * that id's handler on an accessor. The registered objects reach dispatch only through their
     * accessor, so one pass makes one call per accessor.
     */
    protected static class EventCaller {
        /**
         * Guards objects both while accessors are added and for the whole length of a callAll
         * pass. Because it is reentrant, a thread that already holds it can take it again without
         * blocking on itself.
         */
        protected final Lock writeLock = new ReentrantLock();

        /**
         * Passed to every accessor in add, through setHandler, together with the shared flag
         * array.
         */
        protected StateHandler stateHandler;
        /**
         * The CALL_INTERFACE of the generated interface for this id. callAll runs its call method
         * once per accessor in objects.
         */
        protected EventCall eventCall;
        /**
         * Set to the event's name, the same string used as its idMap key.
         */
        protected String workerName;
        protected boolean[] initStates;
        /**
         * The accessors filed under this id by addToCallerLists, not the objects given to
         * register.
         */
        protected CallSet<EventSetInterface> objects;

        public EventCaller(StateHandler stateHandler, boolean[] initStates, String workerName,
            EventCall eventCall) {
            this.stateHandler = stateHandler;
            this.eventCall = eventCall;
            this.workerName = workerName;
            this.initStates = initStates;
            // Built as an anonymous subclass of CallSet with an empty body. Each caller owns a
            // separate set, so the same accessor can sit in several callers without their lists
            // affecting one another.
            this.objects = new CallSet<EventSetInterface>() {
            };
        }

        /**
         * setHandler runs before the lock is taken and before the accessor joins objects, so by
         * the time any callAll can reach it, the accessor already holds the handler and the shared
         * flags. An accessor that matches several ids receives setHandler once per matching
         * caller, each time with the same handler and array, because every caller was built with
         * them.
         */
        public void add(EventSetInterface esi) {
            esi.setHandler(this.stateHandler, this.initStates);
            this.writeLock.lock();
            // The insert happens under writeLock, so it waits for any callAll pass in progress on
            // another thread and never lands partway through one.
            this.objects.add(esi);
            this.writeLock.unlock();
        }

        /**
         * Runs the event's handler on every accessor, on the calling thread, while holding
         * writeLock. An add from another thread therefore blocks until the whole pass has
         * finished. A handler that takes a long time also delays later registrations into this
         * same caller.
         */
        public void callAll() {
            this.writeLock.lock();
            for (EventSetInterface esi : objects) {
                this.eventCall.call(esi);
            }
            this.writeLock.unlock();
        }
    }

    /**
     * Uses the same accessor set and EventCall as its parent, but its callAll does not run the
     * pass itself. It posts mainThreadRunnable to the main thread and drops extra requests while a
     * post is still pending.
     */
    protected static final class EventCallerOnMain extends EventCaller {
        /**
         * True from the moment a pass is posted until the runnable starts on the main thread. It
         * is volatile because callAll sets it under this object's monitor, while the runnable
         * clears it on the main thread without taking that monitor.
         */
        protected volatile boolean waitForCalled = false;

        /**
         * A single runnable instance per caller, reused for every post. It reads objects and
         * eventCall from the enclosing caller each time it runs, so accessors added between posts
         * are included in the next pass.
         */
        ThreadUtils.MainThreadRunnable mainThreadRunnable = new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                // The flag is cleared before the loop starts. A callAll that arrives while the
                // loop is running therefore posts a fresh run rather than being dropped. Trace:
                // requests A and B come before the main thread runs, and they produce one pass.
                // Request C comes during that pass, so it sets the flag and posts a second pass.
                EventCallerOnMain.this.waitForCalled = false;
                // Takes the same lock as add, so an accessor being registered on another thread is
                // either fully inserted before this pass or waits until the pass is over.
                EventCallerOnMain.this.writeLock.lock();
                for (EventSetInterface esi : EventCallerOnMain.this.objects) {
                    EventCallerOnMain.this.eventCall.call(esi);
                }
                EventCallerOnMain.this.writeLock.unlock();
            }
        };

        /**
         * Forwards all four values to EventCaller. The runnable and the flag need no setup beyond
         * their field initializers.
         */
        public EventCallerOnMain(
            StateHandler stateHandler,
            boolean[] initStates,
            String workerName,
            EventCall eventCall) {
            super(stateHandler, initStates, workerName, eventCall);
        }

        /**
         * synchronized makes the check of waitForCalled and the setting of it one atomic step
         * among the threads that call this method. Without it, two threads could both see false
         * and post two runs. Example: three quick events for one id, before the main thread is
         * free, result in one post and one pass.
         */
        @Override
        public synchronized void callAll() {
            // A pass is already queued and has not started. That queued pass will still run over
            // the current accessors, so this request adds nothing and returns.
            if (waitForCalled) {
                return;
            }
            // The flag is set before posting. If it were set after the post, the main thread could
            // run and clear it first, and the late assignment would then leave it true with
            // nothing queued. Every later callAll for this id would then return early.
            this.waitForCalled = true;
            ThreadUtils.runOnMainThread(mainThreadRunnable);
        }
    }

    /**
     * Fully qualified names of the fourteen state classes imported above. They are the same
     * fourteen types that getObserverOffset tests, one constant per class.
     */
    private static final String CLASS_AssetConfig = "ly.img.android.pesdk.backend.model.state.AssetConfig";
    private static final String CLASS_ColorPipetteState = "ly.img.android.pesdk.backend.model.state.ColorPipetteState";
    private static final String CLASS_EditorLoadSettings = "ly.img.android.pesdk.backend.model.state.EditorLoadSettings";
    private static final String CLASS_TransformSettings = "ly.img.android.pesdk.backend.model.state.TransformSettings";
    private static final String CLASS_OverlaySettings = "ly.img.android.pesdk.backend.model.state.OverlaySettings";
    private static final String CLASS_UiState = "ly.img.android.pesdk.ui.model.state.UiState";
    private static final String CLASS_EditorShowState = "ly.img.android.pesdk.backend.model.state.EditorShowState";
    private static final String CLASS_EditorSaveSettings = "ly.img.android.pesdk.backend.model.state.EditorSaveSettings";
    private static final String CLASS_UiConfigOverlay = "ly.img.android.pesdk.ui.model.state.UiConfigOverlay";
    private static final String CLASS_LayerListSettings = "ly.img.android.pesdk.backend.model.state.LayerListSettings";
    private static final String CLASS_ProgressState = "ly.img.android.pesdk.backend.model.state.ProgressState";
    private static final String CLASS_HistoryState = "ly.img.android.pesdk.backend.model.state.HistoryState";
    private static final String CLASS_UiStateMenu = "ly.img.android.pesdk.ui.model.state.UiStateMenu";
    private static final String CLASS_UiConfigTheme = "ly.img.android.pesdk.ui.model.state.UiConfigTheme";


    /**
     * Returns the first id of the block owned by the state class that clazz is, or extends.
     * isAssignableFrom means a subclass gets its parent's base. Example: TransformSettings and any
     * subclass of it get 57, and adding the block position 3 gives 60, TransformSettings_ROTATION.
     */
    @Override
    public int getObserverOffset(Class clazz) {
        // The checks run in a fixed order that differs from id order, and the first match returns.
        // A type assignable to more than one of the listed classes therefore gets the base of
        // whichever check comes earlier in this list.
        if (AssetConfig.class.isAssignableFrom(clazz)) {
            return 0;
        }
        // UiConfigTheme is tested second but owns the late block at 67. Moving a check changes the
        // result only for a type that matches more than one of the listed classes.
        if (UiConfigTheme.class.isAssignableFrom(clazz)) {
            return 67;
        }
        if (ColorPipetteState.class.isAssignableFrom(clazz)) {
            return 2;
        }
        if (EditorLoadSettings.class.isAssignableFrom(clazz)) {
            return 6;
        }
        if (TransformSettings.class.isAssignableFrom(clazz)) {
            return 57;
        }
        if (OverlaySettings.class.isAssignableFrom(clazz)) {
            return 45;
        }
        if (UiState.class.isAssignableFrom(clazz)) {
            return 69;
        }
        // EditorShowState returns 15, the start of its fifteen-id block, which ends at 29.
        if (EditorShowState.class.isAssignableFrom(clazz)) {
            return 15;
        }
        if (EditorSaveSettings.class.isAssignableFrom(clazz)) {
            return 11;
        }
        if (UiConfigOverlay.class.isAssignableFrom(clazz)) {
            return 65;
        }
        if (LayerListSettings.class.isAssignableFrom(clazz)) {
            return 36;
        }
        if (ProgressState.class.isAssignableFrom(clazz)) {
            return 51;
        }
        if (HistoryState.class.isAssignableFrom(clazz)) {
            return 30;
        }
        // UiStateMenu is the last class tested. It returns 71, whose block runs up to 83.
        if (UiStateMenu.class.isAssignableFrom(clazz)) {
            return 71;
        }

        // Returned when clazz is none of the fourteen state classes, or a subclass of one. -1 lies
        // outside 0 to 83, so adding a block position to it does not produce an id of any event.
        return -1;
    }

    /**
     * Holds two kinds of keys that point to the same accessor. The accessor class is the key that
     * unregister reads and that register checks to reuse an instance. Each registered object's own
     * class is the key for the fast lookup at the top of register. Writes to it happen only while
     * eventAccessorLock is held.
     */
    private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<>();
    /**
     * Held by register for the whole first-time path, covering the hierarchy search, the creation
     * of the accessor, the filing of it into caller lists and the map writes. unregister holds it
     * only for its read.
     */
    protected Lock eventAccessorLock = new ReentrantLock();

    /**
     * Finds or creates the accessor for the object's class, then hands the object to that
     * accessor. Only the first registration of a given class takes the locked path. Later objects
     * of that class are resolved by a single map read.
     */
    @Override
    public void register(Object object) {
        // This lookup happens outside the lock. It is keyed by the object's own class, under which
        // the accessor is also stored below.
        EventSetInterface esi = eventAccessors.get(object.getClass());

        // A miss here sends the thread into the locked path. Two threads that miss at once take
        // the lock one after the other. The second then finds the accessor under its accessor
        // class, so it neither builds a second instance nor files it into the caller lists twice.
        if (esi == null) {
            eventAccessorLock.lock();

            // Walk up the class hierarchy until a generated accessor is found.
            Class clazz = object.getClass();
            // Starts the search with the object's exact class in the generated class-to-accessor
            // map.
            Class accessorClass = $EventAccessorMap.classAccessorsMap.get(clazz);
            boolean search = true;
            // Climbs one superclass per step until an accessor class is found. Example: with class
            // B extends A and an accessor generated only for A, the lookup for B misses, the loop
            // moves to A, finds its accessor, and B objects then share A's accessor.
            while (accessorClass == null) {
                clazz = clazz.getSuperclass();
                accessorClass = $EventAccessorMap.classAccessorsMap.get(clazz);
                // The search stops once the climb reaches Object or runs past the top of the
                // hierarchy. A lookup for Object is still attempted before the loop exits.
                search = clazz != null && clazz != Object.class;
                if (!search) break;
            }

            // No class in the hierarchy has an accessor. The lock is released and the object is
            // left unregistered with no error, so it simply receives no events.
            if (accessorClass == null) {
                eventAccessorLock.unlock();
                return;
            }

            // Reuses the instance already created for this accessor class. That happens when an
            // earlier class mapped to the same accessor, or when another thread won the race
            // described above.
            esi = eventAccessors.get(accessorClass);
            if (esi == null) {
                try {
                    // newInstance requires the accessor class to have an accessible no-argument
                    // constructor. The two reflection exceptions are printed to the error stream
                    // and not rethrown.
                    esi = (EventSetInterface) accessorClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Runs only when the accessor has just been created, so each accessor is filed
                // into each matching caller list exactly once. Registering more objects of the
                // same class only adds objects to that one accessor.
                this.addToCallerLists(esi);
                // Stored under the accessor class, which unregister uses as its key.
                eventAccessors.put(accessorClass, esi);
            }
            // Also stored under the object's own class, which the lookup above uses.
            eventAccessors.put(object.getClass(), esi);
            // From here on, any later object of this exact class takes the fast path, because its
            // class now has its own key in eventAccessors.
            eventAccessorLock.unlock();
        }

        // The object goes to its accessor after the lock is released, so handing it over does not
        // hold up registration of other classes.
        esi.add(object);
    }

    /**
     * Uses the same superclass climb as register to find the accessor class, then removes the
     * object from the shared accessor. The accessor itself stays in eventAccessors and in every
     * caller list.
     */
    @Override
    public void unregister(Object object) {
        // This climb runs without the lock, because it reads only the generated class-to-accessor
        // map, not eventAccessors.
        Class clazz = object.getClass();
        Class accessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(clazz);
        boolean search = true;
        while (accessorClass == null) {
            clazz = clazz.getSuperclass();
            accessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(clazz);
            search = clazz != null && clazz != Object.class;
            if (!search) break;
        }

        // The lock is taken for the read alone, so that the read does not run while register is
        // writing to eventAccessors on another thread.
        this.eventAccessorLock.lock();

        EventSetInterface esi = this.eventAccessors.get(accessorClass);

        this.eventAccessorLock.unlock();

        // esi is null when no accessor class was found, since accessorClass is then null and
        // HashMap.get(null) finds nothing. It is also null when no object mapping to that accessor
        // was ever registered. In both cases there is nothing to remove.
        if (esi != null) {
            esi.remove(object);
        }
    }

    /**
     * Dispatches one event id. eventId must be between 0 and 83. Any other value makes the first
     * array access throw ArrayIndexOutOfBoundsException before any handler runs.
     */
    @Override
    public void onStateChangeEvent(int eventId) {
        // The flag is set before any handler runs, so accessors reading the shared array during
        // this very dispatch already see the event as having fired.
        this.initStates[eventId] = true;
        EventCaller eventCaller = this.eventCallerList[eventId];
        EventCaller eventCallerMain = this.eventCallerMainThreadList[eventId];
        // The background pass runs to completion on the calling thread before the main-thread pass
        // is even requested. Its handlers therefore finish before this call returns, while the
        // main-thread handlers run later.
        if (eventCaller != null) {
            eventCaller.callAll();
        }

        // The main-thread pass is only posted, or merged into a post that is still pending. This
        // method returns without waiting for it.
        if (eventCallerMain != null) {
            eventCallerMain.callAll();
        }
    }

    /**
     * Files a newly created accessor into every caller whose generated interface it implements.
     * The tests are independent ifs, not an else-if chain, so one accessor can land in many lists.
     * Example: an accessor implementing both $EventCall_TransformSettings_ROTATION and its
     * _MainThread variant joins slot 60 in both tables.
     */
    protected void addToCallerLists(EventSetInterface esi) {
        // Each interface is paired with the index of the id constant of the same name. A mismatch
        // would dispatch this handler on a different event.
        if (esi instanceof $EventCall_AssetConfig_CONFIG_DIRTY) {
            this.eventCallerList[0].add(esi);
        }
        if (esi instanceof $EventCall_AssetConfig_CONFIG_DIRTY_MainThread) {
            this.eventCallerMainThreadList[0].add(esi);
        }
        if (esi instanceof $EventCall_AssetConfig_STATE_REVERTED) {
            this.eventCallerList[1].add(esi);
        }
        if (esi instanceof $EventCall_AssetConfig_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[1].add(esi);
        }
        if (esi instanceof $EventCall_ColorPipetteState_STATE_REVERTED) {
            this.eventCallerList[2].add(esi);
        }
        if (esi instanceof $EventCall_ColorPipetteState_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[2].add(esi);
        }
        if (esi instanceof $EventCall_ColorPipetteState_POSITION) {
            this.eventCallerList[3].add(esi);
        }
        if (esi instanceof $EventCall_ColorPipetteState_POSITION_MainThread) {
            this.eventCallerMainThreadList[3].add(esi);
        }
        if (esi instanceof $EventCall_ColorPipetteState_COLOR) {
            this.eventCallerList[4].add(esi);
        }
        if (esi instanceof $EventCall_ColorPipetteState_COLOR_MainThread) {
            this.eventCallerMainThreadList[4].add(esi);
        }
        if (esi instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR) {
            this.eventCallerList[5].add(esi);
        }
        if (esi instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread) {
            this.eventCallerMainThreadList[5].add(esi);
        }
        if (esi instanceof $EventCall_EditorLoadSettings_STATE_REVERTED) {
            this.eventCallerList[6].add(esi);
        }
        if (esi instanceof $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[6].add(esi);
        }
        if (esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE) {
            this.eventCallerList[7].add(esi);
        }
        if (esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread) {
            this.eventCallerMainThreadList[7].add(esi);
        }
        if (esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO) {
            this.eventCallerList[8].add(esi);
        }
        if (esi instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread) {
            this.eventCallerMainThreadList[8].add(esi);
        }
        if (esi instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY) {
            this.eventCallerList[9].add(esi);
        }
        if (esi instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread) {
            this.eventCallerMainThreadList[9].add(esi);
        }
        if (esi instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN) {
            this.eventCallerList[10].add(esi);
        }
        if (esi instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread) {
            this.eventCallerMainThreadList[10].add(esi);
        }
        if (esi instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH) {
            this.eventCallerList[11].add(esi);
        }
        if (esi instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread) {
            this.eventCallerMainThreadList[11].add(esi);
        }
        if (esi instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY) {
            this.eventCallerList[12].add(esi);
        }
        if (esi instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread) {
            this.eventCallerMainThreadList[12].add(esi);
        }
        if (esi instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE) {
            this.eventCallerList[13].add(esi);
        }
        if (esi instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread) {
            this.eventCallerMainThreadList[13].add(esi);
        }
        if (esi instanceof $EventCall_EditorSaveSettings_STATE_REVERTED) {
            this.eventCallerList[14].add(esi);
        }
        if (esi instanceof $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[14].add(esi);
        }
        // An accessor matching several EditorShowState interfaces is added to each of slots 15 to
        // 29 that it implements. Each of those adds calls setHandler again with the same handler
        // and flag array.
        if (esi instanceof $EventCall_EditorShowState_CHANGE_SIZE) {
            this.eventCallerList[15].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_CHANGE_SIZE_MainThread) {
            this.eventCallerMainThreadList[15].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_IMAGE_RECT) {
            this.eventCallerList[16].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_IMAGE_RECT_MainThread) {
            this.eventCallerMainThreadList[16].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_EDIT_MODE) {
            this.eventCallerList[17].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_EDIT_MODE_MainThread) {
            this.eventCallerMainThreadList[17].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_IS_READY) {
            this.eventCallerList[18].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_IS_READY_MainThread) {
            this.eventCallerMainThreadList[18].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_CANVAS_MODE) {
            this.eventCallerList[19].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_CANVAS_MODE_MainThread) {
            this.eventCallerMainThreadList[19].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_STAGE_OVERLAP) {
            this.eventCallerList[20].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_STAGE_OVERLAP_MainThread) {
            this.eventCallerMainThreadList[20].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_PREVIEW_IS_READY) {
            this.eventCallerList[21].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread) {
            this.eventCallerMainThreadList[21].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_TRANSFORMATION) {
            this.eventCallerList[22].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_TRANSFORMATION_MainThread) {
            this.eventCallerMainThreadList[22].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID) {
            this.eventCallerList[23].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread) {
            this.eventCallerMainThreadList[23].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED) {
            this.eventCallerList[24].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread) {
            this.eventCallerMainThreadList[24].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_PREVIEW_DIRTY) {
            this.eventCallerList[25].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread) {
            this.eventCallerMainThreadList[25].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_PREVIEW_RENDERED) {
            this.eventCallerList[26].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread) {
            this.eventCallerMainThreadList[26].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_START) {
            this.eventCallerList[27].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread) {
            this.eventCallerMainThreadList[27].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_END) {
            this.eventCallerList[28].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread) {
            this.eventCallerMainThreadList[28].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_STATE_REVERTED) {
            this.eventCallerList[29].add(esi);
        }
        if (esi instanceof $EventCall_EditorShowState_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[29].add(esi);
        }
        if (esi instanceof $EventCall_HistoryState_UNDO) {
            this.eventCallerList[30].add(esi);
        }
        if (esi instanceof $EventCall_HistoryState_UNDO_MainThread) {
            this.eventCallerMainThreadList[30].add(esi);
        }
        if (esi instanceof $EventCall_HistoryState_REDO) {
            this.eventCallerList[31].add(esi);
        }
        if (esi instanceof $EventCall_HistoryState_REDO_MainThread) {
            this.eventCallerMainThreadList[31].add(esi);
        }
        if (esi instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED) {
            this.eventCallerList[32].add(esi);
        }
        if (esi instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread) {
            this.eventCallerMainThreadList[32].add(esi);
        }
        if (esi instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED) {
            this.eventCallerList[33].add(esi);
        }
        if (esi instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread) {
            this.eventCallerMainThreadList[33].add(esi);
        }
        if (esi instanceof $EventCall_HistoryState_HISTORY_CREATED) {
            this.eventCallerList[34].add(esi);
        }
        if (esi instanceof $EventCall_HistoryState_HISTORY_CREATED_MainThread) {
            this.eventCallerMainThreadList[34].add(esi);
        }
        if (esi instanceof $EventCall_HistoryState_STATE_REVERTED) {
            this.eventCallerList[35].add(esi);
        }
        if (esi instanceof $EventCall_HistoryState_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[35].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_STATE_REVERTED) {
            this.eventCallerList[36].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[36].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_ADD_LAYER) {
            this.eventCallerList[37].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_ADD_LAYER_MainThread) {
            this.eventCallerMainThreadList[37].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_LAYER_LIST) {
            this.eventCallerList[38].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_LAYER_LIST_MainThread) {
            this.eventCallerMainThreadList[38].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_REMOVE_LAYER) {
            this.eventCallerList[39].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_REMOVE_LAYER_MainThread) {
            this.eventCallerMainThreadList[39].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_ACTIVE_LAYER) {
            this.eventCallerList[40].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread) {
            this.eventCallerMainThreadList[40].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_SELECTED_LAYER) {
            this.eventCallerList[41].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_SELECTED_LAYER_MainThread) {
            this.eventCallerMainThreadList[41].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR) {
            this.eventCallerList[42].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread) {
            this.eventCallerMainThreadList[42].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_BRING_TO_FRONT) {
            this.eventCallerList[43].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread) {
            this.eventCallerMainThreadList[43].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY) {
            this.eventCallerList[44].add(esi);
        }
        if (esi instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread) {
            this.eventCallerMainThreadList[44].add(esi);
        }
        if (esi instanceof $EventCall_OverlaySettings_STATE_REVERTED) {
            this.eventCallerList[45].add(esi);
        }
        if (esi instanceof $EventCall_OverlaySettings_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[45].add(esi);
        }
        if (esi instanceof $EventCall_OverlaySettings_BACKDROP) {
            this.eventCallerList[46].add(esi);
        }
        if (esi instanceof $EventCall_OverlaySettings_BACKDROP_MainThread) {
            this.eventCallerMainThreadList[46].add(esi);
        }
        if (esi instanceof $EventCall_OverlaySettings_BLEND_MODE) {
            this.eventCallerList[47].add(esi);
        }
        if (esi instanceof $EventCall_OverlaySettings_BLEND_MODE_MainThread) {
            this.eventCallerMainThreadList[47].add(esi);
        }
        if (esi instanceof $EventCall_OverlaySettings_INTENSITY) {
            this.eventCallerList[48].add(esi);
        }
        if (esi instanceof $EventCall_OverlaySettings_INTENSITY_MainThread) {
            this.eventCallerMainThreadList[48].add(esi);
        }
        if (esi instanceof $EventCall_OverlaySettings_POSITION) {
            this.eventCallerList[49].add(esi);
        }
        if (esi instanceof $EventCall_OverlaySettings_POSITION_MainThread) {
            this.eventCallerMainThreadList[49].add(esi);
        }
        if (esi instanceof $EventCall_OverlaySettings_PLACEMENT_INVALID) {
            this.eventCallerList[50].add(esi);
        }
        if (esi instanceof $EventCall_OverlaySettings_PLACEMENT_INVALID_MainThread) {
            this.eventCallerMainThreadList[50].add(esi);
        }
        if (esi instanceof $EventCall_ProgressState_PREVIEW_BUSY) {
            this.eventCallerList[51].add(esi);
        }
        if (esi instanceof $EventCall_ProgressState_PREVIEW_BUSY_MainThread) {
            this.eventCallerMainThreadList[51].add(esi);
        }
        if (esi instanceof $EventCall_ProgressState_PREVIEW_IDLE) {
            this.eventCallerList[52].add(esi);
        }
        if (esi instanceof $EventCall_ProgressState_PREVIEW_IDLE_MainThread) {
            this.eventCallerMainThreadList[52].add(esi);
        }
        if (esi instanceof $EventCall_ProgressState_EXPORT_START) {
            this.eventCallerList[53].add(esi);
        }
        if (esi instanceof $EventCall_ProgressState_EXPORT_START_MainThread) {
            this.eventCallerMainThreadList[53].add(esi);
        }
        if (esi instanceof $EventCall_ProgressState_EXPORT_FINISH) {
            this.eventCallerList[54].add(esi);
        }
        if (esi instanceof $EventCall_ProgressState_EXPORT_FINISH_MainThread) {
            this.eventCallerMainThreadList[54].add(esi);
        }
        if (esi instanceof $EventCall_ProgressState_EXPORT_PROGRESS) {
            this.eventCallerList[55].add(esi);
        }
        if (esi instanceof $EventCall_ProgressState_EXPORT_PROGRESS_MainThread) {
            this.eventCallerMainThreadList[55].add(esi);
        }
        if (esi instanceof $EventCall_ProgressState_STATE_REVERTED) {
            this.eventCallerList[56].add(esi);
        }
        if (esi instanceof $EventCall_ProgressState_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[56].add(esi);
        }
        // The TransformSettings tests cover slots 57 to 64, in the same order as the constants and
        // the constructor entries.
        if (esi instanceof $EventCall_TransformSettings_STATE_REVERTED) {
            this.eventCallerList[57].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[57].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_ASPECT) {
            this.eventCallerList[58].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_ASPECT_MainThread) {
            this.eventCallerMainThreadList[58].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_CROP_RECT) {
            this.eventCallerList[59].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_CROP_RECT_MainThread) {
            this.eventCallerMainThreadList[59].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_ROTATION) {
            this.eventCallerList[60].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_ROTATION_MainThread) {
            this.eventCallerMainThreadList[60].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_ORIENTATION) {
            this.eventCallerList[61].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_ORIENTATION_MainThread) {
            this.eventCallerMainThreadList[61].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET) {
            this.eventCallerList[62].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread) {
            this.eventCallerMainThreadList[62].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP) {
            this.eventCallerList[63].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread) {
            this.eventCallerMainThreadList[63].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE) {
            this.eventCallerList[64].add(esi);
        }
        if (esi instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread) {
            this.eventCallerMainThreadList[64].add(esi);
        }
        if (esi instanceof $EventCall_UiConfigOverlay_CONFIG_DIRTY) {
            this.eventCallerList[65].add(esi);
        }
        if (esi instanceof $EventCall_UiConfigOverlay_CONFIG_DIRTY_MainThread) {
            this.eventCallerMainThreadList[65].add(esi);
        }
        if (esi instanceof $EventCall_UiConfigOverlay_STATE_REVERTED) {
            this.eventCallerList[66].add(esi);
        }
        if (esi instanceof $EventCall_UiConfigOverlay_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[66].add(esi);
        }
        if (esi instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY) {
            this.eventCallerList[67].add(esi);
        }
        if (esi instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread) {
            this.eventCallerMainThreadList[67].add(esi);
        }
        if (esi instanceof $EventCall_UiConfigTheme_STATE_REVERTED) {
            this.eventCallerList[68].add(esi);
        }
        if (esi instanceof $EventCall_UiConfigTheme_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[68].add(esi);
        }
        if (esi instanceof $EventCall_UiState_TOOL_MODE) {
            this.eventCallerList[69].add(esi);
        }
        if (esi instanceof $EventCall_UiState_TOOL_MODE_MainThread) {
            this.eventCallerMainThreadList[69].add(esi);
        }
        if (esi instanceof $EventCall_UiState_STATE_REVERTED) {
            this.eventCallerList[70].add(esi);
        }
        if (esi instanceof $EventCall_UiState_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[70].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_ACCEPT_AND_LEAVE) {
            this.eventCallerList[71].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_ACCEPT_AND_LEAVE_MainThread) {
            this.eventCallerMainThreadList[71].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_CANCEL_AND_LEAVE) {
            this.eventCallerList[72].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_CANCEL_AND_LEAVE_MainThread) {
            this.eventCallerMainThreadList[72].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_TOOL_STACK_CHANGED) {
            this.eventCallerList[73].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_TOOL_STACK_CHANGED_MainThread) {
            this.eventCallerMainThreadList[73].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_ENTER_GROUND) {
            this.eventCallerList[74].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_ENTER_GROUND_MainThread) {
            this.eventCallerMainThreadList[74].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_ENTER_TOOL) {
            this.eventCallerList[75].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_ENTER_TOOL_MainThread) {
            this.eventCallerMainThreadList[75].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_LEAVE_TOOL) {
            this.eventCallerList[76].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_LEAVE_TOOL_MainThread) {
            this.eventCallerMainThreadList[76].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL) {
            this.eventCallerList[77].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL_MainThread) {
            this.eventCallerMainThreadList[77].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_ACCEPT_CLICKED) {
            this.eventCallerList[78].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_ACCEPT_CLICKED_MainThread) {
            this.eventCallerMainThreadList[78].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_CANCEL_CLICKED) {
            this.eventCallerList[79].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_CANCEL_CLICKED_MainThread) {
            this.eventCallerMainThreadList[79].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_CLOSE_CLICKED) {
            this.eventCallerList[80].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_CLOSE_CLICKED_MainThread) {
            this.eventCallerMainThreadList[80].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_SAVE_CLICKED) {
            this.eventCallerList[81].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_SAVE_CLICKED_MainThread) {
            this.eventCallerMainThreadList[81].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_REFRESH_PANEL) {
            this.eventCallerList[82].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_REFRESH_PANEL_MainThread) {
            this.eventCallerMainThreadList[82].add(esi);
        }
        // The last pair fills slot 83 in both tables. An accessor that implements none of the
        // interfaces tested here is still created and stored in eventAccessors, but no caller will
        // ever invoke it.
        if (esi instanceof $EventCall_UiStateMenu_STATE_REVERTED) {
            this.eventCallerList[83].add(esi);
        }
        if (esi instanceof $EventCall_UiStateMenu_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[83].add(esi);
        }
    }

    /**
     * Constructs three INIT objects with the given settings holder, in a fixed order: the backend
     * overlay package first, then this package, then the ui package. Each instance is discarded
     * right away, so only the effects of their constructors matter.
     */
    @Override
    public void init(SettingsHolderInterface shi) {
        new ly.img.android.pesdk.backend.overlay.INIT(shi);
        // This unqualified INIT resolves to the class in this class's own package,
        // ly.img.android.pesdk.ui.overlay.
        new INIT(shi);
        new ly.img.android.pesdk.ui.INIT(shi);
    }
}
