/*
 * Routes state-change events, identified by dense integer ids 0 to 64, to listener objects, both
 * synchronously on the reporting thread and coalesced onto the main thread. The StateHandler
 * constructor builds, for each id, one EventCaller and one EventCallerOnMain, and records the id
 * under its name in idMap. register finds a listener's accessor class by walking up its superclass
 * chain, creates one EventSetInterface per accessor class, links it into every caller whose call
 * interface it implements, and then adds the listener to that set. onStateChangeEvent marks the id
 * in the shared initStates array and runs both callers for that id.
 */
package ly.img.android.pesdk.backend.frame;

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
import ly.img.android.events.$EventCall_UiConfigTheme_CONFIG_DIRTY;
import ly.img.android.events.$EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread;
import ly.img.android.events.$EventCall_UiConfigTheme_STATE_REVERTED;
import ly.img.android.events.$EventCall_UiConfigTheme_STATE_REVERTED_MainThread;
import ly.img.android.pesdk.backend.frame.events.$EventAccessorMap;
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
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.utils.CallSet;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Event identifiers of the state classes and the dispatch of their change events
 * to registered listeners, on the calling thread and on the main thread.
 */
public class PESDKEvents implements EventHandlerInterface {

    /**
     * Every id below is a distinct value from 0 to 64 and is used directly as an index into
     * initStates and both caller arrays. A new id must therefore stay below EVENT_COUNT and must
     * not reuse a value. Each state class owns a contiguous block of ids; AssetConfig's block is 0
     * to 1, and getObserverOffset returns 0 for it.
     */
    private static final String CLASS_AssetConfig = "ly.img.android.pesdk.backend.model.state.AssetConfig";
    public static final int AssetConfig_CONFIG_DIRTY = 0;
    public static final int AssetConfig_STATE_REVERTED = 1;

    /**
     * ColorPipetteState owns ids 2 to 5. getObserverOffset returns 2, the first id of the block,
     * for this class and for any subclass of it.
     */
    private static final String CLASS_ColorPipetteState = "ly.img.android.pesdk.backend.model.state.ColorPipetteState";
    public static final int ColorPipetteState_STATE_REVERTED = 2;
    public static final int ColorPipetteState_POSITION = 3;
    public static final int ColorPipetteState_COLOR = 4;
    public static final int ColorPipetteState_SMOOTH_COLOR = 5;

    /**
     * EditorLoadSettings owns ids 6 to 10, and its offset from getObserverOffset is 6.
     * STATE_REVERTED opens this block, as it does for several other classes.
     */
    private static final String CLASS_EditorLoadSettings = "ly.img.android.pesdk.backend.model.state.EditorLoadSettings";
    public static final int EditorLoadSettings_STATE_REVERTED = 6;
    public static final int EditorLoadSettings_SOURCE_IMAGE = 7;
    public static final int EditorLoadSettings_SOURCE_IMAGE_INFO = 8;
    public static final int EditorLoadSettings_PREVIEW_IMAGE_READY = 9;
    public static final int EditorLoadSettings_IMAGE_IS_BROKEN = 10;

    /**
     * EditorSaveSettings owns ids 11 to 14. Here STATE_REVERTED comes last at 14, and OUTPUT_PATH
     * at 11 opens the block, so getObserverOffset returns 11 for this class.
     */
    private static final String CLASS_EditorSaveSettings = "ly.img.android.pesdk.backend.model.state.EditorSaveSettings";
    public static final int EditorSaveSettings_OUTPUT_PATH = 11;
    public static final int EditorSaveSettings_JPEG_QUALITY = 12;
    public static final int EditorSaveSettings_CHANGE_SIZE = 13;
    public static final int EditorSaveSettings_STATE_REVERTED = 14;

    /**
     * EditorShowState owns ids 15 to 29, the largest block. getObserverOffset returns 15,
     * CHANGE_SIZE, for this class.
     */
    private static final String CLASS_EditorShowState = "ly.img.android.pesdk.backend.model.state.EditorShowState"; 
    public static final int EditorShowState_CHANGE_SIZE = 15;
    public static final int EditorShowState_IMAGE_RECT = 16;
    public static final int EditorShowState_EDIT_MODE = 17;
    public static final int EditorShowState_IS_READY = 18;
    public static final int EditorShowState_CANVAS_MODE = 19;
    public static final int EditorShowState_STAGE_OVERLAP = 20;
    /**
     * PREVIEW_RENDERED takes 26 even though it is declared before ids 21 to 25. Only the value
     * matters for indexing, so the block 15 to 29 still has no gap and no duplicate.
     */
    public static final int EditorShowState_PREVIEW_RENDERED = 26;
    public static final int EditorShowState_PREVIEW_IS_READY = 21;
    public static final int EditorShowState_TRANSFORMATION = 22;
    public static final int EditorShowState_UI_OVERLAY_INVALID = 23;
    public static final int EditorShowState_LAYER_DOUBLE_TAPPED = 24;
    public static final int EditorShowState_PREVIEW_DIRTY = 25;
    public static final int EditorShowState_LAYER_TOUCH_START = 27;
    public static final int EditorShowState_LAYER_TOUCH_END = 28;
    public static final int EditorShowState_STATE_REVERTED = 29;

    /**
     * FrameSettings owns ids 30 to 33, and its offset is 30, STATE_REVERTED.
     */
    private static final String CLASS_FrameSettings = "ly.img.android.pesdk.backend.model.state.FrameSettings";
    public static final int FrameSettings_STATE_REVERTED = 30;
    public static final int FrameSettings_FRAME_CONFIG = 31;
    public static final int FrameSettings_FRAME_SCALE = 32;
    public static final int FrameSettings_FRAME_OPACITY = 33;

    /**
     * HistoryState owns ids 34 to 39. getObserverOffset returns 34, UNDO, the first id of the
     * block.
     */
    private static final String CLASS_HistoryState = "ly.img.android.pesdk.backend.model.state.HistoryState";
    public static final int HistoryState_UNDO = 34;
    public static final int HistoryState_REDO = 35;
    public static final int HistoryState_HISTORY_LEVEL_LIST_CREATED = 36;
    public static final int HistoryState_CURRENT_STATE_UPDATED = 37;
    public static final int HistoryState_HISTORY_CREATED = 38;
    public static final int HistoryState_STATE_REVERTED = 39;

    /**
     * LayerListSettings owns ids 40 to 48, and its offset is 40.
     */
    private static final String CLASS_LayerListSettings = "ly.img.android.pesdk.backend.model.state.LayerListSettings";
    public static final int LayerListSettings_STATE_REVERTED = 40;
    public static final int LayerListSettings_ADD_LAYER = 41;
    /**
     * REMOVE_LAYER is 43 but is declared before LAYER_LIST at 42. The constructor and
     * addToCallerLists address both by constant, so their declaration order has no effect.
     */
    public static final int LayerListSettings_REMOVE_LAYER = 43;
    public static final int LayerListSettings_LAYER_LIST = 42;
    public static final int LayerListSettings_ACTIVE_LAYER = 44;
    public static final int LayerListSettings_SELECTED_LAYER = 45;
    public static final int LayerListSettings_BACKGROUND_COLOR = 46;
    public static final int LayerListSettings_BRING_TO_FRONT = 47;
    public static final int LayerListSettings_PREVIEW_DIRTY = 48;

    /**
     * ProgressState owns ids 49 to 54, and getObserverOffset returns 49, PREVIEW_BUSY.
     */
    private static final String CLASS_ProgressState = "ly.img.android.pesdk.backend.model.state.ProgressState";
    public static final int ProgressState_PREVIEW_BUSY = 49;
    public static final int ProgressState_PREVIEW_IDLE = 50;
    public static final int ProgressState_EXPORT_START = 51;
    public static final int ProgressState_EXPORT_FINISH = 52;
    public static final int ProgressState_EXPORT_PROGRESS = 53;
    public static final int ProgressState_STATE_REVERTED = 54;

    /**
     * TransformSettings owns ids 55 to 62, and its offset is 55.
     */
    private static final String CLASS_TransformSettings = "ly.img.android.pesdk.backend.model.state.TransformSettings";
    public static final int TransformSettings_STATE_REVERTED = 55;
    public static final int TransformSettings_ASPECT = 56;
    public static final int TransformSettings_CROP_RECT = 57;
    public static final int TransformSettings_ROTATION = 58;
    public static final int TransformSettings_ORIENTATION = 59;
    public static final int TransformSettings_ORIENTATION_OFFSET = 60;
    public static final int TransformSettings_HORIZONTAL_FLIP = 61;
    public static final int TransformSettings_CROP_RECT_TRANSLATE = 62;

    /**
     * UiConfigTheme owns the last two ids, 63 and 64, and its offset is 63.
     */
    private static final String CLASS_UiConfigTheme = "ly.img.android.pesdk.ui.model.state.UiConfigTheme"; 
    public static final int UiConfigTheme_CONFIG_DIRTY = 63;
    public static final int UiConfigTheme_STATE_REVERTED = 64;
    /**
     * Sizes initStates and both caller arrays. It is one more than the highest id, 64. An id of 65
     * added without raising this value makes the constructor's first array store for it throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int EVENT_COUNT = 65;
    /**
     * Guards writes to eventAccessors in register and the lookup in unregister. register takes it
     * only after its first lookup has missed.
     */
    protected Lock eventAccessorLock = new ReentrantLock();
    /**
     * Maps each event name, such as "AssetConfig_CONFIG_DIRTY", to its id. It is filled once in
     * the StateHandler constructor and returned by getIdMap as the same map object.
     */
    public HashMap<String, Integer> idMap = new HashMap<>();
    /**
     * Holds one flag per id. onStateChangeEvent sets a flag to true the first time it sees that
     * id, and this class never clears it. The same array object is passed to every EventCaller
     * and, through setHandler, to every linked event set, so all of them read the same flags.
     */
    private boolean[] initStates;
    /**
     * Indexed by id. Each entry calls its event sets on the thread that calls onStateChangeEvent,
     * before that call returns.
     */
    private EventCaller[] eventCallerList;
    /**
     * Indexed by id. Each entry posts its dispatch to the main thread and drops further requests
     * while a post is still pending.
     */
    private EventCaller[] eventCallerMainThreadList;
    /**
     * Keyed both by accessor class and by each registered listener class. Each key maps to the one
     * EventSetInterface shared by every listener that resolves to the same accessor class.
     */
    private HashMap<Class<?>, EventSetInterface> eventAccessors = new HashMap<>();

    @Keep
    public PESDKEvents() {
    }

    /**
     * Builds the per-id tables. The three arrays are created first because every EventCaller
     * receives the initStates reference when it is constructed. Replacing the array afterwards
     * would leave the callers and their sets holding the old array.
     */
    @Keep
    public PESDKEvents(StateHandler stateHandler) {
        this.initStates = new boolean[EVENT_COUNT];
        this.eventCallerList = new EventCaller[EVENT_COUNT];
        this.eventCallerMainThreadList = new EventCaller[EVENT_COUNT];

        // Each event takes three steps: its name goes into idMap, then a synchronous caller and a
        // main-thread caller are stored at its id. Both wrap the CALL_INTERFACE of the matching
        // $EventCall type, and the _MainThread variant is the one paired with EventCallerOnMain.
        idMap.put("AssetConfig_CONFIG_DIRTY", AssetConfig_CONFIG_DIRTY);
        this.eventCallerList[AssetConfig_CONFIG_DIRTY] = new EventCaller(stateHandler, this.initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY.CALL_INTERFACE);
        this.eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler, this.initStates, "AssetConfig_CONFIG_DIRTY", $EventCall_AssetConfig_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("AssetConfig_STATE_REVERTED", AssetConfig_STATE_REVERTED);
        this.eventCallerList[AssetConfig_STATE_REVERTED] = new EventCaller(stateHandler, this.initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[AssetConfig_STATE_REVERTED] = new EventCallerOnMain(stateHandler, this.initStates, "AssetConfig_STATE_REVERTED", $EventCall_AssetConfig_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // These are the ColorPipetteState entries, ids 2 to 5. The order in which they are stored
        // has no effect on dispatch, because every later access goes through the id constant.
        idMap.put("ColorPipetteState_STATE_REVERTED", ColorPipetteState_STATE_REVERTED);
        this.eventCallerList[ColorPipetteState_STATE_REVERTED] = new EventCaller(stateHandler, this.initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, this.initStates, "ColorPipetteState_STATE_REVERTED", $EventCall_ColorPipetteState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("ColorPipetteState_POSITION", ColorPipetteState_POSITION);
        this.eventCallerList[ColorPipetteState_POSITION] = new EventCaller(stateHandler, this.initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION.CALL_INTERFACE);
        this.eventCallerMainThreadList[ColorPipetteState_POSITION] = new EventCallerOnMain(stateHandler, this.initStates, "ColorPipetteState_POSITION", $EventCall_ColorPipetteState_POSITION_MainThread.CALL_INTERFACE);
        idMap.put("ColorPipetteState_COLOR", ColorPipetteState_COLOR);
        this.eventCallerList[ColorPipetteState_COLOR] = new EventCaller(stateHandler, this.initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR.CALL_INTERFACE);
        this.eventCallerMainThreadList[ColorPipetteState_COLOR] = new EventCallerOnMain(stateHandler, this.initStates, "ColorPipetteState_COLOR", $EventCall_ColorPipetteState_COLOR_MainThread.CALL_INTERFACE);
        idMap.put("ColorPipetteState_SMOOTH_COLOR", ColorPipetteState_SMOOTH_COLOR);
        this.eventCallerList[ColorPipetteState_SMOOTH_COLOR] = new EventCaller(stateHandler, this.initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR.CALL_INTERFACE);
        this.eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR] = new EventCallerOnMain(stateHandler, this.initStates, "ColorPipetteState_SMOOTH_COLOR", $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread.CALL_INTERFACE);
        // These are the EditorLoadSettings entries, ids 6 to 10, with STATE_REVERTED stored first
        // to match its lowest value.
        idMap.put("EditorLoadSettings_STATE_REVERTED", EditorLoadSettings_STATE_REVERTED);
        this.eventCallerList[EditorLoadSettings_STATE_REVERTED] = new EventCaller(stateHandler, this.initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, this.initStates, "EditorLoadSettings_STATE_REVERTED", $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_SOURCE_IMAGE", EditorLoadSettings_SOURCE_IMAGE);
        this.eventCallerList[EditorLoadSettings_SOURCE_IMAGE] = new EventCaller(stateHandler, this.initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE] = new EventCallerOnMain(stateHandler, this.initStates, "EditorLoadSettings_SOURCE_IMAGE", $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_SOURCE_IMAGE_INFO", EditorLoadSettings_SOURCE_IMAGE_INFO);
        this.eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO] = new EventCaller(stateHandler, this.initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO] = new EventCallerOnMain(stateHandler, this.initStates, "EditorLoadSettings_SOURCE_IMAGE_INFO", $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_PREVIEW_IMAGE_READY", EditorLoadSettings_PREVIEW_IMAGE_READY);
        this.eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY] = new EventCaller(stateHandler, this.initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY] = new EventCallerOnMain(stateHandler, this.initStates, "EditorLoadSettings_PREVIEW_IMAGE_READY", $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread.CALL_INTERFACE);
        idMap.put("EditorLoadSettings_IMAGE_IS_BROKEN", EditorLoadSettings_IMAGE_IS_BROKEN);
        this.eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN] = new EventCaller(stateHandler, this.initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN] = new EventCallerOnMain(stateHandler, this.initStates, "EditorLoadSettings_IMAGE_IS_BROKEN", $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread.CALL_INTERFACE);
        // These are the EditorSaveSettings entries, ids 11 to 14. STATE_REVERTED is stored last
        // here, matching its value of 14.
        idMap.put("EditorSaveSettings_OUTPUT_PATH", EditorSaveSettings_OUTPUT_PATH);
        this.eventCallerList[EditorSaveSettings_OUTPUT_PATH] = new EventCaller(stateHandler, this.initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH] = new EventCallerOnMain(stateHandler, this.initStates, "EditorSaveSettings_OUTPUT_PATH", $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread.CALL_INTERFACE);
        idMap.put("EditorSaveSettings_JPEG_QUALITY", EditorSaveSettings_JPEG_QUALITY);
        this.eventCallerList[EditorSaveSettings_JPEG_QUALITY] = new EventCaller(stateHandler, this.initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY] = new EventCallerOnMain(stateHandler, this.initStates, "EditorSaveSettings_JPEG_QUALITY", $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread.CALL_INTERFACE);
        idMap.put("EditorSaveSettings_CHANGE_SIZE", EditorSaveSettings_CHANGE_SIZE);
        this.eventCallerList[EditorSaveSettings_CHANGE_SIZE] = new EventCaller(stateHandler, this.initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE] = new EventCallerOnMain(stateHandler, this.initStates, "EditorSaveSettings_CHANGE_SIZE", $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread.CALL_INTERFACE);
        idMap.put("EditorSaveSettings_STATE_REVERTED", EditorSaveSettings_STATE_REVERTED);
        this.eventCallerList[EditorSaveSettings_STATE_REVERTED] = new EventCaller(stateHandler, this.initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, this.initStates, "EditorSaveSettings_STATE_REVERTED", $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // These are the EditorShowState entries, ids 15 to 29. PREVIEW_DIRTY (25) is stored before
        // PREVIEW_RENDERED (26), the reverse of the constants' order, and each still lands at its
        // own index.
        idMap.put("EditorShowState_CHANGE_SIZE", EditorShowState_CHANGE_SIZE);
        this.eventCallerList[EditorShowState_CHANGE_SIZE] = new EventCaller(stateHandler, this.initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_CHANGE_SIZE] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_CHANGE_SIZE", $EventCall_EditorShowState_CHANGE_SIZE_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_IMAGE_RECT", EditorShowState_IMAGE_RECT);
        this.eventCallerList[EditorShowState_IMAGE_RECT] = new EventCaller(stateHandler, this.initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_IMAGE_RECT] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_IMAGE_RECT", $EventCall_EditorShowState_IMAGE_RECT_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_EDIT_MODE", EditorShowState_EDIT_MODE);
        this.eventCallerList[EditorShowState_EDIT_MODE] = new EventCaller(stateHandler, this.initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_EDIT_MODE] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_EDIT_MODE", $EventCall_EditorShowState_EDIT_MODE_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_IS_READY", EditorShowState_IS_READY);
        this.eventCallerList[EditorShowState_IS_READY] = new EventCaller(stateHandler, this.initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_IS_READY] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_IS_READY", $EventCall_EditorShowState_IS_READY_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_CANVAS_MODE", EditorShowState_CANVAS_MODE);
        this.eventCallerList[EditorShowState_CANVAS_MODE] = new EventCaller(stateHandler, this.initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_CANVAS_MODE] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_CANVAS_MODE", $EventCall_EditorShowState_CANVAS_MODE_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_STAGE_OVERLAP", EditorShowState_STAGE_OVERLAP);
        this.eventCallerList[EditorShowState_STAGE_OVERLAP] = new EventCaller(stateHandler, this.initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_STAGE_OVERLAP", $EventCall_EditorShowState_STAGE_OVERLAP_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_PREVIEW_IS_READY", EditorShowState_PREVIEW_IS_READY);
        this.eventCallerList[EditorShowState_PREVIEW_IS_READY] = new EventCaller(stateHandler, this.initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_PREVIEW_IS_READY", $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_TRANSFORMATION", EditorShowState_TRANSFORMATION);
        this.eventCallerList[EditorShowState_TRANSFORMATION] = new EventCaller(stateHandler, this.initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_TRANSFORMATION] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_TRANSFORMATION", $EventCall_EditorShowState_TRANSFORMATION_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_UI_OVERLAY_INVALID", EditorShowState_UI_OVERLAY_INVALID);
        this.eventCallerList[EditorShowState_UI_OVERLAY_INVALID] = new EventCaller(stateHandler, this.initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_UI_OVERLAY_INVALID", $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_LAYER_DOUBLE_TAPPED", EditorShowState_LAYER_DOUBLE_TAPPED);
        this.eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED] = new EventCaller(stateHandler, this.initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_LAYER_DOUBLE_TAPPED", $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_PREVIEW_DIRTY", EditorShowState_PREVIEW_DIRTY);
        this.eventCallerList[EditorShowState_PREVIEW_DIRTY] = new EventCaller(stateHandler, this.initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_PREVIEW_DIRTY", $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_PREVIEW_RENDERED", EditorShowState_PREVIEW_RENDERED);
        this.eventCallerList[EditorShowState_PREVIEW_RENDERED] = new EventCaller(stateHandler, this.initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_PREVIEW_RENDERED", $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_LAYER_TOUCH_START", EditorShowState_LAYER_TOUCH_START);
        this.eventCallerList[EditorShowState_LAYER_TOUCH_START] = new EventCaller(stateHandler, this.initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_LAYER_TOUCH_START", $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_LAYER_TOUCH_END", EditorShowState_LAYER_TOUCH_END);
        this.eventCallerList[EditorShowState_LAYER_TOUCH_END] = new EventCaller(stateHandler, this.initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_LAYER_TOUCH_END", $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread.CALL_INTERFACE);
        idMap.put("EditorShowState_STATE_REVERTED", EditorShowState_STATE_REVERTED);
        this.eventCallerList[EditorShowState_STATE_REVERTED] = new EventCaller(stateHandler, this.initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[EditorShowState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, this.initStates, "EditorShowState_STATE_REVERTED", $EventCall_EditorShowState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // These are the FrameSettings entries, ids 30 to 33.
        idMap.put("FrameSettings_STATE_REVERTED", FrameSettings_STATE_REVERTED);
        this.eventCallerList[FrameSettings_STATE_REVERTED] = new EventCaller(stateHandler, this.initStates, "FrameSettings_STATE_REVERTED", $EventCall_FrameSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[FrameSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, this.initStates, "FrameSettings_STATE_REVERTED", $EventCall_FrameSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("FrameSettings_FRAME_CONFIG", FrameSettings_FRAME_CONFIG);
        this.eventCallerList[FrameSettings_FRAME_CONFIG] = new EventCaller(stateHandler, this.initStates, "FrameSettings_FRAME_CONFIG", $EventCall_FrameSettings_FRAME_CONFIG.CALL_INTERFACE);
        this.eventCallerMainThreadList[FrameSettings_FRAME_CONFIG] = new EventCallerOnMain(stateHandler, this.initStates, "FrameSettings_FRAME_CONFIG", $EventCall_FrameSettings_FRAME_CONFIG_MainThread.CALL_INTERFACE);
        idMap.put("FrameSettings_FRAME_SCALE", FrameSettings_FRAME_SCALE);
        this.eventCallerList[FrameSettings_FRAME_SCALE] = new EventCaller(stateHandler, this.initStates, "FrameSettings_FRAME_SCALE", $EventCall_FrameSettings_FRAME_SCALE.CALL_INTERFACE);
        this.eventCallerMainThreadList[FrameSettings_FRAME_SCALE] = new EventCallerOnMain(stateHandler, this.initStates, "FrameSettings_FRAME_SCALE", $EventCall_FrameSettings_FRAME_SCALE_MainThread.CALL_INTERFACE);
        idMap.put("FrameSettings_FRAME_OPACITY", FrameSettings_FRAME_OPACITY);
        this.eventCallerList[FrameSettings_FRAME_OPACITY] = new EventCaller(stateHandler, this.initStates, "FrameSettings_FRAME_OPACITY", $EventCall_FrameSettings_FRAME_OPACITY.CALL_INTERFACE);
        this.eventCallerMainThreadList[FrameSettings_FRAME_OPACITY] = new EventCallerOnMain(stateHandler, this.initStates, "FrameSettings_FRAME_OPACITY", $EventCall_FrameSettings_FRAME_OPACITY_MainThread.CALL_INTERFACE);
        // These are the HistoryState entries, ids 34 to 39, stored in the same order as their
        // values.
        idMap.put("HistoryState_UNDO", HistoryState_UNDO);
        this.eventCallerList[HistoryState_UNDO] = new EventCaller(stateHandler, this.initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO.CALL_INTERFACE);
        this.eventCallerMainThreadList[HistoryState_UNDO] = new EventCallerOnMain(stateHandler, this.initStates, "HistoryState_UNDO", $EventCall_HistoryState_UNDO_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_REDO", HistoryState_REDO);
        this.eventCallerList[HistoryState_REDO] = new EventCaller(stateHandler, this.initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO.CALL_INTERFACE);
        this.eventCallerMainThreadList[HistoryState_REDO] = new EventCallerOnMain(stateHandler, this.initStates, "HistoryState_REDO", $EventCall_HistoryState_REDO_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_HISTORY_LEVEL_LIST_CREATED", HistoryState_HISTORY_LEVEL_LIST_CREATED);
        this.eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED] = new EventCaller(stateHandler, this.initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED.CALL_INTERFACE);
        this.eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED] = new EventCallerOnMain(stateHandler, this.initStates, "HistoryState_HISTORY_LEVEL_LIST_CREATED", $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_CURRENT_STATE_UPDATED", HistoryState_CURRENT_STATE_UPDATED);
        this.eventCallerList[HistoryState_CURRENT_STATE_UPDATED] = new EventCaller(stateHandler, this.initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED.CALL_INTERFACE);
        this.eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED] = new EventCallerOnMain(stateHandler, this.initStates, "HistoryState_CURRENT_STATE_UPDATED", $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_HISTORY_CREATED", HistoryState_HISTORY_CREATED);
        this.eventCallerList[HistoryState_HISTORY_CREATED] = new EventCaller(stateHandler, this.initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED.CALL_INTERFACE);
        this.eventCallerMainThreadList[HistoryState_HISTORY_CREATED] = new EventCallerOnMain(stateHandler, this.initStates, "HistoryState_HISTORY_CREATED", $EventCall_HistoryState_HISTORY_CREATED_MainThread.CALL_INTERFACE);
        idMap.put("HistoryState_STATE_REVERTED", HistoryState_STATE_REVERTED);
        this.eventCallerList[HistoryState_STATE_REVERTED] = new EventCaller(stateHandler, this.initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[HistoryState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, this.initStates, "HistoryState_STATE_REVERTED", $EventCall_HistoryState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // These are the LayerListSettings entries, ids 40 to 48. LAYER_LIST (42) is stored before
        // REMOVE_LAYER (43), in value order, though the constants declare them the other way
        // round.
        idMap.put("LayerListSettings_STATE_REVERTED", LayerListSettings_STATE_REVERTED);
        this.eventCallerList[LayerListSettings_STATE_REVERTED] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_STATE_REVERTED", $EventCall_LayerListSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_ADD_LAYER", LayerListSettings_ADD_LAYER);
        this.eventCallerList[LayerListSettings_ADD_LAYER] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_ADD_LAYER] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_ADD_LAYER", $EventCall_LayerListSettings_ADD_LAYER_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_LAYER_LIST", LayerListSettings_LAYER_LIST);
        this.eventCallerList[LayerListSettings_LAYER_LIST] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_LAYER_LIST] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_LAYER_LIST", $EventCall_LayerListSettings_LAYER_LIST_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_REMOVE_LAYER", LayerListSettings_REMOVE_LAYER);
        this.eventCallerList[LayerListSettings_REMOVE_LAYER] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_REMOVE_LAYER", $EventCall_LayerListSettings_REMOVE_LAYER_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_ACTIVE_LAYER", LayerListSettings_ACTIVE_LAYER);
        this.eventCallerList[LayerListSettings_ACTIVE_LAYER] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_ACTIVE_LAYER", $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_SELECTED_LAYER", LayerListSettings_SELECTED_LAYER);
        this.eventCallerList[LayerListSettings_SELECTED_LAYER] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_SELECTED_LAYER", $EventCall_LayerListSettings_SELECTED_LAYER_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_BACKGROUND_COLOR", LayerListSettings_BACKGROUND_COLOR);
        this.eventCallerList[LayerListSettings_BACKGROUND_COLOR] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_BACKGROUND_COLOR", $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_BRING_TO_FRONT", LayerListSettings_BRING_TO_FRONT);
        this.eventCallerList[LayerListSettings_BRING_TO_FRONT] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_BRING_TO_FRONT", $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread.CALL_INTERFACE);
        idMap.put("LayerListSettings_PREVIEW_DIRTY", LayerListSettings_PREVIEW_DIRTY);
        this.eventCallerList[LayerListSettings_PREVIEW_DIRTY] = new EventCaller(stateHandler, this.initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY.CALL_INTERFACE);
        this.eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY] = new EventCallerOnMain(stateHandler, this.initStates, "LayerListSettings_PREVIEW_DIRTY", $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread.CALL_INTERFACE);
        // These are the ProgressState entries, ids 49 to 54.
        idMap.put("ProgressState_PREVIEW_BUSY", ProgressState_PREVIEW_BUSY);
        this.eventCallerList[ProgressState_PREVIEW_BUSY] = new EventCaller(stateHandler, this.initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY.CALL_INTERFACE);
        this.eventCallerMainThreadList[ProgressState_PREVIEW_BUSY] = new EventCallerOnMain(stateHandler, this.initStates, "ProgressState_PREVIEW_BUSY", $EventCall_ProgressState_PREVIEW_BUSY_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_PREVIEW_IDLE", ProgressState_PREVIEW_IDLE);
        this.eventCallerList[ProgressState_PREVIEW_IDLE] = new EventCaller(stateHandler, this.initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE.CALL_INTERFACE);
        this.eventCallerMainThreadList[ProgressState_PREVIEW_IDLE] = new EventCallerOnMain(stateHandler, this.initStates, "ProgressState_PREVIEW_IDLE", $EventCall_ProgressState_PREVIEW_IDLE_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_EXPORT_START", ProgressState_EXPORT_START);
        this.eventCallerList[ProgressState_EXPORT_START] = new EventCaller(stateHandler, this.initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START.CALL_INTERFACE);
        this.eventCallerMainThreadList[ProgressState_EXPORT_START] = new EventCallerOnMain(stateHandler, this.initStates, "ProgressState_EXPORT_START", $EventCall_ProgressState_EXPORT_START_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_EXPORT_FINISH", ProgressState_EXPORT_FINISH);
        this.eventCallerList[ProgressState_EXPORT_FINISH] = new EventCaller(stateHandler, this.initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH.CALL_INTERFACE);
        this.eventCallerMainThreadList[ProgressState_EXPORT_FINISH] = new EventCallerOnMain(stateHandler, this.initStates, "ProgressState_EXPORT_FINISH", $EventCall_ProgressState_EXPORT_FINISH_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_EXPORT_PROGRESS", ProgressState_EXPORT_PROGRESS);
        this.eventCallerList[ProgressState_EXPORT_PROGRESS] = new EventCaller(stateHandler, this.initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS.CALL_INTERFACE);
        this.eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS] = new EventCallerOnMain(stateHandler, this.initStates, "ProgressState_EXPORT_PROGRESS", $EventCall_ProgressState_EXPORT_PROGRESS_MainThread.CALL_INTERFACE);
        idMap.put("ProgressState_STATE_REVERTED", ProgressState_STATE_REVERTED);
        this.eventCallerList[ProgressState_STATE_REVERTED] = new EventCaller(stateHandler, this.initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[ProgressState_STATE_REVERTED] = new EventCallerOnMain(stateHandler, this.initStates, "ProgressState_STATE_REVERTED", $EventCall_ProgressState_STATE_REVERTED_MainThread.CALL_INTERFACE);
        // These are the TransformSettings entries, ids 55 to 62.
        idMap.put("TransformSettings_STATE_REVERTED", TransformSettings_STATE_REVERTED);
        this.eventCallerList[TransformSettings_STATE_REVERTED] = new EventCaller(stateHandler, this.initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_STATE_REVERTED] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_STATE_REVERTED", $EventCall_TransformSettings_STATE_REVERTED_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_ASPECT", TransformSettings_ASPECT);
        this.eventCallerList[TransformSettings_ASPECT] = new EventCaller(stateHandler, this.initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_ASPECT] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_ASPECT", $EventCall_TransformSettings_ASPECT_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_CROP_RECT", TransformSettings_CROP_RECT);
        this.eventCallerList[TransformSettings_CROP_RECT] = new EventCaller(stateHandler, this.initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_CROP_RECT] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_CROP_RECT", $EventCall_TransformSettings_CROP_RECT_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_ROTATION", TransformSettings_ROTATION);
        this.eventCallerList[TransformSettings_ROTATION] = new EventCaller(stateHandler, this.initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_ROTATION] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_ROTATION", $EventCall_TransformSettings_ROTATION_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_ORIENTATION", TransformSettings_ORIENTATION);
        this.eventCallerList[TransformSettings_ORIENTATION] = new EventCaller(stateHandler, this.initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_ORIENTATION] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_ORIENTATION", $EventCall_TransformSettings_ORIENTATION_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_ORIENTATION_OFFSET", TransformSettings_ORIENTATION_OFFSET);
        this.eventCallerList[TransformSettings_ORIENTATION_OFFSET] = new EventCaller(stateHandler, this.initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_ORIENTATION_OFFSET", $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_HORIZONTAL_FLIP", TransformSettings_HORIZONTAL_FLIP);
        this.eventCallerList[TransformSettings_HORIZONTAL_FLIP] = new EventCaller(stateHandler, this.initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_HORIZONTAL_FLIP", $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread.CALL_INTERFACE);
        idMap.put("TransformSettings_CROP_RECT_TRANSLATE", TransformSettings_CROP_RECT_TRANSLATE);
        this.eventCallerList[TransformSettings_CROP_RECT_TRANSLATE] = new EventCaller(stateHandler, this.initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE.CALL_INTERFACE);
        this.eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE] = new EventCallerOnMain(stateHandler, this.initStates, "TransformSettings_CROP_RECT_TRANSLATE", $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread.CALL_INTERFACE);
        // These are the last two slots, 63 and 64. After them, every index from 0 to 64 holds a
        // non-null caller in both arrays and every name in idMap has a matching entry.
        idMap.put("UiConfigTheme_CONFIG_DIRTY", UiConfigTheme_CONFIG_DIRTY);
        this.eventCallerList[UiConfigTheme_CONFIG_DIRTY] = new EventCaller(stateHandler, this.initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY] = new EventCallerOnMain(stateHandler, this.initStates, "UiConfigTheme_CONFIG_DIRTY", $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread.CALL_INTERFACE);
        idMap.put("UiConfigTheme_STATE_REVERTED", UiConfigTheme_STATE_REVERTED);
        this.eventCallerList[UiConfigTheme_STATE_REVERTED] = new EventCaller(stateHandler, this.initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED.CALL_INTERFACE);
        this.eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED] = new EventCallerOnMain(stateHandler, this.initStates, "UiConfigTheme_STATE_REVERTED", $EventCall_UiConfigTheme_STATE_REVERTED_MainThread.CALL_INTERFACE);
    }

    /**
     * Returns the live map rather than a copy, so a caller's change to it is visible to everyone
     * holding this handler.
     */
    @Override
    public HashMap<String, Integer> getIdMap() {
        return idMap;
    }

    @Override
    public void register(Object objectListener) {
        // This is the fast path. A listener class registered before maps straight to its set,
        // which skips both the lock and the hierarchy walk. For example, a second instance of an
        // already registered class only gets added to the existing set at the end of this method.
        EventSetInterface eventSetInterface = this.eventAccessors.get(objectListener.getClass());
        if (eventSetInterface == null) {
            // The lock is taken only on a miss, and all writes to eventAccessors happen while it
            // is held.
            eventAccessorLock.lock();

            // Walk up the class hierarchy until an event accessor class is found.
            Class<?> currentClazz = objectListener.getClass();
            // The walk starts with the listener's own class. The loop below moves up one
            // superclass per step until an accessor class is found.
            Class clazz = $EventAccessorMap.classAccessorsMap.get(currentClazz);
            while (clazz == null) {
                currentClazz = currentClazz.getSuperclass();
                clazz = $EventAccessorMap.classAccessorsMap.get(currentClazz);
                // Object is looked up once before the loop stops, and a null superclass also ends
                // it. The walk therefore ends for any class chain.
                if (currentClazz == null || currentClazz == Object.class) {
                    break;
                }
            }
            // No class in the chain has an accessor, so the listener is not registered and the
            // lock is released before returning. Nothing is cached for this outcome, so a later
            // register of the same class repeats the walk.
            if (clazz == null) {
                eventAccessorLock.unlock();
                return;
            }

            // Several listener classes can resolve to the same accessor class, and this second
            // lookup lets them share one set. For example, say B extends A and only A has an
            // accessor. Registering an A creates the set; registering a B later walks from B to A
            // and finds that set here.
            eventSetInterface = this.eventAccessors.get(clazz);
            if (eventSetInterface == null) {
                try {
                    // The set is created by reflection through the accessor class's no-argument
                    // constructor.
                    eventSetInterface = (EventSetInterface) clazz.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Links the new set into every caller list whose interface it implements before it
                // is published in the map, so any later register of the same class reuses a set
                // already wired for dispatch. Unregister looks it up by the accessor class.
                addToCallerLists(eventSetInterface);
                this.eventAccessors.put(clazz, eventSetInterface);
            }
            // Also stored under the listener's own class, which the first lookup above uses.
            this.eventAccessors.put(objectListener.getClass(), eventSetInterface);
            // The lock is released before the listener joins the set, so that add is not covered
            // by eventAccessorLock.
            eventAccessorLock.unlock();
        }
        // The listener joins the set that is shared by every listener resolved to the same
        // accessor class.
        eventSetInterface.add(objectListener);
    }

    @Override
    public void unregister(Object objectListener) {
        // Repeats register's superclass walk, without holding the lock. The set is then found by
        // accessor class rather than by the listener's own class.
        Class<?> currentClazz = objectListener.getClass();
        Class clazz = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(currentClazz);
        while (clazz == null) {
            currentClazz = currentClazz.getSuperclass();
            clazz = ly.img.android.events.$EventAccessorMap.classAccessorsMap.get(currentClazz);
            if (currentClazz == null || currentClazz == Object.class) {
                break;
            }
        }
        // Only the map read is locked; removal from the set happens after the lock is released.
        eventAccessorLock.lock();
        EventSetInterface eventSetInterface = this.eventAccessors.get(clazz);
        eventAccessorLock.unlock();
        // A listener whose chain has no accessor, or one that was never registered, finds no set,
        // and nothing happens. The set stays linked in its caller lists even when it becomes
        // empty, so later events still iterate over it.
        if (eventSetInterface != null) {
            eventSetInterface.remove(objectListener);
        }
    }

    /**
     * This method has no work to do: all tables are built in the StateHandler constructor, and
     * settingsHolder is not read.
     */
    @Override
    public void init(SettingsHolderInterface settingsHolder) {

    }

    @Override
    public void onStateChangeEvent(int eventId) {
        // The flag is set before any listener runs, so a set that reads initStates during this
        // dispatch already sees the id as fired. eventId must lie in 0 to 64; any other value
        // throws ArrayIndexOutOfBoundsException at this line.
        this.initStates[eventId] = true;
        EventCaller call = this.eventCallerList[eventId];
        EventCaller mainCall = this.eventCallerMainThreadList[eventId];
        // The synchronous callers finish before the main-thread dispatch is requested. On the
        // calling thread, the plain interfaces therefore always run before the _MainThread ones
        // are scheduled. The null checks matter only for an empty slot, and the StateHandler
        // constructor fills all 65 in both arrays.
        if (call != null) {
            call.callAll();
        }
        if (mainCall != null) {
            mainCall.callAll();
        }
    }

    @Override
    public int getObserverOffset(Class currentClazz) {
        // Returns the first id of the block owned by the state class that currentClazz is or
        // extends, or -1 when it matches none. The checks run in a fixed order and the first match
        // wins, so a class assignable to two listed types gets the earlier offset. For example, a
        // subclass of EditorShowState yields 15.
        if (AssetConfig.class.isAssignableFrom(currentClazz)) {
            return AssetConfig_CONFIG_DIRTY;
        } else if (FrameSettings.class.isAssignableFrom(currentClazz)) {
            // Each returned id is the lowest in its class's block. FrameSettings gets 30 of 30 to
            // 33, UiConfigTheme gets 63 of 63 to 64, and ColorPipetteState gets 2 of 2 to 5.
            return FrameSettings_STATE_REVERTED;
        } else if (UiConfigTheme.class.isAssignableFrom(currentClazz)) {
            return UiConfigTheme_CONFIG_DIRTY;
        } else if (ColorPipetteState.class.isAssignableFrom(currentClazz)) {
            return ColorPipetteState_STATE_REVERTED;
        } else if (EditorShowState.class.isAssignableFrom(currentClazz)) {
            return EditorShowState_CHANGE_SIZE;
        } else if (EditorLoadSettings.class.isAssignableFrom(currentClazz)) {
            return EditorLoadSettings_STATE_REVERTED;
        } else if (EditorSaveSettings.class.isAssignableFrom(currentClazz)) {
            // EditorSaveSettings returns OUTPUT_PATH, 11, because that id opens its block, not
            // STATE_REVERTED at 14. Likewise ProgressState returns PREVIEW_BUSY at 49 and
            // HistoryState returns UNDO at 34.
            return EditorSaveSettings_OUTPUT_PATH;
        } else if (LayerListSettings.class.isAssignableFrom(currentClazz)) {
            return LayerListSettings_STATE_REVERTED;
        } else if (ProgressState.class.isAssignableFrom(currentClazz)) {
            return ProgressState_PREVIEW_BUSY;
        } else if (TransformSettings.class.isAssignableFrom(currentClazz)) {
            return TransformSettings_STATE_REVERTED;
        } else if (HistoryState.class.isAssignableFrom(currentClazz)) {
            return HistoryState_UNDO;
        } else {
            // -1 lies outside 0 to 64, so it is not a usable index into initStates or the caller
            // arrays.
            return -1;
        }
    }

    protected void addToCallerLists(EventSetInterface eventSetInterface) {
        // Links one event set into every caller whose call interface the set implements. Each of
        // the 130 checks is independent, so one set can join many lists, including both the
        // synchronous and the main-thread list of the same id. Each add also calls setHandler, so
        // a set implementing k interfaces receives setHandler k times with the same arguments.
        if (eventSetInterface instanceof $EventCall_AssetConfig_CONFIG_DIRTY) {
            this.eventCallerList[AssetConfig_CONFIG_DIRTY].add(eventSetInterface);
        }
        // The _MainThread interface is tested separately from the plain one. A set that implements
        // only the _MainThread variant of an id is dispatched solely through EventCallerOnMain for
        // that id.
        if (eventSetInterface instanceof $EventCall_AssetConfig_CONFIG_DIRTY_MainThread) {
            this.eventCallerMainThreadList[AssetConfig_CONFIG_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_AssetConfig_STATE_REVERTED) {
            this.eventCallerList[AssetConfig_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_AssetConfig_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[AssetConfig_STATE_REVERTED].add(eventSetInterface);
        }
        // ColorPipetteState checks for ids 2 to 5 follow, each pair again testing the plain
        // interface and then its _MainThread variant.
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_STATE_REVERTED) {
            this.eventCallerList[ColorPipetteState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[ColorPipetteState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_POSITION) {
            this.eventCallerList[ColorPipetteState_POSITION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_POSITION_MainThread) {
            this.eventCallerMainThreadList[ColorPipetteState_POSITION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_COLOR) {
            this.eventCallerList[ColorPipetteState_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_COLOR_MainThread) {
            this.eventCallerMainThreadList[ColorPipetteState_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR) {
            this.eventCallerList[ColorPipetteState_SMOOTH_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ColorPipetteState_SMOOTH_COLOR_MainThread) {
            this.eventCallerMainThreadList[ColorPipetteState_SMOOTH_COLOR].add(eventSetInterface);
        }
        // EditorLoadSettings checks follow, for ids 6 to 10.
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_STATE_REVERTED) {
            this.eventCallerList[EditorLoadSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[EditorLoadSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE) {
            this.eventCallerList[EditorLoadSettings_SOURCE_IMAGE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_MainThread) {
            this.eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO) {
            this.eventCallerList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_SOURCE_IMAGE_INFO_MainThread) {
            this.eventCallerMainThreadList[EditorLoadSettings_SOURCE_IMAGE_INFO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY) {
            this.eventCallerList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_PREVIEW_IMAGE_READY_MainThread) {
            this.eventCallerMainThreadList[EditorLoadSettings_PREVIEW_IMAGE_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN) {
            this.eventCallerList[EditorLoadSettings_IMAGE_IS_BROKEN].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorLoadSettings_IMAGE_IS_BROKEN_MainThread) {
            this.eventCallerMainThreadList[EditorLoadSettings_IMAGE_IS_BROKEN].add(eventSetInterface);
        }
        // EditorSaveSettings checks follow, for ids 11 to 14.
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH) {
            this.eventCallerList[EditorSaveSettings_OUTPUT_PATH].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_OUTPUT_PATH_MainThread) {
            this.eventCallerMainThreadList[EditorSaveSettings_OUTPUT_PATH].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY) {
            this.eventCallerList[EditorSaveSettings_JPEG_QUALITY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_JPEG_QUALITY_MainThread) {
            this.eventCallerMainThreadList[EditorSaveSettings_JPEG_QUALITY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE) {
            this.eventCallerList[EditorSaveSettings_CHANGE_SIZE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_CHANGE_SIZE_MainThread) {
            this.eventCallerMainThreadList[EditorSaveSettings_CHANGE_SIZE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_STATE_REVERTED) {
            this.eventCallerList[EditorSaveSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorSaveSettings_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[EditorSaveSettings_STATE_REVERTED].add(eventSetInterface);
        }
        // EditorShowState checks follow, covering ids 15 to 29. For example, a set that handles
        // IMAGE_RECT and EDIT_MODE on the calling thread joins eventCallerList[16] and
        // eventCallerList[17] and gets setHandler twice.
        if (eventSetInterface instanceof $EventCall_EditorShowState_CHANGE_SIZE) {
            this.eventCallerList[EditorShowState_CHANGE_SIZE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_CHANGE_SIZE_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_CHANGE_SIZE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_IMAGE_RECT) {
            this.eventCallerList[EditorShowState_IMAGE_RECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_IMAGE_RECT_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_IMAGE_RECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_EDIT_MODE) {
            this.eventCallerList[EditorShowState_EDIT_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_EDIT_MODE_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_EDIT_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_IS_READY) {
            this.eventCallerList[EditorShowState_IS_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_IS_READY_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_IS_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_CANVAS_MODE) {
            this.eventCallerList[EditorShowState_CANVAS_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_CANVAS_MODE_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_CANVAS_MODE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_STAGE_OVERLAP) {
            this.eventCallerList[EditorShowState_STAGE_OVERLAP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_STAGE_OVERLAP_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_STAGE_OVERLAP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_IS_READY) {
            this.eventCallerList[EditorShowState_PREVIEW_IS_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_IS_READY_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_PREVIEW_IS_READY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_TRANSFORMATION) {
            this.eventCallerList[EditorShowState_TRANSFORMATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_TRANSFORMATION_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_TRANSFORMATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID) {
            this.eventCallerList[EditorShowState_UI_OVERLAY_INVALID].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_UI_OVERLAY_INVALID_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_UI_OVERLAY_INVALID].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED) {
            this.eventCallerList[EditorShowState_LAYER_DOUBLE_TAPPED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_DOUBLE_TAPPED_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_LAYER_DOUBLE_TAPPED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_DIRTY) {
            this.eventCallerList[EditorShowState_PREVIEW_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_DIRTY_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_PREVIEW_DIRTY].add(eventSetInterface);
        }
        // PREVIEW_RENDERED stores into index 26 by its constant, so its position after
        // PREVIEW_DIRTY (25) matches its value.
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_RENDERED) {
            this.eventCallerList[EditorShowState_PREVIEW_RENDERED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_PREVIEW_RENDERED_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_PREVIEW_RENDERED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_TOUCH_START) {
            this.eventCallerList[EditorShowState_LAYER_TOUCH_START].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_TOUCH_START_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_START].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_TOUCH_END) {
            this.eventCallerList[EditorShowState_LAYER_TOUCH_END].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_LAYER_TOUCH_END_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_LAYER_TOUCH_END].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_STATE_REVERTED) {
            this.eventCallerList[EditorShowState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_EditorShowState_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[EditorShowState_STATE_REVERTED].add(eventSetInterface);
        }
        // FrameSettings checks follow, for ids 30 to 33.
        if (eventSetInterface instanceof $EventCall_FrameSettings_STATE_REVERTED) {
            this.eventCallerList[FrameSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[FrameSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_FRAME_CONFIG) {
            this.eventCallerList[FrameSettings_FRAME_CONFIG].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_FRAME_CONFIG_MainThread) {
            this.eventCallerMainThreadList[FrameSettings_FRAME_CONFIG].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_FRAME_SCALE) {
            this.eventCallerList[FrameSettings_FRAME_SCALE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_FRAME_SCALE_MainThread) {
            this.eventCallerMainThreadList[FrameSettings_FRAME_SCALE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_FRAME_OPACITY) {
            this.eventCallerList[FrameSettings_FRAME_OPACITY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_FrameSettings_FRAME_OPACITY_MainThread) {
            this.eventCallerMainThreadList[FrameSettings_FRAME_OPACITY].add(eventSetInterface);
        }
        // HistoryState checks follow, for ids 34 to 39.
        if (eventSetInterface instanceof $EventCall_HistoryState_UNDO) {
            this.eventCallerList[HistoryState_UNDO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_UNDO_MainThread) {
            this.eventCallerMainThreadList[HistoryState_UNDO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_REDO) {
            this.eventCallerList[HistoryState_REDO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_REDO_MainThread) {
            this.eventCallerMainThreadList[HistoryState_REDO].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED) {
            this.eventCallerList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_HISTORY_LEVEL_LIST_CREATED_MainThread) {
            this.eventCallerMainThreadList[HistoryState_HISTORY_LEVEL_LIST_CREATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED) {
            this.eventCallerList[HistoryState_CURRENT_STATE_UPDATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_CURRENT_STATE_UPDATED_MainThread) {
            this.eventCallerMainThreadList[HistoryState_CURRENT_STATE_UPDATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_HISTORY_CREATED) {
            this.eventCallerList[HistoryState_HISTORY_CREATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_HISTORY_CREATED_MainThread) {
            this.eventCallerMainThreadList[HistoryState_HISTORY_CREATED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_STATE_REVERTED) {
            this.eventCallerList[HistoryState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_HistoryState_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[HistoryState_STATE_REVERTED].add(eventSetInterface);
        }
        // LayerListSettings checks follow, for ids 40 to 48.
        if (eventSetInterface instanceof $EventCall_LayerListSettings_STATE_REVERTED) {
            this.eventCallerList[LayerListSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[LayerListSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_ADD_LAYER) {
            this.eventCallerList[LayerListSettings_ADD_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_ADD_LAYER_MainThread) {
            this.eventCallerMainThreadList[LayerListSettings_ADD_LAYER].add(eventSetInterface);
        }
        // LAYER_LIST (42) is checked before REMOVE_LAYER (43). Each check targets its own index,
        // so the order does not change which lists the set joins.
        if (eventSetInterface instanceof $EventCall_LayerListSettings_LAYER_LIST) {
            this.eventCallerList[LayerListSettings_LAYER_LIST].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_LAYER_LIST_MainThread) {
            this.eventCallerMainThreadList[LayerListSettings_LAYER_LIST].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_REMOVE_LAYER) {
            this.eventCallerList[LayerListSettings_REMOVE_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_REMOVE_LAYER_MainThread) {
            this.eventCallerMainThreadList[LayerListSettings_REMOVE_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_ACTIVE_LAYER) {
            this.eventCallerList[LayerListSettings_ACTIVE_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_ACTIVE_LAYER_MainThread) {
            this.eventCallerMainThreadList[LayerListSettings_ACTIVE_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_SELECTED_LAYER) {
            this.eventCallerList[LayerListSettings_SELECTED_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_SELECTED_LAYER_MainThread) {
            this.eventCallerMainThreadList[LayerListSettings_SELECTED_LAYER].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR) {
            this.eventCallerList[LayerListSettings_BACKGROUND_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_BACKGROUND_COLOR_MainThread) {
            this.eventCallerMainThreadList[LayerListSettings_BACKGROUND_COLOR].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_BRING_TO_FRONT) {
            this.eventCallerList[LayerListSettings_BRING_TO_FRONT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_BRING_TO_FRONT_MainThread) {
            this.eventCallerMainThreadList[LayerListSettings_BRING_TO_FRONT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY) {
            this.eventCallerList[LayerListSettings_PREVIEW_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_LayerListSettings_PREVIEW_DIRTY_MainThread) {
            this.eventCallerMainThreadList[LayerListSettings_PREVIEW_DIRTY].add(eventSetInterface);
        }
        // ProgressState checks follow, for ids 49 to 54.
        if (eventSetInterface instanceof $EventCall_ProgressState_PREVIEW_BUSY) {
            this.eventCallerList[ProgressState_PREVIEW_BUSY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_PREVIEW_BUSY_MainThread) {
            this.eventCallerMainThreadList[ProgressState_PREVIEW_BUSY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_PREVIEW_IDLE) {
            this.eventCallerList[ProgressState_PREVIEW_IDLE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_PREVIEW_IDLE_MainThread) {
            this.eventCallerMainThreadList[ProgressState_PREVIEW_IDLE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_START) {
            this.eventCallerList[ProgressState_EXPORT_START].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_START_MainThread) {
            this.eventCallerMainThreadList[ProgressState_EXPORT_START].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_FINISH) {
            this.eventCallerList[ProgressState_EXPORT_FINISH].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_FINISH_MainThread) {
            this.eventCallerMainThreadList[ProgressState_EXPORT_FINISH].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_PROGRESS) {
            this.eventCallerList[ProgressState_EXPORT_PROGRESS].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_EXPORT_PROGRESS_MainThread) {
            this.eventCallerMainThreadList[ProgressState_EXPORT_PROGRESS].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_STATE_REVERTED) {
            this.eventCallerList[ProgressState_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_ProgressState_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[ProgressState_STATE_REVERTED].add(eventSetInterface);
        }
        // TransformSettings checks follow, for ids 55 to 62.
        if (eventSetInterface instanceof $EventCall_TransformSettings_STATE_REVERTED) {
            this.eventCallerList[TransformSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[TransformSettings_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ASPECT) {
            this.eventCallerList[TransformSettings_ASPECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ASPECT_MainThread) {
            this.eventCallerMainThreadList[TransformSettings_ASPECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_CROP_RECT) {
            this.eventCallerList[TransformSettings_CROP_RECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_CROP_RECT_MainThread) {
            this.eventCallerMainThreadList[TransformSettings_CROP_RECT].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ROTATION) {
            this.eventCallerList[TransformSettings_ROTATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ROTATION_MainThread) {
            this.eventCallerMainThreadList[TransformSettings_ROTATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ORIENTATION) {
            this.eventCallerList[TransformSettings_ORIENTATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ORIENTATION_MainThread) {
            this.eventCallerMainThreadList[TransformSettings_ORIENTATION].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET) {
            this.eventCallerList[TransformSettings_ORIENTATION_OFFSET].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_ORIENTATION_OFFSET_MainThread) {
            this.eventCallerMainThreadList[TransformSettings_ORIENTATION_OFFSET].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP) {
            this.eventCallerList[TransformSettings_HORIZONTAL_FLIP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_HORIZONTAL_FLIP_MainThread) {
            this.eventCallerMainThreadList[TransformSettings_HORIZONTAL_FLIP].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE) {
            this.eventCallerList[TransformSettings_CROP_RECT_TRANSLATE].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_TransformSettings_CROP_RECT_TRANSLATE_MainThread) {
            this.eventCallerMainThreadList[TransformSettings_CROP_RECT_TRANSLATE].add(eventSetInterface);
        }
        // These are the last checks, for ids 63 and 64. A set implementing none of the 130
        // interfaces joins no list, gets no setHandler call from this method, and its listeners
        // never receive events through this class.
        if (eventSetInterface instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY) {
            this.eventCallerList[UiConfigTheme_CONFIG_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiConfigTheme_CONFIG_DIRTY_MainThread) {
            this.eventCallerMainThreadList[UiConfigTheme_CONFIG_DIRTY].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiConfigTheme_STATE_REVERTED) {
            this.eventCallerList[UiConfigTheme_STATE_REVERTED].add(eventSetInterface);
        }
        if (eventSetInterface instanceof $EventCall_UiConfigTheme_STATE_REVERTED_MainThread) {
            this.eventCallerMainThreadList[UiConfigTheme_STATE_REVERTED].add(eventSetInterface);
        }
    }

    /**
     * Holds the event sets for one id and, on callAll, passes each of them to eventCall.call. The
     * lock serializes add against callAll, so a set linked from another thread during a dispatch
     * is added only after the loop ends.
     */
    protected static class EventCaller {
        /**
         * This lock is held during add and for the whole of callAll. EventCallerOnMain's runnable
         * takes the same lock on the main thread.
         */
        protected final Lock writeLock = new ReentrantLock();
        /**
         * These are the sets to call for this id; they are only ever added, through add.
         */
        protected CallSet<EventSetInterface> objects;
        protected StateHandler stateHandler;
        protected EventCall eventCall;
        protected String workerName;
        /**
         * This is the array shared with PESDKEvents, and it is handed to each set in add.
         */
        protected boolean[] initStates;

        public EventCaller(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
            this.stateHandler = stateHandler;
            this.eventCall = eventCall;
            this.workerName = workerName;
            this.initStates = initStates;
            this.objects = new CallSet<EventSetInterface>() {
            };
        }

        public void add(EventSetInterface eventSetInterface) {
            // setHandler runs before the set joins objects, so the set already has its handler and
            // initStates when any callAll reaches it. addToCallerLists calls add once for each
            // matching interface.
            eventSetInterface.setHandler(stateHandler, this.initStates);
            writeLock.lock();
            this.objects.add(eventSetInterface);
            writeLock.unlock();
        }

        public void callAll() {
            // This runs on the caller's thread and returns only after every set has been called.
            // The lock is held throughout, so a slow listener delays registration into this
            // caller. With no sets, the loop does nothing.
            writeLock.lock();
            for (EventSetInterface eventSetInterface : this.objects) {
                this.eventCall.call(eventSetInterface);
            }
            writeLock.unlock();
        }
    }

    /**
     * Uses the same set list as EventCaller, but callAll posts one runnable to the main thread and
     * skips further requests while that post is pending.
     */
    protected final static class EventCallerOnMain extends EventCaller {
        /**
         * This flag is true from the moment a dispatch is posted until the runnable starts. It is
         * volatile so that the thread calling callAll sees the reset made on the main thread.
         */
        protected volatile boolean waitForCalled = false;
        /**
         * One runnable is reused for every post. It is posted only when waitForCalled was false,
         * so at most one post is pending at a time.
         */
        ThreadUtils.MainThreadRunnable mainThreadRunnable = new ThreadUtils.MainThreadRunnable() {
            @Override
            public void run() {
                // The flag is cleared before the loop rather than after it, so a change reported
                // while the sets are being called posts a fresh dispatch and is not lost. For
                // example, two events before the runnable starts give one dispatch, and a third
                // event arriving during the loop gives a second.
                waitForCalled = false;
                // This is the same lock the synchronous path uses, so iteration on the main thread
                // excludes add calls from other threads.
                writeLock.lock();
                for (EventSetInterface eventSetInterface : EventCallerOnMain.this.objects) {
                    EventCallerOnMain.this.eventCall.call(eventSetInterface);
                }
                writeLock.unlock();
            }
        };

        public EventCallerOnMain(StateHandler stateHandler, boolean[] initStates, String workerName, EventCall eventCall) {
            super(stateHandler, initStates, workerName, eventCall);
        }

        // Coalesces calls until the pending main thread dispatch has run.
        @Override
        public synchronized void callAll() {
            // For example, onStateChangeEvent for EditorShowState_IMAGE_RECT (16) runs three times
            // before the main thread picks up the post. The first call posts, the other two return
            // here, and each main-thread set is called once.
            if (waitForCalled) {
                return;
            }
            // synchronized makes this check and the assignment one step, so two threads cannot
            // both see false and post twice.
            waitForCalled = true;

            // The sets are called later on the main thread. They learn only that the event fired,
            // not how many times it fired while the post was pending.
            ThreadUtils.runOnMainThread(mainThreadRunnable);
        }
    }
}
