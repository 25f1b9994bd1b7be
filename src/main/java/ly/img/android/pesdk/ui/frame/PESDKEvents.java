/*
 * Routes state-change events from the editor's state classes to registered listener objects, with
 * each int event id selecting two dispatch slots. The StateHandler constructor builds three things
 * for every id from 0 to 81: an idMap entry, a caller that runs listeners on the calling thread,
 * and a caller that hands them to ThreadUtils.runOnMainThread. All callers share one initStates
 * array. register resolves an object's class to an accessor, creates that accessor once, puts it
 * into every caller list whose $EventCall interface it implements, and then adds the object to it.
 * onStateChangeEvent flags an id as fired and then triggers both of its callers.
 */
package ly.img.android.pesdk.ui.frame;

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
import ly.img.android.events.$EventCall_UiConfigFrame_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigFrame_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigFrame_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigFrame_STATE_REVERTED_MainThread;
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
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.EventHandlerInterface;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.frame.events.$EventAccessorMap;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.CallSet;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Implements EventHandlerInterface with fixed int ids instead of name lookups at dispatch time: an
 * id indexes straight into initStates, eventCallerList and eventCallerMainThreadList. The
 * suppressed warnings, Convert2Diamond and unused, only silence inspections about the explicit
 * generic arguments and about members; they change nothing at run time.
 */
@SuppressWarnings({"Convert2Diamond", "unused"})
public class PESDKEvents implements EventHandlerInterface {
    // Event ids are grouped by the state class in their names, and each group is a run of
    // consecutive ints: ColorPipetteState 2 to 5, EditorLoadSettings 6 to 10, EditorSaveSettings
    // 11 to 14, and so on up to UiStateMenu 69 to 81. The values are array indexes, so they must
    // stay unique and below EVENT_COUNT. getObserverOffset returns the first id of each run, so
    // inserting an id inside a run shifts every later run's starting value, and those returns must
    // move with it.
    public static final int ColorPipetteState_STATE_REVERTED = 2;
    public static final int ColorPipetteState_POSITION = 3;
    public static final int ColorPipetteState_COLOR = 4;
    public static final int ColorPipetteState_SMOOTH_COLOR = 5;
    public static final int EditorLoadSettings_STATE_REVERTED = 6;
    public static final int EditorLoadSettings_SOURCE_IMAGE = 7;
    public static final int EditorLoadSettings_SOURCE_IMAGE_INFO = 8;
    public static final int EditorLoadSettings_PREVIEW_IMAGE_READY = 9;
    public static final int EditorLoadSettings_IMAGE_IS_BROKEN = 10;
    public static final int EditorSaveSettings_OUTPUT_PATH = 11;
    public static final int EditorSaveSettings_JPEG_QUALITY = 12;
    public static final int EditorSaveSettings_CHANGE_SIZE = 13;
    public static final int EditorSaveSettings_STATE_REVERTED = 14;
    // EditorShowState owns the largest run, fifteen ids from 15 to 29. Its STATE_REVERTED comes
    // last at 29, while ColorPipetteState, EditorLoadSettings and others put STATE_REVERTED first,
    // so a given position within a run does not mean the same event across classes.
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
    // FrameSettings holds 30 to 33, four ids. getObserverOffset answers 30 for it, and 30 plus
    // position 2 within the run gives 32, which is FrameSettings_FRAME_SCALE.
    public static final int FrameSettings_STATE_REVERTED = 30;
    public static final int FrameSettings_FRAME_CONFIG = 31;
    public static final int FrameSettings_FRAME_SCALE = 32;
    public static final int FrameSettings_FRAME_OPACITY = 33;
    // HistoryState runs from 34 (UNDO) to 39 (STATE_REVERTED), six ids directly after the
    // FrameSettings run ends at 33.
    public static final int HistoryState_UNDO = 34;
    public static final int HistoryState_REDO = 35;
    public static final int HistoryState_HISTORY_LEVEL_LIST_CREATED = 36;
    public static final int HistoryState_CURRENT_STATE_UPDATED = 37;
    public static final int HistoryState_HISTORY_CREATED = 38;
    public static final int HistoryState_STATE_REVERTED = 39;
    // LayerListSettings takes nine ids, 40 to 48, the second longest run, starting with
    // STATE_REVERTED at 40 and ending with PREVIEW_DIRTY at 48.
    public static final int LayerListSettings_STATE_REVERTED = 40;
    public static final int LayerListSettings_ADD_LAYER = 41;
    public static final int LayerListSettings_LAYER_LIST = 42;
    public static final int LayerListSettings_REMOVE_LAYER = 43;
    public static final int LayerListSettings_ACTIVE_LAYER = 44;
    public static final int LayerListSettings_SELECTED_LAYER = 45;
    public static final int LayerListSettings_BACKGROUND_COLOR = 46;
    public static final int LayerListSettings_BRING_TO_FRONT = 47;
    public static final int LayerListSettings_PREVIEW_DIRTY = 48;
    // ProgressState covers 49 to 54. Its first id, PREVIEW_BUSY at 49, is what getObserverOffset
    // returns for the class.
    public static final int ProgressState_PREVIEW_BUSY = 49;
    public static final int ProgressState_PREVIEW_IDLE = 50;
    public static final int ProgressState_EXPORT_START = 51;
    public static final int ProgressState_EXPORT_FINISH = 52;
    public static final int ProgressState_EXPORT_PROGRESS = 53;
    public static final int ProgressState_STATE_REVERTED = 54;
    // TransformSettings covers eight ids, 55 to 62, and CROP_RECT_TRANSLATE at 62 closes the run
    // even though it is related to CROP_RECT at 57.
    public static final int TransformSettings_STATE_REVERTED = 55;
    public static final int TransformSettings_ASPECT = 56;
    public static final int TransformSettings_CROP_RECT = 57;
    public static final int TransformSettings_ROTATION = 58;
    public static final int TransformSettings_ORIENTATION = 59;
    public static final int TransformSettings_ORIENTATION_OFFSET = 60;
    public static final int TransformSettings_HORIZONTAL_FLIP = 61;
    public static final int TransformSettings_CROP_RECT_TRANSLATE = 62;
    // UiConfigFrame, UiConfigTheme and UiState each take two ids: 63 and 64, 65 and 66, then 67
    // and 68.
    public static final int UiConfigFrame_CONFIG_DIRTY = 63;
    public static final int UiConfigFrame_STATE_REVERTED = 64;
    public static final int UiConfigTheme_CONFIG_DIRTY = 65;
    public static final int UiConfigTheme_STATE_REVERTED = 66;
    public static final int UiState_TOOL_MODE = 67;
    public static final int UiState_STATE_REVERTED = 68;
    // UiStateMenu takes the final thirteen ids, 69 to 81. The last one, 81, is EVENT_COUNT minus
    // one, so a new id appended after it needs EVENT_COUNT raised as well.
    public static final int UiStateMenu_ACCEPT_AND_LEAVE = 69;
    public static final int UiStateMenu_CANCEL_AND_LEAVE = 70;
    public static final int UiStateMenu_TOOL_STACK_CHANGED = 71;
    public static final int UiStateMenu_ENTER_GROUND = 72;
    public static final int UiStateMenu_ENTER_TOOL = 73;
    public static final int UiStateMenu_LEAVE_TOOL = 74;
    public static final int UiStateMenu_LEAVE_AND_REVERT_TOOL = 75;
    public static final int UiStateMenu_ACCEPT_CLICKED = 76;
    public static final int UiStateMenu_CANCEL_CLICKED = 77;
    public static final int UiStateMenu_CLOSE_CLICKED = 78;
    public static final int UiStateMenu_SAVE_CLICKED = 79;
    public static final int UiStateMenu_REFRESH_PANEL = 80;
    public static final int UiStateMenu_STATE_REVERTED = 81;

    // The AssetConfig ids are declared last but take the lowest values, 0 and 1, so together the
    // ids still cover 0 to 81 without a gap. The constructor and addToCallerLists both handle
    // these two first.
    public static final int AssetConfig_CONFIG_DIRTY = 0;
    public static final int AssetConfig_STATE_REVERTED = 1;

    private static final String CLASS_AssetConfig = "ly.img.android.pesdk.backend.model.state.AssetConfig";
    private static final String CLASS_ColorPipetteState = "ly.img.android.pesdk.backend.model.state.ColorPipetteState";
    private static final String CLASS_EditorLoadSettings = "ly.img.android.pesdk.backend.model.state.EditorLoadSettings";
    private static final String CLASS_EditorSaveSettings = "ly.img.android.pesdk.backend.model.state.EditorSaveSettings";
    private static final String CLASS_EditorShowState = "ly.img.android.pesdk.backend.model.state.EditorShowState";
    private static final String CLASS_FrameSettings = "ly.img.android.pesdk.backend.model.state.FrameSettings";
    private static final String CLASS_HistoryState = "ly.img.android.pesdk.backend.model.state.HistoryState";
    private static final String CLASS_LayerListSettings = "ly.img.android.pesdk.backend.model.state.LayerListSettings";
    private static final String CLASS_ProgressState = "ly.img.android.pesdk.backend.model.state.ProgressState";
    private static final String CLASS_TransformSettings = "ly.img.android.pesdk.backend.model.state.TransformSettings";
    private static final String CLASS_UiConfigFrame = "ly.img.android.pesdk.ui.model.state.UiConfigFrame";
    private static final String CLASS_UiConfigTheme = "ly.img.android.pesdk.ui.model.state.UiConfigTheme";
    private static final String CLASS_UiState = "ly.img.android.pesdk.ui.model.state.UiState";
    private static final String CLASS_UiStateMenu = "ly.img.android.pesdk.ui.model.state.UiStateMenu";

    // Maps each event's name to its id, for example "HistoryState_REDO" to 35, and only the
    // StateHandler constructor fills it. The field is public and getIdMap returns this same
    // instance, so a change made through either reference is seen by every later lookup.
    public HashMap<String, Integer> idMap = new HashMap<String, Integer>();
    // Caches accessor instances, keyed both by accessor class and by each registered object's
    // class, so one accessor instance is shared by all objects that resolve to it. register and
    // unregister read it; register writes it only while eventAccessorLock is held.
    private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<Class<?>, EventSetInterface>();
    // Guards the slow path of register and the cache read in unregister. As a ReentrantLock it can
    // be taken again by the thread that already holds it, and every lock call must be matched by
    // exactly one unlock, or other threads block forever in register and unregister.
    protected Lock eventAccessorLock = new ReentrantLock();
    // Sizes the three per-id arrays and must be greater than the highest id, 81. An id at or above
    // it throws ArrayIndexOutOfBoundsException, both in the constructor's slot writes and in
    // onStateChangeEvent.
    private static final int EVENT_COUNT = 82;

    // Records which ids have fired: onStateChangeEvent sets an entry to true, and nothing in this
    // class resets it. The same array object is passed to every caller and, through
    // EventCaller.add, to every accessor's setHandler, so all of them see each flag as soon as it
    // is set.
    private boolean[] initStates;
    // Holds, per id, the caller whose callAll runs every listening accessor on the thread that
    // called onStateChangeEvent, before that method returns.
    private EventCaller[] eventCallerList;
    // Holds, per id, an EventCallerOnMain, which hands its dispatch to ThreadUtils.runOnMainThread
    // instead of running it on the firing thread. Because this array is typed as EventCaller,
    // onStateChangeEvent and addToCallerLists treat both kinds the same way.
    private EventCaller[] eventCallerMainThreadList;

    // Leaves idMap empty and all three arrays null, so an instance built this way cannot dispatch:
    // onStateChangeEvent throws NullPointerException at initStates. @Keep keeps the constructor
    // through code shrinking even though nothing here calls it.
    @Keep
    public PESDKEvents() {
    }

    // Builds every dispatch slot up front. After it returns, the arrays are only read and never
    // reassigned, and every slot from 0 to 81 holds a non-null caller in both arrays. stateHandler
    // is not used here except to pass it to each caller, which later hands it to accessors through
    // setHandler.
    @Keep
    public PESDKEvents(final StateHandler stateHandler) {

        // All three arrays are allocated before any caller is created because each caller keeps a
        // reference to initStates. Assigning a new array to the field later would leave the
        // existing callers and accessors reading the old one.
        initStates = new boolean[EVENT_COUNT];
        eventCallerList = new EventCaller[EVENT_COUNT];
        eventCallerMainThreadList = new EventCaller[EVENT_COUNT];

        // Every event gets the same three steps: its name goes into idMap, and the two callers for
        // its slot receive that same name and the matching CALL_INTERFACE, with the MainThread
        // variant going to the second list. Each string literal must equal its constant's name,
        // because lookups by name go through idMap.
        this.idMap.put("AssetConfig_CONFIG_DIRTY", AssetConfig_CONFIG_DIRTY);
        // CALL_INTERFACE is the EventCall that callAll applies to each accessor in this slot.
        // Pairing a slot with another event's interface would invoke that other event's handlers
        // whenever this id fires.
        this.eventCallerList[AssetConfig_CONFIG_DIRTY] = new EventCaller(stateHandler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE);
        this.eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
        this.idMap.put("AssetConfig_STATE_REVERTED", AssetConfig_STATE_REVERTED);
        this.eventCallerList[AssetConfig_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED.CALL_INTERFACE);
        // The ColorPipetteState group starts at the end of this line, after the last AssetConfig
        // statement. Ids 2 to 5 follow the same three steps, so
        // idMap.get("ColorPipetteState_COLOR") returns 4, and slot 4 of both arrays receives its
        // callers.
        this.eventCallerMainThreadList[AssetConfig_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED_MainThread.CALL_INTERFACE); this.idMap.put("ColorPipetteState_STATE_REVERTED", ColorPipetteState_STATE_REVERTED);
        this.eventCallerList[ColorPipetteState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        this.idMap.put("ColorPipetteState_POSITION", ColorPipetteState_POSITION);
        this.eventCallerList[ColorPipetteState_POSITION] = new EventCaller(stateHandler, initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION.CALL_INTERFACE);
        this.eventCallerMainThreadList[ColorPipetteState_POSITION] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION_MainThread.CALL_INTERFACE);
        this.idMap.put("ColorPipetteState_COLOR", ColorPipetteState_COLOR);
        this.eventCallerList[ColorPipetteState_COLOR] = new EventCaller(stateHandler, initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR.CALL_INTERFACE);
        this.eventCallerMainThreadList[ColorPipetteState_COLOR] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR_MainThread.CALL_INTERFACE);
        this.idMap.put("ColorPipetteState_SMOOTH_COLOR", ColorPipetteState_SMOOTH_COLOR);
        this.eventCallerList[ColorPipetteState_SMOOTH_COLOR] = new EventCaller(stateHandler, initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR.CALL_INTERFACE);
        // The EditorLoadSettings group starts at the end of this line and fills ids 6 to 10; for
        // example, "EditorLoadSettings_IMAGE_IS_BROKEN" maps to 10, and onStateChangeEvent(10)
        // triggers the two callers built for it below.
        this.eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR] = new EventCallerOnMain(stateHandler, initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread.CALL_INTERFACE); this.idMap.put("EditorLoadSettings_STATE_REVERTED", EditorLoadSettings_STATE_REVERTED);
        this.eventCallerList[EditorLoadSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettings_SOURCE_IMAGE);
        this.eventCallerList[EditorLoadSettings_SOURCE_IMAGE] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettings_SOURCE_IMAGE_INFO);
        this.eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettings_PREVIEW_IMAGE_READY);
        this.eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettings_IMAGE_IS_BROKEN);
        this.eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN] = new EventCaller(stateHandler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN.CALL_INTERFACE);
        // EditorSaveSettings begins at the end of this line with OUTPUT_PATH at 11, followed by
        // JPEG_QUALITY 12, CHANGE_SIZE 13 and STATE_REVERTED 14. The statement order here does not
        // matter, because each id writes only its own slot.
        this.eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN] = new EventCallerOnMain(stateHandler, initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread.CALL_INTERFACE); this.idMap.put("EditorSaveSettings_OUTPUT_PATH", EditorSaveSettings_OUTPUT_PATH);
        this.eventCallerList[EditorSaveSettings_OUTPUT_PATH] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorSaveSettings_JPEG_QUALITY", EditorSaveSettings_JPEG_QUALITY);
        this.eventCallerList[EditorSaveSettings_JPEG_QUALITY] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorSaveSettings_CHANGE_SIZE", EditorSaveSettings_CHANGE_SIZE);
        this.eventCallerList[EditorSaveSettings_CHANGE_SIZE] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorSaveSettings_STATE_REVERTED", EditorSaveSettings_STATE_REVERTED);
        this.eventCallerList[EditorSaveSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED.CALL_INTERFACE);
        // EditorShowState starts here and fills fifteen slot pairs, 15 to 29. Each pair shares the
        // one initStates array, so onStateChangeEvent(22) sets initStates[22] for the
        // TRANSFORMATION callers and for every accessor they serve.
        this.eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread.CALL_INTERFACE); this.idMap.put("EditorShowState_CHANGE_SIZE", EditorShowState_CHANGE_SIZE);
        this.eventCallerList[EditorShowState_CHANGE_SIZE] = new EventCaller(stateHandler, initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_CHANGE_SIZE] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_IMAGE_RECT", EditorShowState_IMAGE_RECT);
        this.eventCallerList[EditorShowState_IMAGE_RECT] = new EventCaller(stateHandler, initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_IMAGE_RECT] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_EDIT_MODE", EditorShowState_EDIT_MODE);
        this.eventCallerList[EditorShowState_EDIT_MODE] = new EventCaller(stateHandler, initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_EDIT_MODE] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_IS_READY", EditorShowState_IS_READY);
        this.eventCallerList[EditorShowState_IS_READY] = new EventCaller(stateHandler, initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_IS_READY] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_CANVAS_MODE", EditorShowState_CANVAS_MODE);
        this.eventCallerList[EditorShowState_CANVAS_MODE] = new EventCaller(stateHandler, initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_CANVAS_MODE] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_STAGE_OVERLAP", EditorShowState_STAGE_OVERLAP);
        this.eventCallerList[EditorShowState_STAGE_OVERLAP] = new EventCaller(stateHandler, initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_PREVIEW_IS_READY", EditorShowState_PREVIEW_IS_READY);
        this.eventCallerList[EditorShowState_PREVIEW_IS_READY] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_TRANSFORMATION", EditorShowState_TRANSFORMATION);
        this.eventCallerList[EditorShowState_TRANSFORMATION] = new EventCaller(stateHandler, initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_TRANSFORMATION] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_UI_OVERLAY_INVALID", EditorShowState_UI_OVERLAY_INVALID);
        this.eventCallerList[EditorShowState_UI_OVERLAY_INVALID] = new EventCaller(stateHandler, initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowState_LAYER_DOUBLE_TAPPED);
        this.eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_PREVIEW_DIRTY", EditorShowState_PREVIEW_DIRTY);
        this.eventCallerList[EditorShowState_PREVIEW_DIRTY] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_PREVIEW_RENDERED", EditorShowState_PREVIEW_RENDERED);
        this.eventCallerList[EditorShowState_PREVIEW_RENDERED] = new EventCaller(stateHandler, initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_LAYER_TOUCH_START", EditorShowState_LAYER_TOUCH_START);
        this.eventCallerList[EditorShowState_LAYER_TOUCH_START] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_LAYER_TOUCH_END", EditorShowState_LAYER_TOUCH_END);
        this.eventCallerList[EditorShowState_LAYER_TOUCH_END] = new EventCaller(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread.CALL_INTERFACE);
        this.idMap.put("EditorShowState_STATE_REVERTED", EditorShowState_STATE_REVERTED);
        this.eventCallerList[EditorShowState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED.CALL_INTERFACE);
        // FrameSettings begins at the end of this line with STATE_REVERTED at 30 and continues
        // through FRAME_OPACITY at 33, matching the run that getObserverOffset starts at 30.
        this.eventCallerMainThreadList[EditorShowState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED_MainThread.CALL_INTERFACE); this.idMap.put("FrameSettings_STATE_REVERTED", FrameSettings_STATE_REVERTED);
        this.eventCallerList[FrameSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "FrameSettings_STATE_REVERTED", $EventCall_FrameSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[FrameSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "FrameSettings_STATE_REVERTED", $EventCall_FrameSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        this.idMap.put("FrameSettings_FRAME_CONFIG", FrameSettings_FRAME_CONFIG);
        this.eventCallerList[FrameSettings_FRAME_CONFIG] = new EventCaller(stateHandler, initStates, "FrameSettings_FRAME_CONFIG", $EventCall_FrameSettings_FRAME_CONFIG.CALL_INTERFACE);
        this.eventCallerMainThreadList[FrameSettings_FRAME_CONFIG] = new EventCallerOnMain(stateHandler, initStates, "FrameSettings_FRAME_CONFIG", $EventCall_FrameSettings_FRAME_CONFIG_MainThread.CALL_INTERFACE);
        this.idMap.put("FrameSettings_FRAME_SCALE", FrameSettings_FRAME_SCALE);
        this.eventCallerList[FrameSettings_FRAME_SCALE] = new EventCaller(stateHandler, initStates, "FrameSettings_FRAME_SCALE", $EventCall_FrameSettings_FRAME_SCALE.CALL_INTERFACE);
        this.eventCallerMainThreadList[FrameSettings_FRAME_SCALE] = new EventCallerOnMain(stateHandler, initStates, "FrameSettings_FRAME_SCALE", $EventCall_FrameSettings_FRAME_SCALE_MainThread.CALL_INTERFACE);
        this.idMap.put("FrameSettings_FRAME_OPACITY", FrameSettings_FRAME_OPACITY);
        this.eventCallerList[FrameSettings_FRAME_OPACITY] = new EventCaller(stateHandler, initStates, "FrameSettings_FRAME_OPACITY", $EventCall_FrameSettings_FRAME_OPACITY.CALL_INTERFACE);
        // HistoryState starts on this line's end: UNDO at 34 through STATE_REVERTED at 39, six
        // idMap entries and twelve callers in total.
        this.eventCallerMainThreadList[FrameSettings_FRAME_OPACITY] = new EventCallerOnMain(stateHandler, initStates, "FrameSettings_FRAME_OPACITY", $EventCall_FrameSettings_FRAME_OPACITY_MainThread.CALL_INTERFACE); this.idMap.put("HistoryState_UNDO", HistoryState_UNDO);
        this.eventCallerList[HistoryState_UNDO] = new EventCaller(stateHandler, initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO.CALL_INTERFACE);
        this.eventCallerMainThreadList[HistoryState_UNDO] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO_MainThread.CALL_INTERFACE);
        this.idMap.put("HistoryState_REDO", HistoryState_REDO);
        this.eventCallerList[HistoryState_REDO] = new EventCaller(stateHandler, initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO.CALL_INTERFACE);
        this.eventCallerMainThreadList[HistoryState_REDO] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO_MainThread.CALL_INTERFACE);
        this.idMap.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryState_HISTORY_LEVEL_LIST_CREATED);
        this.eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED] = new EventCaller(stateHandler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED.CALL_INTERFACE);
        this.eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread.CALL_INTERFACE);
        this.idMap.put("HistoryState_CURRENT_STATE_UPDATED", HistoryState_CURRENT_STATE_UPDATED);
        this.eventCallerList[HistoryState_CURRENT_STATE_UPDATED] = new EventCaller(stateHandler, initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED.CALL_INTERFACE);
        this.eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread.CALL_INTERFACE);
        this.idMap.put("HistoryState_HISTORY_CREATED", HistoryState_HISTORY_CREATED);
        this.eventCallerList[HistoryState_HISTORY_CREATED] = new EventCaller(stateHandler, initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED.CALL_INTERFACE);
        this.eventCallerMainThreadList[HistoryState_HISTORY_CREATED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED_MainThread.CALL_INTERFACE);
        this.idMap.put("HistoryState_STATE_REVERTED", HistoryState_STATE_REVERTED);
        this.eventCallerList[HistoryState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED.CALL_INTERFACE);
        // LayerListSettings starts here and fills nine slot pairs, 40 to 48. Its ADD_LAYER and
        // REMOVE_LAYER ids, 41 and 43, are not adjacent, since each id is just the position of its
        // constant in the run.
        this.eventCallerMainThreadList[HistoryState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED_MainThread.CALL_INTERFACE); this.idMap.put("LayerListSettings_STATE_REVERTED", LayerListSettings_STATE_REVERTED);
        this.eventCallerList[LayerListSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        this.idMap.put("LayerListSettings_ADD_LAYER", LayerListSettings_ADD_LAYER);
        this.eventCallerList[LayerListSettings_ADD_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_ADD_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER_MainThread.CALL_INTERFACE);
        this.idMap.put("LayerListSettings_LAYER_LIST", LayerListSettings_LAYER_LIST);
        this.eventCallerList[LayerListSettings_LAYER_LIST] = new EventCaller(stateHandler, initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_LAYER_LIST] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST_MainThread.CALL_INTERFACE);
        this.idMap.put("LayerListSettings_REMOVE_LAYER", LayerListSettings_REMOVE_LAYER);
        this.eventCallerList[LayerListSettings_REMOVE_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER_MainThread.CALL_INTERFACE);
        this.idMap.put("LayerListSettings_ACTIVE_LAYER", LayerListSettings_ACTIVE_LAYER);
        this.eventCallerList[LayerListSettings_ACTIVE_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread.CALL_INTERFACE);
        this.idMap.put("LayerListSettings_SELECTED_LAYER", LayerListSettings_SELECTED_LAYER);
        this.eventCallerList[LayerListSettings_SELECTED_LAYER] = new EventCaller(stateHandler, initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER_MainThread.CALL_INTERFACE);
        this.idMap.put("LayerListSettings_BACKGROUND_COLOR", LayerListSettings_BACKGROUND_COLOR);
        this.eventCallerList[LayerListSettings_BACKGROUND_COLOR] = new EventCaller(stateHandler, initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread.CALL_INTERFACE);
        this.idMap.put("LayerListSettings_BRING_TO_FRONT", LayerListSettings_BRING_TO_FRONT);
        this.eventCallerList[LayerListSettings_BRING_TO_FRONT] = new EventCaller(stateHandler, initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread.CALL_INTERFACE);
        this.idMap.put("LayerListSettings_PREVIEW_DIRTY", LayerListSettings_PREVIEW_DIRTY);
        this.eventCallerList[LayerListSettings_PREVIEW_DIRTY] = new EventCaller(stateHandler, initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY.CALL_INTERFACE);
        // ProgressState starts at the end of this line with PREVIEW_BUSY at 49 and ends with
        // STATE_REVERTED at 54.
        this.eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE); this.idMap.put("ProgressState_PREVIEW_BUSY", ProgressState_PREVIEW_BUSY);
        this.eventCallerList[ProgressState_PREVIEW_BUSY] = new EventCaller(stateHandler, initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY.CALL_INTERFACE);
        this.eventCallerMainThreadList[ProgressState_PREVIEW_BUSY] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY_MainThread.CALL_INTERFACE);
        this.idMap.put("ProgressState_PREVIEW_IDLE", ProgressState_PREVIEW_IDLE);
        this.eventCallerList[ProgressState_PREVIEW_IDLE] = new EventCaller(stateHandler, initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE.CALL_INTERFACE);
        this.eventCallerMainThreadList[ProgressState_PREVIEW_IDLE] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE_MainThread.CALL_INTERFACE);
        this.idMap.put("ProgressState_EXPORT_START", ProgressState_EXPORT_START);
        this.eventCallerList[ProgressState_EXPORT_START] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START.CALL_INTERFACE);
        this.eventCallerMainThreadList[ProgressState_EXPORT_START] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START_MainThread.CALL_INTERFACE);
        this.idMap.put("ProgressState_EXPORT_FINISH", ProgressState_EXPORT_FINISH);
        this.eventCallerList[ProgressState_EXPORT_FINISH] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH.CALL_INTERFACE);
        this.eventCallerMainThreadList[ProgressState_EXPORT_FINISH] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH_MainThread.CALL_INTERFACE);
        this.idMap.put("ProgressState_EXPORT_PROGRESS", ProgressState_EXPORT_PROGRESS);
        this.eventCallerList[ProgressState_EXPORT_PROGRESS] = new EventCaller(stateHandler, initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS.CALL_INTERFACE);
        this.eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS_MainThread.CALL_INTERFACE);
        this.idMap.put("ProgressState_STATE_REVERTED", ProgressState_STATE_REVERTED);
        this.eventCallerList[ProgressState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED.CALL_INTERFACE);
        // TransformSettings starts here, filling 55 to 62; for example,
        // idMap.get("TransformSettings_ROTATION") returns 58, and slot 58 of both arrays gets the
        // callers created below.
        this.eventCallerMainThreadList[ProgressState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED_MainThread.CALL_INTERFACE); this.idMap.put("TransformSettings_STATE_REVERTED", TransformSettings_STATE_REVERTED);
        this.eventCallerList[TransformSettings_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        this.idMap.put("TransformSettings_ASPECT", TransformSettings_ASPECT);
        this.eventCallerList[TransformSettings_ASPECT] = new EventCaller(stateHandler, initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_ASPECT] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT_MainThread.CALL_INTERFACE);
        this.idMap.put("TransformSettings_CROP_RECT", TransformSettings_CROP_RECT);
        this.eventCallerList[TransformSettings_CROP_RECT] = new EventCaller(stateHandler, initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_CROP_RECT] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT_MainThread.CALL_INTERFACE);
        this.idMap.put("TransformSettings_ROTATION", TransformSettings_ROTATION);
        this.eventCallerList[TransformSettings_ROTATION] = new EventCaller(stateHandler, initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_ROTATION] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION_MainThread.CALL_INTERFACE);
        this.idMap.put("TransformSettings_ORIENTATION", TransformSettings_ORIENTATION);
        this.eventCallerList[TransformSettings_ORIENTATION] = new EventCaller(stateHandler, initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_ORIENTATION] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION_MainThread.CALL_INTERFACE);
        this.idMap.put("TransformSettings_ORIENTATION_OFFSET", TransformSettings_ORIENTATION_OFFSET);
        this.eventCallerList[TransformSettings_ORIENTATION_OFFSET] = new EventCaller(stateHandler, initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread.CALL_INTERFACE);
        this.idMap.put("TransformSettings_HORIZONTAL_FLIP", TransformSettings_HORIZONTAL_FLIP);
        this.eventCallerList[TransformSettings_HORIZONTAL_FLIP] = new EventCaller(stateHandler, initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread.CALL_INTERFACE);
        this.idMap.put("TransformSettings_CROP_RECT_TRANSLATE", TransformSettings_CROP_RECT_TRANSLATE);
        this.eventCallerList[TransformSettings_CROP_RECT_TRANSLATE] = new EventCaller(stateHandler, initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE.CALL_INTERFACE);
        // UiConfigFrame (63 and 64) starts at the end of this line, and UiConfigTheme (65 and 66)
        // follows right after it, two ids each.
        this.eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE] = new EventCallerOnMain(stateHandler, initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread.CALL_INTERFACE); this.idMap.put("UiConfigFrame_CONFIG_DIRTY", UiConfigFrame_CONFIG_DIRTY);
        this.eventCallerList[UiConfigFrame_CONFIG_DIRTY] = new EventCaller(stateHandler, initStates, "UiConfigFrame_CONFIG_DIRTY", $EventCall_UiConfigFrame_CONFIG_DIRTY.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiConfigFrame_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "UiConfigFrame_CONFIG_DIRTY", $EventCall_UiConfigFrame_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
        this.idMap.put("UiConfigFrame_STATE_REVERTED", UiConfigFrame_STATE_REVERTED);
        this.eventCallerList[UiConfigFrame_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "UiConfigFrame_STATE_REVERTED", $EventCall_UiConfigFrame_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiConfigFrame_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "UiConfigFrame_STATE_REVERTED", $EventCall_UiConfigFrame_STATE_REVERTED_MainThread.CALL_INTERFACE);
        this.idMap.put("UiConfigTheme_CONFIG_DIRTY", UiConfigTheme_CONFIG_DIRTY);
        this.eventCallerList[UiConfigTheme_CONFIG_DIRTY] = new EventCaller(stateHandler, initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler, initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
        this.idMap.put("UiConfigTheme_STATE_REVERTED", UiConfigTheme_STATE_REVERTED);
        this.eventCallerList[UiConfigTheme_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED.CALL_INTERFACE);
        // UiState starts at the end of this line: TOOL_MODE at 67 and STATE_REVERTED at 68, the
        // last two-id run before UiStateMenu.
        this.eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED_MainThread.CALL_INTERFACE); this.idMap.put("UiState_TOOL_MODE", UiState_TOOL_MODE);
        this.eventCallerList[UiState_TOOL_MODE] = new EventCaller(stateHandler, initStates, "UiState_TOOL_MODE", $EventCall_UiState_TOOL_MODE.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiState_TOOL_MODE] = new EventCallerOnMain(stateHandler, initStates, "UiState_TOOL_MODE", $EventCall_UiState_TOOL_MODE_MainThread.CALL_INTERFACE);
        this.idMap.put("UiState_STATE_REVERTED", UiState_STATE_REVERTED);
        this.eventCallerList[UiState_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "UiState_STATE_REVERTED", $EventCall_UiState_STATE_REVERTED.CALL_INTERFACE);
        // UiStateMenu starts here and covers the final thirteen slots, 69 to 81, with
        // ACCEPT_AND_LEAVE at 69 first.
        this.eventCallerMainThreadList[UiState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "UiState_STATE_REVERTED", $EventCall_UiState_STATE_REVERTED_MainThread.CALL_INTERFACE); this.idMap.put("UiStateMenu_ACCEPT_AND_LEAVE", UiStateMenu_ACCEPT_AND_LEAVE);
        this.eventCallerList[UiStateMenu_ACCEPT_AND_LEAVE] = new EventCaller(stateHandler, initStates, "UiStateMenu_ACCEPT_AND_LEAVE", $EventCall_UiStateMenu_ACCEPT_AND_LEAVE.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiStateMenu_ACCEPT_AND_LEAVE] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_ACCEPT_AND_LEAVE", $EventCall_UiStateMenu_ACCEPT_AND_LEAVE_MainThread.CALL_INTERFACE);
        this.idMap.put("UiStateMenu_CANCEL_AND_LEAVE", UiStateMenu_CANCEL_AND_LEAVE);
        this.eventCallerList[UiStateMenu_CANCEL_AND_LEAVE] = new EventCaller(stateHandler, initStates, "UiStateMenu_CANCEL_AND_LEAVE", $EventCall_UiStateMenu_CANCEL_AND_LEAVE.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiStateMenu_CANCEL_AND_LEAVE] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_CANCEL_AND_LEAVE", $EventCall_UiStateMenu_CANCEL_AND_LEAVE_MainThread.CALL_INTERFACE);
        this.idMap.put("UiStateMenu_TOOL_STACK_CHANGED", UiStateMenu_TOOL_STACK_CHANGED);
        this.eventCallerList[UiStateMenu_TOOL_STACK_CHANGED] = new EventCaller(stateHandler, initStates, "UiStateMenu_TOOL_STACK_CHANGED", $EventCall_UiStateMenu_TOOL_STACK_CHANGED.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiStateMenu_TOOL_STACK_CHANGED] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_TOOL_STACK_CHANGED", $EventCall_UiStateMenu_TOOL_STACK_CHANGED_MainThread.CALL_INTERFACE);
        this.idMap.put("UiStateMenu_ENTER_GROUND", UiStateMenu_ENTER_GROUND);
        this.eventCallerList[UiStateMenu_ENTER_GROUND] = new EventCaller(stateHandler, initStates, "UiStateMenu_ENTER_GROUND", $EventCall_UiStateMenu_ENTER_GROUND.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiStateMenu_ENTER_GROUND] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_ENTER_GROUND", $EventCall_UiStateMenu_ENTER_GROUND_MainThread.CALL_INTERFACE);
        this.idMap.put("UiStateMenu_ENTER_TOOL", UiStateMenu_ENTER_TOOL);
        this.eventCallerList[UiStateMenu_ENTER_TOOL] = new EventCaller(stateHandler, initStates, "UiStateMenu_ENTER_TOOL", $EventCall_UiStateMenu_ENTER_TOOL.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiStateMenu_ENTER_TOOL] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_ENTER_TOOL", $EventCall_UiStateMenu_ENTER_TOOL_MainThread.CALL_INTERFACE);
        this.idMap.put("UiStateMenu_LEAVE_TOOL", UiStateMenu_LEAVE_TOOL);
        this.eventCallerList[UiStateMenu_LEAVE_TOOL] = new EventCaller(stateHandler, initStates, "UiStateMenu_LEAVE_TOOL", $EventCall_UiStateMenu_LEAVE_TOOL.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiStateMenu_LEAVE_TOOL] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_LEAVE_TOOL", $EventCall_UiStateMenu_LEAVE_TOOL_MainThread.CALL_INTERFACE);
        this.idMap.put("UiStateMenu_LEAVE_AND_REVERT_TOOL", UiStateMenu_LEAVE_AND_REVERT_TOOL);
        this.eventCallerList[UiStateMenu_LEAVE_AND_REVERT_TOOL] = new EventCaller(stateHandler, initStates, "UiStateMenu_LEAVE_AND_REVERT_TOOL", $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.CALL_INTERFACE);
        // The click events begin at the end of this line: ACCEPT_CLICKED 76, CANCEL_CLICKED 77,
        // CLOSE_CLICKED 78 and SAVE_CLICKED 79, followed by REFRESH_PANEL 80 and STATE_REVERTED
        // 81, the last index the arrays allow.
        this.eventCallerMainThreadList[UiStateMenu_LEAVE_AND_REVERT_TOOL] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_LEAVE_AND_REVERT_TOOL", $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL_MainThread.CALL_INTERFACE); this.idMap.put("UiStateMenu_ACCEPT_CLICKED", UiStateMenu_ACCEPT_CLICKED);
        this.eventCallerList[UiStateMenu_ACCEPT_CLICKED] = new EventCaller(stateHandler, initStates, "UiStateMenu_ACCEPT_CLICKED", $EventCall_UiStateMenu_ACCEPT_CLICKED.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiStateMenu_ACCEPT_CLICKED] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_ACCEPT_CLICKED", $EventCall_UiStateMenu_ACCEPT_CLICKED_MainThread.CALL_INTERFACE);
        this.idMap.put("UiStateMenu_CANCEL_CLICKED", UiStateMenu_CANCEL_CLICKED);
        this.eventCallerList[UiStateMenu_CANCEL_CLICKED] = new EventCaller(stateHandler, initStates, "UiStateMenu_CANCEL_CLICKED", $EventCall_UiStateMenu_CANCEL_CLICKED.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiStateMenu_CANCEL_CLICKED] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_CANCEL_CLICKED", $EventCall_UiStateMenu_CANCEL_CLICKED_MainThread.CALL_INTERFACE);
        this.idMap.put("UiStateMenu_CLOSE_CLICKED", UiStateMenu_CLOSE_CLICKED);
        this.eventCallerList[UiStateMenu_CLOSE_CLICKED] = new EventCaller(stateHandler, initStates, "UiStateMenu_CLOSE_CLICKED", $EventCall_UiStateMenu_CLOSE_CLICKED.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiStateMenu_CLOSE_CLICKED] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_CLOSE_CLICKED", $EventCall_UiStateMenu_CLOSE_CLICKED_MainThread.CALL_INTERFACE);
        this.idMap.put("UiStateMenu_SAVE_CLICKED", UiStateMenu_SAVE_CLICKED);
        this.eventCallerList[UiStateMenu_SAVE_CLICKED] = new EventCaller(stateHandler, initStates, "UiStateMenu_SAVE_CLICKED", $EventCall_UiStateMenu_SAVE_CLICKED.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiStateMenu_SAVE_CLICKED] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_SAVE_CLICKED", $EventCall_UiStateMenu_SAVE_CLICKED_MainThread.CALL_INTERFACE);
        this.idMap.put("UiStateMenu_REFRESH_PANEL", UiStateMenu_REFRESH_PANEL);
        this.eventCallerList[UiStateMenu_REFRESH_PANEL] = new EventCaller(stateHandler, initStates, "UiStateMenu_REFRESH_PANEL", $EventCall_UiStateMenu_REFRESH_PANEL.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiStateMenu_REFRESH_PANEL] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_REFRESH_PANEL", $EventCall_UiStateMenu_REFRESH_PANEL_MainThread.CALL_INTERFACE);
        this.idMap.put("UiStateMenu_STATE_REVERTED", UiStateMenu_STATE_REVERTED);
        this.eventCallerList[UiStateMenu_STATE_REVERTED] = new EventCaller(stateHandler, initStates, "UiStateMenu_STATE_REVERTED", $EventCall_UiStateMenu_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiStateMenu_STATE_REVERTED] = new EventCallerOnMain(stateHandler, initStates, "UiStateMenu_STATE_REVERTED", $EventCall_UiStateMenu_STATE_REVERTED_MainThread.CALL_INTERFACE);
    }

    // Returns the live idMap, not a copy, so what a caller reads reflects the constructor's
    // entries plus any change later made through either reference.
    @Override
    public HashMap<String, Integer> getIdMap() {
        return idMap;
    }

    // Adds object as a listener. The first call for a class resolves and caches its accessor under
    // eventAccessorLock and wires that accessor into the caller lists once; later calls for the
    // same class go straight to eventSetInterface.add. An object whose class and superclasses have
    // no accessor is ignored without error.
    @SuppressWarnings({"SingleStatementInBlock", "StatementWithEmptyBody"})
    @Override
    public void register(Object object) {
        // Fast path: a hit means an earlier register already resolved this exact class, so neither
        // the lock nor the hierarchy walk is needed.
        EventSetInterface eventSetInterface = eventAccessors.get(object.getClass());
        if (eventSetInterface == null) {

            // From here to the unlock at the end of this block, the accessor is resolved, created
            // at most once and cached. Both normal exits from the block, the early return and the
            // end, release the lock.
            eventAccessorLock.lock();

            // tmpClass walks up from the object's own class. The first class found in
            // classAccessorsMap decides the accessor, so a subclass without its own entry shares
            // its nearest mapped ancestor's accessor.
            Class<?> tmpClass = object.getClass();
            Class<?> accessorClass = $EventAccessorMap.classAccessorsMap.get(tmpClass);
            // Trace for C extends B extends Object with only B mapped: the lookup for C misses,
            // the loop moves to B and finds it, and the loop ends. With nothing mapped, the loop
            // looks up B, then Object, and breaks at Object with accessorClass still null.
            while (accessorClass == null) {
                tmpClass = tmpClass.getSuperclass();
                accessorClass = $EventAccessorMap.classAccessorsMap.get(tmpClass);

                // The break comes after the lookup, so Object itself is checked once. A null
                // superclass stops the walk before getSuperclass could be called on null in the
                // next round.
                if (tmpClass == null || tmpClass == Object.class) {
                    break;
                }
            }

            // No accessor anywhere in the hierarchy: release the lock and leave the object
            // unregistered. Nothing is cached for this class, so the next register of the same
            // class repeats the whole walk.
            if (accessorClass == null) {
                eventAccessorLock.unlock();
                return;
            }

            // Several object classes can resolve to one accessor class, so the accessor may
            // already exist from another class's registration. In that case it is reused, and it
            // is not added to the caller lists a second time.
            eventSetInterface = eventAccessors.get(accessorClass);
            if (eventSetInterface == null) {
                try {
                    // Accessors are created reflectively through their no-argument constructor.
                    // That one instance then serves every object that resolves to its class,
                    // holding those objects through its own add.
                    eventSetInterface = (EventSetInterface) accessorClass.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }


                // Wiring happens only here, when the accessor is first created, so each matching
                // caller list gets the accessor once, however many objects later register through
                // it.
                addToCallerLists(eventSetInterface);
                // The cache is keyed by the accessor's lookup class, which unregister uses, and the
                // put happens under the lock.
                eventAccessors.put(accessorClass, eventSetInterface);
            }
            // Also cached under the object's own class, which the lookup at the top uses.
            eventAccessors.put(object.getClass(), eventSetInterface);
            // The lock covers only the lookup, creation and caching. The add below runs after it
            // is released, so adding objects never holds up other registrations.
            eventAccessorLock.unlock();
        }
        // Puts object into the accessor's own set. The caller lists hold the accessor, not the
        // object, so an object takes part in dispatch only through this add.
        eventSetInterface.add(object);
    }

    // Undoes register's add for this object. The accessor is found by the same kind of hierarchy
    // walk, and the object is removed from it. The accessor itself stays in every caller list,
    // since nothing here touches the EventCaller instances.
    @Override
    public void unregister(Object object) {
        // The walk runs without the lock because it only reads classAccessorsMap, which this class
        // never writes. If no class in the hierarchy is mapped, accessorClass ends up null.
        Class<?> tmpClass = object.getClass();
        Class<?> accessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(tmpClass);
        while (accessorClass == null) {
            tmpClass = tmpClass.getSuperclass();
            accessorClass = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(tmpClass);

            if (tmpClass == null || tmpClass == Object.class) {
                break;
            }
        }
        // The lock is held only for the cache read. A null accessorClass, or one never registered,
        // gets null back from the HashMap, and the object is left alone.
        eventAccessorLock.lock();
        EventSetInterface eventSetInterface = eventAccessors.get(accessorClass);
        eventAccessorLock.unlock();

        if (eventSetInterface != null) {
            eventSetInterface.remove(object);
        }
    }

    // Fires eventKey: flags it in initStates, runs its on-thread caller to completion, and only
    // then asks its main-thread caller to schedule a run. eventKey must be 0 to 81; -1, which
    // getObserverOffset returns for a non-match, throws ArrayIndexOutOfBoundsException here.
    @Override
    public void onStateChangeEvent(int eventKey) {
        // The flag is set before any listener runs, so a listener checking initStates during this
        // dispatch already sees its own event as fired. Accessors that get setHandler later share
        // the same record.
        initStates[eventKey] = true;
        EventCaller eventCaller = eventCallerList[eventKey];
        EventCaller eventCallerOnMain = eventCallerMainThreadList[eventKey];

        // The StateHandler constructor fills every slot from 0 to 81, so both callers exist for
        // any valid id. callAll waits whenever another thread holds that caller's writeLock, for
        // example during a concurrent add.
        if (eventCaller != null) {
            eventCaller.callAll();
        }
        // For the main-thread caller, callAll returns once the run is scheduled. Its listeners may
        // therefore run after this method returns, and several quick firings of the same id can
        // merge into one run.
        if (eventCallerOnMain != null) {
            eventCallerOnMain.callAll();
        }
    }

    // Maps a state class, or any subclass of one, to the first id of its run; for example,
    // EditorShowState gives 15 and a FrameSettings subclass gives 30. The checks run in the order
    // written and the first match wins; a class matching none returns -1.
    @Override
    public int getObserverOffset(Class observerClass) {
        // isAssignableFrom makes each test cover subclasses as well. The state class is the
        // receiver and the queried class the argument; swapping them would match superclasses
        // instead.
        if (AssetConfig.class.isAssignableFrom(observerClass)) {
            return AssetConfig_CONFIG_DIRTY;
        }
        if (FrameSettings.class.isAssignableFrom(observerClass)) {
            return FrameSettings_STATE_REVERTED;
        }
        if (UiConfigTheme.class.isAssignableFrom(observerClass)) {
            return UiConfigTheme_CONFIG_DIRTY;
        }
        if (ColorPipetteState.class.isAssignableFrom(observerClass)) {
            return ColorPipetteState_STATE_REVERTED;
        }
        if (EditorLoadSettings.class.isAssignableFrom(observerClass)) {
            return EditorLoadSettings_STATE_REVERTED;
        }
        if (UiConfigFrame.class.isAssignableFrom(observerClass)) {
            return UiConfigFrame_CONFIG_DIRTY;
        }
        if (TransformSettings.class.isAssignableFrom(observerClass)) {
            return TransformSettings_STATE_REVERTED;
        }
        if (UiState.class.isAssignableFrom(observerClass)) {
            return UiState_TOOL_MODE;
        }
        // EditorShowState answers 15, its CHANGE_SIZE, the lowest of its ids 15 to 29, rather than
        // its STATE_REVERTED at 29.
        if (EditorShowState.class.isAssignableFrom(observerClass)) {
            return EditorShowState_CHANGE_SIZE;
        }
        if (EditorSaveSettings.class.isAssignableFrom(observerClass)) {
            return EditorSaveSettings_OUTPUT_PATH;
        }
        if (LayerListSettings.class.isAssignableFrom(observerClass)) {
            return LayerListSettings_STATE_REVERTED;
        }
        if (ProgressState.class.isAssignableFrom(observerClass)) {
            return ProgressState_PREVIEW_BUSY;
        }
        if (HistoryState.class.isAssignableFrom(observerClass)) {
            return HistoryState_UNDO;
        }
        if (UiStateMenu.class.isAssignableFrom(observerClass)) {
            return UiStateMenu_ACCEPT_AND_LEAVE;
        }
        // -1 is not a valid id; passing it on to onStateChangeEvent would fail at the array index.
        return -1;
    }

    // Adds one accessor to every per-id caller whose $EventCall interface it implements, using two
    // independent instanceof tests per id, plain and MainThread, 164 in all. Because no test
    // excludes another, an accessor that listens to several events, or to both variants of one,
    // lands in each matching list. register calls this only while it holds eventAccessorLock.
    @SuppressWarnings({"SingleStatementInBlock", "StatementWithEmptyBody"})
    protected void addToCallerLists(EventSetInterface eventSetInterface) {
        // Each add also calls setHandler on the accessor, so an accessor that matches k lists
        // receives setHandler k times, always with the same stateHandler and initStates.
        if (eventSetInterface instanceof $EventCall_AssetConfig_CONFIG_DIRTY) {
            eventCallerList[AssetConfig_CONFIG_DIRTY].add(eventSetInterface);
        }
        // The MainThread test is separate from the plain one, so an accessor implementing both is
        // dispatched twice per firing: once on the firing thread and once through the main-thread
        // caller.
        if (eventSetInterface instanceof $EventCall_AssetConfig_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_AssetConfig_STATE_REVERTED) {
            eventCallerList[AssetConfig_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_AssetConfig_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[AssetConfig_STATE_REVERTED].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_ColorPipetteState_STATE_REVERTED) {
            eventCallerList[ColorPipetteState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_POSITION) {
            eventCallerList[ColorPipetteState_POSITION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_POSITION_MainThread) {
            eventCallerMainThreadList[ColorPipetteState_POSITION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_COLOR) {
            eventCallerList[ColorPipetteState_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_COLOR_MainThread) {
            eventCallerMainThreadList[ColorPipetteState_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR) {
            eventCallerList[ColorPipetteState_SMOOTH_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread) {
            eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_EditorLoadSettings_STATE_REVERTED) {
            eventCallerList[EditorLoadSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE) {
            eventCallerList[EditorLoadSettings_SOURCE_IMAGE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO) {
            eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY) {
            eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN) {
            eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread) {
            eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH) {
            eventCallerList[EditorSaveSettings_OUTPUT_PATH].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread) {
            eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY) {
            eventCallerList[EditorSaveSettings_JPEG_QUALITY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread) {
            eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE) {
            eventCallerList[EditorSaveSettings_CHANGE_SIZE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread) {
            eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_STATE_REVERTED) {
            eventCallerList[EditorSaveSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_EditorShowState_CHANGE_SIZE) {
            eventCallerList[EditorShowState_CHANGE_SIZE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_CHANGE_SIZE_MainThread) {
            eventCallerMainThreadList[EditorShowState_CHANGE_SIZE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_IMAGE_RECT) {
            eventCallerList[EditorShowState_IMAGE_RECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_IMAGE_RECT_MainThread) {
            eventCallerMainThreadList[EditorShowState_IMAGE_RECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_EDIT_MODE) {
            eventCallerList[EditorShowState_EDIT_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_EDIT_MODE_MainThread) {
            eventCallerMainThreadList[EditorShowState_EDIT_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_IS_READY) {
            eventCallerList[EditorShowState_IS_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_IS_READY_MainThread) {
            eventCallerMainThreadList[EditorShowState_IS_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_CANVAS_MODE) {
            eventCallerList[EditorShowState_CANVAS_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_CANVAS_MODE_MainThread) {
            eventCallerMainThreadList[EditorShowState_CANVAS_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_STAGE_OVERLAP) {
            eventCallerList[EditorShowState_STAGE_OVERLAP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_STAGE_OVERLAP_MainThread) {
            eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_IS_READY) {
            eventCallerList[EditorShowState_PREVIEW_IS_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread) {
            eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_TRANSFORMATION) {
            eventCallerList[EditorShowState_TRANSFORMATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_TRANSFORMATION_MainThread) {
            eventCallerMainThreadList[EditorShowState_TRANSFORMATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID) {
            eventCallerList[EditorShowState_UI_OVERLAY_INVALID].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread) {
            eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED) {
            eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread) {
            eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_DIRTY) {
            eventCallerList[EditorShowState_PREVIEW_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread) {
            eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_RENDERED) {
            eventCallerList[EditorShowState_PREVIEW_RENDERED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread) {
            eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_TOUCH_START) {
            eventCallerList[EditorShowState_LAYER_TOUCH_START].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread) {
            eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_TOUCH_END) {
            eventCallerList[EditorShowState_LAYER_TOUCH_END].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread) {
            eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_STATE_REVERTED) {
            eventCallerList[EditorShowState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[EditorShowState_STATE_REVERTED].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_FrameSettings_STATE_REVERTED) {
            eventCallerList[FrameSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[FrameSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_FRAME_CONFIG) {
            eventCallerList[FrameSettings_FRAME_CONFIG].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_FRAME_CONFIG_MainThread) {
            eventCallerMainThreadList[FrameSettings_FRAME_CONFIG].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_FRAME_SCALE) {
            eventCallerList[FrameSettings_FRAME_SCALE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_FRAME_SCALE_MainThread) {
            eventCallerMainThreadList[FrameSettings_FRAME_SCALE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_FRAME_OPACITY) {
            eventCallerList[FrameSettings_FRAME_OPACITY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_FRAME_OPACITY_MainThread) {
            eventCallerMainThreadList[FrameSettings_FRAME_OPACITY].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_HistoryState_UNDO) {
            eventCallerList[HistoryState_UNDO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_UNDO_MainThread) {
            eventCallerMainThreadList[HistoryState_UNDO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_REDO) {
            eventCallerList[HistoryState_REDO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_REDO_MainThread) {
            eventCallerMainThreadList[HistoryState_REDO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED) {
            eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread) {
            eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED) {
            eventCallerList[HistoryState_CURRENT_STATE_UPDATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread) {
            eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_HISTORY_CREATED) {
            eventCallerList[HistoryState_HISTORY_CREATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_HISTORY_CREATED_MainThread) {
            eventCallerMainThreadList[HistoryState_HISTORY_CREATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_STATE_REVERTED) {
            eventCallerList[HistoryState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[HistoryState_STATE_REVERTED].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_LayerListSettings_STATE_REVERTED) {
            eventCallerList[LayerListSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[LayerListSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_ADD_LAYER) {
            eventCallerList[LayerListSettings_ADD_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_ADD_LAYER_MainThread) {
            eventCallerMainThreadList[LayerListSettings_ADD_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_LAYER_LIST) {
            eventCallerList[LayerListSettings_LAYER_LIST].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_LAYER_LIST_MainThread) {
            eventCallerMainThreadList[LayerListSettings_LAYER_LIST].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_REMOVE_LAYER) {
            eventCallerList[LayerListSettings_REMOVE_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_REMOVE_LAYER_MainThread) {
            eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_ACTIVE_LAYER) {
            eventCallerList[LayerListSettings_ACTIVE_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread) {
            eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_SELECTED_LAYER) {
            eventCallerList[LayerListSettings_SELECTED_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_SELECTED_LAYER_MainThread) {
            eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR) {
            eventCallerList[LayerListSettings_BACKGROUND_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread) {
            eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_BRING_TO_FRONT) {
            eventCallerList[LayerListSettings_BRING_TO_FRONT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread) {
            eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY) {
            eventCallerList[LayerListSettings_PREVIEW_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread) {
            eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_ProgressState_PREVIEW_BUSY) {
            eventCallerList[ProgressState_PREVIEW_BUSY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_PREVIEW_BUSY_MainThread) {
            eventCallerMainThreadList[ProgressState_PREVIEW_BUSY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_PREVIEW_IDLE) {
            eventCallerList[ProgressState_PREVIEW_IDLE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_PREVIEW_IDLE_MainThread) {
            eventCallerMainThreadList[ProgressState_PREVIEW_IDLE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_START) {
            eventCallerList[ProgressState_EXPORT_START].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_START_MainThread) {
            eventCallerMainThreadList[ProgressState_EXPORT_START].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_FINISH) {
            eventCallerList[ProgressState_EXPORT_FINISH].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_FINISH_MainThread) {
            eventCallerMainThreadList[ProgressState_EXPORT_FINISH].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_PROGRESS) {
            eventCallerList[ProgressState_EXPORT_PROGRESS].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_PROGRESS_MainThread) {
            eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_STATE_REVERTED) {
            eventCallerList[ProgressState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[ProgressState_STATE_REVERTED].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_TransformSettings_STATE_REVERTED) {
            eventCallerList[TransformSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[TransformSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ASPECT) {
            eventCallerList[TransformSettings_ASPECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ASPECT_MainThread) {
            eventCallerMainThreadList[TransformSettings_ASPECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_CROP_RECT) {
            eventCallerList[TransformSettings_CROP_RECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_CROP_RECT_MainThread) {
            eventCallerMainThreadList[TransformSettings_CROP_RECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ROTATION) {
            eventCallerList[TransformSettings_ROTATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ROTATION_MainThread) {
            eventCallerMainThreadList[TransformSettings_ROTATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ORIENTATION) {
            eventCallerList[TransformSettings_ORIENTATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ORIENTATION_MainThread) {
            eventCallerMainThreadList[TransformSettings_ORIENTATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET) {
            eventCallerList[TransformSettings_ORIENTATION_OFFSET].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread) {
            eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP) {
            eventCallerList[TransformSettings_HORIZONTAL_FLIP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread) {
            eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE) {
            eventCallerList[TransformSettings_CROP_RECT_TRANSLATE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread) {
            eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_UiConfigFrame_CONFIG_DIRTY) {
            eventCallerList[UiConfigFrame_CONFIG_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiConfigFrame_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[UiConfigFrame_CONFIG_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiConfigFrame_STATE_REVERTED) {
            eventCallerList[UiConfigFrame_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiConfigFrame_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[UiConfigFrame_STATE_REVERTED].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY) {
            eventCallerList[UiConfigTheme_CONFIG_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread) {
            eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiConfigTheme_STATE_REVERTED) {
            eventCallerList[UiConfigTheme_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiConfigTheme_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_UiState_TOOL_MODE) {
            eventCallerList[UiState_TOOL_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiState_TOOL_MODE_MainThread) {
            eventCallerMainThreadList[UiState_TOOL_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiState_STATE_REVERTED) {
            eventCallerList[UiState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiState_STATE_REVERTED_MainThread) {
            eventCallerMainThreadList[UiState_STATE_REVERTED].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_UiStateMenu_ACCEPT_AND_LEAVE) {
            eventCallerList[UiStateMenu_ACCEPT_AND_LEAVE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_ACCEPT_AND_LEAVE_MainThread) {
            eventCallerMainThreadList[UiStateMenu_ACCEPT_AND_LEAVE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_CANCEL_AND_LEAVE) {
            eventCallerList[UiStateMenu_CANCEL_AND_LEAVE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_CANCEL_AND_LEAVE_MainThread) {
            eventCallerMainThreadList[UiStateMenu_CANCEL_AND_LEAVE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_TOOL_STACK_CHANGED) {
            eventCallerList[UiStateMenu_TOOL_STACK_CHANGED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_TOOL_STACK_CHANGED_MainThread) {
            eventCallerMainThreadList[UiStateMenu_TOOL_STACK_CHANGED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_ENTER_GROUND) {
            eventCallerList[UiStateMenu_ENTER_GROUND].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_ENTER_GROUND_MainThread) {
            eventCallerMainThreadList[UiStateMenu_ENTER_GROUND].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_ENTER_TOOL) {
            eventCallerList[UiStateMenu_ENTER_TOOL].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_ENTER_TOOL_MainThread) {
            eventCallerMainThreadList[UiStateMenu_ENTER_TOOL].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_LEAVE_TOOL) {
            eventCallerList[UiStateMenu_LEAVE_TOOL].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_LEAVE_TOOL_MainThread) {
            eventCallerMainThreadList[UiStateMenu_LEAVE_TOOL].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL) {
            eventCallerList[UiStateMenu_LEAVE_AND_REVERT_TOOL].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL_MainThread) {
            eventCallerMainThreadList[UiStateMenu_LEAVE_AND_REVERT_TOOL].add(eventSetInterface);
        }if (eventSetInterface instanceof $EventCall_UiStateMenu_ACCEPT_CLICKED) {
            eventCallerList[UiStateMenu_ACCEPT_CLICKED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_ACCEPT_CLICKED_MainThread) {
            eventCallerMainThreadList[UiStateMenu_ACCEPT_CLICKED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_CANCEL_CLICKED) {
            eventCallerList[UiStateMenu_CANCEL_CLICKED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_CANCEL_CLICKED_MainThread) {
            eventCallerMainThreadList[UiStateMenu_CANCEL_CLICKED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_CLOSE_CLICKED) {
            eventCallerList[UiStateMenu_CLOSE_CLICKED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_CLOSE_CLICKED_MainThread) {
            eventCallerMainThreadList[UiStateMenu_CLOSE_CLICKED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_SAVE_CLICKED) {
            eventCallerList[UiStateMenu_SAVE_CLICKED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_SAVE_CLICKED_MainThread) {
            eventCallerMainThreadList[UiStateMenu_SAVE_CLICKED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_REFRESH_PANEL) {
            eventCallerList[UiStateMenu_REFRESH_PANEL].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_REFRESH_PANEL_MainThread) {
            eventCallerMainThreadList[UiStateMenu_REFRESH_PANEL].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_STATE_REVERTED) {
            eventCallerList[UiStateMenu_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiStateMenu_STATE_REVERTED_MainThread) {
            // The final test fills eventCallerMainThreadList[81]. Nothing after it runs, so an
            // accessor that matched no test is cached by register while sitting in no caller list,
            // and its objects are never dispatched.
            eventCallerMainThreadList[UiStateMenu_STATE_REVERTED].add(eventSetInterface);
        }
    }

    // Runs two initializers with holderInterface: this package's INIT first, then the one in
    // ly.img.android.pesdk.ui. The instances are not kept, so whatever they do happens inside
    // their constructors, in that order.
    @Override
    public void init(SettingsHolderInterface holderInterface) {
        new INIT(holderInterface);
        new ly.img.android.pesdk.ui.INIT(holderInterface);
    }

    // One id's dispatch list: a set of accessors plus the EventCall that chooses which method to
    // invoke on each of them. writeLock serializes add against callAll, so an accessor is never
    // added from one thread while another thread is iterating this caller's set.
    protected static class EventCaller {
        /**
         * The EventCallerOnMain subclass shares this lock, and its runnable takes it too, so both
         * dispatch paths exclude adds in the same way.
         */
        protected final Lock writeLock = new ReentrantLock();
        protected StateHandler stateHandler;
        protected EventCall eventCall;
        protected String workerName;
        protected boolean[] initStates;
        /**
         * Created as an anonymous subclass of CallSet and holds accessors. Each accessor is added
         * at most once per caller, because register calls addToCallerLists only when the accessor
         * is first created.
         */
        protected CallSet<EventSetInterface> objects;

        /**
         * Every caller built by PESDKEvents receives the same stateHandler and the same initStates
         * array. workerName is the id's name exactly as it appears in idMap.
         */
        public EventCaller(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
            this.stateHandler = stateHandler;
            this.eventCall = eventCall;
            this.workerName = workerName;
            this.initStates = initStates;
            objects = new CallSet<EventSetInterface>() {};
        }

        /**
         * Configures the accessor with this caller's handler and the shared flags before it
         * becomes visible to callAll, so its first dispatch already has them. setHandler runs
         * outside the lock; only the set insertion is locked.
         */
        public void add(EventSetInterface object) {
            object.setHandler(stateHandler, initStates);
            writeLock.lock();
            objects.add(object);
            writeLock.unlock();
        }

        /**
         * Runs eventCall.call on each accessor while holding writeLock for the whole loop. Because
         * the lock is a ReentrantLock, a listener on this same thread can call add on this caller
         * without blocking, while another thread's add waits until the loop ends.
         */
        @SuppressWarnings("Convert2streamapi")
        public void callAll() {

            writeLock.lock();
            for (EventSetInterface call : objects) {
                eventCall.call(call);
            }
            writeLock.unlock();
        }
    }

    // Variant whose callAll only schedules mainThreadRunnable through ThreadUtils.runOnMainThread
    // and then returns; the runnable repeats what EventCaller.callAll does. waitForCalled lets
    // requests that arrive while a run is pending share that one run.
    protected final static class EventCallerOnMain extends EventCaller {

        /**
         * True from the moment a run is scheduled until the runnable starts. It is volatile
         * because callAll sets it under this object's monitor, while the runnable clears it
         * without taking that monitor, possibly on another thread.
         */
        protected volatile boolean waitForCalled = false;
        /**
         * One runnable per caller, reused for every scheduled run, so scheduling passes the same
         * object each time.
         */
        ThreadUtils.MainThreadRunnable mainThreadRunnable = new ThreadUtils.MainThreadRunnable() {
            public void run() {
                // Cleared before the loop, not after, so an event arriving while listeners run
                // schedules a fresh run instead of being dropped. Trace: callAll schedules, a
                // second callAll returns early, the runnable starts and clears the flag, and a
                // third callAll schedules again, so three calls give two runs.
                waitForCalled = false;
                // Takes the inherited writeLock so this loop, like EventCaller.callAll, cannot
                // overlap an add to this same caller.
                writeLock.lock();
                for (EventSetInterface call : objects) {
                    eventCall.call(call);
                }
                writeLock.unlock();
            }
        };

        /**
         * Same setup as EventCaller. Each instance creates its own mainThreadRunnable, so the
         * main-thread callers for different ids schedule separate runnables and never suppress
         * each other.
         */
        public EventCallerOnMain(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
            super(stateHandler, initStates, workerName, eventCall);
        }

        /**
         * synchronized makes the test and set of waitForCalled one step, so two threads calling at
         * once cannot both schedule. A call made while a run is pending returns at once; the
         * pending run reads the accessor set only when it starts.
         */
        @Override
        public synchronized void callAll() {
            if (waitForCalled) {
                return;
            }
            waitForCalled = true;
            // Scheduling happens after the flag is set, so even if the runnable starts before this
            // call returns, its clear still follows the set and the flag is not left at true.
            ThreadUtils.runOnMainThread(mainThreadRunnable);
        }
    }

}
